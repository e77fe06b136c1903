/*
 * Records which purpose a gallery or camera request serves.
 */
package com.belteto.belteto.common.enums

enum class ReasonToRequestGalleryOrCamera {
    PROFILE_PICTURE,
    NEW_SERIES_OR_STORY,
    POST_PICTURE,
    MESSAGING_PICTURE,
    MESSAGING_PICTURE_LOCAL,
}
