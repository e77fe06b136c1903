/*
 * Shows one user row in an Epoxy-driven discover list: avatar, username, a moderator or verified
 * badge, and a subscribe toggle. Epoxy calls the annotated prop and callback setters after the
 * constructor has inflated and bound the views. Toggle changes go through an RxBinding stream that
 * is debounced and then checked against the network status and the anonymous flag before the
 * listener is called. The anonymous flag is shared between its setter and that stream.
 * onViewRecycled resets the views and disposes the subscriptions, and the next listener setter
 * then creates a new container.
 */
package com.belteto.belteto.ui.adapters.models

import android.content.Context
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import butterknife.BindView
import butterknife.ButterKnife

import com.airbnb.epoxy.CallbackProp
import com.airbnb.epoxy.ModelProp
import com.airbnb.epoxy.ModelView
import com.airbnb.epoxy.OnViewRecycled
import com.bixlabs.bkotlin.gone
import com.bixlabs.bkotlin.show
import com.facebook.drawee.view.SimpleDraweeView
import com.jakewharton.rxbinding2.widget.RxCompoundButton
import com.belteto.belteto.R
import com.belteto.belteto.common.extensions.setRandomAvatarPicture
import com.belteto.belteto.common.utils.ImageResizeHelper
import com.belteto.belteto.common.utils.UserHelper
import com.belteto.belteto.global.globalNetworkStatus
import com.belteto.belteto.ui.views.UntriggeredToggleButton

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable

import java.util.concurrent.TimeUnit

/**
 * Epoxy creates this view itself and gives it parent width and wrapped height.
 */
@ModelView(autoLayout = ModelView.Size.MATCH_WIDTH_WRAP_HEIGHT)
class DiscoverUserItem : FrameLayout {

    @BindView(R.id.item_discover_user_avatar)
    lateinit var userAvatar: SimpleDraweeView

    @BindView(R.id.item_discover_user_subscribe_toggle)
    lateinit var subscribeToggle: UntriggeredToggleButton

    @BindView(R.id.item_discover_root)
    lateinit var root: ConstraintLayout

    @BindView(R.id.item_discover_user_username)
    lateinit var usernameTextView: TextView

    @BindView(R.id.item_discover_badge_verified)
    lateinit var verifiedBadge: ImageView


    /**
     * Read each time the toggle stream emits, so the value in place at that moment decides whether
     * a change is forwarded.
     */
    private var isUserAnoynomous = false

    /**
     * Replaced once disposed, because a disposed CompositeDisposable disposes anything added to it
     * afterwards straight away.
     */
    private var compositeDisposabe = CompositeDisposable()


    constructor(context: Context) : super(context) {
        // The layout is attached to this FrameLayout and the fields are bound before Epoxy calls
        // any setter that uses them.
        val view = inflate(context, R.layout.item_discover_user, this)
        ButterKnife.bind(this, view)
    }

    @ModelProp
    fun setUserAvatar(url: String?) {
        // The random avatar is applied first, so a null url still leaves the row with an avatar. A
        // non-null url then sets a new controller over it.
        userAvatar.setRandomAvatarPicture()
        if (url == null) {
            return
        }
        resizeAndSetAvatar(url)
    }

    @ModelProp
    fun setUserName(username: String) {
        usernameTextView.text = username
    }

    @ModelProp
    fun setIsSubscribed(status: Boolean) {
        subscribeToggle.setChecked(status, false)
        // A subscribed row is disabled, so the user can only turn a subscription on from here, not
        // off.
        subscribeToggle.isEnabled = !status
    }

    @ModelProp
    fun isVerifiedOrModerator(userId: String) {
        val isModerator = UserHelper.isModerator(userId)
        val isVerified = UserHelper.isVerified(userId)

        // Moderator is checked first, so a user who is both moderator and verified gets the
        // moderator icon.
        if (isModerator) {
            verifiedBadge.setImageDrawable(context.getDrawable(R.drawable.ic_moderator))
            verifiedBadge.show()
        } else if (isVerified) {
            verifiedBadge.setImageDrawable(context.getDrawable(R.drawable.ic_verified))
            verifiedBadge.show()
        } else {
            verifiedBadge.gone()
        }
    }

    /**
     * DoNotHash leaves this value out of the model's hash, so a change to it alone does not make
     * Epoxy treat the model as changed.
     */
    @ModelProp(options = [ModelProp.Option.DoNotHash])
    fun isCurrentUserAnonymous(status: Boolean) {
        isUserAnoynomous = status
    }

    @CallbackProp
    fun setSuscriptionChangeListener(listener: SuscriptionChangeListener?) {
        // skipInitialValue drops the current state that is emitted on subscribe. Taps less than
        // 300 ms apart give one emission with the last state, delivered on the main thread.
        val disposable = RxCompoundButton.checkedChanges(subscribeToggle)
                .skipInitialValue()
                .debounce(300, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                .subscribe {
                    if (!globalNetworkStatus) {
                        // Offline: the toggle is flipped back and the listener is not called.
                        subscribeToggle.toggle(false)
                    } else if (isUserAnoynomous) {
                        subscribeToggle.toggle(false)
                        // Anonymous: the toggle is flipped back and the listener is told false
                        // instead of the tapped state.
                        listener?.onSubscriptionChange(subscribeToggle, false)
                    } else {
                        listener?.onSubscriptionChange(subscribeToggle, it)
                    }
                }

        // After recycling has disposed the container, a fresh one is needed so this subscription
        // is not disposed on add.
        if (compositeDisposabe.isDisposed) {
            compositeDisposabe = CompositeDisposable()
        }

        compositeDisposabe.add(disposable)
    }

    @CallbackProp
    fun setItemClickListener(listener: View.OnClickListener?) {
        root.setOnClickListener(listener)
    }


    private fun resizeAndSetAvatar(url: String) {
        // The old controller is passed in along with a 150 by 150 size, and the returned
        // controller replaces it.
        userAvatar.controller = ImageResizeHelper
                .resize(url, userAvatar.controller, 150, 150)
    }

    @OnViewRecycled
    fun onViewRecycled() {
        userAvatar.controller = null
        userAvatar.hierarchy.setPlaceholderImage(null)
        subscribeToggle.setChecked(false, false)
        // Ends every toggle subscription added since the container was created. The next
        // setSuscriptionChangeListener call starts a new container.
        compositeDisposabe.dispose()
        verifiedBadge.gone()
    }


    interface SuscriptionChangeListener {
        fun onSubscriptionChange(view: UntriggeredToggleButton, status: Boolean)
    }
}
