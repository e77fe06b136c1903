// Stand-in for Mosby's mvp-conductor plugin (not served): what a controller gives its presenter lifecycle listener.
// Java, so that Kotlin callers can read `presenter` and `mvpView` as properties and override the getters.
package com.hannesdorfmann.mosby3.mvp.conductor.delegate;

import androidx.annotation.NonNull;
import com.hannesdorfmann.mosby3.mvp.MvpPresenter;
import com.hannesdorfmann.mosby3.mvp.MvpView;

public interface MvpConductorDelegateCallback<V extends MvpView, P extends MvpPresenter<V>> {

    /** Makes a new presenter; called when the controller has none yet. */
    @NonNull
    P createPresenter();

    P getPresenter();

    void setPresenter(P presenter);

    /** The view the presenter is attached to (usually the controller itself). */
    V getMvpView();
}
