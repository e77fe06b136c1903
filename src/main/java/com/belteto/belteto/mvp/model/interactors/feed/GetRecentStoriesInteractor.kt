/*
 * Loads the recent-stories feed page from the feed repository and cleans it on a computation
 * thread before emitting it. The list passes, in order, through dropping its head on a follow-up
 * page, removal of duplicate ids, removal of untitled or draft stories, and marking of the stories
 * the current user liked. The marking reads the global current user and sets likedByUser on the
 * story objects themselves.
 */
package com.belteto.belteto.mvp.model.interactors.feed

import com.bixlabs.bkotlin.isNotBlankOrEmpty
import com.belteto.belteto.domain.models.feed.FeedStoryModel
import com.belteto.belteto.domain.models.feed.isDraft
import com.belteto.belteto.domain.repositories.feed.FeedRepository
import com.belteto.belteto.global.globalCurrentUser
import com.belteto.belteto.mvp.model.interactors.base.BaseMaybeInteractor
import com.belteto.belteto.mvp.model.interactors.base.InteractorParams
import io.reactivex.Maybe
import io.reactivex.schedulers.Schedulers
import timber.log.Timber

class GetRecentStoriesInteractor(private val repository: FeedRepository) : BaseMaybeInteractor<List<FeedStoryModel>, InteractorParams>() {
    override fun buildUseCaseMaybe(params: InteractorParams): Maybe<List<FeedStoryModel>> {
        // This is the page cursor. When it is given and the list is not empty, the first element
        // is removed in place, so the list from the repository must be mutable.
        val lastOrder = params.getString("last.observed.order")
        return repository
          .getRecentStories(lastOrder)
          .observeOn(Schedulers.computation())
          .map {
              if (lastOrder.isNotBlankOrEmpty() && it.isNotEmpty()) {
                  (it as MutableList<FeedStoryModel>).removeAt(0)
              }

              // Keeps the first story for each id, so [a, b, a, null, null] becomes [a, b, null].
              val visited = mutableSetOf<String?>()

              val stories = mutableListOf<FeedStoryModel>()

              it.forEach {
                  if (visited.add(it.id)) {
                      stories.add(it)
                  }
              }

              // remove articles (stories) with no title or are drafts
              val validStories = mutableListOf<FeedStoryModel>()
              stories.forEach {
                  if (it.title.isNotBlank() && !it.isDraft()) validStories.add(it)
              }

              // mark stories like by user ---------------

              val user = globalCurrentUser
              // Anonymous or absent users leave likedByUser as it was. A missing likedStories list
              // sets it to false.
              if (user != null && !user.isAnonymous) {
                  Timber.d("Marking recent stories liked stories...")
                  validStories.forEach { story ->
                      story.likedByUser = globalCurrentUser?.likedStories?.contains(story.id)
                        ?: false
                  }
              }

              return@map validStories
          }

    }
}
