/*
 * Turns a resolved table name into a Maybe. A non-blank name passes through, while a blank one
 * errors with an IllegalStateException that includes the story id.
 */
package com.belteto.belteto.domain.repositories.story

import io.reactivex.Maybe
import io.reactivex.functions.Function

class TableNameChecker(private val storyId: String) : Function<String, Maybe<String>> {

    override fun apply(table: String): Maybe<String> =
        if (table.isNotBlank()) {
            Maybe.just(table)
        } else {
            Maybe.error(IllegalStateException("The story $storyId could not be found on any Firebase table."))
        }

}
