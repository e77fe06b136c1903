/*
 * Attaches the title text view and listen button from the item's layout to EpisodeSongItem's
 * fields, and detaches them again on unbind. Each lookup throws, naming the field, if the view is
 * missing or is of the wrong type.
 */
package com.belteto.belteto.ui.adapters.models;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belteto.belteto.R;

//region CLASS OVERVIEW
/**
 * EpisodeSongItem_ViewBinding binds Song views with their corresponding layout.
 */
//endregion
public final class EpisodeSongItem_ViewBinding implements Unbinder {
    private EpisodeSongItem target;

    @UiThread
    public EpisodeSongItem_ViewBinding(EpisodeSongItem target) {
        this(target, target);
    }

    @UiThread
    public EpisodeSongItem_ViewBinding(EpisodeSongItem target, View source) {
        this.target = target;

        target.artistAndSongTitle = Utils.findRequiredViewAsType(source, R.id.item_episode_song_title, "field 'artistAndSongTitle'", TextView.class);
        target.listenButton = Utils.findRequiredViewAsType(source, R.id.item_episode_song_listen_button, "field 'listenButton'", Button.class);
    }

    @Override
    public void unbind() {
        EpisodeSongItem target = this.target;
        // A second unbind throws, because the first one cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.artistAndSongTitle = null;
        target.listenButton = null;
    }
}
