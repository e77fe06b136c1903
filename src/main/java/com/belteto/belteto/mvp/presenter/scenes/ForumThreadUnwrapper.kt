package com.belteto.belteto.mvp.presenter.scenes

import com.belteto.belteto.domain.models.reactnative.ForumThreadModel
import com.belteto.belteto.domain.models.reactnative.ForumThreadModelBackend
import io.reactivex.functions.Function

/**
 * Turns the thread the API returns into the feed element the comments screens show, with the
 * fields ForumController copies when it opens a thread by id.
 */
internal object ForumThreadUnwrapper : Function<ForumThreadModelBackend, ForumThreadModel> {
    /**
     * Each call builds a new model; fields not set here keep the model's defaults.
     */
    override fun apply(forum: ForumThreadModelBackend): ForumThreadModel = ForumThreadModel().apply {
        id = forum.id
        title = forum.title
        // Threads loaded by id are never shown as special events.
        specialEvent = false
        // The backend's user_id becomes the host id.
        hostId = forum.user_id
        content = forum.content
        // Username and image come from the thread's nested user object, not from the thread
        // itself.
        username = forum.user.username
        userImage = forum.user.userImage
        votesCount = forum.votes
        createdAt = forum.date
    }
}
