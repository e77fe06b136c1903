/*
 * Maps a story emission to a delayed fetch of the user's vote on one story, then writes that vote
 * onto the displayed story.
 */
package com.belteto.belteto.mvp.presenter.scenes

import com.belteto.belteto.common.extensions.fromIoToMainThread
import com.belteto.belteto.domain.models.feed.FeedStoryModel
import com.belteto.belteto.mvp.model.interactors.base.InteractorParams
import io.reactivex.Flowable
import io.reactivex.functions.Function
import java.util.concurrent.TimeUnit

/**
 * presenter and storyId stay public because UserVoteStoryMapper reads them through its owner
 * reference.
 */
internal class StoryVoteFlowMapper(
    val presenter: UserProfileStoriesFeedPresenter,
    private val params: InteractorParams,
    val storyId: String
) : Function<FeedStoryModel, Flowable<FeedStoryModel>> {
    /**
     * The incoming model is ignored; the vote interactor is built from params, its subscription is
     * delayed 800 ms, and each vote is applied by UserVoteStoryMapper.
     */
    override fun apply(it: FeedStoryModel): Flowable<FeedStoryModel> = presenter.getUserVoteOnElementInteractor
            .build(params).fromIoToMainThread().delaySubscription(800, TimeUnit.MILLISECONDS).map(UserVoteStoryMapper(this))
}
