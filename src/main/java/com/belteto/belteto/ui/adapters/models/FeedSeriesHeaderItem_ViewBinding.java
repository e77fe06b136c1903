/*
 * Looks up the child views of a FeedSeriesHeaderItem by resource id and stores them in the item's
 * fields, then clears those fields again on unbind. The constructor must run before the item
 * touches any of these views, and unbind may be called only once per binding.
 */
package com.belteto.belteto.ui.adapters.models;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.belteto.belteto.R;

public final class FeedSeriesHeaderItem_ViewBinding implements Unbinder {
  private FeedSeriesHeaderItem target;

  @UiThread
  public FeedSeriesHeaderItem_ViewBinding(FeedSeriesHeaderItem target) {
    // Uses the item itself as the root to search, so the item's own layout must already contain
    // every listed id.
    this(target, target);
  }

  @UiThread
  public FeedSeriesHeaderItem_ViewBinding(FeedSeriesHeaderItem target, View source) {
    this.target = target;

    // Each lookup throws an exception naming the field when the id is absent or the view is not of
    // the requested class. A layout change that drops or retypes one of these views therefore
    // breaks construction rather than leaving a null field.
    target.thumbnail = Utils.findRequiredViewAsType(source, R.id.item_series_feed_header_thumbnail, "field 'thumbnail'", SimpleDraweeView.class);
    target.shareButton = Utils.findRequiredViewAsType(source, R.id.item_series_feed_header_share_button, "field 'shareButton'", Button.class);
    target.strikesCount = Utils.findRequiredViewAsType(source, R.id.item_series_feed_header_strikes_count, "field 'strikesCount'", TextView.class);
    target.viewsCount = Utils.findRequiredViewAsType(source, R.id.item_series_feed_header_views_count, "field 'viewsCount'", TextView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.item_series_feed_header_title, "field 'title'", TextView.class);
    target.description = Utils.findRequiredViewAsType(source, R.id.item_series_feed_header_description, "field 'description'", TextView.class);
    target.userAvatar = Utils.findRequiredViewAsType(source, R.id.item_series_feed_header_user_avatar, "field 'userAvatar'", SimpleDraweeView.class);
    target.author = Utils.findRequiredViewAsType(source, R.id.item_series_feed_header_username, "field 'author'", TextView.class);
    target.readNowButton = Utils.findRequiredViewAsType(source, R.id.item_series_feed_header_read_now, "field 'readNowButton'", Button.class);
    target.keepReadingButton = Utils.findRequiredViewAsType(source, R.id.item_series_feed_header_keep_reading, "field 'keepReadingButton'", Button.class);
    target.verifiedBadge = Utils.findRequiredViewAsType(source, R.id.item_series_feed_header_verified_badge, "field 'verifiedBadge'", ImageView.class);
  }

  @Override
  public void unbind() {
    FeedSeriesHeaderItem target = this.target;
    // Clearing target before the fields makes a second unbind throw instead of repeating the work.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.thumbnail = null;
    target.shareButton = null;
    target.strikesCount = null;
    target.viewsCount = null;
    target.title = null;
    target.description = null;
    target.userAvatar = null;
    target.author = null;
    target.readNowButton = null;
    target.keepReadingButton = null;
    target.verifiedBadge = null;
  }
}
