/*
 * Writes a looked-up username onto the captured story model. The origin half of the pair is
 * ignored, and a null username is stored as an empty string.
 */
package com.belteto.belteto.mvp.presenter.scenes

import com.belteto.belteto.common.enums.UsernameOrigin
import com.belteto.belteto.domain.models.feed.FeedStoryModel

import io.reactivex.functions.Function

private class StoryHostUsernameSetter(private val storyElement: FeedStoryModel) :
    Function<Pair<UsernameOrigin, String?>, Unit> {

    override fun apply(usernameResult: Pair<UsernameOrigin, String?>) {
        val (_, username) = usernameResult
        storyElement.username = username.orEmpty()
    }

}
