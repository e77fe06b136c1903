/*
 * After the section write succeeds, starts StandardsLinesOrderHandler on the story's section list,
 * passing the new section id, the requested order, and itself as the route to the emitter.
 */
package com.belteto.belteto.domain.repositories.write

import com.google.android.gms.tasks.OnSuccessListener
import io.reactivex.CompletableEmitter

internal class StorySectionWriteSuccessListener(
    val outer: StorySectionCompletableOnSubscribe,
    val emitter: CompletableEmitter
) : OnSuccessListener<Void> {
    override fun onSuccess(v: Void?) {
        val sectionId = outer.outer.storySection.id
        val desiredPosition = outer.outer.sectionOrder
        val standardsLinesOrderHandler = StandardsLinesOrderHandler(desiredPosition, sectionId, this)
        outer.storySectionsRef.runTransaction(standardsLinesOrderHandler)
    }
}
