/*
 * Renders a story card in an Epoxy list: thumbnail, title, optional description, read time, strike
 * count and price. For the last three, -1 means hide the field. Epoxy applies each @ModelProp
 * setter, then calls afterPropsSet, which sets the title's padding from the description's final
 * visibility. Recycling releases the thumbnail controller.
 */
package com.belteto.belteto.ui.adapters.models

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import butterknife.BindView
import butterknife.ButterKnife
import com.airbnb.epoxy.AfterPropsSet
import com.airbnb.epoxy.ModelProp
import com.airbnb.epoxy.ModelView
import com.airbnb.epoxy.OnViewRecycled
import com.bixlabs.bkotlin.dp2px
import com.bixlabs.bkotlin.gone
import com.bixlabs.bkotlin.isGone
import com.bixlabs.bkotlin.isNotBlankOrEmpty
import com.bixlabs.bkotlin.show
import com.facebook.drawee.view.SimpleDraweeView
import com.belteto.belteto.R
import com.belteto.belteto.common.extensions.toFormattedStringCounter
import com.belteto.belteto.common.utils.ImageResizeHelper

@ModelView(autoLayout = ModelView.Size.MATCH_WIDTH_WRAP_HEIGHT)
class ReadStoryThumbnail @JvmOverloads constructor(
        context: Context
) : FrameLayout(context) {

    @BindView(R.id.item_read_story_thumbnail) lateinit var thumbnail: SimpleDraweeView
    @BindView(R.id.item_read_story_description) lateinit var description: TextView
    @BindView(R.id.item_read_story_read_time) lateinit var readTime: TextView
    @BindView(R.id.item_read_story_strikes_count) lateinit var strikesCount: TextView
    @BindView(R.id.item_read_story_blaze_cost) lateinit var blazeCost: TextView
    @BindView(R.id.item_read_story_title) lateinit var title: TextView

    init {
        ButterKnife.bind(this, View.inflate(context, R.layout.item_read_story_thumbnail, this))
    }

    @ModelProp
    fun setStoryThumbnail(value: String?) {
        value?.run {
            resizeAndSetThumbnail(this)
        }
    }

    @ModelProp
    fun setStoryPrice(price: Long) {
        // -1 hides the price; 0 shows the free label; any other value shows its digits, so 25
        // shows "25".
        if (price == -1L) {
            blazeCost.gone()
        } else {
            blazeCost.text = if (price == 0L)
                context.getString(R.string.write_story_blaze_cost_free)
            else
                price.toString()
            blazeCost.show()
        }
    }

    @ModelProp
    fun setTitle(value: String) {
        title.text = value
    }

    @ModelProp
    fun setDescription(value: String?) {
        // Null, blank and empty descriptions all hide the view, and afterPropsSet reads that
        // state.
        if (value?.isNotBlankOrEmpty() == true) {
            description.text = value
            description.show()
        } else {
            description.gone()
        }
    }

    @SuppressLint("SetTextI18n")
    @ModelProp
    fun setStrikesCount(count: Long) {
        if (count == -1L) {
            strikesCount.gone()
        } else {
            strikesCount.show()
            strikesCount.text = count.toFormattedStringCounter()
        }
    }

    @SuppressLint("SetTextI18n")
    @ModelProp
    fun setReadTime(time: Long) {
        if (time == -1L) {
            readTime.gone()
        } else {
            readTime.show()
            // A value of 5 shows "5 min".
            readTime.text = "$time min"
        }
    }

    @OnViewRecycled
    fun clear() {
        // Dropping the controller keeps a reused row from showing the previous story's image.
        thumbnail.controller = null
    }

    @AfterPropsSet
    fun afterPropsSet() {
        // Views are reused, so the padding is set in both branches: 48 dp below the title when
        // there is no description, 0 otherwise.
        if (description.isGone) {
            title.setPadding(0, 0, 0, context.dp2px(48))
        } else {
            title.setPadding(0, 0, 0, 0)
        }
        invalidate()
    }

    private fun resizeAndSetThumbnail(url: String) {
            // Asks for 400 by 225, a 16:9 size, reusing the current controller.
            thumbnail.controller = ImageResizeHelper.resize(url, thumbnail.controller, 400, 225)
    }
}
