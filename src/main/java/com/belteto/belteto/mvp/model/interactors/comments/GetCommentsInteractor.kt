/*
 * Loads a page of a story's comments and fills in each comment's username before emitting the
 * list. The repository's list is moved to the computation scheduler and stripped of comments that
 * lack text or a user id. Each user id is then looked up in RxCache, and misses are fetched from
 * UserRepository and written back to the cache. The lookups are gathered into one batch and copied
 * onto the matching comments, and the same comment list is emitted with usernames set.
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

class GetCommentsInteractor(
        private val repository: CommentsRepository,
        private val userRepository: UserRepository) :
        BaseObservableInteractor<ArrayList<BaseCommentModel>, InteractorParams>() {

    override fun buildUseCaseObservable(params: InteractorParams): Observable<ArrayList<BaseCommentModel>> {

        // Both values come from the caller's params under the companion keys, and lastObservedKey
        // is passed unchanged to the repository.
        val storyId = params.getString(ID)
        val lastObservedKey = params.getString(LAST_OBSERVED_KEY)


        return repository.getCommentsOnStory(storyId, lastObservedKey)
                .observeOn(Schedulers.computation())
                .map {
                    // A comment is kept only if its text and its userId are both neither blank nor
                    // empty, so of three comments where one has blank text, two remain.
                    ArrayList(it.filter { it.text.isNotBlankOrEmpty() && it.userId.isNotBlankOrEmpty() })
                }.flatMap { comments ->
                    if (comments.size > 0) {
                        val uids = comments.filter { it.userId.isNotEmpty() }
                                .map { it.userId }

                        // Resolve usernames from the cache, fetching and caching the missing ones
                        RxCache.getMultipleEntries<String>(uids)
                                .let {
                                    // Each cached entry pairs a uid with an optional username, and
                                    // buffer(uids.size) waits for that many pairs before emitting
                                    // them as one list.
                                    it.flatMap {
                                        val uid = it.first
                                        val username = it.second
                                        if (username.isPresent) {
                                            Observable.just(Pair(uid, username.get()))
                                        } else {
                                            // On a cache miss the username is fetched and stored
                                            // with RxCache.addEntry, so later loads find it in the
                                            // cache.
                                            userRepository.getUserUsername(uid)
                                                    .toObservable()
                                                    .map {
                                                        RxCache.addEntry(uid, it)
                                                        Pair(uid, it)
                                                    }
                                        }
                                    }.buffer(uids.size)
                                            .map { users ->
                                                users.forEach { usernameEntry ->
                                                    comments.filter {
                                                        // flatMap can emit pairs out of uid order, so
                                                        // usernames are matched to comments by userId rather
                                                        // than by position.
                                                        it.userId == usernameEntry.first
                                                    }
                                                            .forEach {
                                                                it.username = usernameEntry.second
                                                            }
                                                }
                                                comments
                                            }
                                }
                    } else {
                        // RxJava's buffer rejects a count of zero, so an empty list is emitted
                        // directly without any lookups.
                        Observable.just(comments)
                    }
                }
    }


    companion object {
        const val ID = "story.id"
        const val LAST_OBSERVED_KEY = "last.observed.key"
    }

}
