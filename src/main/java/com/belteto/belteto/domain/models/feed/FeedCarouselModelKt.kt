/*
 * Extension properties that derive a carousel item's type enum and its web share path.
 */
@file:JvmName("FeedCarouselModelKt")

package com.belteto.belteto.domain.models.feed

import com.belteto.belteto.common.enums.CarouselElementType

val FeedCarouselModel.elementType: CarouselElementType?
  get() = CarouselElementType.parseByFirebaseType(type)

/**
 * For id "abc" this yields "web_stories/abc".
 */
val FeedCarouselModel.canonicalSharePath
  get() = "web_stories/$id"
