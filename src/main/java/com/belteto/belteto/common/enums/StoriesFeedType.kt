/*
 * Distinguishes the home feed from a feed for a single category.
 */
package com.belteto.belteto.common.enums

enum class StoriesFeedType {
    HOME_FEED,
    CATEGORY
}
