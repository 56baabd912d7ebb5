package com.renrira.ssms.livestream;

import com.renrira.ssms.livestream.zoom.ZoomLiveStream;
import com.renrira.ssms.util.Constants;

/**
 * The live-stream platforms by the name the server gives a lecture's "platform"; a platform
 * without its own class is a plain meeting link.
 */
public class LiveStreamRegistry {

    public static LiveStream get(String platform) {
        if (Constants.LiveStreamPlatforms.ZOOM.equalsIgnoreCase(platform)) {
            return new ZoomLiveStream();
        }
        return new LinkLiveStream();
    }
}
