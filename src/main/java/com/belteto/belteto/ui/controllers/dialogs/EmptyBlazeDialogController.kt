/*
 * Shows a non-cancelable dialog telling the user how much Blaze they lack for an action on a
 * story, and offers a way to get more. onCreateDialog copies the arguments into fields, builds two
 * styled texts and creates the dialog. The views are wired only in the show listener, through
 * withBindings on the binder's fields. The buy button sends anonymous users to sign-up and
 * everyone else to the wallet, dismissing the dialog before pushing. showDialog delays the real
 * show by 250 ms on the main looper.
 */
package com.belteto.belteto.ui.controllers.dialogs

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.Button
import android.widget.ImageButton
import android.widget.TextView
import androidx.appcompat.app.AppCompatDialog
import butterknife.BindView
import butterknife.ButterKnife
import butterknife.Unbinder
import com.bixlabs.bkotlin.attemptResult
import com.bixlabs.bkotlin.Bundlify
import com.bixlabs.bkotlin.span
import com.bluelinelabs.conductor.Router
import com.bluelinelabs.conductor.RouterTransaction
import com.belteto.belteto.R
import com.belteto.belteto.common.enums.AnalyticsSignupSource
import com.belteto.belteto.common.extensions.clearAfterDestroy
import com.belteto.belteto.common.extensions.getColor
import com.belteto.belteto.global.globalCurrentUser
import com.belteto.belteto.mvp.presenter.StubPresenter
import com.belteto.belteto.mvp.view.StubContract
import com.belteto.belteto.navigation.TransactionHelper
import com.belteto.belteto.ui.controllers.base.BaseMvpDialogController
import com.belteto.belteto.ui.controllers.base.internal.FieldsBinder
import com.belteto.belteto.ui.controllers.scenes.LoginSignupHomeController
import com.belteto.belteto.ui.controllers.scenes.WalletController

class EmptyBlazeDialogController(args: Bundle) : BaseMvpDialogController<StubContract.View, StubPresenter, EmptyBlazeDialogController.EmptyBlazeDialogControllerBinder>(args) {

     companion object {
        const val CONTROLLER_TAG = "EmptyBlazeDialog"

         /**
          * Keys for the argument bundle; onCreateDialog reads every one of them.
          */
         const val ARG_BUY_BLAZE_STORY_ID = "buy.blaze.story.id"
         const val ARG_BUY_BLAZE_BALANCE = "buy.blaze.balance"
         const val ARG_BUY_BLAZE_NEEDED = "buy.blaze.needed"
         const val ARG_BUY_BLAZE_ACTION_TYPE = "buy.blaze.action.type"
         /**
          * The value must be a serializable List<String>; if it is absent or of another type, the
          * safe cast leaves clearBackstackWhenBuying null.
          */
         const val ARG_LIST_CLEAR_BACKSTACK_ON_BUY = "buy.blaze.clear.backstack.of.on.buy"
     }

    private var buyFromStoryId: String = ""
    private var currentBlazeBalance: Long = 0
    private var neededBlazeToBuy: Long = 0
    private var userActionType: String = ""
    private var clearBackstackWhenBuying: List<String>? = null

     private var dialog: AppCompatDialog by clearAfterDestroy()

     override fun createPresenter(): StubPresenter = StubPresenter()

     override fun createFieldsBinder() = EmptyBlazeDialogControllerBinder()

    override fun onCreateDialog(savedViewState: Bundle?): Dialog {
        // Defaults apply when a key is missing: an empty story id, zero balance and need, and the
        // action type "unlock".
        buyFromStoryId = args.getString(ARG_BUY_BLAZE_STORY_ID, "")
        currentBlazeBalance = args.getLong(ARG_BUY_BLAZE_BALANCE, 0)
        neededBlazeToBuy = args.getLong(ARG_BUY_BLAZE_NEEDED, 0)
        userActionType = args.getString(ARG_BUY_BLAZE_ACTION_TYPE, "unlock")
        clearBackstackWhenBuying = args.getSerializable(ARG_LIST_CLEAR_BACKSTACK_ON_BUY) as? List<String>

        val colorWhite = getColor(R.color.white)
        val colorRed = getColor(R.color.torch_red)
        val colorGray = getColor(R.color.oslo_gray)

        val balanceSpannable = span {
            bold {
                foregroundColor(colorWhite) { +"Balance: " }
                foregroundColor(colorRed) { +currentBlazeBalance.toString() }
            }
        }

        val neededBlazeSpannable = span {
            foregroundColor(colorGray) { +"You are " }
            // The shortfall is needed minus balance, so a need of 50 with a balance of 20 shows
            // "30 ". It is not clamped, so a balance at or above the need shows zero or a negative
            // number.
            foregroundColor(colorWhite) { +"${neededBlazeToBuy - currentBlazeBalance} " }
            // With the default action type this reads "Blaze short to unlock", then a platform
            // line break, then "this story".
            foregroundColor(colorGray) { +"Blaze short to $userActionType${System.lineSeparator()}this story" }
        }

        // Set background to trnasparent make this dialog only show
        // our controller_dialog_empty_blaze layout as the contennt view

        dialog = AppCompatDialog(activity!!, R.style.EmptyBlazeDialogTheme).apply {
            window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

            setContentView(R.layout.controller_dialog_empty_blaze)
            // Together with handleBack returning true, this leaves the close and buy buttons as
            // the only ways out of the dialog.
            setCancelable(false)
            setCanceledOnTouchOutside(false)

            // Listen to show dialog event to setup views fuctionality

            setOnShowListener {
                // Bindings are used only once the dialog is showing, because the content view is
                // set on the dialog rather than inflated by the controller.
                withBindings {
                    balanceText.setText(balanceSpannable.build())
                    neededBlazeText.setText(neededBlazeSpannable.build())
                    closeButton.setOnClickListener { dismissDialog() }

                    // The branch test is isAnonymous == true, so a null globalCurrentUser goes to
                    // the wallet branch.
                    buyBlazeButton.setOnClickListener({
                        val transaction: RouterTransaction

                        // If current logged in user is anon make sign-up the transaction

                        transaction = if (globalCurrentUser?.isAnonymous == true) {
                            val bundle = Bundlify().apply {
                                put("analytics.source", AnalyticsSignupSource.BLAZE.source)
                            }.bundle

                            TransactionHelper.generateVerticalTransaction(LoginSignupHomeController(bundle))
                        } else {

                            // Otherwise, open the wallet to buy Blaze

                            val bundle = Bundlify().apply {
                                // With no current user the wallet receives an empty user id.
                                put("user.id", globalCurrentUser?.uid ?: "")
                                put("buy.blaze.story.id", buyFromStoryId)
                                put("open.buy", true)
                                // The back-stack list key is added only when the argument held a
                                // list.
                                clearBackstackWhenBuying?.let {
                                    put("should.clear.backstack", it)
                                }
                            }.bundle

                            TransactionHelper.generateTransaction(WalletController(bundle))
                        }

                        // The dialog is dismissed first and the chosen transaction is then pushed
                        // on this controller's router.
                        dismissDialog()
                        router.pushController(transaction)

                    })
                }
            }
        }

        return dialog
    }

     override fun showDialog(router: Router, tag: String) {
        val mainHandler = Handler(context.mainLooper)
        // The handler runs on the context's main looper, so the delayed show happens on the UI
        // thread. The call to super.showDialog is wrapped in attemptResult, so any failure there
        // is left to that helper to handle.
        mainHandler.postDelayed({ attemptResult { super.showDialog(router, tag) } }, 250)
    }

     override fun analyticsScreenName(): String? = "Empty Blaze Dialog"

     /**
      * Returning true consumes the back press, so the dialog stays open.
      */
     override fun handleBack(): Boolean {

        // Disable back button

        return true
    }

     /**
      * ButterKnife fills these fields from the view ids in the dialog's layout. The Unbinder it
      * returns is what the base class gets back from bind.
      */
     inner class EmptyBlazeDialogControllerBinder : FieldsBinder {
        @BindView(R.id.empty_blaze_dialog_balance) lateinit var balanceText: TextView
        @BindView(R.id.empty_blaze_dialog_needed_blaze) lateinit var neededBlazeText: TextView
        @BindView(R.id.empty_blaze_dialog_get_blaze_button) lateinit var buyBlazeButton: Button
        @BindView(R.id.empty_blaze_dialog_close_button) lateinit var closeButton: ImageButton

        override fun bind(view: View): Unbinder = ButterKnife.bind(this, view)
    }
}
