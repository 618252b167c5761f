/* Replaces the maker's com.lanveria utility library (not served by any registry). */
package com.lanveria.utils.files.delete

class Delete {
    boolean file(String path) {
        new File(path).delete()
    }
}
