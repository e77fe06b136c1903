/*
 * Binds one feed episode row for an Epoxy list: a thumbnail, title, optional description, reading
 * progress bar, read or watch time and a strike or view counter. The layout is inflated and its
 * views are bound in the constructor. After that, each model property setter writes into one of
 * those views. Epoxy calls afterPropsSet once the setters have run, which refreshes the progress
 * bar. The image controller is dropped when the view is recycled.
 */
package com.belteto.belteto.ui.adapters.models

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import butterknife.BindView
import butterknife.ButterKnife
import com.airbnb.epoxy.AfterPropsSet
import com.airbnb.epoxy.CallbackProp
import com.airbnb.epoxy.ModelProp
import com.airbnb.epoxy.ModelView
import com.airbnb.epoxy.OnViewRecycled
import com.bixlabs.bkotlin.getDrawableCompat
import com.bixlabs.bkotlin.gone
import com.bixlabs.bkotlin.show
import com.facebook.drawee.view.SimpleDraweeView
import com.belteto.belteto.R
import com.belteto.belteto.common.extensions.toFormattedStringCounter
import com.belteto.belteto.common.utils.ImageResizeHelper
import com.belteto.belteto.common.utils.TimeHelper
import com.belteto.belteto.ui.views.StoryProgressView

@SuppressLint("ViewConstructor")
@ModelView(autoLayout = ModelView.Size.MATCH_WIDTH_WRAP_HEIGHT)
class FeedSeriesEpisodeItem(context: Context) : FrameLayout(context) {

    /**
     * The left-hand icons for the counter are loaded once per view, so switching between strikes
     * and views only swaps drawables.
     */
    private val strikeDrawable = context.getDrawableCompat(R.drawable.img_strike_2b)
    private val eyeDrawable = context.getDrawableCompat(R.drawable.img_ico_view)

    @BindView(R.id.item_series_feed_episode_root)
    lateinit var root: ConstraintLayout

    @BindView(R.id.item_series_feed_episode_thumbnail)
    lateinit var thumbnail: SimpleDraweeView

    @BindView(R.id.item_series_feed_episode_progress)
    lateinit var progress: StoryProgressView

    @BindView(R.id.item_series_feed_episode_play_icon)
    lateinit var playIcon: ImageView

    @BindView(R.id.item_series_feed_episode_title)
    lateinit var title: TextView

    @BindView(R.id.item_series_feed_episode_description)
    lateinit var description: TextView

    @BindView(R.id.item_series_feed_episode_reading_time)
    lateinit var readTime: TextView

    @BindView(R.id.item_series_feed_episode_strikes_count)
    lateinit var userActionsCount: TextView

    init {
        // Inflates the layout into this FrameLayout, then binds the fields below; any setter
        // called before this line would hit uninitialised lateinit views.
        ButterKnife.bind(this, View.inflate(context, R.layout.item_series_feed_episode, this))
    }

    @ModelProp
    fun setThumbnail(url: String?) {
        // A null url leaves the current controller as it is.
        url?.let(::resizeAndSetThumbnail)
    }

    @ModelProp
    fun setTitle(value: String) {
        title.text = value
    }

    /** A count of -1 hides the counter. */
    @SuppressLint("SetTextI18n")
    @ModelProp
    fun setStrikesOrViewsCount(count: Long) {
        if (count == -1L) {
            userActionsCount.text = ""
            userActionsCount.gone()
        } else {
            userActionsCount.text = count.toFormattedStringCounter()
            userActionsCount.show()
        }
    }

    @ModelProp
    fun setReadOrWatchTime(typeAndTime: Pair<String, Long>) {
        // For "video" the time is formatted by TimeHelper. Any other type shows whole minutes, so
        // 5 gives "5 Min Read" and -1 gives an empty label.
        val (type, time) = typeAndTime
        if (type == "video") {
            readTime.text = TimeHelper.toShortHMS(time)
        } else {
            readTime.text =
                if (time == -1L) "" else "${time.toString()} Min Read"
        }
    }

    @ModelProp
    fun setDescription(value: String) {
        if (value.isBlank()) description.gone()
        else {
            description.show()
            description.text = value
        }
    }

    @ModelProp
    fun setEpisodeReadingProgress(progress: Double) {
        // Only stores the fraction; the bar is redrawn in afterPropsSet.
        this.progress.setStoryProgress(progress)
    }

    @ModelProp
    fun setShouldDisplayViewsNotStrikes(showViews: Boolean) {
        // Puts the eye icon to the left of the counter for views, or the strike icon otherwise.
        if (showViews) userActionsCount.setCompoundDrawablesWithIntrinsicBounds(
            eyeDrawable,
            null,
            null,
            null
        )
        else userActionsCount.setCompoundDrawablesWithIntrinsicBounds(
            strikeDrawable,
            null,
            null,
            null
        )
    }

    @ModelProp
    fun setShowPlayIcon(show:Boolean){
        if(show) playIcon.show() else playIcon.gone()
    }

    @CallbackProp
    fun setEpisodeClickListener(listener: OnClickListener?) {
        root.setOnClickListener(listener)
    }

    @OnViewRecycled
    fun clear() {
        // Detaches the image controller so a recycled row holds no image request for its old item.
        thumbnail.controller = null
    }

    @AfterPropsSet
    fun afterPropsSet(){
        // Runs after every prop above has been set, so the redraw sees the latest progress value.
        progress.update()
    }

    private fun resizeAndSetThumbnail(url:String){
        // Passes the current controller along with a 400 by 225 target size to ImageResizeHelper,
        // then sets the result as the thumbnail's controller.
        thumbnail.controller = ImageResizeHelper.resize(
            url,
            thumbnail.controller,
            400,
            225
        )
    }
}
