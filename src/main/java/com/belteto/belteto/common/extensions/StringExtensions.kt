/*
 * Counts words and strips accents by decomposing characters and dropping the combining marks.
 */
package com.belteto.belteto.common.extensions

import java.text.Normalizer

fun String.countWords(): Int {
    // Blank input still returns 1, since splitting an empty string yields one empty element.
    val s = this.toLowerCase().replace("[^\\w']".toRegex(), " ").trim()
    return s.split("\\s+".toRegex()).size
}

fun String.removeSpecialCharacters(): String =
    Normalizer.normalize(this, Normalizer.Form.NFD).replace("\\p{InCombiningDiacriticalMarks}+".toRegex(), "")
