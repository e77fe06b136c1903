/*
 * Builds a single Retrofit ApiService when the ApiClient object is first touched, and exposes
 * backend calls as extension functions on ApiClient. Gson sends request bodies through an
 * exclusion strategy, and OkHttp applies the same 15-second connect, read and write timeouts.
 * Requests pass through TokenInterceptor and then Pandora's interceptor, in that order. Most
 * extensions pass their arguments straight to internalClient, and some first wrap plain values in
 * request models. getSeriesStories and getStorySections turn keyed maps into lists, copying each
 * key into its item's id. Every call returns an RxJava Single, and Retrofit sends the request only
 * when that Single is subscribed.
 */
package com.belteto.belteto.remote

import com.belteto.belteto.domain.models.feed.FeedStoryModel
import com.belteto.belteto.domain.models.reactnative.ForumThreadModelBackend
import com.belteto.belteto.domain.models.series.SeriesModel
import com.belteto.belteto.domain.models.story.StorySectionModel
import com.belteto.belteto.domain.models.story.StoryWriteModel
import com.belteto.belteto.domain.models.user.UserModel
import com.belteto.belteto.mvp.model.interactors.base.InteractorParams
import com.belteto.belteto.remote.interceptors.TokenInterceptor
import com.belteto.belteto.remote.models.AppOpenedRequestApiModel
import com.belteto.belteto.remote.models.BanUserRequestApiModel
import com.belteto.belteto.remote.models.BuyStoryRequestApiModel
import com.belteto.belteto.remote.models.BuyStoryResponseApiModel
import com.belteto.belteto.remote.models.ChangeUsernameRequestApiModel
import com.belteto.belteto.remote.models.CommentRequestApiModel
import com.belteto.belteto.remote.models.CommentResponseApiModel
import com.belteto.belteto.remote.models.DiscoverResponseApiModel
import com.belteto.belteto.remote.models.DiscoverResponseDataApiModel
import com.belteto.belteto.remote.models.DraftCreateApiModel
import com.belteto.belteto.remote.models.ElementVoteRequestApiModel
import com.belteto.belteto.remote.models.FollowRequestApiModel
import com.belteto.belteto.remote.models.Get2FAInfoApiModel
import com.belteto.belteto.remote.models.InitializeUserRequestApiModel
import com.belteto.belteto.remote.models.LikeUnlikeStoryRequestApiModel
import com.belteto.belteto.remote.models.LoginRequestApiModel
import com.belteto.belteto.remote.models.LoginResponseApiModel
import com.belteto.belteto.remote.models.MultipleFollowRequestApiModel
import com.belteto.belteto.remote.models.RegisterRequestApiModel
import com.belteto.belteto.remote.models.ReplyRequestApiModel
import com.belteto.belteto.remote.models.RewardReferralLinkRequestApiModel
import com.belteto.belteto.remote.models.SearchFollowersRequestApiModel
import com.belteto.belteto.remote.models.SignupBonusBlazeRequestApiModel
import com.belteto.belteto.remote.models.SpecialEventAcceptInvitationRequestApiModel
import com.belteto.belteto.remote.models.SpecialEventInviteUserRequestApiModel
import com.belteto.belteto.remote.models.StoryLineRevealedApiModel
import com.belteto.belteto.remote.models.StoryPublishRequestApiModel
import com.belteto.belteto.remote.models.StoryRequestApiModel
import com.belteto.belteto.remote.models.SuggestionsRequestApiModel
import com.belteto.belteto.remote.models.SuggestionsResponseApiModel
import com.belteto.belteto.remote.models.TrackUsageApiModel
import com.belteto.belteto.remote.models.TwoFactorAauthenticationInfoResponseApiModel
import com.belteto.belteto.remote.models.UnfollowRequestApiModel
import com.belteto.belteto.remote.models.UpdatePushTokenRequestApiModel
import com.belteto.belteto.remote.models.UpdateStoryRequestApiModel
import com.belteto.belteto.remote.models.UpdateStorySectionApiModel
import com.belteto.belteto.remote.models.UserImageUpdateRequestApiModel
import com.belteto.belteto.remote.models.UserSignedUpRequestApiModel
import com.belteto.belteto.remote.models.VideoViewedRequestApiModel
import com.belteto.belteto.remote.strategies.AnnotationExclussionStrategy
import com.bixlabs.bkotlin.isNotBlankOrEmpty
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import io.reactivex.Single
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import tech.linjiang.pandora.Pandora
import timber.log.Timber

/**
 * Retrofit client configuration.
 *
 * Usage in repositories:
 *   ApiClient.internalClient.login(...)
 *
 * Features:
 * - Token injection via TokenInterceptor
 * - Annotation-based serialization exclusion
 * - Pandora network inspector
 */
object ApiClient {

    /**
     * Base URL used only when the system property read in init is unset; Retrofit rejects a base
     * URL that does not end with '/', so any override must end with one too.
     */
    private const val API_ENDPOINT_URL = "https://app-backend.example/"
    /**
     * Seconds, applied separately to connect, read and write, so one slow request can take longer
     * than 15 seconds in total.
     */
    private const val TIMEOUT_API = 15L

    /**
     * Assigned once in init and never reassigned; every extension reaches it through
     * internalClient, so all calls share one OkHttp client and its connection pool.
     */
    private val client: ApiService

    init {
        // The exclusion strategy is registered for serialization only, so it affects request
        // bodies written by the converter and not how responses are parsed.
        val gson: Gson = GsonBuilder()
            .addSerializationExclusionStrategy(AnnotationExclussionStrategy())
            .create()

        // Kept as an unbuilt builder so interceptors can still be added below; anything added
        // after build() at the client line would not take effect.
        val httpClient = OkHttpClient.Builder()
            .connectTimeout(TIMEOUT_API, TimeUnit.SECONDS)
            .readTimeout(TIMEOUT_API, TimeUnit.SECONDS)
            .writeTimeout(TIMEOUT_API, TimeUnit.SECONDS)

        // The property is read once, here; changing it after ApiClient is initialized has no
        // effect. ApiService paths begin with '/', so Retrofit resolves them from the host root
        // and drops any path in the base URL.
        val retrofitBuilder = Retrofit.Builder()
            .baseUrl(System.getProperty("belteto.api.url", API_ENDPOINT_URL)) // the property, when set, points it elsewhere
            .addConverterFactory(GsonConverterFactory.create(gson))
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())

        // Inject auth token before each request
        httpClient.addInterceptor(TokenInterceptor())

        // Network inspector
        httpClient.addInterceptor(Pandora.get().interceptor)

        // OkHttp runs application interceptors in the order they were added, so Pandora sees each
        // request after TokenInterceptor has handled it.
        retrofitBuilder.client(httpClient.build())

        // If this throws, for example on a malformed URL property, object initialization fails and
        // every later use of ApiClient fails as well.
        client = retrofitBuilder.build().create(ApiService::class.java)
    }

    /**
     * Returns the same instance each time, and internal keeps it within this module.
     */
    internal val internalClient: ApiService get() = client
}

/**
 * The caller gets only success or failure, with no response payload.
 */
fun ApiClient.signUp(data: RegisterRequestApiModel): Single<Unit> {
    return internalClient.register(data)
}

fun ApiClient.login(data: LoginRequestApiModel): Single<LoginResponseApiModel> {
    return internalClient.login(data)
}

fun ApiClient.trackUsageTime(data: TrackUsageApiModel): Single<Unit> {
    return internalClient.trackUsageTime(data)
}

fun ApiClient.get2FAInfo(data: Get2FAInfoApiModel): Single<TwoFactorAauthenticationInfoResponseApiModel> {
    return internalClient.get2FAInfo(data)
}

/**
 * The email is sent as the "email" query parameter and not in a body, so Retrofit URL-encodes it.
 */
fun ApiClient.getUserBy(email: String): Single<UserModel> {
    return internalClient.getUser(email)
}

/**
 * Sends no body, so nothing from the caller reaches this endpoint except what the interceptors
 * add.
 */
fun ApiClient.loginPhone2FA(): Single<LoginResponseApiModel> {
    return internalClient.loginPhone2FA()
}

fun ApiClient.initializeUser(data: InitializeUserRequestApiModel): Single<Unit> {
    return internalClient.initializeUser(data)
}

fun ApiClient.getTrendingUsers(): Single<DiscoverResponseApiModel> {
    return internalClient.getTrendingUsers()
}

fun ApiClient.followUser(data: FollowRequestApiModel): Single<Unit> {
    return internalClient.followUser(data)
}

fun ApiClient.unfollowUser(data: UnfollowRequestApiModel): Single<Unit> {
    return internalClient.unfollowUser(data)
}

fun ApiClient.postComment(data: CommentRequestApiModel): Single<CommentResponseApiModel> {
    return internalClient.postComment(data)
}

fun ApiClient.postReply(data: ReplyRequestApiModel): Single<Unit> {
    return internalClient.postReply(data)
}

/**
 * Both ids become path segments, so the comment is deleted by its URL and not by a request body.
 */
fun ApiClient.deleteComment(storyId: String, commentId: String): Single<Unit> {
    return internalClient.deleteComment(storyId, commentId)
}

fun ApiClient.deleteReply(storyId: String, commentId: String, replyId: String): Single<Unit> {
    return internalClient.deleteReply(storyId, commentId, replyId)
}

fun ApiClient.publishStory(data: StoryPublishRequestApiModel): Single<Unit> {
    return internalClient.publishStory(data)
}

fun ApiClient.deleteStory(data: StoryRequestApiModel): Single<Unit> {
    return internalClient.deleteStory(data)
}

/**
 * Uses the same request model as deleteStory; only the endpoint differs.
 */
fun ApiClient.leaveGroupStory(data: StoryRequestApiModel): Single<Unit> {
    return internalClient.leaveGroupStory(data)
}

/**
 * Posts to the storyLineRevealed endpoint with the model passed in unchanged.
 */
fun ApiClient.postStrike(data: StoryLineRevealedApiModel): Single<Unit> {
    return internalClient.postStrike(data)
}

fun ApiClient.getStory(storyId: String): Single<FeedStoryModel> {
    return internalClient.getStory(storyId)
}

fun ApiClient.getForum(forumId: String): Single<ForumThreadModelBackend> {
    return internalClient.getForum(forumId)
}

fun ApiClient.getSeries(seriesId: String): Single<SeriesModel> {
    return internalClient.getSeries(seriesId)
}

/**
 * The server returns stories keyed by id, and this flattens them into a list in the order the map
 * yields its entries.
 */
fun ApiClient.getSeriesStories(seriesId: String): Single<List<FeedStoryModel>> {
    return internalClient.getSeriesStories(seriesId)
        .map {
            buildList {
                // The map key overwrites whatever id the body carried, and the deserialized
                // objects are changed in place and then returned. Example: {"a": story} gives
                // [story] with story.id == "a".
                it.forEach { entry ->
                    entry.value.id = entry.key
                    add(entry.value)
                }
            }
        }
}

/**
 * Flattens sections the same way as getSeriesStories, then sorts them only if at least one section
 * has an order above -1.
 */
fun ApiClient.getStorySections(storyId: String): Single<List<StorySectionModel>> {
    return internalClient.getStorySections(storyId)
        .map { sections ->
            val sectionModels = buildList {
                sections.forEach { entry ->
                    entry.value.id = entry.key
                    add(entry.value)
                }
            }

            // Sort only when at least one section carries an explicit order
            if (sectionModels.any { it.order > -1 }) {
                // The tree check avoids building the log string when no Timber tree is planted.
                if (Timber.treeCount() > 0)
                    Timber.d("Sorting lines for story $storyId")

                // sortedBy is stable, so sections with equal order keep their map order, and
                // sections at -1 move to the front. Example: orders [2, -1, 0] become [-1, 0, 2].
                sectionModels.sortedBy { it.order }
            } else sectionModels
        }
}

fun ApiClient.updateStorySection(data: UpdateStorySectionApiModel): Single<Unit> {
    return internalClient.updateStorySection(data)
}

fun ApiClient.inviteUserToSpecialEvent(data: SpecialEventInviteUserRequestApiModel): Single<Unit> {
    return internalClient.inviteUserToSpecialEvent(data)
}

fun ApiClient.acceptSpecialEventInvitation(data: SpecialEventAcceptInvitationRequestApiModel): Single<Unit> {
    return internalClient.acceptSpecialEventInvitation(data)
}

fun ApiClient.changeUsername(data: ChangeUsernameRequestApiModel): Single<Unit> {
    return internalClient.changeUsername(data)
}

fun ApiClient.voteForElement(data: ElementVoteRequestApiModel): Single<Unit> {
    return internalClient.voteForElement(data)
}

fun ApiClient.followMultipleUsers(data: MultipleFollowRequestApiModel): Single<Unit> {
    return internalClient.followMultipleUsers(data)
}

fun ApiClient.getStoriesSuggestions(data: SuggestionsRequestApiModel): Single<SuggestionsResponseApiModel> {
    return internalClient.getStoriesSuggestions(data)
}

fun ApiClient.reportComment(itemId: String, commentId: String): Single<Unit> {
    return internalClient.reportComment(itemId, commentId)
}

fun ApiClient.reportReply(itemId: String, commentId: String, replyId: String): Single<Unit> {
    return internalClient.reportReply(itemId, commentId, replyId)
}

/**
 * Only the id is sent. The body of a failed response can be read with
 * ApiErrorResponseParser.parseNotEnoughBlazeException.
 */
fun ApiClient.buyStory(storyId: String): Single<BuyStoryResponseApiModel> {
    return internalClient.buyStory(BuyStoryRequestApiModel(storyId))
}

fun ApiClient.anonymousUserBonusBlaze(): Single<Unit> {
    return internalClient.anonymousUserBonusBlaze()
}

/**
 * A null id and an id that fails isNotBlankOrEmpty both produce
 * SignupBonusBlazeRequestApiModel(null), so any id that check rejects is never sent.
 */
fun ApiClient.userSignupBonusBlaze(anonymousUserId: String?): Single<Unit> {
    return internalClient.userSignupBonusBlaze(
        when {
            anonymousUserId != null && anonymousUserId.isNotBlankOrEmpty() -> SignupBonusBlazeRequestApiModel(
                anonymousUserId
            )
            else -> SignupBonusBlazeRequestApiModel(null)
        }
    )
}

fun ApiClient.watchedRewardedAd(): Single<Unit> {
    return internalClient.watchedRewardedAd()
}

fun ApiClient.firstTimeBlaze(): Single<Unit> {
    return internalClient.firstTimeBlaze()
}

fun ApiClient.rewardReferralLink(
    itemId: String,
    userWhoShared: String,
    isInstall: Boolean,
    deviceId: String
): Single<Unit> {
    // The constructor takes deviceId before isInstall, which is the reverse of this function's
    // parameter order; keep that order when editing, since it is not checked by name.
    return internalClient.rewardReferralLink(
        RewardReferralLinkRequestApiModel(
            itemId,
            userWhoShared,
            deviceId,
            isInstall
        )
    )
}

/**
 * The version string is a literal sent as-is on every call, so changing the reported value means
 * editing it here.
 */
fun ApiClient.reportAppOpened(): Single<Unit> {
    return internalClient.reportAppOpened(
        AppOpenedRequestApiModel("9.14.0.0")
    )
}

fun ApiClient.updatePushNotificationsToken(token: String): Single<Unit> {
    return internalClient.updatePushNotificationsToken(UpdatePushTokenRequestApiModel(token))
}

fun ApiClient.updateStoryDetails(data: UpdateStoryRequestApiModel): Single<Unit> {
    return internalClient.updateStory(data)
}

fun ApiClient.banUser(itemKey: String, userId: String): Single<Unit> {
    return internalClient.banUser(BanUserRequestApiModel(itemKey, userId))
}

fun ApiClient.videoViewed(storyId: String, seriesId: String): Single<Unit> {
    return internalClient.videoViewed(VideoViewedRequestApiModel(storyId, seriesId))
}

/**
 * The story and its id are passed separately to DraftCreateApiModel; the response is parsed as a
 * FeedStoryModel.
 */
fun ApiClient.draftCreate(story: StoryWriteModel): Single<FeedStoryModel> {
    return internalClient.draftCreate(
        DraftCreateApiModel(
            story,
            story.id
        )
    )
}

/**
 * Only story.id is sent; likeStory and unlikeStory share the request model and differ only by
 * endpoint.
 */
fun ApiClient.likeStory(story: FeedStoryModel): Single<Unit> {
    return internalClient.likeStory(LikeUnlikeStoryRequestApiModel(story.id))
}

fun ApiClient.unlikeStory(story: FeedStoryModel): Single<Unit> {
    return internalClient.unlikeStory(LikeUnlikeStoryRequestApiModel(story.id))
}

/**
 * Wraps the whole UserModel, so whatever the serializer keeps from it goes into the request body.
 */
fun ApiClient.userSignedUp(user: UserModel): Single<Unit> {
    return internalClient.userSignedUp(UserSignedUpRequestApiModel(user))
}

fun ApiClient.updateUserImage(url: String): Single<Unit> {
    return internalClient.updateUserImage(UserImageUpdateRequestApiModel(url))
}

/**
 * query and limit are passed through unchanged, with no validation or clamping here.
 */
fun ApiClient.searchFollowers(
    query: String,
    limit: Int
): Single<DiscoverResponseDataApiModel> {
    return internalClient.searchFollowers(SearchFollowersRequestApiModel(query, limit))
}

/**
 * Prepares the signed-in user's base data on the backend (what [initializeUser] does), for the
 * user in "user.id" or, when absent (e.g. [InteractorParams.EMPTY]), the user of the auth token.
 */
fun ApiClient.createUserManifestAndBlockedUser(params: InteractorParams): Single<Unit> {
    return internalClient.initializeUser(InitializeUserRequestApiModel(params.getString("user.id")))
}

/**
 * Follows every (storyteller id, storyteller username) pair in one request made by username.
 */
fun ApiClient.subscribeToAllUsers(username: String, storytellers: List<Pair<String, String>>): Single<Unit> {
    // Each pair becomes one FollowRequestApiModel with first, second and username as its three
    // arguments. An empty storytellers list still sends one request with an empty list.
    return internalClient.followMultipleUsers(
        MultipleFollowRequestApiModel(storytellers.map { FollowRequestApiModel(it.first, it.second, username) })
    )
}
