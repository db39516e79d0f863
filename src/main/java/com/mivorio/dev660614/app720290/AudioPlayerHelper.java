/*
 * Names the states an audio player moves through during playback.
 */
package com.mivorio.dev660614.app720290;

public final class AudioPlayerHelper {

    public enum PlaybackState {
        Preparing, Playing, Paused, Stopped
    }
}
