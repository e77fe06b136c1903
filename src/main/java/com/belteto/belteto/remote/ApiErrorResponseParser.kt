package com.belteto.belteto.remote

import com.google.gson.Gson
import com.belteto.belteto.remote.models.BuyStoryResponseApiModel
import com.belteto.belteto.remote.models.ErrorResponseApiModel
import retrofit2.HttpException
import timber.log.Timber

/**
 * Utility to parse API error responses into human-readable messages.
 */
object ApiErrorResponseParser {

    private const val UNKNOWN_ERROR_MESSAGE =
        "There has been an unknown error. Please check your internet connection and try again"

    private val gson = Gson()

    fun parse(ex: HttpException): String {
        return try {
            val errorBodyString = ex.response()?.errorBody()?.string() ?: ""
            val responseObject = gson.fromJson(errorBodyString, ErrorResponseApiModel::class.java)
            // message wins over code; a blank body makes fromJson return null, so this line throws
            // and the catch returns the default text.
            responseObject.message ?: responseObject.code ?: UNKNOWN_ERROR_MESSAGE
        } catch (e: Exception) {
            // Timber.e is skipped when no tree is planted.
            if (Timber.treeCount() > 0) {
                Timber.e(e, "Error parsing API error JSON")
            }
            UNKNOWN_ERROR_MESSAGE
        }
    }

    /**
     * Parses the error body of a failed buyStory call ('not enough blaze').
     * If the body can't be parsed, returns a default BuyStoryResponseApiModel
     * with its first flag set to true.
     */
    fun parseNotEnoughBlazeException(ex: HttpException): BuyStoryResponseApiModel? {
        // string() consumes the error body, so only one of these parsers can read a given
        // exception.
        return try {
            val errorBodyString = ex.response()?.errorBody()?.string() ?: ""
            // An empty body gives null here, not the default model.
            gson.fromJson(errorBodyString, BuyStoryResponseApiModel::class.java)
        } catch (e: Exception) {
            if (Timber.treeCount() > 0) {
                Timber.e(e, "Error parsing not enough blaze exception")
            }
            // Any parse failure still yields a model with its first flag set, so callers act as if
            // the error was the known one.
            BuyStoryResponseApiModel(true)
        }
    }
}
