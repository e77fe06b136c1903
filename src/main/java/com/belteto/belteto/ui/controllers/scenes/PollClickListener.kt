/*
 * Pushes a PollController for the binding's story, with a vertical transition.
 */
package com.belteto.belteto.ui.controllers.scenes

import android.view.View
import com.bixlabs.bkotlin.Bundlify
import com.belteto.belteto.global.globalNetworkStatus
import com.belteto.belteto.navigation.TransactionHelper

class PollClickListener(val binding: PollBinding): View.OnClickListener {

    override fun onClick(view: View?) {

        // While globalNetworkStatus is false, taps do nothing and show no message.
        if (!globalNetworkStatus) {
            return
        }
        var bundle = Bundlify()
        bundle.put("story.object", binding.controller.story)
        var transaction = TransactionHelper.generateVerticalTransaction(PollController(bundle.bundle))
        binding.controller.router.pushController(transaction)
    }

}
