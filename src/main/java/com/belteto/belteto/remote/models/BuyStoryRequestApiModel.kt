package com.belteto.belteto.remote.models

/**
 * BuyStoryRequestApiModel is a model class, used as the api request model.
 */
data class BuyStoryRequestApiModel(val storyId: String)
