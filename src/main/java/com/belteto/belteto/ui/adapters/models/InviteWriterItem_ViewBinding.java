/*
 * Butter Knife binding for InviteWriterItem: the constructor finds four child views by resource id
 * in the source view and stores them in the item's fields, and unbind sets those fields back to
 * null. With one argument, the item itself is the view searched.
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

public final class InviteWriterItem_ViewBinding implements Unbinder {
    private InviteWriterItem target;

    @UiThread
    public InviteWriterItem_ViewBinding(InviteWriterItem target) {
        this(target, target);
    }

    @UiThread
    public InviteWriterItem_ViewBinding(InviteWriterItem target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if an id is missing or its view is of another class, and
        // the quoted field name appears in that error.
        target.root = Utils.findRequiredViewAsType(source, R.id.item_writer_root, "field 'root'", ConstraintLayout.class);
        target.avatar = Utils.findRequiredViewAsType(source, R.id.item_writer_user_avatar, "field 'avatar'", SimpleDraweeView.class);
        target.verifiedBadge = Utils.findRequiredViewAsType(source, R.id.item_writer_badge_verified, "field 'verifiedBadge'", ImageView.class);
        target.textView = Utils.findRequiredViewAsType(source, R.id.item_writer_text, "field 'textView'", TextView.class);
    }

    @Override
    public void unbind() {
        InviteWriterItem target = this.target;
        // A second unbind throws, because the first one already cleared the stored target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.root = null;
        target.avatar = null;
        target.verifiedBadge = null;
        target.textView = null;
    }
}
