/*
 * Every constructor funnels into init. init makes the layout vertical and centred, gives it a
 * ripple background when it has none, and adds the three children. It also reads android:src and
 * android:text from the layout attributes. The public setters then change one child each.
 * setEnabled keeps the children's enabled state and the button's opacity in step with the button
 * itself.
 */
package com.belteto.belteto.ui.views

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat

/**
 * A clickable button made of an icon centred above a title, with an optional subtitle below it
 * (hidden while empty). The children are built in code; a layout may set the icon with
 * android:src and the title with android:text. Disabling the button disables and dims its
 * children.
 */
class CenterIconButton : LinearLayout {

    /**
     * These children are created with the view's context during construction, before the
     * constructor bodies call init, so init can style and add them.
     */
    private val iconView = ImageView(context)
    private val titleView = TextView(context)
    private val subtitleView = TextView(context)

    /**
     * The title text.
     */
    var text: CharSequence
        get() = titleView.text
        set(value) {
            titleView.text = value
        }

    constructor(context: Context) : super(context) {
        init(null, 0)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(attrs, 0)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init(attrs, defStyleAttr)
    }

    private fun init(attrs: AttributeSet?, defStyleAttr: Int) {
        orientation = VERTICAL
        gravity = Gravity.CENTER
        isClickable = true
        isFocusable = true

        // A background set by the layout or a style is kept. Only a view without one gets the
        // theme's selectableItemBackground, and only if the theme resolves it to a resource.
        if (background == null) {
            val outValue = TypedValue()
            if (context.theme.resolveAttribute(android.R.attr.selectableItemBackground, outValue, true) && outValue.resourceId != 0) {
                setBackgroundResource(outValue.resourceId)
            }
        }

        titleView.gravity = Gravity.CENTER
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
        subtitleView.gravity = Gravity.CENTER
        subtitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
        subtitleView.visibility = GONE

        val wrap = LayoutParams.WRAP_CONTENT
        // The children are added as icon, title, subtitle, and that order sets their placement
        // from top to bottom.
        addView(iconView, LayoutParams(wrap, wrap).apply { gravity = Gravity.CENTER_HORIZONTAL })
        addView(titleView, LayoutParams(wrap, wrap).apply { gravity = Gravity.CENTER_HORIZONTAL })
        addView(subtitleView, LayoutParams(wrap, wrap).apply { gravity = Gravity.CENTER_HORIZONTAL })

        if (attrs != null) {
            // obtainStyledAttributes needs the attribute ids in ascending order.
            val ids = intArrayOf(android.R.attr.src, android.R.attr.text).sortedArray()
            val values = context.obtainStyledAttributes(attrs, ids, defStyleAttr, 0)
            try {
                // Each index is looked up in the sorted array, so the value is read from the slot
                // its attribute id landed in. An attribute not set in the layout gives null and
                // leaves that child unchanged.
                values.getDrawable(ids.indexOf(android.R.attr.src))?.let { iconView.setImageDrawable(it) }
                values.getText(ids.indexOf(android.R.attr.text))?.let { titleView.text = it }
            } finally {
                // The typed array is recycled even when a read throws.
                values.recycle()
            }
        }
    }

    fun setTitle(@StringRes title: Int) {
        titleView.setText(title)
    }

    fun setSubtitle(@StringRes subtitle: Int) {
        subtitleView.setText(subtitle)
        // A resource that resolves to an empty string hides the subtitle again instead of leaving
        // a blank line.
        subtitleView.visibility = if (subtitleView.text.isNullOrEmpty()) GONE else VISIBLE
    }

    fun setIconDrawable(@DrawableRes icon: Int) {
        iconView.setImageDrawable(ContextCompat.getDrawable(context, icon))
    }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        iconView.isEnabled = enabled
        titleView.isEnabled = enabled
        subtitleView.isEnabled = enabled
        // Dims the whole button, children included, to 40% opacity while it is disabled.
        alpha = if (enabled) 1f else DISABLED_ALPHA
    }

    companion object {
        private const val DISABLED_ALPHA = .4f
    }
}
