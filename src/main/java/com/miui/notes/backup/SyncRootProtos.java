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
 * Holder class that is never instantiated; it only groups the message type, its read interface and
 * its builder.
 */
public final class SyncRootProtos {

    private SyncRootProtos() {
    }

    /**
     * Registers nothing: the body is empty, so passing any registry, even null, has no effect.
     */
    public static void registerAllExtensions(ExtensionRegistryLite extensionRegistryLite) {
    }

    /**
     * Read-only view shared by SyncRoot and its Builder, so code can query either one the same
     * way. Each get method pairs with a has method that reports whether that field was set.
     */
    public interface SyncRootOrBuilder extends MessageLiteOrBuilder {
        AppConfigProtos.AppConfig getConfig();

        NoteProtos.Notes getNote();

        TodoProtos.Todos getTodo();

        TodoAppConfigProtos.AppConfig getTodoconfig();

        boolean hasConfig();

        boolean hasNote();

        boolean hasTodo();

        boolean hasTodoconfig();

        NoteProtos.Notes getModernNote();

        boolean hasModernNote();
    }

    /**
     * Immutable once built. All state lives in the five message fields and bitField0_. The
     * unknownFields inherited from the library keep any fields this class does not know, so they
     * are written back out unchanged.
     */
    public static final class SyncRoot extends GeneratedMessageLite<SyncRoot, SyncRoot.Builder> implements SyncRootOrBuilder {
        /**
         * Field 10 has no constant; it appears as a literal 10 in writeTo and getSerializedSize
         * and as tag 82 in the parse loop.
         */
        public static final int CONFIG_FIELD_NUMBER = 7;
        /**
         * Shared empty message: the parse overloads and newBuilder start from it, and the getters
         * of other code can compare against it by reference.
         */
        private static final SyncRoot DEFAULT_INSTANCE = new SyncRoot();
        public static final int NOTE_FIELD_NUMBER = 6;
        /**
         * Created lazily in dynamicMethod under a lock on SyncRoot.class. It is volatile so that a
         * thread seeing a non-null value also sees the fully built parser.
         */
        private static volatile Parser<SyncRoot> PARSER = null;
        public static final int TODOCONFIG_FIELD_NUMBER = 9;
        public static final int TODO_FIELD_NUMBER = 8;
        private int bitField0_;
        /**
         * Sub-message fields stay null until set; the getters substitute each type's default
         * instance, so they never return null.
         */
        private AppConfigProtos.AppConfig config_;
        private NoteProtos.Notes note_;
        private TodoProtos.Todos todo_;
        private TodoAppConfigProtos.AppConfig todoconfig_;
        private NoteProtos.Notes modernNote_;

        private SyncRoot() {
        }

        /**
         * Replaces any note already held. getClass() only throws NullPointerException on a null
         * argument, before the field or bit is touched.
         */
        private void setNote(NoteProtos.Notes notes) {
            notes.getClass();
            this.note_ = notes;
            this.bitField0_ |= 1;
        }

        /**
         * Builds the sub-message at once, so later changes to the passed builder do not reach this
         * field. A null builder fails at build() before the bit is set.
         */
        private void setNote(NoteProtos.Notes.Builder builder) {
            this.note_ = builder.build();
            this.bitField0_ |= 1;
        }

        /**
         * Merges instead of replacing. When a real note is already held, the incoming message is
         * merged onto a builder copy of it, so singular fields set in the incoming message win and
         * repeated fields are appended. When the held value is null or the shared default
         * instance, the incoming message is stored as is. buildPartial skips the required-field
         * check.
         */
        private void mergeNote(NoteProtos.Notes notes) {
            notes.getClass();
            NoteProtos.Notes notes2 = this.note_;
            // The comparison is by reference, so a separately built empty Notes still takes the
            // merge branch; the merged result is equal either way.
            if (notes2 != null && notes2 != NoteProtos.Notes.getDefaultInstance()) {
                this.note_ = NoteProtos.Notes.newBuilder(this.note_).mergeFrom(notes).buildPartial();
            } else {
                this.note_ = notes;
            }
            this.bitField0_ |= 1;
        }

        /**
         * The mask -2 is every bit but 1, so only the note bit is dropped; -3, -5 and -9 below do
         * the same for bits 2, 4 and 8.
         */
        private void clearNote() {
            this.note_ = null;
            this.bitField0_ &= -2;
        }

        /**
         * Same contract as setNote, for field 7 and bit 2.
         */
        private void setConfig(AppConfigProtos.AppConfig appConfig) {
            appConfig.getClass();
            this.config_ = appConfig;
            this.bitField0_ |= 2;
        }

        private void setConfig(AppConfigProtos.AppConfig.Builder builder) {
            this.config_ = builder.build();
            this.bitField0_ |= 2;
        }

        /**
         * Same merge rule as mergeNote: a held non-default config absorbs the argument, otherwise
         * the argument is stored.
         */
        private void mergeConfig(AppConfigProtos.AppConfig appConfig) {
            appConfig.getClass();
            AppConfigProtos.AppConfig appConfig2 = this.config_;
            if (appConfig2 != null && appConfig2 != AppConfigProtos.AppConfig.getDefaultInstance()) {
                this.config_ = AppConfigProtos.AppConfig.newBuilder(this.config_).mergeFrom(appConfig).buildPartial();
            } else {
                this.config_ = appConfig;
            }
            this.bitField0_ |= 2;
        }

        private void clearConfig() {
            this.config_ = null;
            this.bitField0_ &= -3;
        }

        /**
         * Same contract as setNote, for field 8 and bit 4.
         */
        private void setTodo(TodoProtos.Todos todos) {
            todos.getClass();
            this.todo_ = todos;
            this.bitField0_ |= 4;
        }

        private void setTodo(TodoProtos.Todos.Builder builder) {
            this.todo_ = builder.build();
            this.bitField0_ |= 4;
        }

        private void mergeTodo(TodoProtos.Todos todos) {
            todos.getClass();
            TodoProtos.Todos todos2 = this.todo_;
            if (todos2 != null && todos2 != TodoProtos.Todos.getDefaultInstance()) {
                this.todo_ = TodoProtos.Todos.newBuilder(this.todo_).mergeFrom(todos).buildPartial();
            } else {
                this.todo_ = todos;
            }
            this.bitField0_ |= 4;
        }

        private void clearTodo() {
            this.todo_ = null;
            this.bitField0_ &= -5;
        }

        /**
         * Same contract as setNote, for field 9 and bit 8.
         */
        private void setTodoconfig(TodoAppConfigProtos.AppConfig appConfig) {
            appConfig.getClass();
            this.todoconfig_ = appConfig;
            this.bitField0_ |= 8;
        }

        private void setTodoconfig(TodoAppConfigProtos.AppConfig.Builder builder) {
            this.todoconfig_ = builder.build();
            this.bitField0_ |= 8;
        }

        private void mergeTodoconfig(TodoAppConfigProtos.AppConfig appConfig) {
            appConfig.getClass();
            TodoAppConfigProtos.AppConfig appConfig2 = this.todoconfig_;
            if (appConfig2 != null && appConfig2 != TodoAppConfigProtos.AppConfig.getDefaultInstance()) {
                this.todoconfig_ = TodoAppConfigProtos.AppConfig.newBuilder(this.todoconfig_).mergeFrom(appConfig).buildPartial();
            } else {
                this.todoconfig_ = appConfig;
            }
            this.bitField0_ |= 8;
        }

        private void clearTodoconfig() {
            this.todoconfig_ = null;
            this.bitField0_ &= -9;
        }

        /**
         * Presence comes from bit 1, so this is false after clearNote and true after setting even
         * an empty Notes.
         */
        public boolean hasNote() {
            return (this.bitField0_ & 1) != 0;
        }

        /**
         * Falls back to the default instance when unset, so callers can read without a has check.
         * This getter alone cannot tell an unset field from an empty one.
         */
        public NoteProtos.Notes getNote() {
            NoteProtos.Notes notes = this.note_;
            return notes == null ? NoteProtos.Notes.getDefaultInstance() : notes;
        }

        public boolean hasConfig() {
            return (this.bitField0_ & 2) != 0;
        }

        public AppConfigProtos.AppConfig getConfig() {
            AppConfigProtos.AppConfig appConfig = this.config_;
            return appConfig == null ? AppConfigProtos.AppConfig.getDefaultInstance() : appConfig;
        }

        public boolean hasTodo() {
            return (this.bitField0_ & 4) != 0;
        }

        public TodoProtos.Todos getTodo() {
            TodoProtos.Todos todos = this.todo_;
            return todos == null ? TodoProtos.Todos.getDefaultInstance() : todos;
        }

        public boolean hasTodoconfig() {
            return (this.bitField0_ & 8) != 0;
        }

        public TodoAppConfigProtos.AppConfig getTodoconfig() {
            TodoAppConfigProtos.AppConfig appConfig = this.todoconfig_;
            return appConfig == null ? TodoAppConfigProtos.AppConfig.getDefaultInstance() : appConfig;
        }

        /**
         * Field 10: the notes of the Room database, beside the provider's notes in field 6.
         */
        public boolean hasModernNote() {
            return (this.bitField0_ & 16) != 0;
        }

        /**
         * Like getNote, returns the shared empty Notes when field 10 was never set.
         */
        public NoteProtos.Notes getModernNote() {
            NoteProtos.Notes notes = this.modernNote_;
            return notes == null ? NoteProtos.Notes.getDefaultInstance() : notes;
        }

        /**
         * Sets field 10 and bit 16, with the same null check as setNote; only a finished message
         * is accepted.
         */
        private void setModernNote(NoteProtos.Notes notes) {
            notes.getClass();
            this.modernNote_ = notes;
            this.bitField0_ |= 16;
        }

        /**
         * Writes the set fields in ascending field-number order, 6 to 10, each as a
         * length-delimited message. It then re-emits the unknown fields collected during parsing,
         * so data from fields this class does not know survives a read-write round trip.
         */
        public void writeTo(CodedOutputStream codedOutputStream) throws IOException {
            if ((this.bitField0_ & 1) != 0) {
                codedOutputStream.writeMessage(6, getNote());
            }
            if ((this.bitField0_ & 2) != 0) {
                codedOutputStream.writeMessage(7, getConfig());
            }
            if ((this.bitField0_ & 4) != 0) {
                codedOutputStream.writeMessage(8, getTodo());
            }
            if ((this.bitField0_ & 8) != 0) {
                codedOutputStream.writeMessage(9, getTodoconfig());
            }
            if ((this.bitField0_ & 16) != 0) {
                codedOutputStream.writeMessage(10, getModernNote());
            }
            this.unknownFields.writeTo(codedOutputStream);
        }

        /**
         * Caches the result in memoizedSerializedSize, where -1 means not yet computed; a later
         * call returns the cached value without walking the fields.
         */
        public int getSerializedSize() {
            int i = this.memoizedSerializedSize;
            if (i != -1) {
                return i;
            }
            int i2 = 0;
            if ((this.bitField0_ & 1) != 0) {
                // computeMessageSize counts the tag, the length prefix and the body. With field
                // numbers below 16 the tag takes one byte, so a 20-byte note body gives 1 + 1 + 20
                // = 22.
                i2 = 0 + CodedOutputStream.computeMessageSize(6, getNote());
            }
            if ((this.bitField0_ & 2) != 0) {
                i2 += CodedOutputStream.computeMessageSize(7, getConfig());
            }
            if ((this.bitField0_ & 4) != 0) {
                i2 += CodedOutputStream.computeMessageSize(8, getTodo());
            }
            if ((this.bitField0_ & 8) != 0) {
                i2 += CodedOutputStream.computeMessageSize(9, getTodoconfig());
            }
            if ((this.bitField0_ & 16) != 0) {
                i2 += CodedOutputStream.computeMessageSize(10, getModernNote());
            }
            // Unknown fields are counted too, matching what writeTo emits.
            int serializedSize = i2 + this.unknownFields.getSerializedSize();
            this.memoizedSerializedSize = serializedSize;
            return serializedSize;
        }

        /**
         * Each parseFrom overload hands DEFAULT_INSTANCE to the library, which creates a fresh
         * message through dynamicMethod and fills it in the MERGE_FROM_STREAM loop. Malformed
         * input surfaces as InvalidProtocolBufferException.
         */
        public static SyncRoot parseFrom(ByteBuffer byteBuffer) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteBuffer);
        }

        public static SyncRoot parseFrom(ByteBuffer byteBuffer, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteBuffer, extensionRegistryLite);
        }

        public static SyncRoot parseFrom(ByteString byteString) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteString);
        }

        public static SyncRoot parseFrom(ByteString byteString, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteString, extensionRegistryLite);
        }

        public static SyncRoot parseFrom(byte[] bArr) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, bArr);
        }

        public static SyncRoot parseFrom(byte[] bArr, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, bArr, extensionRegistryLite);
        }

        public static SyncRoot parseFrom(InputStream inputStream) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, inputStream);
        }

        public static SyncRoot parseFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistryLite) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, inputStream, extensionRegistryLite);
        }

        /**
         * Reads a varint length prefix and then exactly that many bytes, so several messages can
         * be read one after another from one stream.
         */
        public static SyncRoot parseDelimitedFrom(InputStream inputStream) throws IOException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, inputStream);
        }

        public static SyncRoot parseDelimitedFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistryLite) throws IOException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, inputStream, extensionRegistryLite);
        }

        public static SyncRoot parseFrom(CodedInputStream codedInputStream) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, codedInputStream);
        }

        public static SyncRoot parseFrom(CodedInputStream codedInputStream, ExtensionRegistryLite extensionRegistryLite) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, codedInputStream, extensionRegistryLite);
        }

        /**
         * Starts from an empty message. The overload below starts from a copy of the given
         * message, so it can be edited without changing the original.
         */
        public static Builder newBuilder() {
            return (Builder) DEFAULT_INSTANCE.createBuilder();
        }

        public static Builder newBuilder(SyncRoot syncRoot) {
            return (Builder) DEFAULT_INSTANCE.createBuilder(syncRoot);
        }

        /**
         * Single entry point the library uses for per-type operations. Most cases return a value
         * directly; MERGE_FROM_STREAM and GET_DEFAULT_INSTANCE break out and return
         * DEFAULT_INSTANCE at the end.
         */
        @Override
        protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke methodToInvoke, Object obj, Object obj2) {
            switch (methodToInvoke) {
                case NEW_MUTABLE_INSTANCE:
                    return new SyncRoot();
                case NEW_BUILDER:
                    return new Builder();
                case IS_INITIALIZED:
                    return DEFAULT_INSTANCE;
                // Nothing to freeze: the fields hold built sub-messages and an int.
                case MAKE_IMMUTABLE:
                    return null;
                // Walks all five fields with the given visitor, passing this message's value and
                // the other message's value. Only for the merge visitor are the other message's
                // presence bits OR-ed in, so after a merge a field counts as set if it was set on
                // either side.
                case VISIT:
                    GeneratedMessageLite.Visitor visitor = (GeneratedMessageLite.Visitor) obj;
                    SyncRoot syncRoot = (SyncRoot) obj2;
                    this.note_ = visitor.visitMessage(this.note_, syncRoot.note_);
                    this.config_ = visitor.visitMessage(this.config_, syncRoot.config_);
                    this.todo_ = visitor.visitMessage(this.todo_, syncRoot.todo_);
                    this.todoconfig_ = visitor.visitMessage(this.todoconfig_, syncRoot.todoconfig_);
                    this.modernNote_ = visitor.visitMessage(this.modernNote_, syncRoot.modernNote_);
                    if (visitor == GeneratedMessageLite.MergeFromVisitor.INSTANCE) {
                        this.bitField0_ |= syncRoot.bitField0_;
                    }
                    return this;
                case MERGE_FROM_STREAM:
                    CodedInputStream codedInputStream = (CodedInputStream) obj;
                    ExtensionRegistryLite extensionRegistryLite = (ExtensionRegistryLite) obj2;
                    // Fails early with NullPointerException when no registry is given.
                    extensionRegistryLite.getClass();
                    boolean z = false;
                    // Reads one tag per pass until the end of input (tag 0), or until
                    // parseUnknownField returns false.
                    while (!z) {
                        try {
                            int readTag = codedInputStream.readTag();
                            if (readTag == 0) {
                                z = true;
                            } else if (readTag == 50) {
                                NoteProtos.Notes.Builder builder = null;
                                // If field 6 is already set, from an earlier occurrence in this
                                // stream or from before the merge, the new occurrence is merged
                                // into the old one instead of replacing it.
                                if ((this.bitField0_ & 1) != 0) {
                                    builder = this.note_.toBuilder();
                                }
                                // readMessage reads the length prefix and then parses exactly that
                                // many bytes with the nested type's parser.
                                this.note_ = codedInputStream.readMessage(NoteProtos.Notes.parser(), extensionRegistryLite);
                                if (builder != null) {
                                    builder.mergeFrom(this.note_);
                                    this.note_ = builder.buildPartial();
                                }
                                this.bitField0_ |= 1;
                            } else if (readTag == 58) {
                                AppConfigProtos.AppConfig.Builder builder2 = null;
                                if ((this.bitField0_ & 2) != 0) {
                                    builder2 = this.config_.toBuilder();
                                }
                                this.config_ = codedInputStream.readMessage(AppConfigProtos.AppConfig.parser(), extensionRegistryLite);
                                if (builder2 != null) {
                                    builder2.mergeFrom(this.config_);
                                    this.config_ = builder2.buildPartial();
                                }
                                this.bitField0_ |= 2;
                            } else if (readTag == 66) {
                                TodoProtos.Todos.Builder builder3 = null;
                                if ((this.bitField0_ & 4) != 0) {
                                    builder3 = this.todo_.toBuilder();
                                }
                                this.todo_ = codedInputStream.readMessage(TodoProtos.Todos.parser(), extensionRegistryLite);
                                if (builder3 != null) {
                                    builder3.mergeFrom(this.todo_);
                                    this.todo_ = builder3.buildPartial();
                                }
                                this.bitField0_ |= 4;
                            } else if (readTag == 74) {
                                TodoAppConfigProtos.AppConfig.Builder builder4 = null;
                                if ((this.bitField0_ & 8) != 0) {
                                    builder4 = this.todoconfig_.toBuilder();
                                }
                                this.todoconfig_ = codedInputStream.readMessage(TodoAppConfigProtos.AppConfig.parser(), extensionRegistryLite);
                                if (builder4 != null) {
                                    builder4.mergeFrom(this.todoconfig_);
                                    this.todoconfig_ = builder4.buildPartial();
                                }
                                this.bitField0_ |= 8;
                            } else if (readTag == 82) {
                                NoteProtos.Notes.Builder builder5 = null;
                                if ((this.bitField0_ & 16) != 0) {
                                    builder5 = this.modernNote_.toBuilder();
                                }
                                this.modernNote_ = codedInputStream.readMessage(NoteProtos.Notes.parser(), extensionRegistryLite);
                                if (builder5 != null) {
                                    builder5.mergeFrom(this.modernNote_);
                                    this.modernNote_ = builder5.buildPartial();
                                }
                                this.bitField0_ |= 16;
                            } else if (!parseUnknownField(readTag, codedInputStream)) {
                                z = true;
                            }
                        } catch (InvalidProtocolBufferException e) {
                            // The exception carries this partly filled message. It is wrapped in
                            // RuntimeException because dynamicMethod declares no checked
                            // exceptions.
                            throw new RuntimeException(e.setUnfinishedMessage(this));
                        } catch (IOException e2) {
                            // Plain I/O failures are converted to InvalidProtocolBufferException
                            // with the same message, so they take the same path as malformed data.
                            throw new RuntimeException(new InvalidProtocolBufferException(e2.getMessage()).setUnfinishedMessage(this));
                        } catch (Throwable th) {
                            throw th;
                        }
                    }
                    break;
                case GET_DEFAULT_INSTANCE:
                    break;
                // Double-checked locking: the unlocked read skips the monitor once the parser
                // exists, and the second read inside the lock keeps two threads from both creating
                // one.
                case GET_PARSER:
                    Parser<SyncRoot> parser = PARSER;
                    if (parser == null) {
                        synchronized (SyncRoot.class) {
                            parser = PARSER;
                            if (parser == null) {
                                // The parser creates messages from DEFAULT_INSTANCE, the same path
                                // the static parseFrom overloads take.
                                parser = new GeneratedMessageLite.DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                                PARSER = parser;
                            }
                        }
                    }
                    return parser;
                case GET_MEMOIZED_IS_INITIALIZED:
                    // A memoized value of 1 marks the message as initialized;
                    // SET_MEMOIZED_IS_INITIALIZED ignores the value passed in.
                    return (byte) 1;
                case SET_MEMOIZED_IS_INITIALIZED:
                    return null;
                default:
                    // Any operation not listed above is rejected.
                    throw new UnsupportedOperationException();
            }
            return DEFAULT_INSTANCE;
        }

        public static SyncRoot getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public static Parser<SyncRoot> parser() {
            // Returns the shared parser that GET_PARSER creates on first use.
            return DEFAULT_INSTANCE.getParserForType();
        }

        /**
         * Mutable wrapper around a SyncRoot held in instance. Every mutator calls copyOnWrite
         * first, so a message already returned by build() is not changed afterwards. It then calls
         * the matching private method on SyncRoot and returns this for chaining.
         */
        public static final class Builder extends GeneratedMessageLite.Builder<SyncRoot, Builder> implements SyncRootOrBuilder {
            /**
             * Begins with DEFAULT_INSTANCE; the first copyOnWrite replaces it with a private copy,
             * so the shared default is not written.
             */
            private Builder() {
                super(SyncRoot.DEFAULT_INSTANCE);
            }

            /**
             * Read methods go straight to the held instance and do not copy.
             */
            public boolean hasNote() {
                return ((SyncRoot) this.instance).hasNote();
            }

            public NoteProtos.Notes getNote() {
                return ((SyncRoot) this.instance).getNote();
            }

            public Builder setNote(NoteProtos.Notes notes) {
                copyOnWrite();
                ((SyncRoot) this.instance).setNote(notes);
                return this;
            }

            public Builder setNote(NoteProtos.Notes.Builder builder) {
                copyOnWrite();
                ((SyncRoot) this.instance).setNote(builder);
                return this;
            }

            /**
             * Follows mergeNote's rules: the argument is merged into an existing non-default note,
             * otherwise it is stored.
             */
            public Builder mergeNote(NoteProtos.Notes notes) {
                copyOnWrite();
                ((SyncRoot) this.instance).mergeNote(notes);
                return this;
            }

            /**
             * Clears both the value and bit 1, so hasNote turns false and writeTo skips field 6.
             */
            public Builder clearNote() {
                copyOnWrite();
                ((SyncRoot) this.instance).clearNote();
                return this;
            }

            public boolean hasConfig() {
                return ((SyncRoot) this.instance).hasConfig();
            }

            public AppConfigProtos.AppConfig getConfig() {
                return ((SyncRoot) this.instance).getConfig();
            }

            public Builder setConfig(AppConfigProtos.AppConfig appConfig) {
                copyOnWrite();
                ((SyncRoot) this.instance).setConfig(appConfig);
                return this;
            }

            public Builder setConfig(AppConfigProtos.AppConfig.Builder builder) {
                copyOnWrite();
                ((SyncRoot) this.instance).setConfig(builder);
                return this;
            }

            /**
             * Follows mergeConfig's rules; a null argument throws before the held config changes.
             */
            public Builder mergeConfig(AppConfigProtos.AppConfig appConfig) {
                copyOnWrite();
                ((SyncRoot) this.instance).mergeConfig(appConfig);
                return this;
            }

            /**
             * Drops field 7 and bit 2, so getConfig falls back to the default instance.
             */
            public Builder clearConfig() {
                copyOnWrite();
                ((SyncRoot) this.instance).clearConfig();
                return this;
            }

            public boolean hasTodo() {
                return ((SyncRoot) this.instance).hasTodo();
            }

            public TodoProtos.Todos getTodo() {
                return ((SyncRoot) this.instance).getTodo();
            }

            public Builder setTodo(TodoProtos.Todos todos) {
                copyOnWrite();
                ((SyncRoot) this.instance).setTodo(todos);
                return this;
            }

            public Builder setTodo(TodoProtos.Todos.Builder builder) {
                copyOnWrite();
                ((SyncRoot) this.instance).setTodo(builder);
                return this;
            }

            /**
             * Follows mergeTodo's rules for field 8.
             */
            public Builder mergeTodo(TodoProtos.Todos todos) {
                copyOnWrite();
                ((SyncRoot) this.instance).mergeTodo(todos);
                return this;
            }

            public Builder clearTodo() {
                copyOnWrite();
                ((SyncRoot) this.instance).clearTodo();
                return this;
            }

            public boolean hasTodoconfig() {
                return ((SyncRoot) this.instance).hasTodoconfig();
            }

            public TodoAppConfigProtos.AppConfig getTodoconfig() {
                return ((SyncRoot) this.instance).getTodoconfig();
            }

            public Builder setTodoconfig(TodoAppConfigProtos.AppConfig appConfig) {
                copyOnWrite();
                ((SyncRoot) this.instance).setTodoconfig(appConfig);
                return this;
            }

            public Builder setTodoconfig(TodoAppConfigProtos.AppConfig.Builder builder) {
                copyOnWrite();
                ((SyncRoot) this.instance).setTodoconfig(builder);
                return this;
            }

            public Builder mergeTodoconfig(TodoAppConfigProtos.AppConfig appConfig) {
                copyOnWrite();
                ((SyncRoot) this.instance).mergeTodoconfig(appConfig);
                return this;
            }

            /**
             * Drops field 9 and bit 8, so hasTodoconfig turns false.
             */
            public Builder clearTodoconfig() {
                copyOnWrite();
                ((SyncRoot) this.instance).clearTodoconfig();
                return this;
            }

            public boolean hasModernNote() {
                return ((SyncRoot) this.instance).hasModernNote();
            }

            public NoteProtos.Notes getModernNote() {
                return ((SyncRoot) this.instance).getModernNote();
            }

            /**
             * Sets field 10 and bit 16 on the builder's own copy; a null argument throws before
             * any change.
             */
            public Builder setModernNote(NoteProtos.Notes notes) {
                copyOnWrite();
                ((SyncRoot) this.instance).setModernNote(notes);
                return this;
            }
        }
    }
}
