/*
 * Holds app-wide compile-time constants: build variant names, timeouts, input limits, keys for
 * extras, parameters and shared preferences, vote values and contest status strings. Each const
 * val is inlined where it is used, so changing a value needs callers to be recompiled. Any string
 * key must stay equal to whatever writes or reads it, or the lookup silently finds nothing.
 */
package com.belteto.belteto.common

const val THOUSAND = 1000
/**
 * Evaluates to 1000 * 1000 = 1,000,000, which still fits in an Int.
 */
const val MILLION = THOUSAND * THOUSAND

const val BUILD_DEBUG_TESTING_NAME = "debug_testing"
const val BUILD_RELEASE_DEBUGGABLE_NAME = "release_debuggable"
const val BUILD_STAGING_NAME = "release_staging"
const val BUILD_STAGING_STORE_NAME = "release_staging_store"
const val BUILD_STAGING_HOCKEY_NAME = "release_staging_hockeyapp"
const val BUILD_RELEASE_NAME = "release"

/**
 * 15000 ms, that is 15 seconds.
 */
const val LOGIN_TIMEOUT_DURATION_MS: Long = 15000
/**
 * 3 * 60 * 1000 = 180,000 ms, that is three minutes. The product is computed as Int and widened to
 * Long, which is safe at this size.
 */
const val ADS_DEBOUNCE_MS: Long = 3 * 60 * 1000
/**
 * Ends without a trailing slash, so any path appended to it must bring its own separator.
 */
const val S3_BASE_URL = "https://s3-us-west-2.amazonaws.com"
/**
 * The HTTP status 401 that goes with the NOT_ENOUGH_BLAZE_ERROR_CODE message string below.
 */
const val BLAZE_ERROR_HTTP_CODE = 401
const val NOT_ENOUGH_BLAZE_ERROR_CODE = "NOT ENOUGH POINTS"

// Views counter update interval for production and for staging
const val VIEWS_COUNTER_UPDATE_TIME_PROD: Long = 10
const val VIEWS_COUNTER_UPDATE_TIME_STG: Long = 5

/**
 * Upper limits for characters per story, title length and length of one added line section.
 */
const val MAX_STORY_CHARACTERS = 16
const val MAX_STORY_TITLE_LENGTH = 50
const val ADD_LINE_SECTION_MAX_LENGTH = 500

/**
 * Keys for intent extras; a sender and a receiver must use the same constant.
 */
const val EXTRA_STORY = "story"
const val EXTRA_PUSH_NOTIFICATION = "push.notification"
const val EXTRA_STORY_REMOTE_PROGRESS = "story.remote.progress"
const val EXTRA_ONBOARDING_CATEGORIES_ONLY = "onboarding.categories.only"

/**
 * Parameter keys use dotted lowercase strings, and each must be unique so that values in one
 * bundle of parameters do not overwrite each other.
 */
const val PARAM_AWS_UPLOAD_ID = "aws.upload.id"
const val PARAM_USER_ID = "user.id"
const val PARAM_USER_USERNAME = "user.username"
const val PARAM_USER_PASSWORD = "user.password"
const val PARAM_USER_EMAIL = "user.email"
const val PARAM_USER_BIOGRAPHY = "user.biography"
const val PARAM_USER_PROVIDER = "user.provider"
const val PARAM_USER_PROFILE_PICTURE_URL = "user.profile.picture.url"
const val PARAM_CUSTOM_TOKEN = "user.token"
const val PARAM_USER_FOLLOWS = "user.follows"
const val PARAM_USER_CATEGORIES = "user.categories"
const val PARAM_AUTH_CREDENTIALS_OBJECT = "auth.credentials"
const val PARAM_CATEGORY_NAME = "category.name"
const val PARAM_CATEGORY_ID = "category.id"
const val PARAM_STORY_SECTION_OBJECT = "story.section.object"
const val PARAM_STORY_SECTION_POSITION = "story.section.position"
const val PARAM_STORY_ID = "story.id"
const val PARAM_STORY_THUMBNAIL_URL = "story.thumbnail.url"
const val PARAM_STORY_TITLE = "story.title"
const val PARAM_STORY_DESCRIPTION = "story.description"
const val PARAM_STORY_TYPE = "story.type"
const val PARAM_STORY_PROGRESS = "story.progress"
const val PARAM_STORY_CHARACTERS = "story.characters"
const val PARAM_STORY_TIMER = "story.timer"
const val PARAM_LAST_OBSERVED_KEY = "last.observed.key"
const val PARAM_LAST_OBSERVED_ORDER = "last.observed.order"
const val PARAM_LAST_OBSERVED_USER_NAME = "last.observed.user.name"
const val PARAM_STORY_SECTION_ID = "story.section.id"
const val PARAM_STORY_OBJECT = "story.object"
const val PARAM_QUERY = "query"
const val PARAM_SERIES_ID = "series.id"
const val PARAM_COMMENT_ID = "comment.id"
const val PARAM_ELEMENT_ID = "element.id"
const val PARAM_LINES_REVEALED = "lines.revealed"
/**
 * The value contains a double dot; lookups match the exact string, so it must be used exactly as
 * written.
 */
const val PARAM_OBTAIN_PARTIAL_STORY_DATA = "obtain.partial.story..data"
const val PARAM_STORY_WRITERS_IDS = "story.writers.ids"
const val PARAM_CONTEST_INVITE_SENDER_ID = "contest.invite.sender.id"
const val PARAM_STORY_PRICE = "story.price"
const val PARAM_STORY_ORDER = "story.order"
const val PARAM_STORY_WRITERS = "story.writers"
const val PARAM_VOTING_OPTION = "voting.option"
const val PARAM_ONESIGNAL_USER_ID = "onesignal.user.id"
const val PARAM_USERS_IDS = "users.ids"
const val PARAM_SPECIAL_EVENT_INVITATION = "special.event.invitation"
const val PARAM_FORCE_NO_ONBOARDING = "force.no.onboarding"
const val PARAM_CONTEST_ID = "contest.id"

/**
 * The key's value is "file.path" although the constant's name says URI; only the value matters
 * when matching.
 */
const val PARAM_FILE_URI = "file.path"

/**
 * Page size of 20 comments per fetch; STORIES_FEED_LIMIT below uses the same count for stories.
 */
const val COMMENTS_PAGE_LIMIT = 20

const val REACT_NATIVE_INITIAL_PROPS = "react.native.initial.props"

const val DELETE_ACCOUNT_INTENT_ARGUMENT = "is.delete.account"
const val LOGOUT_INTENT_ARGUMENT = "is.logout"

const val STORIES_FEED_LIMIT = 20

// --------------------------- Default timeouts for connections -----------------------------
const val DEFAULT_TIMEOUT_LTE_MS = 11000L
/**
 * Per-network timeouts: 8 s on Wi-Fi, 11 s on LTE and 15 s for any other connection.
 */
const val DEFAULT_TIMEOUT_WIFI_MS = 8000L
const val DEFAULT_TIMEOUT_OTHER_MS = 15000L

/**
 * The selected category count is valid in the range 1 to 3 inclusive.
 */
const val MIN_SELECTED_CATEGORIES_COUNT = 1
const val MAX_SELECTED_CATEGORIES_COUNT = 3

// -------------------------------------Preferences
// Shared preferences identifiers
const val PREF_USER = "user"
const val PREF_ONBOARDING_SHOWN = "onboarded"
const val PREF_READING_TIP_SHOWN = "displayedReadTip"
const val PREF_BLAZE_INFO_SHOWN = "displayedBlazeInfo"
const val PREF_APP_VERSION = "appVersion"
const val PREF_GAVE_FIRST_TIME_BLAZE = "gaveFirstTimeBlaze"
const val PREF_INSTALL_IS_REFERRAL = "isReferralInstall"
const val PREF_USERS_GIVEN_BLAZE = "usersGiveBlaze"
const val PREF_CHANGELOG_DISPLAYED_VERSION = "changelogDisplayedForVersion"
const val PREF_LINK_REFERRED_BY = "linkReferredBy"
const val PREF_LINK_REFERRAL_PAID = "paidLinkReferral"
const val PREF_LINK_ITEM_ID = "linkItemId"
const val PREF_DISPLAY_ADS = "ads"

/**
 * Int encoding of a stored boolean with three states: -1 means no value was saved, which lets a
 * reader tell "unset" apart from false (0).
 */
const val PREF_BOOLEAN_ABSENT = -1
const val PREF_BOOLEAN_TRUE = 1
const val PREF_BOOLEAN_FALSE = 0
// Constants for configuration
const val PRODUCTION_MIN_STORY_LINES = 10
const val STAGING_MIN_STORY_LINES = 3

// Ads
const val ADS_GENERIC_PLACEMENT = "generic"

// Polls
const val POLL_VOTING_DURATION = 1000 * 60 * 60 * 24L

/**
 * Vote values are -1, 0 and 1, so neutral is zero and lies between down and up.
 */
const val DOWN_VOTE = -1
const val NEUTRAL_VOTE = 0
const val UP_VOTE = 1

// Consts representing video progress
const val VIDEO_PROGRESS_RESET_VALUE = -1

// Contest status consts
const val CONTEST_STATUS_ONGOING = "ongoing"
/**
 * The pending status is stored as "notStarted", not "pending", so compare against this constant
 * rather than the word.
 */
const val CONTEST_STATUS_PENDING = "notStarted"
const val CONTEST_STATUS_FINISHED = "finished"
