// Stand-in for Caster (mradzinski, not served), a Chromecast helper: no cast device is ever found here.
// Java, so that Kotlin callers may write both `player` and `getPlayer()`.
package com.mradzinski.caster;

import android.app.Activity;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.mediarouter.app.MediaRouteButton;
import com.google.android.gms.cast.framework.CastSession;

/**
 * Never connects: there is no cast session, the player has no remote media client, and the
 * listeners set are kept but never called, so the callers stay on their local-playback path.
 */
public class Caster {

    /** Told how the remote playback goes. */
    public interface OnCastSessionStateChanged {
        void onCastSessionBegan();

        void onCastSessionPlaying();

        void onCastSessionPaused();

        void onCastSessionFinished();
    }

    /** One function for every state change; it gets one of the STATE_ constants. */
    public interface OnCastSessionStateChangedFunction {
        void onCastSessionStateChanged(int state);
    }

    public static final int STATE_BEGAN = 0;
    public static final int STATE_PLAYING = 1;
    public static final int STATE_PAUSED = 2;
    public static final int STATE_FINISHED = 3;

    /** Builds an OnCastSessionStateChanged from one function: {@code Caster.OnCastSessionStateChanged { state -> }}. */
    public static OnCastSessionStateChanged OnCastSessionStateChanged(@NonNull final OnCastSessionStateChangedFunction function) {
        return new OnCastSessionStateChanged() {
            @Override public void onCastSessionBegan() { function.onCastSessionStateChanged(STATE_BEGAN); }
            @Override public void onCastSessionPlaying() { function.onCastSessionStateChanged(STATE_PLAYING); }
            @Override public void onCastSessionPaused() { function.onCastSessionStateChanged(STATE_PAUSED); }
            @Override public void onCastSessionFinished() { function.onCastSessionStateChanged(STATE_FINISHED); }
        };
    }

    /** Told when the cast session starts, ends or changes. */
    public interface OnCastSessionUpdatedListener {
        void onCastSessionUpdated(CastSession session, Boolean connected);
    }

    /** The session-only form: {@code Caster.OnCastSessionUpdatedListener { session -> }}. */
    public interface OnCastSessionUpdatedFunction {
        void onCastSessionUpdated(CastSession session);
    }

    public static OnCastSessionUpdatedListener OnCastSessionUpdatedListener(@NonNull final OnCastSessionUpdatedFunction function) {
        return (session, connected) -> function.onCastSessionUpdated(session);
    }

    private final CasterPlayer player = new CasterPlayer();
    private OnCastSessionStateChanged onCastSessionStateChanged;
    private OnCastSessionUpdatedListener onCastSessionUpdatedListener;

    private Caster() {
    }

    public static Caster create(@NonNull Activity activity) {
        return new Caster();
    }

    /** No route is ever offered: the button is left as it is. */
    public void setupMediaRouteButton(@NonNull MediaRouteButton mediaRouteButton) {
    }

    public boolean isConnected() {
        return false;
    }

    @Nullable
    public CastSession getCastSession() {
        return null;
    }

    @NonNull
    public CasterPlayer getPlayer() {
        return player;
    }

    public void setOnCastSessionStateChanged(@Nullable OnCastSessionStateChanged listener) {
        onCastSessionStateChanged = listener;
    }

    public void setOnCastSessionUpdatedListener(@Nullable OnCastSessionUpdatedListener listener) {
        onCastSessionUpdatedListener = listener;
    }
}
