/*
 * Butter Knife binding for InviteWritersSearchUserItem: the constructor finds five child views by
 * resource id in the source view and assigns them to the item's fields, and unbind sets the same
 * five fields to null. With one argument, the item itself is the view searched.
 */
package com.belteto.belteto.ui.adapters.models;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.belteto.belteto.R;

public final class InviteWritersSearchUserItem_ViewBinding implements Unbinder {
    private InviteWritersSearchUserItem target;

    @UiThread
    public InviteWritersSearchUserItem_ViewBinding(InviteWritersSearchUserItem target) {
        this(target, target);
    }

    @UiThread
    public InviteWritersSearchUserItem_ViewBinding(InviteWritersSearchUserItem target, View source) {
        this.target = target;

        // Each lookup throws if the id is missing or its view is of another class, and the quoted
        // field name appears in that error.
        target.root = Utils.findRequiredViewAsType(source, R.id.item_search_writer_root, "field 'root'", ConstraintLayout.class);
        target.userAvatar = Utils.findRequiredViewAsType(source, R.id.item_search_writer_avatar, "field 'userAvatar'", SimpleDraweeView.class);
        target.usernameTextView = Utils.findRequiredViewAsType(source, R.id.item_search_writer_username, "field 'usernameTextView'", TextView.class);
        target.checkImage = Utils.findRequiredViewAsType(source, R.id.item_search_writer_check, "field 'checkImage'", ImageView.class);
        target.verifiedBadge = Utils.findRequiredViewAsType(source, R.id.item_search_writer_badge_verified, "field 'verifiedBadge'", ImageView.class);
    }

    @Override
    public void unbind() {
        InviteWritersSearchUserItem target = this.target;
        // Only one unbind is allowed: it clears target first, so a repeat call throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.root = null;
        target.userAvatar = null;
        target.usernameTextView = null;
        target.checkImage = null;
        target.verifiedBadge = null;
    }
}
