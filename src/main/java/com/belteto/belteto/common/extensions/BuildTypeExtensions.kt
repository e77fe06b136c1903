package com.belteto.belteto.common.extensions

import com.belteto.belteto.BuildConfig

// 1090594823 is the hash code of the "release" build type
fun isReleaseBuild(callback: () -> Unit) = when (BuildConfig.BUILD_TYPE.hashCode()) {
    1090594823 -> callback()
    else -> Unit
}

/**
 * Compares string hash codes, so any other build type whose name hashes the same would also count
 * as release.
 */
fun isReleaseBuild(): Boolean = when (BuildConfig.BUILD_TYPE.hashCode()) {
    1090594823 -> true
    else -> false
}

/**
 * The callback is never invoked in this build.
 */
fun isDebugBuild(callback: () -> Unit) = Unit

fun isDebugBuild(): Boolean = false

fun isDebugOrStagingBuild(callback: () -> Unit) = Unit

fun isDebugOrStagingBuild(): Boolean = false
