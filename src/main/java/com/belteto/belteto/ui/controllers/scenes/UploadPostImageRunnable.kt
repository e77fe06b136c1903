/*
 * Has the feed controller show its picture bottom sheet and upload the chosen image as a post
 * picture, passing the React Native promise along.
 */
package com.belteto.belteto.ui.controllers.scenes

import com.facebook.react.bridge.Promise
import com.belteto.belteto.common.enums.ReasonToRequestGalleryOrCamera

internal class UploadPostImageRunnable(val module: FeedMethodsModule, private val promise: Promise) : Runnable {
    override fun run() {
        module.feedController.displayPictureBottomSheetAndUpload(promise, ReasonToRequestGalleryOrCamera.POST_PICTURE)
    }
}
