/* Replaces the maker's com.lanveria utility library (not served by any registry). */
package com.lanveria.utils.merge

import com.lanveria.Tote

class Merge {
    /**
     * Adds every entry of from to into, replacing held values of the same key.
     */
    Tote merge(Tote into, Tote from) {
        for (String key : from.keys()) {
            into.add(key, from.get(key))
        }
        into
    }
}
