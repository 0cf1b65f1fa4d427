/*
 * Holds one speech-recognition job as a Parcelable. The Builder supplies the file path, URI,
 * language, initial status, progress, sha1, polishing flag and caller package. Dialog id, ASR
 * type, status, progress and the recognized NoteSentence list are filled in later through setters.
 * writeToParcel and the Parcel constructor are a matched pair that must handle every field,
 * including the sentence list and the trailing package name, in exactly the same order.
 */
package com.android.noteasr.base;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;


import java.util.ArrayList;
import java.util.List;

public class NoteAsrTask implements Parcelable {
    private String filePath;
    private Uri externalUri;
    private int language;
    private int status;
    private float progress;
    /**
     * Starts as an empty list so the Parcel constructor's readList has a list to append into.
     * setSentenceList replaces the reference with the caller's list, so later changes to that list
     * show up here.
     */
    private List<NoteSentence> sentenceList = new ArrayList<>();
    private String sha1;
    private boolean isIntelligentPolishing;
    private String dialogId;
    private int asrType;

    // 调用方包名
    private final String packageName;

    public static final int CLOUD = 1;
    public static final int EDGE = 0;

    public static final int IN_WAIT = 0;
    public static final int IN_PROGRESS = 1;
    public static final int SUCCESS = 2;
    public static final int FAILED = 3;
    public static final int IN_DECODE = 4;
    public static final int POLISH_FAILED = 5;

    /**
     * Copies only the Builder's fields. dialogId and asrType stay null and 0, and sentenceList
     * stays empty until the setters are used.
     */
    private NoteAsrTask(Builder builder) {
        this.filePath = builder.filePath;
        this.externalUri = builder.externalUri;
        this.language = builder.language;
        this.status = builder.status;
        this.progress = builder.progress;
        this.sha1 = builder.sha1;
        this.isIntelligentPolishing = builder.isIntelligentPolishing;
        this.packageName = builder.packageName;
    }

    /**
     * Reads fields in the same order writeToParcel writes them. A change to one side must be
     * mirrored in the other, or every later field is read from the wrong bytes.
     */
    public NoteAsrTask(Parcel in) {
        filePath = in.readString();
        externalUri = in.readParcelable(Uri.class.getClassLoader());
        language = in.readInt();
        status = in.readInt();
        progress = in.readFloat();
        sha1 = in.readString();
        isIntelligentPolishing = in.readBoolean();
        dialogId = in.readString();
        asrType = in.readInt();
        // Appends into the list created by the field initializer. Each element is rebuilt through
        // NoteSentence's CREATOR using its class loader.
        in.readList(sentenceList, NoteSentence.class.getClassLoader());
        packageName = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(filePath);
        dest.writeParcelable(externalUri, flags);
        dest.writeInt(language);
        dest.writeInt(status);
        dest.writeFloat(progress);
        dest.writeString(sha1);
        dest.writeBoolean(isIntelligentPolishing);
        dest.writeString(dialogId);
        dest.writeInt(asrType);
        dest.writeList(sentenceList);
        dest.writeString(packageName);
    }

    public static final Creator<NoteAsrTask> CREATOR = new Creator<NoteAsrTask>() {
        @Override
        public NoteAsrTask createFromParcel(Parcel in) {
            return new NoteAsrTask(in);
        }

        @Override
        public NoteAsrTask[] newArray(int size) {
            return new NoteAsrTask[size];
        }
    };

    public int getAsrType() {
        return asrType;
    }

    public String getDialogId() {
        return dialogId;
    }

    public Uri getExternalUri() {
        return externalUri;
    }

    public String getFilePath() {
        return filePath;
    }

    public int getLanguage() {
        return language;
    }

    public String getPackageName() {
        return packageName;
    }

    public float getProgress() {
        return progress;
    }

    public List<NoteSentence> getSentenceList() {
        return sentenceList;
    }

    public String getSha1() {
        return sha1;
    }

    public int getStatus() {
        return status;
    }

    public boolean isIntelligentPolishing() {
        return isIntelligentPolishing;
    }

    public void setAsrType(int asrType) {
        this.asrType = asrType;
    }

    public void setDialogId(String dialogId) {
        this.dialogId = dialogId;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setIntelligentPolishing(boolean intelligentPolishing) {
        isIntelligentPolishing = intelligentPolishing;
    }

    public void setProgress(float progress) {
        this.progress = progress;
    }

    public void setSentenceList(List<NoteSentence> sentenceList) {
        this.sentenceList = sentenceList;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public static class Builder {
        private String filePath;

        private Uri externalUri;

        private int language;

        /**
         * Defaults to -1, which matches none of the status constants, so a task built without
         * setStatus differs from IN_WAIT.
         */
        private int status = -1;

        private float progress = 0.0f;

        private String sha1;

        /**
         * Package-private with no setter in this Builder, so it stays false unless code in the
         * same package assigns it.
         */
        boolean isIntelligentPolishing;

        private String packageName = "com.android.note";

        /**
         * Each call creates a new task from the Builder's current values, so one Builder can
         * produce several tasks.
         */
        public NoteAsrTask build() {
            return new NoteAsrTask(this);
        }

        public Builder setCallerPackageName(String pkgName) {
            packageName = pkgName;
            return this;
        }

        public Builder setExternalUri(Uri uri) {
            externalUri = uri;
            return this;
        }

        public Builder setFilePath(String path) {
            filePath = path;
            return this;
        }

        public Builder setLanguage(int languageType) {
            language = languageType;
            return this;
        }

        public Builder setProgress(float progress) {
            this.progress = progress;
            return this;
        }

        public Builder setSha1(String sha1) {
            this.sha1 = sha1;
            return this;
        }

        public Builder setStatus(int status) {
            this.status = status;
            return this;
        }
    }
}
