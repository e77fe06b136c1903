// Stand-in for ExoMedia 4.x (not served; the served 5.x is media3-based): the VideoView's listeners.
package com.devbrackets.android.exomedia.listener

fun interface OnPreparedListener {
    fun onPrepared()
}

fun interface OnCompletionListener {
    fun onCompletion()
}

fun interface OnErrorListener {
    /** Returns true when the error was handled. */
    fun onError(e: Exception): Boolean
}
