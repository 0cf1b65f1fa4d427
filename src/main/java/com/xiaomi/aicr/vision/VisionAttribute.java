/*
 * Parcelable settings for a vision request: a type code, a privacy flag, a Bundle of string
 * parameters and two subject-extraction flags. Instances come from the constructors or Builder,
 * are sent across binder by writeToParcel, and are rebuilt by the Parcel constructor, which must
 * read the fields in the order they are written.
 */
package com.xiaomi.aicr.vision;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

public class VisionAttribute implements Parcelable {
    /**
     * Attribute Type
     */
    public static final int VISION_TYPE_UNKNOW = -1;
    /**
     * Type codes put the class in the high bits and a subtype in the low bits. For example,
     * TEXT_LINE is 0x1000000 | 0x1 = 0x1000001, so type & VISION_TYPE_CLASS_TEXT tests the text
     * class bit.
     */
    public static final int VISION_TYPE_CLASS_TEXT = 0x1000000;
    public static final int VISION_TYPE_TEXT_LINE = VISION_TYPE_CLASS_TEXT | 0x1;
    public static final int VISION_TYPE_TEXT_PARAGRAPH = VISION_TYPE_CLASS_TEXT | 0x2;
    public static final int VISION_TYPE_CLASS_CAR = 0x4000000;
    public static final int VISION_TYPE_CLASS_FACE = 0x3000000;
    public static final int VISION_TYPE_CLASS_BUILDING = 0x5000000;
    public static final int VISION_TYPE_CLASS_ENTITY = 0x20000000;
    public static final int VISION_TYPE_ENTITY_LOCATION = VISION_TYPE_CLASS_ENTITY | 0x1;
    public static final int VISION_TYPE_ENTITY_ID = VISION_TYPE_CLASS_ENTITY | 0x2;
    public static final int VISION_TYPE_ENTITY_TEL = VISION_TYPE_CLASS_ENTITY | 0x3;
    public static final int VISION_TYPE_ENTITY_BCN = VISION_TYPE_CLASS_ENTITY | 0x4;
    public static final int VISION_TYPE_ENTITY_FLN = VISION_TYPE_CLASS_ENTITY | 0x6;
    public static final int VISION_TYPE_ENTITY_TRAIN = VISION_TYPE_CLASS_ENTITY | 0x5;
    public static final int VISION_TYPE_ENTITY_CAR = VISION_TYPE_CLASS_ENTITY | 0x7;
    public static final int VISION_TYPE_ENTITY_ORDER = VISION_TYPE_CLASS_ENTITY | 0x8;
    public static final int VISION_TYPE_ENTITY_ENO = VISION_TYPE_CLASS_ENTITY | 0x9;
    private static final int VISION_TYPE_CLASS_PRIVACY = 0x06000000;
    public static final int VISION_TYPE_PRIVATE_INFO = VISION_TYPE_CLASS_PRIVACY | 0x01;
    public static final Creator<VisionAttribute> CREATOR = new Creator<VisionAttribute>() {
        @Override
        public VisionAttribute createFromParcel(Parcel in) {
            return new VisionAttribute(in);
        }

        @Override
        public VisionAttribute[] newArray(int size) {
            return new VisionAttribute[size];
        }
    };
    private boolean mIsPrivicy = false;
    private int mVisionType;
    private Bundle mParams;
    private boolean mIsExtractCombinedSubject;
    private boolean mIsMaxAreaAsSingleSubject;


    /**
     * Uses VISION_TYPE_UNKNOW (-1), with privacy and both subject flags false.
     */
    public VisionAttribute() {
        this(VISION_TYPE_UNKNOW);
    }

    public VisionAttribute(int type) {
        this(type, false);
    }

    private VisionAttribute(int type, boolean isPrivicy) {
        this(type, isPrivicy, false, false);
    }


    /**
     * 图像识别属性配置类
     * @param isExtractCombinedSubject 使用combined模式, 提取并合并所有独立主体.</p> 默认false
     * @param isMaxAreaAsSingleSubject 单一Subject模式, 只提取面积最大的主体.</p> 默认false
     */

    public VisionAttribute(boolean isExtractCombinedSubject, boolean isMaxAreaAsSingleSubject) { this(VISION_TYPE_UNKNOW, false, isExtractCombinedSubject, isMaxAreaAsSingleSubject);}

    /**
     * All chained constructors and Builder.build end here, so a locally built attribute always
     * gets its own empty Bundle and putString never meets a null one.
     */
    private VisionAttribute(int type, boolean isPrivicy, boolean isExtractCombinedSubject, boolean isMaxAreaAsSingleSubject) {
        this.mVisionType = type;
        this.mIsPrivicy = isPrivicy;
        this.mParams = new Bundle();
        this.mIsExtractCombinedSubject = isExtractCombinedSubject;
        this.mIsMaxAreaAsSingleSubject = isMaxAreaAsSingleSubject;
    }

    public int getType() {
        return mVisionType;
    }

    public void setPrivicy(boolean isPrivicy) {
        this.mIsPrivicy = isPrivicy;
    }

    public boolean isPrivicy() {
        return mIsPrivicy;
    }

    /**
     * Parameters are plain Bundle entries: a repeated key overwrites the earlier value, and
     * getString returns null for a missing key.
     */
    public void putString(String key, String value) {
        mParams.putString(key, value);
    }

    public String getString(String key) {
        return mParams.getString(key);
    }

    public boolean isExtractCombinedSubject() {
        return mIsExtractCombinedSubject;
    }

    public boolean isMaxAreaAsSingleSubject() {
        return mIsMaxAreaAsSingleSubject;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. Adding a field means changing
     * both methods together, or every later field is misread.
     */
    protected VisionAttribute(Parcel in) {
        mVisionType = in.readInt();
        mIsPrivicy = in.readBoolean();
        mParams = in.readBundle();
        mIsExtractCombinedSubject = in.readBoolean();
        mIsMaxAreaAsSingleSubject = in.readBoolean();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mVisionType);
        dest.writeBoolean(mIsPrivicy);
        dest.writeBundle(mParams);
        dest.writeBoolean(mIsExtractCombinedSubject);
        dest.writeBoolean(mIsMaxAreaAsSingleSubject);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Builder fields start at Java defaults, so build() without setType gives type 0 rather than
     * VISION_TYPE_UNKNOW, and the result has an empty parameter Bundle.
     */
    public static class Builder {
        private int mVisionType;
        private boolean mIsExtractCombinedSubject;
        private boolean misMaxAreaAsSingleSubject;
        private boolean mIsPrivicy = false;


        /**
         * Each call creates a new attribute, so one Builder can produce several independent
         * instances.
         */
        public VisionAttribute build() {
            return new VisionAttribute(mVisionType, mIsPrivicy, mIsExtractCombinedSubject, misMaxAreaAsSingleSubject);
        }

        public Builder setPrivicy(boolean isPrivicy) {
            mIsPrivicy = isPrivicy;
            return this;
        }

        public Builder setType(int visionType) {
            mVisionType = visionType;
            return this;
        }

        /**
         * 使用combined模式, 提取并合并所有独立主体.</p> 默认false
         */
        public Builder setIsExtractCombinedSubject(boolean isExtractCombinedSubject) {
            this.mIsExtractCombinedSubject = isExtractCombinedSubject;
            return this;
        }

        /**
         * 单一Subject模式, 只提取面积最大的主体.</p> 默认false
         */
        public Builder setIsMaxAreaAsSingleSubject(final boolean isMaxAreaAsSingleSubject) {
            this.misMaxAreaAsSingleSubject = isMaxAreaAsSingleSubject;
            return this;
        }
    }
}
