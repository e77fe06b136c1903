/*
 * Toggles the home progress bar: a visible bar is set gone, while a hidden bar is shown only when
 * globalNetworkStatus is true, so offline it stays hidden.
 */
package com.belteto.belteto.ui.controllers

import com.bixlabs.bkotlin.gone
import com.bixlabs.bkotlin.isVisible
import com.bixlabs.bkotlin.show
import com.belteto.belteto.global.globalNetworkStatus

internal object ToggleProgressBar : (HomeController.HomeControllerBinder) -> Unit {
    override fun invoke(binder: HomeController.HomeControllerBinder) {
        if(binder.progressBar.isVisible){
            binder.progressBar.gone()
        }
        else{
            if(globalNetworkStatus){
                binder.progressBar.show()
            }
        }
    }

}
