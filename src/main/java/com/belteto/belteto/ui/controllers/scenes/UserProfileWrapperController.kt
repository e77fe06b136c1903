/*
 * Shows a user's profile inside a child router. onCreate reads the user id from the arguments. On
 * attach, the controller uses the global current user when the ids match, or shows a loader and
 * asks the presenter to fetch the user. When the user arrives, it sets a UserProfileController as
 * the child router's root, with the profile passed as props. onViewInflated must run before
 * onUserRetrieved, because it creates the child router and navigator. Attach and detach register
 * and unregister a keyboard listener that hides or shows the parent's bottom navigation bar.
 */
package com.belteto.belteto.ui.controllers.scenes

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ProgressBar

import butterknife.BindView
import butterknife.ButterKnife
import butterknife.Unbinder

import com.bixlabs.bkotlin.Bundlify
import com.bixlabs.bkotlin.gone
import com.bixlabs.bkotlin.show
import com.bluelinelabs.conductor.Controller
import com.bluelinelabs.conductor.Router
import com.bluelinelabs.conductor.changehandler.SimpleSwapChangeHandler
import com.facebook.react.bridge.Arguments
import com.belteto.belteto.R
import com.belteto.belteto.common.extensions.clearAfterDestroy
import com.belteto.belteto.common.extensions.getString
import com.belteto.belteto.domain.models.user.UserModel
import com.belteto.belteto.domain.models.user.UserProfileModel
import com.belteto.belteto.domain.models.user.toWritableMap
import com.belteto.belteto.global.globalCurrentUser
import com.belteto.belteto.mvp.presenter.scenes.UserProfileNewWrapperPresenter
import com.belteto.belteto.mvp.view.scenes.UserProfileNewWrapperContract
import com.belteto.belteto.navigation.NavigationManager
import com.belteto.belteto.ui.controllers.base.BaseMvpController
import com.belteto.belteto.ui.controllers.base.BottomNavigationBarProviderController
import com.belteto.belteto.ui.controllers.base.internal.FieldsBinder

import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent
import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEventListener
import net.yslibrary.android.keyboardvisibilityevent.Unregistrar

import org.kodein.di.direct
import org.kodein.di.generic.instance

import timber.log.Timber

class UserProfileWrapperController(args: Bundle) :
  BaseMvpController<UserProfileNewWrapperContract.View, UserProfileNewWrapperPresenter, UserProfileWrapperController.UserProfileNewWrapperControllerBinder>(
    args
  ), UserProfileNewWrapperContract.View {

  private lateinit var userId: String
  /**
   * Set once a user has been delivered. Because the view is retained across detach, later attaches
   * skip fetching again.
   */
  private var userLoaded: Boolean = false

  init {
    // Keeps the inflated view, and with it the child router's content, while the controller is
    // detached.
    retainViewMode = RetainViewMode.RETAIN_DETACH
  }

  companion object {
    const val ARG_USER_ID = "user.id"
    const val CONTROLLER_TAG = "user.profile.controller"
  }

  private var childRouter: Router by clearAfterDestroy()
  private var navigator: NavigationManager by clearAfterDestroy()

  override fun inflateView(
    inflater: LayoutInflater,
    container: ViewGroup
  ): View {
    return inflater.inflate(R.layout.controller_scene_new_user_profile_wrapper, container, false)
  }

  override fun createPresenter(): UserProfileNewWrapperPresenter {
    return UserProfileNewWrapperPresenter()
  }

  override fun createFieldsBinder(): UserProfileNewWrapperControllerBinder {
    return UserProfileNewWrapperControllerBinder()
  }

  override fun onCreate() {
    // A missing id falls back to an empty string, which sends the controller down the error path:
    // it posts an error message and pops itself.
    userId = args.getString(ARG_USER_ID, "")
    if (userId.isEmpty()) {
      Timber.e("Attempted to obtain a user profile which isn't the current user one but no user id was received.")
      onErrorRetrievingUser()
    }
  }

  override fun onViewInflated(view: View) {
    super.onViewInflated(view)
    // The child router hosts its controllers inside the container view. The navigator is resolved
    // from Kodein with that router as its argument, so its navigation happens inside the
    // container.
    childRouter = getChildRouter(bindings!!.container)
    navigator = kodein.direct.instance<Router, NavigationManager>(arg = childRouter)
  }

  override fun onPostAttach(
    controller: Controller,
    view: View
  ) {
    super.onPostAttach(controller, view)
    if (!userLoaded) {
      // When the id matches the signed-in user, the cached user is used directly and no request is
      // made.
      if (userId == globalCurrentUser?.uid) {
        onUserRetrieved(globalCurrentUser!!)
      } else {
        // The loader stays visible until onUserRetrieved hides it.
        bindings?.progressBar?.show()
        presenter.getUserById(userId)
      }
    }
    if (keyboardVisibilityEvent == null) {
      // Hide the bottom navigation bar while the keyboard is visible
      keyboardVisibilityEvent =
        KeyboardVisibilityEvent.registerEventListener(activity, object : KeyboardVisibilityEventListener {
          override fun onVisibilityChanged(isVisible: Boolean) {
            val controller = (parentController as? BottomNavigationBarProviderController)
            if (isVisible) {
              controller?.hideBottomNavigationBar()
            } else {
              controller?.showBottomNavigationBar()
            }
          }
        })
    }
  }

  /**
   * This is reset after unregister in onPreDetach, so a later attach runs the block above and
   * registers again.
   */
  private var keyboardVisibilityEvent: Unregistrar? = null

  override fun onPreDetach(
    controller: Controller,
    view: View
  ) {
    keyboardVisibilityEvent?.unregister()
    keyboardVisibilityEvent = null
    super.onPreDetach(controller, view)
  }

  override fun onUserRetrieved(user: UserModel) {
    userLoaded = true
    bindings?.progressBar?.gone()
    // On a repeat delivery, for example after a re-attach with a retained view, the existing root
    // is kept and not replaced.
    if (!childRouter.hasRootController()) {
      val model = UserProfileModel.of(user)
      // The profile is turned into a map under the key "userProfile" and then into a Bundle. If
      // that result is null, no root is set, even though the loader is already hidden.
      val props = Arguments.toBundle(model.toWritableMap("userProfile"))
      if (props != null) {
        navigator
          .setRootController(
            UserProfileController(Bundlify().apply {
              put(ARG_USER_ID, model.userId)
              // The props bundle rides along under this key as the screen's initial React Native
              // props.
              put("react.native.initial.props", props)
            }.bundle), SimpleSwapChangeHandler()
          )
      }
    }
  }

  override fun onErrorRetrievingUser() {
    displayLoadProfileError()
    // Removes this controller from the parent router, so the user returns to the previous screen.
    router.popCurrentController()
  }

  private fun displayLoadProfileError() {
    globalErrorHandler.postError(

      getString(R.string.error_loading_profile)
    )
  }

  override fun analyticsScreenName(): String? {
    return null
  }


  /**
   * ButterKnife fills container and progressBar when bind(view) runs. Both lateinit fields must
   * not be read before binding.
   */
  inner class UserProfileNewWrapperControllerBinder : FieldsBinder {

    @BindView(R.id.user_profile_container)
    lateinit var container: FrameLayout

    @BindView(R.id.user_profile_loader)
    lateinit var progressBar: ProgressBar

    override fun bind(view: View): Unbinder {
      return ButterKnife.bind(this, view)
    }
  }
}
