/* Replaces the maker's com.lanveria utility library (not served by any registry). */
package com.lanveria.utils.get

class GetFile {
    /**
     * The text of a file path or of a URL such as ToteUtils gives for a class-path resource.
     */
    String retrieve(String path) {
        File file = new File(path)
        file.exists() ? file.getText("UTF-8") : new URL(path).getText("UTF-8")
    }
}
