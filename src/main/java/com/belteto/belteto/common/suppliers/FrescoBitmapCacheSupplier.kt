/*
 * Supplies Fresco's bitmap memory-cache limits, sized from the device's per-app memory class. Each
 * get call recomputes the byte budget through the maxCacheSize getter, logs it, and pairs it with
 * the fixed entry and eviction limits held in the companion object.
 */
package com.belteto.belteto.common.suppliers

import android.app.ActivityManager
import android.util.Log
import com.facebook.common.internal.Supplier
import com.facebook.common.util.ByteConstants
import com.facebook.imagepipeline.cache.MemoryCacheParams

class FrescoBitmapCacheSupplier(private val activityManager: ActivityManager) : Supplier<MemoryCacheParams> {

    override fun get(): MemoryCacheParams {
        Log.d("BelteTo", "Fresco Bitmap Cache size = " + maxCacheSize / ByteConstants.MB + "MB")

        return MemoryCacheParams(maxCacheSize,
                MAX_CACHE_ENTRIES,
                MAX_EVICTION_QUEUE_SIZE,
                MAX_EVICTION_QUEUE_ENTRIES,
                MAX_CACHE_ENTRY_SIZE)
    }

    private val maxCacheSize: Int
        get() {
            val maxMemory = minOf(activityManager.memoryClass * ByteConstants.MB, Integer.MAX_VALUE)

            // For example, a memoryClass of 48 gives 48 MB, which is under 64 MB, so the budget is
            // 4 MB. A memoryClass of 192 gives 192 MB / 6 = 32 MB.
            if (maxMemory < 32 * ByteConstants.MB) {
                Log.d("BelteTo", "Fresco: maxMemory < 32 | ${maxMemory / ByteConstants.MB}")
                return 2 * ByteConstants.MB
            }
            else if (maxMemory < 64 * ByteConstants.MB) {
                Log.d("BelteTo", "Fresco: maxMemory < 64 | ${maxMemory / ByteConstants.MB}")
                return 4 * ByteConstants.MB
            } else {
                Log.d("BelteTo", "Fresco max memory = ${maxMemory / ByteConstants.MB}")
                return maxMemory / 6
            }
        }

    companion object {
        /**
         * Only the entry count is bounded; the eviction queue and the per-entry size use
         * Integer.MAX_VALUE.
         */
        private var MAX_CACHE_ENTRIES = 128
        private var MAX_EVICTION_QUEUE_SIZE = Integer.MAX_VALUE
        private var MAX_EVICTION_QUEUE_ENTRIES = Integer.MAX_VALUE
        private var MAX_CACHE_ENTRY_SIZE = Integer.MAX_VALUE
    }
}
