/*
 * Loads a user's home feed page from the feed repository and filters it on a computation thread
 * before emitting it. The list passes, in order, through dropping its head on a follow-up page,
 * removal of duplicate ids, removal of untitled or draft stories, removal of stories the current
 * user has fully read, and like marking. Read progress and likes come from the global current
 * user, and likedByUser is set on the story objects in place.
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

class GetStoriesInteractor(private val repository: FeedRepository) : BaseMaybeInteractor<List<FeedStoryModel>, InteractorParams>() {
    override fun buildUseCaseMaybe(params: InteractorParams): Maybe<List<FeedStoryModel>> {
        val lastOrder = params.getString("last.observed.order")
        val userId = params.getString("user.id")

        return repository
          .getUserFeed(userId, lastOrder)
          .observeOn(Schedulers.computation())
          .map {
              // On a follow-up page the first element is removed in place, which needs a mutable
              // list.
              if (lastOrder.isNotBlankOrEmpty() && it.isNotEmpty()) {
                  (it as MutableList<FeedStoryModel>).removeAt(0)
              }

              // Duplicates are removed before the title and draft check, so if the first copy of
              // an id is a draft, its later copies are dropped too.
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

              // FILTER READ STORIES AND REMOVE THEM FROM LIST ------------------

              // create map of read stories

              Timber.d("Filtering home read stories...")
              // Only progress of exactly 1.0 counts as read. With {a: 1.0, b: 0.5}, a is hidden
              // and b is kept. With no user or no progress map, nothing is hidden.
              val readStories = globalCurrentUser?.storiesProgress?.filter { it.value == 1.0 }

              val filteredStories = mutableListOf<FeedStoryModel>()

              validStories.forEach {
                  if (readStories?.containsKey(it.id) != true) {
                      filteredStories.add(it)
                  }
              }


              // mark stories like by user ---------------

              val user = globalCurrentUser
              // Anonymous users keep their likedByUser values. A null likedStories list marks the
              // story false.
              if (user != null && !user.isAnonymous) {
                  Timber.d("Marking user home liked stories...")
                  filteredStories.forEach { story ->
                      story.likedByUser = globalCurrentUser?.likedStories?.contains(story.id)
                        ?: false
                  }
              }

              return@map filteredStories

          }

    }
}
