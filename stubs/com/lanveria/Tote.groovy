/* Replaces the maker's com.lanveria utility library (not served by any registry): an ordered key -> value bag. */
package com.lanveria

class Tote {
    private final Map<String, Object> values = new LinkedHashMap<String, Object>()

    Tote add(String key, Object value) {
        values.put(key, value)
        this
    }

    Object get(String key) {
        get(key, null)
    }

    /**
     * The held value, else the JVM system property of that name, else the fallback.
     */
    Object get(String key, Object fallback) {
        values.containsKey(key) ? values.get(key) : (System.getProperty(key) ?: fallback)
    }

    Iterable<String> keys() {
        new ArrayList<String>(values.keySet())
    }

    int size() {
        values.size()
    }

    String toString() {
        values.toString()
    }
}
