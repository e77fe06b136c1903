/*
 * Streams child-event changes to the replies of one comment, identified by the "story.id" and
 * "comment.id" params. ADDED events have the reply author's username filled in before they are
 * passed on; every other event type is forwarded untouched. The username comes from RxCache under
 * the reply's userId when present, otherwise from UserRepository, and the fetched value is then
 * written back into the cache.
 */
package com.belteto.belteto.mvp.model.interactors.comments

import com.belteto.belteto.common.cache.RxCache
import com.belteto.belteto.domain.models.comment.CommentReplyModel
import com.belteto.belteto.domain.repositories.comments.CommentsRepository
import com.belteto.belteto.domain.repositories.user.UserRepository
import com.belteto.belteto.mvp.model.interactors.base.BaseFlowableInteractor
import com.belteto.belteto.mvp.model.interactors.base.InteractorParams
import durdinapps.rxfirebase2.RxFirebaseChildEvent
import io.reactivex.Flowable
import io.reactivex.Maybe

class ObserveForRepliesChangesInteractor(
  private val repository: CommentsRepository,
  private val userRepository: UserRepository
) : BaseFlowableInteractor<RxFirebaseChildEvent<CommentReplyModel>, InteractorParams>() {

  /**
   * Because flatMap does not keep order, a non-ADDED event can be emitted before an earlier ADDED
   * event whose username lookup is still pending.
   */
  override fun buildUseCaseFlowable(params: InteractorParams): Flowable<RxFirebaseChildEvent<CommentReplyModel>> {
    val storyId = params.getString("story.id")
    val commentId = params.getString("comment.id")

    return repository
        .observeForRepliesChanges(storyId, commentId)
        .flatMap { event ->
          if (event.eventType == RxFirebaseChildEvent.EventType.ADDED) {
            // The username is set on this same reply object, so any other holder of the event's
            // value sees the change too.
            val reply = event.value as CommentReplyModel
            // Resolve the author's username from the cache, fetching and caching it on a miss
            RxCache.getEntry<String>(reply.userId)
                .flatMap {
                  // If the cache misses and the repository Maybe completes empty, toFlowable emits
                  // nothing and the ADDED event is dropped.
                  if (it.isPresent) Maybe.just(it.get())
                  else userRepository.getUserUsername(reply.userId).map { username ->
                    RxCache.addEntry(reply.userId, username)
                    username
                  }
                }
                .toFlowable()
                .map { username ->
                  reply.username = username
                  // The rebuilt event keeps the original key, previousChildName and event type.
                  RxFirebaseChildEvent(event.key, reply, event.previousChildName, event.eventType)
                }
          }
          else Flowable.just(event)
        }
  }
}
