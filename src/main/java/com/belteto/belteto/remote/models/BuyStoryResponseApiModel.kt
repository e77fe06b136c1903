package com.belteto.belteto.remote.models

/**
 * BuyStoryResponseApiModel is a model class, used as the api response model.
 */
data class BuyStoryResponseApiModel(
        val error: Boolean,
        val code: String = "",
        val message: String = "",
        val actualPoints: Long = 0,
        val neededPoints: Long = 0
)
