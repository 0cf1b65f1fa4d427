/*
 * Defines the protocol-buffer lite message AppConfig, which holds seven optional settings, five
 * strings and two int32 values, and reads and writes them in the protobuf wire format. Each field
 * has a presence bit in bitField0_. Private setters set the bit and store the value, clear methods
 * unset the bit and restore the default, and writeTo and getSerializedSize emit only fields whose
 * bit is set. Parsing goes through the static parseFrom overloads into the protobuf runtime, which
 * calls dynamicMethod with MERGE_FROM_STREAM to fill an instance tag by tag. Outside the class,
 * values are changed through AppConfig.Builder, whose setters call copyOnWrite before delegating
 * to the private setters.
 */
package com.miui.notes.backup;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

/**
 * 小米备忘录的应用配置（AppConfig）
 */
public final class AppConfigProtos {
    /**
     * Private so the outer class, which only holds the message types, cannot be instantiated.
     */
    private AppConfigProtos() {
    }

    /**
     * Has an empty body, so passing a registry leaves it unchanged. The parseFrom overloads accept
     * a registry, but parsing only checks that it is non-null and reads no extensions from it.
     */
    public static void registerAllExtensions(ExtensionRegistryLite registry) {
    }

    /**
     * Read-only view shared by AppConfig and its Builder, so code can read either one through the
     * same type. Each string setting has a presence check, the Java string and its UTF-8 bytes;
     * the two int settings have a presence check and an int getter. The has methods are the only
     * way to tell an unset field from one set to an empty string or zero, because the getters
     * return those same values when the field is unset.
     */
    public interface AppConfigOrBuilder extends MessageLiteOrBuilder {
        boolean hasFontSize();

        String getFontSize();

        ByteString getFontSizeBytes();

        boolean hasQuickDelete();

        String getQuickDelete();

        ByteString getQuickDeleteBytes();

        boolean hasSortMode();

        String getSortMode();

        ByteString getSortModeBytes();

        boolean hasListMode();

        int getListMode();

        boolean hasAlertMode();

        int getAlertMode();

        boolean hasExcerptLinkRemind();

        String getExcerptLinkRemind();

        ByteString getExcerptLinkRemindBytes();

        boolean hasBigScreenLayouts();

        String getBigScreenLayouts();

        ByteString getBigScreenLayoutsBytes();
    }

    public static final class AppConfig extends GeneratedMessageLite<AppConfig, AppConfig.Builder>
            implements AppConfigOrBuilder {
        /**
         * Shared empty message. Every parseFrom overload and both newBuilder methods start from
         * it, and the string clear methods read their defaults from it.
         */
        private static final AppConfig DEFAULT_INSTANCE = new AppConfig();
        /**
         * Field numbers match the wire tags tested in MERGE_FROM_STREAM, where tag = number * 8 +
         * wire type. Field 1 as a length-delimited string (type 2) is tag 10, and field 4 as a
         * varint (type 0) is tag 32.
         */
        public static final int FONTSIZE_FIELD_NUMBER = 1;
        /**
         * Presence bits, one per field in field-number order: 1 fontSize, 2 quickDelete, 4
         * sortMode, 8 listMode, 16 alertMode, 32 excerptLinkRemind, 64 bigScreenLayouts. A value
         * of 5 means only fontSize and sortMode are set and will be written.
         */
        private int bitField0_;
        private String fontSize_;
        public static final int QUICKDELETE_FIELD_NUMBER = 2;
        private String quickDelete_;
        public static final int SORTMODE_FIELD_NUMBER = 3;
        private String sortMode_;
        public static final int LISTMODE_FIELD_NUMBER = 4;
        private int listMode_;
        public static final int ALERTMODE_FIELD_NUMBER = 5;
        private int alertMode_;
        public static final int EXCERPTLINKREMIND_FIELD_NUMBER = 6;
        private String excerptLinkRemind_;
        public static final int BIGSCREENLAYOUTS_FIELD_NUMBER = 7;
        private String bigScreenLayouts_;
        /**
         * Created lazily in GET_PARSER under a lock on the class. It is volatile so that a thread
         * which sees a non-null reference also sees a fully built parser.
         */
        private static volatile Parser<AppConfig> PARSER;

        /**
         * Strings start as empty strings rather than null, so an unset string field reads as the
         * empty string; the ints keep Java's default of zero.
         */
        private AppConfig() {
            this.fontSize_ = "";
            this.quickDelete_ = "";
            this.sortMode_ = "";
            this.excerptLinkRemind_ = "";
            this.bigScreenLayouts_ = "";
        }

        public boolean hasFontSize() {
            return (this.bitField0_ & 1) != 0;
        }

        public String getFontSize() {
            return this.fontSize_;
        }

        /**
         * Encodes the current string to UTF-8 on every call, so each call builds a new ByteString.
         */
        public ByteString getFontSizeBytes() {
            return ByteString.copyFromUtf8(this.fontSize_);
        }

        private void setFontSize(String value) {
            // Throws NullPointerException for a null value before the presence bit is touched, so
            // a failed call leaves the message unchanged.
            value.getClass();
            this.bitField0_ |= 1;
            this.fontSize_ = value;
        }

        private void clearFontSize() {
            // -2 is every bit except bit 1 (~1), so only the fontSize bit is cleared. With
            // bitField0_ = 5, 5 & -2 = 4 and sortMode stays set. The value goes back to the
            // default instance's empty string.
            this.bitField0_ &= -2;
            this.fontSize_ = getDefaultInstance().getFontSize();
        }

        private void setFontSizeBytes(ByteString value) {
            value.getClass();
            this.bitField0_ |= 1;
            // Stores the bytes decoded as a UTF-8 string and does not keep the bytes, so
            // getFontSizeBytes later re-encodes from the string.
            this.fontSize_ = value.toStringUtf8();
        }

        public boolean hasQuickDelete() {
            return (this.bitField0_ & 2) != 0;
        }

        public String getQuickDelete() {
            return this.quickDelete_;
        }

        public ByteString getQuickDeleteBytes() {
            return ByteString.copyFromUtf8(this.quickDelete_);
        }

        private void setQuickDelete(String value) {
            value.getClass();
            this.bitField0_ |= 2;
            this.quickDelete_ = value;
        }

        private void clearQuickDelete() {
            // -3 is ~2, which clears only the quickDelete bit.
            this.bitField0_ &= -3;
            this.quickDelete_ = getDefaultInstance().getQuickDelete();
        }

        private void setQuickDeleteBytes(ByteString value) {
            value.getClass();
            this.bitField0_ |= 2;
            this.quickDelete_ = value.toStringUtf8();
        }

        public boolean hasSortMode() {
            return (this.bitField0_ & 4) != 0;
        }

        public String getSortMode() {
            return this.sortMode_;
        }

        public ByteString getSortModeBytes() {
            return ByteString.copyFromUtf8(this.sortMode_);
        }

        private void setSortMode(String value) {
            value.getClass();
            this.bitField0_ |= 4;
            this.sortMode_ = value;
        }

        private void clearSortMode() {
            // -5 is ~4, which clears only the sortMode bit.
            this.bitField0_ &= -5;
            this.sortMode_ = getDefaultInstance().getSortMode();
        }

        private void setSortModeBytes(ByteString value) {
            value.getClass();
            this.bitField0_ |= 4;
            this.sortMode_ = value.toStringUtf8();
        }

        public boolean hasListMode() {
            return (this.bitField0_ & 8) != 0;
        }

        public int getListMode() {
            return this.listMode_;
        }

        /**
         * Takes a primitive, so unlike the string setters there is no null check; any int,
         * including a negative one, is stored.
         */
        private void setListMode(int value) {
            this.bitField0_ |= 8;
            this.listMode_ = value;
        }

        private void clearListMode() {
            // -9 is ~8. The int fields reset straight to 0, the same value an unset int reads as.
            this.bitField0_ &= -9;
            this.listMode_ = 0;
        }

        public boolean hasAlertMode() {
            return (this.bitField0_ & 16) != 0;
        }

        public int getAlertMode() {
            return this.alertMode_;
        }

        private void setAlertMode(int value) {
            this.bitField0_ |= 16;
            this.alertMode_ = value;
        }

        private void clearAlertMode() {
            // -17 is ~16, which clears only the alertMode bit.
            this.bitField0_ &= -17;
            this.alertMode_ = 0;
        }

        public boolean hasExcerptLinkRemind() {
            return (this.bitField0_ & 32) != 0;
        }

        public String getExcerptLinkRemind() {
            return this.excerptLinkRemind_;
        }

        public ByteString getExcerptLinkRemindBytes() {
            return ByteString.copyFromUtf8(this.excerptLinkRemind_);
        }

        private void setExcerptLinkRemind(String value) {
            value.getClass();
            this.bitField0_ |= 32;
            this.excerptLinkRemind_ = value;
        }

        private void clearExcerptLinkRemind() {
            // -33 is ~32, which clears only the excerptLinkRemind bit.
            this.bitField0_ &= -33;
            this.excerptLinkRemind_ = getDefaultInstance().getExcerptLinkRemind();
        }

        private void setExcerptLinkRemindBytes(ByteString value) {
            value.getClass();
            this.bitField0_ |= 32;
            this.excerptLinkRemind_ = value.toStringUtf8();
        }

        public boolean hasBigScreenLayouts() {
            return (this.bitField0_ & 64) != 0;
        }

        public String getBigScreenLayouts() {
            return this.bigScreenLayouts_;
        }

        public ByteString getBigScreenLayoutsBytes() {
            return ByteString.copyFromUtf8(this.bigScreenLayouts_);
        }

        private void setBigScreenLayouts(String value) {
            value.getClass();
            this.bitField0_ |= 64;
            this.bigScreenLayouts_ = value;
        }

        private void clearBigScreenLayouts() {
            // -65 is ~64, which clears only the bigScreenLayouts bit.
            this.bitField0_ &= -65;
            this.bigScreenLayouts_ = getDefaultInstance().getBigScreenLayouts();
        }

        private void setBigScreenLayoutsBytes(ByteString value) {
            value.getClass();
            this.bitField0_ |= 64;
            this.bigScreenLayouts_ = value.toStringUtf8();
        }

        /**
         * Writes the set fields in ascending field-number order, each with its tag, then appends
         * any unknown fields kept from parsing so they survive a read-and-write round trip. A
         * field set to an empty string or 0 is still written, because the test is the presence bit
         * and not the value.
         */
        public void writeTo(CodedOutputStream output) throws IOException {
            if ((this.bitField0_ & 1) != 0) {
                output.writeString(1, this.getFontSize());
            }

            if ((this.bitField0_ & 2) != 0) {
                output.writeString(2, this.getQuickDelete());
            }

            if ((this.bitField0_ & 4) != 0) {
                output.writeString(3, this.getSortMode());
            }

            if ((this.bitField0_ & 8) != 0) {
                // writeInt32 sign-extends negatives, so a negative listMode takes ten bytes on the
                // wire while 0 to 127 take one.
                output.writeInt32(4, this.listMode_);
            }

            if ((this.bitField0_ & 16) != 0) {
                output.writeInt32(5, this.alertMode_);
            }

            if ((this.bitField0_ & 32) != 0) {
                output.writeString(6, this.getExcerptLinkRemind());
            }

            if ((this.bitField0_ & 64) != 0) {
                output.writeString(7, this.getBigScreenLayouts());
            }

            this.unknownFields.writeTo(output);
        }

        /**
         * Sums the same fields that writeTo writes, so the two must change together or a length
         * prefix written from this size will not match the bytes.
         */
        public int getSerializedSize() {
            // -1 marks a size that is not yet computed; any other value is returned as is.
            int size = this.memoizedSerializedSize;
            if (size != -1) {
                return size;
            } else {
                size = 0;
                if ((this.bitField0_ & 1) != 0) {
                    // The first term assigns rather than adds, since size was just reset to 0. A
                    // 3-byte string in field 1 costs 1 tag byte + 1 length byte + 3 data bytes =
                    // 5.
                    size = CodedOutputStream.computeStringSize(1, this.getFontSize());
                }

                if ((this.bitField0_ & 2) != 0) {
                    size += CodedOutputStream.computeStringSize(2, this.getQuickDelete());
                }

                if ((this.bitField0_ & 4) != 0) {
                    size += CodedOutputStream.computeStringSize(3, this.getSortMode());
                }

                if ((this.bitField0_ & 8) != 0) {
                    size += CodedOutputStream.computeInt32Size(4, this.listMode_);
                }

                if ((this.bitField0_ & 16) != 0) {
                    size += CodedOutputStream.computeInt32Size(5, this.alertMode_);
                }

                if ((this.bitField0_ & 32) != 0) {
                    size += CodedOutputStream.computeStringSize(6, this.getExcerptLinkRemind());
                }

                if ((this.bitField0_ & 64) != 0) {
                    size += CodedOutputStream.computeStringSize(7, this.getBigScreenLayouts());
                }

                size += this.unknownFields.getSerializedSize();
                // Cached so that later calls skip the recomputation.
                this.memoizedSerializedSize = size;
                return size;
            }
        }

        /**
         * Each parseFrom overload hands the shared default instance to the protobuf runtime, which
         * builds a new message from the input. Malformed data raises
         * InvalidProtocolBufferException.
         */
        public static AppConfig parseFrom(ByteBuffer data) throws InvalidProtocolBufferException {
            return (AppConfig) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static AppConfig parseFrom(ByteBuffer data, ExtensionRegistryLite registry) throws InvalidProtocolBufferException {
            return (AppConfig) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, registry);
        }

        public static AppConfig parseFrom(ByteString data) throws InvalidProtocolBufferException {
            return (AppConfig) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static AppConfig parseFrom(ByteString data, ExtensionRegistryLite registry) throws InvalidProtocolBufferException {
            return (AppConfig) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, registry);
        }

        public static AppConfig parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return (AppConfig) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static AppConfig parseFrom(byte[] data, ExtensionRegistryLite registry) throws InvalidProtocolBufferException {
            return (AppConfig) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, registry);
        }

        /**
         * Reads the stream to its end as one message. Use parseDelimitedFrom to read one message
         * from a stream that holds several.
         */
        public static AppConfig parseFrom(InputStream input) throws IOException {
            return (AppConfig) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static AppConfig parseFrom(InputStream input, ExtensionRegistryLite registry) throws IOException {
            return (AppConfig) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, registry);
        }

        /**
         * Reads a varint length prefix first and then only that many bytes, so several messages
         * written with writeDelimitedTo can be read back one at a time.
         */
        public static AppConfig parseDelimitedFrom(InputStream input) throws IOException {
            return (AppConfig) parseDelimitedFrom(DEFAULT_INSTANCE, input);
        }

        public static AppConfig parseDelimitedFrom(InputStream input, ExtensionRegistryLite registry) throws IOException {
            return (AppConfig) parseDelimitedFrom(DEFAULT_INSTANCE, input, registry);
        }

        public static AppConfig parseFrom(CodedInputStream input) throws IOException {
            return (AppConfig) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static AppConfig parseFrom(CodedInputStream input, ExtensionRegistryLite registry) throws IOException {
            return (AppConfig) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, registry);
        }

        /**
         * The builder starts from the default instance, so every field begins unset.
         */
        public static AppConfig.Builder newBuilder() {
            return (AppConfig.Builder) DEFAULT_INSTANCE.createBuilder();
        }

        /**
         * The builder starts with the prototype's field values merged in; the prototype itself is
         * not changed.
         */
        public static AppConfig.Builder newBuilder(AppConfig prototype) {
            return (AppConfig.Builder) DEFAULT_INSTANCE.createBuilder(prototype);
        }

        /**
         * Single entry point through which the protobuf runtime asks for type-specific behavior.
         * Each MethodToInvoke case below answers one such request, and any other value throws
         * UnsupportedOperationException.
         */
        protected final Object dynamicMethod(MethodToInvoke method, Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE:
                    return new AppConfig();
                case NEW_BUILDER:
                    return new AppConfig.Builder();
                case IS_INITIALIZED:
                    return DEFAULT_INSTANCE;
                case MAKE_IMMUTABLE:
                    return null;
                case VISIT:
                    Visitor visitor = (Visitor) arg0;
                    AppConfig other = (AppConfig) arg1;
                    // Each visitString or visitInt call receives both presence flags and both
                    // values. For a merge, the other message's value replaces this one's only
                    // where the other has the field set.
                    this.fontSize_ = visitor.visitString(this.hasFontSize(), this.fontSize_, other.hasFontSize(), other.fontSize_);
                    this.quickDelete_ = visitor.visitString(this.hasQuickDelete(), this.quickDelete_, other.hasQuickDelete(), other.quickDelete_);
                    this.sortMode_ = visitor.visitString(this.hasSortMode(), this.sortMode_, other.hasSortMode(), other.sortMode_);
                    this.listMode_ = visitor.visitInt(this.hasListMode(), this.listMode_, other.hasListMode(), other.listMode_);
                    this.alertMode_ = visitor.visitInt(this.hasAlertMode(), this.alertMode_, other.hasAlertMode(), other.alertMode_);
                    this.excerptLinkRemind_ = visitor.visitString(this.hasExcerptLinkRemind(), this.excerptLinkRemind_, other.hasExcerptLinkRemind(), other.excerptLinkRemind_);
                    this.bigScreenLayouts_ = visitor.visitString(this.hasBigScreenLayouts(), this.bigScreenLayouts_, other.hasBigScreenLayouts(), other.bigScreenLayouts_);
                    // Presence bits are combined only for a merge, so a field set in either
                    // message counts as set afterwards; other visitors leave the bits alone.
                    if (visitor == com.google.protobuf.GeneratedMessageLite.MergeFromVisitor.INSTANCE) {
                        this.bitField0_ |= other.bitField0_;
                    }

                    return this;
                case MERGE_FROM_STREAM:
                    CodedInputStream input = (CodedInputStream) arg0;
                    arg1 = (ExtensionRegistryLite) arg1;
                    // The registry must be non-null even though no extensions are read from it.
                    if (arg1 == null) {
                        throw new NullPointerException();
                    }

                    boolean done = false;

                    // Loops until readTag returns 0 at the end of input or parseUnknownField
                    // returns false. The parsed values are written into this instance's fields,
                    // and the shared default instance is what the case returns at the end.
                    while (true) {
                        while (done) {
                            return DEFAULT_INSTANCE;
                        }

                        try {
                            int tag = input.readTag();
                            if (tag != 0) {
                                String value;
                                // A repeated tag overwrites the earlier value, so the last
                                // occurrence wins. Each match also sets the presence bit, even for
                                // an empty string.
                                if (tag == 10) {
                                    value = input.readString();
                                    this.bitField0_ |= 1;
                                    this.fontSize_ = value;
                                } else if (tag == 18) {
                                    value = input.readString();
                                    this.bitField0_ |= 2;
                                    this.quickDelete_ = value;
                                } else if (tag == 26) {
                                    value = input.readString();
                                    this.bitField0_ |= 4;
                                    this.sortMode_ = value;
                                } else if (tag == 32) {
                                    this.bitField0_ |= 8;
                                    this.listMode_ = input.readInt32();
                                } else if (tag == 40) {
                                    this.bitField0_ |= 16;
                                    this.alertMode_ = input.readInt32();
                                } else if (tag == 50) {
                                    value = input.readString();
                                    this.bitField0_ |= 32;
                                    this.excerptLinkRemind_ = value;
                                } else if (tag == 58) {
                                    value = input.readString();
                                    this.bitField0_ |= 64;
                                    this.bigScreenLayouts_ = value;
                                } else if (!this.parseUnknownField(tag, input)) {
                                    done = true;
                                }
                            } else {
                                done = true;
                            }
                        } catch (InvalidProtocolBufferException e) {
                            // Wraps the error in a RuntimeException and attaches this partly
                            // filled message, so the fields read before the failure stay reachable
                            // from the exception.
                            throw new RuntimeException(e.setUnfinishedMessage(this));
                        } catch (IOException e) {
                            // Plain I/O errors are first turned into
                            // InvalidProtocolBufferException, so both kinds of failure surface the
                            // same way.
                            throw new RuntimeException((new InvalidProtocolBufferException(e.getMessage())).setUnfinishedMessage(this));
                        }
                    }
                case GET_DEFAULT_INSTANCE:
                    return DEFAULT_INSTANCE;
                case GET_PARSER:
                    // Double-checked locking. The unlocked read avoids taking the lock once the
                    // parser exists, and the re-read under the lock makes sure only one parser is
                    // created.
                    Parser parser = PARSER;
                    if (parser == null) {
                        synchronized (AppConfig.class) {
                            parser = PARSER;
                            if (parser == null) {
                                parser = new DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                                PARSER = parser;
                            }
                        }
                    }

                    return parser;
                case GET_MEMOIZED_IS_INITIALIZED:
                    // Returns 1 for every instance, so the runtime treats any AppConfig as
                    // initialized, including one with no fields set.
                    return (byte) 1;
                case SET_MEMOIZED_IS_INITIALIZED:
                    // There is nothing to record, because the answer above is fixed.
                    return null;
                default:
                    throw new UnsupportedOperationException();
            }
        }

        public static AppConfig getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        /**
         * Returns the parser that GET_PARSER creates and caches.
         */
        public static Parser<AppConfig> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }

        /**
         * Mutable front end for AppConfig. It wraps one instance and forwards each call to it, and
         * each setter or clear returns the builder so calls can be chained.
         */
        public static final class Builder extends com.google.protobuf.GeneratedMessageLite.Builder<AppConfig, AppConfig.Builder>
                implements AppConfigOrBuilder {
            private Builder() {
                // Passes the shared default instance to the runtime, which uses it as the template
                // for the message this builder edits.
                super(AppConfig.DEFAULT_INSTANCE);
            }

            /**
             * Reads go straight to the wrapped instance and do not copy it.
             */
            public boolean hasFontSize() {
                return ((AppConfig) this.instance).hasFontSize();
            }

            public String getFontSize() {
                return ((AppConfig) this.instance).getFontSize();
            }

            public ByteString getFontSizeBytes() {
                return ((AppConfig) this.instance).getFontSizeBytes();
            }

            public AppConfig.Builder setFontSize(String value) {
                // copyOnWrite runs before the private setter so that a message already returned
                // from build() keeps its values. Without it, this builder would change that
                // message.
                this.copyOnWrite();
                ((AppConfig) this.instance).setFontSize(value);
                return this;
            }

            public AppConfig.Builder clearFontSize() {
                this.copyOnWrite();
                ((AppConfig) this.instance).clearFontSize();
                return this;
            }

            public AppConfig.Builder setFontSizeBytes(ByteString value) {
                // The bytes are decoded to a String when they are set. A null ByteString throws
                // before the wrapped instance is changed.
                this.copyOnWrite();
                ((AppConfig) this.instance).setFontSizeBytes(value);
                return this;
            }

            public boolean hasQuickDelete() {
                return ((AppConfig) this.instance).hasQuickDelete();
            }

            public String getQuickDelete() {
                return ((AppConfig) this.instance).getQuickDelete();
            }

            public ByteString getQuickDeleteBytes() {
                return ((AppConfig) this.instance).getQuickDeleteBytes();
            }

            public AppConfig.Builder setQuickDelete(String value) {
                this.copyOnWrite();
                ((AppConfig) this.instance).setQuickDelete(value);
                return this;
            }

            public AppConfig.Builder clearQuickDelete() {
                this.copyOnWrite();
                ((AppConfig) this.instance).clearQuickDelete();
                return this;
            }

            public AppConfig.Builder setQuickDeleteBytes(ByteString value) {
                this.copyOnWrite();
                ((AppConfig) this.instance).setQuickDeleteBytes(value);
                return this;
            }

            public boolean hasSortMode() {
                return ((AppConfig) this.instance).hasSortMode();
            }

            public String getSortMode() {
                return ((AppConfig) this.instance).getSortMode();
            }

            public ByteString getSortModeBytes() {
                return ((AppConfig) this.instance).getSortModeBytes();
            }

            public AppConfig.Builder setSortMode(String value) {
                this.copyOnWrite();
                ((AppConfig) this.instance).setSortMode(value);
                return this;
            }

            public AppConfig.Builder clearSortMode() {
                this.copyOnWrite();
                ((AppConfig) this.instance).clearSortMode();
                return this;
            }

            public AppConfig.Builder setSortModeBytes(ByteString value) {
                this.copyOnWrite();
                ((AppConfig) this.instance).setSortModeBytes(value);
                return this;
            }

            public boolean hasListMode() {
                return ((AppConfig) this.instance).hasListMode();
            }

            public int getListMode() {
                return ((AppConfig) this.instance).getListMode();
            }

            /**
             * Any int is stored and marks the field present, including 0, so hasListMode returns
             * true after setListMode(0).
             */
            public AppConfig.Builder setListMode(int value) {
                this.copyOnWrite();
                ((AppConfig) this.instance).setListMode(value);
                return this;
            }

            /**
             * After clearing, getListMode returns 0 and hasListMode returns false, which is how an
             * unset field differs from one set to 0.
             */
            public AppConfig.Builder clearListMode() {
                this.copyOnWrite();
                ((AppConfig) this.instance).clearListMode();
                return this;
            }

            public boolean hasAlertMode() {
                return ((AppConfig) this.instance).hasAlertMode();
            }

            public int getAlertMode() {
                return ((AppConfig) this.instance).getAlertMode();
            }

            /**
             * Follows the same presence rule as setListMode: setAlertMode(0) still makes
             * hasAlertMode true and causes field 5 to be written.
             */
            public AppConfig.Builder setAlertMode(int value) {
                this.copyOnWrite();
                ((AppConfig) this.instance).setAlertMode(value);
                return this;
            }

            public AppConfig.Builder clearAlertMode() {
                this.copyOnWrite();
                ((AppConfig) this.instance).clearAlertMode();
                return this;
            }

            public boolean hasExcerptLinkRemind() {
                return ((AppConfig) this.instance).hasExcerptLinkRemind();
            }

            public String getExcerptLinkRemind() {
                return ((AppConfig) this.instance).getExcerptLinkRemind();
            }

            public ByteString getExcerptLinkRemindBytes() {
                return ((AppConfig) this.instance).getExcerptLinkRemindBytes();
            }

            public AppConfig.Builder setExcerptLinkRemind(String value) {
                this.copyOnWrite();
                ((AppConfig) this.instance).setExcerptLinkRemind(value);
                return this;
            }

            /**
             * Unsets field 6 so that writeTo skips it; the getter then returns the empty string.
             */
            public AppConfig.Builder clearExcerptLinkRemind() {
                this.copyOnWrite();
                ((AppConfig) this.instance).clearExcerptLinkRemind();
                return this;
            }

            public AppConfig.Builder setExcerptLinkRemindBytes(ByteString value) {
                this.copyOnWrite();
                ((AppConfig) this.instance).setExcerptLinkRemindBytes(value);
                return this;
            }

            public boolean hasBigScreenLayouts() {
                return ((AppConfig) this.instance).hasBigScreenLayouts();
            }

            public String getBigScreenLayouts() {
                return ((AppConfig) this.instance).getBigScreenLayouts();
            }

            public ByteString getBigScreenLayoutsBytes() {
                return ((AppConfig) this.instance).getBigScreenLayoutsBytes();
            }

            /**
             * A null argument throws NullPointerException. To remove the value, use
             * clearBigScreenLayouts instead.
             */
            public AppConfig.Builder setBigScreenLayouts(String value) {
                this.copyOnWrite();
                ((AppConfig) this.instance).setBigScreenLayouts(value);
                return this;
            }

            public AppConfig.Builder clearBigScreenLayouts() {
                this.copyOnWrite();
                ((AppConfig) this.instance).clearBigScreenLayouts();
                return this;
            }

            /**
             * The stored value is the decoded string, so getBigScreenLayoutsBytes re-encodes it on
             * each call.
             */
            public AppConfig.Builder setBigScreenLayoutsBytes(ByteString value) {
                this.copyOnWrite();
                ((AppConfig) this.instance).setBigScreenLayoutsBytes(value);
                return this;
            }
        }
    }
}
