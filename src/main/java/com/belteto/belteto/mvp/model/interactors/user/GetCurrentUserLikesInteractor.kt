/*
 * Merges two user repository Maybes, the liked stories and the liked series, into one ArrayList of
 * strings, with the stories first.
 */
package com.belteto.belteto.mvp.model.interactors.user

import com.belteto.belteto.domain.repositories.user.UserRepository
import com.belteto.belteto.mvp.model.interactors.base.BaseMaybeInteractor
import com.belteto.belteto.mvp.model.interactors.base.InteractorParams
import io.reactivex.Maybe
import io.reactivex.rxkotlin.zipWith

@Deprecated("We no longer have likes in the app")

class GetCurrentUserLikesInteractor(private val repository: UserRepository) :
    BaseMaybeInteractor<ArrayList<String>, InteractorParams?>() {

    override fun buildUseCaseMaybe(params: InteractorParams?): Maybe<ArrayList<String>> {
        // zipWith emits only when both Maybes succeed, so the result is empty if either one
        // completes empty; for example, stories [a, b] and series [c] give [a, b, c].
        return repository.getUserLikes()
            .zipWith(repository.getUserLikedSeries())
            .map { (stories, series) -> ArrayList(stories + series) }
    }
}
