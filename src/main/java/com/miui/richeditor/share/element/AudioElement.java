/*
 * Models an audio item in a shared rich-text document and works out the text shown with it. Values
 * are set through the nested Builder, and copyFrom copies them from another instance.
 * getAudioDescription finds the recording by file name in the audio directory and hashes its
 * contents. It then asks the recorder manager for a summary and for recognized text under that
 * hash. Only a returned summary sets isShowSummaryIcon, so callers must read that flag after
 * calling getAudioDescription.
 */
package com.miui.richeditor.share.element;

import ab.AgiLoginClickListener;

import al.AppContextHolder;

import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;

import com.xiaomi.xms.ai.recorder.AIRecorderManager;

import java.io.File;
import java.io.FileDescriptor;
import java.io.IOException;

import z8.FileUtils;

public class AudioElement extends Element {
    private static final String TAG = "AudioElement";
    private Uri mUri;
    private File mAudioFile;
    private int mTime = 0;
    private boolean isShowSummaryIcon = false;
    private String mAnnotation = "";

    @Override
    public void copyFrom(Element element) {
        super.copyFrom(element);
        // The cast throws ClassCastException if the source is any other Element subtype.
        AudioElement audioElement = (AudioElement) element;
        this.mAnnotation = audioElement.getAnnotation();
        this.mUri = audioElement.getUri();
        // The field is read directly because getTime() would recompute the duration from the file
        // instead of copying the stored value.
        this.mTime = audioElement.mTime;
        this.mAudioFile = audioElement.getAudioFile();
        this.isShowSummaryIcon = audioElement.isShowSummaryIcon();
    }

    @Override
    public int getType() {
        return 6;
    }

    public String getAnnotation() {
        return this.mAnnotation;
    }

    public Uri getUri() {
        return this.mUri;
    }

    public int getTime() {
        // Overwrites whatever setTime stored with the duration looked up by file name, so a
        // builder-supplied time does not survive this call; a null audio file throws here.
        this.mTime = FileUtils.getAudioDuration("mp3", this.mAudioFile.getName());
        return this.mTime;
    }

    public File getAudioFile() {
        return this.mAudioFile;
    }

    public boolean isShowSummaryIcon() {
        return this.isShowSummaryIcon;
    }

    public String getAudioDescription() {
        // Only the name of mAudioFile is used, so the file is resolved inside the audio directory
        // even if mAudioFile points elsewhere.
        File file = new File(FileUtils.getAudioDir("mp3"), this.mAudioFile.getName());

        try {
            if (!file.exists()) {
                AgiLoginClickListener.info(TAG, "getAudioDescription: " + this.mAudioFile.getName() + " not exist!");
                return null;
            }

            ParcelFileDescriptor parcelFileDescriptor = null;

            String audioSummaryDescription;
            try {
                parcelFileDescriptor = ParcelFileDescriptor.open(file, 805306368);
                FileDescriptor fileDescriptor = parcelFileDescriptor.getFileDescriptor();
                AIRecorderManager recorderManager = AIRecorderManager.instance;
                // The content hash, not the path, is the key for both queries, so renamed copies
                // of the same recording find the same data.
                String fileSha1 = recorderManager.generateFileSha1(fileDescriptor);
                audioSummaryDescription = recorderManager.querySummary(fileSha1, AppContextHolder.getContext());
                String audioRecognizeDataDescription = recorderManager.queryRecognizeData(fileSha1, AppContextHolder.getContext());
                AgiLoginClickListener.info(TAG, "getAudioDescription: audioSummaryDescription -> " + audioSummaryDescription);
                AgiLoginClickListener.info(TAG, "getAudioDescription: audioRecognizeDataDescription -> " + audioRecognizeDataDescription);
                // Precedence is summary, then recognized text, then null. For example, an empty
                // summary with recognized text returns that text and leaves the icon flag as it
                // was.
                if (TextUtils.isEmpty(audioRecognizeDataDescription) && TextUtils.isEmpty(audioSummaryDescription)) {
                    return null;
                }

                // Without a summary, fall back to the recognized text
                if (TextUtils.isEmpty(audioSummaryDescription)) {
                    return audioRecognizeDataDescription;
                }

                // This flag is only ever set to true here and is never reset, so a later call that
                // finds no summary keeps an earlier true value.
                this.isShowSummaryIcon = true;
            } finally {
                // Runs on the early returns above as well, so the descriptor is closed on every
                // path once it has been opened.
                if (parcelFileDescriptor != null) {
                    try {
                        parcelFileDescriptor.close();
                    } catch (IOException closeException) {
                        AgiLoginClickListener.warn(TAG, "Failed to close audioFileDescriptor:" + closeException);
                    }
                }

            }

            return audioSummaryDescription;
        } catch (Exception exception) {
            AgiLoginClickListener.error(TAG, "getAudioDescription: " + exception.getMessage());
            return null;
        }
    }

    @Override
    public Builder edit() {
        return new Builder(this);
    }

    /**
     * Each setter writes straight into the element under construction, and the overrides narrow
     * the return type so chained calls keep access to the audio-specific setters.
     */
    public static class Builder extends Element.Builder<AudioElement> {
        public Builder() {
            this((AudioElement) null);
        }

        public Builder(AudioElement audioElement) {
            super(new AudioElement(), audioElement);
        }

        public Builder setAnnotation(String annotation) {
            ((AudioElement) this.iElement).mAnnotation = annotation;
            return this;
        }

        public Builder setUri(Uri uri) {
            ((AudioElement) this.iElement).mUri = uri;
            return this;
        }

        public Builder setTime(int time) {
            ((AudioElement) this.iElement).mTime = time;
            return this;
        }

        public Builder setAudioFile(File audioFile) {
            ((AudioElement) this.iElement).mAudioFile = audioFile;
            return this;
        }

        @Override
        public Builder setMarginTop(int marginTop) {
            super.setMarginTop(marginTop);
            return this;
        }

        @Override
        public Builder setMarginBottom(int marginBottom) {
            super.setMarginBottom(marginBottom);
            return this;
        }

        @Override
        public Builder setMarginLeft(int marginLeft) {
            super.setMarginLeft(marginLeft);
            return this;
        }

        @Override
        public Builder setMarginRight(int marginRight) {
            super.setMarginRight(marginRight);
            return this;
        }
    }
}
