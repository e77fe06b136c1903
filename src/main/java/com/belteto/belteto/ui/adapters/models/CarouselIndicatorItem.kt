/*
 * Epoxy view showing a row of carousel indicators. Its two int props go straight to
 * IndicatorsView, one setting how many indicators appear and one setting which is selected.
 * saveViewState makes Epoxy save and restore this view's state across rebinds.
 */
package com.belteto.belteto.ui.adapters.models

import android.content.Context
import android.view.View
import android.widget.FrameLayout
import butterknife.BindView
import butterknife.ButterKnife
import com.airbnb.epoxy.ModelProp
import com.airbnb.epoxy.ModelView
import com.belteto.belteto.R
import com.belteto.belteto.ui.views.IndicatorsView

@ModelView(autoLayout = ModelView.Size.MATCH_WIDTH_WRAP_HEIGHT, saveViewState = true)
class CarouselIndicatorItem(context: Context) : FrameLayout(context) {

    @BindView(R.id.item_carousel_indicators)
    lateinit var indicators: IndicatorsView

    init {
        ButterKnife.bind(this, View.inflate(context, R.layout.item_carousel_indicator, this))
    }

    @ModelProp
    fun setIndicatorsCount(count: Int) {
        indicators.setIndicatorsCount(count)
    }

    @ModelProp
    fun setSelectedIndicator(position: Int) {
        indicators.setSelectedIndicator(position)
    }
}
