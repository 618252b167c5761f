/* Replaces the maker's com.lanveria utility library (not served by any registry): an object's fields as a Tote. */
package com.lanveria.utils.explode

import com.lanveria.Tote

import java.lang.reflect.Field
import java.lang.reflect.Modifier

class ExplodePojo {
    private final Object source

    ExplodePojo(Object source) {
        this.source = source
    }

    /**
     * The stored values of the instance fields (the class's and its super classes') that have a getter, read without the getter so that
     * nothing is resolved on the way (FillPojo sets them back).
     */
    Tote explode() {
        Tote tote = new Tote()
        List<Field> fields = []
        for (Class type = source.class; type != null; type = type.superclass) {
            fields.addAll(type.declaredFields)
        }
        for (Field field : fields) {
            String name = field.name.capitalize()
            if (!Modifier.isStatic(field.modifiers) && !field.synthetic && field.name ==~ /[A-Za-z]\w*/ && field.name != "metaClass" &&
                    source.class.methods.any { it.name in ["get" + name, "is" + name] && it.parameterTypes.length == 0 }) {
                field.accessible = true
                tote.add(field.name, field.get(source))
            }
        }
        tote
    }
}
