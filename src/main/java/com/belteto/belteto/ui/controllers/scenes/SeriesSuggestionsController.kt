/*
 * Hosts the React Native component registered as BeltetoFeed and exposes a native module named
 * RNFeedMethods, which the JavaScript side calls when the user taps the feed. Each tap handler
 * builds an argument bundle and a transaction for the target screen, then posts the navigation to
 * the main looper. When this controller sits inside a SeriesFeedController, pushes and pops go to
 * that parent's router; otherwise they go to this controller's own router. The view is kept across
 * detach so the React view survives pushed screens.
 */
package com.belteto.belteto.ui.controllers.scenes

import android.os.Bundle
import android.os.Handler
import android.os.Looper

import com.bixlabs.bkotlin.AttemptResult
import com.bixlabs.bkotlin.Bundlify
import com.bluelinelabs.conductor.Controller
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.ReadableMap
import com.belteto.belteto.common.enums.AnalyticsStorySource
import com.belteto.belteto.mvp.presenter.StubPresenter
import com.belteto.belteto.mvp.view.StubContract
import com.belteto.belteto.navigation.TransactionHelper
import com.belteto.belteto.ui.controllers.base.BaseMvpReactNativeController

import timber.log.Timber

class SeriesSuggestionsController(args: Bundle)
    : BaseMvpReactNativeController<StubContract.View, StubPresenter>(args) {

    init {
        // RETAIN_DETACH keeps the view when the controller is detached, so the React view is not
        // torn down while another screen is pushed on top.
        retainViewMode = RetainViewMode.RETAIN_DETACH
    }

    override fun createPresenter() = StubPresenter()

    /**
     * This name must match the component that the JavaScript bundle registers, or nothing can be
     * rendered.
     */
    override fun getReactApplicationComponentName() = "BeltetoFeed"

    /**
     * Returns null, so this controller supplies no analytics screen name.
     */
    override fun analyticsScreenName() = null


    override fun createControllerModule(reactContext: ReactApplicationContext)
            : ReactContextBaseJavaModule? {

        return object: ReactContextBaseJavaModule(reactContext) {
            /**
             * Looked up on first access from a tap handler and then cached for the life of the
             * module, so a later change of parent is not seen.
             */
            private val parentController: Controller? by lazy {
                getParentController()
            }

            /**
             * JavaScript reaches the methods below through NativeModules under this name.
             */
            override fun getName() = "RNFeedMethods"

            @ReactMethod
            fun itemTapped(
                itemKey: String,
                type: String,
                source: String,
                sourceCategory: String,
                item: ReadableMap
            ) {
                Timber.i("ITEM TAPPED ON FEED")
                // Any type other than "stories" is treated as a series and opens a series feed
                // with itemKey as its id.
                if (type == "stories") {
                    // A missing or unreadable "videoOnly" flag falls back to the reader
                    var videoOnlyValue: Boolean? = null
                    var videoOnlyError: Throwable? = null
                    try {
                        videoOnlyValue = item.getBoolean("videoOnly")
                    } catch (e: Throwable) {
                        videoOnlyError = e
                    }
                    // Example: an item with videoOnly true opens the watcher, while an item with
                    // videoOnly false or no videoOnly key opens the reader.
                    val videoOnly = AttemptResult(videoOnlyValue, videoOnlyError).value ?: false
                    val bundle = Bundlify().apply {
                        put("story.id", itemKey)
                        put("source", AnalyticsStorySource.SERIES_FEED.source)
                        put("source.category", sourceCategory)
                    }.bundle
                    val transaction =  when (videoOnly) {
                        true -> TransactionHelper.generateTransaction(StoriesWatcherController(bundle))
                        false ->  TransactionHelper.generateTransaction(StoriesReaderController(bundle))
                    }
                    // React methods are not invoked on the UI thread, and navigation must run
                    // there, so the push is posted to the main looper.
                    Handler(Looper.getMainLooper()).post {
                        // When nested, the push goes to the parent feed's router rather than this
                        // child's own router.
                        if (parentController is SeriesFeedController) {
                            (parentController as? SeriesFeedController)?.router?.pushController(transaction)
                        } else {
                            router.pushController(transaction)
                        }
                    }
                } else {
                    // Only the series id is passed here, with no source or category as on the
                    // story path.
                    val bundle = Bundlify().apply {
                        put("series.id", itemKey)
                    }.bundle
                    val transaction = TransactionHelper.generateTransaction(SeriesFeedController(bundle))

                    Handler(Looper.getMainLooper()).post {
                        if (parentController is SeriesFeedController) {
                            (parentController as? SeriesFeedController)?.router?.pushController(transaction)
                        } else {
                            router.pushController(transaction)
                        }
                    }
                }
            }

            @ReactMethod
            fun userTapped(userId: String) {
                val bundle = Bundlify().apply {
                    put("user.id", userId)
                }.bundle
                val transaction = TransactionHelper.generateTransaction(UserProfileWrapperController(bundle))

                Handler(Looper.getMainLooper()).post {
                    if (parentController is SeriesFeedController) {
                        (parentController as? SeriesFeedController)?.router?.pushController(transaction)
                    } else {
                        router.pushController(transaction)
                    }
                }
            }

            @ReactMethod
            fun closeTapped() = Handler(Looper.getMainLooper()).post {
                if (parentController is SeriesFeedController) {
                    (parentController as? SeriesFeedController)?.router?.popCurrentController()
                } else {
                    router.popCurrentController()
                }
            }
        }
    }

}
