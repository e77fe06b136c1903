/*
 * Builds Fresco drawee controllers whose image request asks the pipeline to decode the image at a
 * given width and height, reusing an existing controller when one is passed.
 */
package com.belteto.belteto.common.utils

import android.net.Uri
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.interfaces.DraweeController
import com.facebook.imagepipeline.common.ResizeOptions
import com.facebook.imagepipeline.request.ImageRequestBuilder

object ImageResizeHelper {

    /**
     * Returns a new DraweeController for an image that resizes to the specified width and height.
     */
    fun resize(
            imageUrl: String,
            oldController: DraweeController?,
            width: Int,
            height: Int): DraweeController {

        val request = ImageRequestBuilder
                .newBuilderWithSource(Uri.parse(imageUrl))
                .setResizeOptions(ResizeOptions(width, height))
                .build()

        // Passing the old controller lets Fresco reuse it for the view; null is accepted.
        return Fresco.newDraweeControllerBuilder()
                .setOldController(oldController)
                .setImageRequest(request)
                .build()
    }

}
