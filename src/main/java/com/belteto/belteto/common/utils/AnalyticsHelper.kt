/*
 * Sends app events and user details to Amplitude and mirrors the last action and the user identity
 * into Crashlytics. Every event call funnels into logEvent, which wraps the SDK calls in attempt.
 * The log, safeFireEvent, newAnalyticsEvent and signup/login helpers first drop null property
 * values. Consent is stored under "privacyConsent": initialize reads it at startup, and setConsent
 * changes both Amplitude and the stored value. refreshAnalyticsUserInformation builds a fresh
 * Identify on an IO coroutine from the current user and the onboarding categories in the database.
 * updateUserTraits and clearAnalytics work on that same shared Identify.
 */
package com.belteto.belteto.common.utils

import android.app.Application
import android.content.Context
import android.util.Log

import com.amplitude.api.Amplitude
import com.amplitude.api.Identify
import com.bixlabs.bkotlin.GlobalSharedPreferences
import com.bixlabs.bkotlin.attempt
import com.bixlabs.bkotlin.isNotBlankOrEmpty
import com.crashlytics.android.Crashlytics
import com.belteto.belteto.domain.database.BeltetoDatabase
import com.belteto.belteto.domain.database.dao.getOnboardingDataBlocking
import com.belteto.belteto.global.globalCurrentUser

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async

import org.json.JSONObject
import org.kodein.di.conf.KodeinGlobalAware
import org.kodein.di.generic.instance

import timber.log.Timber

/**
 * Handles analytics integration for the application.
 */
object AnalyticsHelper : KodeinGlobalAware {
    // App Flow Events
    const val EVENT_APP_BACKGROUNDED = "Application Backgrounded"

    // Engagement Events
    const val EVENT_PUSH_NOTIFICATION_TAPPED = "Push Notification Tapped"
    const val EVENT_OPENED_STORY = "Opened Story"
    const val EVENT_ENDED_READING_STORY = "Finished Story"
    const val EVENT_STARTED_WRITING_STORY = "Started Writing Story"
    const val EVENT_CONTINUED_WRITING_STORY = "Continued Writing Story"
    const val EVENT_PUBLISHED_STORY = "Published Story"
    const val EVENT_VIEWED_USER_PROFILE = "Viewed Profile"
    const val EVENT_SUBSCRIBED_TO_USER = "Subscribed To User"
    const val EVENT_UNSUBSCRIBED_FROM_USER = "Unsubscribed From User"
    const val EVENT_SHARED_PROFILE = "Shared Profile"
    const val EVENT_SHARED_STORY = "Shared Story"
    const val EVENT_STARTED_ONBOARDING = "Started Onboarding"
    const val EVENT_SELECTED_ONBOARDING_STORYTELLERS = "Selected Storytellers"
    const val EVENT_SELECTED_ONBOARDING_CATEGORIES = "Selected Categories"
    const val EVENT_VIDEO_PLAYED = "Video Played"
    const val EVENT_VIDEO_FINISHED = "Video Finished"
    const val EVENT_POSTED_COMMENT = "Posted Comment"
    const val EVENT_DELETE_COMMENT = "Comment removed"
    const val EVENT_ADD_REPLY = "Reply added"
    const val EVENT_DELETE_REPLY = "Reply removed"

    // Autostrike Events
    const val EVENT_BEGAN_AUTOSTRIKE = "Started Auto-Striking"
    const val EVENT_PAUSE_AUTOSTRIKE = "Paused Auto-Striking"

    // Auth Events
    const val EVENT_LOGIN = "Logged In"
    const val EVENT_SUBMITTED_SIGNUP = "Submitted Signup"
    const val EVENT_ACCOUNT_CREATED = "Created Account"
    const val EVENT_LOGOUT = "Logged Out"

    /**
     * Every async block in this object is a child of this Job. Once destroy cancels it, later
     * refreshes start already cancelled, because the object is never recreated and the Job is
     * never replaced.
     */
    private val coroutineJob = Job()
    private val ioCoroutineScope = CoroutineScope(Dispatchers.IO + coroutineJob)

    // Database
    private val beltetoDatabase: BeltetoDatabase by instance()

    // Identify for adding additional properties via the Amplitude SDK
    private var identify: Identify? = null

    /**
     * Initializes the Analytics Helper
     */
    fun initialize(appContext: Context, application: Application) {
        // A missing preference reads as false, so a fresh install starts opted out until
        // setConsent(true) is called.
        val agreedToConsent = GlobalSharedPreferences.getBoolean("privacyConsent", false)
        val amplitude = Amplitude.getInstance()
            .initialize(appContext, "YOUR_AMPLITUDE_API_KEY")
            .enableForegroundTracking(application)
            .enableLogging(false)
            .setLogLevel(Log.DEBUG)

        Timber.i("about to set consent $agreedToConsent")
        // Startup only ever turns opt-out on. Turning it off is left to setConsent.
        if (agreedToConsent.not()) {
            Timber.i("about to set consent $agreedToConsent")
            amplitude.setOptOut(true)
        }
    }

    fun setConsent(consent: Boolean) {
        Timber.i("setting consent $consent")
        Amplitude.getInstance()
            .setLogLevel(Log.DEBUG)
            .setOptOut(consent.not())
        // The stored value is what the next initialize reads, so the consent choice survives
        // restarts.
        GlobalSharedPreferences.put("privacyConsent", consent).apply()
    }

    /**
     * Kills the coroutines currently running inside of AnalyticsHelper
     */
    fun destroy() {
        coroutineJob.cancel()
    }

    /**
     * Tracks a single event with the analytics provider(s)
     *
     * @param event
     */
    fun logEvent(event: String) {
        // Both calls run in one attempt block, so the Crashlytics "last action" key is skipped if
        // the Amplitude call throws.
        attempt {
            Amplitude.getInstance().logEvent(event)
            Crashlytics.setString("last action", event)
        }
    }

    /**
     * Tracks a single event with the analytics provider(s) and attaches the supplied properties
     *  as event properties.
     *
     * @param event
     * @param properties
     */
    fun logEvent(event: String, properties: () -> Map<String, Any?>?) {
        attempt {
            // The properties lambda is evaluated inside attempt, so an exception in it is
            // contained too. A null map logs the bare event, and mapOf("a" to 1) is sent as the
            // JSON {"a":1}.
            properties()?.let { props ->
                Amplitude.getInstance().logEvent(event, JSONObject(props))
            } ?: Amplitude.getInstance().logEvent(event)

            Crashlytics.setString("last action", event)
        }
    }

    /**
     * Tracks an event with the given properties; null values are left out.
     */
    fun log(event: String, properties: Map<String, Any?>) = logEvent(event) { properties.filterNotNullValues() }

    /** Same as [log]: the name the controllers use for events they build themselves. */
    fun safeFireEvent(event: String, properties: Map<String, Any?>) = log(event, properties)

    /** Events that the React Native screens send through RNAnalytics. */
    fun newAnalyticsEvent(title: String, properties: Map<String, Any?>) = log(title, properties)

    /**
     * The provider goes under "signup_type", and null values are dropped by log.
     */
    fun logSignupAttempt(provider: String) = log("Submitted Signup", mapOf("signup_type" to provider))

    /**
     * Map plus keeps the right-hand value on clashes, so properties containing "signup_type" to
     * "x" override the provider.
     */
    fun logSignup(provider: String, properties: Map<String, Any?>) = log("Created Account", mapOf("signup_type" to provider) + properties)

    /**
     * As with signup, an entry named "login_type" in properties overrides the provider argument.
     */
    fun logLogin(provider: String, properties: Map<String, Any?>) = log("Logged In", mapOf("login_type" to provider) + properties)

    /**
     * Runs an analytics call so that an SDK failure never reaches the caller.
     */
    fun attemptAnalytics(block: () -> Unit) {
        attempt(block)
    }

    /**
     * The cast holds because filterValues removes every null value, so {a=1, b=null} becomes
     * {a=1}.
     */
    @Suppress("UNCHECKED_CAST")
    private fun Map<String, Any?>.filterNotNullValues() = filterValues { it != null } as Map<String, Any>

    /**
     * Takes the name of the screen the user is visiting; blank names are ignored.
     */
    fun addScreenName(name: String?) {
        // A null, empty or whitespace-only name becomes null here.
        val realScreenName = name?.takeIf { it.isNotBlank() }
    }

    /**
     * Refreshes the user info that will be sent up with events
     */
    fun refreshAnalyticsUserInformation(forceAnonymous: Boolean = false) = ioCoroutineScope.async {
        Timber.d("Updating current user analytics information...")

        identify = Identify()
        // forceAnonymous always wins. With no current user it falls back to forceAnonymous, so
        // with false and no user, userIsAnonymous is false and the id below becomes an empty
        // string.
        val userIsAnonymous =
            if (forceAnonymous) true else globalCurrentUser?.isAnonymous ?: forceAnonymous

        // Anonymous users get a null id, which is passed to both Amplitude and Crashlytics.
        val currentUserId = if (userIsAnonymous.not()) globalCurrentUser?.uid.orEmpty() else null
        val currentUserName = globalCurrentUser?.username.orEmpty()
        val currentUserEmail = globalCurrentUser?.email.orEmpty()

        // Email, username and the Crashlytics user name are attached only for non-anonymous users,
        // and blank values are skipped.
        if (userIsAnonymous.not()) {
            identify?.apply {
                if (currentUserEmail.isNotBlankOrEmpty()) {
                    set("email", currentUserEmail)
                }
                if (currentUserName.isNotBlankOrEmpty()) {
                    set("username", currentUserName)
                }
            }

            Crashlytics.setUserName(currentUserName)
            Crashlytics.setString("username", currentUserName)
        }

        // These properties are set for every user. The follower counts default to 0 when there is
        // no current user.
        identify?.apply {
            set("signed_up_user", userIsAnonymous.not())
            set("androidUser", true)
            set("subscribers", globalCurrentUser?.followersCount ?: 0)
            set("subscribed", globalCurrentUser?.followingCount ?: 0)
        }

        // This waits for a second async on the same IO scope. Each category name becomes a flag,
        // so a category named X is sent as "interested/X" = true.
        val onboardingCategories = getUserOnboardingCategories().await()
        onboardingCategories.forEach { category ->
            identify?.set("interested/$category", true)
        }

        Amplitude.getInstance().setUserId(currentUserId)
        Amplitude.getInstance().identify(identify)

        // set same user information for Crashlytics
        Crashlytics.setUserIdentifier(currentUserId)
        Crashlytics.setString("uid", currentUserId)
        Crashlytics.setBool("is anonymous", userIsAnonymous)
    }

    fun updateUserProperties(properties: JSONObject) {
        Amplitude.getInstance().setUserProperties(properties)
    }

    /**
     * Only String, Boolean, Int, Long, Double and Float values are applied, and other types are
     * skipped. While identify is null, block is not called and nothing is sent.
     */
    fun updateUserTraits(block: () -> Map<String, Any>) {
        (identify)?.apply {
            block().forEach { (key, value) ->
                when (value) {
                    is String -> set(key, value)
                    is Boolean -> set(key, value)
                    is Int -> set(key, value)
                    is Long -> set(key, value)
                    is Double -> set(key, value)
                    is Float -> set(key, value)
                }
            }

            // This sends the shared Identify, so the traits go up together with whatever
            // properties it already holds.
            Amplitude.getInstance().identify(this)
        }
    }

    fun clearAnalytics() {
        // clear user properties and start over with a fresh identify
        Amplitude.getInstance().clearUserProperties()
        // Replacing identify instead of nulling it lets updateUserTraits keep working after a
        // clear.
        identify = Identify()
    }

    private fun getUserOnboardingCategories() = ioCoroutineScope.async {
        // The blocking DAO call is safe to make here because the block runs on the IO dispatcher.
        // Only the first component of its result is used, and each item is mapped to its name.
        val categories = beltetoDatabase.onboardingDao().getOnboardingDataBlocking().first

        categories.map { it.name }
    }
}
