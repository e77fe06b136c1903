/*
 * Declares the user data contract: authentication, profile reads and writes, follow and like
 * lookups, live database streams, and notification and device registration. Every call returns an
 * RxJava type. Most one-shot calls return Maybe, which may also complete without a value, while
 * getFollowerUsers and getUsersUsername return Observable. Every observe call returns a Flowable
 * that keeps emitting as data changes. resetNotificationsCount and logout signal only completion.
 */
package com.belteto.belteto.domain.repositories.user

import com.google.firebase.auth.AuthCredential
import com.google.firebase.auth.FirebaseUser
import com.belteto.belteto.domain.models.user.UserModel
import io.reactivex.Completable
import io.reactivex.Flowable
import io.reactivex.Maybe
import io.reactivex.Observable
import java.io.File
import java.util.ArrayList
import java.util.HashMap

interface UserRepository {

    // Authentication requests.
    fun isFirebaseUserPresent(): Maybe<Pair<Boolean, FirebaseUser?>>
    fun signInWithProvider(credentials: AuthCredential?): Maybe<FirebaseUser>
    fun signInWithCustomToken(token: String): Maybe<FirebaseUser>
    fun signInAnonymously(): Maybe<FirebaseUser>
    fun signInWithAccount(email: String, password: String): Maybe<FirebaseUser>
    fun isUserRegistered(email: String): Maybe<Boolean>
    /**
     * The categories and follows lists are passed in when the user is registered, and the Boolean
     * result reports the outcome.
     */
    fun registerUser(
        uid: String,
        username: String,
        email: String,
        provider: String,
        categories: ArrayList<String>,
        follows: ArrayList<String>
    ): Maybe<Boolean>

    // User infos requests.
    fun getUserUsername(userId: String): Maybe<String>
    fun getCurrentUserData(): Maybe<UserModel>
    fun getCurrentLocalUserData(): Maybe<UserModel>
    fun getOtherUserData(userId: String): Maybe<UserModel>
    fun updateUserBiography(bio: String): Maybe<String>
    fun updateUserProfilePicture(url: String): Maybe<String>
    fun getUserByPhoneNumber(phoneNumber: String): Maybe<UserModel>
    fun getUserByEmail(email: String): Maybe<UserModel>
    fun getUserFollows(): Maybe<List<Pair<String, String>>>
    /**
     * lastObservedUsername defaults to null, so callers may omit it.
     */
    fun getSubscribedUsers(userId: String, lastObservedUsername: String? = null): Maybe<List<UserModel>>
    /**
     * Unlike the neighbouring lookups, this returns an Observable and takes a specialEventId along
     * with the user id.
     */
    fun getFollowerUsers(userId: String, specialEventId: String, lastObservedUsername: String? = null): Observable<List<UserModel>>
    fun isUsernameAvailable(username: String): Maybe<Boolean>
    fun isUserFollowingUser(followeeId: String): Maybe<Boolean>
    fun isFeedInitializedForCurrentUser(): Maybe<Pair<String, Boolean>>
    fun getUserLikedSeries(): Maybe<ArrayList<String>>
    fun getUserLikes(): Maybe<ArrayList<String>>
    /**
     * Accepts a null list, and the emitted pairs carry two strings each.
     */
    fun getUsersUsername(listOfUserIds: List<String>?): Observable<Pair<String, String>>
    fun cacheUser(user: UserModel): Maybe<UserModel>
    fun getUserLoginProvidersByEmail(email: String): Maybe<HashMap<String, Boolean>>
    /**
     * providers may be null, and the call emits Unit rather than a value.
     */
    fun updateUserProviders(userId: String, providers: HashMap<String, Boolean>?): Maybe<Unit>
    fun createUserIfNeeded(userId: String, username: String, email: String, providers: HashMap<String, Boolean>?): Maybe<Boolean>
    fun updateUserDiscoveryScreenShown(): Maybe<Boolean>
    fun isDiscoverScreenShown(): Maybe<Boolean>

    // Observe database.
    fun observeCurrentUserData(): Flowable<UserModel>
    fun observeUnreadedNotificationsCount(): Flowable<Long>
    fun observeUserLikes(): Flowable<ArrayList<String>>
    fun observeUserLikedSeries(): Flowable<ArrayList<String>>
    fun observeUserStrikes(userId: String): Flowable<Long>
    fun observeModeratorUsers(): Flowable<List<String>>
    fun observeDiscordAdmins(): Flowable<List<String>>
    fun observeVerifiedUsers(): Flowable<List<String>>

    // Notifications and device information.
    fun setDeviceType(): Maybe<Unit>
    fun setWinnerNotificationShown(): Maybe<Boolean>
    fun createInitialNotification(): Maybe<Boolean>
    fun resetNotificationsCount(): Completable
    fun registerUserForPushNotifications(userId: String, oneSignalUserId: String): Maybe<Boolean>
    fun unregisterUserForPushNotifications(userId: String): Maybe<Boolean>
    fun logout(): Completable

    // Others.
    fun downloadExternalProviderProfilePicture(url: String): Maybe<File>
    fun getCachedUser(): Maybe<Pair<Boolean, UserModel?>>
}
