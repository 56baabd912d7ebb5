package com.renrira.ssms.common;

/**
 * A screen that plays the videos of a list: GalleryVideoListAdapter asks it to play (or cue) a
 * video and to scroll the list to the one playing.
 */
public interface VideoPlayer {

    void scrollTo(int position);

    void loadVideo(String contentType, String sourceUrl, String videoTitle);

    void cueVideo(String contentType, String sourceUrl, String videoTitle);
}
