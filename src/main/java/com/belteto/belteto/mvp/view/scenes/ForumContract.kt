/*
 * Declares a Mosby MVP contract whose view also builds a React Native module from a
 * ReactApplicationContext and reports forum lookups as found or not found.
 */
package com.belteto.belteto.mvp.view.scenes

import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.hannesdorfmann.mosby3.mvp.MvpView
import com.belteto.belteto.domain.models.reactnative.ForumThreadModelBackend

interface ForumContract {

    interface Presenter{
        fun getForumFromId(forumId: String)
    }

    interface View: MvpView{
        /**
         * The return type is nullable, so callers must handle the case where no module is created.
         */
        fun createControllerModule(reactContext: ReactApplicationContext): ReactContextBaseJavaModule?

        fun onForumLoadedFromId(forum: ForumThreadModelBackend)
        fun onForumLoadedFromIdNotFound()
    }
}
