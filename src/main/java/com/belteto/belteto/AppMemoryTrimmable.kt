/*
 * Fresco trim handler that clears all of the image pipeline's memory caches for three trim types,
 * matched by suggested trim ratio. Other types are ignored, and the clear runs inside attempt.
 */
package com.belteto.belteto

import com.bixlabs.bkotlin.attempt
import com.facebook.common.memory.MemoryTrimType
import com.facebook.common.memory.MemoryTrimmable
import com.facebook.drawee.backends.pipeline.Fresco

object AppMemoryTrimmable : MemoryTrimmable {

    override fun trim(type: MemoryTrimType) {
        val suggestedTrimRatio = type.suggestedTrimRatio

        // Matching by ratio means any type whose ratio equals one of these three also triggers the
        // clear. The clear is always complete, whatever the ratio's size.
        if (MemoryTrimType.OnCloseToDalvikHeapLimit.suggestedTrimRatio == suggestedTrimRatio ||
                MemoryTrimType.OnSystemLowMemoryWhileAppInBackground.suggestedTrimRatio == suggestedTrimRatio ||
                MemoryTrimType.OnSystemLowMemoryWhileAppInForeground.suggestedTrimRatio == suggestedTrimRatio) {
            attempt {
                Fresco.getImagePipeline().clearMemoryCaches()
            }
        }
    }
}
