/* Replaces the maker's com.lanveria utility library (not served by any registry). */
package com.lanveria.xml

import org.w3c.dom.Document
import org.xml.sax.InputSource

import javax.xml.parsers.DocumentBuilderFactory

class XmlHelper {
    static Document generateDocument(String xml) {
        DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(xml)))
    }
}
