/*
 * Binds OnboardingActivityContract's view and presenter roles to BaseMvpRxPresenter and adds no
 * members of its own.
 */
package com.belteto.belteto.mvp.presenter

import com.belteto.belteto.mvp.presenter.base.BaseMvpRxPresenter
import com.belteto.belteto.mvp.view.OnboardingActivityContract

class OnboardingActivityPresenter : BaseMvpRxPresenter<OnboardingActivityContract.View>(),
    OnboardingActivityContract.Presenter
