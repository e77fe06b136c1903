/*
 * Looks up the profile container and loader views inside the given view and assigns them to a
 * UserProfileNewWrapperControllerBinder, keeping that binder so that unbind can release it.
 */
package com.belteto.belteto.ui.controllers.scenes

import android.view.View
import android.widget.FrameLayout
import android.widget.ProgressBar

import androidx.annotation.UiThread

import butterknife.Unbinder
import butterknife.internal.Utils

import com.belteto.belteto.R

class `UserProfileWrapperController$UserProfileNewWrapperControllerBinder_ViewBinding` @UiThread
constructor(
  target: UserProfileWrapperController.UserProfileNewWrapperControllerBinder,
  view: View
) : Unbinder {
  private var target: UserProfileWrapperController.UserProfileNewWrapperControllerBinder? = null

  init {
    this.target = target

    target.container =
      Utils.findRequiredViewAsType(view, R.id.user_profile_container, "field 'container'", FrameLayout::class.java)
    target.progressBar =
      Utils.findRequiredViewAsType(view, R.id.user_profile_loader, "field 'progressBar'", ProgressBar::class.java)
  }

  override fun unbind() {
    // A second unbind call throws here, because the first call nulls the stored binder. The
    // container and progressBar fields on the binder are left set.
    val target = this.target ?: throw IllegalStateException("Bindings already cleared.")

    this.target = null
  }
}
