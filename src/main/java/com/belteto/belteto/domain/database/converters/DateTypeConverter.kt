/*
 * Converts between Date and epoch milliseconds in both directions for Room, passing null through
 * unchanged, so 0L maps to the epoch instant.
 */
package com.belteto.belteto.domain.database.converters

import androidx.room.TypeConverter
import java.util.Date

class DateTypeConverter {
    @TypeConverter
    fun fromTimestamp(value: Long?): Date? {
        return value?.let { Date(it) }
    }

    @TypeConverter
    fun dateToTimestamp(date: Date?): Long? {
        return date?.time
    }
}
