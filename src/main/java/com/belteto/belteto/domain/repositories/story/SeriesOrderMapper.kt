/*
 * Turns a snapshot's children into a map from numeric key to string value, kept in child order by
 * LinkedHashMap.
 */
package com.belteto.belteto.domain.repositories.story

import com.google.firebase.database.DataSnapshot

import io.reactivex.functions.Function

object SeriesOrderMapper : Function<DataSnapshot, Map<Long, String>> {

    override fun apply(snap: DataSnapshot): Map<Long, String> = LinkedHashMap<Long, String>().apply {
        for (seriesOrderSnapshot in snap.children) {
            // A key such as "3" becomes 3L, while a non-numeric key throws NumberFormatException.
            val seriesOrderKey = seriesOrderSnapshot.key.toString().toLong()
            // A value that is not a String throws ClassCastException.
            val seriesOrderValue = seriesOrderSnapshot.value as String
            put(seriesOrderKey, seriesOrderValue)
        }
    }

}
