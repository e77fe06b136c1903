/*
 * Binds an EndOfStory's share button, like button and likes-count text to their child views by
 * resource id, failing with the named field when a view is missing or of another type. unbind
 * nulls those three fields once and throws on any later call.
 */
package com.belteto.belteto.ui.adapters.models;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belteto.belteto.R;
import com.belteto.belteto.ui.views.CenterIconButton;
import com.belteto.belteto.ui.views.UntriggeredToggleButton;

public final class EndOfStory_ViewBinding implements Unbinder {
  private EndOfStory target;

  @UiThread
  public EndOfStory_ViewBinding(EndOfStory target) {
    // With no separate root, the target view itself is searched for its children.
    this(target, target);
  }

  @UiThread
  public EndOfStory_ViewBinding(EndOfStory target, View source) {
    this.target = target;

    target.shareButton = Utils.findRequiredViewAsType(source, R.id.item_end_of_story_share_button, "field 'shareButton'", CenterIconButton.class);
    target.likeButton = Utils.findRequiredViewAsType(source, R.id.item_end_of_story_like_button, "field 'likeButton'", UntriggeredToggleButton.class);
    target.likesCountText = Utils.findRequiredViewAsType(source, R.id.item_end_of_story_likes_count, "field 'likesCountText'", TextView.class);
  }

  @Override
  public void unbind() {
    EndOfStory target = this.target;
    // The target is dropped after the first unbind, so a second call lands here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.shareButton = null;
    target.likeButton = null;
    target.likesCountText = null;
  }
}
