package com.renrira.ssms.util;

public interface IFileChooser {

    void takePicture();

    void pickFromGallery();

    void selectDocument();

    void selectYoutubeVideo();
}
