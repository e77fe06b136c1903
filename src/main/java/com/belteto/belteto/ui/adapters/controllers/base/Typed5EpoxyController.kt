package com.belteto.belteto.ui.adapters.controllers.base

import com.airbnb.epoxy.EpoxyController

/**
 * Epoxy controller fed five typed values, like Epoxy's Typed4EpoxyController: setData stores them
 * and rebuilds the models at once; a build requested any other way throws.
 */
abstract class Typed5EpoxyController<T, U, V, W, X> : EpoxyController() {

    /**
     * Stored as nullable fields, since nothing has been set before the first setData.
     */
    private var data1: T? = null
    private var data2: U? = null
    private var data3: V? = null
    private var data4: W? = null
    private var data5: X? = null

    // Set only while setData or moveModel triggers a build
    private var allowModelBuildRequests: Boolean = false

    protected abstract fun buildModels(data1: T, data2: U, data3: V, data4: W, data5: X)

    /**
     * open: a subclass can override this but must call super for any build to happen.
     */
    open fun setData(data1: T, data2: U, data3: V, data4: W, data5: X) {
        this.data1 = data1
        this.data2 = data2
        this.data3 = data3
        this.data4 = data4
        this.data5 = data5
        // The flag is up only while the build is requested, so a build from anywhere else throws.
        allowModelBuildRequests = true
        requestModelBuild()
        allowModelBuildRequests = false
    }

    override fun requestModelBuild() {
        if (!allowModelBuildRequests) {
            throw IllegalStateException("You cannot call " +
                    "`requestModelBuild` directly. Call `setData` instead to trigger a model refresh " +
                    "with new data.")
        }
        super.requestModelBuild()
    }

    override fun requestDelayedModelBuild(delayMs: Int) {
        if (!allowModelBuildRequests) {
            throw IllegalStateException("You cannot call " +
                    "`requestDelayedModelBuild` directly. Call `setData` instead to trigger a model " +
                    "refresh with new data.")
        }
        super.requestDelayedModelBuild(delayMs)
    }

    /**
     * Epoxy's moveModel requests a build internally; the flag lets that one through.
     */
    override fun moveModel(fromPosition: Int, toPosition: Int) {
        allowModelBuildRequests = true
        super.moveModel(fromPosition, toPosition)
        allowModelBuildRequests = false
    }

    // Only setData requests builds, so the values have been set (possibly to null, when the type
    // arguments allow it) by the time this runs.
    @Suppress("UNCHECKED_CAST")
    override fun buildModels() = buildModels(data1 as T, data2 as U, data3 as V, data4 as W, data5 as X)
}
