/*
 * Epoxy row that only inflates the load-more layout, shown while more list items are being
 * fetched. It has no props.
 */
package com.belteto.belteto.ui.adapters.models

import android.content.Context
import android.widget.FrameLayout

import butterknife.ButterKnife

import com.airbnb.epoxy.ModelView
import com.belteto.belteto.R

@ModelView(autoLayout = ModelView.Size.MATCH_WIDTH_WRAP_HEIGHT)
class LoadingMore(context: Context): FrameLayout(context) {
    init {
        // There are no @BindView fields, so bind here only attaches the inflated layout.
        ButterKnife.bind(this, inflate(context, R.layout.item_load_more, this))
    }
}
