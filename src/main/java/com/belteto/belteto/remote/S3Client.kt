package com.belteto.belteto.remote

import com.amazonaws.auth.AWSCredentialsProvider
import com.amazonaws.auth.BasicAWSCredentials
import com.amazonaws.services.s3.AmazonS3Client
import com.amazonaws.services.s3.S3ClientOptions

/**
 * The S3 client the uploads use, signed by [credentialsProvider]. When the system property
 * "belteto.s3.url" is set (e.g. a local stand-in of S3), the client talks to that endpoint with
 * path-style buckets and fixed keys, so the Cognito identity pool is never asked.
 */
fun createS3Client(credentialsProvider: AWSCredentialsProvider): AmazonS3Client =
    System.getProperty("belteto.s3.url")?.let { url ->
        AmazonS3Client(BasicAWSCredentials("local", "local")).apply {
            // The endpoint replaces the region's S3 host for every request.
            setEndpoint(url)
            // Path-style puts the bucket in the URL path rather than the host name, so a local
            // endpoint needs no per-bucket DNS entry.
            setS3ClientOptions(S3ClientOptions.builder().setPathStyleAccess(true).build())
        }
    } ?: AmazonS3Client(credentialsProvider)
