/*
 * Turns the stream of replies on a comment into lists of replies with usernames filled in. The
 * repository emits lists of replies. Each list is filtered on the computation scheduler, and then
 * the user id of every remaining reply is resolved to a name. Each id is looked up first in
 * RxCache. On a miss the name comes from userRepository and is cached. The resolved id and name
 * pairs are gathered and written onto the matching replies before the list is emitted.
 */
package com.belteto.belteto.mvp.model.interactors.comments

import com.bixlabs.bkotlin.isNotBlankOrEmpty
import com.belteto.belteto.common.cache.RxCache
import com.belteto.belteto.domain.models.comment.BaseCommentModel
import com.belteto.belteto.domain.repositories.comments.CommentsRepository
import com.belteto.belteto.domain.repositories.user.UserRepository
import com.belteto.belteto.mvp.model.interactors.base.BaseObservableInteractor
import com.belteto.belteto.mvp.model.interactors.base.InteractorParams

import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers

class GetCommentRepliesInteractor(private val repository: CommentsRepository,
                                  internal val userRepository: UserRepository):
        BaseObservableInteractor<ArrayList<BaseCommentModel>, InteractorParams>() {

    override fun buildUseCaseObservable(params: InteractorParams): Observable<ArrayList<BaseCommentModel>> {
        val storyId = params.getString("story.id")
        val commentId = params.getString("comment.id")

        // The filter and the username resolution below run on the computation scheduler instead of
        // the repository's emitting thread.
        return repository.getRepliesOnComment(storyId, commentId)
                .observeOn(Schedulers.computation())
                .map {
                    // Replies with blank or empty text or user id are dropped, so every id looked
                    // up below is non-blank.
                    val comments = it.filter { it.text.isNotBlankOrEmpty() && it.userId.isNotBlankOrEmpty() }
                    return@map ArrayList(comments)
                }
                .flatMap { comments ->

                    if (comments.size > 0) {
                        // Ids are not de-duplicated. Replies by users a, a and b give [a, a, b],
                        // so the buffer below collects batches of 3.
                        val users = comments.map { it.userId }

                        return@flatMap RxCache.getMultipleEntries<String>(users)
                                .flatMap {repPair ->
                                    if (repPair.second.isPresent) {
                                        // Return cached name
                                        return@flatMap Observable.just(Pair(repPair.first, repPair.second.get()))
                                    } else {
                                        // On a cache miss the name is fetched from userRepository
                                        // and stored in RxCache under the user id for later
                                        // lookups.
                                        return@flatMap userRepository.getUserUsername(repPair.first)
                                                .toObservable()
                                                .map {
                                                    RxCache.addEntry(repPair.first, it)
                                                    Pair(repPair.first, it)
                                                }
                                    }
                                }
                                .buffer(users.size)
                                .map { names ->
                                    // Assign the resolved usernames to the comments by user id
                                    for (nit in names) {
                                        // Every reply by that user gets the name, so duplicate ids
                                        // only overwrite the field with the same value.
                                        comments.filter{ it.userId == nit.first }
                                                .forEach { it.username = nit.second }
                                    }

                                    return@map comments
                                }
                    } else {
                        // An empty list is emitted as it is, with no cache or repository lookups.
                        return@flatMap Observable.just(comments)
                    }
                }

    }
}
