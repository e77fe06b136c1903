/*
 * Declares loading writer data for a list of ids; the view receives DiscoverUserModel entries, and
 * the presenter returns nothing directly.
 */
package com.belteto.belteto.mvp.view.scenes

import com.hannesdorfmann.mosby3.mvp.MvpView
import com.belteto.belteto.mvp.presenter.models.DiscoverUserModel

interface StoryWritersContract {

    interface View : MvpView {
        fun onWritersDataLoaded(writersLoaded: List<DiscoverUserModel>)
    }

    interface Presenter {
        fun getStoryWritersData(writersIds: List<String>)
    }
}
