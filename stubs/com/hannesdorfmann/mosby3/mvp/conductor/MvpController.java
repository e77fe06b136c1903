// Stand-in for Mosby's mvp-conductor plugin (not served): a Conductor controller with a Mosby presenter.
// Java, so that Kotlin subclasses read `presenter` as a property.
package com.hannesdorfmann.mosby3.mvp.conductor;

import android.os.Bundle;
import androidx.annotation.Nullable;
import com.bluelinelabs.conductor.Controller;
import com.hannesdorfmann.mosby3.mvp.MvpPresenter;
import com.hannesdorfmann.mosby3.mvp.MvpView;
import com.hannesdorfmann.mosby3.mvp.conductor.delegate.MvpConductorDelegateCallback;
import com.hannesdorfmann.mosby3.mvp.conductor.delegate.MvpConductorLifecycleListener;

public abstract class MvpController<V extends MvpView, P extends MvpPresenter<V>> extends Controller
        implements MvpView, MvpConductorDelegateCallback<V, P> {

    private P presenter;

    public MvpController() {
        this(null);
    }

    public MvpController(@Nullable Bundle args) {
        super(args);
        // Always this listener here; Mosby takes it from an overridable
        // getMosbyLifecycleListener().
        addLifecycleListener(new MvpConductorLifecycleListener<>(this));
    }

    @Override
    public P getPresenter() {
        return presenter;
    }

    @Override
    public void setPresenter(P presenter) {
        this.presenter = presenter;
    }

    @SuppressWarnings("unchecked")
    @Override
    public V getMvpView() {
        return (V) this;
    }
}
