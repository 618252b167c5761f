/* Replaces the maker's com.lanveria utility library (not served by any registry): sets an object's properties from a Tote. */
package com.lanveria.utils.fill

import com.lanveria.Tote

import java.lang.reflect.Method

class FillPojo {
    private final Object target

    FillPojo(Object target) {
        this.target = target
    }

    /**
     * Each key with a one-argument setter is set, a String converted to the boolean or number the
     * setter takes; other keys are skipped.
     */
    Object with(Tote values) throws FillException {
        for (String key : values.keys()) {
            String name = "set" + key.capitalize()
            Method setter = target.class.methods.find { it.name == name && it.parameterTypes.length == 1 }
            if (setter != null) {
                setter.invoke(target, convert(values.get(key), setter.parameterTypes[0]))
            }
        }
        target
    }

    private static Object convert(Object value, Class type) {
        if (value == null || type.isInstance(value)) {
            return value
        }
        String text = "" + value
        switch (type) {
            case [boolean, Boolean]: return Boolean.parseBoolean(text)
            case [int, Integer]: return Integer.parseInt(text.trim())
            case [long, Long]: return Long.parseLong(text.trim())
            case String: return text
            default: throw new FillException("can't set " + type.name + " from: " + text)
        }
    }
}
