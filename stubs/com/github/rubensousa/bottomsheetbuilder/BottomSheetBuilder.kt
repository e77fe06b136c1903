// Stand-in for rubensousa BottomSheetBuilder (not served): a bottom sheet dialog listing the items given.
package com.github.rubensousa.bottomsheetbuilder

import android.content.Context
import android.content.DialogInterface
import android.graphics.Typeface
import android.util.TypedValue
import android.view.Gravity
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.MenuRes
import androidx.annotation.StringRes
import androidx.appcompat.view.menu.MenuBuilder
import androidx.core.content.ContextCompat
import com.github.rubensousa.bottomsheetbuilder.adapter.BottomSheetItemClickListener
import com.google.android.material.bottomsheet.BottomSheetDialog

/**
 * Rows are shown in the order they were added (titles, dividers, items, the items of a menu
 * resource), one under the other. Tapping an item closes the sheet and hands that item to the
 * listener. Only the list layout is drawn, whatever the mode.
 */
class BottomSheetBuilder(private val context: Context) {

    private sealed class Row {
        class Title(val text: CharSequence) : Row()
        object Divider : Row()
        class Item(val item: MenuItem) : Row()
    }

    private val menu = MenuBuilder(context)
    private val rows = mutableListOf<Row>()
    private var backgroundColorRes = 0
    private var showIcon = true
    private var itemClickListener: BottomSheetItemClickListener? = null
    private var onCancelListener: DialogInterface.OnCancelListener? = null

    @Suppress("UNUSED_PARAMETER")
    fun setMode(mode: Int) = this

    fun setBackgroundColorResource(@ColorRes colorRes: Int) = apply { backgroundColorRes = colorRes }
    fun setShowIcon(show: Boolean) = apply { showIcon = show }

    fun addItem(id: Int, title: CharSequence) = addItem(id, title, 0)
    fun addItem(id: Int, @StringRes title: Int) = addItem(id, context.getString(title), 0)
    fun addItem(id: Int, title: CharSequence, @DrawableRes icon: Int) = apply {
        val item = menu.add(0, id, menu.size(), title)
        if (icon != 0) item.setIcon(icon)
        rows += Row.Item(item)
    }

    fun addTitleItem(title: CharSequence) = apply { rows += Row.Title(title) }
    fun addTitleItem(@StringRes title: Int) = addTitleItem(context.getString(title))
    fun addDividerItem() = apply { rows += Row.Divider }

    /** Adds the visible items of a menu resource. */
    fun setMenu(@MenuRes menuRes: Int) = apply {
        val first = menu.size()
        MenuInflater(context).inflate(menuRes, menu)
        for (i in first until menu.size()) menu.getItem(i).takeIf { it.isVisible }?.let { rows += Row.Item(it) }
    }

    fun setItemClickListener(listener: BottomSheetItemClickListener) = apply { itemClickListener = listener }
    fun setOnCancelListener(listener: DialogInterface.OnCancelListener) = apply { onCancelListener = listener }

    /**
     * Returns a plain BottomSheetDialog, whereas the library's createDialog returns its own
     * BottomSheetMenuDialog subclass.
     */
    fun createDialog(): BottomSheetDialog {
        val dialog = BottomSheetDialog(context)
        val list = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            if (backgroundColorRes != 0) setBackgroundColor(ContextCompat.getColor(context, backgroundColorRes))
            setPadding(0, dp(8), 0, dp(8))
        }
        rows.forEach { row ->
            when (row) {
                is Row.Title -> list.addView(rowText(row.text).apply {
                    setTypeface(typeface, Typeface.BOLD)
                    alpha = 0.6f
                })
                Row.Divider -> list.addView(View(context).apply { setBackgroundColor(0x1F000000) },
                    LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(1)).apply {
                        setMargins(0, dp(8), 0, dp(8))
                    })
                is Row.Item -> list.addView(rowText(row.item.title).apply {
                    isEnabled = row.item.isEnabled
                    if (showIcon && row.item.icon != null) {
                        setCompoundDrawablesRelativeWithIntrinsicBounds(row.item.icon, null, null, null)
                        compoundDrawablePadding = dp(32)
                    }
                    val outValue = TypedValue()
                    if (context.theme.resolveAttribute(android.R.attr.selectableItemBackground, outValue, true)) {
                        setBackgroundResource(outValue.resourceId)
                    }
                    setOnClickListener {
                        dialog.dismiss()
                        itemClickListener?.onBottomSheetItemClick(row.item)
                    }
                })
            }
        }
        dialog.setContentView(ScrollView(context).apply { addView(list) })
        onCancelListener?.let { dialog.setOnCancelListener(it) }
        return dialog
    }

    private fun rowText(text: CharSequence?) = TextView(context).apply {
        this.text = text
        gravity = Gravity.CENTER_VERTICAL
        minHeight = dp(48)
        setPadding(dp(16), 0, dp(16), 0)
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
    }

    private fun dp(value: Int) = (value * context.resources.displayMetrics.density).toInt()

    companion object {
        const val MODE_LIST = 0
    }
}
