/*
 * Presenter for editing a story's character list. One path only updates the model locally and
 * tells the view. The other sends the user, story, characters and writers to an interactor on IO
 * and reports success on the main thread. Its subscription is tracked so that detaching the view
 * disposes it.
 */
package com.belteto.belteto.mvp.presenter.scenes

import com.belteto.belteto.common.extensions.fromIoToMainThread
import com.belteto.belteto.domain.models.feed.FeedStoryModel
import com.belteto.belteto.mvp.model.interactors.base.InteractorParams
import com.belteto.belteto.mvp.model.interactors.write.EditStoryCharactersInteractor
import com.belteto.belteto.mvp.presenter.base.BaseMvpRxPresenter
import com.belteto.belteto.mvp.view.scenes.EditStoryCharactersContract
import org.kodein.di.generic.instance
import timber.log.Timber

class EditStoryCharactersPresenter:BaseMvpRxPresenter<EditStoryCharactersContract.View>(),EditStoryCharactersContract.Presenter {

    private val editStoryCharactersInteractor:EditStoryCharactersInteractor by instance()

    override fun addStoryCharacters(story: FeedStoryModel, characters: List<String>) {
        // Copies into a new ArrayList so later changes to the caller's list don't reach the story.
        story.characters = ArrayList(characters)
        view.onCharactersAdded(story)
    }

    override fun editStoryCharacters(userId: String,writersIds:List<String>?, storyId: String, characters: List<String>) {
        val params = InteractorParams.create()
        params.putString("user.id", userId)
        params.putString("story.id", storyId)
        params.putObject("story.characters", characters)
        params.putObject("story.writers", writersIds)

        // The view hears only of success; a failure is just logged.
        val d = editStoryCharactersInteractor.build(params)
                .fromIoToMainThread()
                .doOnError {e->
                    if(Timber.treeCount()>0)Timber.e(e,"Error at EditStoryCharactersPresenter::editStoryCharacters")
                }
                .subscribe {
                    view.onCharactersEdited()
                }
        addDisposableToComposition(d)
    }

    override fun detachView(retainInstance: Boolean) {
        // Disposes pending requests before detaching so no callback reaches a detached view.
        disposeSubscriptions()
        super.detachView(retainInstance)
    }
}
