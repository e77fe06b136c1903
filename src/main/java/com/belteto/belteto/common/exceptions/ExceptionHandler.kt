/*
 * Declares how errors are posted as GlobalAppException values, built from a ready exception, a
 * plain message or a Throwable with an optional code, and exposes the relay that receives them.
 */
package com.belteto.belteto.common.exceptions

import com.jakewharton.rxrelay2.PublishRelay

interface ExceptionHandler {

    fun postError(exception: GlobalAppException): GlobalAppException

    fun postError(message: String, exceptionCode: String? = null): GlobalAppException

    fun postError(error: Throwable, exceptionCode: String? = null): GlobalAppException

    fun subject(): PublishRelay<GlobalAppException>

}
