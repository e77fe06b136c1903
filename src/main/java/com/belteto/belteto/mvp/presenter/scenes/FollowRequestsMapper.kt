/*
 * Turns a list of storyteller pairs into one batched follow request and returns the API call as a
 * Single<Unit>. Each pair's first and second values, plus the shared username, form one
 * FollowRequestApiModel.
 */
package com.belteto.belteto.mvp.presenter.scenes

import com.belteto.belteto.common.extensions.fromIoToMainThread
import com.belteto.belteto.remote.ApiClient
import com.belteto.belteto.remote.followMultipleUsers
import com.belteto.belteto.remote.models.FollowRequestApiModel
import com.belteto.belteto.remote.models.MultipleFollowRequestApiModel
import io.reactivex.Single
import io.reactivex.functions.Function

class FollowRequestsMapper(
        private val username: String
):Function<List<Pair<String, String>>, Single<Unit>> {

    override fun apply(storytellers: List<Pair<String, String>>): Single<Unit> {
        val followRequestModels = ArrayList<FollowRequestApiModel>()

        // An empty list still produces a request, with an empty batch.
        for (storyteller in storytellers) {
            followRequestModels.add(FollowRequestApiModel(
                    storyteller.first,
                    storyteller.second,
                    username))
        }

        return ApiClient.followMultipleUsers(MultipleFollowRequestApiModel(followRequestModels))
                .fromIoToMainThread()
    }
}
