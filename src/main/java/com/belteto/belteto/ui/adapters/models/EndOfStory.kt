/*
 * Renders the closing bar of a story: a like toggle, a likes count label and a share button, all
 * fed by Epoxy props. After the props are set, the row subscribes to ResetVoteEvents on KBus. When
 * an event's story id matches this row's, it updates the like toggle. clear() on recycle empties
 * the subscriptions and removes the like listener, so the next afterPropsSet subscribes again.
 */
package com.belteto.belteto.ui.adapters.models

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.widget.CompoundButton
import android.widget.FrameLayout
import android.widget.TextView

import butterknife.BindView
import butterknife.ButterKnife

import com.airbnb.epoxy.AfterPropsSet
import com.airbnb.epoxy.CallbackProp
import com.airbnb.epoxy.ModelProp
import com.airbnb.epoxy.ModelView
import com.airbnb.epoxy.OnViewRecycled
import com.belteto.belteto.R
import com.belteto.belteto.common.bus.KBus
import com.belteto.belteto.common.bus.events.ResetVoteEvent
import com.belteto.belteto.common.extensions.toFormattedStringCounter
import com.belteto.belteto.ui.views.CenterIconButton
import com.belteto.belteto.ui.views.UntriggeredToggleButton

import io.reactivex.disposables.CompositeDisposable

@ModelView(autoLayout = ModelView.Size.MATCH_WIDTH_WRAP_HEIGHT)
class EndOfStory : FrameLayout {

    @BindView(R.id.item_end_of_story_like_button)
    lateinit var likeButton: UntriggeredToggleButton

    @BindView(R.id.item_end_of_story_likes_count)
    lateinit var likesCountText: TextView

    @BindView(R.id.item_end_of_story_share_button)
    lateinit var shareButton: CenterIconButton

    private var compositeDisposabe = CompositeDisposable()

    /**
     * Compared with an event's storyId using Kotlin equality, so a null id matches only an event
     * whose storyId is also null.
     */
    private var storyId: String? = ""


    constructor(context: Context) : super(context) {
        val view = View.inflate(context, R.layout.item_story_section_end_of_story, this)
        ButterKnife.bind(this, view)
    }

    @ModelProp
    fun setStoryId(storyId: String?) {
        this.storyId = storyId
    }

    @ModelProp
    fun setUserLike(liked: Boolean?) {
        // A null like state shows as not liked.
        likeButton.setChecked(liked ?: false, false)
    }

    @SuppressLint("SetTextI18n")
    @ModelProp
    fun setLikesCount(count: Long?) {
        // A count of -1 or null leaves the label empty. A count of 0 shows "Like", and any other
        // count, such as 12, shows 12.toFormattedStringCounter().
        when {
            count != null -> when (count) {
                -1L -> likesCountText.text = ""
                0L -> likesCountText.text = "Like"
                else -> likesCountText.text = count.toFormattedStringCounter()
            }
            else -> likesCountText.text = ""
        }
    }

    @CallbackProp
    fun setOnLikeClickedListener(listener: ((view: View) -> Unit)?) {
        // Replaces any earlier listener. The callback receives the toggle on each checked change.
        likeButton.setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
                listener?.invoke(buttonView!!)
            }
        })

    }

    @CallbackProp
    fun setShareClickListener(listener: OnClickListener?) {
        shareButton.setOnClickListener(listener)
    }

    @OnViewRecycled
    fun clear() {
        // clear() keeps the container usable and brings its size back to 0, which lets
        // afterPropsSet subscribe again.
        compositeDisposabe.clear()
        // A recycled row stops calling the previous model's callback.
        likeButton.setOnCheckedChangeListener(null)
        likesCountText.text = ""
    }

    // Registers this row's bus observer for vote reset events
    @AfterPropsSet
    fun afterPropsSet() {
        // Each EndOfStory holds its own bus subscription, made once until the row is recycled
        // or an unsubscribe event arrives.
        if (compositeDisposabe.size() == 0) {
            // ofType passes on only the bus items that are ResetVoteEvent instances.
            val disposable = KBus.publishSubject
                    .ofType(ResetVoteEvent::class.java)
                    .subscribe(resetVoteConsumer)
            // The disposable is stored with this row so clear() can dispose it later.
            compositeDisposabe.add(disposable)
        }
    }


    /**
     * An unsubscribe event removes this row's observer. Otherwise the like state is changed only
     * when the event's story id equals this row's.
     */
    private val resetVoteConsumer = { data: ResetVoteEvent ->
        if (data.isUnsubscribe) {
            // Emptying the container sets its size to 0, so a later afterPropsSet call subscribes
            // again.
            compositeDisposabe.clear()
        } else if (this.storyId == data.storyId) {
            // Applies the event's toValue through the same setter the prop uses, so a null toValue
            // unchecks the toggle.
            this.setUserLike(data.toValue)
        }
    }

    companion object {
        private const val RESET_VOTE_OBSERVER = "reset.vote.observer"

    }

}
