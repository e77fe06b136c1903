/*
 * Loads writer data for a list of writer ids through an interactor and passes the resulting
 * writers to the view. The result is moved to the computation scheduler, then goes through
 * fromIoToMainThread, and ends in a subscriber that refills one shared list. Errors are only
 * logged. Each subscription joins the presenter's composition, and detachView disposes all of them
 * before the base class detaches.
 */
package com.belteto.belteto.mvp.presenter.scenes

import com.belteto.belteto.common.extensions.fromIoToMainThread
import com.belteto.belteto.mvp.model.interactors.base.InteractorParams
import com.belteto.belteto.mvp.model.interactors.write.GetStoryWritersDataInteractor
import com.belteto.belteto.mvp.presenter.base.BaseMvpRxPresenter
import com.belteto.belteto.mvp.presenter.models.DiscoverUserModel
import com.belteto.belteto.mvp.view.scenes.StoryWritersContract
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.CopyOnWriteArrayList
import org.kodein.di.generic.instance
import timber.log.Timber

class StoryWritersPresenter : BaseMvpRxPresenter<StoryWritersContract.View>(),
        StoryWritersContract.Presenter {

    private val getStoryWritersDataInteractor: GetStoryWritersDataInteractor by instance()
    /**
     * The view receives this same list object, not a copy, so a later load changes the contents
     * the view already holds.
     */
    private val currentlyDisplayedWriters: CopyOnWriteArrayList<DiscoverUserModel> = CopyOnWriteArrayList()

    override fun getStoryWritersData(writersIds: List<String>) {
        val params = InteractorParams.create()
        // The ids reach the interactor only inside the params, under this string key.
        params.putObject("story.writers.ids", writersIds)

        val getWritersDataObservable = getStoryWritersDataInteractor.build(params)
                .observeOn(Schedulers.computation())

        val subscription = getWritersDataObservable.fromIoToMainThread()
                .doOnError { t: Throwable ->
                    if (Timber.treeCount() > 0) {
                        Timber.e(t, "Error in StoryWritersPresenter::getStoryWritersData")
                    }
                }
                .subscribe { writersData ->
                    if (!writersData.isEmpty()) {
                        // Each load carries the whole writer set, so the list is cleared before the
                        // writers go in; repeat loads from re-attaching do not duplicate them.
                        currentlyDisplayedWriters.clear()
                        // Because the list was just cleared, inserting at index 0 appends the
                        // map's values in the map's own order; for example, a map of three writers
                        // gives a three-item list.
                        currentlyDisplayedWriters.addAll(0, writersData.values)
                        view.onWritersDataLoaded(currentlyDisplayedWriters)
                    } else {
                        // An empty result sends a new empty list and leaves
                        // currentlyDisplayedWriters as it was.
                        view.onWritersDataLoaded(emptyList())
                    }
                }

        addDisposableToComposition(subscription)
    }

    override fun detachView(retainInstance: Boolean) {
        // Disposing first stops a pending load from calling the view after it detaches.
        disposeSubscriptions()
        super.detachView(retainInstance)
    }


}
