/*
 * Implements the user repository on top of Firebase Auth and the Firebase Realtime Database, with
 * each operation returned as an RxJava Maybe, Flowable, Observable or Completable. Most methods
 * first check their arguments or that a Firebase user is signed in, and return an immediate error
 * source if a check fails. Otherwise they build a database reference under paths such as users/,
 * follows/, likedStories/ or items_info/user_likes/, and pass it either to RxFirebaseDatabase with
 * a mapper object or to a deferred callable, so no network work starts until subscription. State
 * is shared through firebaseAuth.currentUser, the in-memory globalCurrentUser and the "user" entry
 * in GlobalSharedPreferences. Methods scoped to the current user error until one of the sign-in
 * methods has produced a Firebase user.
 */
package com.belteto.belteto.domain.repositories.user

import android.content.Context
import com.bixlabs.bkotlin.AttemptResult
import com.bixlabs.bkotlin.GlobalSharedPreferences
import com.bixlabs.bkotlin.isNotBlankOrEmpty
import com.google.firebase.auth.AuthCredential
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseUser
import com.google.firebase.database.DatabaseReference
import com.belteto.belteto.common.exceptions.UserDeletedException
import com.belteto.belteto.domain.models.user.UserModel
import com.belteto.belteto.domain.models.user.toJsonString
import com.belteto.belteto.domain.repositories.onboarding.OnboardingRepository
import com.belteto.belteto.global.globalCurrentUser
import durdinapps.rxfirebase2.RxFirebaseAuth
import durdinapps.rxfirebase2.RxFirebaseDatabase
import io.reactivex.BackpressureStrategy
import io.reactivex.Completable
import io.reactivex.Flowable
import io.reactivex.Maybe
import io.reactivex.Observable
import org.kodein.di.conf.KodeinGlobalAware
import org.kodein.di.generic.instance
import timber.log.Timber
import java.io.File

/**
 * BelteTo UserRepository implementation that contains all the logic needed to performs all the
 * operations regarding an user.
 * */
class UserRepositoryImpl : UserRepository, KodeinGlobalAware {

    /**
     * Resolved lazily from the global Kodein container on first access. Internal rather than
     * private, so helpers in this module that receive this repository, such as LogoutCall or
     * SetDeviceTypeCall, can reach it.
     */
    internal val firebaseAuth by instance<FirebaseAuth>()
    /**
     * Root reference for every path in this class. Each path is built as child segments below it,
     * e.g. users/<uid>/feedInitialized.
     */
    internal val databaseReference by instance<DatabaseReference>()
    internal val appContext by instance<Context>()

    internal val onboardingRepository by instance<OnboardingRepository>()

    /**
     * Maybe.defer builds a new FirebaseUserPresenceCall source for each subscriber, so presence is
     * evaluated at subscription time rather than when this method is called. The Pair carries a
     * flag together with a user that may be null.
     */
    override fun isFirebaseUserPresent(): Maybe<Pair<Boolean, FirebaseUser?>> {
        return Maybe.defer(FirebaseUserPresenceCall(this))
    }

    /**
     * Signs in anonymously, then writes users/<uid> with role "normal" and showBlazeTutorial true.
     * setValue replaces the whole node, so any fields already at that path are overwritten. The
     * user is emitted only after the write completes, through AuthResultUserSource.
     */
    override fun signInAnonymously(): Maybe<FirebaseUser> {
        return RxFirebaseAuth
                .signInAnonymously(firebaseAuth)
                .flatMap { authResult ->
                    return@flatMap RxFirebaseDatabase
                            .setValue(
                                    databaseReference
                                            .child("users")
                                            .child(authResult.user?.uid.toString()),
                                    hashMapOf("role" to "normal", "showBlazeTutorial" to true)
                            )
                            .andThen(AuthResultUserSource(authResult))
                }
    }

    override fun signInWithAccount(email: String, password: String): Maybe<FirebaseUser> {
        return if (email.isBlank() || password.isBlank()) {
            Maybe.create { emitter ->
                emitter.onError(IllegalStateException("Attempted to sign in but no email or password was received"))
            }
        } else {
            RxFirebaseAuth.signInWithEmailAndPassword(firebaseAuth, email, password)
                    .map(SignInWithAccountUserMapper)
        }
    }

    /**
     * The token is passed to Firebase as is, and SignInWithCustomTokenUserMapper turns the auth
     * result into the user.
     */
    override fun signInWithCustomToken(token: String): Maybe<FirebaseUser> {
        return RxFirebaseAuth.signInWithCustomToken(firebaseAuth, token)
                .map(SignInWithCustomTokenUserMapper)
    }

    /**
     * A null credential becomes an immediate Maybe.error. Otherwise the credential sign-in result
     * is mapped by SignInWithProviderUserMapper.
     */
    override fun signInWithProvider(credentials: AuthCredential?): Maybe<FirebaseUser> {
        return if (credentials == null) Maybe.error(
                IllegalStateException("Attempted to login or signup using a provider but no AuthCredential object was received")) else
            RxFirebaseAuth.signInWithCredential(firebaseAuth, credentials).map(SignInWithProviderUserMapper)
    }

    /**
     * Nothing happens until subscription, when LogoutCall is built with this repository.
     */
    override fun logout(): Completable {
        return Completable.defer(LogoutCall(this))
    }

    /**
     * The signed-in check runs at call time, while the read itself is deferred to subscription
     * through CurrentUserDataCallable, which receives this repository.
     */
    override fun getCurrentUserData(): Maybe<UserModel> {
        return when {
            firebaseAuth.currentUser == null -> {
                Maybe.error(IllegalStateException("Attempted to obtain data from the current user, but no user is currently logged into Firebase."))
            }
            else -> Maybe.defer(CurrentUserDataCallable(this))
        }
    }

    /**
     * Same split as getCurrentUserData, but the check is on the in-memory globalCurrentUser rather
     * than Firebase Auth. CurrentLocalUserCallable is a shared object that takes no arguments.
     */
    override fun getCurrentLocalUserData(): Maybe<UserModel> {
        return when {
            globalCurrentUser == null -> {
                Maybe.error(IllegalStateException("Attempted to obtain data from the current local global user, but the same was null."))
            }
            else -> Maybe.defer(CurrentLocalUserCallable)
        }
    }

    /**
     * Reads users/<userId> once. The snapshot key becomes uid, and isAnonymous is set to false,
     * because nothing here asks Firebase Auth about that other user.
     */
    override fun getOtherUserData(userId: String): Maybe<UserModel> {
        return when {
            userId.isBlank() -> Maybe.error(IllegalStateException("Attempted to obtain data from a user, but no user id was received."))
            else -> {
                val userReference = databaseReference.child("users").
                        child(userId)

                RxFirebaseDatabase.observeSingleValueEvent(userReference) { snap ->
                    val user = snap.getValue(UserModel::class.java)

                    // Runs only when deserialization produced a model. A missing node gives null
                    // from getValue, and that null is returned from the mapper untouched.
                    user?.let {
                        it.uid = snap.key.toString()
                        it.isAnonymous = false
                    }

                    return@observeSingleValueEvent user
                }
            }
        }
    }

    /**
     * Live stream of the signed-in user's node that re-emits on every change, unlike the single
     * read in getCurrentUserData.
     */
    override fun observeCurrentUserData(): Flowable<UserModel> {
        return when {
            firebaseAuth.currentUser == null -> {
                Flowable.error(IllegalStateException("Attempted to observe data from the current user, but no user is currently logged into Firebase."))
            }
            else -> {
                val userReference = databaseReference
                        .child("users")
                        .child(firebaseAuth.currentUser?.uid.toString())

                // BUFFER keeps every snapshot while the subscriber lags, so no change is dropped,
                // but the backlog grows in memory.
                RxFirebaseDatabase.observeValueEvent(userReference, { snap ->
                    if (snap.value == null) {
                        throw UserDeletedException()
                    }
                    val userModel = snap.getValue(UserModel::class.java)

                    userModel?.let {
                        // Prefers the Auth uid. The snapshot key, which is the same path segment,
                        // is used only if no user is signed in when the snapshot arrives.
                        it.uid = firebaseAuth.currentUser?.uid ?: snap.key.toString()
                        // Anonymity comes from Firebase Auth at emission time, defaulting to false
                        // when no user is signed in.
                        it.isAnonymous = firebaseAuth.currentUser?.isAnonymous ?: false
                    }

                    return@observeValueEvent userModel
                }, BackpressureStrategy.BUFFER)
            }
        }
    }

    /**
     * With no user, FeedInitializedNoUser is the create callback. Otherwise
     * users/<uid>/feedInitialized is read once, and FeedInitializedMapper, given the uid, produces
     * the Pair of uid and flag.
     */
    override fun isFeedInitializedForCurrentUser(): Maybe<Pair<String, Boolean>> {
        return when (firebaseAuth.currentUser) {
            null -> Maybe.create(FeedInitializedNoUser)
            else -> Maybe.defer {
                // Captured inside defer, so the uid is taken at subscription time and handed to
                // the mapper.
                val uid = firebaseAuth.currentUser!!.uid
                RxFirebaseDatabase
                        .observeSingleValueEvent(
                                databaseReference
                                        .child("users")
                                        .child(firebaseAuth.currentUser?.uid.toString())
                                        .child("feedInitialized"),
                                FeedInitializedMapper(uid))
            }
        }
    }

    /**
     * Same shape as isFeedInitializedForCurrentUser, reading users/<uid>/discoverScreenShown
     * through DiscoverScreenShownMapper.
     */
    override fun isDiscoverScreenShown(): Maybe<Boolean> {
        return when (firebaseAuth.currentUser) {
            null -> Maybe.create(DiscoverScreenShownNoUser)
            else -> Maybe.defer {
                RxFirebaseDatabase
                        .observeSingleValueEvent(
                                databaseReference
                                        .child("users")
                                        .child(firebaseAuth.currentUser?.uid.toString())
                                        .child("discoverScreenShown"),
                                DiscoverScreenShownMapper)
            }
        }
    }

    /**
     * The checks run in order, so a missing user is reported before a blank url. Only the
     * userimage key of users/<uid> is placed in the map, and UpdateUserProfilePictureCallable
     * receives the url alongside it.
     */
    override fun updateUserProfilePicture(url: String): Maybe<String> {
        return when {
            firebaseAuth.currentUser == null -> Maybe.error(
                    IllegalStateException("Attempted to update the user profile picture" +
                            "but no user was logged into Firebase"))
            url.isBlank() -> Maybe.error(
                    IllegalStateException("Attempted to update the user profile picture" +
                            "but no picture url was received"))
            else -> {
                val userReference = databaseReference
                        .child("users")
                        .child(firebaseAuth.currentUser?.uid.toString())

                val updateMap = mapOf("userimage" to url)
                return Maybe.defer(UpdateUserProfilePictureCallable(userReference, updateMap, url))
            }
        }
    }

    override fun updateUserBiography(bio: String): Maybe<String> {
        return when {
            firebaseAuth.currentUser == null -> Maybe.error(
                    IllegalStateException("Attempted to update the user biography" +
                            "but no user was logged into Firebase"))
            else -> {
                val userReference = databaseReference
                        .child("users")
                        .child(firebaseAuth.currentUser?.uid.toString())

                // A blank bio is put in the map as null. For example, "  " gives {bio=null}, and
                // in a Firebase update a null value deletes that child instead of storing
                // whitespace.
                val updateMap = mapOf(
                        "bio" to if (bio.isNotBlank()) bio else null
                )

                // UpdateUserBiographyCall also receives the original bio string, blank or not.
                Maybe.defer(UpdateUserBiographyCall(userReference, updateMap, bio))
            }
        }
    }

    /**
     * Counterpart of isDiscoverScreenShown. It puts discoverScreenShown true in the map for
     * UpdateUserDiscoveryScreenShownCallable.
     */
    override fun updateUserDiscoveryScreenShown(): Maybe<Boolean> {
        return when {
            firebaseAuth.currentUser == null -> Maybe.error(
                    IllegalStateException("Attempted to update the user Discovery screen shown" +
                            "but no user was logged into Firebase"))
            else -> {
                val userReference = databaseReference
                        .child("users")
                        .child(firebaseAuth.currentUser?.uid.toString())

                val updateMap = mapOf("discoverScreenShown" to true)

                Maybe.defer(UpdateUserDiscoveryScreenShownCallable(userReference, updateMap))
            }
        }
    }


    /**
     * Points at follows/<uid>/following, and UserFollowsCallable turns that node into a list of
     * string pairs.
     */
    override fun getUserFollows(): Maybe<List<Pair<String, String>>> {
        return when {
            firebaseAuth.currentUser == null -> Maybe.error(IllegalStateException(
                    "Attempted to get the user follows" +
                            "but no user was logged into Firebase"))
            else -> {
                val followsReference = databaseReference
                        .child("follows")
                        .child(firebaseAuth.currentUser?.uid.toString())
                        .child("following")

                Maybe.defer(UserFollowsCallable(followsReference))
            }
        }
    }

    /**
     * A blank followee id is checked before the signed-in state. The reference targets the single
     * child follows/<uid>/following/<followeeId>, which FollowingCheckCall turns into the Boolean.
     */
    override fun isUserFollowingUser(followeeId: String): Maybe<Boolean> {
        return when {
            followeeId.isBlank() -> Maybe.error(
                    IllegalStateException("Attempted to if the user is following another user " +
                            "but no followee Id was received"))
            firebaseAuth.currentUser == null -> Maybe.error(IllegalStateException(
                    "Attempted to get the user follows" +
                            "but no user was logged into Firebase"))
            else -> {
                val isFollowingReference = databaseReference
                        .child("follows")
                        .child(firebaseAuth.currentUser?.uid.toString())
                        .child("following")
                        .child(followeeId)

                Maybe.defer(FollowingCheckCall(isFollowingReference))
            }
        }
    }

    override fun registerUserForPushNotifications(userId: String, oneSignalUserId: String): Maybe<Boolean> {
        var internalUserId = userId

        // A blank userId falls back to the signed-in uid. The return inside this branch exits the
        // whole method with an error when neither is present. For example, userId "" with current
        // uid "abc" targets users/abc.
        internalUserId = when (internalUserId.isBlank()) {
            true -> {
                if (firebaseAuth.currentUser == null) {
                    return Maybe.error(IllegalStateException("Attempted to register a " +
                            "user for push notifications but no user id was received " +
                            "nor a Firebase user was present."))
                }

                firebaseAuth.currentUser!!.uid
            }
            false -> userId
        }

        // The OneSignal id is checked only after the user id is resolved, so a blank userId with
        // no user signed in reports the missing user first.
        return when {
            oneSignalUserId.isBlank() -> Maybe.error(
                    IllegalStateException("Attempted to register the current user for " +
                            "push notifications but no oneSignalUserId was received"))
            else -> Maybe.defer {
                val userReference = databaseReference
                        .child("users")
                        .child(internalUserId)

                // updateChildren sets only oneSignalPushToken and leaves the other fields of the
                // node alone. RegisterPushNotificationsSource supplies the result once the write
                // completes.
                RxFirebaseDatabase
                        .updateChildren(userReference, mapOf("oneSignalPushToken" to oneSignalUserId))
                        .andThen(RegisterPushNotificationsSource)
            }
        }
    }

    /**
     * Unlike registration, a blank userId is an error here, with no fallback to the current user.
     */
    override fun unregisterUserForPushNotifications(userId: String): Maybe<Boolean> {
        return when {
            userId.isBlank() -> Maybe.error(
                    IllegalStateException("Attempted to unregister a " +
                            "user for push notifications but no user id was received"))
            else -> Maybe.defer {
                val userReference = databaseReference
                        .child("users")
                        .child(userId)

                // A null value in updateChildren deletes the oneSignalPushToken child.
                RxFirebaseDatabase.updateChildren(userReference, mapOf("oneSignalPushToken" to null))
                        .andThen(UnregisterPushNotificationsSource)
            }
        }
    }

    /**
     * Single read of likedStories/<uid>. A new GetUserLikesMapper instance is created per call,
     * whereas observeUserLikes uses the UserLikesMapper object.
     */
    override fun getUserLikes(): Maybe<ArrayList<String>> {
        return when {
            firebaseAuth.currentUser == null -> Maybe.error(
                    IllegalStateException("Attempted to get the current user likes" +
                            "but no user was logged into Firebase"))
            else -> Maybe.defer {
                RxFirebaseDatabase
                        .observeSingleValueEvent(
                                databaseReference
                                        .child("likedStories")
                                        .child(firebaseAuth.currentUser?.uid.toString()),
                                GetUserLikesMapper())
            }
        }
    }

    /**
     * Flowable.defer sets up a database listener per subscriber. Each change under
     * likedStories/<uid> re-emits the full list through UserLikesMapper.
     */
    override fun observeUserLikes(): Flowable<ArrayList<String>> {
        return when {
            firebaseAuth.currentUser == null -> Flowable.error(
                    IllegalStateException("Attempted to get the current user likes" +
                            "but no user was logged into Firebase"))
            else -> Flowable.defer {
                RxFirebaseDatabase
                        .observeValueEvent(
                                databaseReference
                                        .child("likedStories")
                                        .child(firebaseAuth.currentUser?.uid.toString()),
                                UserLikesMapper)
            }
        }
    }

    /**
     * Series likes live under items_info/user_likes/<uid>, a different tree from the story likes
     * in likedStories.
     */
    override fun getUserLikedSeries(): Maybe<ArrayList<String>> {
        return when {
            firebaseAuth.currentUser == null -> Maybe.error(
                    IllegalStateException("Attempted to get the current user likes" +
                            "but no user was logged into Firebase"))
            else -> Maybe.defer {
                RxFirebaseDatabase
                        .observeSingleValueEvent(
                                databaseReference
                                        .child("items_info")
                                        .child("user_likes")
                                        .child(firebaseAuth.currentUser?.uid.toString()),
                                GetUserLikedSeriesMapper())
            }
        }
    }

    /**
     * Live version of getUserLikedSeries, mapped by the LikedSeriesMapper object.
     */
    override fun observeUserLikedSeries(): Flowable<ArrayList<String>> {
        return when {
            firebaseAuth.currentUser == null -> Flowable.error(
                    IllegalStateException("Attempted to get the current user likes" +
                            "but no user was logged into Firebase"))
            else -> Flowable.defer {
                RxFirebaseDatabase
                        .observeValueEvent(
                                databaseReference
                                        .child("items_info")
                                        .child("user_likes")
                                        .child(firebaseAuth.currentUser?.uid.toString()),
                                LikedSeriesMapper)
            }
        }
    }

    /**
     * SetDeviceTypeCall receives this repository and runs only on subscription.
     */
    override fun setDeviceType(): Maybe<Unit> {
        return when {
            firebaseAuth.currentUser == null -> Maybe.error(
                    IllegalStateException("Attempted to set the current user device type " +
                            "but no user was logged into Firebase"))
            else -> Maybe.defer(SetDeviceTypeCall(this))
        }
    }

    /**
     * Pages through follows/<userId>/following ordered by child value, at most 20 entries per
     * page.
     */
    override fun getSubscribedUsers(userId: String, lastObservedUsername: String?)
            : Maybe<List<UserModel>> {
        return when {
            userId.isBlank() -> Maybe.error(
                    IllegalStateException("Attempted to get the users being " +
                            "followed by a user but no userId was received"))
            else -> {
                // isNullOrEmpty treats null and "" alike, so both request the first page.
                val childQuery = if (lastObservedUsername.isNullOrEmpty()) {
                    databaseReference
                            .child("follows")
                            .child(userId)
                            .child("following")
                            .orderByValue()
                            .limitToFirst(20)
                } else {
                    // startAt is inclusive. A page requested after lastObservedUsername "mia"
                    // therefore begins with the entry whose value equals "mia" again, leaving at
                    // most 19 unseen entries when that value exists.
                    databaseReference
                            .child("follows")
                            .child(userId)
                            .child("following")
                            .orderByValue()
                            .startAt(lastObservedUsername)
                            .limitToFirst(20)
                }

                // Not deferred. The query is built at call time, and SubscribedUsersMapper
                // converts the page snapshot into users.
                return RxFirebaseDatabase
                        .observeSingleValueEvent(childQuery, SubscribedUsersMapper())
            }
        }
    }

    /**
     * Builds the followers page the same way getSubscribedUsers builds the following page, under
     * follows/<userId>/followers, and emits it through an Observable created with
     * FollowerUsersSubscriber.
     */
    override fun getFollowerUsers(userId: String, specialEventId: String,
                                  lastObservedUsername: String?): Observable<List<UserModel>> {
        return when {
            userId.isBlank() -> Observable.error(
                    IllegalStateException("Attempted to get the followers of a " +
                            "user but no userId was received"))
            else -> Observable.create(FollowerUsersSubscriber(
                    if (lastObservedUsername.isNullOrEmpty()) {
                        databaseReference
                                .child("follows")
                                .child(userId)
                                .child("followers")
                                .orderByValue()
                                .limitToFirst(20)
                    } else {
                        databaseReference
                                .child("follows")
                                .child(userId)
                                .child("followers")
                                .orderByValue()
                                .startAt(lastObservedUsername)
                                .limitToFirst(20)
                    }))
                    .flatMap { followers ->
                        // Handle the special events cases
                        return@flatMap if (specialEventId.isNotBlankOrEmpty()) {
                            // With a special event id, each emitted followers list is passed to
                            // getSpecialEventPartnerForFollowers.
                            getSpecialEventPartnerForFollowers(followers, specialEventId)
                        } else {
                            // Without a special event id, each list is wrapped in an Observable
                            // created with StaticFollowerUsersSubscriber.
                            Observable.create(StaticFollowerUsersSubscriber(followers))
                        }
                    }
        }
    }

    /**
     * Needs no signed-in user. It listens on verifiedUsers and maps each snapshot to a list of
     * strings with VerifiedUserKeysMapper.
     */
    override fun observeVerifiedUsers(): Flowable<List<String>> {
        return databaseReference.child("verifiedUsers").let { verifiedUsersReference ->
            RxFirebaseDatabase.observeValueEvent(verifiedUsersReference,
                    VerifiedUserKeysMapper)
        }
    }

    /**
     * Same pattern as observeVerifiedUsers, on the moderators node.
     */
    override fun observeModeratorUsers(): Flowable<List<String>> {
        return databaseReference.child("moderators").let { moderatorsReference ->
            RxFirebaseDatabase.observeValueEvent(moderatorsReference,
                    ModeratorUsersMapper)
        }
    }

    /**
     * Same pattern as observeVerifiedUsers, on the discordAdmins node.
     */
    override fun observeDiscordAdmins(): Flowable<List<String>> {
        return databaseReference.child("discordAdmins").let { discordAdminsReference ->
            RxFirebaseDatabase.observeValueEvent(discordAdminsReference,
                    DiscordAdminsMapper)
        }
    }

    /**
     * Listens on userDetails/<userId>/strikesCount. LATEST keeps only the newest count while the
     * subscriber lags, so intermediate counts may be skipped.
     */
    override fun observeUserStrikes(userId: String): Flowable<Long> {
        return when {
            userId.isBlank() -> Flowable.error(
                    IllegalStateException("Attempted to observe the strikes count " +
                            "of a user but no userId was received"))
            else -> databaseReference
                    .child("userDetails")
                    .child(userId)
                    .child("strikesCount")
                    .let { userStrikesCountRef ->
                        RxFirebaseDatabase.observeValueEvent(userStrikesCountRef,
                                UserStrikesCountMapper,
                                BackpressureStrategy.LATEST)
                    }
        }
    }

    /**
     * Serializes the user to JSON under the "user" key. Any exception from serializing or storing
     * is caught, so the returned Maybe emits the given user whether or not the write succeeded.
     */
    override fun cacheUser(user: UserModel): Maybe<UserModel> {
        var result: Unit? = null
        var error: Throwable? = null
        try {
            GlobalSharedPreferences.put("user", user.toJsonString()).apply()
            result = Unit
        } catch (e: Throwable) {
            error = e
        }
        AttemptResult(result, error)

        return Maybe.just(user)
    }

    /**
     * The stored string is read at call time, not on subscription, with "" as the default when the
     * key is absent. If that read throws, EmptyCachedUserCallable is deferred instead.
     */
    override fun getCachedUser(): Maybe<Pair<Boolean, UserModel?>> {
        return try {
            Maybe.defer(CachedUserCallable(
                    GlobalSharedPreferences.getString("user", "")))
        } catch (e: Exception) {
            Maybe.defer(EmptyCachedUserCallable)
        }
    }

    /**
     * Removes the "user" entry and then commits. Unlike cacheUser it is not an interface override
     * and returns nothing.
     */
    internal fun clearCachedUser() {
        GlobalSharedPreferences.remove("user")
        GlobalSharedPreferences.commit()
    }

    /**
     * The four inputs are checked in order, and the first failure wins. For example, a blank
     * username together with null providers reports the username. The work is then deferred to
     * CreateUserIfNeededCallable with the users/<userId> reference.
     */
    override fun createUserIfNeeded(userId: String, username: String, email: String,
                                    providers: HashMap<String, Boolean>?): Maybe<Boolean> {
        return when {
            userId.isBlank() -> Maybe.error(
                    IllegalStateException("Attempted to create a user on Firebase" +
                            " but no userId was received"))
            username.isBlank() -> Maybe.error(
                    IllegalStateException("Attempted to create a user on Firebase" +
                            " but no username was received"))
            email.isBlank() -> Maybe.error(
                    IllegalStateException("Attempted to create a user on Firebase" +
                            " but no email was received"))
            providers == null -> Maybe.error(
                    IllegalStateException("Attempted to create a user on Firebase" +
                            " but no provider was received"))
            else -> {
                val userReference = databaseReference.child("users").child(userId)

                Maybe.defer(CreateUserIfNeededCallable(userReference,
                        username, email, providers))
            }
        }
    }

    /**
     * provider is a single string here, unlike the providers map in createUserIfNeeded. categories
     * and follows are not checked, so empty lists pass through to RegisterUserCall.
     */
    override fun registerUser(uid: String, username: String, email: String,
                              provider: String, categories: ArrayList<String>,
                              follows: ArrayList<String>): Maybe<Boolean> {
        return when {
            uid.isBlank() -> Maybe.error(
                    IllegalStateException("Attempted to create a user on Firebase" +
                            " but no userId was received"))
            username.isBlank() -> Maybe.error(
                    IllegalStateException("Attempted to create a user on Firebase" +
                            " but no username was received"))
            email.isBlank() -> Maybe.error(
                    IllegalStateException("Attempted to create a user on Firebase" +
                            " but no email was received"))
            provider.isBlank() -> Maybe.error(
                    IllegalStateException("Attempted to create a user on Firebase" +
                            " but no provider was received"))
            else -> {
                // Logs only when at least one Timber tree is planted.
                if (Timber.treeCount() > 0) {
                    Timber.d(":: Registering user through the API...")
                }
                Maybe.defer(
                        RegisterUserCall(email, username, uid, provider, categories, follows))
            }
        }
    }

    /**
     * DownloadProfilePictureCallable receives this repository and the url, and runs only on
     * subscription.
     */
    override fun downloadExternalProviderProfilePicture(url: String): Maybe<File> {
        return when {
            url.isBlank() -> Maybe.error(
                    IllegalStateException("Attempted to download a facebook profile picture" +
                            " but no url was received"))
            else -> {
                Maybe.defer(DownloadProfilePictureCallable(this,
                        url))
            }
        }
    }

    /**
     * The email is not checked here and goes as is to UserByEmailCallable on subscription.
     */
    override fun getUserByEmail(email: String): Maybe<UserModel> {
        return Maybe.defer(UserByEmailCallable(email))
    }

    /**
     * A blank email errors at once; otherwise UserRegisteredCheck runs on subscription.
     */
    override fun isUserRegistered(email: String): Maybe<Boolean> {
        return when {
            email.isBlank() -> Maybe.error(
                    IllegalStateException("Attempted to check if a user was previously registered" +
                            " but no email was received"))
            else -> Maybe.defer(UserRegisteredCheck(email))
        }
    }

    /**
     * Queries users ordered by the phoneNumber child with equalTo, which can match zero, one or
     * several nodes. UserByPhoneNumberMapper builds the result from that snapshot.
     */
    override fun getUserByPhoneNumber(phoneNumber: String): Maybe<UserModel> {
        return databaseReference
                .child("users")
                .orderByChild("phoneNumber")
                .equalTo(phoneNumber)
                .let { query ->
                    return RxFirebaseDatabase
                            .observeSingleValueEvent(query, UserByPhoneNumberMapper())
                }
    }

    /**
     * Queries users whose username child equals the given name exactly, as Realtime Database
     * equality compares values as stored. UsernameAvailableMapper turns the matches into the
     * Boolean.
     */
    override fun isUsernameAvailable(username: String): Maybe<Boolean> {
        return when {
            username.isBlank() -> Maybe.error(
                    IllegalStateException("Attempted to check if a username was taken" +
                            " but no email was received"))
            else -> {
                databaseReference.child("users")
                        .orderByChild("username")
                        .equalTo(username).let { query ->
                            return RxFirebaseDatabase.observeSingleValueEvent(query,
                                    UsernameAvailableMapper)
                        }
            }
        }
    }

    /**
     * LoginProvidersByEmailCallable looks up the provider map for the email on subscription.
     */
    override fun getUserLoginProvidersByEmail(email: String): Maybe<HashMap<String, Boolean>> {
        return when {
            email.isBlank() -> Maybe.error(
                    IllegalStateException("Attempted to get a list user providers using " +
                            "the users email but no email was received"))
            else -> {
                Maybe.defer(LoginProvidersByEmailCallable(email))
            }
        }
    }

    /**
     * The providers map is handed, with users/<userId>/providers, to UpdateUserProvidersCallable.
     * A null map is rejected, but an empty map is not.
     */
    override fun updateUserProviders(userId: String, providers: HashMap<String, Boolean>?)
            : Maybe<Unit> {
        return when {
            userId.isBlank() -> Maybe.error(
                    IllegalStateException("Attempted to update the users providers list " +
                            "but no user id was received"))
            providers == null -> Maybe.error(
                    IllegalStateException("Attempted to update the users providers list " +
                            "but no providers were received"))
            else -> {
                val providersRef = databaseReference
                        .child("users")
                        .child(userId)
                        .child("providers")

                Maybe.defer(UpdateUserProvidersCallable(providers, providersRef))
            }
        }
    }

    /**
     * Single read of users/<userId>/username through a new UserUsernameMapper.
     */
    override fun getUserUsername(userId: String): Maybe<String> {
        return when {
            userId.isBlank() -> Maybe.error(
                    IllegalStateException("Attempted to get the username of a user " +
                            "but no userId was received"))
            else -> {
                val usernameRef = databaseReference
                        .child("users")
                        .child(userId)
                        .child("username")

                RxFirebaseDatabase.observeSingleValueEvent(usernameRef,
                        UserUsernameMapper())
            }
        }
    }

    /**
     * A null list errors. Blank ids inside the list are skipped, so ["a", "", "b"] yields two
     * references, and an empty list reaches UsernameLookupCall with none.
     */
    override fun getUsersUsername(listOfUserIds: List<String>?): Observable<Pair<String, String>> {
        return when {
            listOfUserIds == null -> Observable.error(
                    IllegalStateException("Attempted to get the username of a user " +
                            "but no userId was received"))

            else -> {
                val userRefs = ArrayList<Pair<String, DatabaseReference>>()

                // Each Pair keeps the id next to its users/<id>/username reference, so the lookup
                // can emit the id together with its username.
                listOfUserIds.forEach { userId ->
                    if (userId.isNotBlank()) databaseReference
                            .child("users")
                            .child(userId)
                            .child("username")
                            .let { usernameRef ->
                                userRefs.add(Pair(userId, usernameRef))
                            }
                }

                return Observable.defer(UsernameLookupCall(userRefs))
            }
        }
    }

    /**
     * The map sets inAppMessage to null, which in a Firebase update deletes that child of
     * users/<uid>.
     */
    override fun setWinnerNotificationShown(): Maybe<Boolean> {
        return when {
            firebaseAuth.currentUser == null -> Maybe.error(
                    IllegalStateException("Attempted to set the winner notification as shown " +
                            "but no user was logged into Firebase"))
            else -> {
                val inAppMessageRef = databaseReference
                        .child("users")
                        .child(firebaseAuth.currentUser!!.uid)

                val updateMap = mapOf("inAppMessage" to null)

                return Maybe.defer(SetWinnerNotificationShownCall(inAppMessageRef, updateMap))
            }
        }
    }

    /**
     * isNullOrBlank covers both no signed-in user and a blank uid. Each change of
     * users/<uid>/unreadAlerts is mapped to a Long by UnreadNotificationsCountMapper.
     */
    override fun observeUnreadedNotificationsCount(): Flowable<Long> {
        return when {
            firebaseAuth.currentUser?.uid.isNullOrBlank() -> Flowable.error(
                    IllegalStateException("Attempted to observe the notifications of" +
                            " a user but no user is currently logged into Firebase"))
            else -> {
                RxFirebaseDatabase.observeValueEvent(databaseReference
                        .child("users")
                        .child(firebaseAuth.currentUser?.uid.toString())
                        .child("unreadAlerts"),
                        UnreadNotificationsCountMapper)
            }
        }
    }

    /**
     * Sets unreadAlerts to 0 through updateChildren, leaving the user's other fields unchanged.
     * The inner return exits the method directly with that Completable.
     */
    override fun resetNotificationsCount(): Completable {
        return when {
            firebaseAuth.currentUser?.uid.isNullOrBlank() -> Completable.error(
                    IllegalStateException("Attempted to reset the notifications count of" +
                            " a user but no user is currently logged into Firebase"))
            else -> {
                return RxFirebaseDatabase.updateChildren(databaseReference
                        .child("users")
                        .child(firebaseAuth.currentUser?.uid.toString()),
                        mutableMapOf("unreadAlerts" to 0))
            }
        }
    }

    @Deprecated("Method isn't used anymore, notification isn't needed",
            ReplaceWith("Nothing"))
    /**
     * Does no database work and always emits true.
     */
    override fun createInitialNotification(): Maybe<Boolean> {
        return Maybe.just(true)
    }

    /**
     * Called only from getFollowerUsers. SpecialEventPartnerForFollowersCallable receives this
     * repository, the followers and the event id, and runs per subscription.
     */
    private fun getSpecialEventPartnerForFollowers(followers: List<UserModel>, specialEventId: String)
            : Observable<List<UserModel>> {
        return Observable.defer(SpecialEventPartnerForFollowersCallable(this,
                followers, specialEventId))
    }
}
