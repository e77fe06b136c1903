/*
 * Transaction run on the story's section list right after the new section is written, renumbering
 * the order values. doTransaction either places the new section at desiredPosition or after the
 * highest order. onComplete then hands off to SuccessPathLinesListener or ErrorPathLinesListener,
 * which both count the sections and store linesCount, or it fails the emitter.
 */
package com.belteto.belteto.domain.repositories.write

import com.bixlabs.bkotlin.attempt
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.MutableData
import com.google.firebase.database.Transaction
import com.belteto.belteto.domain.models.story.StorySectionModel

internal class StandardsLinesOrderHandler(
    val desiredPosition: Int,
    val sectionId: String,
    val outer: StorySectionWriteSuccessListener
) : Transaction.Handler {
    override fun onComplete(error: DatabaseError?, committed: Boolean, snapshot: DataSnapshot?) {
        // With no error, the list is read again so linesCount is set from its current child count.
        if (error == null) {
            val storySectionListReferenceSuccess = outer
                .outer
                .outer
                .outer
                .databaseReference
                .child("web_storySections")
                .child(outer.outer.outer.storyId)
            storySectionListReferenceSuccess.addListenerForSingleValueEvent(
                SuccessPathLinesListener
                    (this)
            )
            return
        }
        // An error without an exception still leads to counting, through ErrorPathLinesListener;
        // any other error fails the Completable.
        if (error.toException() == null) {
            val storySectionListReferenceError = outer
                .outer
                .outer
                .outer
                .databaseReference
                .child("web_storySections")
                .child(outer.outer.outer.storyId)
            storySectionListReferenceError.addListenerForSingleValueEvent(
                ErrorPathLinesListener
                    (this)
            )
        } else outer.emitter.onError(error.toException())
    }

    override fun doTransaction(mutableData: MutableData): Transaction.Result {
        // Firebase may call this more than once with the current data, so a fresh map is built on
        // each call; an empty or missing list is committed unchanged.
        return if (mutableData.hasChildren()) {
            val sectionsHashMap = LinkedHashMap<String, StorySectionModel>()
            mutableData.children.forEach {
                // Children that fail to map to StorySectionModel are skipped and left as they are
                // in the data written back.
                val getPossibleSection = attempt { it.getValue(StorySectionModel::class.java) }
                if (getPossibleSection.error == null)
                    sectionsHashMap["${it.key}"] = getPossibleSection.value!!
            }
            // With desiredPosition 1 and stored orders 0, 1, 2, the orders become 0, 2, 3, and the
            // new section gets 1 whatever its order was.
            if (desiredPosition > -1) {
                val sectionsOrdered = LinkedHashMap<String, StorySectionModel>()
                sectionsHashMap.entries.forEach {
                    val key = it.key
                    val value = it.value
                    if (value.order >= desiredPosition)
                        value.order++
                    if (value.id == sectionId)
                        value.order = desiredPosition
                    sectionsOrdered[key] = value
                }
                sectionsOrdered.forEach { mutableData.child(it.key).value = it.value }
            } else {
                // A negative desiredPosition appends, so orders 0, 1, 2 give the new section 3; a
                // lone section at order 0 is left alone, and maxBy is null when no child parsed.
                val lastSection = sectionsHashMap.entries.maxBy { it.value.order }
                if (lastSection != null) {
                    val shouldNumerate = lastSection.value.order > 0 || sectionsHashMap.size > 1
                    if (shouldNumerate) {
                        sectionsHashMap[sectionId]?.order = lastSection.value.order + 1
                        sectionsHashMap.forEach { mutableData.child(it.key).value = it.value }
                    }
                }
            }
            Transaction.success(mutableData)
        } else Transaction.success(mutableData)
    }
}
