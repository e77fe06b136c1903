package com.belteto.belteto.ui.adapters.models

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import com.airbnb.epoxy.CallbackProp
import com.airbnb.epoxy.Carousel
import com.airbnb.epoxy.EpoxyModel
import com.airbnb.epoxy.ModelView
import com.airbnb.epoxy.SimpleEpoxyController
import com.bixlabs.bkotlin.getColorCompat
import com.belteto.belteto.R
import com.belteto.belteto.ui.adapters.listeners.CarouselSnapListener

/**
 * Custom Snapping Carousel Epoxy View with a PagerSnapHelper that supports saving view state between
 * scrolls and calling the SnapListener.
 *
 * @See [CarouselSnapListener]
 */
@ModelView(autoLayout = ModelView.Size.MATCH_WIDTH_WRAP_HEIGHT, saveViewState = true)
class FeedCarousel(context: Context) :
        Carousel(context) {

    /**
     * The listener is called only when the snapped position changes, and lastScrolledPosition
     * holds the last position it was given.
     */
    private var snapListener: CarouselSnapListener? = null
    private var lastScrolledPosition = -1

    private val pagerSnapHelper = PagerSnapHelper()

    init {
        addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)

                // Positions are read only when scrolling has stopped, so only the settled item
                // reaches the listener and not every item passed mid-fling.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    snapListener?.let {
                        // The cast assumes the Carousel keeps a LinearLayoutManager; another
                        // layout manager would throw here.
                        val layoutManager = layoutManager as LinearLayoutManager
                        val mostCompletelyVisibleItem =
                                layoutManager.findFirstCompletelyVisibleItemPosition()

                        // A result of -1 means no item is fully visible, for example while a page
                        // is only partly in view, so nothing is reported.
                        if (mostCompletelyVisibleItem > -1 && mostCompletelyVisibleItem != lastScrolledPosition) {
                            it.onSnap(mostCompletelyVisibleItem)
                            lastScrolledPosition = mostCompletelyVisibleItem
                        }
                    }
                }
            }
        })
        // The adapter stays attached when the view leaves the window, which lets the saved scroll
        // state restore onto the same items.
        setRemoveAdapterWhenDetachedFromWindow(false)
        setBackgroundColor(context.getColorCompat(R.color.black))
        // The snap helper is attached here by hand, and getSnapHelperFactory returns null so that
        // Carousel does not attach a second one.
        pagerSnapHelper.attachToRecyclerView(this)
    }

    // Filtering duplicates stops models with the same id from reaching the carousel's adapter.
    // setController is final in Epoxy 3.11, so setModels is handed this filtering controller.
    private val modelsController = SimpleEpoxyController().apply { setFilterDuplicates(true) }

    override fun setModels(models: List<EpoxyModel<*>>) {
        if (adapter !== modelsController.adapter) setController(modelsController)
        super.setModels(models)
    }

    override fun getSnapHelperFactory(): SnapHelperFactory? {
        // Set null so that no SnapHelper is applied to the RecyclerView
        return null
    }

    @CallbackProp
    fun setOnSnapListener(listener: CarouselSnapListener?) {
        snapListener = listener
    }
}
