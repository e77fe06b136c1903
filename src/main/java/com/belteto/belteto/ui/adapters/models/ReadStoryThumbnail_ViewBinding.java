/*
 * Connects the child views of a ReadStoryThumbnail to its fields by id and releases them again.
 * The constructor looks up six views in source and assigns them, failing if any id is missing or
 * has the wrong type; the one-argument form searches the target itself. unbind nulls the same six
 * fields and drops the target, so it can succeed only once.
 */
package com.belteto.belteto.ui.adapters.models;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.belteto.belteto.R;

public final class ReadStoryThumbnail_ViewBinding implements Unbinder {
  private ReadStoryThumbnail target;

  @UiThread
  public ReadStoryThumbnail_ViewBinding(ReadStoryThumbnail target) {
    this(target, target);
  }

  @UiThread
  public ReadStoryThumbnail_ViewBinding(ReadStoryThumbnail target, View source) {
    this.target = target;

    target.thumbnail = Utils.findRequiredViewAsType(source, R.id.item_read_story_thumbnail, "field 'thumbnail'", SimpleDraweeView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.item_read_story_title, "field 'title'", TextView.class);
    // The price view with this id is stored in the field named blazeCost.
    target.blazeCost = Utils.findRequiredViewAsType(source, R.id.item_read_story_blaze_cost, "field 'blazeCost'", TextView.class);
    target.description = Utils.findRequiredViewAsType(source, R.id.item_read_story_description, "field 'description'", TextView.class);
    target.strikesCount = Utils.findRequiredViewAsType(source, R.id.item_read_story_strikes_count, "field 'strikesCount'", TextView.class);
    target.readTime = Utils.findRequiredViewAsType(source, R.id.item_read_story_read_time, "field 'readTime'", TextView.class);
  }

  @Override
  public void unbind() {
    ReadStoryThumbnail target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.thumbnail = null;
    target.title = null;
    target.blazeCost = null;
    target.description = null;
    target.strikesCount = null;
    target.readTime = null;
  }
}
