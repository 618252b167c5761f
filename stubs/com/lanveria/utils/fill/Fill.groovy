/* Replaces the maker's com.lanveria utility library (not served by any registry). */
package com.lanveria.utils.fill

class Fill {
    static FillString string(String template) {
        new FillString(template)
    }
}
