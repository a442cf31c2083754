/*
 * Hosts a playback controller inflated from a layout and passes key events, playlist start,
 * release and CM updates on to it. Every constructor calls init, so the controller field is set
 * before any other method can use it.
 */
package com.prisatia.player.media.controller;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.FrameLayout;

import com.prisatia.player.R;

public class MusicPlayerView extends FrameLayout {

    private PlaybackController controller;

    private long playlist_id;

    public MusicPlayerView(Context context) {
        super(context);
        init();
    }

    public MusicPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MusicPlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Inflates the layout into this frame and finds the controller by id. Requesting focus lets
     * the controller take key input.
     */
    public void init() {

        inflate(getContext(), R.layout.music_player, this);

        controller = findViewById(R.id.player_view);
        controller.requestFocus();

    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Let the children handle the event first, then the controller.
        boolean handled = super.dispatchKeyEvent(event);
        if (!handled) {
            handled = controller.dispatchKeyEvent(event);
        }
        return handled;
    }

    /**
     * Keeps the id in a field until releasePlayer sets it back to -1; the controller does the
     * actual start.
     */
    public void setMediaDataSources(boolean playCM, long playlist_id) {
        this.playlist_id = playlist_id;

        controller.start(playCM, playlist_id);
    }

    public void releasePlayer() {
        playlist_id = -1;

        controller.release();
    }

    public void updateCmInfo(boolean playCM){
        controller.updateCmInfo(playCM);
    }


}
