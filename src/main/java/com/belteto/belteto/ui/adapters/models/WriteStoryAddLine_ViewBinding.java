/*
 * Finds the addLine Button inside the view by its id and stores it in the WriteStoryAddLine field;
 * unbind sets the field back to null. The one-argument constructor searches the target's own
 * subtree.
 */
package com.belteto.belteto.ui.adapters.models;

import android.view.View;
import android.widget.Button;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belteto.belteto.R;

public final class WriteStoryAddLine_ViewBinding implements Unbinder {
  private WriteStoryAddLine target;

  @UiThread
  public WriteStoryAddLine_ViewBinding(WriteStoryAddLine target) {
    this(target, target);
  }

  @UiThread
  public WriteStoryAddLine_ViewBinding(WriteStoryAddLine target, View source) {
    this.target = target;

    target.addLine = Utils.findRequiredViewAsType(source, R.id.write_story_add_line_button, "field 'addLine'", Button.class);
  }

  @Override
  public void unbind() {
    WriteStoryAddLine target = this.target;
    // A second unbind throws, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.addLine = null;
  }
}
