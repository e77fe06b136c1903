package com.belteto.belteto.jobs

import android.app.Activity
import android.app.Dialog
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Bitmap
import android.net.Uri
import com.belteto.belteto.StartApp
import com.yalantis.ucrop.UCrop
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File

/** A gallery app is on the device of [home]: it answers ACTION_GET_CONTENT for images. */
internal fun installGallery(home: Activity) {
    // The package and class only need to resolve as an activity; no such app is installed.
    val gallery = ComponentName("org.example.gallery", "org.example.gallery.Pick")
    shadowOf(home.packageManager).run {
        addActivityIfNotPresent(gallery)
        // An implicit intent only matches a filter that has every category it asks for, and
        // startActivity always adds CATEGORY_DEFAULT, so the filter must list it as well.
        addIntentFilterForActivity(gallery, IntentFilter(Intent.ACTION_GET_CONTENT).apply {
            addCategory(Intent.CATEGORY_DEFAULT); addCategory(Intent.CATEGORY_OPENABLE); addDataType("image/*")
        })
    }
}

/**
 * The user chooses the gallery on the picture sheet the app shows, the gallery answers with a new [width] x [height]
 * picture ([name] in the cache), and uCrop's screen, which crops in native code that does not run here, answers with
 * that picture as the crop. Returns the picture.
 */
internal fun pickFromGallery(home: Activity, name: String, width: Int, height: Int): File {
    var sheet: Dialog? = null
    // getLatestDialog can return an earlier dialog that has been dismissed, so only a showing one
    // counts as the sheet.
    StartApp.runUntil { ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }.also { sheet = it } != null }
    StartApp.tap(sheet!!.window!!.decorView, "Choose from your gallery")

    val activity = shadowOf(home)
    // runUntil only peeks; the later call takes the intent off the queue, so the next call sees
    // the next activity started. A timeout gives the checkNotNull message.
    fun nextForResult() = checkNotNull(StartApp.runUntil { activity.peekNextStartedActivityForResult() != null }
            .let { activity.nextStartedActivityForResult }) { "no activity started for a result" }
    val pick = nextForResult()
    check(pick.intent.action == Intent.ACTION_GET_CONTENT) { "not a pick: ${pick.intent}" }
    val picked = File(home.cacheDir, name)
    // The file is written before the result goes back, so the app can read it. For example, 60 x
    // 40 gives a blank JPEG at quality 90.
    picked.outputStream().use { Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }
    activity.receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(picked)))
    val crop = nextForResult()
    // The app's crop intent names where the crop must land.
    val cropped = crop.intent.getParcelableExtra<Uri>(UCrop.EXTRA_OUTPUT_URI)!!
    // The crop screen does not run, so the picked bytes are its output. The returned file and the
    // crop's file hold the same bytes.
    picked.copyTo(File(cropped.path!!), overwrite = true)
    activity.receiveResult(crop.intent, Activity.RESULT_OK, Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, cropped))
    return picked
}
