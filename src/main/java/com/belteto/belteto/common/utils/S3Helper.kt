package com.belteto.belteto.common.utils

import com.belteto.belteto.common.S3_BASE_URL

object S3Helper {

    private const val s3ProfilePicBucket = "profile-images"
    private const val s3ThumbnailBucket = "web-stories"

    /** The system property "belteto.s3.url", when set (the uploads' S3 endpoint), replaces the S3 host. */
    private val s3BaseUrl: String get() = System.getProperty("belteto.s3.url", S3_BASE_URL)

    /**
     * The user id must have at least three characters, or substring throws; the folder keeps the
     * prefix's case, unlike the story thumbnail paths.
     */
    fun getProfilePictureUrl(userId: String): String {
        return String.format("$s3BaseUrl/%s/%s",
                s3ProfilePicBucket,
                userId.substring(0..2) + "/" + userId + ".jpg")
    }

    /**
     * The filename is used as the whole object path, so it must already hold any folder prefix.
     */
    fun getProfilePictureUrlWithFileName(filename: String): String {
        return String.format("$s3BaseUrl/%s/%s",
                s3ProfilePicBucket, filename)
    }

    /**
     * @param key the story key, as an example
     * "1itpli-6969"
     *
     * @return the s3 url
     */
    fun getStoryThumbnailUrl(key: String): String {
        // Using key "1itpli-6969" would create a s3 url of:
        //"https://s3-us-west-2.amazonaws.com/web-stories/1IT/1itpli-6969.jpg"
        return String.format("$s3BaseUrl/%s/%s/%s",
                s3ThumbnailBucket, key.substring(0..2).toUpperCase(),
                key + ".jpg")
    }

    /**
     * The key must have at least three characters, or substring throws.
     */
    fun getStoryCDNThumbnailUrl(key: String): String {
        // Using key "1itpli-6969" would create a cdn url of:
        //"http://thumbnails-cdn.example/1IT/1itpli-6969.jpg"
        return String.format("http://thumbnails-cdn.example/%s/%s",
                key.substring(0..2).toUpperCase(), key + ".jpg")
    }
}
