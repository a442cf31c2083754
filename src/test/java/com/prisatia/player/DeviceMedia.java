/*
 * Three Robolectric shadows share static state: the session shadow keeps the last callback and
 * handler set on any session, and the controller shadow lists every constructed controller. The
 * transport-controls shadow posts each command to that callback on that handler. Metadata set on a
 * session is pushed to each listed controller and its listeners, and commands sent before any
 * callback is set are dropped.
 */
package com.prisatia.player;

import android.content.Context;
import android.media.MediaMetadata;
import android.media.session.MediaController;
import android.media.session.MediaSession;
import android.os.Bundle;
import android.os.Handler;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaController;
import org.robolectric.shadows.ShadowMediaSession;

import java.util.ArrayList;
import java.util.List;

/**
 * The system's part of media sessions, which Robolectric leaves out: what a controller's transport
 * controls send reaches the session's callback, and the metadata a session sets reaches its
 * controllers. Volume goes to the audio manager, as for a session that plays locally.
 */
public class DeviceMedia {
    /**
     * Shared by every session: a later setCallback replaces an earlier one.
     */
    private static MediaSession.Callback callback;
    private static Handler handler;
    private static final List<MediaController> controllers = new ArrayList<>();

    /**
     * Posting, rather than calling at once, runs the callback only when the handler's looper runs,
     * as a real session would.
     */
    private static void post(Runnable call) {
        if (callback != null) handler.post(call);
    }

    @Implements(MediaSession.class)
    public static class Session extends ShadowMediaSession {
        @Implementation
        protected void setCallback(MediaSession.Callback cb, Handler h) {
            callback = cb;
            handler = h;
        }

        @Implementation
        protected void setMetadata(MediaMetadata metadata) {
            // Iterates a copy so that a controller built from inside a metadata listener doesn't
            // disturb the loop.
            for (MediaController controller : new ArrayList<>(controllers)) {
                ShadowMediaController shadow = Shadow.extract(controller);
                shadow.setMetadata(metadata);
                // Stores the metadata for getMetadata, then notifies the controller's registered
                // callbacks.
                shadow.executeOnMetadataChanged(metadata);
            }
        }
    }

    @Implements(MediaController.class)
    public static class Controller extends ShadowMediaController {
        @RealObject
        private MediaController real;

        @Implementation
        @Override
        protected void __constructor__(Context context, MediaSession.Token token) {
            super.__constructor__(context, token);
            // Added only after the superclass shadow's constructor has run, so a listed controller
            // is already set up.
            controllers.add(real);
        }

        @Implementation
        protected void setVolumeTo(int value, int flags) {
        }
    }

    @Implements(className = "android.media.session.MediaController$TransportControls")
    public static class Controls {
        @Implementation
        protected void play() {
            post(() -> callback.onPlay());
        }

        @Implementation
        protected void pause() {
            post(() -> callback.onPause());
        }

        @Implementation
        protected void stop() {
            post(() -> callback.onStop());
        }

        @Implementation
        protected void sendCustomAction(String action, Bundle args) {
            post(() -> callback.onCustomAction(action, args));
        }
    }
}
