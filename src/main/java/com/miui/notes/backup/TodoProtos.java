package com.miui.notes.backup;

import com.google.protobuf.AbstractMessageLite;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Internal;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.Collections;
import java.util.List;

/**
 * Holds only the two message types and their read interfaces; it keeps no state of its own and
 * exposes nothing but static members and nested types.
 */
public final class TodoProtos {
    /**
     * Private so the holder class is never instantiated; all use goes through its static and
     * nested members.
     */
    private TodoProtos() {
    }

    /**
     * Empty because neither message here declares extensions. A caller may still build a registry
     * with it and pass that registry to the parse methods, which only hand it along.
     */
    public static void registerAllExtensions(ExtensionRegistryLite extensionRegistry) {
    }

    public interface TodoEntityOrBuilder extends MessageLiteOrBuilder {
        long getAccountId();

        String getAudioFileField();

        ByteString getAudioFileFieldBytes();

        String getAudioFileName();

        ByteString getAudioFileNameBytes();

        long getAudioFileSize();

        int getCategory();

        int getColorLabel();

        String getContent();

        ByteString getContentBytes();

        long getCreateTime();

        long getCustomSortId();

        long getExpiredTime();

        long getFirstRemindTime();

        int getFolderId();

        int getHideType();

        long getId();

        int getInputType();

        int getIsFinish();

        String getLabel();

        ByteString getLabelBytes();

        long getLastModifiedTime();

        int getListType();

        int getLocalStatus();

        long getMarkFinishTime();

        long getParenId();

        String getPlainText();

        ByteString getPlainTextBytes();

        int getPriority();

        int getRemindRepeatType();

        int getRemindTag();

        long getRemindTime();

        int getRemindType();

        int getServerStatus();

        String getSnippet();

        ByteString getSnippetBytes();

        long getSonId();

        long getSortId();

        int getSource();

        long getSyncEtag();

        int getSyncId();

        String getSyncTag();

        ByteString getSyncTagBytes();

        int getType();

        int getVersion();

        int getWordsCount();

        /**
         * A has method reports the field's presence bit, not its value: a field explicitly set to
         * 0 returns true here, while the getter of an unset field also returns 0.
         */
        boolean hasAccountId();

        boolean hasAudioFileField();

        boolean hasAudioFileName();

        boolean hasAudioFileSize();

        boolean hasCategory();

        boolean hasColorLabel();

        boolean hasContent();

        boolean hasCreateTime();

        boolean hasCustomSortId();

        boolean hasExpiredTime();

        boolean hasFirstRemindTime();

        boolean hasFolderId();

        boolean hasHideType();

        boolean hasId();

        boolean hasInputType();

        boolean hasIsFinish();

        boolean hasLabel();

        boolean hasLastModifiedTime();

        boolean hasListType();

        boolean hasLocalStatus();

        boolean hasMarkFinishTime();

        boolean hasParenId();

        boolean hasPlainText();

        boolean hasPriority();

        boolean hasRemindRepeatType();

        boolean hasRemindTag();

        boolean hasRemindTime();

        boolean hasRemindType();

        boolean hasServerStatus();

        boolean hasSnippet();

        boolean hasSonId();

        boolean hasSortId();

        boolean hasSource();

        boolean hasSyncEtag();

        boolean hasSyncId();

        boolean hasSyncTag();

        boolean hasType();

        boolean hasVersion();

        boolean hasWordsCount();
    }

    public interface TodosOrBuilder extends MessageLiteOrBuilder {
        /**
         * The index must lie between 0 and getTodoCount() minus one. The implementations pass it
         * straight to List.get, which throws IndexOutOfBoundsException for anything outside that
         * range, including any index on an empty list.
         */
        TodoEntity getTodo(int i);

        int getTodoCount();

        List<TodoEntity> getTodoList();

        /**
         * Returns 0 when no version was set; only hasVersion tells an absent version from an
         * explicit 0.
         */
        int getVersion();

        boolean hasVersion();
    }

    public static final class TodoEntity extends GeneratedMessageLite<TodoEntity, TodoEntity.Builder> implements TodoEntityOrBuilder {
        /**
         * Field numbers on the wire; each equals the number passed in writeTo and
         * getSerializedSize. The parse loop's tags are this number shifted left by three and ORed
         * with the wire type. For example accountId is 27, so its varint tag is 27<<3 = 216, while
         * a string field such as label (18) uses 18<<3 | 2 = 146.
         */
        public static final int ACCOUNTID_FIELD_NUMBER = 27;
        public static final int AUDIOFILEFIELD_FIELD_NUMBER = 32;
        public static final int AUDIOFILENAME_FIELD_NUMBER = 11;
        public static final int AUDIOFILESIZE_FIELD_NUMBER = 37;
        public static final int CATEGORY_FIELD_NUMBER = 17;
        public static final int COLORLABEL_FIELD_NUMBER = 38;
        public static final int CONTENT_FIELD_NUMBER = 2;
        public static final int CREATETIME_FIELD_NUMBER = 9;
        public static final int CUSTOMSORTID_FIELD_NUMBER = 12;
        /**
         * Shared prototype with no presence bits set. The parse methods and newBuilder start from
         * it, and the string clear methods copy its values back into a field.
         */
        private static final TodoEntity DEFAULT_INSTANCE = new TodoEntity();
        public static final int EXPIREDTIME_FIELD_NUMBER = 4;
        public static final int FIRSTREMINDTIME_FIELD_NUMBER = 33;
        public static final int FOLDERID_FIELD_NUMBER = 34;
        public static final int HIDETYPE_FIELD_NUMBER = 14;
        public static final int ID_FIELD_NUMBER = 1;
        public static final int INPUTTYPE_FIELD_NUMBER = 10;
        public static final int ISFINISH_FIELD_NUMBER = 6;
        public static final int LABEL_FIELD_NUMBER = 18;
        public static final int LASTMODIFIEDTIME_FIELD_NUMBER = 8;
        public static final int LISTTYPE_FIELD_NUMBER = 39;
        public static final int LOCALSTATUS_FIELD_NUMBER = 35;
        public static final int MARKFINISHTIME_FIELD_NUMBER = 7;
        public static final int PARENID_FIELD_NUMBER = 23;
        /**
         * Created lazily inside GET_PARSER under the class lock. It is volatile so a thread that
         * reads it as non-null also sees a fully constructed parser.
         */
        private static volatile Parser<TodoEntity> PARSER = null;
        public static final int PLAINTEXT_FIELD_NUMBER = 13;
        public static final int PRIORITY_FIELD_NUMBER = 15;
        public static final int REMINDREPEATTYPE_FIELD_NUMBER = 16;
        public static final int REMINDTAG_FIELD_NUMBER = 21;
        public static final int REMINDTIME_FIELD_NUMBER = 5;
        public static final int REMINDTYPE_FIELD_NUMBER = 3;
        public static final int SERVERSTATUS_FIELD_NUMBER = 31;
        public static final int SNIPPET_FIELD_NUMBER = 29;
        public static final int SONID_FIELD_NUMBER = 24;
        public static final int SORTID_FIELD_NUMBER = 26;
        public static final int SOURCE_FIELD_NUMBER = 36;
        public static final int SYNCETAG_FIELD_NUMBER = 30;
        public static final int SYNCID_FIELD_NUMBER = 19;
        public static final int SYNCTAG_FIELD_NUMBER = 20;
        public static final int TYPE_FIELD_NUMBER = 25;
        public static final int VERSION_FIELD_NUMBER = 28;
        public static final int WORDSCOUNT_FIELD_NUMBER = 22;
        private long accountId_;
        private long audioFileSize_;
        /**
         * Presence bits for fields 1 to 32: field n uses bit n-1. So content (field 2) is mask 2,
         * createTime (field 9) is mask 256, and audioFileField (field 32) is the sign bit,
         * Integer.MIN_VALUE.
         */
        private int bitField0_;
        /**
         * Presence bits for fields 33 to 39, which no longer fit in bitField0_: field n uses bit
         * n-33. So firstRemindTime (33) is mask 1 and listType (39) is mask 64; bits 7 to 31 stay
         * unused.
         */
        private int bitField1_;
        private int category_;
        private int colorLabel_;
        private long createTime_;
        private long customSortId_;
        private long expiredTime_;
        private long firstRemindTime_;
        private int folderId_;
        private int hideType_;
        private long id_;
        private int inputType_;
        private int isFinish_;
        private long lastModifiedTime_;
        private int listType_;
        private int localStatus_;
        private long markFinishTime_;
        private long parenId_;
        private int priority_;
        private int remindRepeatType_;
        private int remindTag_;
        private long remindTime_;
        private int remindType_;
        private int serverStatus_;
        private long sonId_;
        private long sortId_;
        private int source_;
        private long syncEtag_;
        private int syncId_;
        private int type_;
        private int version_;
        private int wordsCount_;
        /**
         * String fields start as empty strings rather than null. The string setters call getClass
         * first, so a null argument throws before it can be stored here.
         */
        private String content_ = "";
        private String audioFileName_ = "";
        private String plainText_ = "";
        private String label_ = "";
        private String syncTag_ = "";
        private String snippet_ = "";
        private String audioFileField_ = "";

        /**
         * Private so that instances come only from the DEFAULT_INSTANCE initializer and from the
         * NEW_MUTABLE_INSTANCE branch of dynamicMethod.
         */
        private TodoEntity() {
        }

        /**
         * Tests only bit 0 of bitField0_; an id of 0 that was set still reports true, and an unset
         * id reports false even though getId also returns 0.
         */
        public boolean hasId() {
            return (this.bitField0_ & 1) != 0;
        }

        public long getId() {
            return this.id_;
        }

        /**
         * Sets the presence bit and the value together. It is private, so outside code reaches it
         * only through Builder.setId, which runs copyOnWrite first.
         */
        private void setId(long value) {
            this.bitField0_ |= 1;
            this.id_ = value;
        }

        private void clearId() {
            // -2 is every bit except bit 0, so this AND drops id's presence and leaves the 31
            // other fields' bits in bitField0_ untouched.
            this.bitField0_ &= -2;
            this.id_ = 0;
        }

        public boolean hasContent() {
            return (this.bitField0_ & 2) != 0;
        }

        public String getContent() {
            return this.content_;
        }

        /**
         * Encodes the stored String to UTF-8 on each call, so every call builds a new ByteString.
         * A caller that needs the bytes repeatedly should keep the result rather than call this
         * again.
         */
        @Override 
        public ByteString getContentBytes() {
            return ByteString.copyFromUtf8(this.content_);
        }

        private void setContent(String value) {
            // getClass serves only as a null check. A null value throws NullPointerException here,
            // before the presence bit is set, so a failed call leaves both the bit and the old
            // content unchanged.
            value.getClass();
            this.bitField0_ |= 2;
            this.content_ = value;
        }

        private void clearContent() {
            this.bitField0_ &= -3;
            // Restores the default instance's string instead of a literal, so a cleared field
            // holds the same value as one that was never set.
            this.content_ = getDefaultInstance().getContent();
        }

        private void setContentBytes(ByteString value) {
            value.getClass();
            this.bitField0_ |= 2;
            // toStringUtf8 replaces malformed UTF-8 sequences instead of failing. Bytes that are
            // not valid UTF-8 are therefore stored in altered form and do not come back unchanged
            // from getContentBytes.
            this.content_ = value.toStringUtf8();
        }

        /**
         * Mask 4 is bit 2, which tracks field 3.
         */
        public boolean hasRemindType() {
            return (this.bitField0_ & 4) != 0;
        }

        public int getRemindType() {
            return this.remindType_;
        }

        private void setRemindType(int value) {
            this.bitField0_ |= 4;
            this.remindType_ = value;
        }

        private void clearRemindType() {
            // -5 equals ~4, so the AND clears remindType's presence bit and no other.
            this.bitField0_ &= -5;
            this.remindType_ = 0;
        }

        /**
         * Mask 8 (bit 3) tracks field 4; the value is a long and is written as int64 by writeTo.
         */
        public boolean hasExpiredTime() {
            return (this.bitField0_ & 8) != 0;
        }

        public long getExpiredTime() {
            return this.expiredTime_;
        }

        private void setExpiredTime(long value) {
            this.bitField0_ |= 8;
            this.expiredTime_ = value;
        }

        private void clearExpiredTime() {
            this.bitField0_ &= -9;
            this.expiredTime_ = 0;
        }

        /**
         * Mask 16 tracks field 5. remindTime and expiredTime have independent bits, so either can
         * be present without the other.
         */
        public boolean hasRemindTime() {
            return (this.bitField0_ & 16) != 0;
        }

        public long getRemindTime() {
            return this.remindTime_;
        }

        private void setRemindTime(long value) {
            this.bitField0_ |= 16;
            this.remindTime_ = value;
        }

        private void clearRemindTime() {
            this.bitField0_ &= -17;
            this.remindTime_ = 0;
        }

        /**
         * isFinish is an int, not a boolean, so any value can be stored. Its presence is bit 5
         * (mask 32) for field 6.
         */
        public boolean hasIsFinish() {
            return (this.bitField0_ & 32) != 0;
        }

        public int getIsFinish() {
            return this.isFinish_;
        }

        private void setIsFinish(int value) {
            this.bitField0_ |= 32;
            this.isFinish_ = value;
        }

        private void clearIsFinish() {
            this.bitField0_ &= -33;
            this.isFinish_ = 0;
        }

        /**
         * Mask 64 tracks field 7; its value and its presence bit are independent of isFinish's.
         */
        public boolean hasMarkFinishTime() {
            return (this.bitField0_ & 64) != 0;
        }

        public long getMarkFinishTime() {
            return this.markFinishTime_;
        }

        private void setMarkFinishTime(long value) {
            this.bitField0_ |= 64;
            this.markFinishTime_ = value;
        }

        private void clearMarkFinishTime() {
            this.bitField0_ &= -65;
            this.markFinishTime_ = 0;
        }

        /**
         * Mask 128 (bit 7) tracks field 8.
         */
        public boolean hasLastModifiedTime() {
            return (this.bitField0_ & 128) != 0;
        }

        public long getLastModifiedTime() {
            return this.lastModifiedTime_;
        }

        private void setLastModifiedTime(long value) {
            this.bitField0_ |= 128;
            this.lastModifiedTime_ = value;
        }

        private void clearLastModifiedTime() {
            this.bitField0_ &= -129;
            this.lastModifiedTime_ = 0;
        }

        /**
         * Mask 256 (bit 8) tracks field 9; as with every long field here, a set value of 0 still
         * counts as present.
         */
        public boolean hasCreateTime() {
            return (this.bitField0_ & 256) != 0;
        }

        public long getCreateTime() {
            return this.createTime_;
        }

        private void setCreateTime(long value) {
            this.bitField0_ |= 256;
            this.createTime_ = value;
        }

        private void clearCreateTime() {
            this.bitField0_ &= -257;
            this.createTime_ = 0;
        }

        /**
         * Mask 512 (bit 9) tracks field 10.
         */
        public boolean hasInputType() {
            return (this.bitField0_ & 512) != 0;
        }

        public int getInputType() {
            return this.inputType_;
        }

        private void setInputType(int value) {
            this.bitField0_ |= 512;
            this.inputType_ = value;
        }

        private void clearInputType() {
            this.bitField0_ &= -513;
            this.inputType_ = 0;
        }

        /**
         * Mask 1024 is 1<<10, the presence bit of field 11.
         */
        public boolean hasAudioFileName() {
            return (this.bitField0_ & 1024) != 0;
        }

        public String getAudioFileName() {
            return this.audioFileName_;
        }

        @Override 
        public ByteString getAudioFileNameBytes() {
            return ByteString.copyFromUtf8(this.audioFileName_);
        }

        private void setAudioFileName(String value) {
            value.getClass();
            this.bitField0_ |= 1024;
            this.audioFileName_ = value;
        }

        private void clearAudioFileName() {
            this.bitField0_ &= -1025;
            this.audioFileName_ = getDefaultInstance().getAudioFileName();
        }

        /**
         * Decodes the bytes to a String at once, so getAudioFileName and getAudioFileNameBytes
         * both work from the decoded text afterwards.
         */
        private void setAudioFileNameBytes(ByteString value) {
            value.getClass();
            this.bitField0_ |= 1024;
            this.audioFileName_ = value.toStringUtf8();
        }

        /**
         * Mask 2048 is 1<<11 for field 12. customSortId and sortId (field 26) are separate values
         * with separate bits.
         */
        public boolean hasCustomSortId() {
            return (this.bitField0_ & 2048) != 0;
        }

        public long getCustomSortId() {
            return this.customSortId_;
        }

        private void setCustomSortId(long value) {
            this.bitField0_ |= 2048;
            this.customSortId_ = value;
        }

        private void clearCustomSortId() {
            // -2049 is ~2048, so only customSortId's presence bit is cleared.
            this.bitField0_ &= -2049;
            this.customSortId_ = 0;
        }

        /**
         * Mask 4096 (1<<12) tracks field 13. plainText is stored independently of content; nothing
         * here derives one from the other.
         */
        public boolean hasPlainText() {
            return (this.bitField0_ & 4096) != 0;
        }

        public String getPlainText() {
            return this.plainText_;
        }

        @Override 
        public ByteString getPlainTextBytes() {
            return ByteString.copyFromUtf8(this.plainText_);
        }

        private void setPlainText(String value) {
            value.getClass();
            this.bitField0_ |= 4096;
            this.plainText_ = value;
        }

        private void clearPlainText() {
            this.bitField0_ &= -4097;
            this.plainText_ = getDefaultInstance().getPlainText();
        }

        private void setPlainTextBytes(ByteString value) {
            value.getClass();
            this.bitField0_ |= 4096;
            this.plainText_ = value.toStringUtf8();
        }

        /**
         * Mask 8192 (1<<13) tracks field 14.
         */
        public boolean hasHideType() {
            return (this.bitField0_ & 8192) != 0;
        }

        public int getHideType() {
            return this.hideType_;
        }

        private void setHideType(int value) {
            this.bitField0_ |= 8192;
            this.hideType_ = value;
        }

        private void clearHideType() {
            this.bitField0_ &= -8193;
            this.hideType_ = 0;
        }

        /**
         * Mask 16384 is 1<<14, the bit for field 15. Field 15 is the last field whose tag still
         * fits in one byte on the wire: 15<<3 = 120.
         */
        public boolean hasPriority() {
            return (this.bitField0_ & 16384) != 0;
        }

        public int getPriority() {
            return this.priority_;
        }

        private void setPriority(int value) {
            this.bitField0_ |= 16384;
            this.priority_ = value;
        }

        private void clearPriority() {
            this.bitField0_ &= -16385;
            this.priority_ = 0;
        }

        /**
         * Mask 32768 is 1<<15 for field 16. Field 16 is the first whose tag needs two bytes on the
         * wire, because 16<<3 = 128 exceeds the one-byte varint range.
         */
        public boolean hasRemindRepeatType() {
            return (this.bitField0_ & 32768) != 0;
        }

        public int getRemindRepeatType() {
            return this.remindRepeatType_;
        }

        private void setRemindRepeatType(int value) {
            this.bitField0_ |= 32768;
            this.remindRepeatType_ = value;
        }

        private void clearRemindRepeatType() {
            this.bitField0_ &= -32769;
            this.remindRepeatType_ = 0;
        }

        /**
         * Mask 65536 (1<<16) tracks field 17.
         */
        public boolean hasCategory() {
            return (this.bitField0_ & 65536) != 0;
        }

        public int getCategory() {
            return this.category_;
        }

        private void setCategory(int value) {
            this.bitField0_ |= 65536;
            this.category_ = value;
        }

        private void clearCategory() {
            this.bitField0_ &= -65537;
            this.category_ = 0;
        }

        /**
         * Mask 131072 (1<<17) tracks field 18, whose string tag is 146 in the parse loop.
         */
        public boolean hasLabel() {
            return (this.bitField0_ & 131072) != 0;
        }

        public String getLabel() {
            return this.label_;
        }

        @Override 
        public ByteString getLabelBytes() {
            return ByteString.copyFromUtf8(this.label_);
        }

        private void setLabel(String value) {
            value.getClass();
            this.bitField0_ |= 131072;
            this.label_ = value;
        }

        private void clearLabel() {
            this.bitField0_ &= -131073;
            this.label_ = getDefaultInstance().getLabel();
        }

        private void setLabelBytes(ByteString value) {
            value.getClass();
            this.bitField0_ |= 131072;
            this.label_ = value.toStringUtf8();
        }

        /**
         * Mask 262144 (1<<18) tracks field 19. syncId is an int, while syncEtag (field 30) is a
         * long with its own bit.
         */
        public boolean hasSyncId() {
            return (this.bitField0_ & 262144) != 0;
        }

        public int getSyncId() {
            return this.syncId_;
        }

        private void setSyncId(int value) {
            this.bitField0_ |= 262144;
            this.syncId_ = value;
        }

        private void clearSyncId() {
            this.bitField0_ &= -262145;
            this.syncId_ = 0;
        }

        /**
         * Mask 524288 (1<<19) tracks field 20.
         */
        public boolean hasSyncTag() {
            return (this.bitField0_ & 524288) != 0;
        }

        public String getSyncTag() {
            return this.syncTag_;
        }

        @Override 
        public ByteString getSyncTagBytes() {
            return ByteString.copyFromUtf8(this.syncTag_);
        }

        private void setSyncTag(String value) {
            value.getClass();
            this.bitField0_ |= 524288;
            this.syncTag_ = value;
        }

        private void clearSyncTag() {
            this.bitField0_ &= -524289;
            this.syncTag_ = getDefaultInstance().getSyncTag();
        }

        private void setSyncTagBytes(ByteString value) {
            value.getClass();
            this.bitField0_ |= 524288;
            this.syncTag_ = value.toStringUtf8();
        }

        /**
         * Mask 1048576 (1<<20) tracks field 21.
         */
        public boolean hasRemindTag() {
            return (this.bitField0_ & 1048576) != 0;
        }

        public int getRemindTag() {
            return this.remindTag_;
        }

        private void setRemindTag(int value) {
            this.bitField0_ |= 1048576;
            this.remindTag_ = value;
        }

        private void clearRemindTag() {
            this.bitField0_ &= -1048577;
            this.remindTag_ = 0;
        }

        /**
         * Mask 2097152 (1<<21) tracks field 22. The count is stored as given; nothing in this
         * class computes it from content or plainText.
         */
        public boolean hasWordsCount() {
            return (this.bitField0_ & 2097152) != 0;
        }

        public int getWordsCount() {
            return this.wordsCount_;
        }

        private void setWordsCount(int value) {
            this.bitField0_ |= 2097152;
            this.wordsCount_ = value;
        }

        private void clearWordsCount() {
            this.bitField0_ &= -2097153;
            this.wordsCount_ = 0;
        }

        /**
         * Mask 4194304 is 1<<22 for field 23. parenId and sonId (field 24) are stored
         * independently, so the code does not keep them consistent with each other.
         */
        public boolean hasParenId() {
            return (this.bitField0_ & 4194304) != 0;
        }

        public long getParenId() {
            return this.parenId_;
        }

        private void setParenId(long value) {
            this.bitField0_ |= 4194304;
            this.parenId_ = value;
        }

        private void clearParenId() {
            this.bitField0_ &= -4194305;
            this.parenId_ = 0;
        }

        /**
         * Mask 8388608 (1<<23) tracks field 24.
         */
        public boolean hasSonId() {
            return (this.bitField0_ & 8388608) != 0;
        }

        public long getSonId() {
            return this.sonId_;
        }

        private void setSonId(long value) {
            this.bitField0_ |= 8388608;
            this.sonId_ = value;
        }

        private void clearSonId() {
            this.bitField0_ &= -8388609;
            this.sonId_ = 0;
        }

        /**
         * Mask 16777216 (1<<24) tracks field 25.
         */
        public boolean hasType() {
            return (this.bitField0_ & 16777216) != 0;
        }

        public int getType() {
            return this.type_;
        }

        private void setType(int value) {
            this.bitField0_ |= 16777216;
            this.type_ = value;
        }

        private void clearType() {
            this.bitField0_ &= -16777217;
            this.type_ = 0;
        }

        /**
         * Mask 33554432 is 1<<25 for field 26.
         */
        public boolean hasSortId() {
            return (this.bitField0_ & 33554432) != 0;
        }

        public long getSortId() {
            return this.sortId_;
        }

        private void setSortId(long value) {
            this.bitField0_ |= 33554432;
            this.sortId_ = value;
        }

        private void clearSortId() {
            this.bitField0_ &= -33554433;
            this.sortId_ = 0;
        }

        /**
         * Mask 67108864 (1<<26) tracks field 27, whose varint tag is 216.
         */
        public boolean hasAccountId() {
            return (this.bitField0_ & 67108864) != 0;
        }

        public long getAccountId() {
            return this.accountId_;
        }

        private void setAccountId(long value) {
            this.bitField0_ |= 67108864;
            this.accountId_ = value;
        }

        private void clearAccountId() {
            this.bitField0_ &= -67108865;
            this.accountId_ = 0;
        }

        public boolean hasVersion() {
            return (this.bitField0_ & 134217728) != 0;
        }

        public int getVersion() {
            return this.version_;
        }

        private void setVersion(int value) {
            this.bitField0_ |= 134217728;
            this.version_ = value;
        }

        private void clearVersion() {
            this.bitField0_ &= -134217729;
            this.version_ = 0;
        }

        /**
         * Mask 268435456 (1<<28) tracks field 29.
         */
        public boolean hasSnippet() {
            return (this.bitField0_ & 268435456) != 0;
        }

        public String getSnippet() {
            return this.snippet_;
        }

        @Override 
        public ByteString getSnippetBytes() {
            return ByteString.copyFromUtf8(this.snippet_);
        }

        private void setSnippet(String value) {
            value.getClass();
            this.bitField0_ |= 268435456;
            this.snippet_ = value;
        }

        private void clearSnippet() {
            this.bitField0_ &= -268435457;
            this.snippet_ = getDefaultInstance().getSnippet();
        }

        private void setSnippetBytes(ByteString value) {
            value.getClass();
            this.bitField0_ |= 268435456;
            this.snippet_ = value.toStringUtf8();
        }

        /**
         * Mask 536870912 (1<<29) tracks field 30, a long.
         */
        public boolean hasSyncEtag() {
            return (this.bitField0_ & 536870912) != 0;
        }

        public long getSyncEtag() {
            return this.syncEtag_;
        }

        private void setSyncEtag(long value) {
            this.bitField0_ |= 536870912;
            this.syncEtag_ = value;
        }

        private void clearSyncEtag() {
            this.bitField0_ &= -536870913;
            this.syncEtag_ = 0;
        }

        /**
         * Mask 1073741824 is 1<<30, the highest bit of bitField0_ that is still a positive int.
         */
        public boolean hasServerStatus() {
            return (this.bitField0_ & 1073741824) != 0;
        }

        public int getServerStatus() {
            return this.serverStatus_;
        }

        private void setServerStatus(int value) {
            this.bitField0_ |= 1073741824;
            this.serverStatus_ = value;
        }

        private void clearServerStatus() {
            this.bitField0_ &= -1073741825;
            this.serverStatus_ = 0;
        }

        /**
         * Field 32 uses the sign bit of bitField0_. The test is != 0 rather than > 0, which is
         * what makes the negative mask Integer.MIN_VALUE work here.
         */
        public boolean hasAudioFileField() {
            return (this.bitField0_ & Integer.MIN_VALUE) != 0;
        }

        public String getAudioFileField() {
            return this.audioFileField_;
        }

        @Override 
        public ByteString getAudioFileFieldBytes() {
            return ByteString.copyFromUtf8(this.audioFileField_);
        }

        private void setAudioFileField(String value) {
            value.getClass();
            this.bitField0_ |= Integer.MIN_VALUE;
            this.audioFileField_ = value;
        }

        private void clearAudioFileField() {
            // Integer.MAX_VALUE has every bit set except the sign bit, so this AND clears only
            // field 32's presence.
            this.bitField0_ &= Integer.MAX_VALUE;
            this.audioFileField_ = getDefaultInstance().getAudioFileField();
        }

        private void setAudioFileFieldBytes(ByteString value) {
            value.getClass();
            this.bitField0_ |= Integer.MIN_VALUE;
            this.audioFileField_ = value.toStringUtf8();
        }

        /**
         * From field 33 on, presence moves to bitField1_ because bitField0_ has no bits left. Mask
         * 1 here belongs to field 33, not to id.
         */
        public boolean hasFirstRemindTime() {
            return (this.bitField1_ & 1) != 0;
        }

        public long getFirstRemindTime() {
            return this.firstRemindTime_;
        }

        private void setFirstRemindTime(long value) {
            this.bitField1_ |= 1;
            this.firstRemindTime_ = value;
        }

        private void clearFirstRemindTime() {
            this.bitField1_ &= -2;
            this.firstRemindTime_ = 0;
        }

        /**
         * Mask 2 in bitField1_ tracks field 34. It is the same numeric mask as content's, but it
         * lives in a different word.
         */
        public boolean hasFolderId() {
            return (this.bitField1_ & 2) != 0;
        }

        public int getFolderId() {
            return this.folderId_;
        }

        private void setFolderId(int value) {
            this.bitField1_ |= 2;
            this.folderId_ = value;
        }

        private void clearFolderId() {
            this.bitField1_ &= -3;
            this.folderId_ = 0;
        }

        /**
         * Mask 4 in bitField1_ tracks field 35.
         */
        public boolean hasLocalStatus() {
            return (this.bitField1_ & 4) != 0;
        }

        public int getLocalStatus() {
            return this.localStatus_;
        }

        private void setLocalStatus(int value) {
            this.bitField1_ |= 4;
            this.localStatus_ = value;
        }

        private void clearLocalStatus() {
            this.bitField1_ &= -5;
            this.localStatus_ = 0;
        }

        /**
         * Mask 8 in bitField1_ tracks field 36.
         */
        public boolean hasSource() {
            return (this.bitField1_ & 8) != 0;
        }

        public int getSource() {
            return this.source_;
        }

        private void setSource(int value) {
            this.bitField1_ |= 8;
            this.source_ = value;
        }

        private void clearSource() {
            this.bitField1_ &= -9;
            this.source_ = 0;
        }

        /**
         * Mask 16 in bitField1_ tracks field 37, a long written as int64.
         */
        public boolean hasAudioFileSize() {
            return (this.bitField1_ & 16) != 0;
        }

        public long getAudioFileSize() {
            return this.audioFileSize_;
        }

        private void setAudioFileSize(long value) {
            this.bitField1_ |= 16;
            this.audioFileSize_ = value;
        }

        private void clearAudioFileSize() {
            this.bitField1_ &= -17;
            this.audioFileSize_ = 0;
        }

        /**
         * Mask 32 in bitField1_ tracks field 38.
         */
        public boolean hasColorLabel() {
            return (this.bitField1_ & 32) != 0;
        }

        public int getColorLabel() {
            return this.colorLabel_;
        }

        private void setColorLabel(int value) {
            this.bitField1_ |= 32;
            this.colorLabel_ = value;
        }

        private void clearColorLabel() {
            this.bitField1_ &= -33;
            this.colorLabel_ = 0;
        }

        /**
         * Mask 64 in bitField1_ tracks field 39, the highest field number this message knows.
         */
        public boolean hasListType() {
            return (this.bitField1_ & 64) != 0;
        }

        public int getListType() {
            return this.listType_;
        }

        private void setListType(int value) {
            this.bitField1_ |= 64;
            this.listType_ = value;
        }

        private void clearListType() {
            this.bitField1_ &= -65;
            this.listType_ = 0;
        }

        /**
         * Writes only the fields whose presence bit is set, in ascending field number, then any
         * unknown fields kept from parsing. Each value is a tag followed by a varint or a
         * length-prefixed UTF-8 string; a present id of 5 becomes the bytes 8 and 5. The byte
         * count has to match getSerializedSize, so a new field needs matching branches here, in
         * getSerializedSize and in MERGE_FROM_STREAM.
         */
        @Override 
        public void writeTo(CodedOutputStream output) throws IOException {
            if ((this.bitField0_ & 1) != 0) {
                output.writeInt64(1, this.id_);
            }
            if ((this.bitField0_ & 2) != 0) {
                // Uses the getter, which returns content_. writeString emits the tag, a length
                // varint and then the UTF-8 bytes.
                output.writeString(2, getContent());
            }
            if ((this.bitField0_ & 4) != 0) {
                // writeInt32 sign-extends negative values, so a negative int field takes ten bytes
                // on the wire, the same as a negative int64.
                output.writeInt32(3, this.remindType_);
            }
            if ((this.bitField0_ & 8) != 0) {
                output.writeInt64(4, this.expiredTime_);
            }
            if ((this.bitField0_ & 16) != 0) {
                output.writeInt64(5, this.remindTime_);
            }
            if ((this.bitField0_ & 32) != 0) {
                output.writeInt32(6, this.isFinish_);
            }
            if ((this.bitField0_ & 64) != 0) {
                output.writeInt64(7, this.markFinishTime_);
            }
            if ((this.bitField0_ & 128) != 0) {
                output.writeInt64(8, this.lastModifiedTime_);
            }
            if ((this.bitField0_ & 256) != 0) {
                output.writeInt64(9, this.createTime_);
            }
            if ((this.bitField0_ & 512) != 0) {
                output.writeInt32(10, this.inputType_);
            }
            if ((this.bitField0_ & 1024) != 0) {
                output.writeString(11, getAudioFileName());
            }
            if ((this.bitField0_ & 2048) != 0) {
                output.writeInt64(12, this.customSortId_);
            }
            if ((this.bitField0_ & 4096) != 0) {
                output.writeString(13, getPlainText());
            }
            if ((this.bitField0_ & 8192) != 0) {
                output.writeInt32(14, this.hideType_);
            }
            if ((this.bitField0_ & 16384) != 0) {
                output.writeInt32(15, this.priority_);
            }
            if ((this.bitField0_ & 32768) != 0) {
                output.writeInt32(16, this.remindRepeatType_);
            }
            if ((this.bitField0_ & 65536) != 0) {
                output.writeInt32(17, this.category_);
            }
            if ((this.bitField0_ & 131072) != 0) {
                output.writeString(18, getLabel());
            }
            if ((this.bitField0_ & 262144) != 0) {
                output.writeInt32(19, this.syncId_);
            }
            if ((this.bitField0_ & 524288) != 0) {
                output.writeString(20, getSyncTag());
            }
            if ((this.bitField0_ & 1048576) != 0) {
                output.writeInt32(21, this.remindTag_);
            }
            if ((this.bitField0_ & 2097152) != 0) {
                output.writeInt32(22, this.wordsCount_);
            }
            if ((this.bitField0_ & 4194304) != 0) {
                output.writeInt64(23, this.parenId_);
            }
            if ((this.bitField0_ & 8388608) != 0) {
                output.writeInt64(24, this.sonId_);
            }
            if ((this.bitField0_ & 16777216) != 0) {
                output.writeInt32(25, this.type_);
            }
            if ((this.bitField0_ & 33554432) != 0) {
                output.writeInt64(26, this.sortId_);
            }
            if ((this.bitField0_ & 67108864) != 0) {
                output.writeInt64(27, this.accountId_);
            }
            if ((this.bitField0_ & 134217728) != 0) {
                output.writeInt32(28, this.version_);
            }
            if ((this.bitField0_ & 268435456) != 0) {
                output.writeString(29, getSnippet());
            }
            if ((this.bitField0_ & 536870912) != 0) {
                output.writeInt64(30, this.syncEtag_);
            }
            if ((this.bitField0_ & 1073741824) != 0) {
                output.writeInt32(31, this.serverStatus_);
            }
            // Sign-bit test for field 32. Its tag is 32<<3 | 2 = 258, which goes out as two varint
            // bytes.
            if ((this.bitField0_ & Integer.MIN_VALUE) != 0) {
                output.writeString(32, getAudioFileField());
            }
            // Fields 33 to 39 read their presence from bitField1_, using the same ascending order.
            if ((this.bitField1_ & 1) != 0) {
                output.writeInt64(33, this.firstRemindTime_);
            }
            if ((this.bitField1_ & 2) != 0) {
                output.writeInt32(34, this.folderId_);
            }
            if ((this.bitField1_ & 4) != 0) {
                output.writeInt32(35, this.localStatus_);
            }
            if ((this.bitField1_ & 8) != 0) {
                output.writeInt32(36, this.source_);
            }
            if ((this.bitField1_ & 16) != 0) {
                output.writeInt64(37, this.audioFileSize_);
            }
            if ((this.bitField1_ & 32) != 0) {
                output.writeInt32(38, this.colorLabel_);
            }
            if ((this.bitField1_ & 64) != 0) {
                output.writeInt32(39, this.listType_);
            }
            // Unknown fields read by parseUnknownField are written last, so field numbers this
            // class does not know survive a parse followed by a write.
            this.unknownFields.writeTo(output);
        }

        /**
         * Sums the tag and payload size of each present field, in the same order as writeTo, and
         * caches the total in memoizedSerializedSize, where -1 means not yet computed. Nothing in
         * this class resets that cache when a field changes, so the size should be taken only once
         * the instance will no longer change.
         */
        @Override
        public int getSerializedSize() {
            int size = this.memoizedSerializedSize;
            if (size != -1) {
                return size;
            }
            int size2 = 0;
            if ((this.bitField0_ & 1) != 0) {
                // Starts from 0 because id is the first candidate. For example, an id of 300 costs
                // one tag byte plus a two-byte varint, 3 bytes in all.
                size2 = 0 + CodedOutputStream.computeInt64Size(1, this.id_);
            }
            if ((this.bitField0_ & 2) != 0) {
                // computeStringSize counts the tag, the length varint and the UTF-8 byte length.
                // Content "ab" at field 2 costs 1+1+2 = 4 bytes.
                size2 += CodedOutputStream.computeStringSize(2, getContent());
            }
            if ((this.bitField0_ & 4) != 0) {
                // A negative remindType costs 1 tag byte plus 10 varint bytes, 11 in total,
                // because int32 values are sign-extended.
                size2 += CodedOutputStream.computeInt32Size(3, this.remindType_);
            }
            if ((this.bitField0_ & 8) != 0) {
                size2 += CodedOutputStream.computeInt64Size(4, this.expiredTime_);
            }
            if ((this.bitField0_ & 16) != 0) {
                size2 += CodedOutputStream.computeInt64Size(5, this.remindTime_);
            }
            if ((this.bitField0_ & 32) != 0) {
                size2 += CodedOutputStream.computeInt32Size(6, this.isFinish_);
            }
            if ((this.bitField0_ & 64) != 0) {
                size2 += CodedOutputStream.computeInt64Size(7, this.markFinishTime_);
            }
            if ((this.bitField0_ & 128) != 0) {
                size2 += CodedOutputStream.computeInt64Size(8, this.lastModifiedTime_);
            }
            if ((this.bitField0_ & 256) != 0) {
                size2 += CodedOutputStream.computeInt64Size(9, this.createTime_);
            }
            if ((this.bitField0_ & 512) != 0) {
                size2 += CodedOutputStream.computeInt32Size(10, this.inputType_);
            }
            if ((this.bitField0_ & 1024) != 0) {
                size2 += CodedOutputStream.computeStringSize(11, getAudioFileName());
            }
            if ((this.bitField0_ & 2048) != 0) {
                size2 += CodedOutputStream.computeInt64Size(12, this.customSortId_);
            }
            if ((this.bitField0_ & 4096) != 0) {
                size2 += CodedOutputStream.computeStringSize(13, getPlainText());
            }
            if ((this.bitField0_ & 8192) != 0) {
                size2 += CodedOutputStream.computeInt32Size(14, this.hideType_);
            }
            if ((this.bitField0_ & 16384) != 0) {
                size2 += CodedOutputStream.computeInt32Size(15, this.priority_);
            }
            if ((this.bitField0_ & 32768) != 0) {
                // Because its tag 128 needs two varint bytes, a remindRepeatType of 0 costs 2+1 =
                // 3 bytes rather than 2.
                size2 += CodedOutputStream.computeInt32Size(16, this.remindRepeatType_);
            }
            if ((this.bitField0_ & 65536) != 0) {
                size2 += CodedOutputStream.computeInt32Size(17, this.category_);
            }
            if ((this.bitField0_ & 131072) != 0) {
                size2 += CodedOutputStream.computeStringSize(18, getLabel());
            }
            if ((this.bitField0_ & 262144) != 0) {
                size2 += CodedOutputStream.computeInt32Size(19, this.syncId_);
            }
            if ((this.bitField0_ & 524288) != 0) {
                size2 += CodedOutputStream.computeStringSize(20, getSyncTag());
            }
            if ((this.bitField0_ & 1048576) != 0) {
                size2 += CodedOutputStream.computeInt32Size(21, this.remindTag_);
            }
            if ((this.bitField0_ & 2097152) != 0) {
                size2 += CodedOutputStream.computeInt32Size(22, this.wordsCount_);
            }
            if ((this.bitField0_ & 4194304) != 0) {
                size2 += CodedOutputStream.computeInt64Size(23, this.parenId_);
            }
            if ((this.bitField0_ & 8388608) != 0) {
                size2 += CodedOutputStream.computeInt64Size(24, this.sonId_);
            }
            if ((this.bitField0_ & 16777216) != 0) {
                size2 += CodedOutputStream.computeInt32Size(25, this.type_);
            }
            if ((this.bitField0_ & 33554432) != 0) {
                size2 += CodedOutputStream.computeInt64Size(26, this.sortId_);
            }
            if ((this.bitField0_ & 67108864) != 0) {
                size2 += CodedOutputStream.computeInt64Size(27, this.accountId_);
            }
            if ((this.bitField0_ & 134217728) != 0) {
                size2 += CodedOutputStream.computeInt32Size(28, this.version_);
            }
            if ((this.bitField0_ & 268435456) != 0) {
                size2 += CodedOutputStream.computeStringSize(29, getSnippet());
            }
            if ((this.bitField0_ & 536870912) != 0) {
                size2 += CodedOutputStream.computeInt64Size(30, this.syncEtag_);
            }
            if ((this.bitField0_ & 1073741824) != 0) {
                size2 += CodedOutputStream.computeInt32Size(31, this.serverStatus_);
            }
            if ((this.bitField0_ & Integer.MIN_VALUE) != 0) {
                // Field 32's tag value 258 also takes two bytes, so an empty audioFileField costs
                // 2 bytes of tag plus 1 byte of length.
                size2 += CodedOutputStream.computeStringSize(32, getAudioFileField());
            }
            if ((this.bitField1_ & 1) != 0) {
                size2 += CodedOutputStream.computeInt64Size(33, this.firstRemindTime_);
            }
            if ((this.bitField1_ & 2) != 0) {
                size2 += CodedOutputStream.computeInt32Size(34, this.folderId_);
            }
            if ((this.bitField1_ & 4) != 0) {
                size2 += CodedOutputStream.computeInt32Size(35, this.localStatus_);
            }
            if ((this.bitField1_ & 8) != 0) {
                size2 += CodedOutputStream.computeInt32Size(36, this.source_);
            }
            if ((this.bitField1_ & 16) != 0) {
                size2 += CodedOutputStream.computeInt64Size(37, this.audioFileSize_);
            }
            if ((this.bitField1_ & 32) != 0) {
                size2 += CodedOutputStream.computeInt32Size(38, this.colorLabel_);
            }
            if ((this.bitField1_ & 64) != 0) {
                size2 += CodedOutputStream.computeInt32Size(39, this.listType_);
            }
            // Adds the unknown fields so the total matches what writeTo emits after the known
            // fields.
            int serializedSize = size2 + this.unknownFields.getSerializedSize();
            this.memoizedSerializedSize = serializedSize;
            return serializedSize;
        }

        public static TodoEntity parseFrom(ByteBuffer data) throws InvalidProtocolBufferException {
            return (TodoEntity) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        /**
         * This message declares no extensions, so the registry is only passed along to the parse
         * loop.
         */
        public static TodoEntity parseFrom(ByteBuffer data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return (TodoEntity) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        /**
         * Treats the entire ByteString as one message; trailing bytes are read as more fields of
         * the same message, not as a second message.
         */
        public static TodoEntity parseFrom(ByteString data) throws InvalidProtocolBufferException {
            return (TodoEntity) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static TodoEntity parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return (TodoEntity) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        /**
         * Same as the ByteString form, but reads a raw array; an empty array yields a message with
         * no fields present.
         */
        public static TodoEntity parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return (TodoEntity) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static TodoEntity parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return (TodoEntity) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        /**
         * Reads the stream to its end as one message. To read several messages from one stream,
         * use parseDelimitedFrom instead.
         */
        public static TodoEntity parseFrom(InputStream input) throws IOException {
            return (TodoEntity) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static TodoEntity parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return (TodoEntity) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        /**
         * Reads a varint length prefix and then exactly that many bytes, so several messages can
         * share one stream. The library returns null when the stream is already at its end.
         */
        public static TodoEntity parseDelimitedFrom(InputStream input) throws IOException {
            return (TodoEntity) parseDelimitedFrom(DEFAULT_INSTANCE, input);
        }

        public static TodoEntity parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return (TodoEntity) parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        /**
         * Reads from the stream's current position until a 0 tag or an end-group tag ends the
         * message.
         */
        public static TodoEntity parseFrom(CodedInputStream input) throws IOException {
            return (TodoEntity) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static TodoEntity parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return (TodoEntity) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        /**
         * Starts an empty Builder over the default instance; the first setter call copies that
         * instance, so the shared default is not changed.
         */
        public static Builder newBuilder() {
            return DEFAULT_INSTANCE.createBuilder();
        }

        /**
         * Builder seeded with the prototype's values; later setter calls work on a copy and leave
         * the prototype unchanged.
         */
        public static Builder newBuilder(TodoEntity prototype) {
            return DEFAULT_INSTANCE.createBuilder(prototype);
        }

        public static final class Builder extends GeneratedMessageLite.Builder<TodoEntity, Builder> implements TodoEntityOrBuilder {
            private Builder() {
                super(TodoEntity.DEFAULT_INSTANCE);
            }

            @Override // com.miui.notes.backup.TodoProtos.TodoEntityOrBuilder
            public boolean hasId() {
                return ((TodoEntity) this.instance).hasId();
            }

            @Override // com.miui.notes.backup.TodoProtos.TodoEntityOrBuilder
            public long getId() {
                return ((TodoEntity) this.instance).getId();
            }

            public Builder setId(long value) {
                // copyOnWrite must run before the private setter; otherwise a message already
                // returned by build() would change under its holder.
                copyOnWrite();
                ((TodoEntity) this.instance).setId(value);
                return this;
            }

            public Builder clearId() {
                // Clearing also copies first, since it drops the presence bit on the wrapped
                // instance.
                copyOnWrite();
                ((TodoEntity) this.instance).clearId();
                return this;
            }

            @Override // com.miui.notes.backup.TodoProtos.TodoEntityOrBuilder
            public boolean hasContent() {
                return ((TodoEntity) this.instance).hasContent();
            }

            @Override // com.miui.notes.backup.TodoProtos.TodoEntityOrBuilder
            public String getContent() {
                // Reads the wrapped instance directly, so it reflects every setter called on this
                // builder so far.
                return ((TodoEntity) this.instance).getContent();
            }

            @Override // com.miui.notes.backup.TodoProtos.TodoEntityOrBuilder
            public ByteString getContentBytes() {
                return ((TodoEntity) this.instance).getContentBytes();
            }

            public Builder setContent(String value) {
                copyOnWrite();
                ((TodoEntity) this.instance).setContent(value);
                return this;
            }

            public Builder clearContent() {
                copyOnWrite();
                ((TodoEntity) this.instance).clearContent();
                return this;
            }

            /**
             * The ByteString is decoded to a String immediately, so later reads return the decoded
             * text, not the original bytes.
             */
            public Builder setContentBytes(ByteString value) {
                copyOnWrite();
                ((TodoEntity) this.instance).setContentBytes(value);
                return this;
            }

            @Override // com.miui.notes.backup.TodoProtos.TodoEntityOrBuilder
            public boolean hasRemindType() {
                return ((TodoEntity) this.instance).hasRemindType();
            }

            @Override // com.miui.notes.backup.TodoProtos.TodoEntityOrBuilder
            public int getRemindType() {
                return ((TodoEntity) this.instance).getRemindType();
            }

            public Builder setRemindType(int value) {
                copyOnWrite();
                ((TodoEntity) this.instance).setRemindType(value);
                return this;
            }

            public Builder clearRemindType() {
                copyOnWrite();
                ((TodoEntity) this.instance).clearRemindType();
                return this;
            }

            @Override // com.miui.notes.backup.TodoProtos.TodoEntityOrBuilder
            public boolean hasExpiredTime() {
                return ((TodoEntity) this.instance).hasExpiredTime();
            }

            @Override // com.miui.notes.backup.TodoProtos.TodoEntityOrBuilder
            public long getExpiredTime() {
                return ((TodoEntity) this.instance).getExpiredTime();
            }

            public Builder setExpiredTime(long value) {
                copyOnWrite();
                ((TodoEntity) this.instance).setExpiredTime(value);
                return this;
            }

            public Builder clearExpiredTime() {
                copyOnWrite();
                ((TodoEntity) this.instance).clearExpiredTime();
                return this;
            }

            @Override // com.miui.notes.backup.TodoProtos.TodoEntityOrBuilder
            public boolean hasRemindTime() {
                return ((TodoEntity) this.instance).hasRemindTime();
            }

            @Override // com.miui.notes.backup.TodoProtos.TodoEntityOrBuilder
            public long getRemindTime() {
                return ((TodoEntity) this.instance).getRemindTime();
            }

            public Builder setRemindTime(long value) {
                copyOnWrite();
                ((TodoEntity) this.instance).setRemindTime(value);
                return this;
            }

            public Builder clearRemindTime() {
                copyOnWrite();
                ((TodoEntity) this.instance).clearRemindTime();
                return this;
            }

            @Override // com.miui.notes.backup.TodoProtos.TodoEntityOrBuilder
            public boolean hasIsFinish() {
                return ((TodoEntity) this.instance).hasIsFinish();
            }

            @Override // com.miui.notes.backup.TodoProtos.TodoEntityOrBuilder
            public int getIsFinish() {
                return ((TodoEntity) this.instance).getIsFinish();
            }

            /**
             * Accepts any int; no range check is made for isFinish here or in the message.
             */
            public Builder setIsFinish(int value) {
                copyOnWrite();
                ((TodoEntity) this.instance).setIsFinish(value);
                return this;
            }

            public Builder clearIsFinish() {
                copyOnWrite();
                ((TodoEntity) this.instance).clearIsFinish();
                return this;
            }

            @Override // com.miui.notes.backup.TodoProtos.TodoEntityOrBuilder
            public boolean hasMarkFinishTime() {
                return ((TodoEntity) this.instance).hasMarkFinishTime();
            }

            @Override // com.miui.notes.backup.TodoProtos.TodoEntityOrBuilder
            public long getMarkFinishTime() {
                return ((TodoEntity) this.instance).getMarkFinishTime();
            }

            public Builder setMarkFinishTime(long value) {
                copyOnWrite();
                ((TodoEntity) this.instance).setMarkFinishTime(value);
                return this;
            }

            public Builder clearMarkFinishTime() {
                copyOnWrite();
                ((TodoEntity) this.instance).clearMarkFinishTime();
                return this;
            }

            @Override // com.miui.notes.backup.TodoProtos.TodoEntityOrBuilder
            public boolean hasLastModifiedTime() {
                return ((TodoEntity) this.instance).hasLastModifiedTime();
            }

            @Override // com.miui.notes.backup.TodoProtos.TodoEntityOrBuilder
            public long getLastModifiedTime() {
                return ((TodoEntity) this.instance).getLastModifiedTime();
            }

            public Builder setLastModifiedTime(long value) {
                copyOnWrite();
                ((TodoEntity) this.instance).setLastModifiedTime(value);
                return this;
            }

            public Builder clearLastModifiedTime() {
                copyOnWrite();
                ((TodoEntity) this.instance).clearLastModifiedTime();
                return this;
            }

            @Override // com.miui.notes.backup.TodoProtos.TodoEntityOrBuilder
            public boolean hasCreateTime() {
                return ((TodoEntity) this.instance).hasCreateTime();
            }

            @Override // com.miui.notes.backup.TodoProtos.TodoEntityOrBuilder
            public long getCreateTime() {
                return ((TodoEntity) this.instance).getCreateTime();
            }

            public Builder setCreateTime(long value) {
                copyOnWrite();
                ((TodoEntity) this.instance).setCreateTime(value);
                return this;
            }

            public Builder clearCreateTime() {
                copyOnWrite();
                ((TodoEntity) this.instance).clearCreateTime();
                return this;
            }

            @Override // com.miui.notes.backup.TodoProtos.TodoEntityOrBuilder
            public boolean hasInputType() {
                return ((TodoEntity) this.instance).hasInputType();
            }

            @Override // com.miui.notes.backup.TodoProtos.TodoEntityOrBuilder
            public int getInputType() {
                return ((TodoEntity) this.instance).getInputType();
            }

            public Builder setInputType(int value) {
                copyOnWrite();
                ((TodoEntity) this.instance).setInputType(value);
                return this;
            }

            public Builder clearInputType() {
                copyOnWrite();
                ((TodoEntity) this.instance).clearInputType();
                return this;
            }

            @Override // com.miui.notes.backup.TodoProtos.TodoEntityOrBuilder
            public boolean hasAudioFileName() {
                return ((TodoEntity) this.instance).hasAudioFileName();
            }

            @Override // com.miui.notes.backup.TodoProtos.TodoEntityOrBuilder
            public String getAudioFileName() {
                return ((TodoEntity) this.instance).getAudioFileName();
            }

            @Override // com.miui.notes.backup.TodoProtos.TodoEntityOrBuilder
            public ByteString getAudioFileNameBytes() {
                return ((TodoEntity) this.instance).getAudioFileNameBytes();
            }

            /**
             * A null value throws from the instance's null check after copyOnWrite has run; the
             * copy is then left with its earlier value and presence.
             */
            public Builder setAudioFileName(String value) {
                copyOnWrite();
                ((TodoEntity) this.instance).setAudioFileName(value);
                return this;
            }

            public Builder clearAudioFileName() {
                copyOnWrite();
                ((TodoEntity) this.instance).clearAudioFileName();
                return this;
            }

            public Builder setAudioFileNameBytes(ByteString value) {
                copyOnWrite();
                ((TodoEntity) this.instance).setAudioFileNameBytes(value);
                return this;
            }

            @Override // com.miui.notes.backup.TodoProtos.TodoEntityOrBuilder
            public boolean hasCustomSortId() {
                return ((TodoEntity) this.instance).hasCustomSortId();
            }

            @Override // com.miui.notes.backup.TodoProtos.TodoEntityOrBuilder
            public long getCustomSortId() {
                return ((TodoEntity) this.instance).getCustomSortId();
            }

            public Builder setCustomSortId(long value) {
                copyOnWrite();
                ((TodoEntity) this.instance).setCustomSortId(value);
                return this;
            }

            public Builder clearCustomSortId() {
                copyOnWrite();
                ((TodoEntity) this.instance).clearCustomSortId();
                return this;
            }

            @Override // com.miui.notes.backup.TodoProtos.TodoEntityOrBuilder
            public boolean hasPlainText() {
                return ((TodoEntity) this.instance).hasPlainText();
            }

            @Override // com.miui.notes.backup.TodoProtos.TodoEntityOrBuilder
            public String getPlainText() {
                return ((TodoEntity) this.instance).getPlainText();
            }

            @Override // com.miui.notes.backup.TodoProtos.TodoEntityOrBuilder
            public ByteString getPlainTextBytes() {
                return ((TodoEntity) this.instance).getPlainTextBytes();
            }

            public Builder setPlainText(String value) {
                copyOnWrite();
                ((TodoEntity) this.instance).setPlainText(value);
                return this;
            }

            public Builder clearPlainText() {
                copyOnWrite();
                ((TodoEntity) this.instance).clearPlainText();
                return this;
            }

            public Builder setPlainTextBytes(ByteString value) {
                copyOnWrite();
                ((TodoEntity) this.instance).setPlainTextBytes(value);
                return this;
            }

            @Override // com.miui.notes.backup.TodoProtos.TodoEntityOrBuilder
            public boolean hasHideType() {
                return ((TodoEntity) this.instance).hasHideType();
            }

            @Override // com.miui.notes.backup.TodoProtos.TodoEntityOrBuilder
            public int getHideType() {
                return ((TodoEntity) this.instance).getHideType();
            }

            public Builder setHideType(int value) {
                copyOnWrite();
                ((TodoEntity) this.instance).setHideType(value);
                return this;
            }

            public Builder clearHideType() {
                copyOnWrite();
                ((TodoEntity) this.instance).clearHideType();
                return this;
            }

            @Override // com.miui.notes.backup.TodoProtos.TodoEntityOrBuilder
            public boolean hasPriority() {
                return ((TodoEntity) this.instance).hasPriority();
            }

            @Override // com.miui.notes.backup.TodoProtos.TodoEntityOrBuilder
            public int getPriority() {
                return ((TodoEntity) this.instance).getPriority();
            }

            /**
             * Any int is stored as given; no range is enforced for priority.
             */
            public Builder setPriority(int value) {
                copyOnWrite();
                ((TodoEntity) this.instance).setPriority(value);
                return this;
            }

            public Builder clearPriority() {
                copyOnWrite();
                ((TodoEntity) this.instance).clearPriority();
                return this;
            }

            @Override // com.miui.notes.backup.TodoProtos.TodoEntityOrBuilder
            public boolean hasRemindRepeatType() {
                return ((TodoEntity) this.instance).hasRemindRepeatType();
            }

            @Override // com.miui.notes.backup.TodoProtos.TodoEntityOrBuilder
            public int getRemindRepeatType() {
                return ((TodoEntity) this.instance).getRemindRepeatType();
            }

            public Builder setRemindRepeatType(int value) {
                copyOnWrite();
                ((TodoEntity) this.instance).setRemindRepeatType(value);
                return this;
            }

            public Builder clearRemindRepeatType() {
                copyOnWrite();
                ((TodoEntity) this.instance).clearRemindRepeatType();
                return this;
            }

            @Override // com.miui.notes.backup.TodoProtos.TodoEntityOrBuilder
            public boolean hasCategory() {
                return ((TodoEntity) this.instance).hasCategory();
            }

            @Override // com.miui.notes.backup.TodoProtos.TodoEntityOrBuilder
            public int getCategory() {
                return ((TodoEntity) this.instance).getCategory();
            }

            public Builder setCategory(int value) {
                copyOnWrite();
                ((TodoEntity) this.instance).setCategory(value);
                return this;
            }

            public Builder clearCategory() {
                copyOnWrite();
                ((TodoEntity) this.instance).clearCategory();
                return this;
            }

            @Override // com.miui.notes.backup.TodoProtos.TodoEntityOrBuilder
            public boolean hasLabel() {
                return ((TodoEntity) this.instance).hasLabel();
            }

            @Override // com.miui.notes.backup.TodoProtos.TodoEntityOrBuilder
            public String getLabel() {
                return ((TodoEntity) this.instance).getLabel();
            }

            @Override // com.miui.notes.backup.TodoProtos.TodoEntityOrBuilder
            public ByteString getLabelBytes() {
                return ((TodoEntity) this.instance).getLabelBytes();
            }

            public Builder setLabel(String value) {
                copyOnWrite();
                ((TodoEntity) this.instance).setLabel(value);
                return this;
            }

            public Builder clearLabel() {
                copyOnWrite();
                ((TodoEntity) this.instance).clearLabel();
                return this;
            }

            public Builder setLabelBytes(ByteString value) {
                copyOnWrite();
                ((TodoEntity) this.instance).setLabelBytes(value);
                return this;
            }

            @Override // com.miui.notes.backup.TodoProtos.TodoEntityOrBuilder
            public boolean hasSyncId() {
                return ((TodoEntity) this.instance).hasSyncId();
            }

            @Override // com.miui.notes.backup.TodoProtos.TodoEntityOrBuilder
            public int getSyncId() {
                return ((TodoEntity) this.instance).getSyncId();
            }

            public Builder setSyncId(int value) {
                copyOnWrite();
                ((TodoEntity) this.instance).setSyncId(value);
                return this;
            }

            public Builder clearSyncId() {
                copyOnWrite();
                ((TodoEntity) this.instance).clearSyncId();
                return this;
            }

            @Override // com.miui.notes.backup.TodoProtos.TodoEntityOrBuilder
            public boolean hasSyncTag() {
                return ((TodoEntity) this.instance).hasSyncTag();
            }

            @Override // com.miui.notes.backup.TodoProtos.TodoEntityOrBuilder
            public String getSyncTag() {
                return ((TodoEntity) this.instance).getSyncTag();
            }

            @Override // com.miui.notes.backup.TodoProtos.TodoEntityOrBuilder
            public ByteString getSyncTagBytes() {
                return ((TodoEntity) this.instance).getSyncTagBytes();
            }

            public Builder setSyncTag(String value) {
                copyOnWrite();
                ((TodoEntity) this.instance).setSyncTag(value);
                return this;
            }

            public Builder clearSyncTag() {
                copyOnWrite();
                ((TodoEntity) this.instance).clearSyncTag();
                return this;
            }

            public Builder setSyncTagBytes(ByteString value) {
                copyOnWrite();
                ((TodoEntity) this.instance).setSyncTagBytes(value);
                return this;
            }

            @Override // com.miui.notes.backup.TodoProtos.TodoEntityOrBuilder
            public boolean hasRemindTag() {
                return ((TodoEntity) this.instance).hasRemindTag();
            }

            @Override // com.miui.notes.backup.TodoProtos.TodoEntityOrBuilder
            public int getRemindTag() {
                return ((TodoEntity) this.instance).getRemindTag();
            }

            public Builder setRemindTag(int value) {
                copyOnWrite();
                ((TodoEntity) this.instance).setRemindTag(value);
                return this;
            }

            public Builder clearRemindTag() {
                copyOnWrite();
                ((TodoEntity) this.instance).clearRemindTag();
                return this;
            }

            @Override // com.miui.notes.backup.TodoProtos.TodoEntityOrBuilder
            public boolean hasWordsCount() {
                return ((TodoEntity) this.instance).hasWordsCount();
            }

            @Override // com.miui.notes.backup.TodoProtos.TodoEntityOrBuilder
            public int getWordsCount() {
                return ((TodoEntity) this.instance).getWordsCount();
            }

            /**
             * Stores the count as given; the builder does not compare it with the text fields.
             */
            public Builder setWordsCount(int value) {
                copyOnWrite();
                ((TodoEntity) this.instance).setWordsCount(value);
                return this;
            }

            public Builder clearWordsCount() {
                copyOnWrite();
                ((TodoEntity) this.instance).clearWordsCount();
                return this;
            }

            @Override // com.miui.notes.backup.TodoProtos.TodoEntityOrBuilder
            public boolean hasParenId() {
                return ((TodoEntity) this.instance).hasParenId();
            }

            @Override // com.miui.notes.backup.TodoProtos.TodoEntityOrBuilder
            public long getParenId() {
                return ((TodoEntity) this.instance).getParenId();
            }

            public Builder setParenId(long value) {
                copyOnWrite();
                ((TodoEntity) this.instance).setParenId(value);
                return this;
            }

            public Builder clearParenId() {
                copyOnWrite();
                ((TodoEntity) this.instance).clearParenId();
                return this;
            }

            @Override // com.miui.notes.backup.TodoProtos.TodoEntityOrBuilder
            public boolean hasSonId() {
                return ((TodoEntity) this.instance).hasSonId();
            }

            @Override // com.miui.notes.backup.TodoProtos.TodoEntityOrBuilder
            public long getSonId() {
                return ((TodoEntity) this.instance).getSonId();
            }

            public Builder setSonId(long value) {
                copyOnWrite();
                ((TodoEntity) this.instance).setSonId(value);
                return this;
            }

            public Builder clearSonId() {
                copyOnWrite();
                ((TodoEntity) this.instance).clearSonId();
                return this;
            }

            @Override // com.miui.notes.backup.TodoProtos.TodoEntityOrBuilder
            public boolean hasType() {
                return ((TodoEntity) this.instance).hasType();
            }

            @Override // com.miui.notes.backup.TodoProtos.TodoEntityOrBuilder
            public int getType() {
                return ((TodoEntity) this.instance).getType();
            }

            public Builder setType(int value) {
                copyOnWrite();
                ((TodoEntity) this.instance).setType(value);
                return this;
            }

            public Builder clearType() {
                copyOnWrite();
                ((TodoEntity) this.instance).clearType();
                return this;
            }

            @Override // com.miui.notes.backup.TodoProtos.TodoEntityOrBuilder
            public boolean hasSortId() {
                return ((TodoEntity) this.instance).hasSortId();
            }

            @Override // com.miui.notes.backup.TodoProtos.TodoEntityOrBuilder
            public long getSortId() {
                return ((TodoEntity) this.instance).getSortId();
            }

            public Builder setSortId(long value) {
                copyOnWrite();
                ((TodoEntity) this.instance).setSortId(value);
                return this;
            }

            public Builder clearSortId() {
                copyOnWrite();
                ((TodoEntity) this.instance).clearSortId();
                return this;
            }

            @Override // com.miui.notes.backup.TodoProtos.TodoEntityOrBuilder
            public boolean hasAccountId() {
                return ((TodoEntity) this.instance).hasAccountId();
            }

            @Override // com.miui.notes.backup.TodoProtos.TodoEntityOrBuilder
            public long getAccountId() {
                return ((TodoEntity) this.instance).getAccountId();
            }

            /**
             * Sets bit 26 of bitField0_ on the copied instance; clearAccountId below resets both
             * that bit and the value.
             */
            public Builder setAccountId(long value) {
                copyOnWrite();
                ((TodoEntity) this.instance).setAccountId(value);
                return this;
            }

            public Builder clearAccountId() {
                copyOnWrite();
                ((TodoEntity) this.instance).clearAccountId();
                return this;
            }

            @Override // com.miui.notes.backup.TodoProtos.TodoEntityOrBuilder
            public boolean hasVersion() {
                return ((TodoEntity) this.instance).hasVersion();
            }

            @Override // com.miui.notes.backup.TodoProtos.TodoEntityOrBuilder
            public int getVersion() {
                return ((TodoEntity) this.instance).getVersion();
            }

            public Builder setVersion(int value) {
                copyOnWrite();
                ((TodoEntity) this.instance).setVersion(value);
                return this;
            }

            public Builder clearVersion() {
                copyOnWrite();
                ((TodoEntity) this.instance).clearVersion();
                return this;
            }

            @Override // com.miui.notes.backup.TodoProtos.TodoEntityOrBuilder
            public boolean hasSnippet() {
                return ((TodoEntity) this.instance).hasSnippet();
            }

            @Override // com.miui.notes.backup.TodoProtos.TodoEntityOrBuilder
            public String getSnippet() {
                return ((TodoEntity) this.instance).getSnippet();
            }

            @Override // com.miui.notes.backup.TodoProtos.TodoEntityOrBuilder
            public ByteString getSnippetBytes() {
                return ((TodoEntity) this.instance).getSnippetBytes();
            }

            public Builder setSnippet(String value) {
                copyOnWrite();
                ((TodoEntity) this.instance).setSnippet(value);
                return this;
            }

            public Builder clearSnippet() {
                copyOnWrite();
                ((TodoEntity) this.instance).clearSnippet();
                return this;
            }

            public Builder setSnippetBytes(ByteString value) {
                copyOnWrite();
                ((TodoEntity) this.instance).setSnippetBytes(value);
                return this;
            }

            @Override // com.miui.notes.backup.TodoProtos.TodoEntityOrBuilder
            public boolean hasSyncEtag() {
                return ((TodoEntity) this.instance).hasSyncEtag();
            }

            @Override // com.miui.notes.backup.TodoProtos.TodoEntityOrBuilder
            public long getSyncEtag() {
                return ((TodoEntity) this.instance).getSyncEtag();
            }

            public Builder setSyncEtag(long value) {
                copyOnWrite();
                ((TodoEntity) this.instance).setSyncEtag(value);
                return this;
            }

            public Builder clearSyncEtag() {
                copyOnWrite();
                ((TodoEntity) this.instance).clearSyncEtag();
                return this;
            }

            @Override // com.miui.notes.backup.TodoProtos.TodoEntityOrBuilder
            public boolean hasServerStatus() {
                return ((TodoEntity) this.instance).hasServerStatus();
            }

            @Override // com.miui.notes.backup.TodoProtos.TodoEntityOrBuilder
            public int getServerStatus() {
                return ((TodoEntity) this.instance).getServerStatus();
            }

            public Builder setServerStatus(int value) {
                copyOnWrite();
                ((TodoEntity) this.instance).setServerStatus(value);
                return this;
            }

            public Builder clearServerStatus() {
                copyOnWrite();
                ((TodoEntity) this.instance).clearServerStatus();
                return this;
            }

            @Override // com.miui.notes.backup.TodoProtos.TodoEntityOrBuilder
            public boolean hasAudioFileField() {
                return ((TodoEntity) this.instance).hasAudioFileField();
            }

            @Override // com.miui.notes.backup.TodoProtos.TodoEntityOrBuilder
            public String getAudioFileField() {
                return ((TodoEntity) this.instance).getAudioFileField();
            }

            @Override // com.miui.notes.backup.TodoProtos.TodoEntityOrBuilder
            public ByteString getAudioFileFieldBytes() {
                return ((TodoEntity) this.instance).getAudioFileFieldBytes();
            }

            /**
             * Like the other string setters, but the presence bit it sets is the sign bit of
             * bitField0_.
             */
            public Builder setAudioFileField(String value) {
                copyOnWrite();
                ((TodoEntity) this.instance).setAudioFileField(value);
                return this;
            }

            public Builder clearAudioFileField() {
                copyOnWrite();
                ((TodoEntity) this.instance).clearAudioFileField();
                return this;
            }

            public Builder setAudioFileFieldBytes(ByteString value) {
                copyOnWrite();
                ((TodoEntity) this.instance).setAudioFileFieldBytes(value);
                return this;
            }

            @Override // com.miui.notes.backup.TodoProtos.TodoEntityOrBuilder
            public boolean hasFirstRemindTime() {
                return ((TodoEntity) this.instance).hasFirstRemindTime();
            }

            @Override // com.miui.notes.backup.TodoProtos.TodoEntityOrBuilder
            public long getFirstRemindTime() {
                return ((TodoEntity) this.instance).getFirstRemindTime();
            }

            /**
             * Builder calls for fields 33 to 39 change bitField1_ of the copied instance, not
             * bitField0_.
             */
            public Builder setFirstRemindTime(long value) {
                copyOnWrite();
                ((TodoEntity) this.instance).setFirstRemindTime(value);
                return this;
            }

            public Builder clearFirstRemindTime() {
                copyOnWrite();
                ((TodoEntity) this.instance).clearFirstRemindTime();
                return this;
            }

            @Override // com.miui.notes.backup.TodoProtos.TodoEntityOrBuilder
            public boolean hasFolderId() {
                return ((TodoEntity) this.instance).hasFolderId();
            }

            @Override // com.miui.notes.backup.TodoProtos.TodoEntityOrBuilder
            public int getFolderId() {
                return ((TodoEntity) this.instance).getFolderId();
            }

            public Builder setFolderId(int value) {
                copyOnWrite();
                ((TodoEntity) this.instance).setFolderId(value);
                return this;
            }

            public Builder clearFolderId() {
                copyOnWrite();
                ((TodoEntity) this.instance).clearFolderId();
                return this;
            }

            @Override // com.miui.notes.backup.TodoProtos.TodoEntityOrBuilder
            public boolean hasLocalStatus() {
                return ((TodoEntity) this.instance).hasLocalStatus();
            }

            @Override // com.miui.notes.backup.TodoProtos.TodoEntityOrBuilder
            public int getLocalStatus() {
                return ((TodoEntity) this.instance).getLocalStatus();
            }

            public Builder setLocalStatus(int value) {
                copyOnWrite();
                ((TodoEntity) this.instance).setLocalStatus(value);
                return this;
            }

            public Builder clearLocalStatus() {
                copyOnWrite();
                ((TodoEntity) this.instance).clearLocalStatus();
                return this;
            }

            @Override // com.miui.notes.backup.TodoProtos.TodoEntityOrBuilder
            public boolean hasSource() {
                return ((TodoEntity) this.instance).hasSource();
            }

            @Override // com.miui.notes.backup.TodoProtos.TodoEntityOrBuilder
            public int getSource() {
                return ((TodoEntity) this.instance).getSource();
            }

            public Builder setSource(int value) {
                copyOnWrite();
                ((TodoEntity) this.instance).setSource(value);
                return this;
            }

            public Builder clearSource() {
                copyOnWrite();
                ((TodoEntity) this.instance).clearSource();
                return this;
            }

            @Override // com.miui.notes.backup.TodoProtos.TodoEntityOrBuilder
            public boolean hasAudioFileSize() {
                return ((TodoEntity) this.instance).hasAudioFileSize();
            }

            @Override // com.miui.notes.backup.TodoProtos.TodoEntityOrBuilder
            public long getAudioFileSize() {
                return ((TodoEntity) this.instance).getAudioFileSize();
            }

            public Builder setAudioFileSize(long value) {
                copyOnWrite();
                ((TodoEntity) this.instance).setAudioFileSize(value);
                return this;
            }

            public Builder clearAudioFileSize() {
                copyOnWrite();
                ((TodoEntity) this.instance).clearAudioFileSize();
                return this;
            }

            @Override // com.miui.notes.backup.TodoProtos.TodoEntityOrBuilder
            public boolean hasColorLabel() {
                return ((TodoEntity) this.instance).hasColorLabel();
            }

            @Override // com.miui.notes.backup.TodoProtos.TodoEntityOrBuilder
            public int getColorLabel() {
                return ((TodoEntity) this.instance).getColorLabel();
            }

            public Builder setColorLabel(int value) {
                copyOnWrite();
                ((TodoEntity) this.instance).setColorLabel(value);
                return this;
            }

            public Builder clearColorLabel() {
                copyOnWrite();
                ((TodoEntity) this.instance).clearColorLabel();
                return this;
            }

            @Override // com.miui.notes.backup.TodoProtos.TodoEntityOrBuilder
            public boolean hasListType() {
                return ((TodoEntity) this.instance).hasListType();
            }

            @Override // com.miui.notes.backup.TodoProtos.TodoEntityOrBuilder
            public int getListType() {
                return ((TodoEntity) this.instance).getListType();
            }

            /**
             * Sets the last presence bit in use, mask 64 of bitField1_.
             */
            public Builder setListType(int value) {
                copyOnWrite();
                ((TodoEntity) this.instance).setListType(value);
                return this;
            }

            public Builder clearListType() {
                copyOnWrite();
                ((TodoEntity) this.instance).clearListType();
                return this;
            }
        }

        /**
         * Single entry point that the protobuf-lite base class calls for per-type work: creating
         * instances and builders, merging through a visitor, parsing from a stream, and supplying
         * the default instance and the parser. Any request not listed throws
         * UnsupportedOperationException.
         */
        @Override // com.google.protobuf.GeneratedMessageLite
        protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE:
                    // A fresh mutable instance with no presence bits set, which the base class
                    // then fills by parsing or merging.
                    return new TodoEntity();
                case NEW_BUILDER:
                    return new Builder();
                case IS_INITIALIZED:
                    // Returns a non-null value whatever the field state. No field is required, so
                    // initialization checks on this message never fail.
                    return DEFAULT_INSTANCE;
                case MAKE_IMMUTABLE:
                    // There are no repeated or nested message fields here, so there is nothing to
                    // freeze.
                    return null;
                // Applies the visitor to each field, passing this instance's and other's presence
                // and value and storing the result. For a merge, a field present in other replaces
                // this one's value, and an absent one leaves it alone.
                case VISIT: {
                    GeneratedMessageLite.Visitor visitor = (GeneratedMessageLite.Visitor) arg0;
                    TodoEntity other = (TodoEntity) arg1;
                    // Example: with this id at 5 and other's id set to 7, a merge yields 7. If
                    // other has no id, this one's 5 stays.
                    this.id_ = visitor.visitLong(hasId(), this.id_, other.hasId(), other.id_);
                    this.content_ = visitor.visitString(hasContent(), this.content_, other.hasContent(), other.content_);
                    this.remindType_ = visitor.visitInt(hasRemindType(), this.remindType_, other.hasRemindType(), other.remindType_);
                    this.expiredTime_ = visitor.visitLong(hasExpiredTime(), this.expiredTime_, other.hasExpiredTime(), other.expiredTime_);
                    this.remindTime_ = visitor.visitLong(hasRemindTime(), this.remindTime_, other.hasRemindTime(), other.remindTime_);
                    this.isFinish_ = visitor.visitInt(hasIsFinish(), this.isFinish_, other.hasIsFinish(), other.isFinish_);
                    this.markFinishTime_ = visitor.visitLong(hasMarkFinishTime(), this.markFinishTime_, other.hasMarkFinishTime(), other.markFinishTime_);
                    this.lastModifiedTime_ = visitor.visitLong(hasLastModifiedTime(), this.lastModifiedTime_, other.hasLastModifiedTime(), other.lastModifiedTime_);
                    this.createTime_ = visitor.visitLong(hasCreateTime(), this.createTime_, other.hasCreateTime(), other.createTime_);
                    this.inputType_ = visitor.visitInt(hasInputType(), this.inputType_, other.hasInputType(), other.inputType_);
                    this.audioFileName_ = visitor.visitString(hasAudioFileName(), this.audioFileName_, other.hasAudioFileName(), other.audioFileName_);
                    this.customSortId_ = visitor.visitLong(hasCustomSortId(), this.customSortId_, other.hasCustomSortId(), other.customSortId_);
                    this.plainText_ = visitor.visitString(hasPlainText(), this.plainText_, other.hasPlainText(), other.plainText_);
                    this.hideType_ = visitor.visitInt(hasHideType(), this.hideType_, other.hasHideType(), other.hideType_);
                    this.priority_ = visitor.visitInt(hasPriority(), this.priority_, other.hasPriority(), other.priority_);
                    this.remindRepeatType_ = visitor.visitInt(hasRemindRepeatType(), this.remindRepeatType_, other.hasRemindRepeatType(), other.remindRepeatType_);
                    this.category_ = visitor.visitInt(hasCategory(), this.category_, other.hasCategory(), other.category_);
                    this.label_ = visitor.visitString(hasLabel(), this.label_, other.hasLabel(), other.label_);
                    this.syncId_ = visitor.visitInt(hasSyncId(), this.syncId_, other.hasSyncId(), other.syncId_);
                    this.syncTag_ = visitor.visitString(hasSyncTag(), this.syncTag_, other.hasSyncTag(), other.syncTag_);
                    this.remindTag_ = visitor.visitInt(hasRemindTag(), this.remindTag_, other.hasRemindTag(), other.remindTag_);
                    this.wordsCount_ = visitor.visitInt(hasWordsCount(), this.wordsCount_, other.hasWordsCount(), other.wordsCount_);
                    this.parenId_ = visitor.visitLong(hasParenId(), this.parenId_, other.hasParenId(), other.parenId_);
                    this.sonId_ = visitor.visitLong(hasSonId(), this.sonId_, other.hasSonId(), other.sonId_);
                    this.type_ = visitor.visitInt(hasType(), this.type_, other.hasType(), other.type_);
                    this.sortId_ = visitor.visitLong(hasSortId(), this.sortId_, other.hasSortId(), other.sortId_);
                    this.accountId_ = visitor.visitLong(hasAccountId(), this.accountId_, other.hasAccountId(), other.accountId_);
                    this.version_ = visitor.visitInt(hasVersion(), this.version_, other.hasVersion(), other.version_);
                    this.snippet_ = visitor.visitString(hasSnippet(), this.snippet_, other.hasSnippet(), other.snippet_);
                    this.syncEtag_ = visitor.visitLong(hasSyncEtag(), this.syncEtag_, other.hasSyncEtag(), other.syncEtag_);
                    this.serverStatus_ = visitor.visitInt(hasServerStatus(), this.serverStatus_, other.hasServerStatus(), other.serverStatus_);
                    this.audioFileField_ = visitor.visitString(hasAudioFileField(), this.audioFileField_, other.hasAudioFileField(), other.audioFileField_);
                    this.firstRemindTime_ = visitor.visitLong(hasFirstRemindTime(), this.firstRemindTime_, other.hasFirstRemindTime(), other.firstRemindTime_);
                    this.folderId_ = visitor.visitInt(hasFolderId(), this.folderId_, other.hasFolderId(), other.folderId_);
                    this.localStatus_ = visitor.visitInt(hasLocalStatus(), this.localStatus_, other.hasLocalStatus(), other.localStatus_);
                    this.source_ = visitor.visitInt(hasSource(), this.source_, other.hasSource(), other.source_);
                    this.audioFileSize_ = visitor.visitLong(hasAudioFileSize(), this.audioFileSize_, other.hasAudioFileSize(), other.audioFileSize_);
                    this.colorLabel_ = visitor.visitInt(hasColorLabel(), this.colorLabel_, other.hasColorLabel(), other.colorLabel_);
                    this.listType_ = visitor.visitInt(hasListType(), this.listType_, other.hasListType(), other.listType_);
                    // Presence bits are only combined when merging
                    if (visitor == GeneratedMessageLite.MergeFromVisitor.INSTANCE) {
                        this.bitField0_ |= other.bitField0_;
                        this.bitField1_ |= other.bitField1_;
                    }
                    return this;
                }
                // Reads tags until tag 0 (end of input) or until parseUnknownField reports an
                // end-group tag. Each tag is fieldNumber<<3 | wireType, so varint fields arrive as
                // multiples of 8 and string fields as 8n+2. A repeated scalar tag overwrites the
                // earlier value, so the last occurrence wins.
                case MERGE_FROM_STREAM: {
                    CodedInputStream input = (CodedInputStream) arg0;
                    ExtensionRegistryLite extensionRegistry = (ExtensionRegistryLite) arg1;
                    // getClass is a null check: a null registry throws before any input is read.
                    extensionRegistry.getClass();
                    boolean done = false;
                    while (!done) {
                        try {
                            // readTag returns 0 at the end of input, which the first case turns
                            // into the end of the loop.
                            int tag = input.readTag();
                            switch (tag) {
                                case 0:
                                    done = true;
                                    break;
                                // 8 = 1<<3 | 0: field 1 (id) as a varint.
                                case 8:
                                    this.bitField0_ |= 1;
                                    this.id_ = input.readInt64();
                                    break;
                                // 18 = 2<<3 | 2: field 2 (content) as a length-delimited string.
                                // The string is read before the presence bit is set, so truncated
                                // input leaves the bit as it was.
                                case 18: {
                                    String s = input.readString();
                                    this.bitField0_ |= 2;
                                    this.content_ = s;
                                    break;
                                }
                                case 24:
                                    this.bitField0_ |= 4;
                                    this.remindType_ = input.readInt32();
                                    break;
                                case 32:
                                    this.bitField0_ |= 8;
                                    this.expiredTime_ = input.readInt64();
                                    break;
                                case 40:
                                    this.bitField0_ |= 16;
                                    this.remindTime_ = input.readInt64();
                                    break;
                                case 48:
                                    this.bitField0_ |= 32;
                                    this.isFinish_ = input.readInt32();
                                    break;
                                case 56:
                                    this.bitField0_ |= 64;
                                    this.markFinishTime_ = input.readInt64();
                                    break;
                                case 64:
                                    this.bitField0_ |= 128;
                                    this.lastModifiedTime_ = input.readInt64();
                                    break;
                                case 72:
                                    this.bitField0_ |= 256;
                                    this.createTime_ = input.readInt64();
                                    break;
                                case 80:
                                    this.bitField0_ |= 512;
                                    this.inputType_ = input.readInt32();
                                    break;
                                // 90 = 11<<3 | 2: field 11 (audioFileName).
                                case 90: {
                                    String s = input.readString();
                                    this.bitField0_ |= 1024;
                                    this.audioFileName_ = s;
                                    break;
                                }
                                case 96:
                                    this.bitField0_ |= 2048;
                                    this.customSortId_ = input.readInt64();
                                    break;
                                case 106: {
                                    String s = input.readString();
                                    this.bitField0_ |= 4096;
                                    this.plainText_ = s;
                                    break;
                                }
                                case 112:
                                    this.bitField0_ |= 8192;
                                    this.hideType_ = input.readInt32();
                                    break;
                                case 120:
                                    this.bitField0_ |= 16384;
                                    this.priority_ = input.readInt32();
                                    break;
                                // 128 = 16<<3: field 16 arrives with a two-byte tag, but readTag
                                // returns the plain combined number.
                                case 128:
                                    this.bitField0_ |= 32768;
                                    this.remindRepeatType_ = input.readInt32();
                                    break;
                                case 136:
                                    this.bitField0_ |= 65536;
                                    this.category_ = input.readInt32();
                                    break;
                                case 146: {
                                    String s = input.readString();
                                    this.bitField0_ |= 131072;
                                    this.label_ = s;
                                    break;
                                }
                                case 152:
                                    this.bitField0_ |= 262144;
                                    this.syncId_ = input.readInt32();
                                    break;
                                case 162: {
                                    String s = input.readString();
                                    this.bitField0_ |= 524288;
                                    this.syncTag_ = s;
                                    break;
                                }
                                case 168:
                                    this.bitField0_ |= 1048576;
                                    this.remindTag_ = input.readInt32();
                                    break;
                                case 176:
                                    this.bitField0_ |= 2097152;
                                    this.wordsCount_ = input.readInt32();
                                    break;
                                case 184:
                                    this.bitField0_ |= 4194304;
                                    this.parenId_ = input.readInt64();
                                    break;
                                case 192:
                                    this.bitField0_ |= 8388608;
                                    this.sonId_ = input.readInt64();
                                    break;
                                case 200:
                                    this.bitField0_ |= 16777216;
                                    this.type_ = input.readInt32();
                                    break;
                                case 208:
                                    this.bitField0_ |= 33554432;
                                    this.sortId_ = input.readInt64();
                                    break;
                                case 216:
                                    this.bitField0_ |= 67108864;
                                    this.accountId_ = input.readInt64();
                                    break;
                                case 224:
                                    this.bitField0_ |= 134217728;
                                    this.version_ = input.readInt32();
                                    break;
                                case 234: {
                                    String s = input.readString();
                                    this.bitField0_ |= 268435456;
                                    this.snippet_ = s;
                                    break;
                                }
                                case 240:
                                    this.bitField0_ |= 536870912;
                                    this.syncEtag_ = input.readInt64();
                                    break;
                                case 248:
                                    this.bitField0_ |= 1073741824;
                                    this.serverStatus_ = input.readInt32();
                                    break;
                                // 258 = 32<<3 | 2: field 32 (audioFileField), whose presence is
                                // the sign bit.
                                case 258: {
                                    String s = input.readString();
                                    this.bitField0_ |= Integer.MIN_VALUE;
                                    this.audioFileField_ = s;
                                    break;
                                }
                                // 264 = 33<<3: the first field tracked in bitField1_.
                                case 264:
                                    this.bitField1_ |= 1;
                                    this.firstRemindTime_ = input.readInt64();
                                    break;
                                case 272:
                                    this.bitField1_ |= 2;
                                    this.folderId_ = input.readInt32();
                                    break;
                                case 280:
                                    this.bitField1_ |= 4;
                                    this.localStatus_ = input.readInt32();
                                    break;
                                case 288:
                                    this.bitField1_ |= 8;
                                    this.source_ = input.readInt32();
                                    break;
                                case 296:
                                    this.bitField1_ |= 16;
                                    this.audioFileSize_ = input.readInt64();
                                    break;
                                case 304:
                                    this.bitField1_ |= 32;
                                    this.colorLabel_ = input.readInt32();
                                    break;
                                // 312 = 39<<3: field 39 (listType), the highest field number known
                                // here.
                                case 312:
                                    this.bitField1_ |= 64;
                                    this.listType_ = input.readInt32();
                                    break;
                                // Unrecognized tags go here, including known field numbers sent
                                // with another wire type. For example, field 1 sent as a string
                                // has tag 10 and lands here. parseUnknownField keeps such fields
                                // for writeTo, and a false return, meaning an end-group tag, stops
                                // the loop.
                                default:
                                    if (!parseUnknownField(tag, input)) {
                                        done = true;
                                    }
                                    break;
                            }
                        } catch (InvalidProtocolBufferException e) {
                            // Wrapped in RuntimeException because dynamicMethod declares no
                            // checked exceptions; the partly filled message travels with the
                            // wrapped exception.
                            throw new RuntimeException(e.setUnfinishedMessage(this));
                        } catch (IOException e) {
                            // A plain IOException is first turned into an
                            // InvalidProtocolBufferException with the same message, so the wrapper
                            // always holds that one exception type.
                            throw new RuntimeException(new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this));
                        }
                    }
                    // The parsed values live in this instance; the value returned here is only the
                    // shared default.
                    return DEFAULT_INSTANCE;
                }
                case GET_DEFAULT_INSTANCE:
                    return DEFAULT_INSTANCE;
                // Double-checked locking: the unsynchronized read is fast once the parser exists,
                // and the second read inside the lock stops two threads from each creating one.
                case GET_PARSER:
                    Parser<TodoEntity> parser = PARSER;
                    if (parser == null) {
                        synchronized (TodoEntity.class) {
                            parser = PARSER;
                            if (parser == null) {
                                parser = new GeneratedMessageLite.DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                                PARSER = parser;
                            }
                        }
                    }
                    return parser;
                case GET_MEMOIZED_IS_INITIALIZED:
                    // Always 1, matching IS_INITIALIZED: no field is required.
                    return (byte) 1;
                case SET_MEMOIZED_IS_INITIALIZED:
                    // Nothing is recorded, since the answer never changes.
                    return null;
                default:
                    throw new UnsupportedOperationException();
            }
        }

        /**
         * Returns the shared empty instance, on which every has method returns false and every
         * getter returns its zero or default string.
         */
        public static TodoEntity getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public static Parser<TodoEntity> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }
    }

    public static final class Todos extends GeneratedMessageLite<Todos, Todos.Builder> implements TodosOrBuilder {
        private static final Todos DEFAULT_INSTANCE = new Todos();
        private static volatile Parser<Todos> PARSER = null;
        /**
         * The list's tag is 2<<3 | 2 = 18, because each entry is length-delimited.
         */
        public static final int TODO_FIELD_NUMBER = 2;
        /**
         * The version's tag is 1<<3 = 8, a plain varint.
         */
        public static final int VERSION_FIELD_NUMBER = 1;
        /**
         * Only bit 0 is used, for the version. The list has no presence bit; its size stands in
         * for presence.
         */
        private int bitField0_;
        private int version_;
        /**
         * Starts as the shared empty list. ensureTodoIsMutable swaps in a copy before the first
         * change, so the shared list itself is never modified.
         */
        private Internal.ProtobufList<TodoEntity> todo_ = emptyProtobufList();

        private Todos() {
        }

        /**
         * Returns the backing list itself, not a copy; Builder.getTodoList wraps it in an
         * unmodifiable view before handing it out.
         */
        @Override // com.miui.notes.backup.TodoProtos.TodosOrBuilder
        public List<TodoEntity> getTodoList() {
            return this.todo_;
        }

        /**
         * The same list, typed as the read interface.
         */
        public List<? extends TodoEntityOrBuilder> getTodoOrBuilderList() {
            return this.todo_;
        }

        @Override // com.miui.notes.backup.TodoProtos.TodosOrBuilder
        public int getTodoCount() {
            return this.todo_.size();
        }

        @Override // com.miui.notes.backup.TodoProtos.TodosOrBuilder
        public TodoEntity getTodo(int index) {
            return this.todo_.get(index);
        }

        public TodoEntityOrBuilder getTodoOrBuilder(int index) {
            return this.todo_.get(index);
        }

        /**
         * Replaces an unmodifiable list, such as the shared empty one or one frozen by
         * MAKE_IMMUTABLE, with a modifiable copy holding the same entries. A list that is already
         * modifiable is kept as it is.
         */
        private void ensureTodoIsMutable() {
            if (!this.todo_.isModifiable()) {
                this.todo_ = GeneratedMessageLite.mutableCopy(this.todo_);
            }
        }

        private void setTodo(int index, TodoEntity value) {
            // Null check before the list is touched, so a null entry is never stored.
            value.getClass();
            ensureTodoIsMutable();
            this.todo_.set(index, value);
        }

        private void setTodo(int index, TodoEntity.Builder builderForValue) {
            ensureTodoIsMutable();
            // Builds the entry from its builder right away, so later changes to that builder do
            // not reach this list.
            this.todo_.set(index, (TodoEntity) builderForValue.build());
        }

        private void addTodo(TodoEntity value) {
            value.getClass();
            ensureTodoIsMutable();
            this.todo_.add(value);
        }

        private void addTodo(int index, TodoEntity value) {
            value.getClass();
            ensureTodoIsMutable();
            // The index may equal the current size, which appends; larger indexes throw from the
            // list.
            this.todo_.add(index, value);
        }

        private void addTodo(TodoEntity.Builder builderForValue) {
            ensureTodoIsMutable();
            this.todo_.add((TodoEntity) builderForValue.build());
        }

        private void addTodo(int index, TodoEntity.Builder builderForValue) {
            ensureTodoIsMutable();
            this.todo_.add(index, (TodoEntity) builderForValue.build());
        }

        private void addAllTodo(Iterable<? extends TodoEntity> values) {
            ensureTodoIsMutable();
            // Copies the entries into the list in iteration order, after making sure the list can
            // be changed.
            AbstractMessageLite.addAll(values, this.todo_);
        }

        private void clearTodo() {
            // Swaps in the shared empty list instead of clearing in place, so a list handed out
            // earlier keeps its entries; the next add copies again.
            this.todo_ = GeneratedMessageLite.emptyProtobufList();
        }

        private void removeTodo(int index) {
            ensureTodoIsMutable();
            // Later entries shift down by one; an index outside 0 to size minus one throws from
            // the list.
            this.todo_.remove(index);
        }

        @Override // com.miui.notes.backup.TodoProtos.TodosOrBuilder
        public boolean hasVersion() {
            // Presence of the version is bit 0; an explicit version of 0 still reports true.
            return (this.bitField0_ & 1) != 0;
        }

        @Override // com.miui.notes.backup.TodoProtos.TodosOrBuilder
        public int getVersion() {
            return this.version_;
        }

        private void setVersion(int value) {
            this.bitField0_ |= 1;
            this.version_ = value;
        }

        private void clearVersion() {
            // -2 clears bit 0, the only presence bit this message uses.
            this.bitField0_ &= -2;
            this.version_ = 0;
        }

        @Override
        public void writeTo(CodedOutputStream output) throws IOException {
            if ((this.bitField0_ & 1) != 0) {
                output.writeInt32(1, this.version_);
            }
            for (int i = 0; i < this.todo_.size(); i++) {
                // writeMessage prefixes each entry with the entry's own getSerializedSize, so each
                // entry's cached size must match its contents.
                output.writeMessage(2, this.todo_.get(i));
            }
            this.unknownFields.writeTo(output);
        }

        @Override
        public int getSerializedSize() {
            int size = this.memoizedSerializedSize;
            if (size != -1) {
                return size;
            }
            int size2 = 0;
            if ((this.bitField0_ & 1) != 0) {
                // A version of 1 costs 1 tag byte plus 1 varint byte.
                size2 = 0 + CodedOutputStream.computeInt32Size(1, this.version_);
            }
            for (int i = 0; i < this.todo_.size(); i++) {
                size2 += CodedOutputStream.computeMessageSize(2, this.todo_.get(i));
            }
            int serializedSize = size2 + this.unknownFields.getSerializedSize();
            this.memoizedSerializedSize = serializedSize;
            return serializedSize;
        }

        public static Todos parseFrom(ByteBuffer data) throws InvalidProtocolBufferException {
            return (Todos) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static Todos parseFrom(ByteBuffer data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return (Todos) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static Todos parseFrom(ByteString data) throws InvalidProtocolBufferException {
            return (Todos) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static Todos parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return (Todos) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static Todos parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return (Todos) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static Todos parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return (Todos) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static Todos parseFrom(InputStream input) throws IOException {
            return (Todos) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static Todos parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return (Todos) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static Todos parseDelimitedFrom(InputStream input) throws IOException {
            return (Todos) parseDelimitedFrom(DEFAULT_INSTANCE, input);
        }

        public static Todos parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return (Todos) parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        /**
         * Parses from the stream's current position until a 0 tag or an end-group tag.
         */
        public static Todos parseFrom(CodedInputStream input) throws IOException {
            return (Todos) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static Todos parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return (Todos) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static Builder newBuilder() {
            return DEFAULT_INSTANCE.createBuilder();
        }

        /**
         * Builder seeded with the prototype's version and entries; later changes work on a copy.
         */
        public static Builder newBuilder(Todos prototype) {
            return DEFAULT_INSTANCE.createBuilder(prototype);
        }

        public static final class Builder extends GeneratedMessageLite.Builder<Todos, Builder> implements TodosOrBuilder {
            private Builder() {
                super(Todos.DEFAULT_INSTANCE);
            }

            @Override // com.miui.notes.backup.TodoProtos.TodosOrBuilder
            public List<TodoEntity> getTodoList() {
                // Wrapped in an unmodifiable view so callers cannot edit the list directly and
                // bypass copyOnWrite.
                return Collections.unmodifiableList(((Todos) this.instance).getTodoList());
            }

            @Override // com.miui.notes.backup.TodoProtos.TodosOrBuilder
            public int getTodoCount() {
                return ((Todos) this.instance).getTodoCount();
            }

            @Override // com.miui.notes.backup.TodoProtos.TodosOrBuilder
            public TodoEntity getTodo(int index) {
                return ((Todos) this.instance).getTodo(index);
            }

            /**
             * The index must already exist in the list; setting never grows it.
             */
            public Builder setTodo(int index, TodoEntity value) {
                copyOnWrite();
                ((Todos) this.instance).setTodo(index, value);
                return this;
            }

            /**
             * The builder is built at call time, so its later edits are not seen here.
             */
            public Builder setTodo(int index, TodoEntity.Builder builderForValue) {
                copyOnWrite();
                ((Todos) this.instance).setTodo(index, builderForValue);
                return this;
            }

            /**
             * Appends one entry; null throws before the list changes.
             */
            public Builder addTodo(TodoEntity value) {
                copyOnWrite();
                ((Todos) this.instance).addTodo(value);
                return this;
            }

            public Builder addTodo(int index, TodoEntity value) {
                copyOnWrite();
                ((Todos) this.instance).addTodo(index, value);
                return this;
            }

            public Builder addTodo(TodoEntity.Builder builderForValue) {
                copyOnWrite();
                ((Todos) this.instance).addTodo(builderForValue);
                return this;
            }

            public Builder addTodo(int index, TodoEntity.Builder builderForValue) {
                copyOnWrite();
                ((Todos) this.instance).addTodo(index, builderForValue);
                return this;
            }

            /**
             * Appends every value in iteration order after the copy is made.
             */
            public Builder addAllTodo(Iterable<? extends TodoEntity> values) {
                copyOnWrite();
                ((Todos) this.instance).addAllTodo(values);
                return this;
            }

            /**
             * Leaves the list empty while keeping the version as it was.
             */
            public Builder clearTodo() {
                copyOnWrite();
                ((Todos) this.instance).clearTodo();
                return this;
            }

            /**
             * Removes one entry and shifts the later ones down by one.
             */
            public Builder removeTodo(int index) {
                copyOnWrite();
                ((Todos) this.instance).removeTodo(index);
                return this;
            }

            @Override // com.miui.notes.backup.TodoProtos.TodosOrBuilder
            public boolean hasVersion() {
                return ((Todos) this.instance).hasVersion();
            }

            @Override // com.miui.notes.backup.TodoProtos.TodosOrBuilder
            public int getVersion() {
                return ((Todos) this.instance).getVersion();
            }

            /**
             * Sets bit 0 and the value on the copied instance.
             */
            public Builder setVersion(int value) {
                copyOnWrite();
                ((Todos) this.instance).setVersion(value);
                return this;
            }

            public Builder clearVersion() {
                copyOnWrite();
                ((Todos) this.instance).clearVersion();
                return this;
            }
        }

        @Override // com.google.protobuf.GeneratedMessageLite
        protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE:
                    return new Todos();
                case NEW_BUILDER:
                    return new Builder();
                case IS_INITIALIZED:
                    return DEFAULT_INSTANCE;
                case MAKE_IMMUTABLE:
                    // Freezes the entry list, so any later change has to go through
                    // ensureTodoIsMutable's copy.
                    this.todo_.makeImmutable();
                    return null;
                case VISIT: {
                    GeneratedMessageLite.Visitor visitor = (GeneratedMessageLite.Visitor) arg0;
                    Todos other = (Todos) arg1;
                    this.todo_ = visitor.visitList(this.todo_, other.todo_);
                    this.version_ = visitor.visitInt(hasVersion(), this.version_, other.hasVersion(), other.version_);
                    // Presence bits are only combined when merging
                    if (visitor == GeneratedMessageLite.MergeFromVisitor.INSTANCE) {
                        this.bitField0_ |= other.bitField0_;
                    }
                    return this;
                }
                // Each tag-18 occurrence appends one more entry, so entries keep their order in
                // the input and duplicates are kept. Tag 8 sets the version, and a later
                // occurrence overwrites an earlier one.
                case MERGE_FROM_STREAM: {
                    CodedInputStream input = (CodedInputStream) arg0;
                    ExtensionRegistryLite extensionRegistry = (ExtensionRegistryLite) arg1;
                    extensionRegistry.getClass();
                    boolean done = false;
                    while (!done) {
                        try {
                            int tag = input.readTag();
                            switch (tag) {
                                case 0:
                                    done = true;
                                    break;
                                case 8:
                                    this.bitField0_ |= 1;
                                    this.version_ = input.readInt32();
                                    break;
                                case 18:
                                    // The same copy as ensureTodoIsMutable, inlined; it is needed
                                    // because a fresh instance starts with the shared empty list.
                                    if (!this.todo_.isModifiable()) {
                                        this.todo_ = GeneratedMessageLite.mutableCopy(this.todo_);
                                    }
                                    this.todo_.add(input.readMessage(TodoEntity.parser(), extensionRegistry));
                                    break;
                                default:
                                    // Unknown fields are kept for writeTo; a false result from
                                    // parseUnknownField ends the loop.
                                    if (!parseUnknownField(tag, input)) {
                                        done = true;
                                    }
                                    break;
                            }
                        } catch (InvalidProtocolBufferException e) {
                            // The partly filled container, with the entries read so far, travels
                            // with the wrapped exception.
                            throw new RuntimeException(e.setUnfinishedMessage(this));
                        } catch (IOException e) {
                            // A plain IOException becomes an InvalidProtocolBufferException with
                            // the same message before it is wrapped.
                            throw new RuntimeException(new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this));
                        }
                    }
                    // The parsed entries live in this instance; the returned value is only the
                    // shared default.
                    return DEFAULT_INSTANCE;
                }
                case GET_DEFAULT_INSTANCE:
                    return DEFAULT_INSTANCE;
                case GET_PARSER:
                    Parser<Todos> parser = PARSER;
                    if (parser == null) {
                        synchronized (Todos.class) {
                            parser = PARSER;
                            if (parser == null) {
                                parser = new GeneratedMessageLite.DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                                PARSER = parser;
                            }
                        }
                    }
                    return parser;
                case GET_MEMOIZED_IS_INITIALIZED:
                    // Always 1: neither the version nor the entries are required.
                    return (byte) 1;
                case SET_MEMOIZED_IS_INITIALIZED:
                    return null;
                default:
                    throw new UnsupportedOperationException();
            }
        }

        public static Todos getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public static Parser<Todos> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }
    }
}
