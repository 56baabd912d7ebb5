/*
 * Holds a video gallery: title, date, category, audience text and class sections, a public flag,
 * alert text and its videos. Every field has a setter except id and count, which are read-only.
 */
package com.renrira.ssms.model;

import java.util.Date;
import java.util.List;

public class VideoGallery {

    private long pk;
    private String title;
    private Date date;
    /**
     * VideoGalleryCategory equality goes by pk alone, so a fetched category list can locate this
     * one with indexOf.
     */
    private VideoGalleryCategory category;
    private String galleryFor;
    private List<ClassSection> galleryClasses;
    /**
     * A primitive flag, so it reads false until it is set.
     */
    private boolean showPublic;
    private String alert;
    /**
     * No copy is made; setVideos stores the caller's list itself.
     */
    private List<Video> videos;
    private String id;
    private int count;

    public long getPk() {
        return pk;
    }

    public void setPk(long pk) {
        this.pk = pk;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public VideoGalleryCategory getCategory() {
        return category;
    }

    public void setCategory(VideoGalleryCategory category) {
        this.category = category;
    }

    public String getGalleryFor() {
        return galleryFor;
    }

    public void setGalleryFor(String galleryFor) {
        this.galleryFor = galleryFor;
    }

    public List<ClassSection> getGalleryClasses() {
        return galleryClasses;
    }

    public void setGalleryClasses(List<ClassSection> galleryClasses) {
        this.galleryClasses = galleryClasses;
    }

    public boolean isShowPublic() {
        return showPublic;
    }

    public void setShowPublic(boolean showPublic) {
        this.showPublic = showPublic;
    }

    public String getAlert() {
        return alert;
    }

    public void setAlert(String alert) {
        this.alert = alert;
    }

    public List<Video> getVideos() {
        return videos;
    }

    public void setVideos(List<Video> videos) {
        this.videos = videos;
    }

    public String getId() {
        return id;
    }

    public int getCount() {
        return count;
    }
}
