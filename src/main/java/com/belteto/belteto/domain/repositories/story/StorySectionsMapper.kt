/*
 * Builds the list of story sections from a snapshot's children, in child order. Each section's id
 * is taken from its child key, and a missing node gives an empty list.
 */
package com.belteto.belteto.domain.repositories.story

import com.google.firebase.database.DataSnapshot
import com.belteto.belteto.domain.models.story.StorySectionModel

import io.reactivex.functions.Function

object StorySectionsMapper : Function<DataSnapshot, List<StorySectionModel>> {

    override fun apply(snap: DataSnapshot) = mutableListOf<StorySectionModel>().also {
        if (snap.exists()) {
            for (storySectionsSnapshot in snap.children) {
                val storySection = storySectionsSnapshot.getValue(StorySectionModel::class.java)
                // The id is set from the key because it is not part of the stored value.
                storySection?.id = storySectionsSnapshot.key.toString()
                // Children that deserialize to null are skipped rather than added.
                if (storySection != null) {
                    it.add(storySection)
                }
            }
        }
    }

}
