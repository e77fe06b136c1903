/*
 * Firebase transaction handler that rewrites the order fields of a story's sections so that one
 * section, picked by sectionId, lands at a chosen position or at the end. doTransaction parses
 * each child into a StorySectionModel, works out the new orders in memory and writes the models
 * back under their keys. onComplete hands the error, or null, to the callback.
 */
package com.belteto.belteto.domain.repositories.write

import com.bixlabs.bkotlin.AttemptResult
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.MutableData
import com.google.firebase.database.Transaction
import com.belteto.belteto.domain.models.story.StorySectionModel

class StandardsLinesOrderTransaction(
    private val callback: (Throwable?)->Unit,
    private val desiredPosition: Int,
    private val sectionId: String
): Transaction.Handler{

    override fun onComplete(error: DatabaseError?, commited: Boolean, snapshot: DataSnapshot?) {
        error?.let{ callback(it.toException()) } ?: kotlin.run { callback(null) }
    }

    /**
     * Reorders sections under one story. Children that fail to parse are left out of the map and
     * are left as they are, since only the parsed sections are written back.
     */
    override fun doTransaction(mutableData: MutableData): Transaction.Result {
        // A node with no children is returned unchanged as a success.
        if(mutableData.hasChildren()) {

            val globalStandardLineList = mutableMapOf<String, StorySectionModel>()
            mutableData.children.forEach {
                var lineValue: StorySectionModel? = null
                var lineError: Throwable? = null
                try {
                    lineValue = it.getValue(StorySectionModel::class.java)
                } catch (e: Throwable) {
                    lineError = e
                }
                val standardLineAttempt = AttemptResult(lineValue, lineError)
                // Sections are keyed by the snapshot key. The first branch matches the target by
                // the model's id field, and the second branch looks it up by key.
                standardLineAttempt.error ?: kotlin.run { globalStandardLineList["${it.key}"] = standardLineAttempt.value!! }
            }

            if (desiredPosition > -1) {
                // Shift sections at or after the desired position and place the section there
                val newSectionMap = mutableMapOf<String, StorySectionModel>()
                globalStandardLineList.forEach {globalStandardLine->
                    val sectionKey = globalStandardLine.key
                    val storySection = globalStandardLine.value
                    // Example: with orders a=0, b=1 and c=2, moving c to 1 sends b to 2 and c to
                    // 3, then back to 1, giving a=0, c=1, b=2.
                    if(storySection.order >= desiredPosition)
                        storySection.order += 1
                    if(storySection.id == sectionId)
                        storySection.order = desiredPosition
                    newSectionMap[sectionKey] = storySection
                }
                newSectionMap.forEach { mutableData.child(it.key).value = it.value }

            } else{
                // No position given: move the section after the highest ordered one
                val newSection = globalStandardLineList.maxByOrNull{ it.value.order }
                // Example: orders 0 and 3 put the target at 4. A lone section with order 0 or
                // below is left alone, and nothing is written.
                newSection?.let{ if (it.value.order > 0 || globalStandardLineList.size > 1) {
                    globalStandardLineList[sectionId]?.let{
                            standardItemSelected -> standardItemSelected.order = newSection.value.order + 1
                    }
                    globalStandardLineList.forEach { mutableData.child(it.key).value = it.value }
                    }
                }
            }
        }
        return Transaction.success(mutableData)
    }
}
