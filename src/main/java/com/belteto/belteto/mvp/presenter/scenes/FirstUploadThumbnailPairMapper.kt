/*
 * Pairs each incoming string with the transfer state given at construction, as an RxJava mapping
 * function.
 */
package com.belteto.belteto.mvp.presenter.scenes

import com.amazonaws.mobileconnectors.s3.transferutility.TransferState

import io.reactivex.functions.Function

internal class FirstUploadThumbnailPairMapper(private val state: TransferState): Function<String, Pair<TransferState, String>> {
    override fun apply(t: String) = Pair(state, t)
}
