/* Replaces the maker's com.lanveria utility library (not served by any registry): resolves paths. */
package com.lanveria.utils

class ToteUtils {
    static String getFilePath(String path) {
        getFilePath(path, false, true)
    }

    /**
     * An existing file (relative paths against user.dir) gives its canonical path; else, when
     * classpath is true, a class-path resource gives its URL; else the path is returned as given,
     * or refused when required.
     */
    static String getFilePath(String path, boolean required, boolean classpath) {
        File file = new File(path)
        if (!file.isAbsolute()) {
            file = new File(System.getProperty("user.dir"), path)
        }
        if (file.exists()) {
            return file.canonicalPath
        }
        URL resource = classpath ? ToteUtils.getResource(path.startsWith("/") ? path : "/" + path) : null
        if (resource != null) {
            return resource.toString()
        }
        if (required) {
            throw new IllegalArgumentException("no such file: " + path)
        }
        path
    }
}
