/*
 * Renders one user row in a list built with Epoxy: an avatar, a username, a verified badge and a
 * subscribe toggle. Epoxy calls the @ModelProp setters on each bind. The callback setter feeds the
 * toggle's checked changes through an Rx stream that is held in a CompositeDisposable. On recycle,
 * the row resets its image, badge and toggle, then disposes that container, so the next bind's
 * listener setter must build a new one.
 */
package com.belteto.belteto.ui.adapters.models

import android.content.Context
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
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
import com.belteto.belteto.ui.views.UntriggeredToggleButton
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import java.util.concurrent.TimeUnit

@ModelView(autoLayout = ModelView.Size.MATCH_WIDTH_WRAP_HEIGHT)
class OnboardingDiscoverUserItem @JvmOverloads constructor(
        context: Context
) : FrameLayout(context) {

    /**
     * Holds the single live toggle subscription; recycling disposes it, and a disposed container
     * accepts nothing new.
     */
    private var compositeDisposabe = CompositeDisposable()

    @BindView(R.id.onboarding_item_discover_user_avatar) lateinit var userAvatar: SimpleDraweeView
    @BindView(R.id.onboarding_item_discover_user_username) lateinit var usernameTextView: TextView
    @BindView(R.id.onboarding_item_discover_user_subscribe_toggle) lateinit var subscribeToggle: UntriggeredToggleButton
    @BindView(R.id.onboarding_item_discover_badge_verified) lateinit var verifiedBadge: ImageView

    init {
        ButterKnife.bind(this, View.inflate(context, R.layout.item_discover_user_onboarding, this))
    }

    @ModelProp
    fun setUserAvatar(url: String?) {
        // The random avatar is set first so a null url still shows a picture; a non-null url then
        // replaces it with a resized request.
        userAvatar.setRandomAvatarPicture()
        url?.let { resizeAndSetAvatar(it) }

    }

    @ModelProp
    fun setUserName(username: String) {
        usernameTextView.text = username
    }

    @ModelProp
    fun isVerified(verified: Boolean) {
        if (verified)
            verifiedBadge.show()
        else
            verifiedBadge.gone()
    }

    @ModelProp
    fun setIsSubscribed(status: Boolean) {
        subscribeToggle.setChecked(status, false)
    }

    @CallbackProp
    fun setSuscriptionChangeListener(listener: ((View, Boolean) -> Unit)? = null) {
        // RxJava disposes anything added to an already disposed container, so without this the new
        // subscription would die at once after a recycle.
        if (compositeDisposabe.isDisposed) {
            compositeDisposabe = CompositeDisposable()
        }
        // The old subscription goes before the new one sets the button's listener: disposing it
        // afterwards would clear the new listener.
        compositeDisposabe.clear()
        // skipInitialValue drops the state emitted on subscribe. Debounce passes on only the last
        // state of a burst: taps at 0 and 100 ms give one callback near 400 ms with the final
        // value.
        val  subscribeDisposable = RxCompoundButton.checkedChanges(subscribeToggle)
                .skipInitialValue()
                .debounce(300, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                .subscribe {
                    listener?.invoke(subscribeToggle,it)
                }
        compositeDisposabe.add(subscribeDisposable)

    }



    @OnViewRecycled
    fun onViewRecycled() {
        userAvatar.controller = null
        userAvatar.hierarchy.setPlaceholderImage(null)
        subscribeToggle.setChecked(false, false)
        // Dispose rather than clear, which is why the listener setter checks isDisposed before
        // reuse.
        compositeDisposabe.dispose()
        verifiedBadge.gone()
    }

    private fun resizeAndSetAvatar(url: String) {
            // Asks for a 150 by 150 image, reusing the current controller.
            userAvatar.controller = ImageResizeHelper.resize(url, userAvatar.controller, 150, 150)
        }

}
