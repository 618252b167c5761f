/* Replaces the maker's com.lanveria utility library (not served by any registry): reads the properties file named by the dataFile option. */
package com.lanveria.data

import com.lanveria.Tote

class PropertiesFileLoader implements ToteDataProvider {
    private final Map<String, Object> options = [:]

    ToteDataProvider addOption(String name, Object value) {
        options.put(name, value)
        this
    }

    Tote loadData() throws IOException {
        Properties properties = new Properties()
        new File("" + options.dataFile).withInputStream { properties.load(it) }
        Tote tote = new Tote()
        for (String key : properties.stringPropertyNames().sort()) {
            tote.add(key, properties.getProperty(key))
        }
        tote
    }
}
