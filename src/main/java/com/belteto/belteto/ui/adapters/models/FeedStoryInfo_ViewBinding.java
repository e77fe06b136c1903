/*
 * Looks up ten child views of a source view by resource ID and stores them in the fields of a
 * FeedStoryInfo target, then clears those fields again in unbind. Binding happens as soon as
 * either constructor runs. The target reference is the only state this class holds, and it also
 * records whether unbind has already run.
 */
package com.belteto.belteto.ui.adapters.models;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.belteto.belteto.R;
import com.belteto.belteto.ui.views.StoryProgressView;

public final class FeedStoryInfo_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and set to null by unbind; null means the bindings were already
   * cleared.
   */
  private FeedStoryInfo target;

  @UiThread
  public FeedStoryInfo_ViewBinding(FeedStoryInfo target) {
    // Passing the target as both arguments means the IDs are looked up inside the target's own
    // view hierarchy.
    this(target, target);
  }

  @UiThread
  public FeedStoryInfo_ViewBinding(FeedStoryInfo target, View source) {
    this.target = target;

    // Each lookup throws if the ID is missing from source or the view is of another class, so the
    // layout must contain all ten IDs with matching types; the quoted string only names the field
    // in that error.
    target.root = Utils.findRequiredViewAsType(source, R.id.item_story_info_root, "field 'root'", LinearLayout.class);
    target.progressView = Utils.findRequiredViewAsType(source, R.id.item_story_progress, "field 'progressView'", StoryProgressView.class);
    target.userAvatar = Utils.findRequiredViewAsType(source, R.id.item_story_user_avatar, "field 'userAvatar'", SimpleDraweeView.class);
    target.username = Utils.findRequiredViewAsType(source, R.id.item_story_username, "field 'username'", TextView.class);
    target.storyTitle = Utils.findRequiredViewAsType(source, R.id.item_story_title, "field 'storyTitle'", TextView.class);
    target.storyDescription = Utils.findRequiredViewAsType(source, R.id.item_story_caption, "field 'storyDescription'", TextView.class);
    target.hostBadge = Utils.findRequiredViewAsType(source, R.id.item_story_badge_matches, "field 'hostBadge'", ImageView.class);
    target.winnerBadge = Utils.findRequiredViewAsType(source, R.id.item_story_badge_winner, "field 'winnerBadge'", ImageView.class);
    target.easterWinnerBadge = Utils.findRequiredViewAsType(source, R.id.item_story_badge_easter_winner, "field 'easterWinnerBadge'", ImageView.class);
    target.verifiedBadge = Utils.findRequiredViewAsType(source, R.id.item_story_badge_verified, "field 'verifiedBadge'", ImageView.class);
  }

  @Override
  public void unbind() {
    // Reading target into a local and nulling the field first makes a second unbind call hit the
    // check and throw rather than clear twice.
    FeedStoryInfo target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every view field drops the target's references to the views it was bound to.
    target.root = null;
    target.progressView = null;
    target.userAvatar = null;
    target.username = null;
    target.storyTitle = null;
    target.storyDescription = null;
    target.hostBadge = null;
    target.winnerBadge = null;
    target.easterWinnerBadge = null;
    target.verifiedBadge = null;
  }
}
