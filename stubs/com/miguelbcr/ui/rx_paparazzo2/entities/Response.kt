// Stand-in for RxPaparazzo (not served): the outcome of one pick.
package com.miguelbcr.ui.rx_paparazzo2.entities

/** resultCode: Activity.RESULT_OK (data holds the file), RESULT_CANCELED or RxPaparazzo.RESULT_DENIED_PERMISSION*. */
class Response<T, D> internal constructor(
    private val targetUI: T,
    private val data: D?,
    private val resultCode: Int
) {
    fun targetUI(): T = targetUI

    /** The picked file; only a RESULT_OK response has one. */
    fun data(): D = data ?: throw IllegalStateException("No data with result code $resultCode")

    fun resultCode(): Int = resultCode
}
