/*
 * Keeps the onboarding screen's list of chosen categories in step with local storage and, once the
 * user finishes, copies them to the signed-in user's account. Each operation builds an interactor
 * stream, runs it on the IO thread with results on the main thread, and logs errors through Timber
 * only when a tree is planted. It also registers the subscription so detachView can dispose of it.
 * The in-memory list is filled by the first load, then changed after a local save or delete emits,
 * so the screen reflects what was stored.
 */
package com.belteto.belteto.mvp.presenter.scenes

import com.belteto.belteto.common.extensions.fromIoToMainThread
import com.belteto.belteto.mvp.model.interactors.base.InteractorParams
import com.belteto.belteto.mvp.model.interactors.onboarding.DeleteCategoryInteractor
import com.belteto.belteto.mvp.model.interactors.onboarding.GetLocalSelectedCategoriesInteractor
import com.belteto.belteto.mvp.model.interactors.onboarding.SaveLocalSelectedCategoryInteractor
import com.belteto.belteto.mvp.model.interactors.onboarding.SaveUserSelectedCategoriesInteractor
import com.belteto.belteto.mvp.model.interactors.onboarding.SetOnboardingAsShownInteractor
import com.belteto.belteto.mvp.model.interactors.user.GetCurrentUserInteractor
import com.belteto.belteto.mvp.presenter.base.BaseMvpRxPresenter
import com.belteto.belteto.mvp.view.scenes.OnboardingCategoriesContract
import io.reactivex.Maybe
import org.kodein.di.generic.instance
import timber.log.Timber
import java.util.concurrent.CopyOnWriteArrayList

class OnboardingCategoriesPresenter : BaseMvpRxPresenter<OnboardingCategoriesContract.View>(),
    OnboardingCategoriesContract.Presenter {

    private val getSelectedCategoriesInteractor: GetLocalSelectedCategoriesInteractor by instance()
    private val saveLocalSelectedCategoryInteractor: SaveLocalSelectedCategoryInteractor by instance()
    private val deleteCategoryInteractor: DeleteCategoryInteractor by instance()
    private val getCurrentUserInteractor: GetCurrentUserInteractor by instance()
    private val saveUserSelectedCategoriesInteractor: SaveUserSelectedCategoriesInteractor by instance()
    private val setOnboardingAsShownInteractor: SetOnboardingAsShownInteractor by instance()

    /**
     * A copy-on-write list lets the add and remove callbacks change it while the view may still be
     * iterating this same instance, which is handed to onSelectedCategoriesLoaded on later calls.
     */
    private val currentlySelectedCategories = CopyOnWriteArrayList<String>()

    override fun getSelectedCategories() {
        // An empty cache is treated as not yet loaded, so if the user has chosen nothing, every
        // call reads storage again.
        if (currentlySelectedCategories.isEmpty()) {
            val disposable = getSelectedCategoriesInteractor.build(null)
                .fromIoToMainThread()
                .doOnError {
                    if (Timber.treeCount() > 0) {
                        Timber.e(it, "Error in OnboardingCategoriesPresenter::getSelectedCategories")
                    }
                }
                .subscribe { categories ->
                    currentlySelectedCategories.addAll(categories)
                    view.onSelectedCategoriesLoaded(categories)
                }
            addDisposableToComposition(disposable)
        } else {
            view.onSelectedCategoriesLoaded(currentlySelectedCategories)
        }
    }

    override fun addCategory(name: String) {
        // The list is updated only after the save emits, and addIfAbsent keeps a name that is
        // saved twice from appearing twice.
        val disposable = saveLocalSelectedCategoryInteractor.build(InteractorParams.create().apply { putString("category.name", name) })
            .fromIoToMainThread()
            .doOnError {
                if (Timber.treeCount() > 0) {
                    Timber.e(it, "Error in OnboardingCategoriesPresenter::addCategory")
                }
            }
            .subscribe { currentlySelectedCategories.addIfAbsent(name) }
        addDisposableToComposition(disposable)
    }

    override fun removeCategory(name: String) {
        // remove takes out only the first matching entry and does nothing if the name is absent.
        val disposable = deleteCategoryInteractor.build(InteractorParams.create().apply { putString("category.name", name) })
            .fromIoToMainThread()
            .doOnError {
                if (Timber.treeCount() > 0) {
                    Timber.e(it, "Error in OnboardingCategoriesPresenter::removeCategory")
                }
            }
            .subscribe { currentlySelectedCategories.remove(name) }
        addDisposableToComposition(disposable)
    }

    override fun updateExistingUserCategories() {
        Timber.d("Updating user selected categories if any available...")
        // The steps run in order: read the current user, save the categories under their uid when
        // logged in with a Firebase user, then mark onboarding as shown.
        val saveUserSelectedCategoriesObservable = getCurrentUserInteractor.build(InteractorParams.EMPTY)
            .flatMap { (isLoggedIn, firebaseUser) ->
                if (isLoggedIn && firebaseUser != null) {
                    saveUserSelectedCategoriesInteractor.build(InteractorParams.create().apply { putString("user.id", firebaseUser.uid) })
                        .fromIoToMainThread()
                } else {
                    // Logged-out users skip the save but still emit, so the next step still marks
                    // onboarding as shown.
                    Maybe.just(true)
                }
            }
            .flatMap {
                Timber.d("Setting onboarding as shown...")
                setOnboardingAsShownInteractor.build(null).fromIoToMainThread()
            }

        val disposable = saveUserSelectedCategoriesObservable
            .fromIoToMainThread()
            .doOnError {
                if (Timber.treeCount() > 0) {
                    Timber.e(it, "Error in OnboardingCategoriesPresenter::updateExistingUserCategories")
                }
                // The view moves on even when the update failed
                view.onSelectedCategoriesUpdatedForExistingUser()
            }
            .subscribe {
                view.onSelectedCategoriesUpdatedForExistingUser()
            }
        addDisposableToComposition(disposable)
    }

    override fun detachView(retainInstance: Boolean) {
        // Subscriptions are disposed before the base class detaches, so pending streams stop
        // before the view is released.
        disposeSubscriptions()
        super.detachView(retainInstance)
    }
}
