/*
 * Declares a special event feed: the presenter loads a contest by id and watches its partner
 * status, and the view gets the contest, an error or a Boolean partner flag.
 */
package com.belteto.belteto.mvp.view.scenes

import com.hannesdorfmann.mosby3.mvp.MvpView
import com.belteto.belteto.domain.models.contest.ContestModel

interface SpecialEventHomeFeedContract {

    interface View : MvpView {
        fun onContestAvailable(contest: ContestModel)
        fun onError()
        fun onPartnerStatusUpdated(hasPartner: Boolean)
    }

    interface Presenter {
        fun getContestFromId(contestId: String)
        /**
         * Declared as a pair with stopObservingPartnerStatus, which takes no contest id.
         */
        fun observeContestPartnerStatus(contestId: String)
        fun stopObservingPartnerStatus()
    }
}
