package com.belteto.belteto.remote

import com.belteto.belteto.domain.models.feed.FeedStoryModel
import com.belteto.belteto.domain.models.reactnative.ForumThreadModelBackend
import com.belteto.belteto.domain.models.series.SeriesModel
import com.belteto.belteto.domain.models.story.StorySectionModel
import com.belteto.belteto.domain.models.user.UserModel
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
import com.belteto.belteto.remote.models.LikeUnlikeSerieRequestApiModel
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
import io.reactivex.Single
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * Retrofit API interface for the backend.
 */
interface ApiService {

    // ── Auth ─────────────────────────────────────────────────────────

    /** POST /app/login - Login */
    @POST("/app/login")
    fun login(@Body data: LoginRequestApiModel): Single<LoginResponseApiModel>

    /** POST /app/registerWithSocial - Register with a social account */
    @POST("/app/registerWithSocial")
    fun register(@Body data: RegisterRequestApiModel): Single<Unit>

    /** POST /app/auth/get2FAInfo - Get 2FA info */
    @POST("/app/auth/get2FAInfo")
    fun get2FAInfo(@Body data: Get2FAInfoApiModel): Single<TwoFactorAauthenticationInfoResponseApiModel>

    /** POST /app/auth/phoneLogin/send2FACode - 2FA for phone login */
    @POST("/app/auth/phoneLogin/send2FACode")
    fun loginPhone2FA(): Single<LoginResponseApiModel>

    /** POST /app/initializeUser - Initialize user */
    @POST("/app/initializeUser")
    fun initializeUser(@Body data: InitializeUserRequestApiModel): Single<Unit>

    // ── App ──────────────────────────────────────────────────────────

    /** POST /app/appOpened - App open tracking */
    @POST("/app/appOpened")
    fun reportAppOpened(@Body data: AppOpenedRequestApiModel): Single<Unit>

    /** POST /app/v2/trackUsageTime - App usage time tracking */
    @POST("/app/v2/trackUsageTime")
    fun trackUsageTime(@Body data: TrackUsageApiModel): Single<Unit>

    /** POST /app/linkTapped - Referral link tapped */
    @POST("/app/linkTapped")
    fun rewardReferralLink(@Body data: RewardReferralLinkRequestApiModel): Single<Unit>

    // ── Discover / Search ────────────────────────────────────────────

    /** GET /app/trendingUsers - Trending users */
    @GET("/app/trendingUsers")
    fun getTrendingUsers(): Single<DiscoverResponseApiModel>

    /** POST /app/search/followers - User search */
    @POST("/app/search/followers")
    fun searchFollowers(@Body data: SearchFollowersRequestApiModel): Single<DiscoverResponseDataApiModel>

    // ── Stories ──────────────────────────────────────────────────────

    /** GET /app/fbpath/web_stories/{storyId} - Get story detail */
    @GET("/app/fbpath/web_stories/{storyId}")
    fun getStory(@Path("storyId") storyId: String): Single<FeedStoryModel>

    /** GET /app/fbpath/web_storySections/{storyId} - Get story sections */
    @GET("/app/fbpath/web_storySections/{storyId}")
    fun getStorySections(@Path("storyId") storyId: String): Single<Map<String, StorySectionModel>>

    /** POST /app/story - Draft create */
    @POST("/app/story")
    fun draftCreate(@Body data: DraftCreateApiModel): Single<FeedStoryModel>

    /** PUT /app/story - Update story */
    @PUT("/app/story")
    fun updateStory(@Body data: UpdateStoryRequestApiModel): Single<Unit>

    /** POST /app/publishStory - Publish */
    @POST("/app/publishStory")
    fun publishStory(@Body data: StoryPublishRequestApiModel): Single<Unit>

    /** POST /app/deleteStory - Delete story */
    @POST("/app/deleteStory")
    fun deleteStory(@Body data: StoryRequestApiModel): Single<Unit>

    /** PUT /app/fbpath/web_storySections - Update story section */
    @PUT("/app/fbpath/web_storySections")
    fun updateStorySection(@Body data: UpdateStorySectionApiModel): Single<Unit>

    /** POST /app/recommendations - Get story suggestions */
    @POST("/app/recommendations")
    fun getStoriesSuggestions(@Body data: SuggestionsRequestApiModel): Single<SuggestionsResponseApiModel>

    // ── Series ───────────────────────────────────────────────────────

    /** GET /app/fbpath/series/{seriesId} - Get series data */
    @GET("/app/fbpath/series/{seriesId}")
    fun getSeries(@Path("seriesId") serieId: String): Single<SeriesModel>

    /** GET /app/seriesStories/{seriesId} - Get series stories */
    @GET("/app/seriesStories/{seriesId}")
    fun getSeriesStories(@Path("seriesId") seriesId: String): Single<Map<String, FeedStoryModel>>

    // ── Forums ───────────────────────────────────────────────────────

    /** GET /app/fbpath/forum/{forumId} - Get forum data */
    @GET("/app/fbpath/forum/{forumId}")
    fun getForum(@Path("forumId") forumId: String): Single<ForumThreadModelBackend>

    // ── User ─────────────────────────────────────────────────────────

    /** GET /app/user?email={email} - Search user by email */
    @GET("/app/user")
    fun getUser(@Query("email") email: String): Single<UserModel>

    /** PUT /api/user/username - Change username */
    @PUT("/api/user/username")
    fun changeUsername(@Body data: ChangeUsernameRequestApiModel): Single<Unit>

    /** PUT /app/user/userimage - Update user image */
    @PUT("/app/user/userimage")
    fun updateUserImage(@Body data: UserImageUpdateRequestApiModel): Single<Unit>

    /** PUT /app/user/oneSignalPushToken - Update push token */
    @PUT("/app/user/oneSignalPushToken")
    fun updatePushNotificationsToken(@Body data: UpdatePushTokenRequestApiModel): Single<Unit>

    // ── Social ───────────────────────────────────────────────────────

    /** POST /app/followUser - Follow */
    @POST("/app/followUser")
    fun followUser(@Body data: FollowRequestApiModel): Single<Unit>

    /** POST /app/followMultipleUsers - Bulk follow */
    @POST("/app/followMultipleUsers")
    fun followMultipleUsers(@Body data: MultipleFollowRequestApiModel): Single<Unit>

    /** POST /app/unfollowUser - Unfollow */
    @POST("/app/unfollowUser")
    fun unfollowUser(@Body data: UnfollowRequestApiModel): Single<Unit>

    // ── Ratings / Strikes ────────────────────────────────────────────

    /** POST /app/vote - Vote on story element */
    @POST("/app/vote")
    fun voteForElement(@Body data: ElementVoteRequestApiModel): Single<Unit>

    /** POST /app/storyLineRevealed - Strike story */
    @POST("/app/storyLineRevealed")
    fun postStrike(@Body data: StoryLineRevealedApiModel): Single<Unit>

    // ── Comments ─────────────────────────────────────────────────────

    /** POST /app/comment - Post comment */
    @POST("/app/comment")
    fun postComment(@Body data: CommentRequestApiModel): Single<CommentResponseApiModel>

    /** POST /app/reply - Post reply */
    @POST("/app/reply")
    fun postReply(@Body data: ReplyRequestApiModel): Single<Unit>

    /** DELETE /app/comment/{storyId}/{commentId} - Delete comment */
    @DELETE("/app/comment/{storyId}/{commentId}")
    fun deleteComment(
        @Path("storyId") storyId: String,
        @Path("commentId") commentId: String
    ): Single<Unit>

    /** DELETE /app/reply/{storyId}/{commentId}/{replyId} - Delete reply */
    @DELETE("/app/reply/{storyId}/{commentId}/{replyId}")
    fun deleteReply(
        @Path("storyId") storyId: String,
        @Path("commentId") commentId: String,
        @Path("replyId") replyId: String
    ): Single<Unit>

    /** POST /app/flagContent/comments/{itemId}/comments/{commentId} - Report comment */
    @POST("/app/flagContent/comments/{itemId}/comments/{commentId}")
    fun reportComment(
        @Path("itemId") itemId: String,
        @Path("commentId") commentId: String
    ): Single<Unit>

    /** POST /app/flagContent/comments/{itemId}/replies/{commentId}/{replyId} - Report reply */
    @POST("/app/flagContent/comments/{itemId}/replies/{commentId}/{replyId}")
    fun reportReply(
        @Path("itemId") itemId: String,
        @Path("commentId") commentId: String,
        @Path("replyId") replyId: String
    ): Single<Unit>

    // ── Likes ────────────────────────────────────────────────────────

    /** POST /app/likeStory - Like story */
    @POST("/app/likeStory")
    fun likeStory(@Body data: LikeUnlikeStoryRequestApiModel): Single<Unit>

    /** POST /app/unlikeStory - Unlike story */
    @POST("/app/unlikeStory")
    fun unlikeStory(@Body data: LikeUnlikeStoryRequestApiModel): Single<Unit>

    /** POST /app/likeSerie - Like series */
    @POST("/app/likeSerie")
    fun likeSerie(@Body data: LikeUnlikeSerieRequestApiModel): Single<Unit>

    /** POST /app/unlikeSerie - Unlike series */
    @POST("/app/unlikeSerie")
    fun unlikeSerie(@Body data: LikeUnlikeSerieRequestApiModel): Single<Unit>

    // ── Blaze / Payments ─────────────────────────────────────────────

    /** POST /app/buyStory - Unlock story with Blaze.
     * Error bodies can be parsed with ApiErrorResponseParser.parseNotEnoughBlazeException. */
    @POST("/app/buyStory")
    fun buyStory(@Body data: BuyStoryRequestApiModel): Single<BuyStoryResponseApiModel>

    /** POST /app/newUserBonusPoints - Anonymous user bonus Blaze */
    @POST("/app/newUserBonusPoints")
    fun anonymousUserBonusBlaze(): Single<Unit>

    /** POST /app/userSignup - Signup bonus Blaze */
    @POST("/app/userSignup")
    fun userSignupBonusBlaze(@Body data: SignupBonusBlazeRequestApiModel): Single<Unit>

    /** POST /app/firstTimeBlaze - First time Blaze */
    @POST("/app/firstTimeBlaze")
    fun firstTimeBlaze(): Single<Unit>

    /** POST /app/watchedAd - Rewarded ad Blaze */
    @POST("/app/watchedAd")
    fun watchedRewardedAd(): Single<Unit>

    /** POST /app/videoViewed - Record video view */
    @POST("/app/videoViewed")
    fun videoViewed(@Body data: VideoViewedRequestApiModel): Single<Unit>

    /** POST /app/user - User signed up */
    @POST("/app/user")
    fun userSignedUp(@Body data: UserSignedUpRequestApiModel): Single<Unit>

    // ── Special Event ────────────────────────────────────────────────

    /** POST /app/specialEventInvitePartner - Invite user to special event */
    @POST("/app/specialEventInvitePartner")
    fun inviteUserToSpecialEvent(@Body data: SpecialEventInviteUserRequestApiModel): Single<Unit>

    /** POST /app/specialEventAcceptInvite - Accept special event invitation */
    @POST("/app/specialEventAcceptInvite")
    fun acceptSpecialEventInvitation(@Body data: SpecialEventAcceptInvitationRequestApiModel): Single<Unit>

    // ── Admin ────────────────────────────────────────────────────────

    /** POST /app/banUser - Ban user */
    @POST("/app/banUser")
    fun banUser(@Body data: BanUserRequestApiModel): Single<Unit>

    /** POST /app/leaveGroupStory - Leave group story */
    @POST("/app/leaveGroupStory")
    fun leaveGroupStory(@Body data: StoryRequestApiModel): Single<Unit>
}
