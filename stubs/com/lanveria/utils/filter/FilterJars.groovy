/* Replaces the maker's com.lanveria utility library (not served by any registry): lists jar entries. */
package com.lanveria.utils.filter

import java.util.jar.JarFile

class FilterJars {
    private final String archive
    private final String filter

    /**
     * @param archiveAndFilter "archive:filter", e.g. "deploy.jar:_explode"
     */
    FilterJars(String archiveAndFilter) {
        int colon = archiveAndFilter.lastIndexOf(":")
        archive = archiveAndFilter.substring(0, colon)
        filter = archiveAndFilter.substring(colon + 1)
    }

    /**
     * The files of the archive whose names start with the filter, as class-path resource names
     * ("/" + entry name).
     */
    ArrayList<String> filterFiles() {
        JarFile jar = new JarFile(archive)
        try {
            Collections.list(jar.entries()).findAll { !it.directory && it.name.startsWith(filter) }.collect { "/" + it.name }
        } finally {
            jar.close()
        }
    }
}
