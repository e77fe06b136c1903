// Stand-in for RxPaparazzo (not served): a headless fragment that starts the gallery, camera and cropper and reads their results.
@file:Suppress("DEPRECATION")

package com.miguelbcr.ui.rx_paparazzo2

import android.Manifest
import android.app.Activity
import android.app.Fragment
import android.content.ContentResolver
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.provider.MediaStore
import android.provider.OpenableColumns
import android.webkit.MimeTypeMap
import androidx.core.content.FileProvider
import com.miguelbcr.ui.rx_paparazzo2.entities.FileData
import com.yalantis.ucrop.UCrop
import java.io.File

/** Added to the activity for one pick; removes itself once it has answered. */
class PickerFragment : Fragment() {

    enum class Source { GALLERY, CAMERA }

    internal interface Listener {
        fun onResult(resultCode: Int, fileData: FileData?)
        fun onError(error: Throwable)
    }

    private var source = Source.GALLERY
    private var cropOptions: UCrop.Options? = null
    private var folder = ""
    private var listener: Listener? = null
    private var cameraFile: File? = null
    private var title = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        when {
            // Brought back by the system after the activity was recreated: nobody waits for it.
            listener == null -> remove()
            source == Source.GALLERY -> launch(Intent(Intent.ACTION_GET_CONTENT)
                .setType("image/*").addCategory(Intent.CATEGORY_OPENABLE), REQUEST_GALLERY)
            needsCameraPermission() -> requestPermissions(arrayOf(Manifest.permission.CAMERA), REQUEST_PERMISSION)
            else -> openCamera()
        }
    }

    /** Only when the app's manifest asks for the camera permission does the camera app need it granted. */
    private fun needsCameraPermission(): Boolean {
        if (Build.VERSION.SDK_INT < 23) return false
        val requested = activity.packageManager
            .getPackageInfo(activity.packageName, PackageManager.GET_PERMISSIONS).requestedPermissions.orEmpty()
        return Manifest.permission.CAMERA in requested &&
            activity.checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        if (requestCode != REQUEST_PERMISSION) return
        when {
            grantResults.firstOrNull() == PackageManager.PERMISSION_GRANTED -> openCamera()
            shouldShowRequestPermissionRationale(Manifest.permission.CAMERA) -> answer(RxPaparazzo.RESULT_DENIED_PERMISSION)
            else -> answer(RxPaparazzo.RESULT_DENIED_PERMISSION_NEVER_ASK)
        }
    }

    private fun openCamera() {
        val file = newFile("IMG", "jpg").also { cameraFile = it; title = it.name }
        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        try {
            val uri = FileProvider.getUriForFile(activity, "${activity.packageName}.file_provider", file)
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri)
                .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION or Intent.FLAG_GRANT_READ_URI_PERMISSION)
        } catch (noProvider: IllegalArgumentException) {
            // No FileProvider for this folder: the camera app then returns its preview bitmap.
        }
        launch(intent, REQUEST_CAMERA)
    }

    private fun launch(intent: Intent, requestCode: Int) {
        if (intent.resolveActivity(activity.packageManager) == null) answer(Activity.RESULT_CANCELED)
        else startActivityForResult(intent, requestCode)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (resultCode == UCrop.RESULT_ERROR && data != null) return fail(UCrop.getError(data) ?: IllegalStateException("uCrop failed"))
        if (resultCode != Activity.RESULT_OK) return answer(Activity.RESULT_CANCELED)
        when (requestCode) {
            REQUEST_GALLERY -> data?.data?.let { copyInBackground(it) } ?: answer(Activity.RESULT_CANCELED)
            REQUEST_CAMERA -> {
                val file = cameraFile ?: return answer(Activity.RESULT_CANCELED)
                if (file.length() == 0L) {
                    (data?.extras?.get("data") as? Bitmap)?.let { preview ->
                        file.outputStream().use { preview.compress(Bitmap.CompressFormat.JPEG, 95, it) }
                    }
                }
                if (file.length() == 0L) answer(Activity.RESULT_CANCELED) else cropOrAnswer(file)
            }
            UCrop.REQUEST_CROP -> data?.let { UCrop.getOutput(it) }?.path
                ?.let { answer(Activity.RESULT_OK, FileData(File(it), title)) }
                ?: answer(Activity.RESULT_CANCELED)
        }
    }

    /** Copies the picked content into the folder, off the main thread. */
    private fun copyInBackground(uri: Uri) {
        val resolver = activity.contentResolver
        val main = Handler(Looper.getMainLooper())
        Thread {
            val copied = runCatching {
                title = displayName(resolver, uri) ?: uri.lastPathSegment ?: "image"
                val extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(resolver.getType(uri)) ?: "jpg"
                newFile("IMG", extension).also { file ->
                    (resolver.openInputStream(uri) ?: error("Cannot read $uri")).use { input ->
                        file.outputStream().use { input.copyTo(it) }
                    }
                }
            }
            main.post {
                if (!isAdded) return@post
                copied.fold({ cropOrAnswer(it) }, { fail(it) })
            }
        }.start()
    }

    private fun displayName(resolver: ContentResolver, uri: Uri): String? =
        resolver.query(uri, arrayOf(OpenableColumns.DISPLAY_NAME), null, null, null)?.use {
            if (it.moveToFirst()) it.getString(0) else null
        }

    /** Crops when crop options were given and uCrop's activity is declared, else answers with the file as it is. */
    private fun cropOrAnswer(file: File) {
        val crop = cropOptions?.let {
            UCrop.of(Uri.fromFile(file), Uri.fromFile(newFile("CROP", "jpg"))).withOptions(it)
        }
        if (crop != null && isDeclared(crop.getIntent(activity))) {
            crop.start(activity, this, UCrop.REQUEST_CROP)
        } else {
            answer(Activity.RESULT_OK, FileData(file, title))
        }
    }

    private fun isDeclared(intent: Intent) = intent.component?.let {
        runCatching { activity.packageManager.getActivityInfo(it, 0) }.isSuccess
    } ?: false

    private fun newFile(prefix: String, extension: String): File {
        val dir = File(activity.cacheDir, folder).apply { mkdirs() }
        return File(dir, "${prefix}_${System.currentTimeMillis()}.$extension")
    }

    private fun answer(resultCode: Int, fileData: FileData? = null) {
        val listener = listener
        remove()
        listener?.onResult(resultCode, fileData)
    }

    private fun fail(error: Throwable) {
        val listener = listener
        remove()
        listener?.onError(error)
    }

    private fun remove() {
        listener = null
        fragmentManager?.beginTransaction()?.remove(this)?.commitAllowingStateLoss()
    }

    internal companion object {
        private const val REQUEST_GALLERY = 0x5a01
        private const val REQUEST_CAMERA = 0x5a02
        private const val REQUEST_PERMISSION = 0x5a03

        fun start(activity: Activity, source: Source, cropOptions: UCrop.Options?, folder: String, listener: Listener) {
            val fragment = PickerFragment().also {
                it.source = source
                it.cropOptions = cropOptions
                it.folder = folder
                it.listener = listener
            }
            activity.fragmentManager.beginTransaction()
                .add(fragment, "rx_paparazzo_${System.nanoTime()}")
                .commitAllowingStateLoss()
        }
    }
}
