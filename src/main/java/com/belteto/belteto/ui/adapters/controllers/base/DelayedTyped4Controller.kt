package com.belteto.belteto.ui.adapters.controllers.base

import com.airbnb.epoxy.EpoxyController

/**
 * Epoxy controller fed four typed values, like DelayedTyped3Controller: the subclass builds models
 * from them. Builds start only via internalSetData or moveModel, and each delayed build is
 * postponed by delayInMs.
 */
abstract class DelayedTyped4Controller<T: Any, U: Any, V: Any, W: Any>(private val delayInMs: Int) : EpoxyController() {

    /**
     * lateinit: a build before the first internalSetData would throw
     * UninitializedPropertyAccessException.
     */
    private lateinit var data1: T
    private lateinit var data2: U
    private lateinit var data3: V
    private lateinit var data4: W

    // Set only while this controller itself triggers a build, so outside callers can't request one directly
    private var allowModelBuildRequests: Boolean = false

    protected abstract fun buildModels(data1: T, data2: U, data3: V, data4: W)

    fun internalSetData(data1: T, data2: U, data3: V, data4: W, buildImmediately: Boolean) {
        this.data1 = data1
        this.data2 = data2
        this.data3 = data3
        this.data4 = data4
        // The flag is checked only when a build is requested. A delayed build still runs after the
        // flag drops back.
        allowModelBuildRequests = true
        if (buildImmediately) {
            requestModelBuild()
        } else {
            // delayInMs is fixed per controller. Several quick calls each request their own
            // delayed build.
            requestDelayedModelBuild(delayInMs)
        }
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
                    "`requestModelBuild` directly. Call `setData` instead to trigger a model refresh " +
                    "with new data.")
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

    /**
     * Runs only after internalSetData has set all four values.
     */
    override fun buildModels() = buildModels(data1, data2, data3, data4)
}
