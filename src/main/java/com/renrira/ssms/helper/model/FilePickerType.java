/*
 * Lists the attachment sources a file picker can offer, each paired with a lowercase string key
 * that getType returns, while fromType maps a key back to its constant.
 */
package com.renrira.ssms.helper.model;

public enum FilePickerType {
    YOUTUBE("youtube"), CHOOSE_FROM_GALLERY("gallery"), CAPTURE_USING_CAMERA("camera"), PDF("pdf"), DOCUMENT("document"), AUDIO("audio");

    private String type;

    FilePickerType(String type) {
        this.type = type;
    }

    /**
     * Matches keys exactly and case-sensitively, so "YouTube", an unknown key or null all return
     * null; it is not static, so it is called on an existing constant.
     */
    public FilePickerType fromType(String type) {

        if (type == null) {
            return null;
        }

        switch (type) {
            case "youtube":
                return YOUTUBE;
            case "gallery":
                return CHOOSE_FROM_GALLERY;
            case "camera":
                return CAPTURE_USING_CAMERA;
            case "pdf":
                return PDF;
            case "document":
                return DOCUMENT;
            case "audio":
                return AUDIO;

            default:
                break;
        }
        return null;
    }

    public String getType() {
        return type;
    }

}
