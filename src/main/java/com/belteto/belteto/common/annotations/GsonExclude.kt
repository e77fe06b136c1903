package com.belteto.belteto.common.annotations

/**
 * This annotation is used in data class to mark the property that shouldn't be serialized by
 * Gson factory.
 */
@Target(AnnotationTarget.FIELD)
@Retention(AnnotationRetention.RUNTIME)
annotation class GsonExclude
