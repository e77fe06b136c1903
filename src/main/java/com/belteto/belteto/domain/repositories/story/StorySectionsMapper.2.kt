package com.belteto.belteto.domain.repositories.story

import com.google.firebase.database.DataSnapshot
import com.belteto.belteto.domain.models.story.StorySectionModel
import io.reactivex.functions.Function

/*
    StorySectionsMapper
 */
internal object StorySectionsMapper : Function<DataSnapshot, List<StorySectionModel>> {
    /**
     * No data yields an empty list, not an error; children that fail to deserialize are skipped.
     */
    override fun apply(snap: DataSnapshot): List<StorySectionModel> {
        val sections = mutableListOf<StorySectionModel>()
        if (snap.exists()) {
            snap.children.forEach {
                it.getValue(StorySectionModel::class.java)?.apply {
                    // The node key becomes the section id, since it is not read from the stored
                    // value.
                    id = it.key.toString()
                    sections.add(this)
                }
            }
        }
        return sections
    }
}
