package com.belteto.belteto.global

import android.os.CountDownTimer

import com.bixlabs.bkotlin.GlobalSharedPreferences
import com.facebook.AccessToken
import com.github.pwittchen.reactivenetwork.library.rx2.internet.observing.InternetObservingSettings
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.firebase.auth.PhoneAuthCredential
import com.belteto.belteto.common.strategies.InternetConnectivityStrategy
import com.belteto.belteto.domain.models.configurations.AppConfigurationModel
import com.belteto.belteto.domain.models.contest.ContestModel
import com.belteto.belteto.domain.models.user.UserModel
import com.belteto.belteto.domain.models.user.toJsonString
import com.belteto.belteto.remote.models.LoginRequestApiModel
import com.belteto.belteto.remote.models.LoginResponseApiModel
import java.net.URL

/**
 * Nullable so it can hold no timer between uses.
 */
internal var globalUsageTimer: CountDownTimer? = null

internal var globalAppConfiguration: AppConfigurationModel? = null

// Persists the current user to shared preferences before keeping it in memory
internal var globalCurrentUser: UserModel? = null
    set(value) {
        // The write goes to shared preferences before the backing field changes, so the stored
        // copy is updated first; a null value removes the "user" key rather than storing an empty
        // entry.
        GlobalSharedPreferences.apply {
            if (value != null) put("user", value.toJsonString()) else remove("user")
        }.apply()
        // Assigning null clears both the in-memory user and its persisted copy.
        field = value
    }

internal var globalVerifiedUsers: List<String>? = null

internal var globalModeratorUsers: List<String>? = null

internal var globalDiscordAdminUsers: List<String>? = null

internal var globalActiveContest: ContestModel? = null

internal var globalPhoneAuthCredential: PhoneAuthCredential? = null

/**
 * Starts as true, so code reading it before any network check treats the device as online.
 */
internal var globalNetworkStatus = true

/**
 * Built once, so every internet observer that uses these settings shares the same
 * InternetConnectivityStrategy. The system property "belteto.api.url", when set (a backend elsewhere,
 * e.g. a local stand-in), makes the check reach that backend's host and port instead of the default host.
 */
internal val globalInternetObservingSettings: InternetObservingSettings = InternetObservingSettings.builder()
        .strategy(InternetConnectivityStrategy())
        .apply { System.getProperty("belteto.api.url")?.let { URL(it) }?.let { host(it.host).port(it.port) } }
        .build()

internal var globalAppLaunched = false

internal var globalSocialProfilePictureUrl: String? = null

internal var globalSocialProfilePictureUserId: String? = null

internal var globalCounter = 0

// Temporary properties, helpful while waiting for 2FA input
internal var globalTemporaryEmailCredential: LoginRequestApiModel? = null
internal var globalTemporary2FAUser: UserModel? = null
internal var globalTemporary2FAEmailResponse: LoginResponseApiModel? = null
internal var globalTemporary2FAFacebookToken: AccessToken? = null
internal var globalTemporary2FAGoogleSession: GoogleSignInAccount? = null
internal var globalTemporary2FAProvider: String? = null
internal var globalTemporary2FAUsername: String? = null
