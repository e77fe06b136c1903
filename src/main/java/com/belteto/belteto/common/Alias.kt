/*
 * Gives short names to model classes from the Firebase common and story, notification and CMS
 * model packages, so other code can write Story or FrUser instead of the full package path. Each
 * typealias is only a second name for the same type. Values therefore pass between aliased and
 * fully qualified uses with no conversion.
 */
package com.belteto.belteto.common

/**
 * The alias name differs from the target here: WebError is the ErrorData class, so searches for
 * either name should include the other.
 */
typealias WebError = com.belteto.belteto.data.models.firebase.common.ErrorData
typealias UserPrivacy = com.belteto.belteto.data.models.firebase.common.UserPrivacy
typealias UserStats = com.belteto.belteto.data.models.firebase.common.UserStats
typealias Category = com.belteto.belteto.data.models.firebase.common.Category
typealias FrUser = com.belteto.belteto.data.models.firebase.common.FrUser
typealias StoryContestData = com.belteto.belteto.data.models.firebase.common.StoryContestData
typealias StorySeries = com.belteto.belteto.data.models.firebase.common.StorySeries
typealias SectionData = com.belteto.belteto.data.models.firebase.story.SectionData
typealias Story = com.belteto.belteto.data.models.firebase.story.Story
typealias Contest = com.belteto.belteto.data.models.firebase.story.Contest
typealias DraftPartialStory = com.belteto.belteto.data.models.firebase.story.DraftPartialStory
typealias PartialStorySection = com.belteto.belteto.data.models.firebase.story.PartialStorySection
typealias Notification = com.belteto.belteto.data.models.notification.Notification
typealias NotificationItemMinimal = com.belteto.belteto.data.models.notification.NotificationItemMinimal
typealias NotificationItem = com.belteto.belteto.data.models.notification.NotificationItem
typealias NotificationItemLiked = com.belteto.belteto.data.models.notification.NotificationItemLiked
typealias CmsLocalizationLanguage = com.belteto.belteto.data.models.cms.CmsLocalizationLanguage
