package com.belteto.belteto.common.annotations

import kotlin.reflect.KClass

/**
 * This annotation stores the classes which post the events consumed by the marked member.
 */
@Target(AnnotationTarget.PROPERTY, AnnotationTarget.FIELD, AnnotationTarget.FUNCTION)
@Retention(AnnotationRetention.SOURCE)
annotation class EventBusConsumer(val postsFromClasses: Array<KClass<*>>)
