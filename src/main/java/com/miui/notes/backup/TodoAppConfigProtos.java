/*
 * Defines a protobuf-lite message holding three optional string settings and one optional int,
 * plus a builder, for writing them to bytes and reading them back. Each field's presence is kept
 * as one bit in `bitField0_`, and both `writeTo` and `getSerializedSize` emit only fields whose
 * bit is set. Static `parseFrom` calls go through the protobuf runtime, which reaches
 * `dynamicMethod` to create a fresh instance and merge tags from the stream into it. Setters on
 * the message are private, so values are changed through `Builder`, which copies its wrapped
 * instance before each write.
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
 * Holder class for the message types; the private constructor keeps it from being instantiated.
 */
public final class TodoAppConfigProtos {

    private TodoAppConfigProtos() {
    }

    /**
     * Empty because the message declares no extensions, so there is nothing to add to the
     * registry.
     */
    public static void registerAllExtensions(ExtensionRegistryLite registry) {
    }

    /**
     * Read-only view shared by `AppConfig` and its `Builder`, so callers can read values from
     * either one.
     */
    public interface AppConfigOrBuilder extends MessageLiteOrBuilder {

        String getEnableFloatMode();

        ByteString getEnableFloatModeBytes();

        String getFinishShowMode();

        ByteString getFinishShowModeBytes();

        String getAlertMode();

        ByteString getAlertModeBytes();

        int getSortMode();

        boolean hasEnableFloatMode();

        boolean hasFinishShowMode();

        boolean hasAlertMode();

        boolean hasSortMode();
    }

    public static final class AppConfig extends GeneratedMessageLite<AppConfig, AppConfig.Builder>
            implements AppConfigOrBuilder {

        /**
         * Every field is unset and every bit is clear here. It serves as the prototype for
         * parsing, for new builders and for the values restored by the clear methods.
         */
        private static final AppConfig DEFAULT_INSTANCE = new AppConfig();
        /**
         * These numbers match the tags in `MERGE_FROM_STREAM`, where the tag is the field number
         * shifted left by three with the wire type in the low bits.
         */
        public static final int ENABLEFLOATMODE_FIELD_NUMBER = 1;
        public static final int FINISHSHOWMODE_FIELD_NUMBER = 2;
        public static final int ALERTMODE_FIELD_NUMBER = 3;
        public static final int SORTMODE_FIELD_NUMBER = 4;
        /**
         * Created lazily in `GET_PARSER`; `volatile` makes the double-checked lock there publish a
         * fully built parser.
         */
        private static volatile Parser<AppConfig> PARSER;
        /**
         * Presence bits: 1 for enableFloatMode, 2 for finishShowMode, 4 for alertMode and 8 for
         * sortMode.
         */
        private int bitField0_;
        /**
         * The strings start as "" so their getters return a non-null value even when the field is
         * unset.
         */
        private String enableFloatMode_ = "";
        private String finishShowMode_ = "";
        private String alertMode_ = "";
        private int sortMode_;

        private AppConfig() {
        }

        @Override
        public boolean hasEnableFloatMode() {
            // Presence is separate from the value. After `setEnableFloatMode("")` this returns
            // true while the getter still returns "", the same string an unset field gives.
            return (bitField0_ & 1) != 0;
        }

        @Override
        public String getEnableFloatMode() {
            return enableFloatMode_;
        }

        @Override
        public ByteString getEnableFloatModeBytes() {
            // Builds a new UTF-8 `ByteString` from the stored string on every call.
            return ByteString.copyFromUtf8(enableFloatMode_);
        }

        /**
         * Null is rejected before the presence bit is set, so a failed call leaves both the bit
         * and the value as they were.
         */
        private void setEnableFloatMode(String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            bitField0_ |= 1;
            enableFloatMode_ = value;
        }

        private void clearEnableFloatMode() {
            bitField0_ &= ~1;
            // Clears the bit and restores the default value "", so neither `writeTo` nor
            // `getSerializedSize` includes the field.
            enableFloatMode_ = getDefaultInstance().getEnableFloatMode();
        }

        private void setEnableFloatModeBytes(ByteString value) {
            if (value == null) {
                throw new NullPointerException();
            }
            bitField0_ |= 1;
            // The bytes are stored decoded as a Java string, and the presence bit is set just as
            // in the string setter.
            enableFloatMode_ = value.toStringUtf8();
        }

        @Override
        public boolean hasFinishShowMode() {
            return (bitField0_ & 2) != 0;
        }

        @Override
        public String getFinishShowMode() {
            return finishShowMode_;
        }

        @Override
        public ByteString getFinishShowModeBytes() {
            return ByteString.copyFromUtf8(finishShowMode_);
        }

        private void setFinishShowMode(String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            bitField0_ |= 2;
            finishShowMode_ = value;
        }

        private void clearFinishShowMode() {
            bitField0_ &= ~2;
            finishShowMode_ = getDefaultInstance().getFinishShowMode();
        }

        private void setFinishShowModeBytes(ByteString value) {
            if (value == null) {
                throw new NullPointerException();
            }
            bitField0_ |= 2;
            finishShowMode_ = value.toStringUtf8();
        }

        @Override
        public boolean hasAlertMode() {
            return (bitField0_ & 4) != 0;
        }

        @Override
        public String getAlertMode() {
            return alertMode_;
        }

        @Override
        public ByteString getAlertModeBytes() {
            return ByteString.copyFromUtf8(alertMode_);
        }

        private void setAlertMode(String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            bitField0_ |= 4;
            alertMode_ = value;
        }

        private void clearAlertMode() {
            bitField0_ &= ~4;
            alertMode_ = getDefaultInstance().getAlertMode();
        }

        private void setAlertModeBytes(ByteString value) {
            if (value == null) {
                throw new NullPointerException();
            }
            bitField0_ |= 4;
            alertMode_ = value.toStringUtf8();
        }

        @Override
        public boolean hasSortMode() {
            return (bitField0_ & 8) != 0;
        }

        @Override
        public int getSortMode() {
            return sortMode_;
        }

        private void setSortMode(int value) {
            bitField0_ |= 8;
            sortMode_ = value;
        }

        private void clearSortMode() {
            bitField0_ &= ~8;
            // Zero is the int default, matching a freshly created message.
            sortMode_ = 0;
        }

        @Override
        public void writeTo(CodedOutputStream output) throws IOException {
            // Fields are written in ascending field-number order, and only those whose presence
            // bit is set.
            if ((bitField0_ & 1) != 0) {
                output.writeString(1, getEnableFloatMode());
            }
            if ((bitField0_ & 2) != 0) {
                output.writeString(2, getFinishShowMode());
            }
            if ((bitField0_ & 4) != 0) {
                output.writeString(3, getAlertMode());
            }
            if ((bitField0_ & 8) != 0) {
                // Written as a varint, so small values take one byte after the tag; a negative
                // int32 takes ten bytes.
                output.writeInt32(4, sortMode_);
            }
            // Fields kept from parsing that this class does not know are written back, so a
            // parse-then-write round trip keeps them.
            unknownFields.writeTo(output);
        }

        @Override
        public int getSerializedSize() {
            // The value -1 means the size has not been computed yet. After the first call the
            // result is cached in `memoizedSerializedSize`.
            int size = memoizedSerializedSize;
            if (size != -1) {
                return size;
            }
            size = 0;
            if ((bitField0_ & 1) != 0) {
                // For example, enableFloatMode "on" costs 1 tag byte, 1 length byte and 2 data
                // bytes, 4 in all.
                size += CodedOutputStream.computeStringSize(1, getEnableFloatMode());
            }
            if ((bitField0_ & 2) != 0) {
                size += CodedOutputStream.computeStringSize(2, getFinishShowMode());
            }
            if ((bitField0_ & 4) != 0) {
                size += CodedOutputStream.computeStringSize(3, getAlertMode());
            }
            if ((bitField0_ & 8) != 0) {
                // For example, sortMode 3 alone adds 1 tag byte and 1 varint byte, making 2.
                size += CodedOutputStream.computeInt32Size(4, sortMode_);
            }
            size += unknownFields.getSerializedSize();
            memoizedSerializedSize = size;
            return size;
        }

        /**
         * Each `parseFrom` overload hands `DEFAULT_INSTANCE` to the runtime as the prototype.
         * Malformed input raises `InvalidProtocolBufferException`.
         */
        public static AppConfig parseFrom(ByteBuffer data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static AppConfig parseFrom(ByteBuffer data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static AppConfig parseFrom(ByteString data) throws InvalidProtocolBufferException {
            return (AppConfig) GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data);
        }

        public static AppConfig parseFrom(ByteString data,
                                          ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static AppConfig parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static AppConfig parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static AppConfig parseFrom(InputStream input) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static AppConfig parseFrom(InputStream input,
                                          ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input, extensionRegistry);
        }

        /**
         * Reads a varint length prefix first and then parses only that many bytes, so several
         * messages can share one stream.
         */
        public static AppConfig parseDelimitedFrom(InputStream input)
                throws IOException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input);
        }

        public static AppConfig parseDelimitedFrom(
                InputStream input, ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return parseDelimitedFrom(
                    DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static AppConfig parseFrom(CodedInputStream input) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static AppConfig parseFrom(CodedInputStream input,
                                          ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input, extensionRegistry);
        }

        /**
         * The builder starts with every field unset.
         */
        public static AppConfig.Builder newBuilder() {
            return (AppConfig.Builder) DEFAULT_INSTANCE.createBuilder();
        }

        public static AppConfig.Builder newBuilder(AppConfig prototype) {
            // The builder starts with a copy of the prototype's values and presence bits.
            return (AppConfig.Builder) DEFAULT_INSTANCE.createBuilder(prototype);
        }

        /**
         * Entry point through which the protobuf-lite runtime asks for instances, builders, the
         * parser, merging and parsing.
         */
        @Override
        protected final Object dynamicMethod(
                MethodToInvoke method,
                Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE: {
                    return new AppConfig();
                }
                case NEW_BUILDER: {
                    return new AppConfig.Builder();
                }
                case IS_INITIALIZED: {
                    return DEFAULT_INSTANCE;
                }
                case MAKE_IMMUTABLE: {
                    return null;
                }
                // Each field is passed to the visitor together with both presence flags. The merge
                // visitor takes the other message's value when the other message has that field
                // set.
                case VISIT: {
                    Visitor visitor = (Visitor) arg0;
                    AppConfig other = (AppConfig) arg1;
                    enableFloatMode_ = visitor.visitString(
                            hasEnableFloatMode(), enableFloatMode_,
                            other.hasEnableFloatMode(), other.enableFloatMode_);
                    finishShowMode_ = visitor.visitString(
                            hasFinishShowMode(), finishShowMode_,
                            other.hasFinishShowMode(), other.finishShowMode_);
                    alertMode_ = visitor.visitString(
                            hasAlertMode(), alertMode_,
                            other.hasAlertMode(), other.alertMode_);
                    sortMode_ = visitor.visitInt(
                            hasSortMode(), sortMode_,
                            other.hasSortMode(), other.sortMode_);
                    if (visitor == GeneratedMessageLite.MergeFromVisitor
                            .INSTANCE) {
                        // Only merging ORs in the other message's bits, so any field present in
                        // either message stays present after the merge.
                        bitField0_ |= other.bitField0_;
                    }
                    return this;
                }
                case MERGE_FROM_STREAM: {
                    CodedInputStream input = (CodedInputStream) arg0;
                    ExtensionRegistryLite extensionRegistry =
                            (ExtensionRegistryLite) arg1;
                    // A null registry throws before any input is read.
                    if (extensionRegistry == null) {
                        throw new NullPointerException();
                    }
                    try {
                        boolean done = false;
                        while (!done) {
                            // A tag of 0 means the input has ended, which finishes the loop.
                            int tag = input.readTag();
                            switch (tag) {
                                case 0:
                                    done = true;
                                    break;
                                // Tag 10 is field 1 with wire type 2, a length-delimited string;
                                // tags 18 and 26 are fields 2 and 3 in the same form.
                                case 10: {
                                    String s = input.readString();
                                    bitField0_ |= 1;
                                    enableFloatMode_ = s;
                                    break;
                                }
                                case 18: {
                                    String s = input.readString();
                                    bitField0_ |= 2;
                                    finishShowMode_ = s;
                                    break;
                                }
                                case 26: {
                                    String s = input.readString();
                                    bitField0_ |= 4;
                                    alertMode_ = s;
                                    break;
                                }
                                // Tag 32 is field 4 with wire type 0, a varint. If the field
                                // appears more than once, the last value read is kept, as with the
                                // string fields.
                                case 32: {
                                    bitField0_ |= 8;
                                    sortMode_ = input.readInt32();
                                    break;
                                }
                                default: {
                                    // A tag this switch does not handle is kept in
                                    // `unknownFields`. A false result ends the loop, for instance
                                    // when an end-group tag is met.
                                    if (!parseUnknownField(tag, input)) {
                                        done = true;
                                    }
                                    break;
                                }
                            }
                        }
                    } catch (InvalidProtocolBufferException e) {
                        // The exception is wrapped in a `RuntimeException` because this method
                        // declares no checked exceptions. The partly filled message is attached to
                        // the wrapped exception first.
                        throw new RuntimeException(e.setUnfinishedMessage(this));
                    } catch (IOException e) {
                        // Plain I/O failures are turned into the protobuf exception type so
                        // callers see a single kind of error.
                        throw new RuntimeException(
                                new InvalidProtocolBufferException(e.getMessage())
                                        .setUnfinishedMessage(this));
                    }
                    // falls through: merging returns the default instance
                }
                case GET_DEFAULT_INSTANCE: {
                    return DEFAULT_INSTANCE;
                }
                case GET_PARSER: {
                    // The field is read into a local so the unlocked path reads the volatile only
                    // once; the second read inside the lock stops two threads from each building a
                    // parser.
                    Parser<AppConfig> parser = PARSER;
                    if (parser == null) {
                        synchronized (AppConfig.class) {
                            parser = PARSER;
                            if (parser == null) {
                                parser =
                                        new DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                                PARSER = parser;
                            }
                        }
                    }
                    return parser;
                }
                case GET_MEMOIZED_IS_INITIALIZED: {
                    // The message has no required fields, so it always reports itself as
                    // initialized.
                    return (byte) 1;
                }
                case SET_MEMOIZED_IS_INITIALIZED: {
                    return null;
                }
            }
            // Reached for any `MethodToInvoke` value that none of the cases above returns for.
            throw new UnsupportedOperationException();
        }

        public static AppConfig getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public static Parser<AppConfig> parser() {
            // Gives the same lazily created parser that `GET_PARSER` stores in `PARSER`.
            return DEFAULT_INSTANCE.getParserForType();
        }

        /**
         * Wraps a message in the runtime's `instance` field. The getters read that instance
         * directly, and each setter calls `copyOnWrite` first, then returns `this` so calls can be
         * chained.
         */
        public static final class Builder extends GeneratedMessageLite.Builder<AppConfig, AppConfig.Builder>
                implements AppConfigOrBuilder {

            private Builder() {
                // A new builder starts from the empty default instance.
                super(DEFAULT_INSTANCE);
            }

            @Override
            public boolean hasEnableFloatMode() {
                // The getters do not copy; they report the instance's current state.
                return instance.hasEnableFloatMode();
            }

            @Override
            public String getEnableFloatMode() {
                return instance.getEnableFloatMode();
            }

            @Override
            public ByteString getEnableFloatModeBytes() {
                return instance.getEnableFloatModeBytes();
            }

            public AppConfig.Builder setEnableFloatMode(String enableFloatMode) {
                // Copying before the change keeps any message already built from this builder from
                // being altered.
                copyOnWrite();
                instance.setEnableFloatMode(enableFloatMode);
                return this;
            }

            public AppConfig.Builder clearEnableFloatMode() {
                copyOnWrite();
                // The presence bit is cleared too, so a later `build()` leaves this field out of
                // the serialized output.
                instance.clearEnableFloatMode();
                return this;
            }

            public AppConfig.Builder setEnableFloatModeBytes(ByteString enableFloatMode) {
                copyOnWrite();
                // A null argument throws from the message's private setter, after the copy has
                // already been made.
                instance.setEnableFloatModeBytes(enableFloatMode);
                return this;
            }

            @Override
            public boolean hasFinishShowMode() {
                return instance.hasFinishShowMode();
            }

            @Override
            public String getFinishShowMode() {
                return instance.getFinishShowMode();
            }

            @Override
            public ByteString getFinishShowModeBytes() {
                return instance.getFinishShowModeBytes();
            }

            public AppConfig.Builder setFinishShowMode(String finishShowMode) {
                copyOnWrite();
                instance.setFinishShowMode(finishShowMode);
                return this;
            }

            public AppConfig.Builder clearFinishShowMode() {
                copyOnWrite();
                instance.clearFinishShowMode();
                return this;
            }

            public AppConfig.Builder setFinishShowModeBytes(ByteString finishShowMode) {
                copyOnWrite();
                instance.setFinishShowModeBytes(finishShowMode);
                return this;
            }

            @Override
            public boolean hasAlertMode() {
                return instance.hasAlertMode();
            }

            @Override
            public String getAlertMode() {
                return instance.getAlertMode();
            }

            @Override
            public ByteString getAlertModeBytes() {
                return instance.getAlertModeBytes();
            }

            public AppConfig.Builder setAlertMode(String alertMode) {
                copyOnWrite();
                instance.setAlertMode(alertMode);
                return this;
            }

            public AppConfig.Builder clearAlertMode() {
                copyOnWrite();
                instance.clearAlertMode();
                return this;
            }

            public AppConfig.Builder setAlertModeBytes(ByteString alertMode) {
                copyOnWrite();
                instance.setAlertModeBytes(alertMode);
                return this;
            }

            @Override
            public boolean hasSortMode() {
                return instance.hasSortMode();
            }

            @Override
            public int getSortMode() {
                return instance.getSortMode();
            }

            public AppConfig.Builder setSortMode(int sortMode) {
                // Any int is accepted, including zero and negatives, and in each case the presence
                // bit is set.
                copyOnWrite();
                instance.setSortMode(sortMode);
                return this;
            }

            public AppConfig.Builder clearSortMode() {
                copyOnWrite();
                // Resets the value to 0 and clears bit 8.
                instance.clearSortMode();
                return this;
            }
        }
    }
}
