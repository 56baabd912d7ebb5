// Stand-in for the Vimeo player's state (the Vimeo player library is not served).
package com.ct7ct7ct7.androidvimeoplayer.model;

public enum PlayerState {
    PLAYING,
    PAUSED
}
