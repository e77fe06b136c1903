// Stand-in for Caster (mradzinski, not served): the remote player, which never has a cast session to play on.
package com.mradzinski.caster;

import com.google.android.gms.cast.framework.media.RemoteMediaClient;

public class CasterPlayer {

    CasterPlayer() {
    }

    /** The cast framework's client of the remote player; null, as there is no cast session (left unannotated: callers read it both ways). */
    public RemoteMediaClient getRemoteMediaClient() {
        return null;
    }

    public boolean isPlaying() {
        return false;
    }

    public boolean isPaused() {
        return false;
    }

    public void togglePlayPause() {
    }
}
