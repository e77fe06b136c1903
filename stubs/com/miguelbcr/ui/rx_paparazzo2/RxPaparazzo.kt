// Stand-in for RxPaparazzo (not served): picks an image from the gallery or the camera, cropped with uCrop.
package com.miguelbcr.ui.rx_paparazzo2

import android.app.Activity
import android.app.Application
import android.os.Handler
import android.os.Looper
import com.miguelbcr.ui.rx_paparazzo2.entities.FileData
import com.miguelbcr.ui.rx_paparazzo2.entities.Response
import com.yalantis.ucrop.UCrop
import io.reactivex.Observable

/**
 * `RxPaparazzo.single(activity).crop(options).usingGallery()` emits one Response when the user is
 * done, then completes: RESULT_OK with the image copied into `cacheDir/<file provider path>`,
 * RESULT_CANCELED, or a RESULT_DENIED_PERMISSION* code when the camera permission is refused.
 * The camera writes through the FileProvider `<package>.file_provider` when the manifest declares
 * it (a `cache-path` for that path), else only its small preview comes back. Cropping runs when
 * crop options are given and the manifest declares uCrop's UCropActivity.
 */
object RxPaparazzo {
    const val RESULT_DENIED_PERMISSION = 2
    const val RESULT_DENIED_PERMISSION_NEVER_ASK = 3
    const val RESULT_DENIED_PERMISSION_NEVER_ASK_AGAIN = RESULT_DENIED_PERMISSION_NEVER_ASK

    internal var fileProviderPath = "RxPaparazzo/"
        private set

    @JvmStatic
    fun register(application: Application) = Registration()

    class Registration internal constructor() {
        /** The folder (under the cache dir) that receives the images. */
        fun withFileProviderPath(path: String) = apply { fileProviderPath = path }
    }

    @JvmStatic
    fun <T : Activity> single(activity: T) = SingleSelectionBuilder(activity)

    class SingleSelectionBuilder<T : Activity> internal constructor(private val activity: T) {
        private var cropOptions: UCrop.Options? = null

        fun crop(options: UCrop.Options) = apply { cropOptions = options }

        fun usingGallery(): Observable<Response<T, FileData>> = pick(PickerFragment.Source.GALLERY)

        fun usingCamera(): Observable<Response<T, FileData>> = pick(PickerFragment.Source.CAMERA)

        private fun pick(source: PickerFragment.Source) = Observable.create<Response<T, FileData>> { emitter ->
            val options = cropOptions
            Handler(Looper.getMainLooper()).post {
                if (emitter.isDisposed) return@post
                PickerFragment.start(activity, source, options, fileProviderPath, object : PickerFragment.Listener {
                    override fun onResult(resultCode: Int, fileData: FileData?) {
                        emitter.onNext(Response(activity, fileData, resultCode))
                        emitter.onComplete()
                    }

                    override fun onError(error: Throwable) {
                        emitter.tryOnError(error)
                    }
                })
            }
        }
    }
}
