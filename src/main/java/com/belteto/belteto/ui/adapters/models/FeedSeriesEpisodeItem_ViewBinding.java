/*
 * Finds the row's child views by id inside a source view and stores them into the fields of a
 * FeedSeriesEpisodeItem. unbind sets those fields back to null, and only one unbind is allowed.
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
import com.belteto.belteto.ui.views.StoryProgressView;

public final class FeedSeriesEpisodeItem_ViewBinding implements Unbinder {
  private FeedSeriesEpisodeItem target;

  /**
   * Uses the item itself as the view tree to search.
   */
  @UiThread
  public FeedSeriesEpisodeItem_ViewBinding(FeedSeriesEpisodeItem target) {
    this(target, target);
  }

  @UiThread
  public FeedSeriesEpisodeItem_ViewBinding(FeedSeriesEpisodeItem target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view has another type. The quoted field name
    // appears in that error message.
    target.root = Utils.findRequiredViewAsType(source, R.id.item_series_feed_episode_root, "field 'root'", ConstraintLayout.class);
    target.thumbnail = Utils.findRequiredViewAsType(source, R.id.item_series_feed_episode_thumbnail, "field 'thumbnail'", SimpleDraweeView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.item_series_feed_episode_title, "field 'title'", TextView.class);
    target.readTime = Utils.findRequiredViewAsType(source, R.id.item_series_feed_episode_reading_time, "field 'readTime'", TextView.class);
    target.userActionsCount = Utils.findRequiredViewAsType(source, R.id.item_series_feed_episode_strikes_count, "field 'userActionsCount'", TextView.class);
    target.description = Utils.findRequiredViewAsType(source, R.id.item_series_feed_episode_description, "field 'description'", TextView.class);
    target.progress = Utils.findRequiredViewAsType(source, R.id.item_series_feed_episode_progress, "field 'progress'", StoryProgressView.class);
    target.playIcon = Utils.findRequiredViewAsType(source, R.id.item_series_feed_episode_play_icon, "field 'playIcon'", ImageView.class);
  }

  @Override
  public void unbind() {
    FeedSeriesEpisodeItem target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.root = null;
    target.thumbnail = null;
    target.title = null;
    target.readTime = null;
    target.userActionsCount = null;
    target.description = null;
    target.progress = null;
    target.playIcon = null;
  }
}
