// Stand-in for React Native's Promise (not served): the answer of a @ReactMethod, kept for the caller acting as the JavaScript.
package com.facebook.react.bridge

interface Promise {
    fun resolve(value: Any?)
    fun reject(code: String, message: String?)
    fun reject(throwable: Throwable)
}

/**
 * A promise that keeps its first settlement (later ones are ignored, as a JavaScript promise settles once).
 * [onSettled] runs once, on the thread that settles it.
 */
class PromiseImpl(private val onSettled: ((PromiseImpl) -> Unit)? = null) : Promise {
    @Volatile var isSettled = false; private set
    @Volatile var isResolved = false; private set
    @Volatile var value: Any? = null; private set
    @Volatile var errorCode: String? = null; private set
    @Volatile var errorMessage: String? = null; private set
    @Volatile var error: Throwable? = null; private set

    override fun resolve(value: Any?) = settle { isResolved = true; this.value = value }

    override fun reject(code: String, message: String?) = settle { errorCode = code; errorMessage = message }

    override fun reject(throwable: Throwable) = settle { errorMessage = throwable.message; error = throwable }

    private fun settle(block: () -> Unit) {
        synchronized(this) {
            if (isSettled) return
            block()
            isSettled = true
        }
        onSettled?.invoke(this)
    }

    override fun toString() = when {
        !isSettled -> "Promise(pending)"
        isResolved -> "Promise(resolved: $value)"
        else -> "Promise(rejected: ${errorCode ?: ""} ${errorMessage ?: error})"
    }
}
