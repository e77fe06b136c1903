/*
 * Fills HeaderItem's textView from the view tree at construction and clears it on unbind, so one
 * binding object serves a single bind/unbind cycle.
 */
package com.belteto.belteto.ui.adapters.models;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belteto.belteto.R;

public final class HeaderItem_ViewBinding implements Unbinder {
  private HeaderItem target;

  @UiThread
  public HeaderItem_ViewBinding(HeaderItem target) {
    // Uses the target itself as the view root, so the text view must sit inside that item's own
    // hierarchy.
    this(target, target);
  }

  @UiThread
  public HeaderItem_ViewBinding(HeaderItem target, View source) {
    this.target = target;

    // Fails at once if the id is missing or is not a TextView, rather than leaving a null field.
    target.textView = Utils.findRequiredViewAsType(source, R.id.item_text_header_text, "field 'textView'", TextView.class);
  }

  @Override
  public void unbind() {
    HeaderItem target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.textView = null;
  }
}
