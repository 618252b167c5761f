/* Replaces the maker's com.lanveria utility library (not served by any registry). */
package com.lanveria.utils.fill

class FillException extends Exception {
    FillException(String message) {
        super(message)
    }
}
