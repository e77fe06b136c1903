/*
 * Renders one feed carousel element as an Epoxy model view. It inflates its layout into itself and
 * binds the child views. Epoxy's generated model then calls the @ModelProp and @CallbackProp
 * setters to fill in text, counts, visibility and listeners. The count setters treat -1 as "show
 * nothing" and 0 as a word label. Like-toggle changes go through an Rx stream held in a
 * CompositeDisposable. clear(), run when Epoxy recycles the view, removes listeners, text and
 * subscriptions so the next bind starts from a blank view.
 */
package com.belteto.belteto.ui.adapters.models

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.widget.Button
import android.widget.CompoundButton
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
import com.bixlabs.bkotlin.hide
import com.bixlabs.bkotlin.show
import com.facebook.drawee.view.SimpleDraweeView
import com.jakewharton.rxbinding2.widget.RxCompoundButton
import com.belteto.belteto.R
import com.belteto.belteto.common.extensions.toFormattedStringCounter
import com.belteto.belteto.common.utils.ImageResizeHelper
import com.belteto.belteto.global.globalNetworkStatus
import com.belteto.belteto.ui.views.UntriggeredToggleButton
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import java.util.concurrent.TimeUnit

@ModelView(autoLayout = ModelView.Size.MATCH_WIDTH_WRAP_HEIGHT)
class FeedCarouselItem(context: Context)
    : FrameLayout(context) {
    @BindView(R.id.item_carousel_thumbnail)
    lateinit var thumbnail: SimpleDraweeView
    @BindView(R.id.item_carousel_username)
    lateinit var usernameTextView: TextView
    @BindView(R.id.item_carousel_strikes_count)
    lateinit var strikesCount: TextView
    @BindView(R.id.item_carousel_like_toggle)
    lateinit var likeToggle: UntriggeredToggleButton
    @BindView(R.id.item_carousel_comments_button)
    lateinit var commentsButton: Button
    @BindView(R.id.item_carousel_share_button)
    lateinit var shareButton: Button
    @BindView(R.id.item_series_user_verified_badge)
    lateinit var verifiedBadge: ImageView
    @BindView(R.id.carousel_item_story_divider_1)
    lateinit var firstDivider: TextView
    @BindView(R.id.carousel_item_story_divider_2)
    lateinit var secondDivider: TextView

    init {
        // Inflating with this view as the root attaches the layout to the FrameLayout; binding
        // must finish before any setter touches the lateinit views.
        ButterKnife.bind(this, View.inflate(context, R.layout.item_carousel_element, this))
    }

    private var carouselElementId: String = ""
    private var compositeDisposable: CompositeDisposable = CompositeDisposable()

    /**
     * DoNotHash keeps the id out of the model's equality, so a change to the id alone does not
     * make Epoxy rebind the view.
     */
    @ModelProp(ModelProp.Option.DoNotHash)
    fun setCarouselElementId(id: String) {
        carouselElementId = id
    }

    @ModelProp
    fun setThumbnail(url: String?) {
        // A null url leaves the controller as it is; after recycling, clear() has already set it
        // to null, so no image is shown.
        url?.let { resizeAndSetThumbnail(it) }
    }

    @ModelProp
    fun setUsername(username: String) {
        usernameTextView.text = username
    }

    @ModelProp
    @SuppressLint("SetTextI18n")
    fun setStrikesCount(count: Long) {
        if (count == -1L) {
            strikesCount.text = ""
        } else {
            strikesCount.text = count.toFormattedStringCounter()
        }
    }

    @ModelProp
    @SuppressLint("SetTextI18n")
    fun setLikesCount(count: Long) {
        // With -1 the enabled state is not touched, so a view just recycled by clear() stays
        // disabled.
        if (count == -1L) {
            likeToggle.text = ""
            likeToggle.textOn = ""
            likeToggle.textOff = ""
        } else if (count == 0L) {
            likeToggle.text = "Like"
            likeToggle.textOn = "Like"
            likeToggle.textOff = "Like"
            likeToggle.isEnabled = true
        } else {
            // The formatted counter is used for all three texts, so the label stays the same
            // whether the toggle is checked or not.
            count.toFormattedStringCounter().let {
                likeToggle.text = it
                likeToggle.textOn = it
                likeToggle.textOff = it
                likeToggle.isEnabled = true
            }
        }
    }

    @ModelProp
    fun setUserLikedCarouselItem(status: Boolean) {
        likeToggle.setChecked(status, false)
    }

    @ModelProp
    @SuppressLint("SetTextI18n")
    fun setCommentsCount(count: Long) {
        // As with likes, -1 blanks the text and leaves the button disabled after a recycle.
        if (count == -1L) {
            commentsButton.text = ""
        } else if (count == 0L) {
            commentsButton.text = "Comment"
            commentsButton.isEnabled = true
        } else {
            commentsButton.text = count.toFormattedStringCounter()
            commentsButton.isEnabled = true
        }

    }

    @ModelProp
    fun isVerified(verified: Boolean) {
        if (verified) {
            verifiedBadge.show()
        } else {
            verifiedBadge.gone()
        }
    }

    @ModelProp
    fun isEvent(event: Boolean) {
        if (event) {
            // hide() makes the strikes count invisible but keeps its layout space, while the other
            // views are removed with gone().
            strikesCount.hide()
            likeToggle.gone()
            shareButton.gone()
            firstDivider.gone()
            secondDivider.gone()
        } else {
            strikesCount.show()
            likeToggle.show()
            shareButton.show()
            firstDivider.show()
            secondDivider.show()
        }
    }

    @CallbackProp
    fun setOnCarouselItemLikeChangeListener(listener: CompoundButton.OnCheckedChangeListener?) {
        // skipInitialValue drops the current state that is emitted on subscribe. The debounce
        // passes on only the last state after 300 ms without changes, so tapping on, off and on
        // quickly sends a single true.
        val disposable = RxCompoundButton.checkedChanges(likeToggle).skipInitialValue()
                .debounce(300, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                .subscribe {
                    if (!globalNetworkStatus) {
                        // When there is no network, the toggle is flipped back and the listener is
                        // not called.
                        likeToggle.toggle(false)
                    } else {
                        listener?.onCheckedChanged(likeToggle, it)
                    }

                }

        // clear() only clears the container and does not dispose it, so this is a guard: adding to
        // a disposed CompositeDisposable would dispose the new subscription at once.
        if (compositeDisposable.isDisposed) {
            compositeDisposable = CompositeDisposable()
        }
        compositeDisposable.add(disposable)
    }

    @CallbackProp
    fun setOnCarouselItemCommentsClickListener(listener: OnClickListener?) {
        commentsButton.setOnClickListener(listener)
    }

    @CallbackProp
    fun setOnCarouselItemSharedListener(listener: OnClickListener?) {
        shareButton.setOnClickListener(listener)
    }

    @CallbackProp
    fun setOnCarouselItemClickListener(listener: OnClickListener?) {
        thumbnail.setOnClickListener(listener)
    }

    @OnViewRecycled
    fun clear() {
        thumbnail.controller = null
        carouselElementId = ""
        likeToggle.apply {
            text = null
            textOn = null
            textOff = null
            isEnabled = false
            // Removes the checked-change listener that RxCompoundButton installed, so the old
            // stream gets no more events.
            setOnCheckedChangeListener(null)
        }
        shareButton.setOnClickListener(null)
        commentsButton.apply {
            isEnabled = false
            setOnClickListener(null)
        }
        thumbnail.setOnClickListener(null)
        // clear() rather than dispose() ends the subscriptions but keeps the container usable for
        // the next bind.
        compositeDisposable.clear()
    }

    private fun resizeAndSetThumbnail(url: String) {
        // The current controller is given to the helper, and the controller it returns replaces it
        // on the view.
        thumbnail.controller = ImageResizeHelper.resize(url, thumbnail.controller, 400, 225)
    }
}
