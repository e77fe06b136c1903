/*
 * Typed to StubContract.View; adds nothing to BaseMvpRxPresenter's behaviour.
 */
package com.belteto.belteto.mvp.presenter

import com.belteto.belteto.mvp.presenter.base.BaseMvpRxPresenter
import com.belteto.belteto.mvp.view.StubContract

class StubPresenter : BaseMvpRxPresenter<StubContract.View>()
