/*
 * Maps a MIME type string to an icon string resource and a color resource for showing attachments.
 * The static block fills one shared map when the class loads. Both public getters look up the
 * exact string and fall back to the attach icon or to white when it is absent.
 */
package com.renrira.ssms.util;

import android.content.Context;
import android.graphics.Color;

import com.renrira.ssms.R;

import java.util.HashMap;

public class MimeTypeHelper
{
    /**
     * Keys are matched as whole strings with no parsing, so "image/png" does not hit the "image"
     * entry, and the comma-joined zip key matches only that exact text. A null key simply finds
     * nothing.
     */
    private static HashMap<String, MimeTypeData> mMimeMap = new HashMap<>();

    private static MimeTypeData generateMimeTypeData(final int pIcon, final int pColor)
    {
        return new MimeTypeData(pIcon, pColor);
    }

    static
    {
        mMimeMap.put("application/pdf", generateMimeTypeData(R.string.ssms_icon_file_pdf, R.color.material_red_500));
        mMimeMap.put("application/vnd.ms-excel", generateMimeTypeData(R.string.ssms_icon_attach, R.color.material_grey_700));
        mMimeMap.put("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet", generateMimeTypeData(R.string.ssms_icon_attach, R.color.material_grey_700));

        mMimeMap.put("application/msword", generateMimeTypeData(R.string.ssms_icon_file_word, R.color.material_teal_500));
        mMimeMap.put("application/vnd.openxmlformats-officedocument.wordprocessingml.document", generateMimeTypeData(R.string.ssms_icon_file_word, R.color.material_teal_500));

        mMimeMap.put("application/x-gzip", generateMimeTypeData(R.string.ssms_icon_file_archive, R.color.material_blue_500));
        mMimeMap.put("application/zip", generateMimeTypeData(R.string.ssms_icon_file_archive, R.color.material_blue_500));
        mMimeMap.put("application/x-compressed-zip", generateMimeTypeData(R.string.ssms_icon_file_archive, R.color.material_blue_500));
        mMimeMap.put("application/zip, application/x-compressed-zip", generateMimeTypeData(R.string.ssms_icon_file_archive, R.color.material_blue_500));//compressed
        mMimeMap.put("application/vnd.ms-powerpoint", generateMimeTypeData(R.string.ssms_icon_file_powerpoint, R.color.material_teal_500));
        mMimeMap.put("powerpoint", generateMimeTypeData(R.string.ssms_icon_file_powerpoint, R.color.material_teal_500));
        mMimeMap.put("application/vnd.openxmlformats-officedocument.presentationml.presentation", generateMimeTypeData(R.string.ssms_icon_file_powerpoint, R.color.material_teal_500));
        mMimeMap.put("image", generateMimeTypeData(R.string.ssms_icon_file_image, R.color.material_orange_700));


    }

    /**
     * Returns a string resource id, not a drawable. Unknown or null types get
     * R.string.ssms_icon_attach, the same icon used for the Excel entries.
     */
    public static int getMimeTypeIcon(final String pMimeType)
    {
        MimeTypeData data = getMimeTypeData(pMimeType);
        if(data != null)
        {
            return data.getmIcon();
        }
        else
        {
            return R.string.ssms_icon_attach;
        }
    }

    private static MimeTypeData getMimeTypeData(final String pMimeType)
    {
        return mMimeMap.get(pMimeType);
    }

    /**
     * Known types pass the stored color resource id to Util.getColor with the context; unknown
     * types return Color.WHITE directly.
     */
    public static int getMimeTypeColor(final Context pContext, final String pMimeType)
    {
        MimeTypeData data = getMimeTypeData(pMimeType);
        if(data != null)
        {
            return Util.getColor(pContext, data.getmColor());
        }
        else
        {
            return Color.WHITE;
        }
    }

    /**
     * Immutable pair of resource ids: an icon string and a color.
     */
    public static
    class MimeTypeData
    {
        private final int mIcon;
        private final int mColor;

        public MimeTypeData(int mIcon, int mColor)
        {
            this.mIcon = mIcon;
            this.mColor = mColor;
        }

        public int getmIcon()
        {
            return mIcon;
        }

        public int getmColor()
        {
            return mColor;
        }
    }
}
