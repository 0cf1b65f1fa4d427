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
 * Holds the backup message types. Notes contains lists of NoteFolder and NoteEntity, and each
 * NoteEntity contains a list of NoteData. All four use the same scheme: presence bits for optional
 * fields, a Builder for changes, and dynamicMethod for the base-class operations.
 */
public final class NoteProtos {
    /**
     * No message here declares extensions, so the registry is left unchanged.
     */
    public static void registerAllExtensions(ExtensionRegistryLite extensionRegistry) {
    }

    /**
     * Private, so the class serves only as a namespace for the nested message types.
     */
    private NoteProtos() {
    }

    /**
     * Top-level backup message. Field 1 is a repeated NoteFolder, field 2 a repeated NoteEntity,
     * and field 3 an optional int32 version. Instances come only from DEFAULT_INSTANCE, the
     * Builder or parsing. The private mutators below are reached through Builder.
     */
    public static final class Notes extends GeneratedMessageLite<Notes, Notes.Builder> implements NotesOrBuilder {
        /**
         * Shared empty message. Parsing and builders start from it, and clear methods read
         * defaults from it, so it must never be changed. That is why list mutators copy a list
         * before writing to it.
         */
        private static final Notes DEFAULT_INSTANCE = new Notes();
        /**
         * These constants are informational only. writeTo, getSerializedSize and the parse loop
         * use literal numbers and tags, so renumbering a field means editing all three places
         * together.
         */
        public static final int FOLDER_FIELD_NUMBER = 1;
        public static final int NOTE_FIELD_NUMBER = 2;
        /**
         * Created lazily in the GET_PARSER case. It is volatile so the double-checked locking
         * there publishes a fully built parser to other threads.
         */
        private static volatile Parser<Notes> PARSER = null;
        public static final int VERSION_FIELD_NUMBER = 3;
        /**
         * Presence bits for optional scalars. Bit value 1 marks version as set. The lists have no
         * bit; a list counts as present only when it is non-empty.
         */
        private int bitField0_;
        /**
         * Starts as the shared immutable empty list. ensureFolderIsMutable swaps in a private copy
         * before the first change.
         */
        private Internal.ProtobufList<NoteFolder> folder_ = emptyProtobufList();
        private Internal.ProtobufList<NoteEntity> note_ = emptyProtobufList();
        private int version_;

        private Notes() {
        }

        /**
         * Returns the internal list itself, not a copy. After MAKE_IMMUTABLE the list is frozen.
         * Builder.getFolderList wraps it because a builder's instance may still change.
         */
        public List<NoteFolder> getFolderList() {
            return this.folder_;
        }

        /**
         * Same list object as getFolderList, typed for the read-only view.
         */
        public List<? extends NoteFolderOrBuilder> getFolderOrBuilderList() {
            return this.folder_;
        }

        public int getFolderCount() {
            return this.folder_.size();
        }

        /**
         * Throws IndexOutOfBoundsException for an index outside 0 to getFolderCount() - 1.
         */
        public NoteFolder getFolder(int index) {
            return this.folder_.get(index);
        }

        public NoteFolderOrBuilder getFolderOrBuilder(int index) {
            return this.folder_.get(index);
        }

        /**
         * A list cannot be modified when it is the shared empty list or was frozen by
         * MAKE_IMMUTABLE. In both cases a mutable copy replaces it, so the shared or frozen list
         * is never changed. Every folder mutator must call this first.
         */
        private void ensureFolderIsMutable() {
            if (!this.folder_.isModifiable()) {
                this.folder_ = GeneratedMessageLite.mutableCopy(this.folder_);
            }
        }

        /**
         * value.getClass() acts as a null check. A null value throws NullPointerException before
         * the list is copied or changed.
         */
        private void setFolder(int index, NoteFolder value) {
            value.getClass();
            ensureFolderIsMutable();
            this.folder_.set(index, value);
        }

        /**
         * The builder is built once, here. Later changes to builderForValue do not reach the
         * stored folder.
         */
        private void setFolder(int index, NoteFolder.Builder builderForValue) {
            ensureFolderIsMutable();
            this.folder_.set(index, builderForValue.build());
        }

        private void addFolder(NoteFolder value) {
            value.getClass();
            ensureFolderIsMutable();
            this.folder_.add(value);
        }

        /**
         * index may range from 0 to the current count inclusive; an index equal to the count
         * appends.
         */
        private void addFolder(int index, NoteFolder value) {
            value.getClass();
            ensureFolderIsMutable();
            this.folder_.add(index, value);
        }

        private void addFolder(NoteFolder.Builder builderForValue) {
            ensureFolderIsMutable();
            this.folder_.add(builderForValue.build());
        }

        private void addFolder(int index, NoteFolder.Builder builderForValue) {
            ensureFolderIsMutable();
            this.folder_.add(index, builderForValue.build());
        }

        /**
         * Appends the elements of values after the existing folders, in iteration order.
         */
        private void addAllFolder(Iterable<? extends NoteFolder> values) {
            ensureFolderIsMutable();
            AbstractMessageLite.addAll(values, this.folder_);
        }

        /**
         * Replaces the list with the shared empty one instead of clearing it in place. A list
         * obtained earlier from getFolderList keeps its elements.
         */
        private void clearFolder() {
            this.folder_ = emptyProtobufList();
        }

        /**
         * Later folders shift down by one. An index out of range throws IndexOutOfBoundsException.
         */
        private void removeFolder(int index) {
            ensureFolderIsMutable();
            this.folder_.remove(index);
        }

        public List<NoteEntity> getNoteList() {
            return this.note_;
        }

        public List<? extends NoteEntityOrBuilder> getNoteOrBuilderList() {
            return this.note_;
        }

        public int getNoteCount() {
            return this.note_.size();
        }

        public NoteEntity getNote(int index) {
            return this.note_.get(index);
        }

        public NoteEntityOrBuilder getNoteOrBuilder(int index) {
            return this.note_.get(index);
        }

        private void ensureNoteIsMutable() {
            if (!this.note_.isModifiable()) {
                this.note_ = GeneratedMessageLite.mutableCopy(this.note_);
            }
        }

        private void setNote(int index, NoteEntity value) {
            value.getClass();
            ensureNoteIsMutable();
            this.note_.set(index, value);
        }

        private void setNote(int index, NoteEntity.Builder builderForValue) {
            ensureNoteIsMutable();
            this.note_.set(index, builderForValue.build());
        }

        private void addNote(NoteEntity value) {
            value.getClass();
            ensureNoteIsMutable();
            this.note_.add(value);
        }

        private void addNote(int index, NoteEntity value) {
            value.getClass();
            ensureNoteIsMutable();
            this.note_.add(index, value);
        }

        private void addNote(NoteEntity.Builder builderForValue) {
            ensureNoteIsMutable();
            this.note_.add(builderForValue.build());
        }

        private void addNote(int index, NoteEntity.Builder builderForValue) {
            ensureNoteIsMutable();
            this.note_.add(index, builderForValue.build());
        }

        private void addAllNote(Iterable<? extends NoteEntity> values) {
            ensureNoteIsMutable();
            AbstractMessageLite.addAll(values, this.note_);
        }

        private void clearNote() {
            this.note_ = emptyProtobufList();
        }

        private void removeNote(int index) {
            ensureNoteIsMutable();
            this.note_.remove(index);
        }

        /**
         * True after setVersion or after parsing field 3, even when the value is 0. clearVersion
         * makes it false again.
         */
        public boolean hasVersion() {
            return (this.bitField0_ & 1) != 0;
        }

        /**
         * Returns 0 when the field is unset. Use hasVersion to tell an explicit 0 from absence.
         */
        public int getVersion() {
            return this.version_;
        }

        /**
         * Also sets the presence bit, so even version 0 is written out by writeTo.
         */
        private void setVersion(int value) {
            this.bitField0_ |= 1;
            this.version_ = value;
        }

        /**
         * -2 is ~1, so only bit 0 is cleared and any other bits keep their state.
         */
        private void clearVersion() {
            this.bitField0_ &= -2;
            this.version_ = 0;
        }

        /**
         * Write order is all folders, then all notes, then version, then any unknown fields kept
         * from parsing. getSerializedSize must count exactly the same fields, or the length prefix
         * written for a nested message will not match its body.
         */
        public void writeTo(CodedOutputStream output) throws IOException {
            for (int i = 0; i < this.folder_.size(); i++) {
                // Each folder is written as tag 10, its byte length, then its body. The length
                // comes from the folder's own getSerializedSize. An empty list writes nothing.
                output.writeMessage(1, this.folder_.get(i));
            }
            for (int i2 = 0; i2 < this.note_.size(); i2++) {
                output.writeMessage(2, this.note_.get(i2));
            }
            // Version is written only when bit 0 is set. An unset version adds no bytes, even
            // though getVersion reports 0.
            if ((this.bitField0_ & 1) != 0) {
                // int32 uses a varint. Version 3 takes 1 tag byte plus 1 value byte. A negative
                // version is sign-extended and takes 10 value bytes.
                output.writeInt32(3, this.version_);
            }
            // Fields not recognised during parsing are written back unchanged, so a
            // parse-then-write round trip keeps them.
            this.unknownFields.writeTo(output);
        }

        /**
         * The result is cached in memoizedSerializedSize, where -1 means not yet computed. Nothing
         * here resets the cache, so it is only correct while the instance is not changed after the
         * first call.
         */
        public int getSerializedSize() {
            int size = this.memoizedSerializedSize;
            if (size != -1) {
                return size;
            }
            int size2 = 0;
            for (int i = 0; i < this.folder_.size(); i++) {
                // computeMessageSize counts the tag, the length varint and the nested body. A
                // folder whose body is 5 bytes adds 1 + 1 + 5 = 7.
                size2 += CodedOutputStream.computeMessageSize(1, this.folder_.get(i));
            }
            for (int i2 = 0; i2 < this.note_.size(); i2++) {
                size2 += CodedOutputStream.computeMessageSize(2, this.note_.get(i2));
            }
            if ((this.bitField0_ & 1) != 0) {
                // Same condition as in writeTo: version is counted only when bit 0 is set.
                size2 += CodedOutputStream.computeInt32Size(3, this.version_);
            }
            int serializedSize = size2 + this.unknownFields.getSerializedSize();
            this.memoizedSerializedSize = serializedSize;
            return serializedSize;
        }

        /**
         * Every parseFrom overload starts from DEFAULT_INSTANCE and throws
         * InvalidProtocolBufferException on malformed input. Overloads without a registry look up
         * no extensions, and this message declares none.
         */
        public static Notes parseFrom(ByteBuffer data) throws InvalidProtocolBufferException {
            return (Notes) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static Notes parseFrom(ByteBuffer data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return (Notes) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static Notes parseFrom(ByteString data) throws InvalidProtocolBufferException {
            return (Notes) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static Notes parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return (Notes) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static Notes parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return (Notes) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static Notes parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return (Notes) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static Notes parseFrom(InputStream input) throws IOException {
            return (Notes) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static Notes parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return (Notes) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        /**
         * Reads a varint length first, then exactly that many bytes, so several messages can
         * follow each other in one stream. Returns null when the stream is already at its end.
         */
        public static Notes parseDelimitedFrom(InputStream input) throws IOException {
            return (Notes) parseDelimitedFrom(DEFAULT_INSTANCE, input);
        }

        public static Notes parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return (Notes) parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        /**
         * Reads until the end of the stream or until an end-group tag.
         */
        public static Notes parseFrom(CodedInputStream input) throws IOException {
            return (Notes) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static Notes parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return (Notes) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        /**
         * A new builder with version unset and both lists empty.
         */
        public static Builder newBuilder() {
            return (Builder) DEFAULT_INSTANCE.createBuilder();
        }

        /**
         * Starts from a copy of prototype's fields. Later builder calls leave prototype unchanged.
         */
        public static Builder newBuilder(Notes prototype) {
            return (Builder) DEFAULT_INSTANCE.createBuilder(prototype);
        }

        /**
         * Mutable wrapper over a private Notes instance. Each mutator calls copyOnWrite first, so
         * a message already returned by build() is not altered by later calls. Getters read the
         * current instance directly.
         */
        public static final class Builder extends GeneratedMessageLite.Builder<Notes, Builder> implements NotesOrBuilder {
            private Builder() {
                super(Notes.DEFAULT_INSTANCE);
            }

            /**
             * Wrapped as read-only because the builder's own list can still change. Edit it only
             * through the builder methods.
             */
            public List<NoteFolder> getFolderList() {
                return Collections.unmodifiableList(((Notes) this.instance).getFolderList());
            }

            public int getFolderCount() {
                return ((Notes) this.instance).getFolderCount();
            }

            public NoteFolder getFolder(int index) {
                return ((Notes) this.instance).getFolder(index);
            }

            /**
             * index must be below getFolderCount(), and value must not be null.
             */
            public Builder setFolder(int index, NoteFolder value) {
                copyOnWrite();
                ((Notes) this.instance).setFolder(index, value);
                return this;
            }

            public Builder setFolder(int index, NoteFolder.Builder builderForValue) {
                copyOnWrite();
                ((Notes) this.instance).setFolder(index, builderForValue);
                return this;
            }

            public Builder addFolder(NoteFolder value) {
                copyOnWrite();
                ((Notes) this.instance).addFolder(value);
                return this;
            }

            /**
             * index may equal getFolderCount() to append. A null value throws
             * NullPointerException.
             */
            public Builder addFolder(int index, NoteFolder value) {
                copyOnWrite();
                ((Notes) this.instance).addFolder(index, value);
                return this;
            }

            public Builder addFolder(NoteFolder.Builder builderForValue) {
                copyOnWrite();
                ((Notes) this.instance).addFolder(builderForValue);
                return this;
            }

            public Builder addFolder(int index, NoteFolder.Builder builderForValue) {
                copyOnWrite();
                ((Notes) this.instance).addFolder(index, builderForValue);
                return this;
            }

            /**
             * Adds the elements of values after the existing folders.
             */
            public Builder addAllFolder(Iterable<? extends NoteFolder> values) {
                copyOnWrite();
                ((Notes) this.instance).addAllFolder(values);
                return this;
            }

            /**
             * Leaves no folders. The note list and version are untouched.
             */
            public Builder clearFolder() {
                copyOnWrite();
                ((Notes) this.instance).clearFolder();
                return this;
            }

            public Builder removeFolder(int index) {
                copyOnWrite();
                ((Notes) this.instance).removeFolder(index);
                return this;
            }

            public List<NoteEntity> getNoteList() {
                return Collections.unmodifiableList(((Notes) this.instance).getNoteList());
            }

            public int getNoteCount() {
                return ((Notes) this.instance).getNoteCount();
            }

            public NoteEntity getNote(int index) {
                return ((Notes) this.instance).getNote(index);
            }

            public Builder setNote(int index, NoteEntity value) {
                copyOnWrite();
                ((Notes) this.instance).setNote(index, value);
                return this;
            }

            public Builder setNote(int index, NoteEntity.Builder builderForValue) {
                copyOnWrite();
                ((Notes) this.instance).setNote(index, builderForValue);
                return this;
            }

            public Builder addNote(NoteEntity value) {
                copyOnWrite();
                ((Notes) this.instance).addNote(value);
                return this;
            }

            public Builder addNote(int index, NoteEntity value) {
                copyOnWrite();
                ((Notes) this.instance).addNote(index, value);
                return this;
            }

            public Builder addNote(NoteEntity.Builder builderForValue) {
                copyOnWrite();
                ((Notes) this.instance).addNote(builderForValue);
                return this;
            }

            public Builder addNote(int index, NoteEntity.Builder builderForValue) {
                copyOnWrite();
                ((Notes) this.instance).addNote(index, builderForValue);
                return this;
            }

            public Builder addAllNote(Iterable<? extends NoteEntity> values) {
                copyOnWrite();
                ((Notes) this.instance).addAllNote(values);
                return this;
            }

            public Builder clearNote() {
                copyOnWrite();
                ((Notes) this.instance).clearNote();
                return this;
            }

            public Builder removeNote(int index) {
                copyOnWrite();
                ((Notes) this.instance).removeNote(index);
                return this;
            }

            public boolean hasVersion() {
                return ((Notes) this.instance).hasVersion();
            }

            public int getVersion() {
                return ((Notes) this.instance).getVersion();
            }

            /**
             * Marks version present. setVersion(0) still writes field 3.
             */
            public Builder setVersion(int value) {
                copyOnWrite();
                ((Notes) this.instance).setVersion(value);
                return this;
            }

            /**
             * After this, version is neither reported by hasVersion nor written.
             */
            public Builder clearVersion() {
                copyOnWrite();
                ((Notes) this.instance).clearVersion();
                return this;
            }
        }

        /**
         * The single hook the base class calls for type-specific work: creating instances and
         * builders, freezing, merging, parsing and parser lookup. The meaning of arg0 and arg1
         * depends on the case.
         */
        protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE:
                    // A fresh mutable instance; parsing or copying fills it before it is frozen.
                    return new Notes();
                case NEW_BUILDER:
                    return new Builder();
                // No field here is required, so this returns the same non-null value for every
                // instance.
                case IS_INITIALIZED:
                    return DEFAULT_INSTANCE;
                // Freezes both lists, so later list changes must copy first. The scalar version
                // needs no freezing.
                case MAKE_IMMUTABLE:
                    this.folder_.makeImmutable();
                    this.note_.makeImmutable();
                    return null;
                // arg0 is the visitor and arg1 the other message. The visitor picks each scalar
                // result from both values and presence flags; visitList combines the lists.
                case VISIT:
                    GeneratedMessageLite.Visitor visitor = (GeneratedMessageLite.Visitor) arg0;
                    Notes other = (Notes) arg1;
                    this.folder_ = visitor.visitList(this.folder_, other.folder_);
                    this.note_ = visitor.visitList(this.note_, other.note_);
                    this.version_ = visitor.visitInt(hasVersion(), this.version_, other.hasVersion(), other.version_);
                    // Presence bits are ORed only when merging, so afterwards a field counts as
                    // set if either message had it. Other visitors leave this message's bits
                    // alone.
                    if (visitor == GeneratedMessageLite.MergeFromVisitor.INSTANCE) {
                        this.bitField0_ |= other.bitField0_;
                    }
                    return this;
                // arg0 is the input and arg1 the extension registry. Each repeated tag appends to
                // its list, so folders and notes keep their wire order and duplicates are kept. A
                // version that appears more than once is overwritten, so the last one on the wire
                // wins.
                case MERGE_FROM_STREAM:
                    CodedInputStream input = (CodedInputStream) arg0;
                    ExtensionRegistryLite extensionRegistry = (ExtensionRegistryLite) arg1;
                    // This is only a null check. A null registry throws NullPointerException
                    // before any byte is read. The registry is then passed into every nested
                    // folder and note parse.
                    extensionRegistry.getClass();
                    boolean done = false;
                    while (!done) {
                        try {
                            int tag = input.readTag();
                            // readTag returns 0 at the end of the input, or at the end of the
                            // enclosing length limit when this message is nested. Either way the
                            // loop ends normally.
                            if (tag == 0) {
                                done = true;
                            } else if (tag == 10) {
                                // Tag 10 = (1 << 3) | 2, which is field 1, length-delimited. The
                                // list may still be the shared empty list or a frozen one, so a
                                // private copy is made before the first add.
                                if (!this.folder_.isModifiable()) {
                                    this.folder_ = GeneratedMessageLite.mutableCopy(this.folder_);
                                }
                                this.folder_.add((NoteFolder) input.readMessage(NoteFolder.parser(), extensionRegistry));
                            } else if (tag == 18) {
                                // Tag 18 = (2 << 3) | 2, which is field 2, length-delimited. Each
                                // occurrence parses one NoteEntity and appends it after the list
                                // is made mutable.
                                if (!this.note_.isModifiable()) {
                                    this.note_ = GeneratedMessageLite.mutableCopy(this.note_);
                                }
                                this.note_.add((NoteEntity) input.readMessage(NoteEntity.parser(), extensionRegistry));
                            } else if (tag == 24) {
                                // Tag 24 = (3 << 3) | 0, which is field 3 as a varint. The bit is
                                // set before the read, so a failed read leaves version marked
                                // present with its old value. A field 3 sent with another wire
                                // type has a different tag and goes to parseUnknownField.
                                this.bitField0_ |= 1;
                                this.version_ = input.readInt32();
                            } else if (!parseUnknownField(tag, input)) {
                                // Unrecognised fields are stored in unknownFields so that writeTo
                                // can re-emit them. A false result means an end-group tag, which
                                // also stops the loop.
                                done = true;
                            }
                        } catch (InvalidProtocolBufferException e) {
                            // dynamicMethod declares no checked exceptions, so parse errors are
                            // wrapped in RuntimeException. The partly filled instance travels with
                            // the exception as its unfinished message.
                            throw new RuntimeException(e.setUnfinishedMessage(this));
                        } catch (IOException e2) {
                            // A plain IOException is turned into an InvalidProtocolBufferException
                            // that keeps only its message text, then wrapped the same way as
                            // above.
                            throw new RuntimeException(new InvalidProtocolBufferException(e2.getMessage()).setUnfinishedMessage(this));
                        } catch (Throwable th) {
                            // Anything else passes through unchanged. That includes the
                            // RuntimeExceptions thrown by the two catch blocks above, because they
                            // come from different handlers.
                            throw th;
                        }
                    }
                // MERGE_FROM_STREAM has no return of its own. When the parse loop ends, control
                // falls through into this case, so the merge call returns DEFAULT_INSTANCE. The
                // parsed values stay in this instance and are not in the returned object.
                case GET_DEFAULT_INSTANCE:
                    return DEFAULT_INSTANCE;
                case GET_PARSER:
                    // Double-checked locking: the read before the lock handles the common case,
                    // and the second read inside it ensures only one parser is ever published.
                    Parser<Notes> parser = PARSER;
                    if (parser == null) {
                        synchronized (Notes.class) {
                            parser = PARSER;
                            if (parser == null) {
                                parser = new GeneratedMessageLite.DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                                PARSER = parser;
                            }
                        }
                    }
                    return parser;
                // Always 1, meaning initialized. The SET case ignores its argument, since there is
                // nothing to remember.
                case GET_MEMOIZED_IS_INITIALIZED:
                    return (byte) 1;
                case SET_MEMOIZED_IS_INITIALIZED:
                    return null;
                // Any MethodToInvoke not handled above is unsupported for this message.
                default:
                    throw new UnsupportedOperationException();
            }
        }

        /**
         * Shared and never modified: version unset and both lists empty.
         */
        public static Notes getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        /**
         * Returns the same parser that the GET_PARSER case creates on first use.
         */
        public static Parser<Notes> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }
    }

    /**
     * Read-only view implemented by both Notes and Notes.Builder, so code that only reads can
     * accept either.
     */
    public interface NotesOrBuilder extends MessageLiteOrBuilder {
        NoteFolder getFolder(int i);

        int getFolderCount();

        List<NoteFolder> getFolderList();

        NoteEntity getNote(int i);

        int getNoteCount();

        List<NoteEntity> getNoteList();

        int getVersion();

        boolean hasVersion();
    }

    /**
     * One folder record. Fields 1 to 9 are all optional, and bit value 1 << (n - 1) marks field n
     * as present. For example, subject is field 9 and uses 256. There are no repeated fields, so
     * MAKE_IMMUTABLE has nothing to freeze.
     */
    public static final class NoteFolder extends GeneratedMessageLite<NoteFolder, NoteFolder.Builder> implements NoteFolderOrBuilder {
        public static final int ALERTDATE_FIELD_NUMBER = 3;
        public static final int BGCOLORID_FIELD_NUMBER = 4;
        public static final int CREATEDDATE_FIELD_NUMBER = 5;
        /**
         * Shared default instance. Its string fields hold the initializers below, which the clear
         * methods copy back.
         */
        private static final NoteFolder DEFAULT_INSTANCE = new NoteFolder();
        public static final int GUID_FIELD_NUMBER = 1;
        public static final int HASATTACHMENT_FIELD_NUMBER = 7;
        public static final int LUID_FIELD_NUMBER = 2;
        public static final int MODIFIEDDATE_FIELD_NUMBER = 6;
        private static volatile Parser<NoteFolder> PARSER = null;
        public static final int SNIPPET_FIELD_NUMBER = 8;
        public static final int SUBJECT_FIELD_NUMBER = 9;
        private long alertDate_;
        private int bgColorId_;
        /**
         * Bit values: guid 1, luid 2, alertDate 4, bgColorId 8, createdDate 16, modifiedDate 32,
         * hasAttachment 64, snippet 128, subject 256.
         */
        private int bitField0_;
        private long createdDate_;
        private boolean hasAttachment_;
        private long modifiedDate_;
        /**
         * Strings are never null. They start from these initializers, setters reject null, and
         * parsing stores what readString returns.
         */
        private String guid_ = "";
        private String luid_ = "";
        private String snippet_ = "";
        private String subject_ = "";

        private NoteFolder() {
        }

        public boolean hasGuid() {
            return (this.bitField0_ & 1) != 0;
        }

        public String getGuid() {
            return this.guid_;
        }

        /**
         * Encodes guid_ to UTF-8 on every call and returns a new ByteString each time.
         */
        public ByteString getGuidBytes() {
            return ByteString.copyFromUtf8(this.guid_);
        }

        /**
         * A null value throws NullPointerException from getClass() before the presence bit
         * changes, so the message stays as it was.
         */
        private void setGuid(String value) {
            value.getClass();
            this.bitField0_ |= 1;
            this.guid_ = value;
        }

        /**
         * Clears bit 0 (-2 is ~1) and restores the default instance's guid, so getGuid then
         * matches a fresh message.
         */
        private void clearGuid() {
            this.bitField0_ &= -2;
            this.guid_ = getDefaultInstance().getGuid();
        }

        /**
         * Stores the UTF-8 decoding of value. The bytes themselves are not kept, so getGuidBytes
         * re-encodes the stored string.
         */
        private void setGuidBytes(ByteString value) {
            value.getClass();
            this.bitField0_ |= 1;
            this.guid_ = value.toStringUtf8();
        }

        public boolean hasLuid() {
            return (this.bitField0_ & 2) != 0;
        }

        public String getLuid() {
            return this.luid_;
        }

        public ByteString getLuidBytes() {
            return ByteString.copyFromUtf8(this.luid_);
        }

        private void setLuid(String value) {
            value.getClass();
            this.bitField0_ |= 2;
            this.luid_ = value;
        }

        /**
         * -3 is ~2, so only the luid bit is cleared.
         */
        private void clearLuid() {
            this.bitField0_ &= -3;
            this.luid_ = getDefaultInstance().getLuid();
        }

        private void setLuidBytes(ByteString value) {
            value.getClass();
            this.bitField0_ |= 2;
            this.luid_ = value.toStringUtf8();
        }

        public boolean hasAlertDate() {
            return (this.bitField0_ & 4) != 0;
        }

        public long getAlertDate() {
            return this.alertDate_;
        }

        private void setAlertDate(long value) {
            this.bitField0_ |= 4;
            this.alertDate_ = value;
        }

        /**
         * -5 is ~4. The value resets to 0 together with the bit, so an unset field never reports a
         * leftover value.
         */
        private void clearAlertDate() {
            this.bitField0_ &= -5;
            this.alertDate_ = 0;
        }

        public boolean hasBgColorId() {
            return (this.bitField0_ & 8) != 0;
        }

        public int getBgColorId() {
            return this.bgColorId_;
        }

        private void setBgColorId(int value) {
            this.bitField0_ |= 8;
            this.bgColorId_ = value;
        }

        /**
         * -9 is ~8. bgColorId returns to 0.
         */
        private void clearBgColorId() {
            this.bitField0_ &= -9;
            this.bgColorId_ = 0;
        }

        public boolean hasCreatedDate() {
            return (this.bitField0_ & 16) != 0;
        }

        public long getCreatedDate() {
            return this.createdDate_;
        }

        private void setCreatedDate(long value) {
            this.bitField0_ |= 16;
            this.createdDate_ = value;
        }

        /**
         * -17 is ~16. createdDate returns to 0.
         */
        private void clearCreatedDate() {
            this.bitField0_ &= -17;
            this.createdDate_ = 0;
        }

        public boolean hasModifiedDate() {
            return (this.bitField0_ & 32) != 0;
        }

        public long getModifiedDate() {
            return this.modifiedDate_;
        }

        private void setModifiedDate(long value) {
            this.bitField0_ |= 32;
            this.modifiedDate_ = value;
        }

        /**
         * -33 is ~32. modifiedDate returns to 0.
         */
        private void clearModifiedDate() {
            this.bitField0_ &= -33;
            this.modifiedDate_ = 0;
        }

        /**
         * Reports whether the hasAttachment field is present (bit 64), not its value.
         * getHasAttachment returns the flag itself and is false when unset.
         */
        public boolean hasHasAttachment() {
            return (this.bitField0_ & 64) != 0;
        }

        public boolean getHasAttachment() {
            return this.hasAttachment_;
        }

        private void setHasAttachment(boolean value) {
            this.bitField0_ |= 64;
            this.hasAttachment_ = value;
        }

        /**
         * -65 is ~64. The flag goes back to false.
         */
        private void clearHasAttachment() {
            this.bitField0_ &= -65;
            this.hasAttachment_ = false;
        }

        public boolean hasSnippet() {
            return (this.bitField0_ & 128) != 0;
        }

        public String getSnippet() {
            return this.snippet_;
        }

        public ByteString getSnippetBytes() {
            return ByteString.copyFromUtf8(this.snippet_);
        }

        private void setSnippet(String value) {
            value.getClass();
            this.bitField0_ |= 128;
            this.snippet_ = value;
        }

        /**
         * -129 is ~128.
         */
        private void clearSnippet() {
            this.bitField0_ &= -129;
            this.snippet_ = getDefaultInstance().getSnippet();
        }

        private void setSnippetBytes(ByteString value) {
            value.getClass();
            this.bitField0_ |= 128;
            this.snippet_ = value.toStringUtf8();
        }

        public boolean hasSubject() {
            return (this.bitField0_ & 256) != 0;
        }

        public String getSubject() {
            return this.subject_;
        }

        public ByteString getSubjectBytes() {
            return ByteString.copyFromUtf8(this.subject_);
        }

        private void setSubject(String value) {
            value.getClass();
            this.bitField0_ |= 256;
            this.subject_ = value;
        }

        /**
         * -257 is ~256, the highest bit NoteFolder uses.
         */
        private void clearSubject() {
            this.bitField0_ &= -257;
            this.subject_ = getDefaultInstance().getSubject();
        }

        private void setSubjectBytes(ByteString value) {
            value.getClass();
            this.bitField0_ |= 256;
            this.subject_ = value.toStringUtf8();
        }

        /**
         * Fields are written in field-number order 1 to 9, each only when its bit is set, then any
         * retained unknown fields. getSerializedSize must match this exactly, because it supplies
         * the length prefix when a folder is nested in Notes.
         */
        public void writeTo(CodedOutputStream output) throws IOException {
            if ((this.bitField0_ & 1) != 0) {
                // writeString emits tag 10, the UTF-8 byte length, then the bytes. A guid of "abc"
                // takes 1 + 1 + 3 = 5 bytes.
                output.writeString(1, getGuid());
            }
            if ((this.bitField0_ & 2) != 0) {
                output.writeString(2, getLuid());
            }
            if ((this.bitField0_ & 4) != 0) {
                // int64 varint: small non-negative values take few bytes, and any negative value
                // takes 10 value bytes.
                output.writeInt64(3, this.alertDate_);
            }
            if ((this.bitField0_ & 8) != 0) {
                output.writeInt32(4, this.bgColorId_);
            }
            if ((this.bitField0_ & 16) != 0) {
                output.writeInt64(5, this.createdDate_);
            }
            if ((this.bitField0_ & 32) != 0) {
                output.writeInt64(6, this.modifiedDate_);
            }
            if ((this.bitField0_ & 64) != 0) {
                // A set flag always costs 2 bytes, tag 56 plus one value byte, whether it is true
                // or false.
                output.writeBool(7, this.hasAttachment_);
            }
            if ((this.bitField0_ & 128) != 0) {
                output.writeString(8, getSnippet());
            }
            if ((this.bitField0_ & 256) != 0) {
                output.writeString(9, getSubject());
            }
            this.unknownFields.writeTo(output);
        }

        /**
         * The size is cached in memoizedSerializedSize, where -1 means not computed. Changing
         * fields after the first call leaves a stale value, since nothing here clears it.
         */
        public int getSerializedSize() {
            int size = this.memoizedSerializedSize;
            if (size != -1) {
                return size;
            }
            // Starts with the guid size when bit 0 is set and 0 otherwise. The remaining fields
            // are added in the same order writeTo uses.
            int size2 = (this.bitField0_ & 1) != 0 ? 0 + CodedOutputStream.computeStringSize(1, getGuid()) : 0;
            if ((this.bitField0_ & 2) != 0) {
                size2 += CodedOutputStream.computeStringSize(2, getLuid());
            }
            if ((this.bitField0_ & 4) != 0) {
                size2 += CodedOutputStream.computeInt64Size(3, this.alertDate_);
            }
            if ((this.bitField0_ & 8) != 0) {
                // A negative bgColorId counts as 10 value bytes plus the tag, matching how
                // writeInt32 sign-extends it.
                size2 += CodedOutputStream.computeInt32Size(4, this.bgColorId_);
            }
            if ((this.bitField0_ & 16) != 0) {
                size2 += CodedOutputStream.computeInt64Size(5, this.createdDate_);
            }
            if ((this.bitField0_ & 32) != 0) {
                size2 += CodedOutputStream.computeInt64Size(6, this.modifiedDate_);
            }
            if ((this.bitField0_ & 64) != 0) {
                size2 += CodedOutputStream.computeBoolSize(7, this.hasAttachment_);
            }
            if ((this.bitField0_ & 128) != 0) {
                size2 += CodedOutputStream.computeStringSize(8, getSnippet());
            }
            if ((this.bitField0_ & 256) != 0) {
                size2 += CodedOutputStream.computeStringSize(9, getSubject());
            }
            int serializedSize = size2 + this.unknownFields.getSerializedSize();
            this.memoizedSerializedSize = serializedSize;
            return serializedSize;
        }

        public static NoteFolder parseFrom(ByteBuffer data) throws InvalidProtocolBufferException {
            return (NoteFolder) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static NoteFolder parseFrom(ByteBuffer data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return (NoteFolder) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static NoteFolder parseFrom(ByteString data) throws InvalidProtocolBufferException {
            return (NoteFolder) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static NoteFolder parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return (NoteFolder) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static NoteFolder parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return (NoteFolder) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static NoteFolder parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return (NoteFolder) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static NoteFolder parseFrom(InputStream input) throws IOException {
            return (NoteFolder) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static NoteFolder parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return (NoteFolder) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static NoteFolder parseDelimitedFrom(InputStream input) throws IOException {
            return (NoteFolder) parseDelimitedFrom(DEFAULT_INSTANCE, input);
        }

        public static NoteFolder parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return (NoteFolder) parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static NoteFolder parseFrom(CodedInputStream input) throws IOException {
            return (NoteFolder) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static NoteFolder parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return (NoteFolder) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static Builder newBuilder() {
            return (Builder) DEFAULT_INSTANCE.createBuilder();
        }

        public static Builder newBuilder(NoteFolder prototype) {
            return (Builder) DEFAULT_INSTANCE.createBuilder(prototype);
        }

        /**
         * Builder for NoteFolder. Every mutator calls copyOnWrite first so messages already built
         * stay unchanged. String setters throw NullPointerException for null.
         */
        public static final class Builder extends GeneratedMessageLite.Builder<NoteFolder, Builder> implements NoteFolderOrBuilder {
            private Builder() {
                super(NoteFolder.DEFAULT_INSTANCE);
            }

            public boolean hasGuid() {
                return ((NoteFolder) this.instance).hasGuid();
            }

            public String getGuid() {
                return ((NoteFolder) this.instance).getGuid();
            }

            public ByteString getGuidBytes() {
                return ((NoteFolder) this.instance).getGuidBytes();
            }

            /**
             * Marks guid present even for an empty string, so it is still written out.
             */
            public Builder setGuid(String value) {
                copyOnWrite();
                ((NoteFolder) this.instance).setGuid(value);
                return this;
            }

            public Builder clearGuid() {
                copyOnWrite();
                ((NoteFolder) this.instance).clearGuid();
                return this;
            }

            public Builder setGuidBytes(ByteString value) {
                copyOnWrite();
                ((NoteFolder) this.instance).setGuidBytes(value);
                return this;
            }

            public boolean hasLuid() {
                return ((NoteFolder) this.instance).hasLuid();
            }

            public String getLuid() {
                return ((NoteFolder) this.instance).getLuid();
            }

            public ByteString getLuidBytes() {
                return ((NoteFolder) this.instance).getLuidBytes();
            }

            public Builder setLuid(String value) {
                copyOnWrite();
                ((NoteFolder) this.instance).setLuid(value);
                return this;
            }

            public Builder clearLuid() {
                copyOnWrite();
                ((NoteFolder) this.instance).clearLuid();
                return this;
            }

            public Builder setLuidBytes(ByteString value) {
                copyOnWrite();
                ((NoteFolder) this.instance).setLuidBytes(value);
                return this;
            }

            public boolean hasAlertDate() {
                return ((NoteFolder) this.instance).hasAlertDate();
            }

            public long getAlertDate() {
                return ((NoteFolder) this.instance).getAlertDate();
            }

            public Builder setAlertDate(long value) {
                copyOnWrite();
                ((NoteFolder) this.instance).setAlertDate(value);
                return this;
            }

            public Builder clearAlertDate() {
                copyOnWrite();
                ((NoteFolder) this.instance).clearAlertDate();
                return this;
            }

            public boolean hasBgColorId() {
                return ((NoteFolder) this.instance).hasBgColorId();
            }

            public int getBgColorId() {
                return ((NoteFolder) this.instance).getBgColorId();
            }

            public Builder setBgColorId(int value) {
                copyOnWrite();
                ((NoteFolder) this.instance).setBgColorId(value);
                return this;
            }

            public Builder clearBgColorId() {
                copyOnWrite();
                ((NoteFolder) this.instance).clearBgColorId();
                return this;
            }

            public boolean hasCreatedDate() {
                return ((NoteFolder) this.instance).hasCreatedDate();
            }

            public long getCreatedDate() {
                return ((NoteFolder) this.instance).getCreatedDate();
            }

            public Builder setCreatedDate(long value) {
                copyOnWrite();
                ((NoteFolder) this.instance).setCreatedDate(value);
                return this;
            }

            public Builder clearCreatedDate() {
                copyOnWrite();
                ((NoteFolder) this.instance).clearCreatedDate();
                return this;
            }

            public boolean hasModifiedDate() {
                return ((NoteFolder) this.instance).hasModifiedDate();
            }

            public long getModifiedDate() {
                return ((NoteFolder) this.instance).getModifiedDate();
            }

            public Builder setModifiedDate(long value) {
                copyOnWrite();
                ((NoteFolder) this.instance).setModifiedDate(value);
                return this;
            }

            public Builder clearModifiedDate() {
                copyOnWrite();
                ((NoteFolder) this.instance).clearModifiedDate();
                return this;
            }

            public boolean hasHasAttachment() {
                return ((NoteFolder) this.instance).hasHasAttachment();
            }

            public boolean getHasAttachment() {
                return ((NoteFolder) this.instance).getHasAttachment();
            }

            public Builder setHasAttachment(boolean value) {
                copyOnWrite();
                ((NoteFolder) this.instance).setHasAttachment(value);
                return this;
            }

            public Builder clearHasAttachment() {
                copyOnWrite();
                ((NoteFolder) this.instance).clearHasAttachment();
                return this;
            }

            public boolean hasSnippet() {
                return ((NoteFolder) this.instance).hasSnippet();
            }

            public String getSnippet() {
                return ((NoteFolder) this.instance).getSnippet();
            }

            public ByteString getSnippetBytes() {
                return ((NoteFolder) this.instance).getSnippetBytes();
            }

            public Builder setSnippet(String value) {
                copyOnWrite();
                ((NoteFolder) this.instance).setSnippet(value);
                return this;
            }

            public Builder clearSnippet() {
                copyOnWrite();
                ((NoteFolder) this.instance).clearSnippet();
                return this;
            }

            public Builder setSnippetBytes(ByteString value) {
                copyOnWrite();
                ((NoteFolder) this.instance).setSnippetBytes(value);
                return this;
            }

            public boolean hasSubject() {
                return ((NoteFolder) this.instance).hasSubject();
            }

            public String getSubject() {
                return ((NoteFolder) this.instance).getSubject();
            }

            public ByteString getSubjectBytes() {
                return ((NoteFolder) this.instance).getSubjectBytes();
            }

            public Builder setSubject(String value) {
                copyOnWrite();
                ((NoteFolder) this.instance).setSubject(value);
                return this;
            }

            public Builder clearSubject() {
                copyOnWrite();
                ((NoteFolder) this.instance).clearSubject();
                return this;
            }

            public Builder setSubjectBytes(ByteString value) {
                copyOnWrite();
                ((NoteFolder) this.instance).setSubjectBytes(value);
                return this;
            }
        }

        /**
         * Same dispatch as Notes.dynamicMethod, for a message without lists.
         */
        protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE:
                    return new NoteFolder();
                case NEW_BUILDER:
                    return new Builder();
                case IS_INITIALIZED:
                    return DEFAULT_INSTANCE;
                // There are no repeated fields, so there is nothing to freeze.
                case MAKE_IMMUTABLE:
                    return null;
                case VISIT:
                    GeneratedMessageLite.Visitor visitor = (GeneratedMessageLite.Visitor) arg0;
                    NoteFolder other = (NoteFolder) arg1;
                    this.guid_ = visitor.visitString(hasGuid(), this.guid_, other.hasGuid(), other.guid_);
                    this.luid_ = visitor.visitString(hasLuid(), this.luid_, other.hasLuid(), other.luid_);
                    this.alertDate_ = visitor.visitLong(hasAlertDate(), this.alertDate_, other.hasAlertDate(), other.alertDate_);
                    this.bgColorId_ = visitor.visitInt(hasBgColorId(), this.bgColorId_, other.hasBgColorId(), other.bgColorId_);
                    this.createdDate_ = visitor.visitLong(hasCreatedDate(), this.createdDate_, other.hasCreatedDate(), other.createdDate_);
                    this.modifiedDate_ = visitor.visitLong(hasModifiedDate(), this.modifiedDate_, other.hasModifiedDate(), other.modifiedDate_);
                    this.hasAttachment_ = visitor.visitBoolean(hasHasAttachment(), this.hasAttachment_, other.hasHasAttachment(), other.hasAttachment_);
                    this.snippet_ = visitor.visitString(hasSnippet(), this.snippet_, other.hasSnippet(), other.snippet_);
                    this.subject_ = visitor.visitString(hasSubject(), this.subject_, other.hasSubject(), other.subject_);
                    // Presence bits are ORed only for the merge visitor; a field set in either
                    // message remains set.
                    if (visitor == GeneratedMessageLite.MergeFromVisitor.INSTANCE) {
                        this.bitField0_ |= other.bitField0_;
                    }
                    return this;
                // arg0 is the input and arg1 the registry, which is only null-checked because
                // NoteFolder has no nested messages. All fields are scalars or strings, so a field
                // repeated on the wire is overwritten and the last value wins.
                case MERGE_FROM_STREAM:
                    CodedInputStream input = (CodedInputStream) arg0;
                    ((ExtensionRegistryLite) arg1).getClass();
                    boolean done = false;
                    while (!done) {
                        try {
                            // 0 means the end of the input or of the enclosing length limit.
                            int tag = input.readTag();
                            if (tag == 0) {
                                done = true;
                            } else if (tag == 10) {
                                // Tag 10 = (1 << 3) | 2: guid. The string is read before the bit
                                // is set, so a failed read leaves the guid bit as it was.
                                String s = input.readString();
                                this.bitField0_ |= 1;
                                this.guid_ = s;
                            } else if (tag == 18) {
                                // Tag 18 = (2 << 3) | 2: luid. The string is read first, then the
                                // bit is set.
                                String s2 = input.readString();
                                this.bitField0_ |= 2;
                                this.luid_ = s2;
                            } else if (tag == 24) {
                                // Tag 24 = (3 << 3) | 0: alertDate as a varint. Here the bit is
                                // set before reading, so a failed read leaves alertDate marked
                                // present.
                                this.bitField0_ |= 4;
                                this.alertDate_ = input.readInt64();
                            } else if (tag == 32) {
                                // Tag 32 = (4 << 3) | 0: bgColorId, int32 varint.
                                this.bitField0_ |= 8;
                                this.bgColorId_ = input.readInt32();
                            } else if (tag == 40) {
                                // Tag 40 = (5 << 3) | 0: createdDate, int64 varint.
                                this.bitField0_ |= 16;
                                this.createdDate_ = input.readInt64();
                            } else if (tag == 48) {
                                // Tag 48 = (6 << 3) | 0: modifiedDate, int64 varint.
                                this.bitField0_ |= 32;
                                this.modifiedDate_ = input.readInt64();
                            } else if (tag == 56) {
                                // Tag 56 = (7 << 3) | 0: hasAttachment. readBool treats any
                                // non-zero varint as true.
                                this.bitField0_ |= 64;
                                this.hasAttachment_ = input.readBool();
                            } else if (tag == 66) {
                                // Tag 66 = (8 << 3) | 2: snippet, length-delimited.
                                String s3 = input.readString();
                                this.bitField0_ |= 128;
                                this.snippet_ = s3;
                            } else if (tag == 74) {
                                // Tag 74 = (9 << 3) | 2: subject, the highest field of NoteFolder.
                                String s4 = input.readString();
                                this.bitField0_ |= 256;
                                this.subject_ = s4;
                            } else if (!parseUnknownField(tag, input)) {
                                // Unknown fields are kept in unknownFields. A false result marks
                                // an end-group tag and ends the loop.
                                done = true;
                            }
                        } catch (InvalidProtocolBufferException e) {
                            throw new RuntimeException(e.setUnfinishedMessage(this));
                        } catch (IOException e2) {
                            throw new RuntimeException(new InvalidProtocolBufferException(e2.getMessage()).setUnfinishedMessage(this));
                        } catch (Throwable th) {
                            throw th;
                        }
                    }
                // The parse loop above falls through into this case when it ends, so parsing
                // returns DEFAULT_INSTANCE. The parsed fields stay in this instance.
                case GET_DEFAULT_INSTANCE:
                    return DEFAULT_INSTANCE;
                case GET_PARSER:
                    Parser<NoteFolder> parser = PARSER;
                    if (parser == null) {
                        synchronized (NoteFolder.class) {
                            parser = PARSER;
                            if (parser == null) {
                                parser = new GeneratedMessageLite.DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                                PARSER = parser;
                            }
                        }
                    }
                    return parser;
                case GET_MEMOIZED_IS_INITIALIZED:
                    return (byte) 1;
                case SET_MEMOIZED_IS_INITIALIZED:
                    return null;
                default:
                    throw new UnsupportedOperationException();
            }
        }

        public static NoteFolder getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public static Parser<NoteFolder> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }
    }

    /**
     * Read-only view shared by NoteFolder and its Builder.
     */
    public interface NoteFolderOrBuilder extends MessageLiteOrBuilder {
        long getAlertDate();

        int getBgColorId();

        long getCreatedDate();

        String getGuid();

        ByteString getGuidBytes();

        boolean getHasAttachment();

        String getLuid();

        ByteString getLuidBytes();

        long getModifiedDate();

        String getSnippet();

        ByteString getSnippetBytes();

        String getSubject();

        ByteString getSubjectBytes();

        boolean hasAlertDate();

        boolean hasBgColorId();

        boolean hasCreatedDate();

        boolean hasGuid();

        boolean hasHasAttachment();

        boolean hasLuid();

        boolean hasModifiedDate();

        boolean hasSnippet();

        boolean hasSubject();
    }

    /**
     * One note. Fields 1 to 8 and 10 to 17 are optional scalars or strings. Field 9 is the
     * repeated NoteData list and has no presence bit. Because of that gap, bit values match field
     * numbers only up to snippet.
     */
    public static final class NoteEntity extends GeneratedMessageLite<NoteEntity, NoteEntity.Builder> implements NoteEntityOrBuilder {
        public static final int ALERTDATE_FIELD_NUMBER = 3;
        public static final int BGCOLORID_FIELD_NUMBER = 4;
        public static final int CREATEDDATE_FIELD_NUMBER = 5;
        public static final int DATA_FIELD_NUMBER = 9;
        private static final NoteEntity DEFAULT_INSTANCE = new NoteEntity();
        public static final int FOLDERTITLE_FIELD_NUMBER = 10;
        public static final int FOLDERTYPE_FIELD_NUMBER = 11;
        public static final int GUID_FIELD_NUMBER = 1;
        public static final int HASATTACHMENT_FIELD_NUMBER = 7;
        public static final int LUID_FIELD_NUMBER = 2;
        public static final int MIND_CONTENT_FIELD_NUMBER = 16;
        public static final int MIND_CONTENT_PLAIN_TEXT_FIELD_NUMBER = 17;
        public static final int MODIFIEDDATE_FIELD_NUMBER = 6;
        public static final int NOTE_CONTENT_TYPE_FIELD_NUMBER = 15;
        private static volatile Parser<NoteEntity> PARSER = null;
        public static final int SNIPPET_FIELD_NUMBER = 8;
        public static final int STICKDATE_FIELD_NUMBER = 12;
        public static final int THEMEID_FIELD_NUMBER = 13;
        public static final int TITLE_FIELD_NUMBER = 14;
        private long alertDate_;
        private int bgColorId_;
        /**
         * Bit values: guid 1, luid 2, alertDate 4, bgColorId 8, createdDate 16, modifiedDate 32,
         * hasAttachment 64, snippet 128, folderTitle 256, folderType 512, stickDate 1024, themeId
         * 2048, title 4096, noteContentType 8192, mindContent 16384, mindContentPlainText 32768.
         * All fit in the low 16 bits.
         */
        private int bitField0_;
        private long createdDate_;
        private int folderType_;
        private boolean hasAttachment_;
        private long modifiedDate_;
        private long stickDate_;
        private int themeId_;
        private String guid_ = "";
        private String luid_ = "";
        private String snippet_ = "";
        /**
         * Starts as the shared immutable empty list. ensureDataIsMutable copies it before the
         * first change.
         */
        private Internal.ProtobufList<NoteData> data_ = emptyProtobufList();
        private String folderTitle_ = "";
        private String title_ = "";
        private String noteContentType_ = "";
        private String mindContent_ = "";
        private String mindContentPlainText_ = "";

        private NoteEntity() {
        }

        public boolean hasGuid() {
            return (this.bitField0_ & 1) != 0;
        }

        public String getGuid() {
            return this.guid_;
        }

        public ByteString getGuidBytes() {
            return ByteString.copyFromUtf8(this.guid_);
        }

        private void setGuid(String value) {
            value.getClass();
            this.bitField0_ |= 1;
            this.guid_ = value;
        }

        private void clearGuid() {
            this.bitField0_ &= -2;
            this.guid_ = getDefaultInstance().getGuid();
        }

        private void setGuidBytes(ByteString value) {
            value.getClass();
            this.bitField0_ |= 1;
            this.guid_ = value.toStringUtf8();
        }

        public boolean hasLuid() {
            return (this.bitField0_ & 2) != 0;
        }

        public String getLuid() {
            return this.luid_;
        }

        public ByteString getLuidBytes() {
            return ByteString.copyFromUtf8(this.luid_);
        }

        private void setLuid(String value) {
            value.getClass();
            this.bitField0_ |= 2;
            this.luid_ = value;
        }

        private void clearLuid() {
            this.bitField0_ &= -3;
            this.luid_ = getDefaultInstance().getLuid();
        }

        private void setLuidBytes(ByteString value) {
            value.getClass();
            this.bitField0_ |= 2;
            this.luid_ = value.toStringUtf8();
        }

        public boolean hasAlertDate() {
            return (this.bitField0_ & 4) != 0;
        }

        public long getAlertDate() {
            return this.alertDate_;
        }

        private void setAlertDate(long value) {
            this.bitField0_ |= 4;
            this.alertDate_ = value;
        }

        private void clearAlertDate() {
            this.bitField0_ &= -5;
            this.alertDate_ = 0;
        }

        public boolean hasBgColorId() {
            return (this.bitField0_ & 8) != 0;
        }

        public int getBgColorId() {
            return this.bgColorId_;
        }

        private void setBgColorId(int value) {
            this.bitField0_ |= 8;
            this.bgColorId_ = value;
        }

        private void clearBgColorId() {
            this.bitField0_ &= -9;
            this.bgColorId_ = 0;
        }

        public boolean hasCreatedDate() {
            return (this.bitField0_ & 16) != 0;
        }

        public long getCreatedDate() {
            return this.createdDate_;
        }

        private void setCreatedDate(long value) {
            this.bitField0_ |= 16;
            this.createdDate_ = value;
        }

        private void clearCreatedDate() {
            this.bitField0_ &= -17;
            this.createdDate_ = 0;
        }

        public boolean hasModifiedDate() {
            return (this.bitField0_ & 32) != 0;
        }

        public long getModifiedDate() {
            return this.modifiedDate_;
        }

        private void setModifiedDate(long value) {
            this.bitField0_ |= 32;
            this.modifiedDate_ = value;
        }

        private void clearModifiedDate() {
            this.bitField0_ &= -33;
            this.modifiedDate_ = 0;
        }

        public boolean hasHasAttachment() {
            return (this.bitField0_ & 64) != 0;
        }

        public boolean getHasAttachment() {
            return this.hasAttachment_;
        }

        private void setHasAttachment(boolean value) {
            this.bitField0_ |= 64;
            this.hasAttachment_ = value;
        }

        private void clearHasAttachment() {
            this.bitField0_ &= -65;
            this.hasAttachment_ = false;
        }

        public boolean hasSnippet() {
            return (this.bitField0_ & 128) != 0;
        }

        public String getSnippet() {
            return this.snippet_;
        }

        public ByteString getSnippetBytes() {
            return ByteString.copyFromUtf8(this.snippet_);
        }

        private void setSnippet(String value) {
            value.getClass();
            this.bitField0_ |= 128;
            this.snippet_ = value;
        }

        private void clearSnippet() {
            this.bitField0_ &= -129;
            this.snippet_ = getDefaultInstance().getSnippet();
        }

        private void setSnippetBytes(ByteString value) {
            value.getClass();
            this.bitField0_ |= 128;
            this.snippet_ = value.toStringUtf8();
        }

        /**
         * Returns the internal list. Once MAKE_IMMUTABLE has frozen it, it cannot be changed
         * through this reference.
         */
        public List<NoteData> getDataList() {
            return this.data_;
        }

        public List<? extends NoteDataOrBuilder> getDataOrBuilderList() {
            return this.data_;
        }

        public int getDataCount() {
            return this.data_.size();
        }

        public NoteData getData(int index) {
            return this.data_.get(index);
        }

        public NoteDataOrBuilder getDataOrBuilder(int index) {
            return this.data_.get(index);
        }

        /**
         * Copies the list when it is the shared empty list or was frozen, so neither is ever
         * changed in place. Every data mutator calls this first.
         */
        private void ensureDataIsMutable() {
            if (!this.data_.isModifiable()) {
                this.data_ = GeneratedMessageLite.mutableCopy(this.data_);
            }
        }

        /**
         * getClass() rejects a null value with NullPointerException before the list is copied or
         * changed.
         */
        private void setData(int index, NoteData value) {
            value.getClass();
            ensureDataIsMutable();
            this.data_.set(index, value);
        }

        private void setData(int index, NoteData.Builder builderForValue) {
            ensureDataIsMutable();
            this.data_.set(index, builderForValue.build());
        }

        private void addData(NoteData value) {
            value.getClass();
            ensureDataIsMutable();
            this.data_.add(value);
        }

        private void addData(int index, NoteData value) {
            value.getClass();
            ensureDataIsMutable();
            this.data_.add(index, value);
        }

        private void addData(NoteData.Builder builderForValue) {
            ensureDataIsMutable();
            this.data_.add(builderForValue.build());
        }

        private void addData(int index, NoteData.Builder builderForValue) {
            ensureDataIsMutable();
            this.data_.add(index, builderForValue.build());
        }

        private void addAllData(Iterable<? extends NoteData> values) {
            ensureDataIsMutable();
            AbstractMessageLite.addAll(values, this.data_);
        }

        /**
         * Swaps in the shared empty list. A list obtained earlier from getDataList keeps its
         * elements.
         */
        private void clearData() {
            this.data_ = emptyProtobufList();
        }

        /**
         * Later elements shift down by one. An index out of range throws
         * IndexOutOfBoundsException.
         */
        private void removeData(int index) {
            ensureDataIsMutable();
            this.data_.remove(index);
        }

        /**
         * Uses bit 256 even though folderTitle is field 10, because field 9 is the list and takes
         * no bit.
         */
        public boolean hasFolderTitle() {
            return (this.bitField0_ & 256) != 0;
        }

        public String getFolderTitle() {
            return this.folderTitle_;
        }

        public ByteString getFolderTitleBytes() {
            return ByteString.copyFromUtf8(this.folderTitle_);
        }

        private void setFolderTitle(String value) {
            value.getClass();
            this.bitField0_ |= 256;
            this.folderTitle_ = value;
        }

        /**
         * -257 is ~256, so only folderTitle's bit is cleared.
         */
        private void clearFolderTitle() {
            this.bitField0_ &= -257;
            this.folderTitle_ = getDefaultInstance().getFolderTitle();
        }

        private void setFolderTitleBytes(ByteString value) {
            value.getClass();
            this.bitField0_ |= 256;
            this.folderTitle_ = value.toStringUtf8();
        }

        /**
         * Bit 512 marks field 11.
         */
        public boolean hasFolderType() {
            return (this.bitField0_ & 512) != 0;
        }

        public int getFolderType() {
            return this.folderType_;
        }

        private void setFolderType(int value) {
            this.bitField0_ |= 512;
            this.folderType_ = value;
        }

        /**
         * -513 is ~512. folderType returns to 0.
         */
        private void clearFolderType() {
            this.bitField0_ &= -513;
            this.folderType_ = 0;
        }

        /**
         * Bit 1024 marks field 12.
         */
        public boolean hasStickDate() {
            return (this.bitField0_ & 1024) != 0;
        }

        public long getStickDate() {
            return this.stickDate_;
        }

        private void setStickDate(long value) {
            this.bitField0_ |= 1024;
            this.stickDate_ = value;
        }

        /**
         * -1025 is ~1024. stickDate returns to 0.
         */
        private void clearStickDate() {
            this.bitField0_ &= -1025;
            this.stickDate_ = 0;
        }

        /**
         * Bit 2048 marks field 13.
         */
        public boolean hasThemeId() {
            return (this.bitField0_ & 2048) != 0;
        }

        public int getThemeId() {
            return this.themeId_;
        }

        private void setThemeId(int value) {
            this.bitField0_ |= 2048;
            this.themeId_ = value;
        }

        /**
         * -2049 is ~2048. themeId returns to 0.
         */
        private void clearThemeId() {
            this.bitField0_ &= -2049;
            this.themeId_ = 0;
        }

        /**
         * Bit 4096 marks field 14.
         */
        public boolean hasTitle() {
            return (this.bitField0_ & 4096) != 0;
        }

        public String getTitle() {
            return this.title_;
        }

        public ByteString getTitleBytes() {
            return ByteString.copyFromUtf8(this.title_);
        }

        private void setTitle(String value) {
            value.getClass();
            this.bitField0_ |= 4096;
            this.title_ = value;
        }

        /**
         * -4097 is ~4096.
         */
        private void clearTitle() {
            this.bitField0_ &= -4097;
            this.title_ = getDefaultInstance().getTitle();
        }

        private void setTitleBytes(ByteString value) {
            value.getClass();
            this.bitField0_ |= 4096;
            this.title_ = value.toStringUtf8();
        }

        /**
         * Bit 8192 marks field 15.
         */
        public boolean hasNoteContentType() {
            return (this.bitField0_ & 8192) != 0;
        }

        public String getNoteContentType() {
            return this.noteContentType_;
        }

        public ByteString getNoteContentTypeBytes() {
            return ByteString.copyFromUtf8(this.noteContentType_);
        }

        private void setNoteContentType(String value) {
            value.getClass();
            this.bitField0_ |= 8192;
            this.noteContentType_ = value;
        }

        /**
         * -8193 is ~8192.
         */
        private void clearNoteContentType() {
            this.bitField0_ &= -8193;
            this.noteContentType_ = getDefaultInstance().getNoteContentType();
        }

        private void setNoteContentTypeBytes(ByteString value) {
            value.getClass();
            this.bitField0_ |= 8192;
            this.noteContentType_ = value.toStringUtf8();
        }

        /**
         * Bit 16384 marks field 16.
         */
        public boolean hasMindContent() {
            return (this.bitField0_ & 16384) != 0;
        }

        public String getMindContent() {
            return this.mindContent_;
        }

        public ByteString getMindContentBytes() {
            return ByteString.copyFromUtf8(this.mindContent_);
        }

        private void setMindContent(String value) {
            value.getClass();
            this.bitField0_ |= 16384;
            this.mindContent_ = value;
        }

        /**
         * -16385 is ~16384.
         */
        private void clearMindContent() {
            this.bitField0_ &= -16385;
            this.mindContent_ = getDefaultInstance().getMindContent();
        }

        private void setMindContentBytes(ByteString value) {
            value.getClass();
            this.bitField0_ |= 16384;
            this.mindContent_ = value.toStringUtf8();
        }

        /**
         * Bit 32768 marks field 17, the highest bit used in this message.
         */
        public boolean hasMindContentPlainText() {
            return (this.bitField0_ & 32768) != 0;
        }

        public String getMindContentPlainText() {
            return this.mindContentPlainText_;
        }

        public ByteString getMindContentPlainTextBytes() {
            return ByteString.copyFromUtf8(this.mindContentPlainText_);
        }

        private void setMindContentPlainText(String value) {
            value.getClass();
            this.bitField0_ |= 32768;
            this.mindContentPlainText_ = value;
        }

        /**
         * -32769 is ~32768, so only the top used bit is cleared.
         */
        private void clearMindContentPlainText() {
            this.bitField0_ &= -32769;
            this.mindContentPlainText_ = getDefaultInstance().getMindContentPlainText();
        }

        private void setMindContentPlainTextBytes(ByteString value) {
            value.getClass();
            this.bitField0_ |= 32768;
            this.mindContentPlainText_ = value.toStringUtf8();
        }

        /**
         * Write order is fields 1 to 8, then every NoteData as field 9, then fields 10 to 17, then
         * unknown fields. getSerializedSize must have the same shape, because it gives the length
         * prefix when this note is nested in Notes.
         */
        public void writeTo(CodedOutputStream output) throws IOException {
            if ((this.bitField0_ & 1) != 0) {
                output.writeString(1, getGuid());
            }
            if ((this.bitField0_ & 2) != 0) {
                output.writeString(2, getLuid());
            }
            if ((this.bitField0_ & 4) != 0) {
                output.writeInt64(3, this.alertDate_);
            }
            if ((this.bitField0_ & 8) != 0) {
                output.writeInt32(4, this.bgColorId_);
            }
            if ((this.bitField0_ & 16) != 0) {
                output.writeInt64(5, this.createdDate_);
            }
            if ((this.bitField0_ & 32) != 0) {
                output.writeInt64(6, this.modifiedDate_);
            }
            if ((this.bitField0_ & 64) != 0) {
                output.writeBool(7, this.hasAttachment_);
            }
            if ((this.bitField0_ & 128) != 0) {
                output.writeString(8, getSnippet());
            }
            // Each NoteData is written as tag 74, its length and its body. An empty list writes
            // nothing.
            for (int i = 0; i < this.data_.size(); i++) {
                output.writeMessage(9, this.data_.get(i));
            }
            if ((this.bitField0_ & 256) != 0) {
                output.writeString(10, getFolderTitle());
            }
            if ((this.bitField0_ & 512) != 0) {
                output.writeInt32(11, this.folderType_);
            }
            if ((this.bitField0_ & 1024) != 0) {
                output.writeInt64(12, this.stickDate_);
            }
            if ((this.bitField0_ & 2048) != 0) {
                output.writeInt32(13, this.themeId_);
            }
            if ((this.bitField0_ & 4096) != 0) {
                output.writeString(14, getTitle());
            }
            if ((this.bitField0_ & 8192) != 0) {
                output.writeString(15, getNoteContentType());
            }
            if ((this.bitField0_ & 16384) != 0) {
                // From field 16 on, the tag takes two bytes: (16 << 3) | 2 = 130, which is at
                // least 128. A mindContent of "ab" therefore takes 2 + 1 + 2 = 5 bytes.
                output.writeString(16, getMindContent());
            }
            if ((this.bitField0_ & 32768) != 0) {
                output.writeString(17, getMindContentPlainText());
            }
            this.unknownFields.writeTo(output);
        }

        /**
         * Cached in memoizedSerializedSize, where -1 means not yet computed. Nothing here clears
         * the cache after a change.
         */
        public int getSerializedSize() {
            int size = this.memoizedSerializedSize;
            if (size != -1) {
                return size;
            }
            int size2 = (this.bitField0_ & 1) != 0 ? 0 + CodedOutputStream.computeStringSize(1, getGuid()) : 0;
            if ((this.bitField0_ & 2) != 0) {
                size2 += CodedOutputStream.computeStringSize(2, getLuid());
            }
            if ((this.bitField0_ & 4) != 0) {
                size2 += CodedOutputStream.computeInt64Size(3, this.alertDate_);
            }
            if ((this.bitField0_ & 8) != 0) {
                size2 += CodedOutputStream.computeInt32Size(4, this.bgColorId_);
            }
            if ((this.bitField0_ & 16) != 0) {
                size2 += CodedOutputStream.computeInt64Size(5, this.createdDate_);
            }
            if ((this.bitField0_ & 32) != 0) {
                size2 += CodedOutputStream.computeInt64Size(6, this.modifiedDate_);
            }
            if ((this.bitField0_ & 64) != 0) {
                size2 += CodedOutputStream.computeBoolSize(7, this.hasAttachment_);
            }
            if ((this.bitField0_ & 128) != 0) {
                size2 += CodedOutputStream.computeStringSize(8, getSnippet());
            }
            for (int i = 0; i < this.data_.size(); i++) {
                // Each element adds its tag, length varint and body. A 200-byte NoteData adds 1 +
                // 2 + 200 = 203, because 200 needs a two-byte length.
                size2 += CodedOutputStream.computeMessageSize(9, this.data_.get(i));
            }
            if ((this.bitField0_ & 256) != 0) {
                size2 += CodedOutputStream.computeStringSize(10, getFolderTitle());
            }
            if ((this.bitField0_ & 512) != 0) {
                size2 += CodedOutputStream.computeInt32Size(11, this.folderType_);
            }
            if ((this.bitField0_ & 1024) != 0) {
                size2 += CodedOutputStream.computeInt64Size(12, this.stickDate_);
            }
            if ((this.bitField0_ & 2048) != 0) {
                size2 += CodedOutputStream.computeInt32Size(13, this.themeId_);
            }
            if ((this.bitField0_ & 4096) != 0) {
                size2 += CodedOutputStream.computeStringSize(14, getTitle());
            }
            if ((this.bitField0_ & 8192) != 0) {
                size2 += CodedOutputStream.computeStringSize(15, getNoteContentType());
            }
            if ((this.bitField0_ & 16384) != 0) {
                // computeStringSize includes the two-byte tags of fields 16 and 17, so these sizes
                // match what writeTo emits.
                size2 += CodedOutputStream.computeStringSize(16, getMindContent());
            }
            if ((this.bitField0_ & 32768) != 0) {
                size2 += CodedOutputStream.computeStringSize(17, getMindContentPlainText());
            }
            int serializedSize = size2 + this.unknownFields.getSerializedSize();
            this.memoizedSerializedSize = serializedSize;
            return serializedSize;
        }

        public static NoteEntity parseFrom(ByteBuffer data) throws InvalidProtocolBufferException {
            return (NoteEntity) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static NoteEntity parseFrom(ByteBuffer data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return (NoteEntity) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static NoteEntity parseFrom(ByteString data) throws InvalidProtocolBufferException {
            return (NoteEntity) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static NoteEntity parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return (NoteEntity) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static NoteEntity parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return (NoteEntity) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static NoteEntity parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return (NoteEntity) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static NoteEntity parseFrom(InputStream input) throws IOException {
            return (NoteEntity) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static NoteEntity parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return (NoteEntity) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static NoteEntity parseDelimitedFrom(InputStream input) throws IOException {
            return (NoteEntity) parseDelimitedFrom(DEFAULT_INSTANCE, input);
        }

        public static NoteEntity parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return (NoteEntity) parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static NoteEntity parseFrom(CodedInputStream input) throws IOException {
            return (NoteEntity) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static NoteEntity parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return (NoteEntity) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static Builder newBuilder() {
            return (Builder) DEFAULT_INSTANCE.createBuilder();
        }

        public static Builder newBuilder(NoteEntity prototype) {
            return (Builder) DEFAULT_INSTANCE.createBuilder(prototype);
        }

        /**
         * Builder for NoteEntity. copyOnWrite runs before every change, so messages already built
         * are not altered.
         */
        public static final class Builder extends GeneratedMessageLite.Builder<NoteEntity, Builder> implements NoteEntityOrBuilder {
            private Builder() {
                super(NoteEntity.DEFAULT_INSTANCE);
            }

            public boolean hasGuid() {
                return ((NoteEntity) this.instance).hasGuid();
            }

            public String getGuid() {
                return ((NoteEntity) this.instance).getGuid();
            }

            public ByteString getGuidBytes() {
                return ((NoteEntity) this.instance).getGuidBytes();
            }

            public Builder setGuid(String value) {
                copyOnWrite();
                ((NoteEntity) this.instance).setGuid(value);
                return this;
            }

            public Builder clearGuid() {
                copyOnWrite();
                ((NoteEntity) this.instance).clearGuid();
                return this;
            }

            public Builder setGuidBytes(ByteString value) {
                copyOnWrite();
                ((NoteEntity) this.instance).setGuidBytes(value);
                return this;
            }

            public boolean hasLuid() {
                return ((NoteEntity) this.instance).hasLuid();
            }

            public String getLuid() {
                return ((NoteEntity) this.instance).getLuid();
            }

            public ByteString getLuidBytes() {
                return ((NoteEntity) this.instance).getLuidBytes();
            }

            public Builder setLuid(String value) {
                copyOnWrite();
                ((NoteEntity) this.instance).setLuid(value);
                return this;
            }

            public Builder clearLuid() {
                copyOnWrite();
                ((NoteEntity) this.instance).clearLuid();
                return this;
            }

            public Builder setLuidBytes(ByteString value) {
                copyOnWrite();
                ((NoteEntity) this.instance).setLuidBytes(value);
                return this;
            }

            public boolean hasAlertDate() {
                return ((NoteEntity) this.instance).hasAlertDate();
            }

            public long getAlertDate() {
                return ((NoteEntity) this.instance).getAlertDate();
            }

            public Builder setAlertDate(long value) {
                copyOnWrite();
                ((NoteEntity) this.instance).setAlertDate(value);
                return this;
            }

            public Builder clearAlertDate() {
                copyOnWrite();
                ((NoteEntity) this.instance).clearAlertDate();
                return this;
            }

            public boolean hasBgColorId() {
                return ((NoteEntity) this.instance).hasBgColorId();
            }

            public int getBgColorId() {
                return ((NoteEntity) this.instance).getBgColorId();
            }

            public Builder setBgColorId(int value) {
                copyOnWrite();
                ((NoteEntity) this.instance).setBgColorId(value);
                return this;
            }

            public Builder clearBgColorId() {
                copyOnWrite();
                ((NoteEntity) this.instance).clearBgColorId();
                return this;
            }

            public boolean hasCreatedDate() {
                return ((NoteEntity) this.instance).hasCreatedDate();
            }

            public long getCreatedDate() {
                return ((NoteEntity) this.instance).getCreatedDate();
            }

            public Builder setCreatedDate(long value) {
                copyOnWrite();
                ((NoteEntity) this.instance).setCreatedDate(value);
                return this;
            }

            public Builder clearCreatedDate() {
                copyOnWrite();
                ((NoteEntity) this.instance).clearCreatedDate();
                return this;
            }

            public boolean hasModifiedDate() {
                return ((NoteEntity) this.instance).hasModifiedDate();
            }

            public long getModifiedDate() {
                return ((NoteEntity) this.instance).getModifiedDate();
            }

            public Builder setModifiedDate(long value) {
                copyOnWrite();
                ((NoteEntity) this.instance).setModifiedDate(value);
                return this;
            }

            public Builder clearModifiedDate() {
                copyOnWrite();
                ((NoteEntity) this.instance).clearModifiedDate();
                return this;
            }

            public boolean hasHasAttachment() {
                return ((NoteEntity) this.instance).hasHasAttachment();
            }

            public boolean getHasAttachment() {
                return ((NoteEntity) this.instance).getHasAttachment();
            }

            public Builder setHasAttachment(boolean value) {
                copyOnWrite();
                ((NoteEntity) this.instance).setHasAttachment(value);
                return this;
            }

            public Builder clearHasAttachment() {
                copyOnWrite();
                ((NoteEntity) this.instance).clearHasAttachment();
                return this;
            }

            public boolean hasSnippet() {
                return ((NoteEntity) this.instance).hasSnippet();
            }

            public String getSnippet() {
                return ((NoteEntity) this.instance).getSnippet();
            }

            public ByteString getSnippetBytes() {
                return ((NoteEntity) this.instance).getSnippetBytes();
            }

            public Builder setSnippet(String value) {
                copyOnWrite();
                ((NoteEntity) this.instance).setSnippet(value);
                return this;
            }

            public Builder clearSnippet() {
                copyOnWrite();
                ((NoteEntity) this.instance).clearSnippet();
                return this;
            }

            public Builder setSnippetBytes(ByteString value) {
                copyOnWrite();
                ((NoteEntity) this.instance).setSnippetBytes(value);
                return this;
            }

            /**
             * Read-only wrapper. Change the data list only through the builder methods.
             */
            public List<NoteData> getDataList() {
                return Collections.unmodifiableList(((NoteEntity) this.instance).getDataList());
            }

            public int getDataCount() {
                return ((NoteEntity) this.instance).getDataCount();
            }

            public NoteData getData(int index) {
                return ((NoteEntity) this.instance).getData(index);
            }

            /**
             * index must be below getDataCount(), and value must not be null.
             */
            public Builder setData(int index, NoteData value) {
                copyOnWrite();
                ((NoteEntity) this.instance).setData(index, value);
                return this;
            }

            public Builder setData(int index, NoteData.Builder builderForValue) {
                copyOnWrite();
                ((NoteEntity) this.instance).setData(index, builderForValue);
                return this;
            }

            public Builder addData(NoteData value) {
                copyOnWrite();
                ((NoteEntity) this.instance).addData(value);
                return this;
            }

            /**
             * index may equal getDataCount() to append.
             */
            public Builder addData(int index, NoteData value) {
                copyOnWrite();
                ((NoteEntity) this.instance).addData(index, value);
                return this;
            }

            public Builder addData(NoteData.Builder builderForValue) {
                copyOnWrite();
                ((NoteEntity) this.instance).addData(builderForValue);
                return this;
            }

            public Builder addData(int index, NoteData.Builder builderForValue) {
                copyOnWrite();
                ((NoteEntity) this.instance).addData(index, builderForValue);
                return this;
            }

            /**
             * Adds the elements of values after the existing data items, in iteration order.
             */
            public Builder addAllData(Iterable<? extends NoteData> values) {
                copyOnWrite();
                ((NoteEntity) this.instance).addAllData(values);
                return this;
            }

            /**
             * Removes all data items; every other field is left unchanged.
             */
            public Builder clearData() {
                copyOnWrite();
                ((NoteEntity) this.instance).clearData();
                return this;
            }

            /**
             * Later items shift down by one. An index out of range throws
             * IndexOutOfBoundsException.
             */
            public Builder removeData(int index) {
                copyOnWrite();
                ((NoteEntity) this.instance).removeData(index);
                return this;
            }

            public boolean hasFolderTitle() {
                return ((NoteEntity) this.instance).hasFolderTitle();
            }

            public String getFolderTitle() {
                return ((NoteEntity) this.instance).getFolderTitle();
            }

            public ByteString getFolderTitleBytes() {
                return ((NoteEntity) this.instance).getFolderTitleBytes();
            }

            public Builder setFolderTitle(String value) {
                copyOnWrite();
                ((NoteEntity) this.instance).setFolderTitle(value);
                return this;
            }

            public Builder clearFolderTitle() {
                copyOnWrite();
                ((NoteEntity) this.instance).clearFolderTitle();
                return this;
            }

            public Builder setFolderTitleBytes(ByteString value) {
                copyOnWrite();
                ((NoteEntity) this.instance).setFolderTitleBytes(value);
                return this;
            }

            public boolean hasFolderType() {
                return ((NoteEntity) this.instance).hasFolderType();
            }

            public int getFolderType() {
                return ((NoteEntity) this.instance).getFolderType();
            }

            public Builder setFolderType(int value) {
                copyOnWrite();
                ((NoteEntity) this.instance).setFolderType(value);
                return this;
            }

            public Builder clearFolderType() {
                copyOnWrite();
                ((NoteEntity) this.instance).clearFolderType();
                return this;
            }

            public boolean hasStickDate() {
                return ((NoteEntity) this.instance).hasStickDate();
            }

            public long getStickDate() {
                return ((NoteEntity) this.instance).getStickDate();
            }

            public Builder setStickDate(long value) {
                copyOnWrite();
                ((NoteEntity) this.instance).setStickDate(value);
                return this;
            }

            public Builder clearStickDate() {
                copyOnWrite();
                ((NoteEntity) this.instance).clearStickDate();
                return this;
            }

            public boolean hasThemeId() {
                return ((NoteEntity) this.instance).hasThemeId();
            }

            public int getThemeId() {
                return ((NoteEntity) this.instance).getThemeId();
            }

            public Builder setThemeId(int value) {
                copyOnWrite();
                ((NoteEntity) this.instance).setThemeId(value);
                return this;
            }

            public Builder clearThemeId() {
                copyOnWrite();
                ((NoteEntity) this.instance).clearThemeId();
                return this;
            }

            public boolean hasTitle() {
                return ((NoteEntity) this.instance).hasTitle();
            }

            public String getTitle() {
                return ((NoteEntity) this.instance).getTitle();
            }

            public ByteString getTitleBytes() {
                return ((NoteEntity) this.instance).getTitleBytes();
            }

            public Builder setTitle(String value) {
                copyOnWrite();
                ((NoteEntity) this.instance).setTitle(value);
                return this;
            }

            public Builder clearTitle() {
                copyOnWrite();
                ((NoteEntity) this.instance).clearTitle();
                return this;
            }

            public Builder setTitleBytes(ByteString value) {
                copyOnWrite();
                ((NoteEntity) this.instance).setTitleBytes(value);
                return this;
            }

            public boolean hasNoteContentType() {
                return ((NoteEntity) this.instance).hasNoteContentType();
            }

            public String getNoteContentType() {
                return ((NoteEntity) this.instance).getNoteContentType();
            }

            public ByteString getNoteContentTypeBytes() {
                return ((NoteEntity) this.instance).getNoteContentTypeBytes();
            }

            public Builder setNoteContentType(String value) {
                copyOnWrite();
                ((NoteEntity) this.instance).setNoteContentType(value);
                return this;
            }

            public Builder clearNoteContentType() {
                copyOnWrite();
                ((NoteEntity) this.instance).clearNoteContentType();
                return this;
            }

            public Builder setNoteContentTypeBytes(ByteString value) {
                copyOnWrite();
                ((NoteEntity) this.instance).setNoteContentTypeBytes(value);
                return this;
            }

            public boolean hasMindContent() {
                return ((NoteEntity) this.instance).hasMindContent();
            }

            public String getMindContent() {
                return ((NoteEntity) this.instance).getMindContent();
            }

            public ByteString getMindContentBytes() {
                return ((NoteEntity) this.instance).getMindContentBytes();
            }

            public Builder setMindContent(String value) {
                copyOnWrite();
                ((NoteEntity) this.instance).setMindContent(value);
                return this;
            }

            public Builder clearMindContent() {
                copyOnWrite();
                ((NoteEntity) this.instance).clearMindContent();
                return this;
            }

            public Builder setMindContentBytes(ByteString value) {
                copyOnWrite();
                ((NoteEntity) this.instance).setMindContentBytes(value);
                return this;
            }

            public boolean hasMindContentPlainText() {
                return ((NoteEntity) this.instance).hasMindContentPlainText();
            }

            public String getMindContentPlainText() {
                return ((NoteEntity) this.instance).getMindContentPlainText();
            }

            public ByteString getMindContentPlainTextBytes() {
                return ((NoteEntity) this.instance).getMindContentPlainTextBytes();
            }

            public Builder setMindContentPlainText(String value) {
                copyOnWrite();
                ((NoteEntity) this.instance).setMindContentPlainText(value);
                return this;
            }

            public Builder clearMindContentPlainText() {
                copyOnWrite();
                ((NoteEntity) this.instance).clearMindContentPlainText();
                return this;
            }

            public Builder setMindContentPlainTextBytes(ByteString value) {
                copyOnWrite();
                ((NoteEntity) this.instance).setMindContentPlainTextBytes(value);
                return this;
            }
        }

        /**
         * Same dispatch as Notes.dynamicMethod. Only data_ is a list.
         */
        protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE:
                    return new NoteEntity();
                case NEW_BUILDER:
                    return new Builder();
                case IS_INITIALIZED:
                    return DEFAULT_INSTANCE;
                case MAKE_IMMUTABLE:
                    // Only the data list needs freezing; every other field is a scalar or a
                    // string.
                    this.data_.makeImmutable();
                    return null;
                case VISIT:
                    GeneratedMessageLite.Visitor visitor = (GeneratedMessageLite.Visitor) arg0;
                    NoteEntity other = (NoteEntity) arg1;
                    this.guid_ = visitor.visitString(hasGuid(), this.guid_, other.hasGuid(), other.guid_);
                    this.luid_ = visitor.visitString(hasLuid(), this.luid_, other.hasLuid(), other.luid_);
                    this.alertDate_ = visitor.visitLong(hasAlertDate(), this.alertDate_, other.hasAlertDate(), other.alertDate_);
                    this.bgColorId_ = visitor.visitInt(hasBgColorId(), this.bgColorId_, other.hasBgColorId(), other.bgColorId_);
                    this.createdDate_ = visitor.visitLong(hasCreatedDate(), this.createdDate_, other.hasCreatedDate(), other.createdDate_);
                    this.modifiedDate_ = visitor.visitLong(hasModifiedDate(), this.modifiedDate_, other.hasModifiedDate(), other.modifiedDate_);
                    this.hasAttachment_ = visitor.visitBoolean(hasHasAttachment(), this.hasAttachment_, other.hasHasAttachment(), other.hasAttachment_);
                    this.snippet_ = visitor.visitString(hasSnippet(), this.snippet_, other.hasSnippet(), other.snippet_);
                    this.data_ = visitor.visitList(this.data_, other.data_);
                    this.folderTitle_ = visitor.visitString(hasFolderTitle(), this.folderTitle_, other.hasFolderTitle(), other.folderTitle_);
                    this.folderType_ = visitor.visitInt(hasFolderType(), this.folderType_, other.hasFolderType(), other.folderType_);
                    this.stickDate_ = visitor.visitLong(hasStickDate(), this.stickDate_, other.hasStickDate(), other.stickDate_);
                    this.themeId_ = visitor.visitInt(hasThemeId(), this.themeId_, other.hasThemeId(), other.themeId_);
                    this.title_ = visitor.visitString(hasTitle(), this.title_, other.hasTitle(), other.title_);
                    this.noteContentType_ = visitor.visitString(hasNoteContentType(), this.noteContentType_, other.hasNoteContentType(), other.noteContentType_);
                    this.mindContent_ = visitor.visitString(hasMindContent(), this.mindContent_, other.hasMindContent(), other.mindContent_);
                    this.mindContentPlainText_ = visitor.visitString(hasMindContentPlainText(), this.mindContentPlainText_, other.hasMindContentPlainText(), other.mindContentPlainText_);
                    // Presence bits are ORed only when merging, so a field set in either note
                    // stays set.
                    if (visitor == GeneratedMessageLite.MergeFromVisitor.INSTANCE) {
                        this.bitField0_ |= other.bitField0_;
                    }
                    return this;
                // arg0 is the input and arg1 the registry. The tag is matched with a switch.
                // Scalar and string fields are overwritten when repeated, so the last value wins,
                // while each NoteData occurrence is appended in wire order.
                case MERGE_FROM_STREAM:
                    CodedInputStream input = (CodedInputStream) arg0;
                    ExtensionRegistryLite extensionRegistry = (ExtensionRegistryLite) arg1;
                    // Null check only. The registry is forwarded to each nested NoteData parse.
                    extensionRegistry.getClass();
                    boolean done = false;
                    while (!done) {
                        try {
                            int tag = input.readTag();
                            switch (tag) {
                                // readTag returned 0: end of input or of this message's length
                                // limit.
                                case 0:
                                    done = true;
                                    break;
                                // Tag 10 = (1 << 3) | 2: guid. The string is read before its
                                // presence bit is set.
                                case 10:
                                    String s = input.readString();
                                    this.bitField0_ |= 1;
                                    this.guid_ = s;
                                    break;
                                // Tag 18 = (2 << 3) | 2: luid.
                                case 18:
                                    String s2 = input.readString();
                                    this.bitField0_ |= 2;
                                    this.luid_ = s2;
                                    break;
                                // Tag 24 = (3 << 3) | 0: alertDate. The bit is set before the
                                // read.
                                case 24:
                                    this.bitField0_ |= 4;
                                    this.alertDate_ = input.readInt64();
                                    break;
                                // Tag 32 = (4 << 3) | 0: bgColorId.
                                case 32:
                                    this.bitField0_ |= 8;
                                    this.bgColorId_ = input.readInt32();
                                    break;
                                // Tag 40 = (5 << 3) | 0: createdDate.
                                case 40:
                                    this.bitField0_ |= 16;
                                    this.createdDate_ = input.readInt64();
                                    break;
                                // Tag 48 = (6 << 3) | 0: modifiedDate.
                                case 48:
                                    this.bitField0_ |= 32;
                                    this.modifiedDate_ = input.readInt64();
                                    break;
                                // Tag 56 = (7 << 3) | 0: hasAttachment. Any non-zero varint reads
                                // as true.
                                case 56:
                                    this.bitField0_ |= 64;
                                    this.hasAttachment_ = input.readBool();
                                    break;
                                // Tag 66 = (8 << 3) | 2: snippet.
                                case 66:
                                    String s3 = input.readString();
                                    this.bitField0_ |= 128;
                                    this.snippet_ = s3;
                                    break;
                                // Tag 74 = (9 << 3) | 2: one NoteData per occurrence. The list is
                                // copied first if it is still shared or frozen.
                                case 74:
                                    if (!this.data_.isModifiable()) {
                                        this.data_ = GeneratedMessageLite.mutableCopy(this.data_);
                                    }
                                    this.data_.add((NoteData) input.readMessage(NoteData.parser(), extensionRegistry));
                                    break;
                                // Tag 82 = (10 << 3) | 2: folderTitle. It uses bit 256 because
                                // field 9 has no bit.
                                case 82:
                                    String s4 = input.readString();
                                    this.bitField0_ |= 256;
                                    this.folderTitle_ = s4;
                                    break;
                                // Tag 88 = (11 << 3) | 0: folderType, bit 512.
                                case 88:
                                    this.bitField0_ |= 512;
                                    this.folderType_ = input.readInt32();
                                    break;
                                // Tag 96 = (12 << 3) | 0: stickDate, bit 1024.
                                case 96:
                                    this.bitField0_ |= 1024;
                                    this.stickDate_ = input.readInt64();
                                    break;
                                // Tag 104 = (13 << 3) | 0: themeId, bit 2048.
                                case 104:
                                    this.bitField0_ |= 2048;
                                    this.themeId_ = input.readInt32();
                                    break;
                                // Tag 114 = (14 << 3) | 2: title, bit 4096.
                                case 114:
                                    String s5 = input.readString();
                                    this.bitField0_ |= 4096;
                                    this.title_ = s5;
                                    break;
                                // Tag 122 = (15 << 3) | 2: noteContentType, bit 8192.
                                case 122:
                                    String s6 = input.readString();
                                    this.bitField0_ |= 8192;
                                    this.noteContentType_ = s6;
                                    break;
                                // Tag 130 = (16 << 3) | 2: mindContent, bit 16384. It is the first
                                // tag here that needs two varint bytes on the wire.
                                case 130:
                                    String s7 = input.readString();
                                    this.bitField0_ |= 16384;
                                    this.mindContent_ = s7;
                                    break;
                                // Tag 138 = (17 << 3) | 2: mindContentPlainText, bit 32768.
                                case 138:
                                    String s8 = input.readString();
                                    this.bitField0_ |= 32768;
                                    this.mindContentPlainText_ = s8;
                                    break;
                                // Unknown tags are kept in unknownFields. A false result means an
                                // end-group tag and stops the loop.
                                default:
                                    if (parseUnknownField(tag, input)) {
                                        break;
                                    } else {
                                        done = true;
                                        break;
                                    }
                            }
                        } catch (InvalidProtocolBufferException e) {
                            // Wrapped because dynamicMethod declares no checked exceptions. The
                            // partly parsed note is attached as the unfinished message.
                            throw new RuntimeException(e.setUnfinishedMessage(this));
                        } catch (IOException e2) {
                            throw new RuntimeException(new InvalidProtocolBufferException(e2.getMessage()).setUnfinishedMessage(this));
                        } catch (Throwable th) {
                            throw th;
                        }
                    }
                // The parse loop above ends in a fall-through to this case, so parsing returns
                // DEFAULT_INSTANCE while the parsed fields stay in this instance.
                case GET_DEFAULT_INSTANCE:
                    return DEFAULT_INSTANCE;
                // Double-checked locking on NoteEntity.class, so only one parser is published.
                case GET_PARSER:
                    Parser<NoteEntity> parser = PARSER;
                    if (parser == null) {
                        synchronized (NoteEntity.class) {
                            parser = PARSER;
                            if (parser == null) {
                                parser = new GeneratedMessageLite.DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                                PARSER = parser;
                            }
                        }
                    }
                    return parser;
                case GET_MEMOIZED_IS_INITIALIZED:
                    return (byte) 1;
                case SET_MEMOIZED_IS_INITIALIZED:
                    return null;
                default:
                    throw new UnsupportedOperationException();
            }
        }

        public static NoteEntity getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public static Parser<NoteEntity> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }
    }

    /**
     * Read-only view shared by NoteEntity and its Builder.
     */
    public interface NoteEntityOrBuilder extends MessageLiteOrBuilder {
        long getAlertDate();

        int getBgColorId();

        long getCreatedDate();

        NoteData getData(int i);

        int getDataCount();

        List<NoteData> getDataList();

        String getFolderTitle();

        ByteString getFolderTitleBytes();

        int getFolderType();

        String getGuid();

        ByteString getGuidBytes();

        boolean getHasAttachment();

        String getLuid();

        ByteString getLuidBytes();

        String getMindContent();

        ByteString getMindContentBytes();

        String getMindContentPlainText();

        ByteString getMindContentPlainTextBytes();

        long getModifiedDate();

        String getNoteContentType();

        ByteString getNoteContentTypeBytes();

        String getSnippet();

        ByteString getSnippetBytes();

        long getStickDate();

        int getThemeId();

        String getTitle();

        ByteString getTitleBytes();

        boolean hasAlertDate();

        boolean hasBgColorId();

        boolean hasCreatedDate();

        boolean hasFolderTitle();

        boolean hasFolderType();

        boolean hasGuid();

        boolean hasHasAttachment();

        boolean hasLuid();

        boolean hasMindContent();

        boolean hasMindContentPlainText();

        boolean hasModifiedDate();

        boolean hasNoteContentType();

        boolean hasSnippet();

        boolean hasStickDate();

        boolean hasThemeId();

        boolean hasTitle();
    }

    /**
     * One data item of a note. It has nine optional fields with bit values mimeType 1, createdDate
     * 2, modifiedDate 4, content 8, data1 16, data2 32, data3 64, data4 128, data5 256. There are
     * no lists.
     */
    public static final class NoteData extends GeneratedMessageLite<NoteData, NoteData.Builder> implements NoteDataOrBuilder {
        public static final int CONTENT_FIELD_NUMBER = 4;
        public static final int CREATEDDATE_FIELD_NUMBER = 2;
        public static final int DATA1_FIELD_NUMBER = 5;
        public static final int DATA2_FIELD_NUMBER = 6;
        public static final int DATA3_FIELD_NUMBER = 7;
        public static final int DATA4_FIELD_NUMBER = 8;
        public static final int DATA5_FIELD_NUMBER = 9;
        private static final NoteData DEFAULT_INSTANCE = new NoteData();
        public static final int MIMETYPE_FIELD_NUMBER = 1;
        public static final int MODIFIEDDATE_FIELD_NUMBER = 3;
        private static volatile Parser<NoteData> PARSER = null;
        /**
         * Presence bits for the nine fields. A field whose bit is clear is neither written nor
         * counted in the size.
         */
        private int bitField0_;
        private long createdDate_;
        private long data1_;
        private long data2_;
        private long modifiedDate_;
        /**
         * Strings start from these initializers and setters reject null, so the getters never
         * return null.
         */
        private String mimeType_ = "";
        private String content_ = "";
        private String data3_ = "";
        private String data4_ = "";
        private String data5_ = "";

        private NoteData() {
        }

        public boolean hasMimeType() {
            return (this.bitField0_ & 1) != 0;
        }

        public String getMimeType() {
            return this.mimeType_;
        }

        public ByteString getMimeTypeBytes() {
            return ByteString.copyFromUtf8(this.mimeType_);
        }

        private void setMimeType(String value) {
            value.getClass();
            this.bitField0_ |= 1;
            this.mimeType_ = value;
        }

        private void clearMimeType() {
            // -2 is ~1; mimeType goes back to the default instance's value.
            this.bitField0_ &= -2;
            this.mimeType_ = getDefaultInstance().getMimeType();
        }

        private void setMimeTypeBytes(ByteString value) {
            value.getClass();
            this.bitField0_ |= 1;
            this.mimeType_ = value.toStringUtf8();
        }

        public boolean hasCreatedDate() {
            return (this.bitField0_ & 2) != 0;
        }

        public long getCreatedDate() {
            return this.createdDate_;
        }

        private void setCreatedDate(long value) {
            this.bitField0_ |= 2;
            this.createdDate_ = value;
        }

        private void clearCreatedDate() {
            this.bitField0_ &= -3;
            this.createdDate_ = 0;
        }

        public boolean hasModifiedDate() {
            return (this.bitField0_ & 4) != 0;
        }

        public long getModifiedDate() {
            return this.modifiedDate_;
        }

        private void setModifiedDate(long value) {
            this.bitField0_ |= 4;
            this.modifiedDate_ = value;
        }

        private void clearModifiedDate() {
            this.bitField0_ &= -5;
            this.modifiedDate_ = 0;
        }

        public boolean hasContent() {
            return (this.bitField0_ & 8) != 0;
        }

        public String getContent() {
            return this.content_;
        }

        public ByteString getContentBytes() {
            return ByteString.copyFromUtf8(this.content_);
        }

        private void setContent(String value) {
            value.getClass();
            this.bitField0_ |= 8;
            this.content_ = value;
        }

        private void clearContent() {
            this.bitField0_ &= -9;
            this.content_ = getDefaultInstance().getContent();
        }

        private void setContentBytes(ByteString value) {
            value.getClass();
            this.bitField0_ |= 8;
            this.content_ = value.toStringUtf8();
        }

        /**
         * getData1 returns 0 both when unset and when set to 0. Only hasData1 tells the two apart.
         */
        public boolean hasData1() {
            return (this.bitField0_ & 16) != 0;
        }

        public long getData1() {
            return this.data1_;
        }

        private void setData1(long value) {
            this.bitField0_ |= 16;
            this.data1_ = value;
        }

        private void clearData1() {
            this.bitField0_ &= -17;
            this.data1_ = 0;
        }

        public boolean hasData2() {
            return (this.bitField0_ & 32) != 0;
        }

        public long getData2() {
            return this.data2_;
        }

        private void setData2(long value) {
            this.bitField0_ |= 32;
            this.data2_ = value;
        }

        private void clearData2() {
            this.bitField0_ &= -33;
            this.data2_ = 0;
        }

        public boolean hasData3() {
            return (this.bitField0_ & 64) != 0;
        }

        public String getData3() {
            return this.data3_;
        }

        public ByteString getData3Bytes() {
            return ByteString.copyFromUtf8(this.data3_);
        }

        private void setData3(String value) {
            value.getClass();
            this.bitField0_ |= 64;
            this.data3_ = value;
        }

        private void clearData3() {
            this.bitField0_ &= -65;
            this.data3_ = getDefaultInstance().getData3();
        }

        private void setData3Bytes(ByteString value) {
            value.getClass();
            this.bitField0_ |= 64;
            this.data3_ = value.toStringUtf8();
        }

        public boolean hasData4() {
            return (this.bitField0_ & 128) != 0;
        }

        public String getData4() {
            return this.data4_;
        }

        public ByteString getData4Bytes() {
            return ByteString.copyFromUtf8(this.data4_);
        }

        private void setData4(String value) {
            value.getClass();
            this.bitField0_ |= 128;
            this.data4_ = value;
        }

        private void clearData4() {
            this.bitField0_ &= -129;
            this.data4_ = getDefaultInstance().getData4();
        }

        private void setData4Bytes(ByteString value) {
            value.getClass();
            this.bitField0_ |= 128;
            this.data4_ = value.toStringUtf8();
        }

        public boolean hasData5() {
            return (this.bitField0_ & 256) != 0;
        }

        public String getData5() {
            return this.data5_;
        }

        public ByteString getData5Bytes() {
            return ByteString.copyFromUtf8(this.data5_);
        }

        private void setData5(String value) {
            value.getClass();
            this.bitField0_ |= 256;
            this.data5_ = value;
        }

        private void clearData5() {
            this.bitField0_ &= -257;
            this.data5_ = getDefaultInstance().getData5();
        }

        private void setData5Bytes(ByteString value) {
            value.getClass();
            this.bitField0_ |= 256;
            this.data5_ = value.toStringUtf8();
        }

        /**
         * Write order is fields 1 to 9, each only when set, then unknown fields. This must mirror
         * getSerializedSize, which gives the length prefix when the item is nested in NoteEntity.
         */
        public void writeTo(CodedOutputStream output) throws IOException {
            if ((this.bitField0_ & 1) != 0) {
                output.writeString(1, getMimeType());
            }
            if ((this.bitField0_ & 2) != 0) {
                // createdDate is written as an int64 varint; a negative value takes 10 value
                // bytes.
                output.writeInt64(2, this.createdDate_);
            }
            if ((this.bitField0_ & 4) != 0) {
                output.writeInt64(3, this.modifiedDate_);
            }
            if ((this.bitField0_ & 8) != 0) {
                output.writeString(4, getContent());
            }
            if ((this.bitField0_ & 16) != 0) {
                output.writeInt64(5, this.data1_);
            }
            if ((this.bitField0_ & 32) != 0) {
                output.writeInt64(6, this.data2_);
            }
            if ((this.bitField0_ & 64) != 0) {
                output.writeString(7, getData3());
            }
            if ((this.bitField0_ & 128) != 0) {
                output.writeString(8, getData4());
            }
            if ((this.bitField0_ & 256) != 0) {
                output.writeString(9, getData5());
            }
            this.unknownFields.writeTo(output);
        }

        /**
         * Cached in memoizedSerializedSize, where -1 means not yet computed. Nothing here resets
         * it after a change.
         */
        public int getSerializedSize() {
            int size = this.memoizedSerializedSize;
            if (size != -1) {
                return size;
            }
            int size2 = (this.bitField0_ & 1) != 0 ? 0 + CodedOutputStream.computeStringSize(1, getMimeType()) : 0;
            if ((this.bitField0_ & 2) != 0) {
                size2 += CodedOutputStream.computeInt64Size(2, this.createdDate_);
            }
            if ((this.bitField0_ & 4) != 0) {
                size2 += CodedOutputStream.computeInt64Size(3, this.modifiedDate_);
            }
            if ((this.bitField0_ & 8) != 0) {
                size2 += CodedOutputStream.computeStringSize(4, getContent());
            }
            if ((this.bitField0_ & 16) != 0) {
                size2 += CodedOutputStream.computeInt64Size(5, this.data1_);
            }
            if ((this.bitField0_ & 32) != 0) {
                size2 += CodedOutputStream.computeInt64Size(6, this.data2_);
            }
            if ((this.bitField0_ & 64) != 0) {
                size2 += CodedOutputStream.computeStringSize(7, getData3());
            }
            if ((this.bitField0_ & 128) != 0) {
                size2 += CodedOutputStream.computeStringSize(8, getData4());
            }
            if ((this.bitField0_ & 256) != 0) {
                size2 += CodedOutputStream.computeStringSize(9, getData5());
            }
            int serializedSize = size2 + this.unknownFields.getSerializedSize();
            this.memoizedSerializedSize = serializedSize;
            return serializedSize;
        }

        public static NoteData parseFrom(ByteBuffer data) throws InvalidProtocolBufferException {
            return (NoteData) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static NoteData parseFrom(ByteBuffer data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return (NoteData) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static NoteData parseFrom(ByteString data) throws InvalidProtocolBufferException {
            return (NoteData) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static NoteData parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return (NoteData) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static NoteData parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return (NoteData) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static NoteData parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return (NoteData) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static NoteData parseFrom(InputStream input) throws IOException {
            return (NoteData) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static NoteData parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return (NoteData) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static NoteData parseDelimitedFrom(InputStream input) throws IOException {
            return (NoteData) parseDelimitedFrom(DEFAULT_INSTANCE, input);
        }

        public static NoteData parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return (NoteData) parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static NoteData parseFrom(CodedInputStream input) throws IOException {
            return (NoteData) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static NoteData parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return (NoteData) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static Builder newBuilder() {
            return (Builder) DEFAULT_INSTANCE.createBuilder();
        }

        public static Builder newBuilder(NoteData prototype) {
            return (Builder) DEFAULT_INSTANCE.createBuilder(prototype);
        }

        /**
         * Builder for NoteData. Each mutator calls copyOnWrite first, and string setters throw
         * NullPointerException for null.
         */
        public static final class Builder extends GeneratedMessageLite.Builder<NoteData, Builder> implements NoteDataOrBuilder {
            private Builder() {
                super(NoteData.DEFAULT_INSTANCE);
            }

            public boolean hasMimeType() {
                return ((NoteData) this.instance).hasMimeType();
            }

            public String getMimeType() {
                return ((NoteData) this.instance).getMimeType();
            }

            public ByteString getMimeTypeBytes() {
                return ((NoteData) this.instance).getMimeTypeBytes();
            }

            public Builder setMimeType(String value) {
                copyOnWrite();
                ((NoteData) this.instance).setMimeType(value);
                return this;
            }

            public Builder clearMimeType() {
                copyOnWrite();
                ((NoteData) this.instance).clearMimeType();
                return this;
            }

            public Builder setMimeTypeBytes(ByteString value) {
                copyOnWrite();
                ((NoteData) this.instance).setMimeTypeBytes(value);
                return this;
            }

            public boolean hasCreatedDate() {
                return ((NoteData) this.instance).hasCreatedDate();
            }

            public long getCreatedDate() {
                return ((NoteData) this.instance).getCreatedDate();
            }

            public Builder setCreatedDate(long value) {
                copyOnWrite();
                ((NoteData) this.instance).setCreatedDate(value);
                return this;
            }

            public Builder clearCreatedDate() {
                copyOnWrite();
                ((NoteData) this.instance).clearCreatedDate();
                return this;
            }

            public boolean hasModifiedDate() {
                return ((NoteData) this.instance).hasModifiedDate();
            }

            public long getModifiedDate() {
                return ((NoteData) this.instance).getModifiedDate();
            }

            public Builder setModifiedDate(long value) {
                copyOnWrite();
                ((NoteData) this.instance).setModifiedDate(value);
                return this;
            }

            public Builder clearModifiedDate() {
                copyOnWrite();
                ((NoteData) this.instance).clearModifiedDate();
                return this;
            }

            public boolean hasContent() {
                return ((NoteData) this.instance).hasContent();
            }

            public String getContent() {
                return ((NoteData) this.instance).getContent();
            }

            public ByteString getContentBytes() {
                return ((NoteData) this.instance).getContentBytes();
            }

            public Builder setContent(String value) {
                copyOnWrite();
                ((NoteData) this.instance).setContent(value);
                return this;
            }

            public Builder clearContent() {
                copyOnWrite();
                ((NoteData) this.instance).clearContent();
                return this;
            }

            public Builder setContentBytes(ByteString value) {
                copyOnWrite();
                ((NoteData) this.instance).setContentBytes(value);
                return this;
            }

            public boolean hasData1() {
                return ((NoteData) this.instance).hasData1();
            }

            public long getData1() {
                return ((NoteData) this.instance).getData1();
            }

            public Builder setData1(long value) {
                copyOnWrite();
                ((NoteData) this.instance).setData1(value);
                return this;
            }

            public Builder clearData1() {
                copyOnWrite();
                ((NoteData) this.instance).clearData1();
                return this;
            }

            public boolean hasData2() {
                return ((NoteData) this.instance).hasData2();
            }

            public long getData2() {
                return ((NoteData) this.instance).getData2();
            }

            public Builder setData2(long value) {
                copyOnWrite();
                ((NoteData) this.instance).setData2(value);
                return this;
            }

            public Builder clearData2() {
                copyOnWrite();
                ((NoteData) this.instance).clearData2();
                return this;
            }

            public boolean hasData3() {
                return ((NoteData) this.instance).hasData3();
            }

            public String getData3() {
                return ((NoteData) this.instance).getData3();
            }

            public ByteString getData3Bytes() {
                return ((NoteData) this.instance).getData3Bytes();
            }

            public Builder setData3(String value) {
                copyOnWrite();
                ((NoteData) this.instance).setData3(value);
                return this;
            }

            public Builder clearData3() {
                copyOnWrite();
                ((NoteData) this.instance).clearData3();
                return this;
            }

            public Builder setData3Bytes(ByteString value) {
                copyOnWrite();
                ((NoteData) this.instance).setData3Bytes(value);
                return this;
            }

            public boolean hasData4() {
                return ((NoteData) this.instance).hasData4();
            }

            public String getData4() {
                return ((NoteData) this.instance).getData4();
            }

            public ByteString getData4Bytes() {
                return ((NoteData) this.instance).getData4Bytes();
            }

            public Builder setData4(String value) {
                copyOnWrite();
                ((NoteData) this.instance).setData4(value);
                return this;
            }

            public Builder clearData4() {
                copyOnWrite();
                ((NoteData) this.instance).clearData4();
                return this;
            }

            public Builder setData4Bytes(ByteString value) {
                copyOnWrite();
                ((NoteData) this.instance).setData4Bytes(value);
                return this;
            }

            public boolean hasData5() {
                return ((NoteData) this.instance).hasData5();
            }

            public String getData5() {
                return ((NoteData) this.instance).getData5();
            }

            public ByteString getData5Bytes() {
                return ((NoteData) this.instance).getData5Bytes();
            }

            public Builder setData5(String value) {
                copyOnWrite();
                ((NoteData) this.instance).setData5(value);
                return this;
            }

            public Builder clearData5() {
                copyOnWrite();
                ((NoteData) this.instance).clearData5();
                return this;
            }

            public Builder setData5Bytes(ByteString value) {
                copyOnWrite();
                ((NoteData) this.instance).setData5Bytes(value);
                return this;
            }
        }

        /**
         * Same dispatch as Notes.dynamicMethod, for a message without lists.
         */
        protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE:
                    return new NoteData();
                case NEW_BUILDER:
                    return new Builder();
                case IS_INITIALIZED:
                    return DEFAULT_INSTANCE;
                // No list fields, so there is nothing to freeze.
                case MAKE_IMMUTABLE:
                    return null;
                case VISIT:
                    GeneratedMessageLite.Visitor visitor = (GeneratedMessageLite.Visitor) arg0;
                    NoteData other = (NoteData) arg1;
                    this.mimeType_ = visitor.visitString(hasMimeType(), this.mimeType_, other.hasMimeType(), other.mimeType_);
                    this.createdDate_ = visitor.visitLong(hasCreatedDate(), this.createdDate_, other.hasCreatedDate(), other.createdDate_);
                    this.modifiedDate_ = visitor.visitLong(hasModifiedDate(), this.modifiedDate_, other.hasModifiedDate(), other.modifiedDate_);
                    this.content_ = visitor.visitString(hasContent(), this.content_, other.hasContent(), other.content_);
                    this.data1_ = visitor.visitLong(hasData1(), this.data1_, other.hasData1(), other.data1_);
                    this.data2_ = visitor.visitLong(hasData2(), this.data2_, other.hasData2(), other.data2_);
                    this.data3_ = visitor.visitString(hasData3(), this.data3_, other.hasData3(), other.data3_);
                    this.data4_ = visitor.visitString(hasData4(), this.data4_, other.hasData4(), other.data4_);
                    this.data5_ = visitor.visitString(hasData5(), this.data5_, other.hasData5(), other.data5_);
                    // Presence bits are ORed only for the merge visitor.
                    if (visitor == GeneratedMessageLite.MergeFromVisitor.INSTANCE) {
                        this.bitField0_ |= other.bitField0_;
                    }
                    return this;
                // arg0 is the input and arg1 the registry, which is only null-checked because
                // NoteData has no nested messages. Every field is single-valued, so the last
                // occurrence wins.
                case MERGE_FROM_STREAM:
                    CodedInputStream input = (CodedInputStream) arg0;
                    ((ExtensionRegistryLite) arg1).getClass();
                    boolean done = false;
                    while (!done) {
                        try {
                            int tag = input.readTag();
                            // 0 means the end of the input or of this message's length limit.
                            if (tag == 0) {
                                done = true;
                            } else if (tag == 10) {
                                // Tag 10 = (1 << 3) | 2: mimeType. The string is read before the
                                // bit is set.
                                String s = input.readString();
                                this.bitField0_ |= 1;
                                this.mimeType_ = s;
                            } else if (tag == 16) {
                                // Tag 16 = (2 << 3) | 0: createdDate. Field numbers differ from
                                // NoteEntity, where createdDate is field 5, so the tags differ
                                // too.
                                this.bitField0_ |= 2;
                                this.createdDate_ = input.readInt64();
                            } else if (tag == 24) {
                                // Tag 24 = (3 << 3) | 0: modifiedDate.
                                this.bitField0_ |= 4;
                                this.modifiedDate_ = input.readInt64();
                            } else if (tag == 34) {
                                // Tag 34 = (4 << 3) | 2: content.
                                String s2 = input.readString();
                                this.bitField0_ |= 8;
                                this.content_ = s2;
                            } else if (tag == 40) {
                                // Tag 40 = (5 << 3) | 0: data1, int64 varint.
                                this.bitField0_ |= 16;
                                this.data1_ = input.readInt64();
                            } else if (tag == 48) {
                                // Tag 48 = (6 << 3) | 0: data2, int64 varint.
                                this.bitField0_ |= 32;
                                this.data2_ = input.readInt64();
                            } else if (tag == 58) {
                                // Tag 58 = (7 << 3) | 2: data3.
                                String s3 = input.readString();
                                this.bitField0_ |= 64;
                                this.data3_ = s3;
                            } else if (tag == 66) {
                                // Tag 66 = (8 << 3) | 2: data4.
                                String s4 = input.readString();
                                this.bitField0_ |= 128;
                                this.data4_ = s4;
                            } else if (tag == 74) {
                                // Tag 74 = (9 << 3) | 2: data5, a string. In NoteEntity the same
                                // tag carries the NoteData list; tags only have meaning within one
                                // message type.
                                String s5 = input.readString();
                                this.bitField0_ |= 256;
                                this.data5_ = s5;
                            } else if (!parseUnknownField(tag, input)) {
                                // Unknown fields go to unknownFields. A false result marks an
                                // end-group tag and ends the loop.
                                done = true;
                            }
                        } catch (InvalidProtocolBufferException e) {
                            throw new RuntimeException(e.setUnfinishedMessage(this));
                        } catch (IOException e2) {
                            throw new RuntimeException(new InvalidProtocolBufferException(e2.getMessage()).setUnfinishedMessage(this));
                        } catch (Throwable th) {
                            throw th;
                        }
                    }
                // When the parse loop above finishes, control falls through to here and
                // DEFAULT_INSTANCE is returned. The parsed fields remain in this instance.
                case GET_DEFAULT_INSTANCE:
                    return DEFAULT_INSTANCE;
                case GET_PARSER:
                    Parser<NoteData> parser = PARSER;
                    if (parser == null) {
                        synchronized (NoteData.class) {
                            parser = PARSER;
                            if (parser == null) {
                                parser = new GeneratedMessageLite.DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                                PARSER = parser;
                            }
                        }
                    }
                    return parser;
                case GET_MEMOIZED_IS_INITIALIZED:
                    return (byte) 1;
                case SET_MEMOIZED_IS_INITIALIZED:
                    return null;
                default:
                    throw new UnsupportedOperationException();
            }
        }

        public static NoteData getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public static Parser<NoteData> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }
    }

    /**
     * Read-only view shared by NoteData and its Builder.
     */
    public interface NoteDataOrBuilder extends MessageLiteOrBuilder {
        String getContent();

        ByteString getContentBytes();

        long getCreatedDate();

        long getData1();

        long getData2();

        String getData3();

        ByteString getData3Bytes();

        String getData4();

        ByteString getData4Bytes();

        String getData5();

        ByteString getData5Bytes();

        String getMimeType();

        ByteString getMimeTypeBytes();

        long getModifiedDate();

        boolean hasContent();

        boolean hasCreatedDate();

        boolean hasData1();

        boolean hasData2();

        boolean hasData3();

        boolean hasData4();

        boolean hasData5();

        boolean hasMimeType();

        boolean hasModifiedDate();
    }
}
