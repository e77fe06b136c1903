/*
 * Declares a Mosby MVP contract for changing a story's characters, either by ids or on a full
 * story model.
 */
package com.belteto.belteto.mvp.view.scenes

import com.hannesdorfmann.mosby3.mvp.MvpView
import com.belteto.belteto.domain.models.feed.FeedStoryModel

interface EditStoryCharactersContract{

    interface Presenter{
        /**
         * userWriters is nullable.
         */
        fun editStoryCharacters(userId: String, userWriters: List<String>?, storyId: String, characters: List<String>)
        fun addStoryCharacters(story: FeedStoryModel, characters: List<String>)
    }

    interface View: MvpView{
        fun onCharactersEdited()
        /**
         * Only the add path returns a story model to the view.
         */
        fun onCharactersAdded(srcStory: FeedStoryModel)
    }
}
