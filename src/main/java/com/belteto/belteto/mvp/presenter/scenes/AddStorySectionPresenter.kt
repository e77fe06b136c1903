/*
 * Saves a story section, new or edited, by building an interactor from InteractorParams and
 * reporting success or failure to the attached view. Both operations put the story id and the
 * section into the params under string keys. Each interactor subscription is added to the
 * composition, so detachView can dispose of it. The update path also starts a remote API call, and
 * that subscription is not added to the composition.
 */
package com.belteto.belteto.mvp.presenter.scenes

import com.belteto.belteto.common.extensions.fromIoToMainThread
import com.belteto.belteto.domain.models.story.StorySectionModel
import com.belteto.belteto.mvp.model.interactors.base.InteractorParams
import com.belteto.belteto.mvp.model.interactors.write.AddStorySectionInteractor
import com.belteto.belteto.mvp.model.interactors.write.UpdateStorySectionInteractor
import com.belteto.belteto.mvp.presenter.base.BaseMvpRxPresenter
import com.belteto.belteto.mvp.view.scenes.AddStorySectionContract
import com.belteto.belteto.remote.ApiClient
import com.belteto.belteto.remote.models.UpdateStorySectionApiModel
import com.belteto.belteto.remote.updateStorySection

import org.kodein.di.generic.instance

import timber.log.Timber

class AddStorySectionPresenter : BaseMvpRxPresenter<AddStorySectionContract.View>(),
        AddStorySectionContract.Presenter {

    /**
     * Both interactors come from Kodein's instance() delegate rather than being built by this
     * presenter.
     */
    private val addStorySectionInteractor: AddStorySectionInteractor by instance()
    private val updateStorySectionInteractor: UpdateStorySectionInteractor by instance()

    override fun addStorySection(storyId: String, storySection: StorySectionModel, position : Int?) {
        val params = InteractorParams.create()
        params.putString("story.id", storyId)
        params.putObject("story.section.object", storySection)
        // The position key is added only when a position is given, so a null position leaves the
        // params without that key.
        if (position != null)
            params.putInt("story.section.position", position)
        addDisposableToComposition(addStorySectionInteractor.build(params)
                .fromIoToMainThread()
                .doOnError {
                    if (Timber.treeCount() > 0)
                        Timber.e(it, "Error at AddStorySectionPresenter::addStorySection")
                    // The false argument marks the failure as coming from an add, while
                    // updateStorySection passes true for the same view callback.
                    view.onErrorAddingSection(false)
                }
                .subscribe {
                    view.onStorySectionAdded()
                })
    }

    override fun updateStorySection(storyId: String, storySection: StorySectionModel) {
        val params = InteractorParams.create()
        params.putString("story.id", storyId)
        params.putObject("story.section.object", storySection)
        addDisposableToComposition(updateStorySectionInteractor.build(params)
                .fromIoToMainThread()
                .doOnError {
                    if (Timber.treeCount() > 0)
                        Timber.e(it, "Error at AddStorySectionPresenter::updateStorySection")
                    view.onErrorAddingSection(true)
                }
                .subscribe {
                    // Also push the updated section to the remote API; its result is not awaited
                    ApiClient.updateStorySection(
                            UpdateStorySectionApiModel(storyId, storySection)
                    )
                            .fromIoToMainThread()
                            .doOnError {
                                if (Timber.treeCount() > 0)
                                    Timber.e(it, "Error in story section update::updateStorySection")
                            }
                            .subscribe()
                    // Success is reported once the local update emits, without waiting for the
                    // remote call above, so a remote failure is only logged and never reaches the
                    // view.
                    view.onStorySectionAdded()
                })
    }

    override fun detachView(retainInstance: Boolean) {
        // Subscriptions are disposed before the base detach, so pending saves stop calling back
        // into the view.
        disposeSubscriptions()
        super.detachView(retainInstance)
    }
}
