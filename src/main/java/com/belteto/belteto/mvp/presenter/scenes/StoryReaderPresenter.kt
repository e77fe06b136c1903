/*
 * Drives the story reader screen. It loads a story, first through the local complete-story
 * interactor and then from the API on failure, and attaches series info when the story belongs to
 * a series. It then loads the story's sections into a deque that the view drains one section at a
 * time. Each pop rewrites the global user's revealed-lines and progress maps. Reading progress is
 * always derived as original section count minus remaining queue size, and it feeds the strike,
 * save, feed-rearrange and series-bookmark calls, so those are only meaningful after
 * getStorySections has delivered. Every subscription joins the presenter's composition and is
 * disposed in detachView, while the comments-count observer is also tagged so it can be stopped on
 * its own.
 */
package com.belteto.belteto.mvp.presenter.scenes

import com.bixlabs.bkotlin.EMPTY
import com.bixlabs.bkotlin.attempt
import com.bixlabs.bkotlin.isNotNullAndMoreThanZero
import com.belteto.belteto.common.bus.KBus
import com.belteto.belteto.common.bus.events.ResetVoteEvent
import com.belteto.belteto.common.bus.events.StoryStrikeEvent
import com.belteto.belteto.common.extensions.addAllNonDuplicates
import com.belteto.belteto.common.extensions.countWords
import com.belteto.belteto.common.extensions.fromIoToMainThread
import com.belteto.belteto.domain.models.feed.FeedStoryModel
import com.belteto.belteto.domain.models.feed.isSeries
import com.belteto.belteto.domain.models.story.StorySectionModel
import com.belteto.belteto.global.globalCurrentUser
import com.belteto.belteto.mvp.model.interactors.analytics.GetCompleteStoryInteractor
import com.belteto.belteto.mvp.model.interactors.base.InteractorParams
import com.belteto.belteto.mvp.model.interactors.comments.ObserveCommentsCountInteractor
import com.belteto.belteto.mvp.model.interactors.series.GetSeriesInfoInteractor
import com.belteto.belteto.mvp.model.interactors.series.SaveLatestReadSeriesStoryInteractor
import com.belteto.belteto.mvp.model.interactors.story.CopyStoryToReadingInteractor
import com.belteto.belteto.mvp.model.interactors.story.GetStorySectionsInteractor
import com.belteto.belteto.mvp.model.interactors.story.MoveStoryToReadedInteractor
import com.belteto.belteto.mvp.model.interactors.story.SaveUserStoryProgressInteractor
import com.belteto.belteto.mvp.model.interactors.story.UpdateLastReadTimeOfStoryInteractor
import com.belteto.belteto.mvp.model.interactors.user.GetCurrentUserInteractor
import com.belteto.belteto.mvp.presenter.base.BaseMvpRxPresenter
import com.belteto.belteto.mvp.view.scenes.StoryReaderContract
import com.belteto.belteto.remote.ApiClient
import com.belteto.belteto.remote.ApiErrorResponseParser
import com.belteto.belteto.remote.buyStory
import com.belteto.belteto.remote.getStory
import com.belteto.belteto.remote.getStoriesSuggestions
import com.belteto.belteto.remote.getStorySections
import com.belteto.belteto.remote.likeStory
import com.belteto.belteto.remote.unlikeStory
import com.belteto.belteto.remote.models.SuggestionsRequestApiModel
import com.belteto.belteto.remote.models.SuggestionsResponseApiModel
import io.reactivex.Completable
import io.reactivex.Maybe
import io.reactivex.MaybeSource
import io.reactivex.SingleSource
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers
import java.util.ArrayDeque
import java.util.concurrent.TimeUnit
import kotlin.math.roundToLong
import org.kodein.di.generic.instance
import retrofit2.HttpException
import timber.log.Timber

class StoryReaderPresenter : BaseMvpRxPresenter<StoryReaderContract.View>(),
  StoryReaderContract.Presenter {

  /**
   * Each interactor is resolved lazily through Kodein's instance() delegate on first access, and
   * its build(params) call returns the Rx source used below.
   */
  private val completeStoryInteractor: GetCompleteStoryInteractor by instance()

  private val storySectionsInteractor: GetStorySectionsInteractor by instance()

  private val currentUserInteractor: GetCurrentUserInteractor by instance()

  private val saveStoryProgressInteractor: SaveUserStoryProgressInteractor by instance()

  private val copyStoryToReadingInteractor: CopyStoryToReadingInteractor by instance()

  private val moveStoryToReadInteractor: MoveStoryToReadedInteractor by instance()

  private val observeCommentsCountInteractor: ObserveCommentsCountInteractor by instance()

  private val saveLatestReadSeriesStoryInteractor: SaveLatestReadSeriesStoryInteractor by instance()

  private val seriesInfoInteractor: GetSeriesInfoInteractor by instance()

  private val updateLastReadTimeOfStoryInteractor: UpdateLastReadTimeOfStoryInteractor by instance()

  /**
   * Unread sections in reading order, where getNextStorySection removes the head. Its shrinking
   * size against originalStorySize is the reading progress.
   */
  private val storySectionsQueue = ArrayDeque<StorySectionModel>()

  /**
   * Key into the global user's revealed-lines and progress maps. It stays empty until sections
   * have loaded, so progress writes made before then go under that empty key.
   */
  private var currentStoryId: String = String.EMPTY

  /**
   * Set once after the first successful sections load and never reset.
   */
  private var hasFinishedLoading: Boolean = false

  /**
   * Queue size right after loading, after duplicate filtering. It is the denominator for every
   * progress fraction.
   */
  private var originalStorySize: Int = 0

  /**
   * Prevents a second comments observer. The subscribe, cancel and error callbacks flip it, not
   * the start and stop methods themselves.
   */
  private var isObservingCommentsCount: Boolean = false

  /**
   * Incremented on every addStrikeToStory call. rearrangeUserFeed only acts on it when it equals
   * exactly 1.
   */
  private var strikesCountInThisLecture: Int = 0

  private var storiesSuggestions: SuggestionsResponseApiModel? = null

  /**
   * Once any section has been popped, getStorySections refuses to reload, even after the queue is
   * empty.
   */
  private var hasPopped: Boolean = false

  /**
   * Holds -1 until sections load, then a value clamped into 3000..6000 ms.
   */
  private var lastSectionReadTime: Long = -1

  /**
   * A 401 whose body parses with the "NOT ENOUGH POINTS" code asks the view for a top-up. Every
   * other failure is reported as story not found. On success the auto-strike flag is handed
   * straight back to the view.
   */
  override fun buyStory(storyId: String, shouldAutoStrikeAfter: Boolean) {
    addDisposableToComposition(
      ApiClient.buyStory(storyId)
        .fromIoToMainThread()
        .doOnError { e ->
          if (e is HttpException && e.code() == 401) {
            // The elvis branch runs when the parser yields null or a different code.
            ApiErrorResponseParser.parseNotEnoughBlazeException(e)
              ?.takeIf { response -> response.code == "NOT ENOUGH POINTS" }
              ?.let { response ->
                view.onBlazeNeededToBuyStory(storyId, response.actualPoints, response.neededPoints)
              } ?: view.onStoryNotFound()
          } else {
            // Logging is guarded so it only runs when at least one Timber tree is planted.
            Timber.treeCount().takeIf { it > 0 }?.let { Timber.e(e, "Error in StoryReaderPresenter::buyStory") }
            view.onStoryNotFound()
          }
        }
        .subscribe {
          view.onStoryBought(shouldAutoStrikeAfter)
        }
    )
  }

  /**
   * Any error from the local interactor switches to the API call with a 5-second timeout. A local
   * result that completes empty emits nothing, so neither view callback fires.
   */
  override fun getStory(storyId: String) {
    view.onStoryLoading()
    InteractorParams.create().apply {
      putString("story.id", storyId)
    }.let { params ->
      addDisposableToComposition(
        completeStoryInteractor.build(params)
          .fromIoToMainThread()
          .onErrorResumeNext(Function<Throwable, MaybeSource<FeedStoryModel>> { _ ->
            ApiClient.getStory(storyId)
              .fromIoToMainThread()
              .timeout(5000, TimeUnit.MILLISECONDS)
              .toMaybe()
          })
          .flatMap { story ->
            when {
              story.isSeries() -> {
                Timber.treeCount().takeIf { it > 0 }?.let {
                  Timber.d("Story is part of ${story.series} series. Getting series info...")
                }
                InteractorParams.create().apply {
                  putString("series.id", story.series)
                }.let { seriesParams ->
                  seriesInfoInteractor.build(seriesParams)
                    .fromIoToMainThread()
                    .map { seriesInfo ->
                      story.apply {
                        // The same story instance is mutated and passed on, so the caller's model
                        // also gains seriesInfo.
                        this.seriesInfo = seriesInfo
                      }
                    }
                }
              }
              else -> Maybe.just(story)
            }
          }
          .doOnError { e ->
            Timber.treeCount().takeIf { it > 0 }?.let { Timber.e(e, "Error in StoryReaderPresenter::getStory") }
            // Failures from either source or from the series lookup all end here.
            view.onStoryNotFound()
          }
          .subscribe { story ->
            view.onStoryReady(story)
          }
      )
    }
  }

  /**
   * Only the first call before any reading does work, while later calls are ignored. The API is
   * tried first, and the local sections interactor is the fallback on error.
   */
  override fun getStorySections(story: FeedStoryModel) {
    if (!hasPopped && storySectionsQueue.isEmpty()) {
      view.onStoryLoading()
      addDisposableToComposition(
        ApiClient.getStorySections(story.id)
          .fromIoToMainThread()
          .onErrorResumeNext(Function<Throwable, SingleSource<List<StorySectionModel>>> {
            InteractorParams.create().apply {
              putObject("story.object", story)
            }.let { params ->
              storySectionsInteractor.build(params).toSingle()
            }
          })
          .doOnError { e ->
            Timber.treeCount().takeIf { it > 0 }?.let { Timber.e(e, "Error in StoryReaderPresenter::getStorySections") }
            view.onStoryNotFound()
          }
          .subscribe { originalStorySections ->
            storySectionsQueue.addAllNonDuplicates(originalStorySections)
            // The size is taken after duplicates are filtered. For example, 12 fetched sections
            // with 2 duplicates give an originalStorySize of 10.
            originalStorySize = storySectionsQueue.size
            currentStoryId = story.id
            // Must run after the queue is filled, because it peeks the last section.
            allocateLastSectionReadTime()
            view.onStorySectionsReady()
            // Set after the view callback, so storyHasFinishedLoading still returns false inside
            // onStorySectionsReady.
            hasFinishedLoading = true
          }
      )
    }
  }

  /**
   * Runs the same series lookup as getStory on its own. A failure is treated as story not found.
   */
  override fun getSeriesInfo(story: FeedStoryModel) {
    Timber.treeCount().takeIf { it > 0 }?.let {
      Timber.d("Story is part of ${story.series} series. Getting series info...")
    }
    InteractorParams.create().apply {
      putString("series.id", story.series)
    }.let { seriesParams ->
      addDisposableToComposition(
        seriesInfoInteractor.build(seriesParams)
          .fromIoToMainThread()
          .doOnError { e ->
            Timber.treeCount().takeIf { it > 0 }?.let {
              Timber.e(e, "Error in StoryReaderPresenter::getSeriesInfo")
            }
            view.onStoryNotFound()
          }
          .subscribe { seriesInfo ->
            story.seriesInfo = seriesInfo
            view.onStoryReady(story)
          }
      )
    }
  }

  /**
   * Progress is recomputed after the pop, so it counts this section. For example, with 10 sections
   * the first pop leaves 9 and records 1 line and 0.1 progress.
   */
  override fun getNextStorySection(): StorySectionModel? =
    when {
      storySectionsQueue.isNotEmpty() -> storySectionsQueue.pop().also {
        updateGlobalUserReadingProgress()
        hasPopped = true
      }
      else -> null
    }

  override fun getPreviouslyReadSections(): List<StorySectionModel> =
    when {
      // Restores a session by popping as many sections as the user had already revealed, each pop
      // rewriting progress again. Calling it mid-read pops further sections.
      globalCurrentUser?.linesRevealed?.get(currentStoryId).isNotNullAndMoreThanZero() -> {
        globalCurrentUser?.linesRevealed?.get(currentStoryId)?.let { getMultipleStorySections(it) } ?: emptyList()
      }
      else -> emptyList()
    }

  /**
   * Peeks without removing, and returns -1 when nothing is left.
   */
  override fun getNextStorySectionReadTime(): Long = storySectionsQueue.peek()?.let { calculateReadTime(it.text) } ?: -1L

  override fun getLastSectionReadTime(): Long = lastSectionReadTime

  override fun hasNextStorySection(): Boolean = storySectionsQueue.isNotEmpty()

  override fun addStrikeToStory(story: FeedStoryModel) {
    // The host's own reads never produce strikes.
    if (story.hostId == globalCurrentUser?.uid) return
    val seriesId: String? = story.series.takeIf(String::isNotBlank)
    val (currentLine, currentProgress) = getStoryProgress()
    // The two flags are true only on the first revealed line and on full completion, and null
    // otherwise. A one-section story sets both.
    KBus.post(StoryStrikeEvent(story.id, seriesId, true.takeIf { currentLine == 1 }, true.takeIf { currentProgress == 1.0 }))
    strikesCountInThisLecture++
  }

  /**
   * With order [a, b, c], story b yields c. Story c makes attempt catch the out-of-range index and
   * yield null, and a story missing from order also yields null.
   */
  override fun getNextEpisodeIfSeries(story: FeedStoryModel): String? =
    when {
      !story.isSeries() -> null
      story.seriesInfo == null -> null
      else -> story.seriesInfo!!.let { info ->
        info.order.indexOf(story.id)
          .takeIf { idx -> idx >= 0 }
          ?.let { idx ->
            attempt { info.order[idx + 1] }.value
          }
      }
    }

  /**
   * Skips saving when nothing has been revealed, which also covers an unloaded story whose
   * fraction is NaN. With no signed-in user the chain completes without saving.
   */
  override fun saveStoryProgress() {
    val (currentProgress, currentLineProgress) = getStoryProgress()
    if (currentProgress != 0 && currentLineProgress != 0.0) {
      InteractorParams.create().apply {
        putString("story.id", currentStoryId)
        putInt("lines.revealed", getStoryProgress().first)
        putObject("story.progress", currentLineProgress)
      }.let { params ->
        addDisposableToComposition(
          currentUserInteractor.build(InteractorParams.EMPTY)
            .observeOn(Schedulers.io())
            .flatMapCompletable { (_, user) ->
              user?.let {
                Timber.treeCount().takeIf { it > 0 }?.let {
                  Timber.d("Saving story progress for story $currentStoryId on user ${user.uid}")
                }
                // The user id is added to the already-built params only once the user is known.
                params.also { it.putString("user.id", user.uid) }.let { saveStoryProgressInteractor.build(it) }
              } ?: Completable.complete()
            }
            .fromIoToMainThread()
            .doOnError { e ->
              Timber.treeCount().takeIf { it > 0 }?.let { Timber.e(e, "Error in StoryReaderPresenter::saveStoryProgress") }
            }
            .subscribe()
        )
      }
    }
  }

  /**
   * Fires only for a signed-in user. On reaching the first line or the end, it copies the story to
   * the reading list or moves it to the read list. Otherwise it refreshes the last read time when
   * earlier progress exceeds one line and exactly one strike happened.
   */
  override fun rearrangeUserFeed() {
    globalCurrentUser
    .takeIf { it != null }
    ?.let {
      val (currentProgress, currentStoryProgress) = getStoryProgress()
      // This reads the global map, which every pop rewrites, so it reflects this session's
      // progress too.
      val hasReadFarther = globalCurrentUser?.linesRevealed?.get(currentStoryId)?.let { it > 1 }
      when {
        currentProgress == 1 || currentStoryProgress == 1.0 -> InteractorParams.create().apply {
          putString("story.id", currentStoryId)
          putString("user.id", globalCurrentUser?.uid)
        }.let { params ->
          val completable: Completable
          // A fraction below 1 here means the first-line case of a story with more than one
          // section.
          if (currentStoryProgress < 1) {
            Timber.treeCount().takeIf { it > 0 }?.let {
              Timber.d("Copying story $currentStoryId to reading table of user ${globalCurrentUser?.uid}")
            }
            completable = copyStoryToReadingInteractor.build(params)
          } else {
            Timber.treeCount().takeIf { it > 0 }?.let {
              Timber.d("Moving away story $currentStoryId to read table of user ${globalCurrentUser?.uid}")
            }
            completable = moveStoryToReadInteractor.build(params)
          }
          addDisposableToComposition(
            completable.fromIoToMainThread()
              .doOnError { e ->
                Timber.treeCount().takeIf { it > 0 }?.let { Timber.e(e, "Error in StoryReaderPresenter::rearrangeUserFeed") }
              }
              .subscribe()
          )
        }
        hasReadFarther == true && strikesCountInThisLecture == 1 -> {
          Timber.treeCount().takeIf { it > 0 }?.let { Timber.d("Updating last read time for story $currentStoryId") }
          addDisposableToComposition(
            InteractorParams.create().apply {
              putString("story.id", currentStoryId)
              putString("user.id", globalCurrentUser?.uid)
            }
              .let(updateLastReadTimeOfStoryInteractor::build).fromIoToMainThread().subscribe()
          )
        }
        else -> Unit
      }
    }
  }

  override fun requestStoriesSuggestions(story: FeedStoryModel) {
    // Series stories that open with video or still have a next episode never request suggestions.
    // Standalone stories and final episodes do.
    if (story.isSeries() && (story.showVideoFirst || getNextEpisodeIfSeries(story) != null)) {
      Timber.treeCount().takeIf { it > 0 }?.let { Timber.d("Skipping unnecessary suggestions request...") }
      return
    }
    // Sends the global user's whole progress map along with the story and its series info.
    val requestModel = SuggestionsRequestApiModel(story, globalCurrentUser?.storiesProgress, story.seriesInfo)
    addDisposableToComposition(
      ApiClient.getStoriesSuggestions(requestModel)
        .fromIoToMainThread()
        .doOnError { e ->
          Timber.treeCount().takeIf { it > 0 }?.let { Timber.e(e, "Error in StoryReaderPresenter::requestStoriesSuggestions") }
        }
        .subscribe { response ->
          storiesSuggestions = response
          Timber.treeCount().takeIf { it > 0 }?.let { Timber.d("Got suggestions for story ${story.id}") }
        }
    )
  }

  /**
   * Stays null until a request succeeds, and also whenever the request was skipped.
   */
  override fun getStoriesSuggestions(): SuggestionsResponseApiModel? = storiesSuggestions

  override fun startObservingCommentsCount(storyId: String?) {
    // Does nothing when already observing or when no id is given and no story is loaded. An
    // explicit storyId overrides currentStoryId.
    if (isObservingCommentsCount || (storyId == null && currentStoryId.isBlank())) return
    InteractorParams.create().apply {
      putString("story.id", storyId ?: currentStoryId)
    }
      .let { params ->
        observeCommentsCountInteractor.build(params)
          .fromIoToMainThread()
          .doOnSubscribe {
            // The flag is raised on subscribe rather than before building, and it drops on cancel
            // or error so a later call can restart.
            isObservingCommentsCount = true
            Timber.treeCount().takeIf { it > 0 }?.let { Timber.d("Started observing comments count on ${storyId ?: currentStoryId}") }
          }
          .doOnCancel {
            isObservingCommentsCount = false
            Timber.treeCount().takeIf { it > 0 }?.let { Timber.d("Stopped observing comments count on ${storyId ?: currentStoryId}") }
          }
          .doOnError { e ->
            isObservingCommentsCount = false
            Timber.treeCount().takeIf { it > 0 }?.let { Timber.e(e, "Error in StoryReaderPresenter::startObservingCommentsCount") }
          }
          .subscribe { setOfStoryIdToTotalComments ->
            view.onStoryReceivedComment(setOfStoryIdToTotalComments.second)
          }
      }.also { addDisposableToComposition(it, STORY_COMMENTS_OBSERVER_TAG) }
  }

  override fun stopObservingCommentsCount() {
    if (isObservingCommentsCount) {
      disposeSingleSubscription(STORY_COMMENTS_OBSERVER_TAG)
    }
  }

  override fun saveLatestSeriesReadStory(story: FeedStoryModel) {
    val (currentProgress, currentStoryProgress) = getStoryProgress()
    // Skips the save when nothing has been read. It stores the passed story's id rather than
    // currentStoryId.
    if (currentProgress == 0 || currentStoryProgress == 0.0) return
    InteractorParams.create().apply {
      putString("story.id", story.id)
      putString("series.id", story.series)
    }.let { params ->
      addDisposableToComposition(
        saveLatestReadSeriesStoryInteractor.build(params)
          .fromIoToMainThread()
          .doOnError { e ->
            Timber.treeCount().takeIf { it > 0 }?.let {
              Timber.e(e, "Error in StoryReaderPresenter::saveLatestSeriesReadStory")
            }
          }
          .subscribe()
      )
    }
  }

  override fun likeStory(story: FeedStoryModel, isLike: Boolean) {
    addDisposableToComposition(
      (if (isLike) ApiClient.likeStory(story) else ApiClient.unlikeStory(story))
        .fromIoToMainThread()
        .doOnError { e ->
          if (e is HttpException && e.code() == 401) {
            // On a parseable 401 the view is reverted to the opposite vote with the current
            // likesCount, and ResetVoteEvent tells other listeners to revert as well. An
            // unparseable 401 changes nothing.
            ApiErrorResponseParser.parseNotEnoughBlazeException(e)?.let { response ->
              view.onStoryReceivedLike(story.likesCount, !isLike)
              view.onBlazeNeededToLike(story.id, response.actualPoints, response.neededPoints)
              KBus.post(ResetVoteEvent(story.id, !isLike))
            }
          } else {
            Timber.treeCount().takeIf { it > 0 }?.let { Timber.e(e, "Error in StoryWatcherPresenter::likeStory") }
          }
        }
        .subscribe {
          view.onStoryReceivedLike(story.likesCount, isLike)
        }
    )
  }

  override fun storyHasFinishedLoading(): Boolean = hasFinishedLoading

  /**
   * Having no current user counts as anonymous.
   */
  override fun isUserAnonymous(): Boolean = globalCurrentUser?.isAnonymous ?: true

  override fun getStorylTotalLinesCount(): Int = originalStorySize

  /**
   * Subscriptions are disposed before the base detach.
   */
  override fun detachView(retainInstance: Boolean) {
    disposeSubscriptions()
    super.detachView(retainInstance)
  }

  /**
   * Returns revealed sections and their fraction of the original size. For example, 10 sections
   * with 4 left gives (6, 0.6), and a size of 0 gives (0, NaN).
   */
  private fun getStoryProgress(): Pair<Int, Double> = (originalStorySize - storySectionsQueue.size).let {
    it to (it * 1.0) / (originalStorySize)
  }

  private fun getMultipleStorySections(amount: Int): List<StorySectionModel> = mutableListOf<StorySectionModel>().apply {
    val availableLines = storySectionsQueue.size
    // Popping is capped at what remains. Each pop goes through getNextStorySection, so progress
    // and hasPopped update per section.
    val linesToSkip = if (amount > availableLines) availableLines else amount
    repeat(linesToSkip) {
      getNextStorySection()?.let { line -> this.add(line) }
    }
  }

  private fun updateGlobalUserReadingProgress() {
    val (totalBlocks, totalProgress) = getStoryProgress()
    // This is a no-op when there is no user or its maps are null.
    globalCurrentUser?.linesRevealed?.put(currentStoryId, totalBlocks)
    globalCurrentUser?.storiesProgress?.put(currentStoryId, totalProgress)
  }

  private fun allocateLastSectionReadTime() {
    val readTime = storySectionsQueue.peekLast()?.let { calculateReadTime(it.text) } ?: -1L
    lastSectionReadTime = when {
      // Clamps into 3000..6000 ms. An empty queue's -1 becomes 3000, and an 8-word section (about
      // 2526 ms) also becomes 3000.
      readTime < 3000L -> 3000L
      readTime > 6000L -> 6000L
      else -> readTime
    }
  }

  private fun calculateReadTime(sectionText: String): Long =
    when {
      // Converts words at 190 per minute into milliseconds. For example, 38 words give 0.2 min,
      // which is 12000 ms, while 3 or fewer words give 1500 ms.
      sectionText.countWords() > 3 -> {
        (((sectionText.countWords() / AVG_WORD_PER_MINUTE_READ) * 60) * 1000).roundToLong()
      }
      else -> MIN_ALLOWED_READING_TIME_MS
    }

  companion object {
    /**
     * Stored as a Double so the word count divides into a fractional minute count.
     */
    private const val AVG_WORD_PER_MINUTE_READ = 190.toDouble()
    private const val MIN_ALLOWED_READING_TIME_MS = 1500L
    private const val STORY_COMMENTS_OBSERVER_TAG = "story.comments.count.observer"
  }
}
