// Stand-in for Fabric (not served): takes the kits it is started with and keeps none.
package io.fabric.sdk.android

import android.content.Context

interface Kit

object Fabric {
    @JvmStatic
    fun with(context: Context, vararg kits: Kit): Fabric = this
}
