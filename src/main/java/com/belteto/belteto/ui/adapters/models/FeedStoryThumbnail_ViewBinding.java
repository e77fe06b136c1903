/*
 * Finds eight child views of a FeedStoryThumbnail by resource id and stores them in its fields.
 * unbind nulls those fields again and may run only once per binding.
 */
package com.belteto.belteto.ui.adapters.models;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.belteto.belteto.R;

public final class FeedStoryThumbnail_ViewBinding implements Unbinder {
  private FeedStoryThumbnail target;

  /**
   * Searches the target itself as the source view.
   */
  @UiThread
  public FeedStoryThumbnail_ViewBinding(FeedStoryThumbnail target) {
    this(target, target);
  }

  /**
   * Each lookup fails with a message naming the field if the id is absent or the view has another
   * type, so every field is assigned before the constructor returns.
   */
  @UiThread
  public FeedStoryThumbnail_ViewBinding(FeedStoryThumbnail target, View source) {
    this.target = target;

    target.root = Utils.findRequiredViewAsType(source, R.id.item_story_thumbnail_root, "field 'root'", ConstraintLayout.class);
    target.thumbnail = Utils.findRequiredViewAsType(source, R.id.item_story_thumbnail, "field 'thumbnail'", SimpleDraweeView.class);
    target.strikesBadge = Utils.findRequiredViewAsType(source, R.id.item_story_strikes_count, "field 'strikesBadge'", TextView.class);
    target.storyTypeBadge = Utils.findRequiredViewAsType(source, R.id.item_story_badge_type, "field 'storyTypeBadge'", TextView.class);
    target.episodeBadge = Utils.findRequiredViewAsType(source, R.id.item_story_badge_episode, "field 'episodeBadge'", TextView.class);
    target.draftBadge = Utils.findRequiredViewAsType(source, R.id.item_story_badge_draft, "field 'draftBadge'", TextView.class);
    target.liveBadge = Utils.findRequiredViewAsType(source, R.id.item_story_badge_live, "field 'liveBadge'", TextView.class);
    target.readTime = Utils.findRequiredViewAsType(source, R.id.item_story_read_time, "field 'readTime'", TextView.class);
  }

  /**
   * The target is cleared before the fields, so a second call throws "Bindings already cleared."
   */
  @Override
  public void unbind() {
    FeedStoryThumbnail target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.root = null;
    target.thumbnail = null;
    target.strikesBadge = null;
    target.storyTypeBadge = null;
    target.episodeBadge = null;
    target.draftBadge = null;
    target.liveBadge = null;
    target.readTime = null;
  }
}
