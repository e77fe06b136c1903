/*
 * Looks up twelve child views by resource id in a source view and stores each in the matching
 * field of a WriteStoryThumbnail, cast to its declared type. findRequiredViewAsType is the
 * ButterKnife lookup that throws when a view is missing or of the wrong type, so the layout must
 * hold every id. unbind sets all twelve fields back to null and clears the stored target, so only
 * the first unbind succeeds and any later call throws.
 */
package com.belteto.belteto.ui.adapters.models;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.belteto.belteto.R;

public final class WriteStoryThumbnail_ViewBinding implements Unbinder {
  private WriteStoryThumbnail target;

  @UiThread
  public WriteStoryThumbnail_ViewBinding(WriteStoryThumbnail target) {
    // Uses the target itself as the source, so every id must sit in the thumbnail view's own
    // subtree.
    this(target, target);
  }

  @UiThread
  public WriteStoryThumbnail_ViewBinding(WriteStoryThumbnail target, View source) {
    this.target = target;

    target.root = Utils.findRequiredViewAsType(source, R.id.write_story_thumbnail_container, "field 'root'", RelativeLayout.class);
    // The thumbnail and the user avatar are Fresco SimpleDraweeView instances rather than plain
    // ImageView.
    target.thumbnail = Utils.findRequiredViewAsType(source, R.id.write_story_thumbnail, "field 'thumbnail'", SimpleDraweeView.class);
    target.thumbnailReplaceView = Utils.findRequiredViewAsType(source, R.id.write_story_camera_image_replace, "field 'thumbnailReplaceView'", ImageView.class);
    target.thumbnailCamera = Utils.findRequiredViewAsType(source, R.id.write_story_camera_image, "field 'thumbnailCamera'", ImageView.class);
    target.thumbnailText = Utils.findRequiredViewAsType(source, R.id.write_story_thumbnail_text, "field 'thumbnailText'", TextView.class);
    target.uploadProgressBar = Utils.findRequiredViewAsType(source, R.id.write_story_thumbnail_upload_progressbar, "field 'uploadProgressBar'", ProgressBar.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.write_story_thumbnail_title, "field 'title'", TextView.class);
    target.description = Utils.findRequiredViewAsType(source, R.id.write_story_thumbnail_description, "field 'description'", TextView.class);
    target.blazeCost = Utils.findRequiredViewAsType(source, R.id.write_story_thumbnail_blaze_cost, "field 'blazeCost'", TextView.class);
    // The blaze cost text and its container are kept as separate fields, each with its own id.
    target.blazeCostContainer = Utils.findRequiredViewAsType(source, R.id.write_story_thumbnail_blaze_cost_container, "field 'blazeCostContainer'", FrameLayout.class);
    target.userAvatar = Utils.findRequiredViewAsType(source, R.id.write_story_user_avatar, "field 'userAvatar'", SimpleDraweeView.class);
    target.verifiedBadge = Utils.findRequiredViewAsType(source, R.id.write_story_user_avatar_verified, "field 'verifiedBadge'", ImageView.class);
  }

  @Override
  public void unbind() {
    WriteStoryThumbnail target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields are nulled, so a repeated call fails on the check above.
    this.target = null;

    target.root = null;
    target.thumbnail = null;
    target.thumbnailReplaceView = null;
    target.thumbnailCamera = null;
    target.thumbnailText = null;
    target.uploadProgressBar = null;
    target.title = null;
    target.description = null;
    target.blazeCost = null;
    target.blazeCostContainer = null;
    target.userAvatar = null;
    target.verifiedBadge = null;
  }
}
