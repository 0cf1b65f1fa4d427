/*
 * Defines the backup's protocol-buffer messages on protobuf-lite: a Task with three repeated lists
 * (field 1 private notes, field 2 attachment files, field 3 modern private notes), a SecretNote
 * wrapping one optional Notes message, and a SecretFileInfo with a name and bytes. Each message is
 * immutable once built; changes go through its Builder, which copies the instance before its first
 * write and calls the message's private setters. Reading runs through parseFrom, the message's
 * parser and the MERGE_FROM_STREAM case of dynamicMethod, which fills a fresh instance tag by tag.
 * Writing runs writeTo, whose output getSerializedSize must measure exactly.
 */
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
import java.util.Collections;
import java.util.List;

/**
 * The private-notes backup that MiMover and the Room backup write: a Task holds the private notes
 * (each SecretNote one Notes message), their attachment files, and the Room database's private notes.
 */
public final class SecretSyncRootProtos {
    /**
     * No instances: the class only groups the message types.
     */
    private SecretSyncRootProtos() {
    }


    /**
     * The whole private backup.
     */
    public static final class Task extends GeneratedMessageLite<Task, Task.Builder> implements TaskOrBuilder {
        /**
         * The shared empty Task: newBuilder, the Builder constructor and the parser all start from
         * it, so it must stay unchanged.
         */
        private static final Task DEFAULT_INSTANCE = new Task();
        /**
         * Made on the first GET_PARSER request; volatile so the double-checked lock in
         * dynamicMethod hands every thread a fully built parser.
         */
        private static volatile Parser<Task> PARSER = null;
        /**
         * Starts as the shared immutable empty list; ensureSecretNoteIsMutable swaps in a
         * modifiable copy before the first add.
         */
        private Internal.ProtobufList<SecretNote> secretNote_ = emptyProtobufList();
        private Internal.ProtobufList<SecretFileInfo> secretFileInfo_ = emptyProtobufList();
        /**
         * Field 3, the same element type as field 1 but written and read under its own tag.
         */
        private Internal.ProtobufList<SecretNote> modernSecretNote_ = emptyProtobufList();

        /**
         * Private: instances come from NEW_MUTABLE_INSTANCE, the default instance and the parser.
         */
        private Task() {
        }

        public List<SecretNote> getSecretNoteList() {
            // Returns the live list, not a copy; once the Task is built the list is frozen by
            // MAKE_IMMUTABLE, so a built Task cannot be changed through it.
            return this.secretNote_;
        }

        public int getSecretNoteCount() {
            return this.secretNote_.size();
        }

        public SecretNote getSecretNote(int index) {
            // Throws IndexOutOfBoundsException for an index outside 0 to count - 1.
            return this.secretNote_.get(index);
        }

        private void ensureSecretNoteIsMutable() {
            // The empty list, and any list frozen by MAKE_IMMUTABLE, cannot take adds, so it is
            // replaced by a modifiable copy; a list already modifiable is kept as it is.
            if (!this.secretNote_.isModifiable()) {
                this.secretNote_ = GeneratedMessageLite.mutableCopy(this.secretNote_);
            }
        }

        private void addSecretNote(SecretNote value) {
            // getClass throws NullPointerException on a null element before the list is touched,
            // so the list never holds null.
            value.getClass();
            ensureSecretNoteIsMutable();
            this.secretNote_.add(value);
        }

        private void addAllSecretNote(Iterable<? extends SecretNote> values) {
            ensureSecretNoteIsMutable();
            // Appends every element of values in order; an empty iterable only leaves the list
            // modifiable.
            AbstractMessageLite.addAll(values, this.secretNote_);
        }

        private void clearSecretNote() {
            // Clearing swaps in the shared empty list rather than emptying the current one, which
            // may be frozen.
            this.secretNote_ = emptyProtobufList();
        }

        public List<SecretFileInfo> getSecretFileInfoList() {
            return this.secretFileInfo_;
        }

        public int getSecretFileInfoCount() {
            return this.secretFileInfo_.size();
        }

        public SecretFileInfo getSecretFileInfo(int index) {
            return this.secretFileInfo_.get(index);
        }

        private void ensureSecretFileInfoIsMutable() {
            if (!this.secretFileInfo_.isModifiable()) {
                this.secretFileInfo_ = GeneratedMessageLite.mutableCopy(this.secretFileInfo_);
            }
        }

        private void addSecretFileInfo(SecretFileInfo value) {
            // Same null check as for notes: a null file entry fails here before the list changes.
            value.getClass();
            ensureSecretFileInfoIsMutable();
            this.secretFileInfo_.add(value);
        }

        private void addAllSecretFileInfo(Iterable<? extends SecretFileInfo> values) {
            ensureSecretFileInfoIsMutable();
            AbstractMessageLite.addAll(values, this.secretFileInfo_);
        }

        private void clearSecretFileInfo() {
            // Like clearSecretNote, the list is replaced, not emptied in place.
            this.secretFileInfo_ = emptyProtobufList();
        }

        public List<SecretNote> getModernSecretNoteList() {
            return this.modernSecretNote_;
        }

        public int getModernSecretNoteCount() {
            return this.modernSecretNote_.size();
        }

        public SecretNote getModernSecretNote(int index) {
            return this.modernSecretNote_.get(index);
        }

        private void ensureModernSecretNoteIsMutable() {
            if (!this.modernSecretNote_.isModifiable()) {
                this.modernSecretNote_ = GeneratedMessageLite.mutableCopy(this.modernSecretNote_);
            }
        }

        private void addModernSecretNote(SecretNote value) {
            // Null check as for field 1; the element goes only into the field 3 list.
            value.getClass();
            ensureModernSecretNoteIsMutable();
            this.modernSecretNote_.add(value);
        }

        private void addAllModernSecretNote(Iterable<? extends SecretNote> values) {
            ensureModernSecretNoteIsMutable();
            AbstractMessageLite.addAll(values, this.modernSecretNote_);
        }

        private void clearModernSecretNote() {
            this.modernSecretNote_ = emptyProtobufList();
        }

        public void writeTo(CodedOutputStream output) throws IOException {
            // Each element goes out as its own length-delimited record under its field number, so
            // all field 1 entries come before field 2 and field 3 entries; getSerializedSize must
            // count the same records.
            for (int i = 0; i < this.secretNote_.size(); i++) {
                output.writeMessage(1, this.secretNote_.get(i));
            }
            for (int i = 0; i < this.secretFileInfo_.size(); i++) {
                output.writeMessage(2, this.secretFileInfo_.get(i));
            }
            for (int i = 0; i < this.modernSecretNote_.size(); i++) {
                output.writeMessage(3, this.modernSecretNote_.get(i));
            }
            // Fields met during parsing that this schema does not know are written back unchanged,
            // so they survive a read and rewrite.
            this.unknownFields.writeTo(output);
        }

        public int getSerializedSize() {
            // -1 marks a size not yet computed; a built message does not change, so the first
            // result is cached and returned from then on.
            int size = this.memoizedSerializedSize;
            if (size != -1) {
                return size;
            }
            int size2 = 0;
            for (int i = 0; i < this.secretNote_.size(); i++) {
                // computeMessageSize counts the tag, the length prefix and the element's own size,
                // just what writeMessage emits.
                size2 += CodedOutputStream.computeMessageSize(1, this.secretNote_.get(i));
            }
            for (int i = 0; i < this.secretFileInfo_.size(); i++) {
                size2 += CodedOutputStream.computeMessageSize(2, this.secretFileInfo_.get(i));
            }
            for (int i = 0; i < this.modernSecretNote_.size(); i++) {
                size2 += CodedOutputStream.computeMessageSize(3, this.modernSecretNote_.get(i));
            }
            // Unknown fields count too, as writeTo writes them last.
            int serializedSize = size2 + this.unknownFields.getSerializedSize();
            this.memoizedSerializedSize = serializedSize;
            return serializedSize;
        }

        public static Task parseFrom(byte[] data) throws InvalidProtocolBufferException {
            // Throws InvalidProtocolBufferException when the bytes are not a valid Task; an empty
            // array gives a Task with three empty lists.
            return (Task) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static Task parseFrom(InputStream input) throws IOException {
            // Reads until the stream ends, so the stream must hold one Task and nothing after it.
            return (Task) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static Builder newBuilder() {
            // A builder from here starts with all three lists empty.
            return (Builder) DEFAULT_INSTANCE.createBuilder();
        }

        public static Builder newBuilder(Task prototype) {
            // The builder starts with a copy of prototype's fields; changes to it leave prototype
            // as it was.
            return (Builder) DEFAULT_INSTANCE.createBuilder(prototype);
        }

        /**
         * Builder of a Task: each change first calls copyOnWrite so a Task already returned by
         * build is not altered, then forwards to the Task's private method of the same name.
         */
        public static final class Builder extends GeneratedMessageLite.Builder<Task, Builder> implements TaskOrBuilder {
            private Builder() {
                // The working instance is a fresh mutable Task made from the default one.
                super(Task.DEFAULT_INSTANCE);
            }

            public List<SecretNote> getSecretNoteList() {
                // Wrapped unmodifiable so list changes can only go through the add and clear
                // methods, which copy on write.
                return Collections.unmodifiableList(((Task) this.instance).getSecretNoteList());
            }

            public int getSecretNoteCount() {
                return ((Task) this.instance).getSecretNoteCount();
            }

            public SecretNote getSecretNote(int index) {
                return ((Task) this.instance).getSecretNote(index);
            }

            public Builder addSecretNote(SecretNote value) {
                // Without copyOnWrite, an add after build would change the Task already handed
                // out.
                copyOnWrite();
                ((Task) this.instance).addSecretNote(value);
                return this;
            }

            public Builder addSecretNote(SecretNote.Builder builderForValue) {
                // The nested builder is built at this moment; later changes to builderForValue
                // don't reach this Task.
                copyOnWrite();
                ((Task) this.instance).addSecretNote(builderForValue.build());
                return this;
            }

            public Builder addAllSecretNote(Iterable<? extends SecretNote> values) {
                // All elements go in under one copy, in the order values gives them.
                copyOnWrite();
                ((Task) this.instance).addAllSecretNote(values);
                return this;
            }

            public Builder clearSecretNote() {
                // Leaves field 1 empty; fields 2 and 3 keep their entries.
                copyOnWrite();
                ((Task) this.instance).clearSecretNote();
                return this;
            }

            public List<SecretFileInfo> getSecretFileInfoList() {
                return Collections.unmodifiableList(((Task) this.instance).getSecretFileInfoList());
            }

            public int getSecretFileInfoCount() {
                return ((Task) this.instance).getSecretFileInfoCount();
            }

            public SecretFileInfo getSecretFileInfo(int index) {
                return ((Task) this.instance).getSecretFileInfo(index);
            }

            public Builder addSecretFileInfo(SecretFileInfo value) {
                // Adds one file entry at the end; a null value throws before anything changes.
                copyOnWrite();
                ((Task) this.instance).addSecretFileInfo(value);
                return this;
            }

            public Builder addSecretFileInfo(SecretFileInfo.Builder builderForValue) {
                copyOnWrite();
                ((Task) this.instance).addSecretFileInfo(builderForValue.build());
                return this;
            }

            public Builder addAllSecretFileInfo(Iterable<? extends SecretFileInfo> values) {
                copyOnWrite();
                ((Task) this.instance).addAllSecretFileInfo(values);
                return this;
            }

            public Builder clearSecretFileInfo() {
                copyOnWrite();
                ((Task) this.instance).clearSecretFileInfo();
                return this;
            }

            public List<SecretNote> getModernSecretNoteList() {
                return Collections.unmodifiableList(((Task) this.instance).getModernSecretNoteList());
            }

            public int getModernSecretNoteCount() {
                return ((Task) this.instance).getModernSecretNoteCount();
            }

            public SecretNote getModernSecretNote(int index) {
                return ((Task) this.instance).getModernSecretNote(index);
            }

            public Builder addModernSecretNote(SecretNote value) {
                // Adds to field 3 only; the field 1 list is not touched.
                copyOnWrite();
                ((Task) this.instance).addModernSecretNote(value);
                return this;
            }

            public Builder addModernSecretNote(SecretNote.Builder builderForValue) {
                copyOnWrite();
                ((Task) this.instance).addModernSecretNote(builderForValue.build());
                return this;
            }

            public Builder addAllModernSecretNote(Iterable<? extends SecretNote> values) {
                copyOnWrite();
                ((Task) this.instance).addAllModernSecretNote(values);
                return this;
            }

            public Builder clearModernSecretNote() {
                // Leaves field 3 empty; fields 1 and 2 keep their entries.
                copyOnWrite();
                ((Task) this.instance).clearModernSecretNote();
                return this;
            }
        }

        /**
         * The one entry point protobuf-lite calls for every per-type operation; the library picks
         * the case, and arg0 and arg1 mean something different in each.
         */
        protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE:
                    // The empty mutable instance that builders and parsing fill.
                    return new Task();
                case NEW_BUILDER:
                    return new Builder();
                case IS_INITIALIZED:
                    // A non-null answer means initialized; Task has no required fields, so the
                    // answer is never null.
                    return DEFAULT_INSTANCE;
                case MAKE_IMMUTABLE:
                    // Freezes the three lists when a Task is built, so any later add must copy
                    // them first.
                    this.secretNote_.makeImmutable();
                    this.secretFileInfo_.makeImmutable();
                    this.modernSecretNote_.makeImmutable();
                    return null;
                case VISIT:
                    GeneratedMessageLite.Visitor visitor = (GeneratedMessageLite.Visitor) arg0;
                    Task other = (Task) arg1;
                    // For a merge the visitor joins other's elements after this Task's own, list
                    // by list.
                    this.secretNote_ = visitor.visitList(this.secretNote_, other.secretNote_);
                    this.secretFileInfo_ = visitor.visitList(this.secretFileInfo_, other.secretFileInfo_);
                    this.modernSecretNote_ = visitor.visitList(this.modernSecretNote_, other.modernSecretNote_);
                    if (visitor == GeneratedMessageLite.MergeFromVisitor.INSTANCE) {
                    }
                    return this;
                case MERGE_FROM_STREAM:
                    CodedInputStream input = (CodedInputStream) arg0;
                    ExtensionRegistryLite extensionRegistry = (ExtensionRegistryLite) arg1;
                    // Throws NullPointerException at once if no registry was passed.
                    extensionRegistry.getClass();
                    boolean done = false;
                    while (!done) {
                        try {
                            // readTag returns 0 at the end of the input, which ends the loop.
                            int tag = input.readTag();
                            if (tag == 0) {
                                done = true;
                            } else if (tag == 10) {
                                // Tag 10 is field 1 with wire type 2 (1 × 8 + 2); 18 and 26 are
                                // fields 2 and 3 the same way. Each record appends one element, so
                                // entries keep their stream order.
                                if (!this.secretNote_.isModifiable()) {
                                    this.secretNote_ = GeneratedMessageLite.mutableCopy(this.secretNote_);
                                }
                                // readMessage reads the length prefix and parses exactly that many
                                // bytes as one SecretNote.
                                this.secretNote_.add((SecretNote) input.readMessage(SecretNote.parser(), extensionRegistry));
                            } else if (tag == 18) {
                                if (!this.secretFileInfo_.isModifiable()) {
                                    this.secretFileInfo_ = GeneratedMessageLite.mutableCopy(this.secretFileInfo_);
                                }
                                this.secretFileInfo_.add((SecretFileInfo) input.readMessage(SecretFileInfo.parser(), extensionRegistry));
                            } else if (tag == 26) {
                                if (!this.modernSecretNote_.isModifiable()) {
                                    this.modernSecretNote_ = GeneratedMessageLite.mutableCopy(this.modernSecretNote_);
                                }
                                this.modernSecretNote_.add((SecretNote) input.readMessage(SecretNote.parser(), extensionRegistry));
                            } else if (!parseUnknownField(tag, input)) {
                                // parseUnknownField keeps an unknown field in unknownFields and
                                // returns true; it returns false on an end-group tag, which also
                                // ends this message.
                                done = true;
                            }
                        } catch (InvalidProtocolBufferException e) {
                            // A parse error is wrapped in a RuntimeException that carries this
                            // partly filled Task, so what was read before the failure stays
                            // reachable.
                            throw new RuntimeException(e.setUnfinishedMessage(this));
                        } catch (IOException e2) {
                            // Plain I/O errors become an InvalidProtocolBufferException with the
                            // same message before being wrapped the same way.
                            throw new RuntimeException(new InvalidProtocolBufferException(e2.getMessage()).setUnfinishedMessage(this));
                        }
                    }
                // MERGE_FROM_STREAM has no return after its loop, so control falls into this case
                // and returns the default instance; the parsed fields are already in this.
                case GET_DEFAULT_INSTANCE:
                    return DEFAULT_INSTANCE;
                case GET_PARSER:
                    // Checked once without the lock and again inside it, so only one parser is
                    // ever made even when threads race.
                    Parser<Task> parser = PARSER;
                    if (parser == null) {
                        synchronized (Task.class) {
                            parser = PARSER;
                            if (parser == null) {
                                parser = new GeneratedMessageLite.DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                                PARSER = parser;
                            }
                        }
                    }
                    return parser;
                case GET_MEMOIZED_IS_INITIALIZED:
                    // Fixed at 1, initialized, and SET_MEMOIZED_IS_INITIALIZED stores nothing,
                    // since no required field can change the answer.
                    return (byte) 1;
                case SET_MEMOIZED_IS_INITIALIZED:
                    return null;
                default:
                    // Any operation not listed is unsupported for this type.
                    throw new UnsupportedOperationException();
            }
        }

        public static Task getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public static Parser<Task> parser() {
            // Goes through GET_PARSER, so every call returns the same cached parser.
            return DEFAULT_INSTANCE.getParserForType();
        }
    }

    /**
     * Read side shared by Task and its Builder, so code can take either.
     */
    public interface TaskOrBuilder extends MessageLiteOrBuilder {
        List<SecretNote> getSecretNoteList();

        int getSecretNoteCount();

        List<SecretFileInfo> getSecretFileInfoList();

        int getSecretFileInfoCount();

        List<SecretNote> getModernSecretNoteList();

        int getModernSecretNoteCount();
    }

    /**
     * The folders and notes of one private backup part.
     */
    public static final class SecretNote extends GeneratedMessageLite<SecretNote, SecretNote.Builder> implements SecretNoteOrBuilder {
        /**
         * The empty SecretNote, with no note set; parser and builders start from it.
         */
        private static final SecretNote DEFAULT_INSTANCE = new SecretNote();
        private static volatile Parser<SecretNote> PARSER = null;
        /**
         * Bit 0 records whether note_ was set; presence is kept apart from the value, so an
         * explicitly set empty Notes still counts and is written.
         */
        private int bitField0_;
        /**
         * Null until set or parsed; getNote hides the null behind the Notes default.
         */
        private NoteProtos.Notes note_;

        private SecretNote() {
        }

        public boolean hasNote() {
            // True only after setNote or a parse that met field 1; clearNote turns it off.
            return (this.bitField0_ & 1) != 0;
        }

        public NoteProtos.Notes getNote() {
            // Never returns null: an unset note reads as the empty Notes default, so check hasNote
            // to tell unset from empty.
            return this.note_ == null ? NoteProtos.Notes.getDefaultInstance() : this.note_;
        }

        private void setNote(NoteProtos.Notes value) {
            // A null note throws NullPointerException here, before the field or its bit changes.
            value.getClass();
            this.note_ = value;
            // The bit is set even for an empty Notes, so it is still written.
            this.bitField0_ |= 1;
        }

        private void clearNote() {
            this.note_ = null;
            // -2 is every bit but bit 0 (…11111110), so only the note's presence bit is cleared.
            this.bitField0_ &= -2;
        }

        public void writeTo(CodedOutputStream output) throws IOException {
            // Only a note that was set is written; an unset one takes no bytes, so an empty
            // SecretNote writes just its unknown fields.
            if ((this.bitField0_ & 1) != 0) {
                output.writeMessage(1, getNote());
            }
            this.unknownFields.writeTo(output);
        }

        public int getSerializedSize() {
            // Same cache as Task: -1 until the first call.
            int size = this.memoizedSerializedSize;
            if (size != -1) {
                return size;
            }
            int size2 = 0;
            if ((this.bitField0_ & 1) != 0) {
                // Counted under the same presence test as writeTo, so the two stay equal.
                size2 += CodedOutputStream.computeMessageSize(1, getNote());
            }
            int serializedSize = size2 + this.unknownFields.getSerializedSize();
            this.memoizedSerializedSize = serializedSize;
            return serializedSize;
        }

        public static SecretNote parseFrom(byte[] data) throws InvalidProtocolBufferException {
            // Bytes without field 1 give a SecretNote whose hasNote is false.
            return (SecretNote) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static SecretNote parseFrom(InputStream input) throws IOException {
            return (SecretNote) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static Builder newBuilder() {
            return (Builder) DEFAULT_INSTANCE.createBuilder();
        }

        public static Builder newBuilder(SecretNote prototype) {
            // The builder starts with prototype's note, if it has one.
            return (Builder) DEFAULT_INSTANCE.createBuilder(prototype);
        }

        /**
         * Builder of a SecretNote: reads forward to the working instance, and each change copies
         * it first so built messages stay unchanged.
         */
        public static final class Builder extends GeneratedMessageLite.Builder<SecretNote, Builder> implements SecretNoteOrBuilder {
            private Builder() {
                super(SecretNote.DEFAULT_INSTANCE);
            }

            public boolean hasNote() {
                // Reflects the working instance, so it turns true right after setNote.
                return ((SecretNote) this.instance).hasNote();
            }

            public NoteProtos.Notes getNote() {
                return ((SecretNote) this.instance).getNote();
            }

            public Builder setNote(NoteProtos.Notes value) {
                // Replaces any earlier note whole; nothing of the old one is merged in.
                copyOnWrite();
                ((SecretNote) this.instance).setNote(value);
                return this;
            }

            public Builder clearNote() {
                // After this, getNote gives the Notes default and hasNote is false.
                copyOnWrite();
                ((SecretNote) this.instance).clearNote();
                return this;
            }
        }

        /**
         * Same dispatch as in Task, for the one optional note field.
         */
        protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE:
                    return new SecretNote();
                case NEW_BUILDER:
                    return new Builder();
                case IS_INITIALIZED:
                    // No required fields, so a SecretNote always counts as initialized.
                    return DEFAULT_INSTANCE;
                case MAKE_IMMUTABLE:
                    // Nothing to freeze: note_ is itself an immutable message.
                    return null;
                case VISIT:
                    GeneratedMessageLite.Visitor visitor = (GeneratedMessageLite.Visitor) arg0;
                    SecretNote other = (SecretNote) arg1;
                    // For a merge the visitor takes other's note when this has none and merges the
                    // two when both are set.
                    this.note_ = visitor.visitMessage(this.note_, other.note_);
                    if (visitor == GeneratedMessageLite.MergeFromVisitor.INSTANCE) {
                        // Presence bits are OR-ed only on a merge, so a note set in either message
                        // counts as set afterwards.
                        this.bitField0_ |= other.bitField0_;
                    }
                    return this;
                case MERGE_FROM_STREAM:
                    CodedInputStream input = (CodedInputStream) arg0;
                    ExtensionRegistryLite extensionRegistry = (ExtensionRegistryLite) arg1;
                    extensionRegistry.getClass();
                    boolean done = false;
                    while (!done) {
                        try {
                            int tag = input.readTag();
                            if (tag == 0) {
                                done = true;
                            } else if (tag == 10) {
                                NoteProtos.Notes.Builder subBuilder = null;
                                // If field 1 appears twice in the stream, as protobuf allows, the
                                // second Notes is merged into the first instead of replacing it;
                                // subBuilder holds the earlier note.
                                if ((this.bitField0_ & 1) != 0) {
                                    subBuilder = this.note_.toBuilder();
                                }
                                // Each occurrence is first parsed alone from its length-delimited
                                // bytes.
                                this.note_ = input.readMessage(NoteProtos.Notes.parser(), extensionRegistry);
                                if (subBuilder != null) {
                                    subBuilder.mergeFrom(this.note_);
                                    // buildPartial skips the required-field check, so a merged
                                    // note is kept even if incomplete.
                                    this.note_ = subBuilder.buildPartial();
                                }
                                // Marks the note present whether it came alone or merged.
                                this.bitField0_ |= 1;
                            } else if (!parseUnknownField(tag, input)) {
                                // An end-group tag stops the loop, as in Task; other unknown
                                // fields were kept.
                                done = true;
                            }
                        } catch (InvalidProtocolBufferException e) {
                            // The partly read SecretNote rides along on the wrapped error.
                            throw new RuntimeException(e.setUnfinishedMessage(this));
                        } catch (IOException e2) {
                            // I/O failures are reported as parse errors, wrapped the same way.
                            throw new RuntimeException(new InvalidProtocolBufferException(e2.getMessage()).setUnfinishedMessage(this));
                        }
                    }
                // Reached by falling through from MERGE_FROM_STREAM after its loop, as in Task.
                case GET_DEFAULT_INSTANCE:
                    return DEFAULT_INSTANCE;
                case GET_PARSER:
                    // Double-checked under the SecretNote class lock, so one parser is shared.
                    Parser<SecretNote> parser = PARSER;
                    if (parser == null) {
                        synchronized (SecretNote.class) {
                            parser = PARSER;
                            if (parser == null) {
                                parser = new GeneratedMessageLite.DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                                PARSER = parser;
                            }
                        }
                    }
                    return parser;
                case GET_MEMOIZED_IS_INITIALIZED:
                    // Fixed at 1, as SecretNote has no required fields.
                    return (byte) 1;
                case SET_MEMOIZED_IS_INITIALIZED:
                    return null;
                default:
                    // Any other operation is unsupported for this type.
                    throw new UnsupportedOperationException();
            }
        }

        public static SecretNote getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public static Parser<SecretNote> parser() {
            // Always the parser cached by GET_PARSER.
            return DEFAULT_INSTANCE.getParserForType();
        }
    }

    /**
     * Read side shared by SecretNote and its Builder.
     */
    public interface SecretNoteOrBuilder extends MessageLiteOrBuilder {
        NoteProtos.Notes getNote();

        boolean hasNote();
    }

    /**
     * One attachment file, by name, with its bytes.
     */
    public static final class SecretFileInfo extends GeneratedMessageLite<SecretFileInfo, SecretFileInfo.Builder> implements SecretFileInfoOrBuilder {
        /**
         * The empty SecretFileInfo, with neither field set.
         */
        private static final SecretFileInfo DEFAULT_INSTANCE = new SecretFileInfo();
        private static volatile Parser<SecretFileInfo> PARSER = null;
        /**
         * Bit 0 marks filename_ set and bit 1 (value 2) filedata_; writeTo and getSerializedSize
         * emit only fields whose bit is on.
         */
        private int bitField0_;
        /**
         * Default returned while unset; hasFilename tells it from a stored value.
         */
        private String filename_ = "";
        /**
         * The empty byte string until data is set or parsed.
         */
        private ByteString filedata_ = ByteString.EMPTY;

        private SecretFileInfo() {
        }

        public boolean hasFilename() {
            // True only after setFilename or a parse that met field 1.
            return (this.bitField0_ & 1) != 0;
        }

        public String getFilename() {
            return this.filename_;
        }

        private void setFilename(String value) {
            // A null name throws here, before the bit or field changes.
            value.getClass();
            this.bitField0_ |= 1;
            this.filename_ = value;
        }

        private void clearFilename() {
            // -2 clears bit 0 only; the name goes back to the default instance's value and the
            // data's bit stays.
            this.bitField0_ &= -2;
            this.filename_ = getDefaultInstance().getFilename();
        }

        public boolean hasFiledata() {
            return (this.bitField0_ & 2) != 0;
        }

        public ByteString getFiledata() {
            // Returns the ByteString as stored; it cannot be changed through the result.
            return this.filedata_;
        }

        private void setFiledata(ByteString value) {
            // A null ByteString throws NullPointerException before anything changes.
            value.getClass();
            this.bitField0_ |= 2;
            this.filedata_ = value;
        }

        private void clearFiledata() {
            // -3 is every bit but bit 1 (…11111101), so only the data's presence bit is cleared
            // and the name's bit stays.
            this.bitField0_ &= -3;
            this.filedata_ = getDefaultInstance().getFiledata();
        }

        public void writeTo(CodedOutputStream output) throws IOException {
            if ((this.bitField0_ & 1) != 0) {
                // The name is written as a UTF-8 string under field 1.
                output.writeString(1, getFilename());
            }
            if ((this.bitField0_ & 2) != 0) {
                // The bytes go out unchanged, length-prefixed, under field 2.
                output.writeBytes(2, this.filedata_);
            }
            this.unknownFields.writeTo(output);
        }

        public int getSerializedSize() {
            int size = this.memoizedSerializedSize;
            if (size != -1) {
                return size;
            }
            int size2 = 0;
            if ((this.bitField0_ & 1) != 0) {
                // computeStringSize counts the tag, the length prefix and the UTF-8 length of the
                // name.
                size2 += CodedOutputStream.computeStringSize(1, getFilename());
            }
            if ((this.bitField0_ & 2) != 0) {
                // computeBytesSize counts the tag, the length prefix and the bytes themselves.
                size2 += CodedOutputStream.computeBytesSize(2, this.filedata_);
            }
            int serializedSize = size2 + this.unknownFields.getSerializedSize();
            this.memoizedSerializedSize = serializedSize;
            return serializedSize;
        }

        public static SecretFileInfo parseFrom(byte[] data) throws InvalidProtocolBufferException {
            // A buffer with neither field gives an entry whose has-methods both return false.
            return (SecretFileInfo) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static SecretFileInfo parseFrom(InputStream input) throws IOException {
            // Reads to the end of the stream as one SecretFileInfo.
            return (SecretFileInfo) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static Builder newBuilder() {
            // Starts with no name and no data.
            return (Builder) DEFAULT_INSTANCE.createBuilder();
        }

        public static Builder newBuilder(SecretFileInfo prototype) {
            return (Builder) DEFAULT_INSTANCE.createBuilder(prototype);
        }

        /**
         * Builder of a SecretFileInfo: each setter or clear copies the working instance first,
         * then forwards to its private method.
         */
        public static final class Builder extends GeneratedMessageLite.Builder<SecretFileInfo, Builder> implements SecretFileInfoOrBuilder {
            private Builder() {
                super(SecretFileInfo.DEFAULT_INSTANCE);
            }

            public boolean hasFilename() {
                return ((SecretFileInfo) this.instance).hasFilename();
            }

            public String getFilename() {
                return ((SecretFileInfo) this.instance).getFilename();
            }

            public Builder setFilename(String value) {
                // A later call replaces the earlier name.
                copyOnWrite();
                ((SecretFileInfo) this.instance).setFilename(value);
                return this;
            }

            public Builder clearFilename() {
                copyOnWrite();
                ((SecretFileInfo) this.instance).clearFilename();
                return this;
            }

            public boolean hasFiledata() {
                return ((SecretFileInfo) this.instance).hasFiledata();
            }

            public ByteString getFiledata() {
                return ((SecretFileInfo) this.instance).getFiledata();
            }

            public Builder setFiledata(ByteString value) {
                // ByteString is immutable, so the stored data cannot change after this call.
                copyOnWrite();
                ((SecretFileInfo) this.instance).setFiledata(value);
                return this;
            }

            public Builder clearFiledata() {
                // Clears the data only; a set filename stays.
                copyOnWrite();
                ((SecretFileInfo) this.instance).clearFiledata();
                return this;
            }
        }

        /**
         * Same dispatch as in Task, for the two optional scalar fields.
         */
        protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE:
                    return new SecretFileInfo();
                case NEW_BUILDER:
                    return new Builder();
                case IS_INITIALIZED:
                    return DEFAULT_INSTANCE;
                case MAKE_IMMUTABLE:
                    return null;
                case VISIT:
                    GeneratedMessageLite.Visitor visitor = (GeneratedMessageLite.Visitor) arg0;
                    SecretFileInfo other = (SecretFileInfo) arg1;
                    // For a merge each field takes other's value when other has one set, else
                    // keeps its own; unlike a note, a string or bytes field is replaced, not
                    // combined.
                    this.filename_ = visitor.visitString(hasFilename(), this.filename_, other.hasFilename(), other.filename_);
                    this.filedata_ = visitor.visitByteString(hasFiledata(), this.filedata_, other.hasFiledata(), other.filedata_);
                    if (visitor == GeneratedMessageLite.MergeFromVisitor.INSTANCE) {
                        // Presence bits are OR-ed on a merge, so a field set in either message
                        // stays set.
                        this.bitField0_ |= other.bitField0_;
                    }
                    return this;
                case MERGE_FROM_STREAM:
                    CodedInputStream input = (CodedInputStream) arg0;
                    ExtensionRegistryLite extensionRegistry = (ExtensionRegistryLite) arg1;
                    extensionRegistry.getClass();
                    boolean done = false;
                    while (!done) {
                        try {
                            int tag = input.readTag();
                            if (tag == 0) {
                                done = true;
                            } else if (tag == 10) {
                                // If field 1 appears twice in the stream, the later name
                                // overwrites the earlier: the last one read wins.
                                this.bitField0_ |= 1;
                                this.filename_ = input.readString();
                            } else if (tag == 18) {
                                this.bitField0_ |= 2;
                                // Field 2 (tag 18) is read as the raw file bytes, the last
                                // occurrence winning as for the name.
                                this.filedata_ = input.readBytes();
                            } else if (!parseUnknownField(tag, input)) {
                                // An end-group tag ends the loop; other unknown fields are kept
                                // for writing back.
                                done = true;
                            }
                        } catch (InvalidProtocolBufferException e) {
                            // The partly read entry, perhaps with only its name, rides along on
                            // the wrapped error.
                            throw new RuntimeException(e.setUnfinishedMessage(this));
                        } catch (IOException e2) {
                            // I/O failures are reported as parse errors, wrapped the same way.
                            throw new RuntimeException(new InvalidProtocolBufferException(e2.getMessage()).setUnfinishedMessage(this));
                        }
                    }
                // Reached by falling through from MERGE_FROM_STREAM after its loop, as in the
                // other messages.
                case GET_DEFAULT_INSTANCE:
                    return DEFAULT_INSTANCE;
                case GET_PARSER:
                    // Double-checked under the SecretFileInfo class lock, so one parser is shared.
                    Parser<SecretFileInfo> parser = PARSER;
                    if (parser == null) {
                        synchronized (SecretFileInfo.class) {
                            parser = PARSER;
                            if (parser == null) {
                                parser = new GeneratedMessageLite.DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                                PARSER = parser;
                            }
                        }
                    }
                    return parser;
                case GET_MEMOIZED_IS_INITIALIZED:
                    // Fixed at 1, as neither field is required.
                    return (byte) 1;
                case SET_MEMOIZED_IS_INITIALIZED:
                    return null;
                default:
                    // Any other operation is unsupported for this type.
                    throw new UnsupportedOperationException();
            }
        }

        public static SecretFileInfo getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public static Parser<SecretFileInfo> parser() {
            // Always the parser cached by GET_PARSER.
            return DEFAULT_INSTANCE.getParserForType();
        }
    }

    /**
     * Read side shared by SecretFileInfo and its Builder, so code can read either one.
     */
    public interface SecretFileInfoOrBuilder extends MessageLiteOrBuilder {
        String getFilename();

        boolean hasFilename();

        ByteString getFiledata();

        boolean hasFiledata();
    }
}
