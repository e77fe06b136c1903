/*
 * Names the two presenter lifecycle events sent on view attach and detach.
 */
package com.belteto.belteto.mvp.presenter.base

enum class PresenterLifecycleEvent {
    ATTACH, DETACH
}
