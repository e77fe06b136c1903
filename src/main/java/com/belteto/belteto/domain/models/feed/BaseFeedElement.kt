/*
 * Common contract for feed items. It extends Parcelable, so any implementation can be passed
 * through Android bundles and intents.
 */
package com.belteto.belteto.domain.models.feed

import android.os.Parcelable

interface BaseFeedElement : Parcelable {
  var id: String
  var _id: String
  var fbId: String
  var order: String
  var likedByUser: Boolean
  var strikesCount: Long
  var likesCount: Long
  var commentsCount: Long
  var readTime: Long
  var title: String
  var hostId: String
  var username: String
  var thumbnail: String
  var specialEvent: Boolean
}
