/*
 * Casts a writers snapshot's value to a HashMap of Boolean flags, returning null when the value is
 * absent or of another type; the entry types are not checked.
 */
package com.belteto.belteto.domain.repositories.story

import com.google.firebase.database.DataSnapshot
import io.reactivex.functions.Function

/*
    WritersMapper
 */
internal object WritersMapper : Function<DataSnapshot, java.util.HashMap<String, Boolean>?> {
    @Suppress("UNCHECKED_CAST")
    override fun apply(snap: DataSnapshot): java.util.HashMap<String, Boolean>? {
        return snap.value as? java.util.HashMap<String, Boolean>
    }
}
