/*
 * Lists the three states a version can be in, from OK to breaking change.
 */
package com.belteto.belteto.common.enums

enum class VersionStatus {
    OK,
    UPDATE_AVAILABLE,
    BREAKING_CHANGE
}
