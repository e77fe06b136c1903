/*
 * When run, this Runnable hands the stored Disposable to the presenter held by the given
 * FacebookSignInCallback.
 */
package com.belteto.belteto.mvp.presenter.scenes

import io.reactivex.disposables.Disposable

internal class SignInWithFacebookDisposableAdder(
  private val observer: FacebookSignInCallback,
  private val disposableInlined: Disposable
) : Runnable {
  override fun run() {
    observer.presenter.addDisposableToComposition(disposableInlined)
  }
}
