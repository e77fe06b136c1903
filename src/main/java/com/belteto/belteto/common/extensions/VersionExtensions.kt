package com.belteto.belteto.common.extensions

/**
 * True when this version name is at least as high as [other] (equal counts as true), comparing
 * the dot-separated numbers one by one: "2.10.0" is above "2.9.3", "2.1" equals "2.1.0", and a
 * suffix such as "-beta" or a non-numeric part is read as 0.
 */
fun String.isVersionGreater(other: String): Boolean {
    val these = versionNumbers(this)
    val those = versionNumbers(other)

    for (i in 0 until maxOf(these.size, those.size)) {
        val a = these.getOrElse(i) { 0 }
        val b = those.getOrElse(i) { 0 }
        if (a != b) return a > b
    }
    return true
}

/**
 * Each part keeps its leading digits: "3-beta" is 3, "rc1" is 0, and digits too many for an Int
 * also give 0.
 */
private fun versionNumbers(version: String): List<Int> =
    version.trim().split(".").map { part -> part.takeWhile { it.isDigit() }.toIntOrNull() ?: 0 }
