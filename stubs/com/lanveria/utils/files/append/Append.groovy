/* Replaces the maker's com.lanveria utility library (not served by any registry). */
package com.lanveria.utils.files.append

class Append {
    private String text = ""

    Append line(String text) {
        this.text = text
        this
    }

    void toFile(String path) {
        new File(path).append(text + "\n", "UTF-8")
    }
}
