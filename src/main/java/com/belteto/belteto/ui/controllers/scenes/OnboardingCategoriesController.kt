/*
 * Drives the onboarding screen where the user picks categories with toggle buttons, up to
 * MAX_SELECTED_CATEGORIES_COUNT of them. Toggle listeners report each pick or unpick to the
 * presenter and keep a local count, which decides whether the continue button is enabled and
 * shown. On every attach the presenter is asked for the saved picks. These come back through
 * onSelectedCategoriesLoaded, which re-checks the buttons and rebuilds the count. The continue
 * button either pushes the discover screen or, when the arguments ask for sign-in after selection,
 * has the presenter save the picks and then opens HomeActivity.
 */
package com.belteto.belteto.ui.controllers.scenes

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button

import androidx.appcompat.widget.Toolbar

import butterknife.BindView
import butterknife.ButterKnife
import butterknife.Unbinder

import com.bixlabs.bkotlin.fadeIn
import com.bixlabs.bkotlin.fadeOut
import com.bluelinelabs.conductor.Controller
import com.belteto.belteto.R
import com.belteto.belteto.common.MAX_SELECTED_CATEGORIES_COUNT
import com.belteto.belteto.common.utils.AnalyticsHelper
import com.belteto.belteto.mvp.presenter.scenes.OnboardingCategoriesPresenter
import com.belteto.belteto.mvp.view.scenes.OnboardingCategoriesContract
import com.belteto.belteto.navigation.TransactionHelper
import com.belteto.belteto.ui.activities.HomeActivity
import com.belteto.belteto.ui.controllers.base.BaseMvpController
import com.belteto.belteto.ui.controllers.base.internal.FieldsBinder
import com.belteto.belteto.ui.views.UntriggeredToggleButton

class OnboardingCategoriesController(args: Bundle?) :
        BaseMvpController<OnboardingCategoriesContract.View, OnboardingCategoriesPresenter, OnboardingCategoriesController.OnboardingCategoriesControllerBinder>(args),
        OnboardingCategoriesContract.View {

    companion object {
        /**
         * Bundle key read in onCreate. When true, the screen has no back navigation, and continue
         * saves the picks for an existing user instead of moving to discover.
         */
        const val ARG_SIGN_IN_AFTER_SELECTION = "sign.in.after.selection"
    }

    // number of selected categories
    private var categorySelectionCount = 0

    /**
     * Set in onCreate from the arguments, false when the key is absent, and read when the view is
     * set up.
     */
    private var signInAfterSelection: Boolean = false

    init {
        // RETAIN_DETACH keeps the inflated view, and with it the buttons' checked states, while
        // another controller is pushed on top.
        retainViewMode = Controller.RetainViewMode.RETAIN_DETACH
    }

    override fun inflateView(inflater: LayoutInflater, container: ViewGroup): View {
        return inflater.inflate(R.layout.controller_scene_onboarding_categories, container, false)
    }

    override fun createPresenter(): OnboardingCategoriesPresenter {
        return OnboardingCategoriesPresenter()
    }

    override fun createFieldsBinder(): OnboardingCategoriesControllerBinder {
        return OnboardingCategoriesControllerBinder()
    }

    override fun onCreate() {
        signInAfterSelection = args.getBoolean(ARG_SIGN_IN_AFTER_SELECTION, false)
    }

    override fun onViewInflated(view: View) {
        // Listeners are attached before any button is checked from loaded data. setAsSelected
        // checks buttons without firing them, so loading never sends picks back to the presenter.
        setupCategories()
        withBindings {
            if (signInAfterSelection) {
                // no back button when signing in after the selection
                toolbar.navigationIcon = null
            } else {
                toolbar.setNavigationOnClickListener { router.popCurrentController() }
            }
            // This button is enabled only while at least one category is checked; see
            // showHideContinueButton.
            continueButton.setOnClickListener {
                AnalyticsHelper.logEvent("Selected Categories")
                if (!signInAfterSelection) {
                    navigateToDiscover()
                } else {
                    // The result arrives in onSelectedCategoriesUpdatedForExistingUser, which
                    // moves on to HomeActivity.
                    presenter.updateExistingUserCategories()
                }
            }
        }
    }

    override fun onPostAttach(controller: Controller, view: View) {
        // Runs on every attach, including the return from the discover screen, so the picks and
        // the count are reloaded each time.
        presenter.getSelectedCategories()
    }

    /**
     * Strings with no matching case are ignored and not counted. The count is cleared first and
     * rebuilt from the loaded categories, so buttons already checked are not counted twice.
     */
    override fun onSelectedCategoriesLoaded(categories: List<String>) {
        resetCategoriesCount()
        withBindings {
            for (category in categories) {
                // These strings must match the names passed to addOrRemoveCategory in
                // setupCategories. No cap is applied here, so a list with more than the maximum
                // leaves the count above it.
                when (category) {
                    "action" -> setAsSelected(categoryAction)
                    "horror" -> setAsSelected(categoryHorror)
                    "fantasy" -> setAsSelected(categoryFantasy)
                    "sci_fi" -> setAsSelected(categorySciFi)
                    "romantic" -> setAsSelected(categoryRomantic)
                    "drama" -> setAsSelected(categoryDrama)
                    "funny" -> setAsSelected(categoryFunny)
                    "games" -> setAsSelected(categoryGames)
                    "mistery" -> setAsSelected(categoryMistery)
                }
            }
        }
    }

    override fun onSelectedCategoriesUpdatedForExistingUser() {
        navigateToHome()
    }

    private fun setupCategories() {
        withBindings {
            // Each listener passes its own bound button and a fixed name, and that name is the one
            // onSelectedCategoriesLoaded matches back to the button.
            categoryAction.setOnCheckedChangeListener { button, status ->
                addOrRemoveCategory("action", status, categoryAction)
            }

            categoryFantasy.setOnCheckedChangeListener { button, status ->
                addOrRemoveCategory("fantasy", status, categoryFantasy)
            }

            categoryFunny.setOnCheckedChangeListener { button, status ->
                addOrRemoveCategory("funny", status, categoryFunny)
            }

            categoryHorror.setOnCheckedChangeListener { button, status ->
                addOrRemoveCategory("horror", status, categoryHorror)
            }

            categoryRomantic.setOnCheckedChangeListener { button, status ->
                addOrRemoveCategory("romantic", status, categoryRomantic)
            }

            categoryDrama.setOnCheckedChangeListener { button, status ->
                addOrRemoveCategory("drama", status, categoryDrama)
            }

            categoryMistery.setOnCheckedChangeListener { button, status ->
                addOrRemoveCategory("mistery", status, categoryMistery)
            }

            categorySciFi.setOnCheckedChangeListener { button, status ->
                addOrRemoveCategory("sci_fi", status, categorySciFi)
            }

            categoryGames.setOnCheckedChangeListener { button, status ->
                addOrRemoveCategory("games", status, categoryGames)
            }
        }
    }

    /**
     * Keeps categorySelectionCount in step with the checked buttons, capped at 3. A fourth check
     * is undone with setChecked(false, false), which does not run this listener again, so the
     * count and the presenter are left as they were.
     */
    internal fun addOrRemoveCategory(name: String, status: Boolean, button: UntriggeredToggleButton) {
        // For example, with a count of 1, checking a button calls addCategory and makes it 2;
        // unchecking any button calls removeCategory and brings it back to 1.
        if (status) {
            // selected so add it
            if (categorySelectionCount + 1 > MAX_SELECTED_CATEGORIES_COUNT) {
                // max is 3 so uncheck the button
                button.setChecked(false, false)
            } else {
                presenter.addCategory(name)

                // update category count
                categorySelectionCount++
            }
        } else {
            // remove category from list
            presenter.removeCategory(name)

            // update category count
            categorySelectionCount--
        }

        // This runs on every branch, including a refused check, so the continue button always
        // follows the current count.
        showHideContinueButton()
    }

    private fun setAsSelected(categoryView: UntriggeredToggleButton) {
        // The false argument keeps the change listener from firing, so the count is raised here by
        // hand and the presenter is not told again.
        categoryView.setChecked(true, false)
        categorySelectionCount++
        showHideContinueButton()
    }

    private fun showHideContinueButton() {
        withBindings {
            // With a count of 0 the button is disabled and faded out; from 1 upward it is enabled
            // and faded in, both with a duration of 200L.
            if (categorySelectionCount >= 1) {
                // make the next button clickable
                continueButton.isEnabled = true
                continueButton.fadeIn(200L)
            } else {
                // hide the next button
                continueButton.isEnabled = false
                continueButton.fadeOut(200L)
            }
        }
    }

    private fun navigateToHome() {
        startActivity(Intent(activity, HomeActivity::class.java))
        // Ends the hosting activity after HomeActivity is started; this is skipped when the
        // controller has no activity.
        activity?.finish()
    }

    internal fun navigateToDiscover() {
        val transaction = TransactionHelper.generateTransaction(OnboardingDiscoverController())
        // The count is zeroed before the push because the retained view keeps its checked buttons,
        // and onPostAttach rebuilds the count from the presenter when this screen shows again.
        resetCategoriesCount()
        router.pushController(transaction)
    }

    private fun resetCategoriesCount() {
        categorySelectionCount = 0
    }

    override fun analyticsScreenName(): String? {
        return "Onboarding Categories"
    }

    /**
     * Holds the views filled in by bind. The returned Unbinder nulls them again, so they are
     * usable only between bind and unbind.
     */
    inner class OnboardingCategoriesControllerBinder : FieldsBinder {

        @BindView(R.id.onboarding_categories_continue)
        lateinit var continueButton: Button

        @BindView(R.id.onboarding_categories_toolbar)
        lateinit var toolbar: Toolbar

        @BindView(R.id.onboarding_category_action)
        lateinit var categoryAction: UntriggeredToggleButton

        @BindView(R.id.onboarding_category_horror)
        lateinit var categoryHorror: UntriggeredToggleButton

        @BindView(R.id.onboarding_category_fantasy)
        lateinit var categoryFantasy: UntriggeredToggleButton

        @BindView(R.id.onboarding_category_sci_fi)
        lateinit var categorySciFi: UntriggeredToggleButton

        @BindView(R.id.onboarding_category_romantic)
        lateinit var categoryRomantic: UntriggeredToggleButton

        @BindView(R.id.onboarding_category_drama)
        lateinit var categoryDrama: UntriggeredToggleButton

        @BindView(R.id.onboarding_category_funny)
        lateinit var categoryFunny: UntriggeredToggleButton

        @BindView(R.id.onboarding_category_games)
        lateinit var categoryGames: UntriggeredToggleButton

        @BindView(R.id.onboarding_category_mistery)
        lateinit var categoryMistery: UntriggeredToggleButton

        override fun bind(view: View): Unbinder {
            // ButterKnife fills each @BindView field of this binder from the given view and
            // returns the object that clears them.
            return ButterKnife.bind(this, view)
        }
    }
}
