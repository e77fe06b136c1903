/*
 * Downloads a URL with a new OkHttp client and streams the body into a uniquely named JPEG in the
 * app's external files directory, then emits that file. A non-2xx status or a null body becomes an
 * IOException error.
 */
package com.belteto.belteto.domain.repositories.user

import io.reactivex.MaybeEmitter
import io.reactivex.MaybeOnSubscribe

import java.io.File
import java.io.IOException
import java.util.UUID

import okhttp3.OkHttpClient
import okhttp3.Request

import okio.Okio

internal class DownloadProfilePictureSubscriber(val outer: DownloadProfilePictureCallable) : MaybeOnSubscribe<File> {
    override fun subscribe(emitter: MaybeEmitter<File>) {
        val client = OkHttpClient()
        val request = Request.Builder().url(outer.url).build()
        // This blocks the subscribing thread, so subscribe off the main thread; a network
        // IOException becomes the Maybe's error.
        val response = client.newCall(request).execute()
        when (response.isSuccessful) {
            true -> {
                val body = response.body()
                if (body != null) {
                    val source = Okio.buffer(body.source())
                    // The random UUID name gives each download its own file; this code never
                    // reuses or deletes earlier files.
                    val file = File(outer.outer.appContext.getExternalFilesDir(null), UUID.randomUUID().toString() + ".jpg")
                    val sink = Okio.buffer(Okio.sink(file))
                    // Copies the whole body before both streams are closed and the file is
                    // emitted.
                    source.readAll(sink)
                    source.close()
                    sink.close()
                    emitter.onSuccess(file)
                    emitter.onComplete()
                } else emitter.onError(IOException("Failed to download file. Response body is null."))
            }
            else -> emitter.onError(IOException("Failed to download file. Code -> ${response.code()}"))
        }
    }
}
