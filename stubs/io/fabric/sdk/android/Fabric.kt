// Stand-in for Fabric (not served): keeps the kits it was started with.
package io.fabric.sdk.android

import android.content.Context

interface Kit

object Fabric {
    /** The kits passed to the last [with]. */
    @Volatile var kits: List<Kit> = emptyList()
        private set

    @JvmStatic
    fun with(context: Context, vararg kits: Kit): Fabric {
        this.kits = kits.toList()
        return this
    }
}
