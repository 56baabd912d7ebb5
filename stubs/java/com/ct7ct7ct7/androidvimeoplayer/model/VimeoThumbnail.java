// Stand-in for the Vimeo player's thumbnail (the Vimeo player library is not served): the address of a video's thumbnail.
package com.ct7ct7ct7.androidvimeoplayer.model;

public class VimeoThumbnail {

    public String thumbnailUrl;
}
