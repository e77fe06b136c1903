/*
 * Shows a React Native screen whose component name is KnockoutGameApp and whose analytics screen
 * name is "Knockout Game". It gives the base controller the Firebase common native module built
 * from the React context. It is paired with a stub presenter.
 */
package com.belteto.belteto.ui.controllers.scenes

import android.os.Bundle
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.belteto.belteto.modules.RNFirebaseCommonModule
import com.belteto.belteto.mvp.presenter.StubPresenter
import com.belteto.belteto.mvp.view.StubContract
import com.belteto.belteto.ui.controllers.base.BaseMvpReactNativeController

class KnockoutGameController(args: Bundle? = null) :
        BaseMvpReactNativeController<StubContract.View, StubPresenter>(args) {

    companion object {
        const val ARG_STORY_ID = "story.id"
    }

    override fun createPresenter(): StubPresenter {
        return StubPresenter()
    }

    /**
     * A new list, holding a new module bound to the given context, is built on each call, so no
     * module instance is shared between calls.
     */
    override fun getDependentNativeModules(reactContext: ReactApplicationContext): MutableList<NativeModule>? {
        val deps = mutableListOf<NativeModule>()
        deps.add(RNFirebaseCommonModule(reactContext))
        return deps
    }

    override fun getReactApplicationComponentName(): String {
        return "KnockoutGameApp"
    }

    override fun analyticsScreenName(): String? {
        return "Knockout Game"
    }

}
