/*
 * Declares a Mosby MVP contract for adding or updating a story section, with one success callback
 * and an error callback flagged by operation.
 */
package com.belteto.belteto.mvp.view.scenes

import com.hannesdorfmann.mosby3.mvp.MvpView
import com.belteto.belteto.domain.models.story.StorySectionModel

interface AddStorySectionContract{

    interface Presenter{
        fun updateStorySection(storyId: String, section: StorySectionModel)
        fun addStorySection(storyId: String, section: StorySectionModel, position: Int? = null)
    }

    interface View: MvpView{
        fun onStorySectionAdded()
        fun onErrorAddingSection(isUpdate: Boolean)
    }
}
