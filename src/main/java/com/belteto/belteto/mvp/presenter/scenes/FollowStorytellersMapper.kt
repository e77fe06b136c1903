/*
 * Turns a list of string pairs into one batched follow request. Each pair becomes a
 * FollowRequestApiModel carrying the stored username, and the whole list is sent in a single
 * followMultipleUsers call. As an RxJava Function, it can feed that Single into a flatMap.
 */
package com.belteto.belteto.mvp.presenter.scenes

import com.belteto.belteto.common.extensions.fromIoToMainThread
import com.belteto.belteto.remote.ApiClient
import com.belteto.belteto.remote.followMultipleUsers
import com.belteto.belteto.remote.models.FollowRequestApiModel
import com.belteto.belteto.remote.models.MultipleFollowRequestApiModel
import io.reactivex.Single
import io.reactivex.functions.Function

internal class FollowStorytellersMapper(
    private val username: String
) : Function<List<Pair<String, String>>, Single<Unit>> {

    override fun apply(it: List<Pair<String, String>>): Single<Unit> {
        // The pair's first and second values go into the request in that order; an empty list
        // still produces one call with an empty list.
        val followUsersApiCall = it.map { pair ->
            FollowRequestApiModel(pair.first, pair.second, username)
        }.let { list ->
            val multiFollowApiModel = MultipleFollowRequestApiModel(list)
            ApiClient.followMultipleUsers(multiFollowApiModel).fromIoToMainThread()
        }

        return followUsersApiCall
    }
}
