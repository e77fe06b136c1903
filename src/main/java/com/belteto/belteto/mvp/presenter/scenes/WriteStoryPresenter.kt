/*
 * Drives the story-writing screen: each view request becomes an interactor or remote API call, is
 * subscribed through fromIoToMainThread, and reports back through WriteStoryContract.View
 * callbacks. The shared state is currentlyDisplayedSections. getStorySections prepends sections
 * not yet shown, the realtime section observer replaces the list, and the position-based methods
 * index into it, so it must match the order the view shows. Boolean flags stop duplicate
 * observers, track the thumbnail upload and remember whether the user was marked as writing. Every
 * subscription joins the base presenter's composition, some under string tags so a single one can
 * be disposed, and detachView disposes them all. For published stories, title, description and
 * thumbnail changes also go to the remote update endpoint.
 */
package com.belteto.belteto.mvp.presenter.scenes

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import androidx.core.content.ContextCompat
import com.amazonaws.mobileconnectors.s3.transferutility.TransferState
import com.bixlabs.bkotlin.EMPTY
import com.bixlabs.bkotlin.attempt
import com.miguelbcr.ui.rx_paparazzo2.entities.FileData
import com.miguelbcr.ui.rx_paparazzo2.entities.Response
import com.belteto.belteto.R
import com.belteto.belteto.common.extensions.bindToPresenter
import com.belteto.belteto.common.extensions.fromIoToMainThread
import com.belteto.belteto.common.rx.Optional
import com.belteto.belteto.common.utils.StoryHelper
import com.belteto.belteto.domain.mappers.FeedStoryToWriteStoryMapper
import com.belteto.belteto.domain.models.feed.FeedStoryModel
import com.belteto.belteto.domain.models.feed.isCurrentUserHost
import com.belteto.belteto.domain.models.feed.isPublished
import com.belteto.belteto.domain.models.story.StorySectionModel
import com.belteto.belteto.global.globalCurrentUser
import com.belteto.belteto.mvp.model.interactors.base.InteractorParams
import com.belteto.belteto.mvp.model.interactors.comments.ObserveCommentsCountInteractor
import com.belteto.belteto.mvp.model.interactors.profile.AddWritingStoryInteractor
import com.belteto.belteto.mvp.model.interactors.story.GetStorySectionsInteractor
import com.belteto.belteto.mvp.model.interactors.story.ObserveForNewStorySectionsInteractor
import com.belteto.belteto.mvp.model.interactors.story.ObserveStoryInteractor
import com.belteto.belteto.mvp.model.interactors.story.UpdateStoryDescriptionInteractor
import com.belteto.belteto.mvp.model.interactors.story.UpdateStoryThumbnailInteractor
import com.belteto.belteto.mvp.model.interactors.story.UpdateStoryTitleInteractor
import com.belteto.belteto.mvp.model.interactors.write.AddWritingStoryToWritersInteractor
import com.belteto.belteto.mvp.model.interactors.write.CancelUploadStoryThumbnailInteractor
import com.belteto.belteto.mvp.model.interactors.write.CreateStoryInteractor
import com.belteto.belteto.mvp.model.interactors.write.DeleteStorySectionInteractor
import com.belteto.belteto.mvp.model.interactors.write.ObserveWhoIsWritingInteractor
import com.belteto.belteto.mvp.model.interactors.write.SetStoryNeedsCacheUpdateInteractor
import com.belteto.belteto.mvp.model.interactors.write.SetUserAsNotWritingInteractor
import com.belteto.belteto.mvp.model.interactors.write.SetUserAsWritingInteractor
import com.belteto.belteto.mvp.model.interactors.write.UpdateStoryOrderInteractor
import com.belteto.belteto.mvp.model.interactors.write.UpdateStoryPriceInteractor
import com.belteto.belteto.mvp.model.interactors.write.UploadThumbnailInteractor
import com.belteto.belteto.mvp.presenter.base.BaseMvpRxPresenter
import com.belteto.belteto.mvp.view.scenes.WriteStoryContract
import com.belteto.belteto.remote.ApiClient
import com.belteto.belteto.remote.models.StoryPublishRequestApiModel
import com.belteto.belteto.remote.models.UpdateStoryDataModel
import com.belteto.belteto.remote.models.UpdateStoryRequestApiModel
import com.belteto.belteto.remote.publishStory
import com.belteto.belteto.remote.updateStoryDetails
import com.yalantis.ucrop.UCrop
import durdinapps.rxfirebase2.RxFirebaseChildEvent
import io.reactivex.Maybe
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.UUID
import java.util.concurrent.CopyOnWriteArrayList
import org.kodein.di.generic.instance
import timber.log.Timber

/**
 * Holds no story of its own: every method receives the FeedStoryModel or story id from the view,
 * and only sections, writing users, flags and the upload task id are kept between calls.
 */
class WriteStoryPresenter : BaseMvpRxPresenter<WriteStoryContract.View>(), WriteStoryContract.Presenter {

    /**
     * The application context from Kodein is used for the crop colours and the private image
     * directory, so no Activity reference is held by the presenter.
     */
    private val applicationContext by instance<Context>()

    /**
     * Every interactor is resolved lazily from Kodein and is driven by string keys in
     * InteractorParams, so the keys put below must match the ones each interactor reads.
     */
    private val uploadThumbnailInteractor: UploadThumbnailInteractor by instance()
    private val cancelUploadStoryThumbnailInteractor: CancelUploadStoryThumbnailInteractor by instance()
    private val updateStoryThumbnailInteractor: UpdateStoryThumbnailInteractor by instance()
    private val updateStoryTitleInteractor: UpdateStoryTitleInteractor by instance()
    private val updateStoryDescriptionInteractor: UpdateStoryDescriptionInteractor by instance()
    private val observeForNewStorySectionsInteractor: ObserveForNewStorySectionsInteractor by instance()
    private val getStorySectionsInteractor: GetStorySectionsInteractor by instance()
    private val observeStoryInteractor: ObserveStoryInteractor by instance()
    private val deleteStorySectionInteractor: DeleteStorySectionInteractor by instance()
    private val observeCommentsCountInteractor: ObserveCommentsCountInteractor by instance()
    private val createStoryInteractor: CreateStoryInteractor by instance()
    private val addWritingStoryInteractor: AddWritingStoryInteractor by instance()
    private val addWritingStoryToWritersInteractor: AddWritingStoryToWritersInteractor by instance()
    private val observeWhoIsWritingInteractor: ObserveWhoIsWritingInteractor by instance()
    private val setUserAsWritingInteractor: SetUserAsWritingInteractor by instance()
    private val setUserAsNotWritingInteractor: SetUserAsNotWritingInteractor by instance()
    private val setStoryNeedsCacheUpdateInteractor: SetStoryNeedsCacheUpdateInteractor by instance()
    private val updateStoryOrderInteractor: UpdateStoryOrderInteractor by instance()
    private val updateStoryPriceInteractor: UpdateStoryPriceInteractor by instance()

    /**
     * Sections in the order the view shows them. deleteStorySection(position),
     * isUserAllowedToDeleteSection and getSection(position) index into it directly. The
     * copy-on-write list lets the filter in getStorySections read it on a computation thread while
     * subscribers replace or extend it.
     */
    private val currentlyDisplayedSections: CopyOnWriteArrayList<StorySectionModel> = CopyOnWriteArrayList()
    /**
     * Usernames of other users writing in the story. The current user is never added, addIfAbsent
     * keeps each name once, and the view gets this live list rather than a copy.
     */
    private val currentlyWritingUsers: CopyOnWriteArrayList<String> = CopyOnWriteArrayList()
    /**
     * Set when uploadThumbnail starts. Cleared by upload error, upload completion or a successful
     * cancel, and read by isUploadingStoryThumbnail.
     */
    private var isThumbnailUploadInProgress = false
    /**
     * Set in doOnSubscribe and cleared in doOnCancel or doOnError, so a second start is ignored
     * while a comments subscription is live and a stop without a start does nothing.
     */
    private var isObservingCommentsCount = false
    /**
     * Same lifecycle as isObservingCommentsCount, guarding the who-is-writing subscription.
     */
    private var isObservingWhoIsWriting = false
    /**
     * True from the moment setUserAsWriting subscribes; setUserAsNotWriting only sends its request
     * while this is true and clears it when that request emits.
     */
    private var isUserWritingLine = false

    /**
     * Lazy because it needs the injected applicationContext, which is only read when the first
     * photo is picked. The crop is fixed to a 16:9 aspect, JPEG at quality 100, with a 2000
     * maximum bitmap size.
     */
    private val cropOptions: UCrop.Options by lazy {
        UCrop.Options().also {
            it.setCircleDimmedLayer(false)
            it.setShowCropFrame(true)
            it.setCompressionFormat(Bitmap.CompressFormat.JPEG)
            it.setCompressionQuality(100)
            it.setMaxBitmapSize(2000)
            it.withAspectRatio(16f, 9f)
            it.setAllowedGestures(1, 2, 3)
            it.setToolbarColor(ContextCompat.getColor(applicationContext, R.color.ebony_lighter))
            it.setStatusBarColor(ContextCompat.getColor(applicationContext, R.color.ebony))
        }
    }

    /**
     * Sends one changed field of a published story to the remote update endpoint. Errors are only
     * logged, and the view gets no callback either way. Example: TITLE with "Night train" builds a
     * model whose title is "Night train" and whose other fields are not set here, wrapped with the
     * story id.
     */
    private fun updatePublishedStoryDetail(storyId: String, updateType: PublishedStoryUpdateType, value: String) {

        // Empty or whitespace-only values are never sent, e.g. a title of "  " returns here, while
        // updateStoryTitle still passes that title to its interactor.
        if (value.isBlank()) {
            return
        }

        val story = UpdateStoryDataModel()

        // Exhaustive over the enum, so exactly one of the three fields is assigned per call.
        when (updateType) {
            PublishedStoryUpdateType.TITLE -> story.title = value
            PublishedStoryUpdateType.DESCRIPTION -> story.description = value
            PublishedStoryUpdateType.THUMBNAIL -> story.storyImage = value
        }

        if (story.title == null && story.description == null && story.storyImage == null) {
            return
        }

        val requestApiModel = UpdateStoryRequestApiModel(storyId, story)

        // Fire-and-forget. Adding the disposable to the composition means detachView cancels the
        // request if it has not finished.
        val subscription = ApiClient.updateStoryDetails(requestApiModel)
                .fromIoToMainThread()
                .doOnError { if (Timber.treeCount() > 0) Timber.e(it, "Error in WriteStoryPresenter::updatePublishedStoryDetail") }
                .subscribe()

        addDisposableToComposition(subscription)
    }

    /**
     * Opens the gallery through the view's RxPaparazzo with the shared crop options, and
     * thumbnailConsumer handles the result. Without an attached view, the error goes to the global
     * handler instead.
     */
    override fun getPhotoFromGallery() {
        if (isViewAttached) {

            val subscription = view.getRxPaparazzo().crop(cropOptions)
                    .usingGallery()
                    .fromIoToMainThread()
                    .doOnError { if (Timber.treeCount() > 0) Timber.e(it, "Error in WriteStoryPresenter::getPhotoFromGallery") }
                    .subscribe(thumbnailConsumer)

            addDisposableToComposition(subscription)

        } else {
            globalErrorHandler.postError("There has been an error obtaining photos from your gallery. Please try again.")
        }
    }

    /**
     * Same flow as getPhotoFromGallery with the camera as source. This chain is additionally bound
     * to the presenter through bindToPresenter before subscribing.
     */
    override fun getPhotoFromCamera() {
        if (isViewAttached) {

            val subscription = view.getRxPaparazzo().crop(cropOptions)
                    .usingCamera()
                    .fromIoToMainThread()
                    .bindToPresenter(this)
                    .doOnError { if (Timber.treeCount() > 0) Timber.e(it, "Error in WriteStoryPresenter::getPhotoFromCamera") }
                    .subscribe(thumbnailConsumer)

            addDisposableToComposition(subscription)

        } else {
            globalErrorHandler.postError("There has been an error obtaining access to your camera. Please try again.")
        }
    }

    /**
     * Shared result handler for both picking methods, assigned at construction so it exists before
     * either can subscribe. Result codes other than those handled here are ignored.
     */
    private val thumbnailConsumer = Consumer<Response<Activity, FileData>> {
        when (it.resultCode()) {
            // On success the cropped file is only shown in the view; uploading waits until the
            // view calls uploadThumbnail.
            Activity.RESULT_OK -> view.loadPhotoFromFileIntoView(it.data().file)
            // 2 and 3: permission was denied
            2 -> view.showPermissionDeniedMessage(false)
            3 -> view.showPermissionDeniedMessage(true)
        }
    }

    /**
     * Re-encodes the chosen image and uploads it. The upload interactor emits Triples of task id,
     * TransferState and path. Only a COMPLETED emission triggers updateStoryThumbnailInteractor,
     * and its result reaches the view as the thumbnail URL. Other states pass through as a pair
     * with an empty string and are ignored. The subscription is tagged "upload.story.thumbnail" so
     * cancelPhotoUpload can dispose it alone.
     */
    override fun uploadThumbnail(story: FeedStoryModel, writersIds: List<String>, photoUri: Uri) {
        // ARGB_8888 decodes four bytes per pixel before the image is compressed again below.
        val bmOptions = BitmapFactory.Options().apply {
            inPreferredConfig = Bitmap.Config.ARGB_8888
        }
        val bitmap = BitmapFactory.decodeFile(photoUri.path, bmOptions)

        val contextWrapper = ContextWrapper(applicationContext)
        val directory: File = contextWrapper.getDir("Images", Context.MODE_PRIVATE)
        // A random UUID name gives each upload its own file in the app-private "Images" directory,
        // so earlier copies are never overwritten.
        val file = File(directory, "${UUID.randomUUID()}.jpg")
        try {
            val out = FileOutputStream(file)
            // Re-encodes as JPEG at quality 90, below the quality 100 used by the crop step.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out)
            out.flush()
            out.close()
        } catch (e: IOException) {
            e.printStackTrace()
        }

        // Uri.parse on a plain absolute path gives a Uri without a scheme whose path is that
        // absolute path, which is what the upload interactor receives under "file.path".
        val uri = Uri.parse(file.absolutePath)

        val params = InteractorParams.create().apply {
            putObject("file.path", uri)
        }
        // Set before the chain is built, so isUploadingStoryThumbnail already returns true while
        // the first emission is pending.
        isThumbnailUploadInProgress = true

        val subscription = uploadThumbnailInteractor.build(params)
                .flatMapMaybe {

                    val threadId = it.first
                    val transferState = it.second
                    val filePath = it.third

                    // Updated on every emission so cancelPhotoUpload always sends the latest known
                    // transfer id.
                    thumbnailUploadTaskId = threadId

                    // Example: an IN_PROGRESS emission becomes Pair(IN_PROGRESS, "") and is
                    // dropped by the subscriber below. A COMPLETED emission with path p passes the
                    // story, current user id, p and the writer ids to the thumbnail update.
                    if (transferState == TransferState.COMPLETED) {
                        val updateImageUrlParams = InteractorParams.create().apply {
                            putObject("story.object", story)
                            putString("user.id", globalCurrentUser?.uid)
                            putString("story.thumbnail.url", filePath)
                            putObject("story.writers", writersIds)
                        }

                        // Pairs the state with the value the thumbnail interactor emits, which the
                        // subscriber hands to the view as the image URL.
                        return@flatMapMaybe updateStoryThumbnailInteractor.build(updateImageUrlParams)
                                .map { Pair(transferState, it) }
                                .fromIoToMainThread()
                    } else {
                        // Keeps the stream type the same as the COMPLETED branch, so non-final
                        // states flow through without a store update.
                        return@flatMapMaybe Maybe.just(String.EMPTY())
                                .map { Pair(transferState, it) }
                                .fromIoToMainThread()
                    }
                }
                .doOnError({
                    // Any error ends the whole upload chain: the view is told and the progress
                    // flag is reset so a new upload can be reported.
                    if (Timber.treeCount() > 0) Timber.e(it, "Error at WriteStoryPresenter::uploadPhoto")
                    view.onUploadThumbnailError()
                    isThumbnailUploadInProgress = false
                })
                .doOnComplete {
                    if (Timber.treeCount() > 0) Timber.d("Updated user profile picture succesfully")
                    // Completion also clears the flag, so isUploadingStoryThumbnail returns false
                    // once the upload stream ends.
                    isThumbnailUploadInProgress = false
                }
                .fromIoToMainThread()
                .subscribe {

                    val transferState = it.first
                    val imageUrl = it.second

                    // Only the pair from the COMPLETED branch reaches the view. Published stories
                    // also push the URL to the remote endpoint, which skips it if it is blank.
                    if (transferState == TransferState.COMPLETED) {
                        view.onUploadThumbnailCompleted(imageUrl)
                        if(story.isPublished()) {
                            updatePublishedStoryDetail(story.id, PublishedStoryUpdateType.THUMBNAIL, imageUrl)
                        }
                    }
                }

        // The tag lets cancelPhotoUpload dispose only this subscription while the section and
        // story observers keep running.
        addDisposableToComposition(subscription, "upload.story.thumbnail", true)
    }

    /**
     * A published story sends the title to the remote endpoint first, and then every story,
     * published or not, goes through the title interactor with the keys of story.writers as the
     * writer ids.
     */
    override fun updateStoryTitle(story: FeedStoryModel, title: String) {

        if (story.isPublished()) {
            updatePublishedStoryDetail(story.id, PublishedStoryUpdateType.TITLE, title)
        }

        val params = InteractorParams.create().apply {
            putString("user.id", globalCurrentUser?.uid)
            putString("story.title", title)
            putObject("story.object", story)
            putObject("story.writers", story.writers.keys.toList())
        }

        val subscription = updateStoryTitleInteractor.build(params)
                .fromIoToMainThread()
                .doOnError { if (Timber.treeCount() > 0) Timber.e(it, "Error in WriteStoryPresenter::updateStoryTitle") }
                .subscribe()

        addDisposableToComposition(subscription)
    }

    /**
     * Mirrors updateStoryTitle for the description: remote update only for published stories, and
     * the description interactor is always called.
     */
    override fun updateStoryDescription(story: FeedStoryModel, description: String) {

        if (story.isPublished()) {
            updatePublishedStoryDetail(story.id, PublishedStoryUpdateType.DESCRIPTION, description)
        }

        val params = InteractorParams.create().apply {
            putString("user.id", globalCurrentUser?.uid)
            putString("story.description", description)
            putObject("story.object", story)
            putObject("story.writers", story.writers.keys.toList())
        }

        val subscription = updateStoryDescriptionInteractor.build(params)
                .fromIoToMainThread()
                .doOnError { if (Timber.treeCount() > 0) Timber.e(it, "Error in WriteStoryPresenter::updateStoryDescription") }
                .subscribe()

        addDisposableToComposition(subscription)
    }

    /**
     * Unlike title and description, price has no published-story branch and passes no writer ids,
     * only the story, user id and price.
     */
    override fun updateStoryPrice(story: FeedStoryModel, price: Long) {
        val params = InteractorParams.create().apply {
            putObject("story.object", story)
            putString("user.id", globalCurrentUser?.uid)
            putLong("story.price", price)
        }

        val subscription = updateStoryPriceInteractor.build(params)
                .fromIoToMainThread()
                .doOnError { if (Timber.treeCount() > 0) Timber.e(it, "Error in WriteStoryPresenter::updateStoryPrice") }
                .subscribe()

        addDisposableToComposition(subscription)
    }

    /**
     * The tagged upload subscription is disposed first, so its later emissions, completion and
     * error handler no longer run. The interactor is then asked to cancel the last known transfer
     * id, which is -1 if no emission arrived yet.
     */
    override fun cancelPhotoUpload() {
        disposeSingleSubscription("upload.story.thumbnail")

        val params = InteractorParams.create().apply {
            putInt("aws.upload.id", thumbnailUploadTaskId)
        }

        val subscription = cancelUploadStoryThumbnailInteractor.build(params)
                .fromIoToMainThread()
                .doOnError { if (Timber.treeCount() > 0) Timber.e(it, "Error in WriteStoryPresenter::cancelPhotoUpload") }
                .doFinally {
                    // Runs after success or error, so the next upload never reuses a stale
                    // transfer id.
                    thumbnailUploadTaskId = -1
                }
                .subscribe {
                    // The progress flag is cleared only here, when the cancel interactor emits;
                    // its doOnError branch leaves the flag unchanged.
                    isThumbnailUploadInProgress = false
                    view.onUploadThumbnailCanceled()
                }

        addDisposableToComposition(subscription)
    }

    override fun isUploadingStoryThumbnail(): Boolean {
        return isThumbnailUploadInProgress
    }

    /**
     * One-shot load of the story's sections. On a computation thread the result is cut down to
     * sections whose id is not already displayed, and those are put at the front of the list.
     * Example: displayed [C], loaded [A, B, C], so new sections are [A, B] and the list becomes
     * [A, B, C].
     */
    override fun getStorySections(story: FeedStoryModel, newlyCreatedStory: Boolean) {
        val params = InteractorParams.create().apply {
            putObject("story.object", story)
        }

        val subscription = getStorySectionsInteractor.build(params)
                .observeOn(Schedulers.computation())
                .map { storySections ->
                    storySections.filter {
                        currentlyDisplayedSections.none { displayedSection ->
                            displayedSection.id == it.id
                        }
                    }
                }
                .fromIoToMainThread()
                .doOnError { if (Timber.treeCount() > 0) Timber.e(it, "Error in WriteStoryPresenter::getStorySections") }
                .subscribe { newSections ->
                    if (newSections.isNotEmpty()) {
                        // The view receives the whole updated list, and the flag is true unless
                        // the story was just created.
                        currentlyDisplayedSections.addAll(0, newSections)
                        view.onStorySectionsLoaded(currentlyDisplayedSections, newlyCreatedStory.not())
                    } else {
                        // With nothing new the view gets an empty list, not the current one, with
                        // the same flag.
                        view.onStorySectionsLoaded(emptyList(), newlyCreatedStory.not())
                    }
                }

        addDisposableToComposition(subscription)
    }

    /**
     * Realtime section updates. Each non-null emission replaces the whole list with the delivered
     * sections, so anything prepended by getStorySections is dropped unless the emission contains
     * it.
     */
    override fun startRealTimeStorySectionsObservation(story: FeedStoryModel, skipFirstValue: Boolean) {
        val params = InteractorParams.create().apply {
            putObject("story.object", story)
        }

        // With skipFirstValue the first emission is dropped, and only later changes reach the
        // view.
        val interactorFlow = observeForNewStorySectionsInteractor.build(params)
                .skip(if (skipFirstValue) 1 else 0)

        val subscription = interactorFlow
                .fromIoToMainThread()
                .doOnError { if (Timber.treeCount() > 0) Timber.e(it, "Error in WriteStoryPresenter::startRealTimeStorySectionsObservation") }
                .subscribe { newSections ->
                    if (newSections != null) {
                        currentlyDisplayedSections.clear()
                        currentlyDisplayedSections.addAll(newSections)
                        view.onStorySectionsLoaded(currentlyDisplayedSections, false)
                    }
                }

        // The tag lets stopRealTimeStorySectionsObservation dispose this stream without touching
        // the others.
        addDisposableToComposition(subscription, STORY_SECTIONS_OBSERVER)
    }

    override fun stopRealTimeStorySectionsObservation() {
        disposeSingleSubscription(STORY_SECTIONS_OBSERVER)
    }

    /**
     * Forwards every change of the story to the view. An Optional.None emission is passed on as
     * null, so the view must accept a missing story.
     */
    override fun startRealTimeStoryObservation(storyId: String) {
        val params = InteractorParams.create().apply {
            putObject("story.id", storyId)
        }

        // Tagged STORY_OBSERVER below, so stopRealTimeStoryObservation can end it independently.
        val subscription = observeStoryInteractor.build(params)
                .fromIoToMainThread()
                .doOnError { if (Timber.treeCount() > 0) Timber.e(it, "Error in WriteStoryPresenter::startRealTimeStoryObservation") }
                .subscribe {
                    when (it) {
                        is Optional.Some -> {
                            view.onStoryUpdated(it.element)
                        }
                        is Optional.None -> {
                            view.onStoryUpdated(null)
                        }
                    }
                }

        addDisposableToComposition(subscription, STORY_OBSERVER)
    }

    override fun stopRealTimeStoryObservation() {
        disposeSingleSubscription(STORY_OBSERVER)
    }

    /**
     * Starts at most one comments-count subscription at a time and passes the second element of
     * each emitted pair to the view.
     */
    override fun startObservingCommentsCount(storyId: String) {
        if (!isObservingCommentsCount) {
            val params = InteractorParams.create().apply {
                putString("story.id", storyId)
            }

            val subscription = observeCommentsCountInteractor.build(params)
                    .fromIoToMainThread()
                    .doOnSubscribe {
                        isObservingCommentsCount = true
                        if (Timber.treeCount() > 0) Timber.d("Started observing comments count on $storyId")
                    }
                    .doOnCancel {
                        // Disposing the subscription through stopObservingCommentsCount ends up
                        // here, which resets the flag so observation can start again.
                        isObservingCommentsCount = false
                        if (Timber.treeCount() > 0) Timber.d("Stopped observing comments count on $storyId")
                    }
                    .doOnError {
                        isObservingCommentsCount = false
                        if (Timber.treeCount() > 0) Timber.e(it, "Error in WriteStoryPesenter::startObservingCommentsCount")
                    }
                    .subscribe {
                        view.onStoryReceivedComment(it.second)
                    }

            addDisposableToComposition(subscription, STORY_COMMENTS_OBSERVER_TAG)
        }
    }

    /**
     * Only disposes when a subscription is known to be live; the flag is then reset by doOnCancel.
     */
    override fun stopObservingCommentsCount() {
        if (isObservingCommentsCount) {
            disposeSingleSubscription(STORY_COMMENTS_OBSERVER_TAG)
        }
    }

    /**
     * Keeps currentlyWritingUsers in sync with child events of the story's writing list, ignoring
     * the current user's own entry. The view is called only when the list actually changed.
     * Example: ADDED "ann", ADDED "ann", REMOVED "ann" calls the view twice, first with ["ann"]
     * and then with [].
     */
    override fun startObservingWhoIsWriting(storyId: String) {
        if (!isObservingWhoIsWriting) {
            val params = InteractorParams.create().apply {
                putString("story.id", storyId)
            }

            val subscription = observeWhoIsWritingInteractor.build(params)
                    .fromIoToMainThread()
                    .doOnSubscribe {
                        isObservingWhoIsWriting = true
                        if (Timber.treeCount() > 0) Timber.d("Started observing writing users on $storyId")
                    }
                    .doOnCancel {
                        isObservingWhoIsWriting = false
                        if (Timber.treeCount() > 0) Timber.d("Stopped observing writing users on $storyId")
                    }
                    .doOnError {
                        isObservingWhoIsWriting = false
                        if (Timber.treeCount() > 0) Timber.e(it, "Error in WriteStoryPesenter::startObservingWhoIsWriting")
                    }
                    .subscribe {

                        val username = it.value
                        val currentUserUsername = globalCurrentUser?.username

                        // When there is no current user the comparison is against null, so every
                        // named writer counts as someone else.
                        if (username != currentUserUsername) {

                            when (it.eventType) {
                                RxFirebaseChildEvent.EventType.ADDED -> {
                                    // addIfAbsent returns false for a name already present, so a
                                    // repeated ADDED event does not notify the view again.
                                    if (currentlyWritingUsers.addIfAbsent(username)) {
                                        view.onSomeoneWritingReceived(currentlyWritingUsers)
                                    }
                                }
                                RxFirebaseChildEvent.EventType.REMOVED -> {
                                    // remove returns false for a name not in the list, so a
                                    // REMOVED event for an unknown user is silent.
                                    if (currentlyWritingUsers.remove(it.value)) {
                                        view.onSomeoneWritingReceived(currentlyWritingUsers)
                                    }
                                }
                                else -> {}
                            }
                        }
                    }

            addDisposableToComposition(subscription, STORY_WHO_WRITES_OBSERVER_TAG)
        }
    }

    override fun stopObservingWhoIsWriting() {
        if (isObservingWhoIsWriting) {
            disposeSingleSubscription(STORY_WHO_WRITES_OBSERVER_TAG)
        }
    }

    /**
     * Marks the current user as writing in the story. The flag is set on subscribe, before the
     * request finishes and whether or not it succeeds.
     */
    override fun setUserAsWriting(storyId: String) {
        val params = InteractorParams.create().apply {
            putString("story.id", storyId)
        }

        val subscription = setUserAsWritingInteractor.build(params)
                .fromIoToMainThread()
                .doOnSubscribe {
                    isUserWritingLine = true
                }
                .doOnError { if (Timber.treeCount() > 0) Timber.e(it, "Error in WriteStoryPresenter::setUserAsWriting") }
                .subscribe()

        addDisposableToComposition(subscription)
    }

    /**
     * Does nothing unless setUserAsWriting ran since the last successful reset, which avoids
     * sending a not-writing request for a user never marked.
     */
    override fun setUserAsNotWriting(storyId: String) {
        if (isUserWritingLine) {
            val params = InteractorParams.create().apply {
                putString("story.id", storyId)
            }

            val subscription = setUserAsNotWritingInteractor.build(params)
                    .fromIoToMainThread()
                    .doOnError { if (Timber.treeCount() > 0) Timber.e(it, "Error in WriteStoryPresenter::setUserAsNotWriting") }
                    .subscribe {
                        // Cleared only when the request emits, so after an error a later call
                        // sends the request again.
                        isUserWritingLine = false
                    }

            addDisposableToComposition(subscription)
        }
    }

    /**
     * Maps the story into its locally stored write form and sends it with the story id to the
     * publish endpoint. A failure shows a message in the view, and success calls onStoryPublished.
     */
    override fun publishStory(story: FeedStoryModel) {
        val locallyStoredStory = FeedStoryToWriteStoryMapper().map(story)
        val requestModel = StoryPublishRequestApiModel(story.id, locallyStoredStory)
        val subscription = ApiClient.publishStory(requestModel)
                .fromIoToMainThread()
                .doOnError {
                    if (Timber.treeCount() > 0) Timber.e(it, "Error in WriteStoryPresenter::publishStory")
                    view.onError("We couldn't publish your story. Please check your internet connection and try again.")
                }
                .subscribe {
                    view.onStoryPublished()
                }

        addDisposableToComposition(subscription)
    }

    /**
     * Deletes by id in the backend only. currentlyDisplayedSections is not changed here, only
     * through getStorySections or the realtime observer.
     */
    override fun deleteStorySection(storyId: String, storySectionId: String) {
        val params = InteractorParams.create().apply {
            putString("story.id", storyId)
            putString("story.section.id", storySectionId)
        }

        val subscription = deleteStorySectionInteractor.build(params)
                .fromIoToMainThread()
                .doOnError { if (Timber.treeCount() > 0) Timber.e(it, "Error in WriteStoryPresenter::deleteStorySection") }
                .subscribe()

        addDisposableToComposition(subscription)
    }

    /**
     * Resolves the id from the displayed list, so position must be a valid index of
     * currentlyDisplayedSections or the list access throws.
     */
    override fun deleteStorySection(storyId: String, position: Int) {
        deleteStorySection(storyId, currentlyDisplayedSections[position].id)
    }

    /**
     * Creates the story, then adds it to the current user's writing stories. The completion of
     * that second step is turned back into the saved story, which the view receives. An error in
     * either step only logs and skips the view callback.
     */
    override fun createSoloStory(story: FeedStoryModel) {
        val params = InteractorParams.create().apply {
            putObject("story.object", story)
        }

        val subscription = createStoryInteractor.build(params)
                .observeOn(Schedulers.io())
                .flatMap { savedStory ->
                    val addWriterParams = InteractorParams.create().apply {
                        putString("user.id", globalCurrentUser?.uid)
                        putObject("story.object", savedStory)
                    }

                    // Uses savedStory, the story returned by creation, not the one passed in, so
                    // the writer record refers to the stored story.
                    return@flatMap addWritingStoryInteractor.build(addWriterParams).toSingle { savedStory }
                }
                .fromIoToMainThread()
                .doOnError { if (Timber.treeCount() > 0) Timber.e(it, "Error in WriteStoryPresenter::createSoloStory") }
                .subscribe {
                    view.onSoloStoryCreated(it)
                }

        addDisposableToComposition(subscription)
    }

    /**
     * Same two-step chain as createSoloStory, but the second step adds the saved story to every
     * writer listed in its writers map instead of only the current user.
     */
    override fun createGroupStory(story: FeedStoryModel) {
        val params = InteractorParams.create().apply {
            putObject("story.object", story)
        }

        val subscription = createStoryInteractor.build(params)
                .observeOn(Schedulers.io())
                .flatMap { savedStory ->
                    val addWritersParams = InteractorParams.create().apply {
                        putString("story.id", savedStory.id)
                        // The keys of the writers map are the writer ids, the same shape
                        // updateStoryTitle and updateStoryDescription pass.
                        putObject("story.writers", savedStory.writers.keys.toList())
                    }

                    return@flatMap addWritingStoryToWritersInteractor.build(addWritersParams).toSingle { savedStory }
                }
                .fromIoToMainThread()
                .doOnError { if (Timber.treeCount() > 0) Timber.e(it, "Error in WriteStoryPresenter::createGroupStory") }
                .subscribe {
                    view.onGroupStoryCreated(it)
                }

        addDisposableToComposition(subscription)
    }

    /**
     * Published stories keep their order, so the call returns before any request is built.
     */
    override fun updateStoryOrder(story: FeedStoryModel) {
        if(story.isPublished()) return

        val params = InteractorParams.create().apply {
            putString("story.id", story.id)
            // A fresh order value is generated by StoryHelper on every call, not reused from the
            // story.
            putString("story.order", StoryHelper.generateStoryOrderValue())
        }

        val subscription = updateStoryOrderInteractor.build(params)
                .fromIoToMainThread()
                .doOnError { if (Timber.treeCount() > 0) Timber.e(it, "Error in WriteStoryPresenter::updateStoryOrder") }
                .subscribe()

        addDisposableToComposition(subscription)
    }

    /**
     * Asks the cache-update interactor to flag this story. Success is only logged, and the view is
     * not notified.
     */
    override fun requestStoryCacheUpdate(story: FeedStoryModel) {
        val interactorParams = InteractorParams.create().apply {
            putObject("story.object", story)
        }

        val subscription = setStoryNeedsCacheUpdateInteractor.build(interactorParams)
                .fromIoToMainThread()
                .doOnError { if (Timber.treeCount() > 0) Timber.e(it, "Error in WriteStoryPresenter::requestStoryCacheUpdate") }
                .subscribe { if (Timber.treeCount() > 0) Timber.d("Story cache update request finished") }

        addDisposableToComposition(subscription)
    }

    /**
     * The host may delete any section. Other users may delete only sections whose userId equals
     * their uid. The position must be valid for currentlyDisplayedSections, since the list is
     * indexed directly.
     */
    override fun isUserAllowedToDeleteSection(story: FeedStoryModel, sectionPosition: Int): Boolean {
        return if (story.isCurrentUserHost()) {
            true
        } else {
            currentlyDisplayedSections[sectionPosition].userId == globalCurrentUser?.uid
        }
    }

    /**
     * The index lookup runs inside attempt, and its value is returned, so this overload returns a
     * nullable result instead of letting the list access escape.
     */
    override fun getSection(position: Int): StorySectionModel? {
        val attempt = attempt<StorySectionModel> {
            val story = currentlyDisplayedSections[position]
            return@attempt story
        }
        return attempt.value
    }

    /**
     * Returns the first displayed section with that id, or null when none matches or the list is
     * empty.
     */
    override fun getSection(id: String): StorySectionModel? {
        return currentlyDisplayedSections.firstOrNull {
            it.id == id
        }
    }

    /**
     * Disposes every subscription, tagged or not, before the base detach, so no stream callback
     * reaches a detached view.
     */
    override fun detachView(retainInstance: Boolean) {
        disposeSubscriptions()
        super.detachView(retainInstance)
    }

    /**
     * Tags under which long-lived streams are stored in the composition, so each stop method can
     * dispose exactly one.
     */
    companion object {
        private const val STORY_SECTIONS_OBSERVER = "new.story.sections.observer"
        private const val STORY_COMMENTS_OBSERVER_TAG = "story.comments.count.observer"
        private const val STORY_WHO_WRITES_OBSERVER_TAG = "story.who.writes.observer"
        private const val STORY_OBSERVER = "new.story.observer"
    }

    // -1 while no upload task id is known
    private var thumbnailUploadTaskId = -1

    /**
     * Selects which single field updatePublishedStoryDetail fills in the update model.
     */
    private enum class PublishedStoryUpdateType {
        TITLE, DESCRIPTION, THUMBNAIL
    }
}
