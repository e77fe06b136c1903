/*
 * Accepts every player user event and ignores it, for places where a handler is required.
 */
package com.belteto.belteto.ui.controllers.scenes

import cn.jzvd.JZUserAction

internal object NoOpUserAction : JZUserAction {
    override fun onEvent(type: Int, url: String?, screen: Int, objects: Array<out Any>?) {
        // no-op
    }
}
