/*
 * Collects the settings for one recording and carries them across processes as a Parcelable. These
 * cover the caller source, audio format, encoder and output format codes, MIME type, output path
 * or file descriptor, bit rate, quality flags, size limit and an extra Bundle. Callers fill it
 * through setters; writeToParcel and CREATOR then serialize the fields in one shared order. The
 * file descriptor is written only when present, and the reader recovers when it is absent.
 * getOutputFileSuffix derives a file extension from the MIME type, and toString passes the output
 * path through SensitiveInfoUtils for logging.
 */
package com.android.soundrecorder.ai.base.config;

import android.media.AudioFormat;
import android.media.MediaFormat;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Parcel;
import android.os.ParcelFileDescriptor;
import android.os.Parcelable;

import com.android.soundrecorder.ai.base.constants.RecordSource;
import com.android.soundrecorder.ai.base.utils.SensitiveInfoUtils;

public class RecordConfig implements Parcelable {

    /**
     * getCallerName() returns "invalid" until a source is set.
     */
    private int callerSource = RecordSource.INVALID;
    private AudioFormat mAudioFormat = null;
    private String mOutputMimeType = null;
    private String mOutputFilePath = null;
    private String mExtraParameters = "";
    private long mAmplitudeNotifyPeriod = 1000L; //amplitude notify period,in ms
    private int mOutputFormat = -1;
    private int mAudioEncoder = -1;
    private int mAudioSource = MediaRecorder.AudioSource.MIC;
    private int mAudioEncodingBitRate = 0;
    private int mQuality = 0;
    /**
     * Optional alternative to a path; whether it is set changes both describeContents and the
     * parcel layout.
     */
    private ParcelFileDescriptor mOutputPfd = null;
    private boolean needRecordStereoWhenMonoMode = false;
    // set file's max size, 0 indicates there is no limitation
    private long maxOutputFileSize = 0;

    private boolean isHighQuality = true;
    /**
     * Starts as an empty Bundle, so writeBundle has an object to write unless setExtraBundle
     * passes null.
     */
    private Bundle mExtraBundle = new Bundle();

    @Override
    public int describeContents() {
        // Under the Parcelable contract, reporting CONTENTS_FILE_DESCRIPTOR tells the framework
        // this object carries a file descriptor when one is attached. Otherwise no special
        // contents are declared.
        if (mOutputPfd != null) {
            return CONTENTS_FILE_DESCRIPTOR;
        } else {
            return 0;
        }
    }

    /**
     * Returns the long field boxed as Long; writeToParcel unboxes it again for writeLong.
     */
    public Long getAmplitudeNotifyPeriod() {
        return mAmplitudeNotifyPeriod;
    }

    public int getAudioEncoder() {
        return mAudioEncoder;
    }

    public int getAudioEncodingBitRate() {
        return mAudioEncodingBitRate;
    }

    public AudioFormat getAudioFormat() {
        return mAudioFormat;
    }

    public int getAudioSource() {
        return mAudioSource;
    }

    public int getCallerSource() {
        return callerSource;
    }

    /**
     * Values set through setCallerSource that RecordSource does not list also read as "invalid",
     * since the name comes from RecordSource.getSourceName.
     */
    public String getCallerName() {
        return RecordSource.getSourceName(callerSource);
    }

    public Bundle getExtraBundle() {
        return mExtraBundle;
    }

    public String getExtraParameters() {
        return mExtraParameters;
    }

    public long getMaxFileSize() {
        return maxOutputFileSize;
    }

    public String getOutputFilePath() {
        return mOutputFilePath;
    }

    /**
     * Maps the output MIME type to a file extension, and any type not listed falls back to ".aac".
     * For example, MIMETYPE_AUDIO_MPEG gives ".mp3" while "audio/ogg" gives ".aac". The MIME type
     * must be set first, since a Java switch on a null String throws NullPointerException.
     */
    public String getOutputFileSuffix() {
        String fileSuffix;
        switch (mOutputMimeType) {
            case MediaFormat.MIMETYPE_AUDIO_MPEG:
                fileSuffix = ".mp3";
                break;
            case MediaFormat.MIMETYPE_AUDIO_AAC:
                fileSuffix = ".aac";
                break;
            case "audio/wav":
                fileSuffix = ".wav";
                break;
            case MediaFormat.MIMETYPE_AUDIO_AMR_WB:
                fileSuffix = ".3gp";
                break;
            case "audio/3gpp":
                fileSuffix = ".amr";
                break;
            default:
                fileSuffix = ".aac";
                break;
        }
        return fileSuffix;
    }

    public int getOutputFormat() {
        return mOutputFormat;
    }

    public String getOutputMimeType() {
        return mOutputMimeType;
    }

    public ParcelFileDescriptor getOutputPfd() {
        return mOutputPfd;
    }

    public int getQuality() {
        return mQuality;
    }

    public Boolean isHighQuality() {
        return isHighQuality;
    }

    public Boolean needRecordStereoWhenMonoMode() {
        return needRecordStereoWhenMonoMode;
    }

    public void setAmplitudeNotifyPeriod(long amplitudeNotifyPeriod) {
        mAmplitudeNotifyPeriod = amplitudeNotifyPeriod;
    }

    public void setAudioEncoder(int audioEncoder) {
        mAudioEncoder = audioEncoder;
    }

    public void setAudioEncodingBitRate(int audioEncodingBitRate) {
        mAudioEncodingBitRate = audioEncodingBitRate;
    }

    public void setAudioFormat(AudioFormat audioFormat) {
        mAudioFormat = audioFormat;
    }

    public void setAudioSource(int audioSource) {
        mAudioSource = audioSource;
    }

    public void setCallerSource(int callerSource) {
        this.callerSource = callerSource;
    }

    public void setExtraBundle(Bundle extraBundle) {
        mExtraBundle = extraBundle;
    }

    public void setExtraParameters(String extraParameters) {
        mExtraParameters = extraParameters;
    }

    public void setIsHighQuality(boolean isHighQuality) {
        this.isHighQuality = isHighQuality;
    }

    public void setMaxFileSize(long maxFileSize) {
        maxOutputFileSize = maxFileSize;
    }

    public void setNeedRecordStereoWhenMonoMode(boolean needRecordStereoWhenMonoMode) {
        this.needRecordStereoWhenMonoMode = needRecordStereoWhenMonoMode;
    }

    public void setOutputFilePath(String path) {
        mOutputFilePath = path;
    }

    public void setOutputFormat(int outputFormat) {
        mOutputFormat = outputFormat;
    }

    public void setOutputMimeType(String outputMimeType) {
        mOutputMimeType = outputMimeType;
    }

    public void setOutputPfd(ParcelFileDescriptor pfd) {
        mOutputPfd = pfd;
    }

    public void setQuality(int quality) {
        mQuality = quality;
    }

    @Override
    public String toString() {
        // Only the output path is passed through SensitiveInfoUtils.sensitiveInfo; every other
        // field, the extra Bundle included, is appended directly.
        return "RecordConfig{" +
                "callerSource=" + callerSource +
                ", " + mAudioFormat +
                ", mOutputMimeType='" + mOutputMimeType + '\'' +
                ", mOutputFilePath='" + SensitiveInfoUtils.sensitiveInfo(mOutputFilePath) + '\'' +
                ", mExtraParameters='" + mExtraParameters + '\'' +
                ", mAmplitudeNotifyPeriod=" + mAmplitudeNotifyPeriod +
                ", mOutputFormat=" + mOutputFormat +
                ", mAudioEncoder=" + mAudioEncoder +
                ", mAudioSource=" + mAudioSource +
                ", mAudioEncodingBitRate=" + mAudioEncodingBitRate +
                ", maxOutputFileSize=" + maxOutputFileSize +
                ", mQuality=" + mQuality +
                ", mOutputPfd=" + mOutputPfd +
                ", needRecordStereoWhenMonoMode=" + needRecordStereoWhenMonoMode +
                ", isHighQuality=" + isHighQuality +
                ", mExtraBundle=" + mExtraBundle +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order of these writes is the parcel layout that createFromParcel reads back step by
        // step. Any new field must be added at the same position on both sides.
        dest.writeInt(getCallerSource());
        dest.writeInt(getOutputFormat());
        dest.writeInt(getAudioEncoder());
        dest.writeInt(getAudioSource());
        dest.writeInt(getAudioEncodingBitRate());
        dest.writeInt(getQuality());
        dest.writeString(getOutputMimeType());
        dest.writeString(getOutputFilePath());
        dest.writeString(getExtraParameters());
        dest.writeLong(getAmplitudeNotifyPeriod());
        dest.writeBoolean(needRecordStereoWhenMonoMode());
        dest.writeBoolean(isHighQuality());
        // AudioFormat writes itself inline here, so a null format throws NullPointerException; the
        // format must be set before the config is parceled.
        getAudioFormat().writeToParcel(dest, flags);
        // The descriptor is written only when present and with no marker, so the reader has to
        // detect its absence itself.
        if (getOutputPfd() != null) {
            getOutputPfd().writeToParcel(dest, flags);
        }
        // The size limit and Bundle come after the optional descriptor. They are therefore the
        // values the reader falls back to when no descriptor was written.
        dest.writeLong(getMaxFileSize());
        dest.writeBundle(getExtraBundle());
    }

    public static final Creator<RecordConfig> CREATOR = new Creator<RecordConfig>() {
        @Override
        public RecordConfig createFromParcel(Parcel in) {
            // A fresh config starts with the field defaults, and every one of them is overwritten
            // below in the order writeToParcel used.
            RecordConfig config = new RecordConfig();
            config.callerSource = in.readInt();
            config.mOutputFormat = in.readInt();
            config.mAudioEncoder = in.readInt();
            config.mAudioSource = in.readInt();
            config.mAudioEncodingBitRate = in.readInt();
            config.mQuality = in.readInt();
            config.mOutputMimeType = in.readString();
            config.mOutputFilePath = in.readString();
            config.mExtraParameters = in.readString();
            config.mAmplitudeNotifyPeriod = in.readLong();
            config.needRecordStereoWhenMonoMode = in.readBoolean();
            config.isHighQuality = in.readBoolean();
            // Reads the AudioFormat that writeToParcel wrote inline through its own writeToParcel.
            config.mAudioFormat = AudioFormat.CREATOR.createFromParcel(in);
            // If reading the descriptor throws, none was written: mOutputPfd is left null and
            // reading goes back to continue with the size limit.
            int pfdPosition = in.dataPosition();
            try {
                config.mOutputPfd = ParcelFileDescriptor.CREATOR.createFromParcel(in);
            } catch (Exception e) {
                config.mOutputPfd = null;
                in.setDataPosition(pfdPosition);
            }
            config.maxOutputFileSize = in.readLong();
            // Bundle contents are unparceled with the class loader that loaded Bundle.
            config.mExtraBundle = in.readBundle(Bundle.class.getClassLoader());
            return config;
        }

        @Override
        public RecordConfig[] newArray(int size) {
            return new RecordConfig[size];
        }
    };
}
