/*
 * Returns a Maybe that, when subscribed, downloads the image at url into a new local file.
 */
package com.belteto.belteto.domain.repositories.user

import io.reactivex.Maybe

import java.io.File
import java.util.concurrent.Callable

internal class DownloadProfilePictureCallable(val outer: UserRepositoryImpl, val url: String) : Callable<Maybe<File>> {
    override fun call(): Maybe<File> {
        return Maybe.create(DownloadProfilePictureSubscriber(this))
    }
}
