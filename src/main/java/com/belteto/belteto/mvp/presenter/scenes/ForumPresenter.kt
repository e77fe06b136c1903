/*
 * Loads a forum by id from the API off the main thread and passes it to the view, stamping the
 * requested id onto the result. Failures are logged and reported to the view as not found. The
 * request is disposed when the view detaches.
 */
package com.belteto.belteto.mvp.presenter.scenes

import com.belteto.belteto.common.extensions.fromIoToMainThread
import com.belteto.belteto.mvp.presenter.base.BaseMvpRxPresenter
import com.belteto.belteto.mvp.view.scenes.ForumContract
import com.belteto.belteto.remote.ApiClient
import com.belteto.belteto.remote.getForum
import timber.log.Timber

class ForumPresenter:BaseMvpRxPresenter<ForumContract.View>(),ForumContract.Presenter{
    override fun getForumFromId(forumId: String) {
        val d = ApiClient.getForum(forumId)
                .fromIoToMainThread()
                .doOnError { t->
                    if(Timber.treeCount()>0)Timber.e(t,"Error in ForumPresenter::getForumFromId")
                    view.onForumLoadedFromIdNotFound()
                }
                .map {forum->
                    forum.id = forumId
                    return@map forum
                }
                .subscribe {
                    view.onForumLoadedFromId(it)
                }
        addDisposableToComposition(d)
    }

    override fun detachView(retainInstance: Boolean) {
        disposeSubscriptions()
        super.detachView(retainInstance)
    }
}
