package com.belteto.belteto.remote.strategies

import com.belteto.belteto.common.annotations.GsonExclude
import com.google.gson.ExclusionStrategy
import com.google.gson.FieldAttributes

/**
 * Gson exclusion strategy that skips the fields marked with [GsonExclude] (a runtime annotation on
 * the backing field); no class is skipped as a whole.
 */
class AnnotationExclussionStrategy : ExclusionStrategy {

    /**
     * getAnnotation returns null for an unmarked field, so only fields carrying GsonExclude are
     * skipped.
     */
    override fun shouldSkipField(f: FieldAttributes): Boolean = f.getAnnotation(GsonExclude::class.java) != null

    /**
     * Whole classes are never skipped; exclusion works field by field.
     */
    override fun shouldSkipClass(clazz: Class<*>): Boolean = false
}
