/*
 * Updates one audio message's row while its attachment downloads, then plays the file once it is
 * ready. Each progress update shows the flipper's second child and moves the determinate bar. On
 * completion the task is removed from the adapter by file pk, the flipper is hidden and the button
 * becomes a play button. The file is played only when the adapter is not already playing media; in
 * that case the button shows stop and becomes the adapter's lastPlayedImageButton.
 */
package com.renrira.ssms.adapters;

import android.media.MediaPlayer;
import android.os.Build;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.ViewFlipper;

import com.renrira.ssms.R;
import com.renrira.ssms.model.ChatMessage;
import com.renrira.ssms.util.DownloadFileAsync;

import java.io.FileDescriptor;

class AudioDownloadListener implements DownloadFileAsync.OnDownloadUpdateListener {

    AudioDownloadListener(CommunicationDetailMessagesAdapter adapter, ViewFlipper viewFlipper, ProgressBar determinateProgressBar, DownloadFileAsync fileAsync, ChatMessage.Attachment attachment, ImageButton startStopButton) {
        this.adapter = adapter;
        this.viewFlipper = viewFlipper;
        this.determinateProgressBar = determinateProgressBar;
        this.fileAsync = fileAsync;
        this.attachment = attachment;
        this.startStopButton = startStopButton;
    }
    final ViewFlipper viewFlipper;
    final ProgressBar determinateProgressBar;
    final DownloadFileAsync fileAsync;
    final ChatMessage.Attachment attachment;
    final ImageButton startStopButton;
    final CommunicationDetailMessagesAdapter adapter;


    @Override
    public void onProgressUpdate(int progress) {
        // Child 1 holds the progress view; the flip happens on the first update only.
        if (viewFlipper.getDisplayedChild() == 0)
            viewFlipper.setDisplayedChild(1);

        // The animated setProgress overload exists from API 24 (N) on; older devices get the plain
        // setter.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            determinateProgressBar.setProgress(progress, true);
        else
            determinateProgressBar.setProgress(progress);
    }

    @Override
    public void onDownloadComplete(FileDescriptor fd) {
        fileAsync.cancel(true);
        adapter.removeTask(attachment.getFilePk());
        viewFlipper.setVisibility(View.GONE);
        startStopButton.setImageResource(R.drawable.ic_play);
        startStopButton.setBackgroundResource(R.drawable.rounded_corner_borders_grey);
        // When the track ends, the adapter's stopLastPlayedTrack is called.
        MediaPlayer.OnCompletionListener onCompletionListener = audioPlayer -> adapter.stopLastPlayedTrack();
        if (!adapter.isPlayerPlayingMedia()) {
            CommunicationDetailMessagesAdapter.playAudio(adapter, fd, onCompletionListener);
            startStopButton.setImageResource(R.drawable.ic_stop);
            adapter.lastPlayedImageButton = startStopButton;
        }
    }
}
