/*
 * Singleton JZUserAction that ignores every player event it receives.
 */
package com.belteto.belteto.ui.controllers.scenes

import cn.jzvd.JZUserAction

internal object PreDetachUserAction : JZUserAction {
    override fun onEvent(type: Int, url: String?, screen: Int, vararg objects: Any?) {

    }
}
