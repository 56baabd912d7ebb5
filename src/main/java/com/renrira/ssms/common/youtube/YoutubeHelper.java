package com.renrira.ssms.common.youtube;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * YouTube videos are kept by their id; a link to a video (watch, short, embed or youtu.be link)
 * gives the same id.
 */
public class YoutubeHelper {

    private static final Pattern ID = Pattern.compile("^[\\w-]{11}$");
    private static final Pattern LINK = Pattern.compile("(?:youtu\\.be/|[?&]v=|/embed/|/shorts/|/live/|/v/)([\\w-]{11})");

    /**
     * @return the video's id, or null when the text is neither an id nor a link to a video
     */
    public static String getVideoId(String idOrLink) {
        if (idOrLink == null) {
            return null;
        }
        String text = idOrLink.trim();
        if (ID.matcher(text).matches()) {
            return text;
        }
        Matcher matcher = LINK.matcher(text);
        return matcher.find() ? matcher.group(1) : null;
    }

    public static String getYoutubeVideoThumbnailUrl(String idOrLink) {
        String id = getVideoId(idOrLink);
        return id == null ? null : String.format("https://img.youtube.com/vi/%s/0.jpg", id);
    }

    public static String getVideoUrl(String idOrLink) {
        String id = getVideoId(idOrLink);
        return "https://www.youtube.com/watch?v=" + (id == null ? idOrLink : id);
    }
}
