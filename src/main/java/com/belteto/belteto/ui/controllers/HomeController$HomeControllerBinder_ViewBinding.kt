/*
 * Binds the views of a HomeController.HomeControllerBinder from an inflated hierarchy and later
 * releases them. The constructor looks up each required view by id and assigns it to the matching
 * binder field. The binder holds these references until unbind nulls the same fields. Each binding
 * can be unbound only once.
 */
package com.belteto.belteto.ui.controllers

import android.view.View
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.ProgressBar
import androidx.annotation.UiThread
import butterknife.Unbinder
import butterknife.internal.Utils
import com.bluelinelabs.conductor.ChangeHandlerFrameLayout
import com.ittianyu.bottomnavigationviewex.BottomNavigationViewEx
import com.belteto.belteto.R
import com.belteto.belteto.ui.views.CenterIconButton

// ButterKnife finds this binding by the binder's class name plus "_ViewBinding".
class `HomeController$HomeControllerBinder_ViewBinding` @UiThread constructor(target: HomeController.HomeControllerBinder, source: View) : Unbinder {
    /**
     * This is nullable so unbind can mark the binding as cleared, and a second unbind then finds
     * null.
     */
    private var target: HomeController.HomeControllerBinder? = null

    init {
        this.target = target

        // findRequiredViewAsType throws when the id is missing or the view has a different type;
        // the quoted string names the field in that error.
        target.childControllerContainer = Utils.findRequiredViewAsType(source, R.id.child_navigator_controller_container, "field 'childControllerContainer'", ChangeHandlerFrameLayout::class.java)
        target.progressBar = Utils.findRequiredViewAsType(source, R.id.loading_progressbar, "field 'progressBar'", ProgressBar::class.java)
        target.bottomNavBar = Utils.findRequiredViewAsType(source, R.id.bottom_nav_bar, "field 'bottomNavBar'", BottomNavigationViewEx::class.java)
        target.writeStoryButton = Utils.findRequiredViewAsType(source, R.id.bottom_nav_write_story_button, "field 'writeStoryButton'", ImageButton::class.java)
        target.writeStoryMenu = Utils.findRequiredViewAsType(source, R.id.write_story_menu_container, "field 'writeStoryMenu'", LinearLayout::class.java)
        target.writeStoryMenuSoloButton = Utils.findRequiredViewAsType(source, R.id.write_story_series_menu_button, "field 'writeStoryMenuSoloButton'", CenterIconButton::class.java)
        target.addForumPostMenuButton = Utils.findRequiredViewAsType(source, R.id.add_new_forum_post_button, "field 'addForumPostMenuButton'", CenterIconButton::class.java)
        target.writeStoryMenuKnockoutButton = Utils.findRequiredViewAsType(source, R.id.write_story_menu_knockout_button, "field 'writeStoryMenuKnockoutButton'", CenterIconButton::class.java)
        // dimBackground only needs to be a plain View, so the untyped lookup is enough.
        target.dimBackground = Utils.findRequiredView(source, R.id.home_controller_dim_background, "field 'dimBackground'")
    }

    override fun unbind() {
        // A second unbind throws here rather than doing nothing.
        val target = this.target ?: throw IllegalStateException("Bindings already cleared.")

        // The reference is cleared before the fields, so the binding counts as unbound even if one
        // of the reflective sets below throws.
        this.target = null

        // Dropping the view references lets the old view hierarchy be collected after unbind.
        // lateinit fields can't be set to null from Kotlin, so their public backing fields are cleared reflectively
        HomeController.HomeControllerBinder::class.java.getField("childControllerContainer").set(target, null)
        HomeController.HomeControllerBinder::class.java.getField("progressBar").set(target, null)
        HomeController.HomeControllerBinder::class.java.getField("bottomNavBar").set(target, null)
        HomeController.HomeControllerBinder::class.java.getField("writeStoryButton").set(target, null)
        HomeController.HomeControllerBinder::class.java.getField("writeStoryMenu").set(target, null)
        HomeController.HomeControllerBinder::class.java.getField("writeStoryMenuSoloButton").set(target, null)
        HomeController.HomeControllerBinder::class.java.getField("addForumPostMenuButton").set(target, null)
        HomeController.HomeControllerBinder::class.java.getField("writeStoryMenuKnockoutButton").set(target, null)
        // A field added to the constructor's lookups needs a matching line here to be released.
        HomeController.HomeControllerBinder::class.java.getField("dimBackground").set(target, null)
    }
}
