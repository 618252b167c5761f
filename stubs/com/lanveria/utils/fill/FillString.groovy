/* Replaces the maker's com.lanveria utility library (not served by any registry): fills ${key} placeholders from a Tote. */
package com.lanveria.utils.fill

import com.lanveria.Tote

class FillString {
    private final String template

    FillString(String template) {
        this.template = template
    }

    /**
     * A placeholder without a value is an error; the value "__empty" fills as "".
     */
    String with(Tote values) throws FillException {
        StringBuffer out = new StringBuffer()
        java.util.regex.Matcher m = template =~ /\$\{([^}]+)\}/
        while (m.find()) {
            Object value = values.get(m.group(1))
            if (value == null) {
                throw new FillException("no value for: " + m.group(1))
            }
            m.appendReplacement(out, java.util.regex.Matcher.quoteReplacement(value == '__empty' ? '' : "" + value))
        }
        m.appendTail(out)
        out.toString()
    }
}
