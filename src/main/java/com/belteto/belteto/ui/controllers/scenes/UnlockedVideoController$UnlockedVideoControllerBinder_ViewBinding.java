/*
 * Binds and unbinds the views of an UnlockedVideoController binder with Butterknife. The
 * constructor looks up each view by id under the given root and stores it in the matching binder
 * field. unbind clears those same fields, so the binder stops holding the views. Each binding
 * supports a single unbind: a second call without a new binding throws.
 */
package com.belteto.belteto.ui.controllers.scenes;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.belteto.belteto.R;

public final class UnlockedVideoController$UnlockedVideoControllerBinder_ViewBinding implements Unbinder {
    /**
     * The binder being filled. It is null after unbind, which is how a repeated unbind is
     * detected.
     */
    private UnlockedVideoController.UnlockedVideoControllerBinder target;

    /**
     * Meant for the UI thread. source is the root view that must contain every id below.
     */
    @UiThread
    public UnlockedVideoController$UnlockedVideoControllerBinder_ViewBinding(UnlockedVideoController.UnlockedVideoControllerBinder target,
            View source) {
        this.target = target;
        // findRequiredViewAsType throws if the id is missing under source or if the view is not of
        // the given class; the quoted field name is used in that error.
        target.toolbarTitle = Utils.findRequiredViewAsType(source, R.id.unlocked_video_toolbar_title, "field 'toolbarTitle'", TextView.class);
        target.videoThumbnail = Utils.findRequiredViewAsType(source, R.id.unlocked_video_thumbnail, "field 'videoThumbnail'", SimpleDraweeView.class);
        target.playButton = Utils.findRequiredViewAsType(source, R.id.unlocked_video_play_button, "field 'playButton'", ImageButton.class);
        target.nextEpisodeButton = Utils.findRequiredViewAsType(source, R.id.unlocked_video_next_episode, "field 'nextEpisodeButton'", Button.class);
        target.voteButton = Utils.findRequiredViewAsType(source, R.id.unlocked_video_vote, "field 'voteButton'", Button.class);
        target.trackListButton = Utils.findRequiredViewAsType(source, R.id.unlocked_video_track_list, "field 'trackListButton'", Button.class);
        target.pollQuestion = Utils.findRequiredViewAsType(source, R.id.unlocked_video_poll_question, "field 'pollQuestion'", TextView.class);
        target.unlockedReadEpisodeButtonContainer = Utils.findRequiredViewAsType(source, R.id.unlocked_video_read_episode_banner_container, "field 'unlockedReadEpisodeButtonContainer'", FrameLayout.class);
        // This view is fetched as a plain View with no type check, so any kind of view under this
        // id is accepted.
        target.unlockedReadEpisodeButton = Utils.findRequiredView(source, R.id.unlocked_video_read_episode_banner, "field 'unlockedReadEpisodeButton'");
        target.loader = Utils.findRequiredViewAsType(source, R.id.unlocked_video_loader_container, "field 'loader'", FrameLayout.class);
        target.mediaRouteButtonContainer = Utils.findRequiredViewAsType(source, R.id.unlocked_video_media_route_button_container, "field 'mediaRouteButtonContainer'", FrameLayout.class);
        target.castingInfoContainer = Utils.findRequiredViewAsType(source, R.id.unlocked_video_cast_info_container, "field 'castingInfoContainer'", LinearLayout.class);
        target.castingInfo = Utils.findRequiredViewAsType(source, R.id.unlocked_video_cast_info, "field 'castingInfo'", TextView.class);
    }

    @Override
    public void unbind() {
        // The target is read and cleared before the fields are touched, so a second call reaches
        // the null check and throws.
        UnlockedVideoController.UnlockedVideoControllerBinder binder = this.target;
        if (binder == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        // Nulling every field drops the binder's references to the view tree, and any later use of
        // these fields sees null.
        binder.toolbarTitle = null;
        binder.videoThumbnail = null;
        binder.playButton = null;
        binder.nextEpisodeButton = null;
        binder.voteButton = null;
        binder.trackListButton = null;
        binder.pollQuestion = null;
        binder.unlockedReadEpisodeButtonContainer = null;
        binder.unlockedReadEpisodeButton = null;
        binder.loader = null;
        binder.mediaRouteButtonContainer = null;
        binder.castingInfoContainer = null;
        binder.castingInfo = null;
    }
}
