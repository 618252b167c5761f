/* Replaces the maker's com.lanveria utility library (not served by any registry): copies a file or a URL (e.g. a jar entry). */
package com.lanveria.utils.files.copy

class Copy {
    private URL source

    Copy() {
    }

    Copy(Object source) {
        file(source)
    }

    Copy file(Object source) {
        File file = new File("" + source)
        this.source = source instanceof URL ? (URL) source : (file.exists() ? file.toURI().toURL() : new URL("" + source))
        this
    }

    /**
     * Copies to the target path, making its folders; an existing target is kept unless overwrite.
     */
    boolean to(String target, boolean overwrite) {
        File file = new File(target)
        if (file.exists() && !overwrite) {
            return false
        }
        file.absoluteFile.parentFile.mkdirs()
        source.withInputStream { InputStream ins -> file.withOutputStream { it << ins } }
        true
    }

    boolean toDir(String dir) {
        to(new File(dir, source.path.substring(source.path.lastIndexOf("/") + 1)).path, true)
    }
}
