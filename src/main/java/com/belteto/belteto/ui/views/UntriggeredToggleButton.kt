/*
 * Extends a toggle button so its checked state can change without notifying the change listener,
 * and adds a callback for when toggle() leaves it unchecked. The setOnCheckedChangeListener
 * override keeps a copy of the listener, which the silent setChecked and toggle variants detach
 * from the superclass and then reattach. A bounce animation can be replayed, and clear drops the
 * listener and animation references.
 */
package com.belteto.belteto.ui.views

import android.content.Context
import android.util.AttributeSet
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.view.animation.BounceInterpolator
import android.widget.CompoundButton
import android.widget.ToggleButton
import com.belteto.belteto.R

class UntriggeredToggleButton : ToggleButton {

    private var listener: CompoundButton.OnCheckedChangeListener? = null

    private var untriggerListener: (() -> Unit)? = null

    private var interpolator: BounceInterpolator? = BounceInterpolator()

    /**
     * Loaded during property initialization, before each constructor body sets its interpolator
     * and its 500 ms duration.
     */
    private var bounceAnimation: Animation? =
        AnimationUtils.loadAnimation(context, R.anim.bounce)

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle) {
        bounceAnimation?.interpolator = interpolator
        bounceAnimation?.duration = 500
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        bounceAnimation?.interpolator = interpolator
        bounceAnimation?.duration = 500
    }

    constructor(context: Context) : super(context) {
        bounceAnimation?.interpolator = interpolator
        bounceAnimation?.duration = 500
    }


    override fun setOnCheckedChangeListener(listener: CompoundButton.OnCheckedChangeListener?) {
        super.setOnCheckedChangeListener(listener)
        this.listener = listener
    }

    fun setChecked(checked: Boolean, notify: Boolean) {
        if (!notify) {
            // With the superclass listener detached for this call, no change callback fires; the
            // stored copy is restored right after.
            super.setOnCheckedChangeListener(null)
            super.setChecked(checked)
            super.setOnCheckedChangeListener(listener)
        } else super.setChecked(checked)
    }

    fun toggle(notify: Boolean) {
        if(!notify) {
            super.setOnCheckedChangeListener(null)
            // Calls the superclass toggle, so the untrigger callback in the override below is
            // skipped too.
            super.toggle()
            super.setOnCheckedChangeListener(listener)
        }else super.toggle()
    }

    /**
     * Called when a click turns the button off; silent changes and setChecked do not call it.
     */
    fun setUntriggerListener(listener: () -> Unit) {
        untriggerListener = listener
    }

    override fun toggle() {
        super.toggle()
        // Checked after the state flips, so it fires only on a checked-to-unchecked change.
        if (!isChecked) untriggerListener?.invoke()
    }

    fun bounce() {
        clearAnimation()
        startAnimation(bounceAnimation)
    }

    fun clear() {
        clearAnimation()
        // After this, silent changes reattach null, leaving the button with no change listener.
        listener = null
        bounceAnimation = null
        interpolator = null
    }

}
