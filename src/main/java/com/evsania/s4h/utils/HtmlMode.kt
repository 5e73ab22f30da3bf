package com.evsania.s4h.utils

/**
 * How getLinkedHtml marks up a link. value is the markup that opens it: the justified paragraph,
 * or the opening quote and scheme of an anchor's href.
 */
enum class HtmlMode(val value: String) {
    ALIGN_JUSTIFY("<p align=\"justify\">"),
    PHONE("\"tel:"),
    WEB("\"http://")
}
