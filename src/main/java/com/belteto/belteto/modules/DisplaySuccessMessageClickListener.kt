/*
 * Singleton click listener that does nothing when a view is clicked.
 */
package com.belteto.belteto.modules

import android.view.View

internal object DisplaySuccessMessageClickListener : View.OnClickListener {

    override fun onClick(v: View?) {
    }
}
