/*
 * Mosby MVP contract for choosing categories by name: the presenter adds, removes and loads the
 * selection, and its results reach the view through the View callbacks.
 */
package com.belteto.belteto.mvp.view.scenes

import com.hannesdorfmann.mosby3.mvp.MvpView

interface OnboardingCategoriesContract {

    interface View : MvpView {
        fun onSelectedCategoriesLoaded(categories: List<String>)
        fun onSelectedCategoriesUpdatedForExistingUser()
    }

    interface Presenter {
        fun addCategory(name: String)
        fun getSelectedCategories()
        fun removeCategory(name: String)
        fun updateExistingUserCategories()
    }
}
