/*
 * Starts a Branch.io session for the activity's launch intent and turns the referring link into a
 * BranchInitResponse that goes to the caller's callback. The listener from
 * getGenericBranchInitCallback reads the link's "prefix/id" canonical identifier and its custom
 * metadata. From these it builds an email-verification, bare deep-link or notification-target
 * response. The caller can then pass that response to saveLinkReferralIfAny, which writes the
 * referral details to shared preferences.
 */
package com.belteto.belteto.common.utils

import android.app.Activity
import android.net.Uri
import com.bixlabs.bkotlin.EMPTY
import com.bixlabs.bkotlin.GlobalSharedPreferences
import com.bixlabs.bkotlin.bundlify
import com.bixlabs.bkotlin.isNotBlankOrEmpty
import com.belteto.belteto.App
import com.belteto.belteto.common.enums.PushNotificationType
import com.belteto.belteto.global.globalCurrentUser
import com.belteto.belteto.notifications.PushNotification
import com.belteto.belteto.ui.controllers.base.internal.ContextAware
import io.branch.referral.Branch
import java.lang.ref.WeakReference
import timber.log.Timber

/**
 * The activity is kept only as a weak reference, so the helper does not keep it alive. Branch
 * calls use the context of the App singleton instead.
 */
class BranchHelper(activity: Activity) : ContextAware {

    private val app = App.instance
    override val context get() = app.context
    /**
     * Prefixes whose links can credit a referrer: only the web and app story prefixes qualify.
     */
    private val referralProgramParticipants = listOf(WEB_STORIES_PREFIX, STORIES_PREFIX)

    companion object {
        private const val STORIES_PREFIX = "stories"
        private const val WEB_STORIES_PREFIX = "web_stories"
        private const val SERIES_PREFIX = "series"
        private const val PROFILE_PREFIX = "profile"
        private const val FORUM_PREFIX = "post"
    }

    private val activityRef: WeakReference<Activity> = WeakReference(activity)
    private var branchInitStatus = false

    /**
     * Returned on every early exit: no activity, Branch init failure, a listener error, or no
     * referring params.
     */
    private val defaultInitResponse = BranchInitResponse(
        isDeepLink = false,
        appliesForReferralProgram = false,
        referralUserId = null,
        itemId = null,
        pushNotification = null,
        isEmailVerification = false,
        otp = null,
        email = null
    )

    /**
     * The parsed link reaches response through the Branch listener. A null activity or an
     * initSession that returns false answers directly with defaultInitResponse.
     */
    fun initializeBranchAndCheckDeepLink(response: (BranchHelper, BranchInitResponse) -> Unit) {
        val act = activityRef.get()
        if (act == null) {
            Timber.w("Attempted to initialize Branch.io but the received Activity is currently null.")
            response(this, defaultInitResponse)
            return
        }

        // Branch initialization.
        val intentData: Uri? = act.intent.data
        // Intents without a URI use the plain overload; otherwise the URI is passed explicitly so
        // Branch reads that link.
        branchInitStatus = if (intentData == null) {
            Branch.getInstance(context).initSession(getGenericBranchInitCallback(response), act)
        } else {
            Branch.getInstance(context)
                .initSession(getGenericBranchInitCallback(response), act.intent.data, act)
        }

        Timber.i("Has Branch been initialized -> $branchInitStatus")

        // If Branch.io wasn't correctly initialized there is no point in going forward, so hand back the default response.
        if (!branchInitStatus) response(this, defaultInitResponse)

    }

    /**
     * Meant for the response produced by initializeBranchAndCheckDeepLink; isNewInstallation is
     * stored as 1 or 0.
     */
    fun saveLinkReferralIfAny(response: BranchInitResponse, isNewInstallation: Boolean) {

        val uid = globalCurrentUser?.uid

        // Self-referrals are skipped because uid then equals referralUserId. With no signed-in
        // user, uid is null, so any qualifying link is saved.
        val shouldSaveReferralLink =
            response.isDeepLink && response.appliesForReferralProgram && uid != response.referralUserId

        // paidLinkReferral is reset to 0 whenever a new referral is recorded, and null ids are
        // stored as empty strings.
        if (shouldSaveReferralLink) {
            GlobalSharedPreferences
                .put("paidLinkReferral", 0)
                .put("isReferralInstall", if (isNewInstallation) 1 else 0)
                .put("linkReferredBy", response.referralUserId.orEmpty())
                .put("linkItemId", response.itemId.orEmpty())
                .commit()
        }

    }

    /**
     * Checks run in order: error or missing params, email verification, missing item id, then
     * prefix mapping. For example, "stories/abc" splits into prefix "stories" and item "abc". Each
     * piece is read through bAttempt, and a null value becomes an empty string.
     */
    private fun getGenericBranchInitCallback(response: (BranchHelper, BranchInitResponse) -> Unit) =
        Branch.BranchUniversalReferralInitListener { referringParams, linkProperties, error ->

            if (error != null) {
                Timber.e("Error while attempting to deep link -> ${error.message}")
                return@BranchUniversalReferralInitListener response(
                    this,
                    defaultInitResponse
                )
            }

            if (referringParams == null) {
                return@BranchUniversalReferralInitListener response(
                    this,
                    defaultInitResponse
                )
            }

            // Full ID.
            val branchId = arrayOf(
                bAttempt { referringParams.canonicalIdentifier.split("/")[0] }.value ?: String.EMPTY(),
                bAttempt { referringParams.canonicalIdentifier.split("/")[1] }.value ?: String.EMPTY()
            )

            // Prefix.
            val branchIdPrefix = branchId[0]

            // The ID we need.
            val branchIdToUse = branchId[1]

            val meta = referringParams.contentMetadata

            // Missing metadata keys become empty strings; videoOnly stays nullable and is only
            // compared with "true".
            val userId = meta.customMetadata["userId"].orEmpty()
            val isVideoOnly = meta.customMetadata["videoOnly"]

            val otp = meta.customMetadata["otp"].orEmpty()
            val email = meta.customMetadata["email"].orEmpty()

            // Runs before the item-id test, so a verification link needs no second segment. Any
            // prefix containing this text matches, and isDeepLink stays false.
            if (branchIdPrefix.contains("email_verify")) {
                return@BranchUniversalReferralInitListener response(
                    this, BranchInitResponse(
                        isDeepLink = false,
                        appliesForReferralProgram = false,
                        referralUserId = userId,
                        pushNotification = null,
                        itemId = null,
                        isEmailVerification = true,
                        otp = otp,
                        email = email
                    )
                )
            }

            // A link with only a prefix, such as "profile", still counts as a deep link but has no
            // item or notification and no referral.
            if (!branchIdToUse.isNotBlankOrEmpty()) {
                return@BranchUniversalReferralInitListener response(
                    this, BranchInitResponse(
                        isDeepLink = true,
                        appliesForReferralProgram = false,
                        referralUserId = userId,
                        pushNotification = null,
                        itemId = null,
                        otp = null,
                        email = null
                    )
                )
            }

            // Builds the type and bundle pair for a PushNotification; for example, "profile/42"
            // becomes NEW_FOLLOWER with follower.id 42.
            val typeToBundle = when (branchIdPrefix) {
                PROFILE_PREFIX -> PushNotificationType.NEW_FOLLOWER to bundlify {
                    put(
                        "follower.id",
                        branchIdToUse
                    )
                }

                SERIES_PREFIX -> PushNotificationType.NEW_SERIES to bundlify {
                    put(
                        "series.id",
                        branchIdToUse
                    )
                }

                // Only story prefixes use videoOnly: "web_stories/7" with videoOnly "true" adds
                // video.only = true next to story.id 7.
                WEB_STORIES_PREFIX, STORIES_PREFIX -> PushNotificationType.NEW_PUBLICATION to bundlify {
                    put(
                        "story.id",
                        branchIdToUse
                    )
                    if (isVideoOnly == "true") {
                        put("video.only", true)
                    }
                }

                else -> PushNotificationType.NEW_PUBLICATION to bundlify {
                    put(
                        "story.id",
                        branchIdToUse
                    )
                }
            }

            val (pushType, bundle) = typeToBundle

            // Tests the raw prefix, so an unknown prefix gets a story notification but no
            // referral.
            val appliesForReferralProgram = branchIdPrefix in referralProgramParticipants

            response(
                this,
                BranchInitResponse(
                    isDeepLink = true,
                    appliesForReferralProgram = appliesForReferralProgram,
                    referralUserId = userId,
                    pushNotification = PushNotification(pushType, bundle),
                    itemId = branchIdToUse,
                    otp = null,
                    email = null
                )
            )

        }

    /**
     * isEmailVerification defaults to false, so only the email-verify path sets it; otp and email
     * are filled only there.
     */
    data class BranchInitResponse(
        val isDeepLink: Boolean,
        val appliesForReferralProgram: Boolean,
        val referralUserId: String?,
        val pushNotification: PushNotification?,
        val itemId: String?,
        val isEmailVerification: Boolean = false,
        val otp: String?,
        val email: String?,
    )

}
