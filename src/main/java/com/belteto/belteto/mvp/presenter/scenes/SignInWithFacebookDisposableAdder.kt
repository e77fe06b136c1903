package com.belteto.belteto.mvp.presenter.scenes

import io.reactivex.disposables.Disposable

/**
 * Adds the disposable to the presenter's composite when run, so the presenter can dispose of it.
 */
class SignInWithFacebookDisposableAdder(
  private val observer: SignInWithFacebookObserver,
  private val disposableInlined: Disposable
) : Runnable {
  override fun run() {
    observer.presenter.addDisposableToComposition(disposableInlined)
  }
}
