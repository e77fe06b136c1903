/*
 * Selects which of four profile feed lists is meant.
 */
package com.belteto.belteto.common.enums

enum class ProfileFeedType {
    READING,
    WRITING,
    PUBLISHED,
    COMPLETED
}
