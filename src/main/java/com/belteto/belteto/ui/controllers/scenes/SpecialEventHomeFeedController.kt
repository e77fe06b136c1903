/*
 * Shows one contest: its image, subtitle, up to four rule rows, a solo button, an invite button
 * and a countdown to the end. The contest arrives either as a full object in the arguments, which
 * is drawn at once, or as an id only, in which case the controller shows the activity's HUD after
 * attach and asks the presenter to load it. The presenter answers through onContestAvailable or
 * onError, and later through onPartnerStatusUpdated, which configures the invite button, reveals
 * the options and starts the countdown. The fields contest, contestId and countdown are shared by
 * these callbacks, and the countdown is cancelled on detach and restarted on the next attach.
 */
package com.belteto.belteto.ui.controllers.scenes

import android.annotation.SuppressLint
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import butterknife.BindView
import butterknife.ButterKnife
import butterknife.Unbinder

import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import com.bixlabs.bkotlin.Bundlify
import com.bixlabs.bkotlin.fadeIn
import com.bixlabs.bkotlin.fadeOut
import com.bixlabs.bkotlin.gone
import com.bixlabs.bkotlin.show
import com.bluelinelabs.conductor.Controller
import com.facebook.drawee.view.SimpleDraweeView
import com.belteto.belteto.R
import com.belteto.belteto.common.extensions.getDrawable
import com.belteto.belteto.common.extensions.getString
import com.belteto.belteto.common.utils.TimeHelper
import com.belteto.belteto.domain.models.contest.ContestModel
import com.belteto.belteto.domain.models.contest.getHalloweenHardcodedRules
import com.belteto.belteto.domain.models.contest.timeLeftInMillis
import com.belteto.belteto.global.globalCurrentUser
import com.belteto.belteto.mvp.presenter.scenes.SpecialEventHomeFeedPresenter
import com.belteto.belteto.mvp.view.scenes.SpecialEventHomeFeedContract
import com.belteto.belteto.navigation.TransactionHelper
import com.belteto.belteto.ui.activities.base.HudProviderActivity
import com.belteto.belteto.ui.controllers.base.BaseMvpController
import com.belteto.belteto.ui.controllers.base.internal.FieldsBinder

import java.util.concurrent.TimeUnit

import com.tapadoo.alerter.Alerter

import timber.log.Timber

class SpecialEventHomeFeedController(args: Bundle) :
    BaseMvpController<SpecialEventHomeFeedContract.View,
            SpecialEventHomeFeedPresenter,
            SpecialEventHomeFeedController.SpecialEventHomeFeedControllerBinder>(args), SpecialEventHomeFeedContract.View {


    /**
     * Only assigned in startTimeLeftCountdown, so every use first checks isInitialized; before the
     * first partner-status update no timer exists.
     */
    private lateinit var countdown: CountDownTimer
    /**
     * Starts as the object from the arguments or an empty model, and is replaced by the model
     * passed to onContestAvailable.
     */
    private lateinit var contest: ContestModel
    private lateinit var contestId: String

    init {
        // With RETAIN_DETACH, Conductor keeps the view when the controller is detached, so the
        // bindings survive being pushed under another controller.
        retainViewMode = Controller.RetainViewMode.RETAIN_DETACH
    }

    override fun inflateView(inflater: LayoutInflater, container: ViewGroup): View {
        return inflater.inflate(
            R.layout.controller_scene_special_event_home_feed,
            container,
            false
        )
    }

    override fun createPresenter(): SpecialEventHomeFeedPresenter = SpecialEventHomeFeedPresenter()

    override fun createFieldsBinder(): SpecialEventHomeFeedControllerBinder =
        SpecialEventHomeFeedControllerBinder()

    public override fun onViewInflated(view: View) {
        super.onViewInflated(view)

        // The empty-model fallback and the empty-string default let the blank-id checks below
        // stand in for missing arguments.
        contest = args.getParcelable(ARG_CONTEST_OBJECT) ?: ContestModel()
        contestId = args.getString(ARG_CONTEST_ID, "")

        // With neither an object nor an id there is nothing to load, so the controller reports an
        // error and removes itself.
        if (contest.id.isBlank() && contestId.isBlank()) {
            // Logs only when at least one Timber tree is planted.
            if (Timber.treeCount() > 0) {
                Timber.e(null as Throwable?, "Attempted to load a contest but no contest object was received by the controller")
            }
            globalErrorHandler.postError("There has been an error loading the contest. Please try again soon")
            router.popCurrentController()
            return
        }

        // A full object is drawn right away; with only an id, the thumbnail stays hidden until
        // onContestAvailable shows it.
        if (contest.id.isNotBlank()) {
            onContestAvailable(contest)
        } else {
            bindings?.contestThumbnail?.gone()
        }

        // The timer stays hidden until startTimeLeftCountdown shows it.
        bindings?.timer?.gone()
    }

    /**
     * Both paths wait before calling the presenter. For the id-only path, the HUD appears after
     * 200 ms and the load starts 600 ms later, about 800 ms after attach in all, which matches the
     * 800 ms delay of the object path.
     */
    override fun onPostAttach(controller: Controller, view: View) {
        super.onPostAttach(controller, view)
        if (contest.id.isNotBlank()) {
            Handler(context.mainLooper).postDelayed({
                try {
                    presenter.observeContestPartnerStatus(contest.id)
                } catch (e: Throwable) {
                    // Failures of the delayed call are ignored
                }
            }, 800L)
        } else {
            Handler(context.mainLooper).postDelayed({
                try {
                    // The HUD is provided by the activity of the topmost parent controller
                    var rootController = parentController
                    while (rootController != null && rootController.parentController != null) {
                        rootController = rootController.parentController
                    }
                    ((if (rootController != null) rootController.activity else activity) as? HudProviderActivity)?.showHUD()
                    Handler(context.mainLooper).postDelayed({
                        try {
                            presenter.getContestFromId(contestId)
                        } catch (e: Throwable) {
                            // Failures of the delayed call are ignored
                        }
                    }, 600L)
                } catch (e: Throwable) {
                    // Failures of the delayed call are ignored
                }
            }, 200L)
        }

        // onPreDetach cancels the timer, so a reattach restarts it from the contest's current time
        // left.
        if (this::countdown.isInitialized) startTimeLeftCountdown()
    }

    override fun onPreDetach(controller: Controller, view: View) {
        super.onPreDetach(controller, view)
        // Stops ticks from writing into the views while the controller is detached.
        if (this::countdown.isInitialized) countdown.cancel()
    }

    override fun onDestroy() {
        presenter.stopObservingPartnerStatus()
        super.onDestroy()
    }

    /**
     * Hides the HUD shown by the id-only path. A contest that is no longer in progress is reported
     * and closed before any view is filled.
     */
    override fun onContestAvailable(contest: ContestModel) {
        // The HUD is provided by the activity of the topmost parent controller
        var rootController = parentController
        while (rootController != null && rootController.parentController != null) {
            rootController = rootController.parentController
        }
        ((if (rootController != null) rootController.activity else activity) as? HudProviderActivity)?.hideHUD()
        if (!contest.inProgress) {
            globalErrorHandler.postError("The contest ${contest.title} has ended")
            router.popCurrentController()
            return
        }
        this.contest = contest
        Handler(context.mainLooper).postDelayed({
            try {
                presenter.observeContestPartnerStatus(contest.id)
            } catch (e: Throwable) {
                // Failures of the delayed call are ignored
            }
        }, 800L)
        withBindings {
            contestThumbnail.show()
            contestThumbnail.setImageURI(contest.image)
            contestTitle.text = contest.contestSubtitle
            rollSoloButton.text = contest.buttonSolo

            buildRules(contest)

            closeButton.setOnClickListener { router.popCurrentController() }
            rollSoloButton.setOnClickListener {
                // Checks run in order: an anonymous user is sent to login, a user with an empty
                // image goes to the profile, and anyone else goes to story selection. A null
                // current user passes both checks and reaches story selection.
                if (globalCurrentUser?.isAnonymous == true) {
                    showLoginSignupDialog()
                } else {
                    if (globalCurrentUser?.userImage?.isEmpty() == true) {
                        showNoProfilePictureError()
                    } else {
                        displayStorySelection(rollingSolo = true)
                    }
                }
            }
            // The loader stays visible until onPartnerStatusUpdated hides it and fades in the
            // option buttons.
            progressBar.show()
        }
    }

    /**
     * With a partner, the invite button is dimmed to half opacity and disabled, and its listener
     * shows a green notice. Without one, it shows the contest's group text and is enabled.
     */
    override fun onPartnerStatusUpdated(hasPartner: Boolean) {
        withBindings {
            if (hasPartner) {
                inviteDateButton.text = getString(R.string.you_have_a_partner)
                inviteDateButton.background = getDrawable(R.drawable.button_orange_red_outlined_selector)
                inviteDateButton.alpha = .5f
                inviteDateButton.isEnabled = false
                inviteDateButton.setOnClickListener {
                    Alerter.clearCurrent(activity!!)
                    Alerter.create(activity!!)
                        .setDuration(4000)
                        .setBackgroundColorRes(R.color.green)
                        .setTextAppearance(R.style.Alerter_error_text_style)
                        .enableSwipeToDismiss()
                        .setText(getString(R.string.special_event_existing_partner_error))
                        .setIcon(R.drawable.ic_check_white).show()
                }
            } else {
                inviteDateButton.text = contest.buttonGroup
                inviteDateButton.background = getDrawable(R.drawable.button_orange_red_outlined_selector)
                inviteDateButton.alpha = 1f
                inviteDateButton.isEnabled = true
                inviteDateButton.setOnClickListener {
                    // Order: anonymous goes to login, exactly zero followers shows the follow
                    // prompt, and an empty image goes to the profile. A null current user passes
                    // all three checks and goes to story selection.
                    if (globalCurrentUser?.isAnonymous == true) {
                        showLoginSignupDialog()
                    } else {
                        if (globalCurrentUser?.followersCount == 0) {
                            showNoFollowersMessage()
                        } else {
                            if (globalCurrentUser?.userImage?.isEmpty() == true) {
                                showNoProfilePictureError()
                            } else {
                                displayStorySelection(rollingSolo = false)
                            }
                        }
                    }
                }
            }
            progressBar.gone()
            optionsButtonsContainer.fadeIn(150L)
        }

        // Each status update restarts the countdown, and startTimeLeftCountdown cancels any
        // earlier timer first.
        startTimeLeftCountdown()
    }

    /**
     * Also hides the HUD, since a failed id load would otherwise leave it showing.
     */
    override fun onError() {
        // The HUD is provided by the activity of the topmost parent controller
        var rootController = parentController
        while (rootController != null && rootController.parentController != null) {
            rootController = rootController.parentController
        }
        ((if (rootController != null) rootController.activity else activity) as? HudProviderActivity)?.hideHUD()
        globalErrorHandler.postError("There has been an error loading the contest. Please try again soon")
        router.popCurrentController()
    }

    /**
     * Uses the hardcoded rule list when the contest has no rules. Only indices 0 to 3 fill a row:
     * with six rules the last two are dropped, and with two rules the third and fourth rows keep
     * their layout text.
     */
    private fun buildRules(contest: ContestModel) {
        val rulesList = if (contest.rulesItems.isEmpty()) contest.getHalloweenHardcodedRules() else contest.rulesItems
        withBindings {
            rulesList.forEachIndexed { counter, rule ->
                when (counter) {
                    0 -> {
                        contestRulesKeyOne.text = rule.title
                        contestRulesValOne.text = rule.description
                    }
                    1 -> {
                        contestRulesKeyTwo.text = rule.title
                        contestRulesValTwo.text = rule.description
                    }
                    2 -> {
                        contestRulesKeyThree.text = rule.title
                        contestRulesValThree.text = rule.description
                    }
                    3 -> {
                        contestRulesKeyFour.text = rule.title
                        contestRulesValFour.text = rule.description
                    }
                }
            }
        }
    }

    /**
     * The rolling type is "solo" for the solo button and "date" for the invite button, passed
     * along with the current contest.
     */
    private fun displayStorySelection(rollingSolo: Boolean) {
        val storySelectionController = SpecialEventStorySelectionController(Bundlify().apply {
            put("rolling.type", if (rollingSolo) PARAM_SOLO else PARAM_GROUP)
            put(ARG_CONTEST_OBJECT, contest)
        }.bundle)

        router.pushController(TransactionHelper.generateTransaction(storySelectionController))
    }

    private fun showLoginSignupDialog() {
        // If the user is anonymous, prompt them to sign up
        router.pushController(
            TransactionHelper.generateVerticalTransaction(LoginSignupHomeController(Bundlify().apply {
                // For a contest titled "Fall", the source becomes "Fall Contest".
                put("analytics.source", "${contest.title} Contest")
            }.bundle))
        )
    }

    /**
     * Opens the current user's profile, with an empty id when no user is set, and posts the
     * missing-avatar message over it.
     */
    private fun showNoProfilePictureError() {
        router.pushController(
            TransactionHelper.generateTransaction(UserProfileWrapperController(Bundlify().apply {
                put("user.id", globalCurrentUser?.uid ?: "")
            }.bundle))
        )
        globalErrorHandler.postError(getString(com.belteto.belteto.R.string.controller_scene_stories_feed_error_missing_avatar_message))
    }

    /**
     * Positive opens search, negative dismisses the dialog, and any other action does nothing.
     */
    private fun showNoFollowersMessage() {
        MaterialDialog.Builder(activity!!)
            .content(getString(R.string.controller_no_followers_message))
            .positiveText(getString(R.string.controller_scene_stories_feed_error_no_followers_possitive_text))
            .negativeText(getString(R.string.controller_scene_stories_feed_error_no_followers_negative_text))
            .positiveColorRes(R.color.blue_charcoal)
            .negativeColorRes(R.color.blue_charcoal)
            .onAny { dialog, which ->
                when (which) {
                    DialogAction.POSITIVE -> {
                        router.pushController(TransactionHelper.generateTransaction(SearchController()))
                    }
                    DialogAction.NEGATIVE -> {
                        dialog.dismiss()
                    }
                    else -> {
                    }
                }
            }
            .show()
    }

    /**
     * Cancelling first keeps at most one timer running. The interval
     * TimeUnit.MINUTES.toSeconds(10) is 600, which CountDownTimer reads as milliseconds, so the
     * text refreshes about every 0.6 s until the contest's time left runs out.
     */
    private fun startTimeLeftCountdown() {
        if (this::countdown.isInitialized) countdown.cancel()
        countdown = object : CountDownTimer(
            contest.timeLeftInMillis(),
            TimeUnit.MINUTES.toSeconds(10)
        ) {

            // At the end, the option buttons fade out and the timer text switches to "Time's up!".
            override fun onFinish() {
                bindings?.optionsButtonsContainer?.fadeOut()
                bindings?.timer?.text = "Time's up!"
            }

            @SuppressLint("SetTextI18n")
            override fun onTick(millisLeft: Long) {
                // Each tick rewrites the remaining interval followed by "left to submit". Bindings
                // are read through safe calls, so a tick after unbinding writes nothing.
                bindings?.timer?.text =
                    TimeHelper.formatInterval(millisLeft, "left to submit")
            }

        }
        countdown.start()
        bindings?.timer?.show()
    }

    /**
     * ButterKnife fills these lateinit fields when bind runs, so reading one before bind throws.
     */
    inner class SpecialEventHomeFeedControllerBinder : FieldsBinder {

        @BindView(R.id.special_event_home_feed_close)
        lateinit var closeButton: ImageButton

        @BindView(R.id.special_event_home_feed_thumbnail)
        lateinit var contestThumbnail: SimpleDraweeView

        @BindView(R.id.special_event_home_feed_title)
        lateinit var contestTitle: TextView

        @BindView(R.id.special_event_home_feed_rules_1_key)
        lateinit var contestRulesKeyOne: TextView

        @BindView(R.id.special_event_home_feed_rules_2_key)
        lateinit var contestRulesKeyTwo: TextView

        @BindView(R.id.special_event_home_feed_rules_3_key)
        lateinit var contestRulesKeyThree: TextView

        @BindView(R.id.special_event_home_feed_rules_4_key)
        lateinit var contestRulesKeyFour: TextView

        @BindView(R.id.special_event_home_feed_rules_1_value)
        lateinit var contestRulesValOne: TextView

        @BindView(R.id.special_event_home_feed_rules_2_value)
        lateinit var contestRulesValTwo: TextView

        @BindView(R.id.special_event_home_feed_rules_3_value)
        lateinit var contestRulesValThree: TextView

        @BindView(R.id.special_event_home_feed_rules_4_value)
        lateinit var contestRulesValFour: TextView

        @BindView(R.id.special_event_home_feed_roll_solo)
        lateinit var rollSoloButton: Button

        @BindView(R.id.special_event_home_feed_invite_date)
        lateinit var inviteDateButton: Button

        @BindView(R.id.special_event_home_feed_buttons)
        lateinit var optionsButtonsContainer: LinearLayout

        @BindView(R.id.special_event_home_feed_loader)
        lateinit var progressBar: ProgressBar

        @BindView(R.id.special_event_home_feed_countdown)
        lateinit var timer: TextView

        override fun bind(view: View): Unbinder = ButterKnife.bind(this, view)
    }

    /**
     * The two argument keys are public so callers can build this controller's bundle.
     * PARAM_GROUP's value "date" identifies the invite path to story selection.
     */
    companion object {
        const val ARG_CONTEST_OBJECT = "contest.object"
        const val ARG_CONTEST_ID = "contest.id"
        private const val PARAM_SOLO = "solo"
        private const val PARAM_GROUP = "date"
    }

    override fun analyticsScreenName() = "Special Event home"
}
