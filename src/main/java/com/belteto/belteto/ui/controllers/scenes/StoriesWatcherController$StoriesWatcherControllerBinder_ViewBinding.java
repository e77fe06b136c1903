/*
 * Binds the view fields of a StoriesWatcherControllerBinder to views found in an inflated layout,
 * and clears them again on unbind. The constructor looks up each field by its resource id under
 * the given source view and assigns it with the expected type. unbind nulls every one of those
 * fields so the binder stops holding the views. A binding instance can be unbound only once, after
 * which its target reference is null.
 */
package com.belteto.belteto.ui.controllers.scenes;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.Group;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.belteto.belteto.R;
import com.belteto.belteto.ui.views.CenterIconButton;
import com.belteto.belteto.ui.views.UntriggeredToggleButton;

public final class StoriesWatcherController$StoriesWatcherControllerBinder_ViewBinding implements Unbinder {

    /**
     * Set by the constructor and cleared by unbind; null marks a binding that has already been
     * released.
     */
    private StoriesWatcherController.StoriesWatcherControllerBinder target;

    /**
     * Must run on the UI thread, after the layout holding every listed id has been inflated under
     * source.
     */
    @UiThread
    public StoriesWatcherController$StoriesWatcherControllerBinder_ViewBinding(StoriesWatcherController.StoriesWatcherControllerBinder target, View source) {
        this.target = target;

        // findRequiredViewAsType throws an IllegalStateException when an id is absent under source
        // or its view has another type; the quoted field description is used in that message.
        target.toolbarTitle = Utils.findRequiredViewAsType(source, R.id.story_watcher_toolbar_title, "field 'toolbarTitle'", TextView.class);
        target.videoThumbnail = Utils.findRequiredViewAsType(source, R.id.story_watcher_thumbnail, "field 'videoThumbnail'", SimpleDraweeView.class);
        target.blazeCost = Utils.findRequiredViewAsType(source, R.id.story_watcher_blaze_cost, "field 'blazeCost'", TextView.class);
        target.playButton = Utils.findRequiredViewAsType(source, R.id.story_watcher_play_button, "field 'playButton'", ImageButton.class);
        // CenterIconButton, UntriggeredToggleButton and SimpleDraweeView fields are cast to those
        // exact view classes, so the layout must declare matching types for these ids.
        target.commentButton = Utils.findRequiredViewAsType(source, R.id.story_watcher_comment_button, "field 'commentButton'", CenterIconButton.class);
        target.shareButton = Utils.findRequiredViewAsType(source, R.id.story_watcher_share_button, "field 'shareButton'", CenterIconButton.class);
        target.likesCount = Utils.findRequiredViewAsType(source, R.id.story_watcher_votes_count, "field 'likesCount'", TextView.class);
        target.likeButton = Utils.findRequiredViewAsType(source, R.id.story_watcher_like_button, "field 'likeButton'", UntriggeredToggleButton.class);
        target.nextEpisodeButton = Utils.findRequiredViewAsType(source, R.id.story_watcher_next_episode_button, "field 'nextEpisodeButton'", Button.class);
        target.videoTitle = Utils.findRequiredViewAsType(source, R.id.story_watcher_video_title, "field 'videoTitle'", TextView.class);
        target.videoEpisode = Utils.findRequiredViewAsType(source, R.id.story_watcher_video_episode, "field 'videoEpisode'", TextView.class);
        target.videoUsername = Utils.findRequiredViewAsType(source, R.id.story_watcher_video_username, "field 'videoUsername'", TextView.class);
        target.videoDescription = Utils.findRequiredViewAsType(source, R.id.story_watcher_video_description, "field 'videoDescription'", TextView.class);
        target.videoUserAvatar = Utils.findRequiredViewAsType(source, R.id.story_watcher_video_user_avatar, "field 'videoUserAvatar'", SimpleDraweeView.class);
        target.castingInfo = Utils.findRequiredViewAsType(source, R.id.story_watcher_cast_info, "field 'castingInfo'", TextView.class);
        target.castingInfoContainer = Utils.findRequiredViewAsType(source, R.id.story_watcher_cast_info_container, "field 'castingInfoContainer'", LinearLayout.class);
        target.mediaRouteButtonContainer = Utils.findRequiredViewAsType(source, R.id.story_watcher_media_route_button_container, "field 'mediaRouteButtonContainer'", FrameLayout.class);
        target.contentGroup = Utils.findRequiredViewAsType(source, R.id.story_watcher_content, "field 'contentGroup'", Group.class);
        // The progress bar uses a shared loading id rather than a story_watcher id, but it must
        // still be a descendant of source.
        target.progressBar = Utils.findRequiredViewAsType(source, R.id.loading_progressbar, "field 'progressBar'", ProgressBar.class);
    }

    @Override
    public void unbind() {
        // The target is copied into a local before the field is nulled, so the lines below can
        // still clear its views.
        StoriesWatcherController.StoriesWatcherControllerBinder target = this.target;
        // A second unbind call finds target null and throws, so the views are never cleared twice.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        // Every field assigned in the constructor is reset here, so a field added there needs a
        // matching null here.
        target.toolbarTitle = null;
        target.videoThumbnail = null;
        target.blazeCost = null;
        target.playButton = null;
        target.commentButton = null;
        target.shareButton = null;
        target.likesCount = null;
        target.likeButton = null;
        target.nextEpisodeButton = null;
        target.videoTitle = null;
        target.videoEpisode = null;
        target.videoUsername = null;
        target.videoDescription = null;
        target.videoUserAvatar = null;
        target.castingInfo = null;
        target.castingInfoContainer = null;
        target.mediaRouteButtonContainer = null;
        target.contentGroup = null;
        target.progressBar = null;
    }
}
