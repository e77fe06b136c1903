/*
 * Embeds a series-suggestions screen in a list row. Epoxy first passes the parent controller and
 * the suggestions, then calls afterPropsSet. That step builds the initial props from the
 * suggestions plus the current user's id and installs a SeriesSuggestionsController as the root of
 * a child router on the container. Once that router has a root, later binds leave the embedded
 * screen unchanged.
 */
package com.belteto.belteto.ui.adapters.models

import android.content.Context
import android.os.Handler
import android.view.View
import android.widget.FrameLayout
import android.widget.ProgressBar

import butterknife.BindView
import butterknife.ButterKnife

import com.airbnb.epoxy.AfterPropsSet
import com.airbnb.epoxy.ModelProp
import com.airbnb.epoxy.ModelView
import com.bixlabs.bkotlin.Bundlify
import com.bixlabs.bkotlin.attempt
import com.bixlabs.bkotlin.gone
import com.bixlabs.bkotlin.hide
import com.bixlabs.bkotlin.show
import com.bluelinelabs.conductor.ChangeHandlerFrameLayout
import com.bluelinelabs.conductor.Controller
import com.bluelinelabs.conductor.Router
import com.bluelinelabs.conductor.changehandler.SimpleSwapChangeHandler
import com.facebook.react.bridge.Arguments
import com.belteto.belteto.R
import com.belteto.belteto.global.globalCurrentUser
import com.belteto.belteto.navigation.TransactionHelper
import com.belteto.belteto.remote.models.SuggestionsResponseApiModel
import com.belteto.belteto.remote.models.toWritableMap
import com.belteto.belteto.ui.controllers.scenes.SeriesSuggestionsController

@ModelView(autoLayout = ModelView.Size.MATCH_WIDTH_WRAP_HEIGHT)
class FeedSeriesSuggestions @JvmOverloads constructor(context: Context) : FrameLayout(context) {

    @BindView(R.id.item_series_feed_suggestions_progressbar)
    lateinit var loader: ProgressBar

    @BindView(R.id.item_series_feed_suggestions_container)
    lateinit var container: ChangeHandlerFrameLayout

    private var suggestions : SuggestionsResponseApiModel? = null
    private var router : Router? = null

    init { ButterKnife.bind(this, View.inflate(context, R.layout.item_series_feed_suggestions, this)) }

    /**
     * DoNotHash keeps the controller out of the model's equals and hashCode, so a different
     * controller instance on its own does not count as a model change.
     */
    @ModelProp(options = [ModelProp.Option.DoNotHash])
    fun createChildRouter(controller: Controller?){
        // A null controller leaves router null, which makes afterPropsSet return without doing
        // anything.
        router = controller?.getChildRouter(container)
    }

    @ModelProp
    fun setSuggestions(suggestions: SuggestionsResponseApiModel?){
        this.suggestions = suggestions
    }

    @AfterPropsSet
    fun afterPropsSet(){
        val theRouter = router ?: return
        // The root is set only once per router; without this check each rebind would replace the
        // embedded controller.
        if(theRouter.hasRootController()){
            return
        }

        loader.show()
        suggestions?.let {
            // Only a non-null empty list hides the loader and stops here; null sections fall
            // through and still build the screen.
            if(it.sections?.isEmpty() == true){
                loader.gone()
                return
            }

            val argUser = Arguments.toBundle(this.suggestions!!.toWritableMap().apply {
                putString("userId", globalCurrentUser?.uid)
            })

            argUser?.let{
                val bundle = Bundlify()
                        .apply { put("react.native.initial.props", argUser) }
                        .bundle

                val changerHandler = SimpleSwapChangeHandler()

                theRouter.setRoot(TransactionHelper.generateTransaction(
                    SeriesSuggestionsController(bundle),
                    handler = changerHandler))


                // The loader stays visible for 500 ms after the root is set, and is hidden on the
                // main looper.
                Handler(context.mainLooper).postDelayed( {
                    attempt {
                        loader.hide()
                    }
                }, 500)
            }
        }
    }
}
