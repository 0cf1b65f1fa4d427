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
        private Internal.ProtobufList<ChatItemProto> chatItems_ = emptyProtobufList();
        private Internal.ProtobufList<ConversationMessageProto> conversationMessages_ = emptyProtobufList();
        private Internal.ProtobufList<ContextSummaryProto> contextSummaries_ = emptyProtobufList();
        private Internal.ProtobufList<SearchSessionProto> searchSessions_ = emptyProtobufList();
        private Internal.ProtobufList<AudioSummaryProto> audioSummaries_ = emptyProtobufList();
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
        public List<ChatItemProto> getChatItemsList() {
            return this.chatItems_;
        }

        public int getChatItemsCount() {
            return this.chatItems_.size();
        }

        public ChatItemProto getChatItems(int index) {
            return this.chatItems_.get(index);
        }

        private void ensureChatItemsIsMutable() {
            if (!this.chatItems_.isModifiable()) {
                this.chatItems_ = GeneratedMessageLite.mutableCopy(this.chatItems_);
            }
        }

        private void addChatItems(ChatItemProto value) {
            value.getClass();
            ensureChatItemsIsMutable();
            this.chatItems_.add(value);
        }

        private void addAllChatItems(Iterable<? extends ChatItemProto> values) {
            ensureChatItemsIsMutable();
            AbstractMessageLite.addAll(values, this.chatItems_);
        }

        private void clearChatItems() {
            this.chatItems_ = emptyProtobufList();
        }

        public List<ConversationMessageProto> getConversationMessagesList() {
            return this.conversationMessages_;
        }

        public int getConversationMessagesCount() {
            return this.conversationMessages_.size();
        }

        public ConversationMessageProto getConversationMessages(int index) {
            return this.conversationMessages_.get(index);
        }

        private void ensureConversationMessagesIsMutable() {
            if (!this.conversationMessages_.isModifiable()) {
                this.conversationMessages_ = GeneratedMessageLite.mutableCopy(this.conversationMessages_);
            }
        }

        private void addConversationMessages(ConversationMessageProto value) {
            value.getClass();
            ensureConversationMessagesIsMutable();
            this.conversationMessages_.add(value);
        }

        private void addAllConversationMessages(Iterable<? extends ConversationMessageProto> values) {
            ensureConversationMessagesIsMutable();
            AbstractMessageLite.addAll(values, this.conversationMessages_);
        }

        private void clearConversationMessages() {
            this.conversationMessages_ = emptyProtobufList();
        }

        public List<ContextSummaryProto> getContextSummariesList() {
            return this.contextSummaries_;
        }

        public int getContextSummariesCount() {
            return this.contextSummaries_.size();
        }

        public ContextSummaryProto getContextSummaries(int index) {
            return this.contextSummaries_.get(index);
        }

        private void ensureContextSummariesIsMutable() {
            if (!this.contextSummaries_.isModifiable()) {
                this.contextSummaries_ = GeneratedMessageLite.mutableCopy(this.contextSummaries_);
            }
        }

        private void addContextSummaries(ContextSummaryProto value) {
            value.getClass();
            ensureContextSummariesIsMutable();
            this.contextSummaries_.add(value);
        }

        private void addAllContextSummaries(Iterable<? extends ContextSummaryProto> values) {
            ensureContextSummariesIsMutable();
            AbstractMessageLite.addAll(values, this.contextSummaries_);
        }

        private void clearContextSummaries() {
            this.contextSummaries_ = emptyProtobufList();
        }

        public List<SearchSessionProto> getSearchSessionsList() {
            return this.searchSessions_;
        }

        public int getSearchSessionsCount() {
            return this.searchSessions_.size();
        }

        public SearchSessionProto getSearchSessions(int index) {
            return this.searchSessions_.get(index);
        }

        private void ensureSearchSessionsIsMutable() {
            if (!this.searchSessions_.isModifiable()) {
                this.searchSessions_ = GeneratedMessageLite.mutableCopy(this.searchSessions_);
            }
        }

        private void addSearchSessions(SearchSessionProto value) {
            value.getClass();
            ensureSearchSessionsIsMutable();
            this.searchSessions_.add(value);
        }

        private void addAllSearchSessions(Iterable<? extends SearchSessionProto> values) {
            ensureSearchSessionsIsMutable();
            AbstractMessageLite.addAll(values, this.searchSessions_);
        }

        private void clearSearchSessions() {
            this.searchSessions_ = emptyProtobufList();
        }

        public List<AudioSummaryProto> getAudioSummariesList() {
            return this.audioSummaries_;
        }

        public int getAudioSummariesCount() {
            return this.audioSummaries_.size();
        }

        public AudioSummaryProto getAudioSummaries(int index) {
            return this.audioSummaries_.get(index);
        }

        private void ensureAudioSummariesIsMutable() {
            if (!this.audioSummaries_.isModifiable()) {
                this.audioSummaries_ = GeneratedMessageLite.mutableCopy(this.audioSummaries_);
            }
        }

        private void addAudioSummaries(AudioSummaryProto value) {
            value.getClass();
            ensureAudioSummariesIsMutable();
            this.audioSummaries_.add(value);
        }

        private void addAllAudioSummaries(Iterable<? extends AudioSummaryProto> values) {
            ensureAudioSummariesIsMutable();
            AbstractMessageLite.addAll(values, this.audioSummaries_);
        }

        private void clearAudioSummaries() {
            this.audioSummaries_ = emptyProtobufList();
        }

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
            for (int i = 0; i < this.chatItems_.size(); i++) {
                output.writeMessage(4, this.chatItems_.get(i));
            }
            for (int i = 0; i < this.conversationMessages_.size(); i++) {
                output.writeMessage(5, this.conversationMessages_.get(i));
            }
            for (int i = 0; i < this.contextSummaries_.size(); i++) {
                output.writeMessage(6, this.contextSummaries_.get(i));
            }
            for (int i = 0; i < this.searchSessions_.size(); i++) {
                output.writeMessage(7, this.searchSessions_.get(i));
            }
            for (int i = 0; i < this.audioSummaries_.size(); i++) {
                output.writeMessage(8, this.audioSummaries_.get(i));
            }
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
            for (int i = 0; i < this.chatItems_.size(); i++) {
                size2 += CodedOutputStream.computeMessageSize(4, this.chatItems_.get(i));
            }
            for (int i = 0; i < this.conversationMessages_.size(); i++) {
                size2 += CodedOutputStream.computeMessageSize(5, this.conversationMessages_.get(i));
            }
            for (int i = 0; i < this.contextSummaries_.size(); i++) {
                size2 += CodedOutputStream.computeMessageSize(6, this.contextSummaries_.get(i));
            }
            for (int i = 0; i < this.searchSessions_.size(); i++) {
                size2 += CodedOutputStream.computeMessageSize(7, this.searchSessions_.get(i));
            }
            for (int i = 0; i < this.audioSummaries_.size(); i++) {
                size2 += CodedOutputStream.computeMessageSize(8, this.audioSummaries_.get(i));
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
            public List<ChatItemProto> getChatItemsList() {
                return Collections.unmodifiableList(((Notes) this.instance).getChatItemsList());
            }

            public int getChatItemsCount() {
                return ((Notes) this.instance).getChatItemsCount();
            }

            public ChatItemProto getChatItems(int index) {
                return ((Notes) this.instance).getChatItems(index);
            }

            public Builder addChatItems(ChatItemProto value) {
                copyOnWrite();
                ((Notes) this.instance).addChatItems(value);
                return this;
            }

            public Builder addChatItems(ChatItemProto.Builder builderForValue) {
                copyOnWrite();
                ((Notes) this.instance).addChatItems(builderForValue.build());
                return this;
            }

            public Builder addAllChatItems(Iterable<? extends ChatItemProto> values) {
                copyOnWrite();
                ((Notes) this.instance).addAllChatItems(values);
                return this;
            }

            public Builder clearChatItems() {
                copyOnWrite();
                ((Notes) this.instance).clearChatItems();
                return this;
            }

            public List<ConversationMessageProto> getConversationMessagesList() {
                return Collections.unmodifiableList(((Notes) this.instance).getConversationMessagesList());
            }

            public int getConversationMessagesCount() {
                return ((Notes) this.instance).getConversationMessagesCount();
            }

            public ConversationMessageProto getConversationMessages(int index) {
                return ((Notes) this.instance).getConversationMessages(index);
            }

            public Builder addConversationMessages(ConversationMessageProto value) {
                copyOnWrite();
                ((Notes) this.instance).addConversationMessages(value);
                return this;
            }

            public Builder addConversationMessages(ConversationMessageProto.Builder builderForValue) {
                copyOnWrite();
                ((Notes) this.instance).addConversationMessages(builderForValue.build());
                return this;
            }

            public Builder addAllConversationMessages(Iterable<? extends ConversationMessageProto> values) {
                copyOnWrite();
                ((Notes) this.instance).addAllConversationMessages(values);
                return this;
            }

            public Builder clearConversationMessages() {
                copyOnWrite();
                ((Notes) this.instance).clearConversationMessages();
                return this;
            }

            public List<ContextSummaryProto> getContextSummariesList() {
                return Collections.unmodifiableList(((Notes) this.instance).getContextSummariesList());
            }

            public int getContextSummariesCount() {
                return ((Notes) this.instance).getContextSummariesCount();
            }

            public ContextSummaryProto getContextSummaries(int index) {
                return ((Notes) this.instance).getContextSummaries(index);
            }

            public Builder addContextSummaries(ContextSummaryProto value) {
                copyOnWrite();
                ((Notes) this.instance).addContextSummaries(value);
                return this;
            }

            public Builder addContextSummaries(ContextSummaryProto.Builder builderForValue) {
                copyOnWrite();
                ((Notes) this.instance).addContextSummaries(builderForValue.build());
                return this;
            }

            public Builder addAllContextSummaries(Iterable<? extends ContextSummaryProto> values) {
                copyOnWrite();
                ((Notes) this.instance).addAllContextSummaries(values);
                return this;
            }

            public Builder clearContextSummaries() {
                copyOnWrite();
                ((Notes) this.instance).clearContextSummaries();
                return this;
            }

            public List<SearchSessionProto> getSearchSessionsList() {
                return Collections.unmodifiableList(((Notes) this.instance).getSearchSessionsList());
            }

            public int getSearchSessionsCount() {
                return ((Notes) this.instance).getSearchSessionsCount();
            }

            public SearchSessionProto getSearchSessions(int index) {
                return ((Notes) this.instance).getSearchSessions(index);
            }

            public Builder addSearchSessions(SearchSessionProto value) {
                copyOnWrite();
                ((Notes) this.instance).addSearchSessions(value);
                return this;
            }

            public Builder addSearchSessions(SearchSessionProto.Builder builderForValue) {
                copyOnWrite();
                ((Notes) this.instance).addSearchSessions(builderForValue.build());
                return this;
            }

            public Builder addAllSearchSessions(Iterable<? extends SearchSessionProto> values) {
                copyOnWrite();
                ((Notes) this.instance).addAllSearchSessions(values);
                return this;
            }

            public Builder clearSearchSessions() {
                copyOnWrite();
                ((Notes) this.instance).clearSearchSessions();
                return this;
            }

            public List<AudioSummaryProto> getAudioSummariesList() {
                return Collections.unmodifiableList(((Notes) this.instance).getAudioSummariesList());
            }

            public int getAudioSummariesCount() {
                return ((Notes) this.instance).getAudioSummariesCount();
            }

            public AudioSummaryProto getAudioSummaries(int index) {
                return ((Notes) this.instance).getAudioSummaries(index);
            }

            public Builder addAudioSummaries(AudioSummaryProto value) {
                copyOnWrite();
                ((Notes) this.instance).addAudioSummaries(value);
                return this;
            }

            public Builder addAudioSummaries(AudioSummaryProto.Builder builderForValue) {
                copyOnWrite();
                ((Notes) this.instance).addAudioSummaries(builderForValue.build());
                return this;
            }

            public Builder addAllAudioSummaries(Iterable<? extends AudioSummaryProto> values) {
                copyOnWrite();
                ((Notes) this.instance).addAllAudioSummaries(values);
                return this;
            }

            public Builder clearAudioSummaries() {
                copyOnWrite();
                ((Notes) this.instance).clearAudioSummaries();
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
                    this.chatItems_.makeImmutable();
                    this.conversationMessages_.makeImmutable();
                    this.contextSummaries_.makeImmutable();
                    this.searchSessions_.makeImmutable();
                    this.audioSummaries_.makeImmutable();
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
                    this.chatItems_ = visitor.visitList(this.chatItems_, other.chatItems_);
                    this.conversationMessages_ = visitor.visitList(this.conversationMessages_, other.conversationMessages_);
                    this.contextSummaries_ = visitor.visitList(this.contextSummaries_, other.contextSummaries_);
                    this.searchSessions_ = visitor.visitList(this.searchSessions_, other.searchSessions_);
                    this.audioSummaries_ = visitor.visitList(this.audioSummaries_, other.audioSummaries_);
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
                            } else if (tag == 34) {
                                if (!this.chatItems_.isModifiable()) {
                                    this.chatItems_ = GeneratedMessageLite.mutableCopy(this.chatItems_);
                                }
                                this.chatItems_.add((ChatItemProto) input.readMessage(ChatItemProto.parser(), extensionRegistry));
                            } else if (tag == 42) {
                                if (!this.conversationMessages_.isModifiable()) {
                                    this.conversationMessages_ = GeneratedMessageLite.mutableCopy(this.conversationMessages_);
                                }
                                this.conversationMessages_.add((ConversationMessageProto) input.readMessage(ConversationMessageProto.parser(), extensionRegistry));
                            } else if (tag == 50) {
                                if (!this.contextSummaries_.isModifiable()) {
                                    this.contextSummaries_ = GeneratedMessageLite.mutableCopy(this.contextSummaries_);
                                }
                                this.contextSummaries_.add((ContextSummaryProto) input.readMessage(ContextSummaryProto.parser(), extensionRegistry));
                            } else if (tag == 58) {
                                if (!this.searchSessions_.isModifiable()) {
                                    this.searchSessions_ = GeneratedMessageLite.mutableCopy(this.searchSessions_);
                                }
                                this.searchSessions_.add((SearchSessionProto) input.readMessage(SearchSessionProto.parser(), extensionRegistry));
                            } else if (tag == 66) {
                                if (!this.audioSummaries_.isModifiable()) {
                                    this.audioSummaries_ = GeneratedMessageLite.mutableCopy(this.audioSummaries_);
                                }
                                this.audioSummaries_.add((AudioSummaryProto) input.readMessage(AudioSummaryProto.parser(), extensionRegistry));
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
        List<ChatItemProto> getChatItemsList();

        int getChatItemsCount();

        List<ConversationMessageProto> getConversationMessagesList();

        int getConversationMessagesCount();

        List<ContextSummaryProto> getContextSummariesList();

        int getContextSummariesCount();

        List<SearchSessionProto> getSearchSessionsList();

        int getSearchSessionsCount();

        List<AudioSummaryProto> getAudioSummariesList();

        int getAudioSummariesCount();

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
        private long stickAt_;
        private long legacyId_;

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
        public boolean hasStickAt() {
            return (this.bitField0_ & 512) != 0;
        }

        public long getStickAt() {
            return this.stickAt_;
        }

        private void setStickAt(long value) {
            this.bitField0_ |= 512;
            this.stickAt_ = value;
        }

        private void clearStickAt() {
            this.bitField0_ &= -513;
            this.stickAt_ = 0;
        }

        public boolean hasLegacyId() {
            return (this.bitField0_ & 1024) != 0;
        }

        public long getLegacyId() {
            return this.legacyId_;
        }

        private void setLegacyId(long value) {
            this.bitField0_ |= 1024;
            this.legacyId_ = value;
        }

        private void clearLegacyId() {
            this.bitField0_ &= -1025;
            this.legacyId_ = 0;
        }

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
            if ((this.bitField0_ & 512) != 0) {
                output.writeInt64(10, this.stickAt_);
            }
            if ((this.bitField0_ & 1024) != 0) {
                output.writeInt64(11, this.legacyId_);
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
            if ((this.bitField0_ & 512) != 0) {
                size2 += CodedOutputStream.computeInt64Size(10, this.stickAt_);
            }
            if ((this.bitField0_ & 1024) != 0) {
                size2 += CodedOutputStream.computeInt64Size(11, this.legacyId_);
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
            public boolean hasStickAt() {
                return ((NoteFolder) this.instance).hasStickAt();
            }

            public long getStickAt() {
                return ((NoteFolder) this.instance).getStickAt();
            }

            public Builder setStickAt(long value) {
                copyOnWrite();
                ((NoteFolder) this.instance).setStickAt(value);
                return this;
            }

            public Builder clearStickAt() {
                copyOnWrite();
                ((NoteFolder) this.instance).clearStickAt();
                return this;
            }

            public boolean hasLegacyId() {
                return ((NoteFolder) this.instance).hasLegacyId();
            }

            public long getLegacyId() {
                return ((NoteFolder) this.instance).getLegacyId();
            }

            public Builder setLegacyId(long value) {
                copyOnWrite();
                ((NoteFolder) this.instance).setLegacyId(value);
                return this;
            }

            public Builder clearLegacyId() {
                copyOnWrite();
                ((NoteFolder) this.instance).clearLegacyId();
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
                    this.stickAt_ = visitor.visitLong(hasStickAt(), this.stickAt_, other.hasStickAt(), other.stickAt_);
                    this.legacyId_ = visitor.visitLong(hasLegacyId(), this.legacyId_, other.hasLegacyId(), other.legacyId_);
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
                            } else if (tag == 80) {
                                this.bitField0_ |= 512;
                                this.stickAt_ = input.readInt64();
                            } else if (tag == 88) {
                                this.bitField0_ |= 1024;
                                this.legacyId_ = input.readInt64();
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
        long getStickAt();

        boolean hasStickAt();

        long getLegacyId();

        boolean hasLegacyId();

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
        private int bitField1_;
        private String contentMarkdown_ = "";
        private String noteType_ = "";
        private String tags_ = "";
        private boolean isPinned_;
        private long parentId_;
        private String audioPath_ = "";
        private long legacyId_;
        private String uuid_ = "";
        private long folderLegacyId_;
        private long sourceId_;
        private long deletedAt_;
        private boolean isPrivate_;
        private long noteAlertDate_;
        private String transcriptText_ = "";
        private String transcriptSentencesJson_ = "";
        private String cardId_ = "";
        private String mpfName_ = "";
        private String hwThumbnail_ = "";
        private String recognizedFiles_ = "";
        private long legacySyncId_;
        private String legacyContentSha1_ = "";
        private String source_ = "";
        private boolean showAiGeneratedTag_;
        private String derivedSource_ = "";
        private String doodleEntMap_ = "";
        private long callDate_;
        private String callNumber_ = "";
        private int importState_;
        private int widgetId_;
        private int deletionTag_;
        private String podcastId_ = "";
        private String lrcPath_ = "";
        private String transcriptPath_ = "";
        private String category_ = "";
        private long durationMs_;
        private String podcastStatus_ = "";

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
        public boolean hasContentMarkdown() {
            return (this.bitField0_ & 65536) != 0;
        }

        public String getContentMarkdown() {
            return this.contentMarkdown_;
        }

        private void setContentMarkdown(String value) {
            value.getClass();
            this.bitField0_ |= 65536;
            this.contentMarkdown_ = value;
        }

        private void clearContentMarkdown() {
            this.bitField0_ &= -65537;
            this.contentMarkdown_ = getDefaultInstance().getContentMarkdown();
        }

        public boolean hasNoteType() {
            return (this.bitField0_ & 131072) != 0;
        }

        public String getNoteType() {
            return this.noteType_;
        }

        private void setNoteType(String value) {
            value.getClass();
            this.bitField0_ |= 131072;
            this.noteType_ = value;
        }

        private void clearNoteType() {
            this.bitField0_ &= -131073;
            this.noteType_ = getDefaultInstance().getNoteType();
        }

        public boolean hasTags() {
            return (this.bitField0_ & 262144) != 0;
        }

        public String getTags() {
            return this.tags_;
        }

        private void setTags(String value) {
            value.getClass();
            this.bitField0_ |= 262144;
            this.tags_ = value;
        }

        private void clearTags() {
            this.bitField0_ &= -262145;
            this.tags_ = getDefaultInstance().getTags();
        }

        public boolean hasIsPinned() {
            return (this.bitField0_ & 524288) != 0;
        }

        public boolean getIsPinned() {
            return this.isPinned_;
        }

        private void setIsPinned(boolean value) {
            this.bitField0_ |= 524288;
            this.isPinned_ = value;
        }

        private void clearIsPinned() {
            this.bitField0_ &= -524289;
            this.isPinned_ = false;
        }

        public boolean hasParentId() {
            return (this.bitField0_ & 1048576) != 0;
        }

        public long getParentId() {
            return this.parentId_;
        }

        private void setParentId(long value) {
            this.bitField0_ |= 1048576;
            this.parentId_ = value;
        }

        private void clearParentId() {
            this.bitField0_ &= -1048577;
            this.parentId_ = 0;
        }

        public boolean hasAudioPath() {
            return (this.bitField0_ & 2097152) != 0;
        }

        public String getAudioPath() {
            return this.audioPath_;
        }

        private void setAudioPath(String value) {
            value.getClass();
            this.bitField0_ |= 2097152;
            this.audioPath_ = value;
        }

        private void clearAudioPath() {
            this.bitField0_ &= -2097153;
            this.audioPath_ = getDefaultInstance().getAudioPath();
        }

        public boolean hasLegacyId() {
            return (this.bitField0_ & 4194304) != 0;
        }

        public long getLegacyId() {
            return this.legacyId_;
        }

        private void setLegacyId(long value) {
            this.bitField0_ |= 4194304;
            this.legacyId_ = value;
        }

        private void clearLegacyId() {
            this.bitField0_ &= -4194305;
            this.legacyId_ = 0;
        }

        public boolean hasUuid() {
            return (this.bitField0_ & 8388608) != 0;
        }

        public String getUuid() {
            return this.uuid_;
        }

        private void setUuid(String value) {
            value.getClass();
            this.bitField0_ |= 8388608;
            this.uuid_ = value;
        }

        private void clearUuid() {
            this.bitField0_ &= -8388609;
            this.uuid_ = getDefaultInstance().getUuid();
        }

        public boolean hasFolderLegacyId() {
            return (this.bitField0_ & 16777216) != 0;
        }

        public long getFolderLegacyId() {
            return this.folderLegacyId_;
        }

        private void setFolderLegacyId(long value) {
            this.bitField0_ |= 16777216;
            this.folderLegacyId_ = value;
        }

        private void clearFolderLegacyId() {
            this.bitField0_ &= -16777217;
            this.folderLegacyId_ = 0;
        }

        public boolean hasSourceId() {
            return (this.bitField0_ & 33554432) != 0;
        }

        public long getSourceId() {
            return this.sourceId_;
        }

        private void setSourceId(long value) {
            this.bitField0_ |= 33554432;
            this.sourceId_ = value;
        }

        private void clearSourceId() {
            this.bitField0_ &= -33554433;
            this.sourceId_ = 0;
        }

        public boolean hasDeletedAt() {
            return (this.bitField0_ & 67108864) != 0;
        }

        public long getDeletedAt() {
            return this.deletedAt_;
        }

        private void setDeletedAt(long value) {
            this.bitField0_ |= 67108864;
            this.deletedAt_ = value;
        }

        private void clearDeletedAt() {
            this.bitField0_ &= -67108865;
            this.deletedAt_ = 0;
        }

        public boolean hasIsPrivate() {
            return (this.bitField0_ & 134217728) != 0;
        }

        public boolean getIsPrivate() {
            return this.isPrivate_;
        }

        private void setIsPrivate(boolean value) {
            this.bitField0_ |= 134217728;
            this.isPrivate_ = value;
        }

        private void clearIsPrivate() {
            this.bitField0_ &= -134217729;
            this.isPrivate_ = false;
        }

        public boolean hasNoteAlertDate() {
            return (this.bitField0_ & 268435456) != 0;
        }

        public long getNoteAlertDate() {
            return this.noteAlertDate_;
        }

        private void setNoteAlertDate(long value) {
            this.bitField0_ |= 268435456;
            this.noteAlertDate_ = value;
        }

        private void clearNoteAlertDate() {
            this.bitField0_ &= -268435457;
            this.noteAlertDate_ = 0;
        }

        public boolean hasTranscriptText() {
            return (this.bitField0_ & 536870912) != 0;
        }

        public String getTranscriptText() {
            return this.transcriptText_;
        }

        private void setTranscriptText(String value) {
            value.getClass();
            this.bitField0_ |= 536870912;
            this.transcriptText_ = value;
        }

        private void clearTranscriptText() {
            this.bitField0_ &= -536870913;
            this.transcriptText_ = getDefaultInstance().getTranscriptText();
        }

        public boolean hasTranscriptSentencesJson() {
            return (this.bitField0_ & 1073741824) != 0;
        }

        public String getTranscriptSentencesJson() {
            return this.transcriptSentencesJson_;
        }

        private void setTranscriptSentencesJson(String value) {
            value.getClass();
            this.bitField0_ |= 1073741824;
            this.transcriptSentencesJson_ = value;
        }

        private void clearTranscriptSentencesJson() {
            this.bitField0_ &= -1073741825;
            this.transcriptSentencesJson_ = getDefaultInstance().getTranscriptSentencesJson();
        }

        public boolean hasCardId() {
            return (this.bitField0_ & -2147483648) != 0;
        }

        public String getCardId() {
            return this.cardId_;
        }

        private void setCardId(String value) {
            value.getClass();
            this.bitField0_ |= -2147483648;
            this.cardId_ = value;
        }

        private void clearCardId() {
            this.bitField0_ &= 2147483647;
            this.cardId_ = getDefaultInstance().getCardId();
        }

        public boolean hasMpfName() {
            return (this.bitField1_ & 1) != 0;
        }

        public String getMpfName() {
            return this.mpfName_;
        }

        private void setMpfName(String value) {
            value.getClass();
            this.bitField1_ |= 1;
            this.mpfName_ = value;
        }

        private void clearMpfName() {
            this.bitField1_ &= -2;
            this.mpfName_ = getDefaultInstance().getMpfName();
        }

        public boolean hasHwThumbnail() {
            return (this.bitField1_ & 2) != 0;
        }

        public String getHwThumbnail() {
            return this.hwThumbnail_;
        }

        private void setHwThumbnail(String value) {
            value.getClass();
            this.bitField1_ |= 2;
            this.hwThumbnail_ = value;
        }

        private void clearHwThumbnail() {
            this.bitField1_ &= -3;
            this.hwThumbnail_ = getDefaultInstance().getHwThumbnail();
        }

        public boolean hasRecognizedFiles() {
            return (this.bitField1_ & 4) != 0;
        }

        public String getRecognizedFiles() {
            return this.recognizedFiles_;
        }

        private void setRecognizedFiles(String value) {
            value.getClass();
            this.bitField1_ |= 4;
            this.recognizedFiles_ = value;
        }

        private void clearRecognizedFiles() {
            this.bitField1_ &= -5;
            this.recognizedFiles_ = getDefaultInstance().getRecognizedFiles();
        }

        public boolean hasLegacySyncId() {
            return (this.bitField1_ & 8) != 0;
        }

        public long getLegacySyncId() {
            return this.legacySyncId_;
        }

        private void setLegacySyncId(long value) {
            this.bitField1_ |= 8;
            this.legacySyncId_ = value;
        }

        private void clearLegacySyncId() {
            this.bitField1_ &= -9;
            this.legacySyncId_ = 0;
        }

        public boolean hasLegacyContentSha1() {
            return (this.bitField1_ & 16) != 0;
        }

        public String getLegacyContentSha1() {
            return this.legacyContentSha1_;
        }

        private void setLegacyContentSha1(String value) {
            value.getClass();
            this.bitField1_ |= 16;
            this.legacyContentSha1_ = value;
        }

        private void clearLegacyContentSha1() {
            this.bitField1_ &= -17;
            this.legacyContentSha1_ = getDefaultInstance().getLegacyContentSha1();
        }

        public boolean hasSource() {
            return (this.bitField1_ & 32) != 0;
        }

        public String getSource() {
            return this.source_;
        }

        private void setSource(String value) {
            value.getClass();
            this.bitField1_ |= 32;
            this.source_ = value;
        }

        private void clearSource() {
            this.bitField1_ &= -33;
            this.source_ = getDefaultInstance().getSource();
        }

        public boolean hasShowAiGeneratedTag() {
            return (this.bitField1_ & 64) != 0;
        }

        public boolean getShowAiGeneratedTag() {
            return this.showAiGeneratedTag_;
        }

        private void setShowAiGeneratedTag(boolean value) {
            this.bitField1_ |= 64;
            this.showAiGeneratedTag_ = value;
        }

        private void clearShowAiGeneratedTag() {
            this.bitField1_ &= -65;
            this.showAiGeneratedTag_ = false;
        }

        public boolean hasDerivedSource() {
            return (this.bitField1_ & 128) != 0;
        }

        public String getDerivedSource() {
            return this.derivedSource_;
        }

        private void setDerivedSource(String value) {
            value.getClass();
            this.bitField1_ |= 128;
            this.derivedSource_ = value;
        }

        private void clearDerivedSource() {
            this.bitField1_ &= -129;
            this.derivedSource_ = getDefaultInstance().getDerivedSource();
        }

        public boolean hasDoodleEntMap() {
            return (this.bitField1_ & 256) != 0;
        }

        public String getDoodleEntMap() {
            return this.doodleEntMap_;
        }

        private void setDoodleEntMap(String value) {
            value.getClass();
            this.bitField1_ |= 256;
            this.doodleEntMap_ = value;
        }

        private void clearDoodleEntMap() {
            this.bitField1_ &= -257;
            this.doodleEntMap_ = getDefaultInstance().getDoodleEntMap();
        }

        public boolean hasCallDate() {
            return (this.bitField1_ & 512) != 0;
        }

        public long getCallDate() {
            return this.callDate_;
        }

        private void setCallDate(long value) {
            this.bitField1_ |= 512;
            this.callDate_ = value;
        }

        private void clearCallDate() {
            this.bitField1_ &= -513;
            this.callDate_ = 0;
        }

        public boolean hasCallNumber() {
            return (this.bitField1_ & 1024) != 0;
        }

        public String getCallNumber() {
            return this.callNumber_;
        }

        private void setCallNumber(String value) {
            value.getClass();
            this.bitField1_ |= 1024;
            this.callNumber_ = value;
        }

        private void clearCallNumber() {
            this.bitField1_ &= -1025;
            this.callNumber_ = getDefaultInstance().getCallNumber();
        }

        public boolean hasImportState() {
            return (this.bitField1_ & 2048) != 0;
        }

        public int getImportState() {
            return this.importState_;
        }

        private void setImportState(int value) {
            this.bitField1_ |= 2048;
            this.importState_ = value;
        }

        private void clearImportState() {
            this.bitField1_ &= -2049;
            this.importState_ = 0;
        }

        public boolean hasWidgetId() {
            return (this.bitField1_ & 4096) != 0;
        }

        public int getWidgetId() {
            return this.widgetId_;
        }

        private void setWidgetId(int value) {
            this.bitField1_ |= 4096;
            this.widgetId_ = value;
        }

        private void clearWidgetId() {
            this.bitField1_ &= -4097;
            this.widgetId_ = 0;
        }

        public boolean hasDeletionTag() {
            return (this.bitField1_ & 8192) != 0;
        }

        public int getDeletionTag() {
            return this.deletionTag_;
        }

        private void setDeletionTag(int value) {
            this.bitField1_ |= 8192;
            this.deletionTag_ = value;
        }

        private void clearDeletionTag() {
            this.bitField1_ &= -8193;
            this.deletionTag_ = 0;
        }

        public boolean hasPodcastId() {
            return (this.bitField1_ & 16384) != 0;
        }

        public String getPodcastId() {
            return this.podcastId_;
        }

        private void setPodcastId(String value) {
            value.getClass();
            this.bitField1_ |= 16384;
            this.podcastId_ = value;
        }

        private void clearPodcastId() {
            this.bitField1_ &= -16385;
            this.podcastId_ = getDefaultInstance().getPodcastId();
        }

        public boolean hasLrcPath() {
            return (this.bitField1_ & 32768) != 0;
        }

        public String getLrcPath() {
            return this.lrcPath_;
        }

        private void setLrcPath(String value) {
            value.getClass();
            this.bitField1_ |= 32768;
            this.lrcPath_ = value;
        }

        private void clearLrcPath() {
            this.bitField1_ &= -32769;
            this.lrcPath_ = getDefaultInstance().getLrcPath();
        }

        public boolean hasTranscriptPath() {
            return (this.bitField1_ & 65536) != 0;
        }

        public String getTranscriptPath() {
            return this.transcriptPath_;
        }

        private void setTranscriptPath(String value) {
            value.getClass();
            this.bitField1_ |= 65536;
            this.transcriptPath_ = value;
        }

        private void clearTranscriptPath() {
            this.bitField1_ &= -65537;
            this.transcriptPath_ = getDefaultInstance().getTranscriptPath();
        }

        public boolean hasCategory() {
            return (this.bitField1_ & 131072) != 0;
        }

        public String getCategory() {
            return this.category_;
        }

        private void setCategory(String value) {
            value.getClass();
            this.bitField1_ |= 131072;
            this.category_ = value;
        }

        private void clearCategory() {
            this.bitField1_ &= -131073;
            this.category_ = getDefaultInstance().getCategory();
        }

        public boolean hasDurationMs() {
            return (this.bitField1_ & 262144) != 0;
        }

        public long getDurationMs() {
            return this.durationMs_;
        }

        private void setDurationMs(long value) {
            this.bitField1_ |= 262144;
            this.durationMs_ = value;
        }

        private void clearDurationMs() {
            this.bitField1_ &= -262145;
            this.durationMs_ = 0;
        }

        public boolean hasPodcastStatus() {
            return (this.bitField1_ & 524288) != 0;
        }

        public String getPodcastStatus() {
            return this.podcastStatus_;
        }

        private void setPodcastStatus(String value) {
            value.getClass();
            this.bitField1_ |= 524288;
            this.podcastStatus_ = value;
        }

        private void clearPodcastStatus() {
            this.bitField1_ &= -524289;
            this.podcastStatus_ = getDefaultInstance().getPodcastStatus();
        }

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
            if ((this.bitField0_ & 65536) != 0) {
                output.writeString(18, getContentMarkdown());
            }
            if ((this.bitField0_ & 131072) != 0) {
                output.writeString(19, getNoteType());
            }
            if ((this.bitField0_ & 262144) != 0) {
                output.writeString(20, getTags());
            }
            if ((this.bitField0_ & 524288) != 0) {
                output.writeBool(21, this.isPinned_);
            }
            if ((this.bitField0_ & 1048576) != 0) {
                output.writeInt64(22, this.parentId_);
            }
            if ((this.bitField0_ & 2097152) != 0) {
                output.writeString(23, getAudioPath());
            }
            if ((this.bitField0_ & 4194304) != 0) {
                output.writeInt64(24, this.legacyId_);
            }
            if ((this.bitField0_ & 8388608) != 0) {
                output.writeString(25, getUuid());
            }
            if ((this.bitField0_ & 16777216) != 0) {
                output.writeInt64(26, this.folderLegacyId_);
            }
            if ((this.bitField0_ & 33554432) != 0) {
                output.writeInt64(27, this.sourceId_);
            }
            if ((this.bitField0_ & 67108864) != 0) {
                output.writeInt64(28, this.deletedAt_);
            }
            if ((this.bitField0_ & 134217728) != 0) {
                output.writeBool(29, this.isPrivate_);
            }
            if ((this.bitField0_ & 268435456) != 0) {
                output.writeInt64(30, this.noteAlertDate_);
            }
            if ((this.bitField0_ & 536870912) != 0) {
                output.writeString(31, getTranscriptText());
            }
            if ((this.bitField0_ & 1073741824) != 0) {
                output.writeString(32, getTranscriptSentencesJson());
            }
            if ((this.bitField0_ & -2147483648) != 0) {
                output.writeString(33, getCardId());
            }
            if ((this.bitField1_ & 1) != 0) {
                output.writeString(34, getMpfName());
            }
            if ((this.bitField1_ & 2) != 0) {
                output.writeString(35, getHwThumbnail());
            }
            if ((this.bitField1_ & 4) != 0) {
                output.writeString(36, getRecognizedFiles());
            }
            if ((this.bitField1_ & 8) != 0) {
                output.writeInt64(37, this.legacySyncId_);
            }
            if ((this.bitField1_ & 16) != 0) {
                output.writeString(38, getLegacyContentSha1());
            }
            if ((this.bitField1_ & 32) != 0) {
                output.writeString(39, getSource());
            }
            if ((this.bitField1_ & 64) != 0) {
                output.writeBool(40, this.showAiGeneratedTag_);
            }
            if ((this.bitField1_ & 128) != 0) {
                output.writeString(41, getDerivedSource());
            }
            if ((this.bitField1_ & 256) != 0) {
                output.writeString(42, getDoodleEntMap());
            }
            if ((this.bitField1_ & 512) != 0) {
                output.writeInt64(43, this.callDate_);
            }
            if ((this.bitField1_ & 1024) != 0) {
                output.writeString(44, getCallNumber());
            }
            if ((this.bitField1_ & 2048) != 0) {
                output.writeInt32(45, this.importState_);
            }
            if ((this.bitField1_ & 4096) != 0) {
                output.writeInt32(46, this.widgetId_);
            }
            if ((this.bitField1_ & 8192) != 0) {
                output.writeInt32(47, this.deletionTag_);
            }
            if ((this.bitField1_ & 16384) != 0) {
                output.writeString(48, getPodcastId());
            }
            if ((this.bitField1_ & 32768) != 0) {
                output.writeString(49, getLrcPath());
            }
            if ((this.bitField1_ & 65536) != 0) {
                output.writeString(50, getTranscriptPath());
            }
            if ((this.bitField1_ & 131072) != 0) {
                output.writeString(51, getCategory());
            }
            if ((this.bitField1_ & 262144) != 0) {
                output.writeInt64(52, this.durationMs_);
            }
            if ((this.bitField1_ & 524288) != 0) {
                output.writeString(53, getPodcastStatus());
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
            if ((this.bitField0_ & 65536) != 0) {
                size2 += CodedOutputStream.computeStringSize(18, getContentMarkdown());
            }
            if ((this.bitField0_ & 131072) != 0) {
                size2 += CodedOutputStream.computeStringSize(19, getNoteType());
            }
            if ((this.bitField0_ & 262144) != 0) {
                size2 += CodedOutputStream.computeStringSize(20, getTags());
            }
            if ((this.bitField0_ & 524288) != 0) {
                size2 += CodedOutputStream.computeBoolSize(21, this.isPinned_);
            }
            if ((this.bitField0_ & 1048576) != 0) {
                size2 += CodedOutputStream.computeInt64Size(22, this.parentId_);
            }
            if ((this.bitField0_ & 2097152) != 0) {
                size2 += CodedOutputStream.computeStringSize(23, getAudioPath());
            }
            if ((this.bitField0_ & 4194304) != 0) {
                size2 += CodedOutputStream.computeInt64Size(24, this.legacyId_);
            }
            if ((this.bitField0_ & 8388608) != 0) {
                size2 += CodedOutputStream.computeStringSize(25, getUuid());
            }
            if ((this.bitField0_ & 16777216) != 0) {
                size2 += CodedOutputStream.computeInt64Size(26, this.folderLegacyId_);
            }
            if ((this.bitField0_ & 33554432) != 0) {
                size2 += CodedOutputStream.computeInt64Size(27, this.sourceId_);
            }
            if ((this.bitField0_ & 67108864) != 0) {
                size2 += CodedOutputStream.computeInt64Size(28, this.deletedAt_);
            }
            if ((this.bitField0_ & 134217728) != 0) {
                size2 += CodedOutputStream.computeBoolSize(29, this.isPrivate_);
            }
            if ((this.bitField0_ & 268435456) != 0) {
                size2 += CodedOutputStream.computeInt64Size(30, this.noteAlertDate_);
            }
            if ((this.bitField0_ & 536870912) != 0) {
                size2 += CodedOutputStream.computeStringSize(31, getTranscriptText());
            }
            if ((this.bitField0_ & 1073741824) != 0) {
                size2 += CodedOutputStream.computeStringSize(32, getTranscriptSentencesJson());
            }
            if ((this.bitField0_ & -2147483648) != 0) {
                size2 += CodedOutputStream.computeStringSize(33, getCardId());
            }
            if ((this.bitField1_ & 1) != 0) {
                size2 += CodedOutputStream.computeStringSize(34, getMpfName());
            }
            if ((this.bitField1_ & 2) != 0) {
                size2 += CodedOutputStream.computeStringSize(35, getHwThumbnail());
            }
            if ((this.bitField1_ & 4) != 0) {
                size2 += CodedOutputStream.computeStringSize(36, getRecognizedFiles());
            }
            if ((this.bitField1_ & 8) != 0) {
                size2 += CodedOutputStream.computeInt64Size(37, this.legacySyncId_);
            }
            if ((this.bitField1_ & 16) != 0) {
                size2 += CodedOutputStream.computeStringSize(38, getLegacyContentSha1());
            }
            if ((this.bitField1_ & 32) != 0) {
                size2 += CodedOutputStream.computeStringSize(39, getSource());
            }
            if ((this.bitField1_ & 64) != 0) {
                size2 += CodedOutputStream.computeBoolSize(40, this.showAiGeneratedTag_);
            }
            if ((this.bitField1_ & 128) != 0) {
                size2 += CodedOutputStream.computeStringSize(41, getDerivedSource());
            }
            if ((this.bitField1_ & 256) != 0) {
                size2 += CodedOutputStream.computeStringSize(42, getDoodleEntMap());
            }
            if ((this.bitField1_ & 512) != 0) {
                size2 += CodedOutputStream.computeInt64Size(43, this.callDate_);
            }
            if ((this.bitField1_ & 1024) != 0) {
                size2 += CodedOutputStream.computeStringSize(44, getCallNumber());
            }
            if ((this.bitField1_ & 2048) != 0) {
                size2 += CodedOutputStream.computeInt32Size(45, this.importState_);
            }
            if ((this.bitField1_ & 4096) != 0) {
                size2 += CodedOutputStream.computeInt32Size(46, this.widgetId_);
            }
            if ((this.bitField1_ & 8192) != 0) {
                size2 += CodedOutputStream.computeInt32Size(47, this.deletionTag_);
            }
            if ((this.bitField1_ & 16384) != 0) {
                size2 += CodedOutputStream.computeStringSize(48, getPodcastId());
            }
            if ((this.bitField1_ & 32768) != 0) {
                size2 += CodedOutputStream.computeStringSize(49, getLrcPath());
            }
            if ((this.bitField1_ & 65536) != 0) {
                size2 += CodedOutputStream.computeStringSize(50, getTranscriptPath());
            }
            if ((this.bitField1_ & 131072) != 0) {
                size2 += CodedOutputStream.computeStringSize(51, getCategory());
            }
            if ((this.bitField1_ & 262144) != 0) {
                size2 += CodedOutputStream.computeInt64Size(52, this.durationMs_);
            }
            if ((this.bitField1_ & 524288) != 0) {
                size2 += CodedOutputStream.computeStringSize(53, getPodcastStatus());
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
            public boolean hasContentMarkdown() {
                return ((NoteEntity) this.instance).hasContentMarkdown();
            }

            public String getContentMarkdown() {
                return ((NoteEntity) this.instance).getContentMarkdown();
            }

            public Builder setContentMarkdown(String value) {
                copyOnWrite();
                ((NoteEntity) this.instance).setContentMarkdown(value);
                return this;
            }

            public Builder clearContentMarkdown() {
                copyOnWrite();
                ((NoteEntity) this.instance).clearContentMarkdown();
                return this;
            }

            public boolean hasNoteType() {
                return ((NoteEntity) this.instance).hasNoteType();
            }

            public String getNoteType() {
                return ((NoteEntity) this.instance).getNoteType();
            }

            public Builder setNoteType(String value) {
                copyOnWrite();
                ((NoteEntity) this.instance).setNoteType(value);
                return this;
            }

            public Builder clearNoteType() {
                copyOnWrite();
                ((NoteEntity) this.instance).clearNoteType();
                return this;
            }

            public boolean hasTags() {
                return ((NoteEntity) this.instance).hasTags();
            }

            public String getTags() {
                return ((NoteEntity) this.instance).getTags();
            }

            public Builder setTags(String value) {
                copyOnWrite();
                ((NoteEntity) this.instance).setTags(value);
                return this;
            }

            public Builder clearTags() {
                copyOnWrite();
                ((NoteEntity) this.instance).clearTags();
                return this;
            }

            public boolean hasIsPinned() {
                return ((NoteEntity) this.instance).hasIsPinned();
            }

            public boolean getIsPinned() {
                return ((NoteEntity) this.instance).getIsPinned();
            }

            public Builder setIsPinned(boolean value) {
                copyOnWrite();
                ((NoteEntity) this.instance).setIsPinned(value);
                return this;
            }

            public Builder clearIsPinned() {
                copyOnWrite();
                ((NoteEntity) this.instance).clearIsPinned();
                return this;
            }

            public boolean hasParentId() {
                return ((NoteEntity) this.instance).hasParentId();
            }

            public long getParentId() {
                return ((NoteEntity) this.instance).getParentId();
            }

            public Builder setParentId(long value) {
                copyOnWrite();
                ((NoteEntity) this.instance).setParentId(value);
                return this;
            }

            public Builder clearParentId() {
                copyOnWrite();
                ((NoteEntity) this.instance).clearParentId();
                return this;
            }

            public boolean hasAudioPath() {
                return ((NoteEntity) this.instance).hasAudioPath();
            }

            public String getAudioPath() {
                return ((NoteEntity) this.instance).getAudioPath();
            }

            public Builder setAudioPath(String value) {
                copyOnWrite();
                ((NoteEntity) this.instance).setAudioPath(value);
                return this;
            }

            public Builder clearAudioPath() {
                copyOnWrite();
                ((NoteEntity) this.instance).clearAudioPath();
                return this;
            }

            public boolean hasLegacyId() {
                return ((NoteEntity) this.instance).hasLegacyId();
            }

            public long getLegacyId() {
                return ((NoteEntity) this.instance).getLegacyId();
            }

            public Builder setLegacyId(long value) {
                copyOnWrite();
                ((NoteEntity) this.instance).setLegacyId(value);
                return this;
            }

            public Builder clearLegacyId() {
                copyOnWrite();
                ((NoteEntity) this.instance).clearLegacyId();
                return this;
            }

            public boolean hasUuid() {
                return ((NoteEntity) this.instance).hasUuid();
            }

            public String getUuid() {
                return ((NoteEntity) this.instance).getUuid();
            }

            public Builder setUuid(String value) {
                copyOnWrite();
                ((NoteEntity) this.instance).setUuid(value);
                return this;
            }

            public Builder clearUuid() {
                copyOnWrite();
                ((NoteEntity) this.instance).clearUuid();
                return this;
            }

            public boolean hasFolderLegacyId() {
                return ((NoteEntity) this.instance).hasFolderLegacyId();
            }

            public long getFolderLegacyId() {
                return ((NoteEntity) this.instance).getFolderLegacyId();
            }

            public Builder setFolderLegacyId(long value) {
                copyOnWrite();
                ((NoteEntity) this.instance).setFolderLegacyId(value);
                return this;
            }

            public Builder clearFolderLegacyId() {
                copyOnWrite();
                ((NoteEntity) this.instance).clearFolderLegacyId();
                return this;
            }

            public boolean hasSourceId() {
                return ((NoteEntity) this.instance).hasSourceId();
            }

            public long getSourceId() {
                return ((NoteEntity) this.instance).getSourceId();
            }

            public Builder setSourceId(long value) {
                copyOnWrite();
                ((NoteEntity) this.instance).setSourceId(value);
                return this;
            }

            public Builder clearSourceId() {
                copyOnWrite();
                ((NoteEntity) this.instance).clearSourceId();
                return this;
            }

            public boolean hasDeletedAt() {
                return ((NoteEntity) this.instance).hasDeletedAt();
            }

            public long getDeletedAt() {
                return ((NoteEntity) this.instance).getDeletedAt();
            }

            public Builder setDeletedAt(long value) {
                copyOnWrite();
                ((NoteEntity) this.instance).setDeletedAt(value);
                return this;
            }

            public Builder clearDeletedAt() {
                copyOnWrite();
                ((NoteEntity) this.instance).clearDeletedAt();
                return this;
            }

            public boolean hasIsPrivate() {
                return ((NoteEntity) this.instance).hasIsPrivate();
            }

            public boolean getIsPrivate() {
                return ((NoteEntity) this.instance).getIsPrivate();
            }

            public Builder setIsPrivate(boolean value) {
                copyOnWrite();
                ((NoteEntity) this.instance).setIsPrivate(value);
                return this;
            }

            public Builder clearIsPrivate() {
                copyOnWrite();
                ((NoteEntity) this.instance).clearIsPrivate();
                return this;
            }

            public boolean hasNoteAlertDate() {
                return ((NoteEntity) this.instance).hasNoteAlertDate();
            }

            public long getNoteAlertDate() {
                return ((NoteEntity) this.instance).getNoteAlertDate();
            }

            public Builder setNoteAlertDate(long value) {
                copyOnWrite();
                ((NoteEntity) this.instance).setNoteAlertDate(value);
                return this;
            }

            public Builder clearNoteAlertDate() {
                copyOnWrite();
                ((NoteEntity) this.instance).clearNoteAlertDate();
                return this;
            }

            public boolean hasTranscriptText() {
                return ((NoteEntity) this.instance).hasTranscriptText();
            }

            public String getTranscriptText() {
                return ((NoteEntity) this.instance).getTranscriptText();
            }

            public Builder setTranscriptText(String value) {
                copyOnWrite();
                ((NoteEntity) this.instance).setTranscriptText(value);
                return this;
            }

            public Builder clearTranscriptText() {
                copyOnWrite();
                ((NoteEntity) this.instance).clearTranscriptText();
                return this;
            }

            public boolean hasTranscriptSentencesJson() {
                return ((NoteEntity) this.instance).hasTranscriptSentencesJson();
            }

            public String getTranscriptSentencesJson() {
                return ((NoteEntity) this.instance).getTranscriptSentencesJson();
            }

            public Builder setTranscriptSentencesJson(String value) {
                copyOnWrite();
                ((NoteEntity) this.instance).setTranscriptSentencesJson(value);
                return this;
            }

            public Builder clearTranscriptSentencesJson() {
                copyOnWrite();
                ((NoteEntity) this.instance).clearTranscriptSentencesJson();
                return this;
            }

            public boolean hasCardId() {
                return ((NoteEntity) this.instance).hasCardId();
            }

            public String getCardId() {
                return ((NoteEntity) this.instance).getCardId();
            }

            public Builder setCardId(String value) {
                copyOnWrite();
                ((NoteEntity) this.instance).setCardId(value);
                return this;
            }

            public Builder clearCardId() {
                copyOnWrite();
                ((NoteEntity) this.instance).clearCardId();
                return this;
            }

            public boolean hasMpfName() {
                return ((NoteEntity) this.instance).hasMpfName();
            }

            public String getMpfName() {
                return ((NoteEntity) this.instance).getMpfName();
            }

            public Builder setMpfName(String value) {
                copyOnWrite();
                ((NoteEntity) this.instance).setMpfName(value);
                return this;
            }

            public Builder clearMpfName() {
                copyOnWrite();
                ((NoteEntity) this.instance).clearMpfName();
                return this;
            }

            public boolean hasHwThumbnail() {
                return ((NoteEntity) this.instance).hasHwThumbnail();
            }

            public String getHwThumbnail() {
                return ((NoteEntity) this.instance).getHwThumbnail();
            }

            public Builder setHwThumbnail(String value) {
                copyOnWrite();
                ((NoteEntity) this.instance).setHwThumbnail(value);
                return this;
            }

            public Builder clearHwThumbnail() {
                copyOnWrite();
                ((NoteEntity) this.instance).clearHwThumbnail();
                return this;
            }

            public boolean hasRecognizedFiles() {
                return ((NoteEntity) this.instance).hasRecognizedFiles();
            }

            public String getRecognizedFiles() {
                return ((NoteEntity) this.instance).getRecognizedFiles();
            }

            public Builder setRecognizedFiles(String value) {
                copyOnWrite();
                ((NoteEntity) this.instance).setRecognizedFiles(value);
                return this;
            }

            public Builder clearRecognizedFiles() {
                copyOnWrite();
                ((NoteEntity) this.instance).clearRecognizedFiles();
                return this;
            }

            public boolean hasLegacySyncId() {
                return ((NoteEntity) this.instance).hasLegacySyncId();
            }

            public long getLegacySyncId() {
                return ((NoteEntity) this.instance).getLegacySyncId();
            }

            public Builder setLegacySyncId(long value) {
                copyOnWrite();
                ((NoteEntity) this.instance).setLegacySyncId(value);
                return this;
            }

            public Builder clearLegacySyncId() {
                copyOnWrite();
                ((NoteEntity) this.instance).clearLegacySyncId();
                return this;
            }

            public boolean hasLegacyContentSha1() {
                return ((NoteEntity) this.instance).hasLegacyContentSha1();
            }

            public String getLegacyContentSha1() {
                return ((NoteEntity) this.instance).getLegacyContentSha1();
            }

            public Builder setLegacyContentSha1(String value) {
                copyOnWrite();
                ((NoteEntity) this.instance).setLegacyContentSha1(value);
                return this;
            }

            public Builder clearLegacyContentSha1() {
                copyOnWrite();
                ((NoteEntity) this.instance).clearLegacyContentSha1();
                return this;
            }

            public boolean hasSource() {
                return ((NoteEntity) this.instance).hasSource();
            }

            public String getSource() {
                return ((NoteEntity) this.instance).getSource();
            }

            public Builder setSource(String value) {
                copyOnWrite();
                ((NoteEntity) this.instance).setSource(value);
                return this;
            }

            public Builder clearSource() {
                copyOnWrite();
                ((NoteEntity) this.instance).clearSource();
                return this;
            }

            public boolean hasShowAiGeneratedTag() {
                return ((NoteEntity) this.instance).hasShowAiGeneratedTag();
            }

            public boolean getShowAiGeneratedTag() {
                return ((NoteEntity) this.instance).getShowAiGeneratedTag();
            }

            public Builder setShowAiGeneratedTag(boolean value) {
                copyOnWrite();
                ((NoteEntity) this.instance).setShowAiGeneratedTag(value);
                return this;
            }

            public Builder clearShowAiGeneratedTag() {
                copyOnWrite();
                ((NoteEntity) this.instance).clearShowAiGeneratedTag();
                return this;
            }

            public boolean hasDerivedSource() {
                return ((NoteEntity) this.instance).hasDerivedSource();
            }

            public String getDerivedSource() {
                return ((NoteEntity) this.instance).getDerivedSource();
            }

            public Builder setDerivedSource(String value) {
                copyOnWrite();
                ((NoteEntity) this.instance).setDerivedSource(value);
                return this;
            }

            public Builder clearDerivedSource() {
                copyOnWrite();
                ((NoteEntity) this.instance).clearDerivedSource();
                return this;
            }

            public boolean hasDoodleEntMap() {
                return ((NoteEntity) this.instance).hasDoodleEntMap();
            }

            public String getDoodleEntMap() {
                return ((NoteEntity) this.instance).getDoodleEntMap();
            }

            public Builder setDoodleEntMap(String value) {
                copyOnWrite();
                ((NoteEntity) this.instance).setDoodleEntMap(value);
                return this;
            }

            public Builder clearDoodleEntMap() {
                copyOnWrite();
                ((NoteEntity) this.instance).clearDoodleEntMap();
                return this;
            }

            public boolean hasCallDate() {
                return ((NoteEntity) this.instance).hasCallDate();
            }

            public long getCallDate() {
                return ((NoteEntity) this.instance).getCallDate();
            }

            public Builder setCallDate(long value) {
                copyOnWrite();
                ((NoteEntity) this.instance).setCallDate(value);
                return this;
            }

            public Builder clearCallDate() {
                copyOnWrite();
                ((NoteEntity) this.instance).clearCallDate();
                return this;
            }

            public boolean hasCallNumber() {
                return ((NoteEntity) this.instance).hasCallNumber();
            }

            public String getCallNumber() {
                return ((NoteEntity) this.instance).getCallNumber();
            }

            public Builder setCallNumber(String value) {
                copyOnWrite();
                ((NoteEntity) this.instance).setCallNumber(value);
                return this;
            }

            public Builder clearCallNumber() {
                copyOnWrite();
                ((NoteEntity) this.instance).clearCallNumber();
                return this;
            }

            public boolean hasImportState() {
                return ((NoteEntity) this.instance).hasImportState();
            }

            public int getImportState() {
                return ((NoteEntity) this.instance).getImportState();
            }

            public Builder setImportState(int value) {
                copyOnWrite();
                ((NoteEntity) this.instance).setImportState(value);
                return this;
            }

            public Builder clearImportState() {
                copyOnWrite();
                ((NoteEntity) this.instance).clearImportState();
                return this;
            }

            public boolean hasWidgetId() {
                return ((NoteEntity) this.instance).hasWidgetId();
            }

            public int getWidgetId() {
                return ((NoteEntity) this.instance).getWidgetId();
            }

            public Builder setWidgetId(int value) {
                copyOnWrite();
                ((NoteEntity) this.instance).setWidgetId(value);
                return this;
            }

            public Builder clearWidgetId() {
                copyOnWrite();
                ((NoteEntity) this.instance).clearWidgetId();
                return this;
            }

            public boolean hasDeletionTag() {
                return ((NoteEntity) this.instance).hasDeletionTag();
            }

            public int getDeletionTag() {
                return ((NoteEntity) this.instance).getDeletionTag();
            }

            public Builder setDeletionTag(int value) {
                copyOnWrite();
                ((NoteEntity) this.instance).setDeletionTag(value);
                return this;
            }

            public Builder clearDeletionTag() {
                copyOnWrite();
                ((NoteEntity) this.instance).clearDeletionTag();
                return this;
            }

            public boolean hasPodcastId() {
                return ((NoteEntity) this.instance).hasPodcastId();
            }

            public String getPodcastId() {
                return ((NoteEntity) this.instance).getPodcastId();
            }

            public Builder setPodcastId(String value) {
                copyOnWrite();
                ((NoteEntity) this.instance).setPodcastId(value);
                return this;
            }

            public Builder clearPodcastId() {
                copyOnWrite();
                ((NoteEntity) this.instance).clearPodcastId();
                return this;
            }

            public boolean hasLrcPath() {
                return ((NoteEntity) this.instance).hasLrcPath();
            }

            public String getLrcPath() {
                return ((NoteEntity) this.instance).getLrcPath();
            }

            public Builder setLrcPath(String value) {
                copyOnWrite();
                ((NoteEntity) this.instance).setLrcPath(value);
                return this;
            }

            public Builder clearLrcPath() {
                copyOnWrite();
                ((NoteEntity) this.instance).clearLrcPath();
                return this;
            }

            public boolean hasTranscriptPath() {
                return ((NoteEntity) this.instance).hasTranscriptPath();
            }

            public String getTranscriptPath() {
                return ((NoteEntity) this.instance).getTranscriptPath();
            }

            public Builder setTranscriptPath(String value) {
                copyOnWrite();
                ((NoteEntity) this.instance).setTranscriptPath(value);
                return this;
            }

            public Builder clearTranscriptPath() {
                copyOnWrite();
                ((NoteEntity) this.instance).clearTranscriptPath();
                return this;
            }

            public boolean hasCategory() {
                return ((NoteEntity) this.instance).hasCategory();
            }

            public String getCategory() {
                return ((NoteEntity) this.instance).getCategory();
            }

            public Builder setCategory(String value) {
                copyOnWrite();
                ((NoteEntity) this.instance).setCategory(value);
                return this;
            }

            public Builder clearCategory() {
                copyOnWrite();
                ((NoteEntity) this.instance).clearCategory();
                return this;
            }

            public boolean hasDurationMs() {
                return ((NoteEntity) this.instance).hasDurationMs();
            }

            public long getDurationMs() {
                return ((NoteEntity) this.instance).getDurationMs();
            }

            public Builder setDurationMs(long value) {
                copyOnWrite();
                ((NoteEntity) this.instance).setDurationMs(value);
                return this;
            }

            public Builder clearDurationMs() {
                copyOnWrite();
                ((NoteEntity) this.instance).clearDurationMs();
                return this;
            }

            public boolean hasPodcastStatus() {
                return ((NoteEntity) this.instance).hasPodcastStatus();
            }

            public String getPodcastStatus() {
                return ((NoteEntity) this.instance).getPodcastStatus();
            }

            public Builder setPodcastStatus(String value) {
                copyOnWrite();
                ((NoteEntity) this.instance).setPodcastStatus(value);
                return this;
            }

            public Builder clearPodcastStatus() {
                copyOnWrite();
                ((NoteEntity) this.instance).clearPodcastStatus();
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
                    this.contentMarkdown_ = visitor.visitString(hasContentMarkdown(), this.contentMarkdown_, other.hasContentMarkdown(), other.contentMarkdown_);
                    this.noteType_ = visitor.visitString(hasNoteType(), this.noteType_, other.hasNoteType(), other.noteType_);
                    this.tags_ = visitor.visitString(hasTags(), this.tags_, other.hasTags(), other.tags_);
                    this.isPinned_ = visitor.visitBoolean(hasIsPinned(), this.isPinned_, other.hasIsPinned(), other.isPinned_);
                    this.parentId_ = visitor.visitLong(hasParentId(), this.parentId_, other.hasParentId(), other.parentId_);
                    this.audioPath_ = visitor.visitString(hasAudioPath(), this.audioPath_, other.hasAudioPath(), other.audioPath_);
                    this.legacyId_ = visitor.visitLong(hasLegacyId(), this.legacyId_, other.hasLegacyId(), other.legacyId_);
                    this.uuid_ = visitor.visitString(hasUuid(), this.uuid_, other.hasUuid(), other.uuid_);
                    this.folderLegacyId_ = visitor.visitLong(hasFolderLegacyId(), this.folderLegacyId_, other.hasFolderLegacyId(), other.folderLegacyId_);
                    this.sourceId_ = visitor.visitLong(hasSourceId(), this.sourceId_, other.hasSourceId(), other.sourceId_);
                    this.deletedAt_ = visitor.visitLong(hasDeletedAt(), this.deletedAt_, other.hasDeletedAt(), other.deletedAt_);
                    this.isPrivate_ = visitor.visitBoolean(hasIsPrivate(), this.isPrivate_, other.hasIsPrivate(), other.isPrivate_);
                    this.noteAlertDate_ = visitor.visitLong(hasNoteAlertDate(), this.noteAlertDate_, other.hasNoteAlertDate(), other.noteAlertDate_);
                    this.transcriptText_ = visitor.visitString(hasTranscriptText(), this.transcriptText_, other.hasTranscriptText(), other.transcriptText_);
                    this.transcriptSentencesJson_ = visitor.visitString(hasTranscriptSentencesJson(), this.transcriptSentencesJson_, other.hasTranscriptSentencesJson(), other.transcriptSentencesJson_);
                    this.cardId_ = visitor.visitString(hasCardId(), this.cardId_, other.hasCardId(), other.cardId_);
                    this.mpfName_ = visitor.visitString(hasMpfName(), this.mpfName_, other.hasMpfName(), other.mpfName_);
                    this.hwThumbnail_ = visitor.visitString(hasHwThumbnail(), this.hwThumbnail_, other.hasHwThumbnail(), other.hwThumbnail_);
                    this.recognizedFiles_ = visitor.visitString(hasRecognizedFiles(), this.recognizedFiles_, other.hasRecognizedFiles(), other.recognizedFiles_);
                    this.legacySyncId_ = visitor.visitLong(hasLegacySyncId(), this.legacySyncId_, other.hasLegacySyncId(), other.legacySyncId_);
                    this.legacyContentSha1_ = visitor.visitString(hasLegacyContentSha1(), this.legacyContentSha1_, other.hasLegacyContentSha1(), other.legacyContentSha1_);
                    this.source_ = visitor.visitString(hasSource(), this.source_, other.hasSource(), other.source_);
                    this.showAiGeneratedTag_ = visitor.visitBoolean(hasShowAiGeneratedTag(), this.showAiGeneratedTag_, other.hasShowAiGeneratedTag(), other.showAiGeneratedTag_);
                    this.derivedSource_ = visitor.visitString(hasDerivedSource(), this.derivedSource_, other.hasDerivedSource(), other.derivedSource_);
                    this.doodleEntMap_ = visitor.visitString(hasDoodleEntMap(), this.doodleEntMap_, other.hasDoodleEntMap(), other.doodleEntMap_);
                    this.callDate_ = visitor.visitLong(hasCallDate(), this.callDate_, other.hasCallDate(), other.callDate_);
                    this.callNumber_ = visitor.visitString(hasCallNumber(), this.callNumber_, other.hasCallNumber(), other.callNumber_);
                    this.importState_ = visitor.visitInt(hasImportState(), this.importState_, other.hasImportState(), other.importState_);
                    this.widgetId_ = visitor.visitInt(hasWidgetId(), this.widgetId_, other.hasWidgetId(), other.widgetId_);
                    this.deletionTag_ = visitor.visitInt(hasDeletionTag(), this.deletionTag_, other.hasDeletionTag(), other.deletionTag_);
                    this.podcastId_ = visitor.visitString(hasPodcastId(), this.podcastId_, other.hasPodcastId(), other.podcastId_);
                    this.lrcPath_ = visitor.visitString(hasLrcPath(), this.lrcPath_, other.hasLrcPath(), other.lrcPath_);
                    this.transcriptPath_ = visitor.visitString(hasTranscriptPath(), this.transcriptPath_, other.hasTranscriptPath(), other.transcriptPath_);
                    this.category_ = visitor.visitString(hasCategory(), this.category_, other.hasCategory(), other.category_);
                    this.durationMs_ = visitor.visitLong(hasDurationMs(), this.durationMs_, other.hasDurationMs(), other.durationMs_);
                    this.podcastStatus_ = visitor.visitString(hasPodcastStatus(), this.podcastStatus_, other.hasPodcastStatus(), other.podcastStatus_);
                    if (visitor == GeneratedMessageLite.MergeFromVisitor.INSTANCE) {
                        this.bitField1_ |= other.bitField1_;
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
                                case 146:
                                    this.bitField0_ |= 65536;
                                    this.contentMarkdown_ = input.readString();
                                    break;
                                case 154:
                                    this.bitField0_ |= 131072;
                                    this.noteType_ = input.readString();
                                    break;
                                case 162:
                                    this.bitField0_ |= 262144;
                                    this.tags_ = input.readString();
                                    break;
                                case 168:
                                    this.bitField0_ |= 524288;
                                    this.isPinned_ = input.readBool();
                                    break;
                                case 176:
                                    this.bitField0_ |= 1048576;
                                    this.parentId_ = input.readInt64();
                                    break;
                                case 186:
                                    this.bitField0_ |= 2097152;
                                    this.audioPath_ = input.readString();
                                    break;
                                case 192:
                                    this.bitField0_ |= 4194304;
                                    this.legacyId_ = input.readInt64();
                                    break;
                                case 202:
                                    this.bitField0_ |= 8388608;
                                    this.uuid_ = input.readString();
                                    break;
                                case 208:
                                    this.bitField0_ |= 16777216;
                                    this.folderLegacyId_ = input.readInt64();
                                    break;
                                case 216:
                                    this.bitField0_ |= 33554432;
                                    this.sourceId_ = input.readInt64();
                                    break;
                                case 224:
                                    this.bitField0_ |= 67108864;
                                    this.deletedAt_ = input.readInt64();
                                    break;
                                case 232:
                                    this.bitField0_ |= 134217728;
                                    this.isPrivate_ = input.readBool();
                                    break;
                                case 240:
                                    this.bitField0_ |= 268435456;
                                    this.noteAlertDate_ = input.readInt64();
                                    break;
                                case 250:
                                    this.bitField0_ |= 536870912;
                                    this.transcriptText_ = input.readString();
                                    break;
                                case 258:
                                    this.bitField0_ |= 1073741824;
                                    this.transcriptSentencesJson_ = input.readString();
                                    break;
                                case 266:
                                    this.bitField0_ |= -2147483648;
                                    this.cardId_ = input.readString();
                                    break;
                                case 274:
                                    this.bitField1_ |= 1;
                                    this.mpfName_ = input.readString();
                                    break;
                                case 282:
                                    this.bitField1_ |= 2;
                                    this.hwThumbnail_ = input.readString();
                                    break;
                                case 290:
                                    this.bitField1_ |= 4;
                                    this.recognizedFiles_ = input.readString();
                                    break;
                                case 296:
                                    this.bitField1_ |= 8;
                                    this.legacySyncId_ = input.readInt64();
                                    break;
                                case 306:
                                    this.bitField1_ |= 16;
                                    this.legacyContentSha1_ = input.readString();
                                    break;
                                case 314:
                                    this.bitField1_ |= 32;
                                    this.source_ = input.readString();
                                    break;
                                case 320:
                                    this.bitField1_ |= 64;
                                    this.showAiGeneratedTag_ = input.readBool();
                                    break;
                                case 330:
                                    this.bitField1_ |= 128;
                                    this.derivedSource_ = input.readString();
                                    break;
                                case 338:
                                    this.bitField1_ |= 256;
                                    this.doodleEntMap_ = input.readString();
                                    break;
                                case 344:
                                    this.bitField1_ |= 512;
                                    this.callDate_ = input.readInt64();
                                    break;
                                case 354:
                                    this.bitField1_ |= 1024;
                                    this.callNumber_ = input.readString();
                                    break;
                                case 360:
                                    this.bitField1_ |= 2048;
                                    this.importState_ = input.readInt32();
                                    break;
                                case 368:
                                    this.bitField1_ |= 4096;
                                    this.widgetId_ = input.readInt32();
                                    break;
                                case 376:
                                    this.bitField1_ |= 8192;
                                    this.deletionTag_ = input.readInt32();
                                    break;
                                case 386:
                                    this.bitField1_ |= 16384;
                                    this.podcastId_ = input.readString();
                                    break;
                                case 394:
                                    this.bitField1_ |= 32768;
                                    this.lrcPath_ = input.readString();
                                    break;
                                case 402:
                                    this.bitField1_ |= 65536;
                                    this.transcriptPath_ = input.readString();
                                    break;
                                case 410:
                                    this.bitField1_ |= 131072;
                                    this.category_ = input.readString();
                                    break;
                                case 416:
                                    this.bitField1_ |= 262144;
                                    this.durationMs_ = input.readInt64();
                                    break;
                                case 426:
                                    this.bitField1_ |= 524288;
                                    this.podcastStatus_ = input.readString();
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
        String getContentMarkdown();

        boolean hasContentMarkdown();

        String getNoteType();

        boolean hasNoteType();

        String getTags();

        boolean hasTags();

        boolean getIsPinned();

        boolean hasIsPinned();

        long getParentId();

        boolean hasParentId();

        String getAudioPath();

        boolean hasAudioPath();

        long getLegacyId();

        boolean hasLegacyId();

        String getUuid();

        boolean hasUuid();

        long getFolderLegacyId();

        boolean hasFolderLegacyId();

        long getSourceId();

        boolean hasSourceId();

        long getDeletedAt();

        boolean hasDeletedAt();

        boolean getIsPrivate();

        boolean hasIsPrivate();

        long getNoteAlertDate();

        boolean hasNoteAlertDate();

        String getTranscriptText();

        boolean hasTranscriptText();

        String getTranscriptSentencesJson();

        boolean hasTranscriptSentencesJson();

        String getCardId();

        boolean hasCardId();

        String getMpfName();

        boolean hasMpfName();

        String getHwThumbnail();

        boolean hasHwThumbnail();

        String getRecognizedFiles();

        boolean hasRecognizedFiles();

        long getLegacySyncId();

        boolean hasLegacySyncId();

        String getLegacyContentSha1();

        boolean hasLegacyContentSha1();

        String getSource();

        boolean hasSource();

        boolean getShowAiGeneratedTag();

        boolean hasShowAiGeneratedTag();

        String getDerivedSource();

        boolean hasDerivedSource();

        String getDoodleEntMap();

        boolean hasDoodleEntMap();

        long getCallDate();

        boolean hasCallDate();

        String getCallNumber();

        boolean hasCallNumber();

        int getImportState();

        boolean hasImportState();

        int getWidgetId();

        boolean hasWidgetId();

        int getDeletionTag();

        boolean hasDeletionTag();

        String getPodcastId();

        boolean hasPodcastId();

        String getLrcPath();

        boolean hasLrcPath();

        String getTranscriptPath();

        boolean hasTranscriptPath();

        String getCategory();

        boolean hasCategory();

        long getDurationMs();

        boolean hasDurationMs();

        String getPodcastStatus();

        boolean hasPodcastStatus();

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

    /**
     * One item of a note's AI chat, with the id of the note it belongs to in the backed-up database.
     */
    public static final class ChatItemProto extends GeneratedMessageLite<ChatItemProto, ChatItemProto.Builder> implements ChatItemProtoOrBuilder {
        private static final ChatItemProto DEFAULT_INSTANCE = new ChatItemProto();
        private static volatile Parser<ChatItemProto> PARSER = null;
        private int bitField0_;
        private long sourceNoteId_;
        private String type_ = "";
        private String text_ = "";
        private long timestamp_;
        private String stepsJson_ = "";
        private boolean isCompleted_;

        private ChatItemProto() {
        }

        public boolean hasSourceNoteId() {
            return (this.bitField0_ & 1) != 0;
        }

        public long getSourceNoteId() {
            return this.sourceNoteId_;
        }

        private void setSourceNoteId(long value) {
            this.bitField0_ |= 1;
            this.sourceNoteId_ = value;
        }

        private void clearSourceNoteId() {
            this.bitField0_ &= -2;
            this.sourceNoteId_ = 0;
        }

        public boolean hasType() {
            return (this.bitField0_ & 2) != 0;
        }

        public String getType() {
            return this.type_;
        }

        private void setType(String value) {
            value.getClass();
            this.bitField0_ |= 2;
            this.type_ = value;
        }

        private void clearType() {
            this.bitField0_ &= -3;
            this.type_ = getDefaultInstance().getType();
        }

        public boolean hasText() {
            return (this.bitField0_ & 4) != 0;
        }

        public String getText() {
            return this.text_;
        }

        private void setText(String value) {
            value.getClass();
            this.bitField0_ |= 4;
            this.text_ = value;
        }

        private void clearText() {
            this.bitField0_ &= -5;
            this.text_ = getDefaultInstance().getText();
        }

        public boolean hasTimestamp() {
            return (this.bitField0_ & 8) != 0;
        }

        public long getTimestamp() {
            return this.timestamp_;
        }

        private void setTimestamp(long value) {
            this.bitField0_ |= 8;
            this.timestamp_ = value;
        }

        private void clearTimestamp() {
            this.bitField0_ &= -9;
            this.timestamp_ = 0;
        }

        public boolean hasStepsJson() {
            return (this.bitField0_ & 16) != 0;
        }

        public String getStepsJson() {
            return this.stepsJson_;
        }

        private void setStepsJson(String value) {
            value.getClass();
            this.bitField0_ |= 16;
            this.stepsJson_ = value;
        }

        private void clearStepsJson() {
            this.bitField0_ &= -17;
            this.stepsJson_ = getDefaultInstance().getStepsJson();
        }

        public boolean hasIsCompleted() {
            return (this.bitField0_ & 32) != 0;
        }

        public boolean getIsCompleted() {
            return this.isCompleted_;
        }

        private void setIsCompleted(boolean value) {
            this.bitField0_ |= 32;
            this.isCompleted_ = value;
        }

        private void clearIsCompleted() {
            this.bitField0_ &= -33;
            this.isCompleted_ = false;
        }

        public void writeTo(CodedOutputStream output) throws IOException {
            if ((this.bitField0_ & 1) != 0) {
                output.writeInt64(1, this.sourceNoteId_);
            }
            if ((this.bitField0_ & 2) != 0) {
                output.writeString(2, getType());
            }
            if ((this.bitField0_ & 4) != 0) {
                output.writeString(3, getText());
            }
            if ((this.bitField0_ & 8) != 0) {
                output.writeInt64(4, this.timestamp_);
            }
            if ((this.bitField0_ & 16) != 0) {
                output.writeString(5, getStepsJson());
            }
            if ((this.bitField0_ & 32) != 0) {
                output.writeBool(6, this.isCompleted_);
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
                size2 += CodedOutputStream.computeInt64Size(1, this.sourceNoteId_);
            }
            if ((this.bitField0_ & 2) != 0) {
                size2 += CodedOutputStream.computeStringSize(2, getType());
            }
            if ((this.bitField0_ & 4) != 0) {
                size2 += CodedOutputStream.computeStringSize(3, getText());
            }
            if ((this.bitField0_ & 8) != 0) {
                size2 += CodedOutputStream.computeInt64Size(4, this.timestamp_);
            }
            if ((this.bitField0_ & 16) != 0) {
                size2 += CodedOutputStream.computeStringSize(5, getStepsJson());
            }
            if ((this.bitField0_ & 32) != 0) {
                size2 += CodedOutputStream.computeBoolSize(6, this.isCompleted_);
            }
            int serializedSize = size2 + this.unknownFields.getSerializedSize();
            this.memoizedSerializedSize = serializedSize;
            return serializedSize;
        }

        public static ChatItemProto parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return (ChatItemProto) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static ChatItemProto parseFrom(InputStream input) throws IOException {
            return (ChatItemProto) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static Builder newBuilder() {
            return (Builder) DEFAULT_INSTANCE.createBuilder();
        }

        public static Builder newBuilder(ChatItemProto prototype) {
            return (Builder) DEFAULT_INSTANCE.createBuilder(prototype);
        }

        public static final class Builder extends GeneratedMessageLite.Builder<ChatItemProto, Builder> implements ChatItemProtoOrBuilder {
            private Builder() {
                super(ChatItemProto.DEFAULT_INSTANCE);
            }

            public boolean hasSourceNoteId() {
                return ((ChatItemProto) this.instance).hasSourceNoteId();
            }

            public long getSourceNoteId() {
                return ((ChatItemProto) this.instance).getSourceNoteId();
            }

            public Builder setSourceNoteId(long value) {
                copyOnWrite();
                ((ChatItemProto) this.instance).setSourceNoteId(value);
                return this;
            }

            public Builder clearSourceNoteId() {
                copyOnWrite();
                ((ChatItemProto) this.instance).clearSourceNoteId();
                return this;
            }

            public boolean hasType() {
                return ((ChatItemProto) this.instance).hasType();
            }

            public String getType() {
                return ((ChatItemProto) this.instance).getType();
            }

            public Builder setType(String value) {
                copyOnWrite();
                ((ChatItemProto) this.instance).setType(value);
                return this;
            }

            public Builder clearType() {
                copyOnWrite();
                ((ChatItemProto) this.instance).clearType();
                return this;
            }

            public boolean hasText() {
                return ((ChatItemProto) this.instance).hasText();
            }

            public String getText() {
                return ((ChatItemProto) this.instance).getText();
            }

            public Builder setText(String value) {
                copyOnWrite();
                ((ChatItemProto) this.instance).setText(value);
                return this;
            }

            public Builder clearText() {
                copyOnWrite();
                ((ChatItemProto) this.instance).clearText();
                return this;
            }

            public boolean hasTimestamp() {
                return ((ChatItemProto) this.instance).hasTimestamp();
            }

            public long getTimestamp() {
                return ((ChatItemProto) this.instance).getTimestamp();
            }

            public Builder setTimestamp(long value) {
                copyOnWrite();
                ((ChatItemProto) this.instance).setTimestamp(value);
                return this;
            }

            public Builder clearTimestamp() {
                copyOnWrite();
                ((ChatItemProto) this.instance).clearTimestamp();
                return this;
            }

            public boolean hasStepsJson() {
                return ((ChatItemProto) this.instance).hasStepsJson();
            }

            public String getStepsJson() {
                return ((ChatItemProto) this.instance).getStepsJson();
            }

            public Builder setStepsJson(String value) {
                copyOnWrite();
                ((ChatItemProto) this.instance).setStepsJson(value);
                return this;
            }

            public Builder clearStepsJson() {
                copyOnWrite();
                ((ChatItemProto) this.instance).clearStepsJson();
                return this;
            }

            public boolean hasIsCompleted() {
                return ((ChatItemProto) this.instance).hasIsCompleted();
            }

            public boolean getIsCompleted() {
                return ((ChatItemProto) this.instance).getIsCompleted();
            }

            public Builder setIsCompleted(boolean value) {
                copyOnWrite();
                ((ChatItemProto) this.instance).setIsCompleted(value);
                return this;
            }

            public Builder clearIsCompleted() {
                copyOnWrite();
                ((ChatItemProto) this.instance).clearIsCompleted();
                return this;
            }
        }

        protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE:
                    return new ChatItemProto();
                case NEW_BUILDER:
                    return new Builder();
                case IS_INITIALIZED:
                    return DEFAULT_INSTANCE;
                case MAKE_IMMUTABLE:
                    return null;
                case VISIT:
                    GeneratedMessageLite.Visitor visitor = (GeneratedMessageLite.Visitor) arg0;
                    ChatItemProto other = (ChatItemProto) arg1;
                    this.sourceNoteId_ = visitor.visitLong(hasSourceNoteId(), this.sourceNoteId_, other.hasSourceNoteId(), other.sourceNoteId_);
                    this.type_ = visitor.visitString(hasType(), this.type_, other.hasType(), other.type_);
                    this.text_ = visitor.visitString(hasText(), this.text_, other.hasText(), other.text_);
                    this.timestamp_ = visitor.visitLong(hasTimestamp(), this.timestamp_, other.hasTimestamp(), other.timestamp_);
                    this.stepsJson_ = visitor.visitString(hasStepsJson(), this.stepsJson_, other.hasStepsJson(), other.stepsJson_);
                    this.isCompleted_ = visitor.visitBoolean(hasIsCompleted(), this.isCompleted_, other.hasIsCompleted(), other.isCompleted_);
                    if (visitor == GeneratedMessageLite.MergeFromVisitor.INSTANCE) {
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
                            } else if (tag == 8) {
                                this.bitField0_ |= 1;
                                this.sourceNoteId_ = input.readInt64();
                            } else if (tag == 18) {
                                this.bitField0_ |= 2;
                                this.type_ = input.readString();
                            } else if (tag == 26) {
                                this.bitField0_ |= 4;
                                this.text_ = input.readString();
                            } else if (tag == 32) {
                                this.bitField0_ |= 8;
                                this.timestamp_ = input.readInt64();
                            } else if (tag == 42) {
                                this.bitField0_ |= 16;
                                this.stepsJson_ = input.readString();
                            } else if (tag == 48) {
                                this.bitField0_ |= 32;
                                this.isCompleted_ = input.readBool();
                            } else if (!parseUnknownField(tag, input)) {
                                done = true;
                            }
                        } catch (InvalidProtocolBufferException e) {
                            throw new RuntimeException(e.setUnfinishedMessage(this));
                        } catch (IOException e2) {
                            throw new RuntimeException(new InvalidProtocolBufferException(e2.getMessage()).setUnfinishedMessage(this));
                        }
                    }
                case GET_DEFAULT_INSTANCE:
                    return DEFAULT_INSTANCE;
                case GET_PARSER:
                    Parser<ChatItemProto> parser = PARSER;
                    if (parser == null) {
                        synchronized (ChatItemProto.class) {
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

        public static ChatItemProto getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public static Parser<ChatItemProto> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }
    }

    public interface ChatItemProtoOrBuilder extends MessageLiteOrBuilder {
        long getSourceNoteId();

        boolean hasSourceNoteId();

        String getType();

        boolean hasType();

        String getText();

        boolean hasText();

        long getTimestamp();

        boolean hasTimestamp();

        String getStepsJson();

        boolean hasStepsJson();

        boolean getIsCompleted();

        boolean hasIsCompleted();
    }

    /**
     * One message of a note's AI conversation.
     */
    public static final class ConversationMessageProto extends GeneratedMessageLite<ConversationMessageProto, ConversationMessageProto.Builder> implements ConversationMessageProtoOrBuilder {
        private static final ConversationMessageProto DEFAULT_INSTANCE = new ConversationMessageProto();
        private static volatile Parser<ConversationMessageProto> PARSER = null;
        private int bitField0_;
        private long sourceNoteId_;
        private String role_ = "";
        private String content_ = "";
        private String toolCalls_ = "";
        private String toolCallId_ = "";
        private String toolName_ = "";
        private long timestamp_;

        private ConversationMessageProto() {
        }

        public boolean hasSourceNoteId() {
            return (this.bitField0_ & 1) != 0;
        }

        public long getSourceNoteId() {
            return this.sourceNoteId_;
        }

        private void setSourceNoteId(long value) {
            this.bitField0_ |= 1;
            this.sourceNoteId_ = value;
        }

        private void clearSourceNoteId() {
            this.bitField0_ &= -2;
            this.sourceNoteId_ = 0;
        }

        public boolean hasRole() {
            return (this.bitField0_ & 2) != 0;
        }

        public String getRole() {
            return this.role_;
        }

        private void setRole(String value) {
            value.getClass();
            this.bitField0_ |= 2;
            this.role_ = value;
        }

        private void clearRole() {
            this.bitField0_ &= -3;
            this.role_ = getDefaultInstance().getRole();
        }

        public boolean hasContent() {
            return (this.bitField0_ & 4) != 0;
        }

        public String getContent() {
            return this.content_;
        }

        private void setContent(String value) {
            value.getClass();
            this.bitField0_ |= 4;
            this.content_ = value;
        }

        private void clearContent() {
            this.bitField0_ &= -5;
            this.content_ = getDefaultInstance().getContent();
        }

        public boolean hasToolCalls() {
            return (this.bitField0_ & 8) != 0;
        }

        public String getToolCalls() {
            return this.toolCalls_;
        }

        private void setToolCalls(String value) {
            value.getClass();
            this.bitField0_ |= 8;
            this.toolCalls_ = value;
        }

        private void clearToolCalls() {
            this.bitField0_ &= -9;
            this.toolCalls_ = getDefaultInstance().getToolCalls();
        }

        public boolean hasToolCallId() {
            return (this.bitField0_ & 16) != 0;
        }

        public String getToolCallId() {
            return this.toolCallId_;
        }

        private void setToolCallId(String value) {
            value.getClass();
            this.bitField0_ |= 16;
            this.toolCallId_ = value;
        }

        private void clearToolCallId() {
            this.bitField0_ &= -17;
            this.toolCallId_ = getDefaultInstance().getToolCallId();
        }

        public boolean hasToolName() {
            return (this.bitField0_ & 32) != 0;
        }

        public String getToolName() {
            return this.toolName_;
        }

        private void setToolName(String value) {
            value.getClass();
            this.bitField0_ |= 32;
            this.toolName_ = value;
        }

        private void clearToolName() {
            this.bitField0_ &= -33;
            this.toolName_ = getDefaultInstance().getToolName();
        }

        public boolean hasTimestamp() {
            return (this.bitField0_ & 64) != 0;
        }

        public long getTimestamp() {
            return this.timestamp_;
        }

        private void setTimestamp(long value) {
            this.bitField0_ |= 64;
            this.timestamp_ = value;
        }

        private void clearTimestamp() {
            this.bitField0_ &= -65;
            this.timestamp_ = 0;
        }

        public void writeTo(CodedOutputStream output) throws IOException {
            if ((this.bitField0_ & 1) != 0) {
                output.writeInt64(1, this.sourceNoteId_);
            }
            if ((this.bitField0_ & 2) != 0) {
                output.writeString(2, getRole());
            }
            if ((this.bitField0_ & 4) != 0) {
                output.writeString(3, getContent());
            }
            if ((this.bitField0_ & 8) != 0) {
                output.writeString(4, getToolCalls());
            }
            if ((this.bitField0_ & 16) != 0) {
                output.writeString(5, getToolCallId());
            }
            if ((this.bitField0_ & 32) != 0) {
                output.writeString(6, getToolName());
            }
            if ((this.bitField0_ & 64) != 0) {
                output.writeInt64(7, this.timestamp_);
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
                size2 += CodedOutputStream.computeInt64Size(1, this.sourceNoteId_);
            }
            if ((this.bitField0_ & 2) != 0) {
                size2 += CodedOutputStream.computeStringSize(2, getRole());
            }
            if ((this.bitField0_ & 4) != 0) {
                size2 += CodedOutputStream.computeStringSize(3, getContent());
            }
            if ((this.bitField0_ & 8) != 0) {
                size2 += CodedOutputStream.computeStringSize(4, getToolCalls());
            }
            if ((this.bitField0_ & 16) != 0) {
                size2 += CodedOutputStream.computeStringSize(5, getToolCallId());
            }
            if ((this.bitField0_ & 32) != 0) {
                size2 += CodedOutputStream.computeStringSize(6, getToolName());
            }
            if ((this.bitField0_ & 64) != 0) {
                size2 += CodedOutputStream.computeInt64Size(7, this.timestamp_);
            }
            int serializedSize = size2 + this.unknownFields.getSerializedSize();
            this.memoizedSerializedSize = serializedSize;
            return serializedSize;
        }

        public static ConversationMessageProto parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return (ConversationMessageProto) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static ConversationMessageProto parseFrom(InputStream input) throws IOException {
            return (ConversationMessageProto) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static Builder newBuilder() {
            return (Builder) DEFAULT_INSTANCE.createBuilder();
        }

        public static Builder newBuilder(ConversationMessageProto prototype) {
            return (Builder) DEFAULT_INSTANCE.createBuilder(prototype);
        }

        public static final class Builder extends GeneratedMessageLite.Builder<ConversationMessageProto, Builder> implements ConversationMessageProtoOrBuilder {
            private Builder() {
                super(ConversationMessageProto.DEFAULT_INSTANCE);
            }

            public boolean hasSourceNoteId() {
                return ((ConversationMessageProto) this.instance).hasSourceNoteId();
            }

            public long getSourceNoteId() {
                return ((ConversationMessageProto) this.instance).getSourceNoteId();
            }

            public Builder setSourceNoteId(long value) {
                copyOnWrite();
                ((ConversationMessageProto) this.instance).setSourceNoteId(value);
                return this;
            }

            public Builder clearSourceNoteId() {
                copyOnWrite();
                ((ConversationMessageProto) this.instance).clearSourceNoteId();
                return this;
            }

            public boolean hasRole() {
                return ((ConversationMessageProto) this.instance).hasRole();
            }

            public String getRole() {
                return ((ConversationMessageProto) this.instance).getRole();
            }

            public Builder setRole(String value) {
                copyOnWrite();
                ((ConversationMessageProto) this.instance).setRole(value);
                return this;
            }

            public Builder clearRole() {
                copyOnWrite();
                ((ConversationMessageProto) this.instance).clearRole();
                return this;
            }

            public boolean hasContent() {
                return ((ConversationMessageProto) this.instance).hasContent();
            }

            public String getContent() {
                return ((ConversationMessageProto) this.instance).getContent();
            }

            public Builder setContent(String value) {
                copyOnWrite();
                ((ConversationMessageProto) this.instance).setContent(value);
                return this;
            }

            public Builder clearContent() {
                copyOnWrite();
                ((ConversationMessageProto) this.instance).clearContent();
                return this;
            }

            public boolean hasToolCalls() {
                return ((ConversationMessageProto) this.instance).hasToolCalls();
            }

            public String getToolCalls() {
                return ((ConversationMessageProto) this.instance).getToolCalls();
            }

            public Builder setToolCalls(String value) {
                copyOnWrite();
                ((ConversationMessageProto) this.instance).setToolCalls(value);
                return this;
            }

            public Builder clearToolCalls() {
                copyOnWrite();
                ((ConversationMessageProto) this.instance).clearToolCalls();
                return this;
            }

            public boolean hasToolCallId() {
                return ((ConversationMessageProto) this.instance).hasToolCallId();
            }

            public String getToolCallId() {
                return ((ConversationMessageProto) this.instance).getToolCallId();
            }

            public Builder setToolCallId(String value) {
                copyOnWrite();
                ((ConversationMessageProto) this.instance).setToolCallId(value);
                return this;
            }

            public Builder clearToolCallId() {
                copyOnWrite();
                ((ConversationMessageProto) this.instance).clearToolCallId();
                return this;
            }

            public boolean hasToolName() {
                return ((ConversationMessageProto) this.instance).hasToolName();
            }

            public String getToolName() {
                return ((ConversationMessageProto) this.instance).getToolName();
            }

            public Builder setToolName(String value) {
                copyOnWrite();
                ((ConversationMessageProto) this.instance).setToolName(value);
                return this;
            }

            public Builder clearToolName() {
                copyOnWrite();
                ((ConversationMessageProto) this.instance).clearToolName();
                return this;
            }

            public boolean hasTimestamp() {
                return ((ConversationMessageProto) this.instance).hasTimestamp();
            }

            public long getTimestamp() {
                return ((ConversationMessageProto) this.instance).getTimestamp();
            }

            public Builder setTimestamp(long value) {
                copyOnWrite();
                ((ConversationMessageProto) this.instance).setTimestamp(value);
                return this;
            }

            public Builder clearTimestamp() {
                copyOnWrite();
                ((ConversationMessageProto) this.instance).clearTimestamp();
                return this;
            }
        }

        protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE:
                    return new ConversationMessageProto();
                case NEW_BUILDER:
                    return new Builder();
                case IS_INITIALIZED:
                    return DEFAULT_INSTANCE;
                case MAKE_IMMUTABLE:
                    return null;
                case VISIT:
                    GeneratedMessageLite.Visitor visitor = (GeneratedMessageLite.Visitor) arg0;
                    ConversationMessageProto other = (ConversationMessageProto) arg1;
                    this.sourceNoteId_ = visitor.visitLong(hasSourceNoteId(), this.sourceNoteId_, other.hasSourceNoteId(), other.sourceNoteId_);
                    this.role_ = visitor.visitString(hasRole(), this.role_, other.hasRole(), other.role_);
                    this.content_ = visitor.visitString(hasContent(), this.content_, other.hasContent(), other.content_);
                    this.toolCalls_ = visitor.visitString(hasToolCalls(), this.toolCalls_, other.hasToolCalls(), other.toolCalls_);
                    this.toolCallId_ = visitor.visitString(hasToolCallId(), this.toolCallId_, other.hasToolCallId(), other.toolCallId_);
                    this.toolName_ = visitor.visitString(hasToolName(), this.toolName_, other.hasToolName(), other.toolName_);
                    this.timestamp_ = visitor.visitLong(hasTimestamp(), this.timestamp_, other.hasTimestamp(), other.timestamp_);
                    if (visitor == GeneratedMessageLite.MergeFromVisitor.INSTANCE) {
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
                            } else if (tag == 8) {
                                this.bitField0_ |= 1;
                                this.sourceNoteId_ = input.readInt64();
                            } else if (tag == 18) {
                                this.bitField0_ |= 2;
                                this.role_ = input.readString();
                            } else if (tag == 26) {
                                this.bitField0_ |= 4;
                                this.content_ = input.readString();
                            } else if (tag == 34) {
                                this.bitField0_ |= 8;
                                this.toolCalls_ = input.readString();
                            } else if (tag == 42) {
                                this.bitField0_ |= 16;
                                this.toolCallId_ = input.readString();
                            } else if (tag == 50) {
                                this.bitField0_ |= 32;
                                this.toolName_ = input.readString();
                            } else if (tag == 56) {
                                this.bitField0_ |= 64;
                                this.timestamp_ = input.readInt64();
                            } else if (!parseUnknownField(tag, input)) {
                                done = true;
                            }
                        } catch (InvalidProtocolBufferException e) {
                            throw new RuntimeException(e.setUnfinishedMessage(this));
                        } catch (IOException e2) {
                            throw new RuntimeException(new InvalidProtocolBufferException(e2.getMessage()).setUnfinishedMessage(this));
                        }
                    }
                case GET_DEFAULT_INSTANCE:
                    return DEFAULT_INSTANCE;
                case GET_PARSER:
                    Parser<ConversationMessageProto> parser = PARSER;
                    if (parser == null) {
                        synchronized (ConversationMessageProto.class) {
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

        public static ConversationMessageProto getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public static Parser<ConversationMessageProto> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }
    }

    public interface ConversationMessageProtoOrBuilder extends MessageLiteOrBuilder {
        long getSourceNoteId();

        boolean hasSourceNoteId();

        String getRole();

        boolean hasRole();

        String getContent();

        boolean hasContent();

        String getToolCalls();

        boolean hasToolCalls();

        String getToolCallId();

        boolean hasToolCallId();

        String getToolName();

        boolean hasToolName();

        long getTimestamp();

        boolean hasTimestamp();
    }

    /**
     * The AI context summary of one note.
     */
    public static final class ContextSummaryProto extends GeneratedMessageLite<ContextSummaryProto, ContextSummaryProto.Builder> implements ContextSummaryProtoOrBuilder {
        private static final ContextSummaryProto DEFAULT_INSTANCE = new ContextSummaryProto();
        private static volatile Parser<ContextSummaryProto> PARSER = null;
        private int bitField0_;
        private long sourceNoteId_;
        private String summary_ = "";
        private long updatedAt_;

        private ContextSummaryProto() {
        }

        public boolean hasSourceNoteId() {
            return (this.bitField0_ & 1) != 0;
        }

        public long getSourceNoteId() {
            return this.sourceNoteId_;
        }

        private void setSourceNoteId(long value) {
            this.bitField0_ |= 1;
            this.sourceNoteId_ = value;
        }

        private void clearSourceNoteId() {
            this.bitField0_ &= -2;
            this.sourceNoteId_ = 0;
        }

        public boolean hasSummary() {
            return (this.bitField0_ & 2) != 0;
        }

        public String getSummary() {
            return this.summary_;
        }

        private void setSummary(String value) {
            value.getClass();
            this.bitField0_ |= 2;
            this.summary_ = value;
        }

        private void clearSummary() {
            this.bitField0_ &= -3;
            this.summary_ = getDefaultInstance().getSummary();
        }

        public boolean hasUpdatedAt() {
            return (this.bitField0_ & 4) != 0;
        }

        public long getUpdatedAt() {
            return this.updatedAt_;
        }

        private void setUpdatedAt(long value) {
            this.bitField0_ |= 4;
            this.updatedAt_ = value;
        }

        private void clearUpdatedAt() {
            this.bitField0_ &= -5;
            this.updatedAt_ = 0;
        }

        public void writeTo(CodedOutputStream output) throws IOException {
            if ((this.bitField0_ & 1) != 0) {
                output.writeInt64(1, this.sourceNoteId_);
            }
            if ((this.bitField0_ & 2) != 0) {
                output.writeString(2, getSummary());
            }
            if ((this.bitField0_ & 4) != 0) {
                output.writeInt64(3, this.updatedAt_);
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
                size2 += CodedOutputStream.computeInt64Size(1, this.sourceNoteId_);
            }
            if ((this.bitField0_ & 2) != 0) {
                size2 += CodedOutputStream.computeStringSize(2, getSummary());
            }
            if ((this.bitField0_ & 4) != 0) {
                size2 += CodedOutputStream.computeInt64Size(3, this.updatedAt_);
            }
            int serializedSize = size2 + this.unknownFields.getSerializedSize();
            this.memoizedSerializedSize = serializedSize;
            return serializedSize;
        }

        public static ContextSummaryProto parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return (ContextSummaryProto) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static ContextSummaryProto parseFrom(InputStream input) throws IOException {
            return (ContextSummaryProto) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static Builder newBuilder() {
            return (Builder) DEFAULT_INSTANCE.createBuilder();
        }

        public static Builder newBuilder(ContextSummaryProto prototype) {
            return (Builder) DEFAULT_INSTANCE.createBuilder(prototype);
        }

        public static final class Builder extends GeneratedMessageLite.Builder<ContextSummaryProto, Builder> implements ContextSummaryProtoOrBuilder {
            private Builder() {
                super(ContextSummaryProto.DEFAULT_INSTANCE);
            }

            public boolean hasSourceNoteId() {
                return ((ContextSummaryProto) this.instance).hasSourceNoteId();
            }

            public long getSourceNoteId() {
                return ((ContextSummaryProto) this.instance).getSourceNoteId();
            }

            public Builder setSourceNoteId(long value) {
                copyOnWrite();
                ((ContextSummaryProto) this.instance).setSourceNoteId(value);
                return this;
            }

            public Builder clearSourceNoteId() {
                copyOnWrite();
                ((ContextSummaryProto) this.instance).clearSourceNoteId();
                return this;
            }

            public boolean hasSummary() {
                return ((ContextSummaryProto) this.instance).hasSummary();
            }

            public String getSummary() {
                return ((ContextSummaryProto) this.instance).getSummary();
            }

            public Builder setSummary(String value) {
                copyOnWrite();
                ((ContextSummaryProto) this.instance).setSummary(value);
                return this;
            }

            public Builder clearSummary() {
                copyOnWrite();
                ((ContextSummaryProto) this.instance).clearSummary();
                return this;
            }

            public boolean hasUpdatedAt() {
                return ((ContextSummaryProto) this.instance).hasUpdatedAt();
            }

            public long getUpdatedAt() {
                return ((ContextSummaryProto) this.instance).getUpdatedAt();
            }

            public Builder setUpdatedAt(long value) {
                copyOnWrite();
                ((ContextSummaryProto) this.instance).setUpdatedAt(value);
                return this;
            }

            public Builder clearUpdatedAt() {
                copyOnWrite();
                ((ContextSummaryProto) this.instance).clearUpdatedAt();
                return this;
            }
        }

        protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE:
                    return new ContextSummaryProto();
                case NEW_BUILDER:
                    return new Builder();
                case IS_INITIALIZED:
                    return DEFAULT_INSTANCE;
                case MAKE_IMMUTABLE:
                    return null;
                case VISIT:
                    GeneratedMessageLite.Visitor visitor = (GeneratedMessageLite.Visitor) arg0;
                    ContextSummaryProto other = (ContextSummaryProto) arg1;
                    this.sourceNoteId_ = visitor.visitLong(hasSourceNoteId(), this.sourceNoteId_, other.hasSourceNoteId(), other.sourceNoteId_);
                    this.summary_ = visitor.visitString(hasSummary(), this.summary_, other.hasSummary(), other.summary_);
                    this.updatedAt_ = visitor.visitLong(hasUpdatedAt(), this.updatedAt_, other.hasUpdatedAt(), other.updatedAt_);
                    if (visitor == GeneratedMessageLite.MergeFromVisitor.INSTANCE) {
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
                            } else if (tag == 8) {
                                this.bitField0_ |= 1;
                                this.sourceNoteId_ = input.readInt64();
                            } else if (tag == 18) {
                                this.bitField0_ |= 2;
                                this.summary_ = input.readString();
                            } else if (tag == 24) {
                                this.bitField0_ |= 4;
                                this.updatedAt_ = input.readInt64();
                            } else if (!parseUnknownField(tag, input)) {
                                done = true;
                            }
                        } catch (InvalidProtocolBufferException e) {
                            throw new RuntimeException(e.setUnfinishedMessage(this));
                        } catch (IOException e2) {
                            throw new RuntimeException(new InvalidProtocolBufferException(e2.getMessage()).setUnfinishedMessage(this));
                        }
                    }
                case GET_DEFAULT_INSTANCE:
                    return DEFAULT_INSTANCE;
                case GET_PARSER:
                    Parser<ContextSummaryProto> parser = PARSER;
                    if (parser == null) {
                        synchronized (ContextSummaryProto.class) {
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

        public static ContextSummaryProto getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public static Parser<ContextSummaryProto> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }
    }

    public interface ContextSummaryProtoOrBuilder extends MessageLiteOrBuilder {
        long getSourceNoteId();

        boolean hasSourceNoteId();

        String getSummary();

        boolean hasSummary();

        long getUpdatedAt();

        boolean hasUpdatedAt();
    }

    /**
     * One AI search session with its messages.
     */
    public static final class SearchSessionProto extends GeneratedMessageLite<SearchSessionProto, SearchSessionProto.Builder> implements SearchSessionProtoOrBuilder {
        private static final SearchSessionProto DEFAULT_INSTANCE = new SearchSessionProto();
        private static volatile Parser<SearchSessionProto> PARSER = null;
        private int bitField0_;
        private long sourceSessionId_;
        private String title_ = "";
        private String scopeNoteIds_ = "";
        private long createdAt_;
        private long updatedAt_;
        private int messageCount_;
        private Internal.ProtobufList<SearchSessionMessageProto> messages_ = emptyProtobufList();
        private Internal.ProtobufList<SearchConversationMessageProto> conversationMessages_ = emptyProtobufList();

        private SearchSessionProto() {
        }

        public boolean hasSourceSessionId() {
            return (this.bitField0_ & 1) != 0;
        }

        public long getSourceSessionId() {
            return this.sourceSessionId_;
        }

        private void setSourceSessionId(long value) {
            this.bitField0_ |= 1;
            this.sourceSessionId_ = value;
        }

        private void clearSourceSessionId() {
            this.bitField0_ &= -2;
            this.sourceSessionId_ = 0;
        }

        public boolean hasTitle() {
            return (this.bitField0_ & 2) != 0;
        }

        public String getTitle() {
            return this.title_;
        }

        private void setTitle(String value) {
            value.getClass();
            this.bitField0_ |= 2;
            this.title_ = value;
        }

        private void clearTitle() {
            this.bitField0_ &= -3;
            this.title_ = getDefaultInstance().getTitle();
        }

        public boolean hasScopeNoteIds() {
            return (this.bitField0_ & 4) != 0;
        }

        public String getScopeNoteIds() {
            return this.scopeNoteIds_;
        }

        private void setScopeNoteIds(String value) {
            value.getClass();
            this.bitField0_ |= 4;
            this.scopeNoteIds_ = value;
        }

        private void clearScopeNoteIds() {
            this.bitField0_ &= -5;
            this.scopeNoteIds_ = getDefaultInstance().getScopeNoteIds();
        }

        public boolean hasCreatedAt() {
            return (this.bitField0_ & 8) != 0;
        }

        public long getCreatedAt() {
            return this.createdAt_;
        }

        private void setCreatedAt(long value) {
            this.bitField0_ |= 8;
            this.createdAt_ = value;
        }

        private void clearCreatedAt() {
            this.bitField0_ &= -9;
            this.createdAt_ = 0;
        }

        public boolean hasUpdatedAt() {
            return (this.bitField0_ & 16) != 0;
        }

        public long getUpdatedAt() {
            return this.updatedAt_;
        }

        private void setUpdatedAt(long value) {
            this.bitField0_ |= 16;
            this.updatedAt_ = value;
        }

        private void clearUpdatedAt() {
            this.bitField0_ &= -17;
            this.updatedAt_ = 0;
        }

        public boolean hasMessageCount() {
            return (this.bitField0_ & 32) != 0;
        }

        public int getMessageCount() {
            return this.messageCount_;
        }

        private void setMessageCount(int value) {
            this.bitField0_ |= 32;
            this.messageCount_ = value;
        }

        private void clearMessageCount() {
            this.bitField0_ &= -33;
            this.messageCount_ = 0;
        }

        public List<SearchSessionMessageProto> getMessagesList() {
            return this.messages_;
        }

        public int getMessagesCount() {
            return this.messages_.size();
        }

        public SearchSessionMessageProto getMessages(int index) {
            return this.messages_.get(index);
        }

        private void ensureMessagesIsMutable() {
            if (!this.messages_.isModifiable()) {
                this.messages_ = GeneratedMessageLite.mutableCopy(this.messages_);
            }
        }

        private void addMessages(SearchSessionMessageProto value) {
            value.getClass();
            ensureMessagesIsMutable();
            this.messages_.add(value);
        }

        private void addAllMessages(Iterable<? extends SearchSessionMessageProto> values) {
            ensureMessagesIsMutable();
            AbstractMessageLite.addAll(values, this.messages_);
        }

        private void clearMessages() {
            this.messages_ = emptyProtobufList();
        }

        public List<SearchConversationMessageProto> getConversationMessagesList() {
            return this.conversationMessages_;
        }

        public int getConversationMessagesCount() {
            return this.conversationMessages_.size();
        }

        public SearchConversationMessageProto getConversationMessages(int index) {
            return this.conversationMessages_.get(index);
        }

        private void ensureConversationMessagesIsMutable() {
            if (!this.conversationMessages_.isModifiable()) {
                this.conversationMessages_ = GeneratedMessageLite.mutableCopy(this.conversationMessages_);
            }
        }

        private void addConversationMessages(SearchConversationMessageProto value) {
            value.getClass();
            ensureConversationMessagesIsMutable();
            this.conversationMessages_.add(value);
        }

        private void addAllConversationMessages(Iterable<? extends SearchConversationMessageProto> values) {
            ensureConversationMessagesIsMutable();
            AbstractMessageLite.addAll(values, this.conversationMessages_);
        }

        private void clearConversationMessages() {
            this.conversationMessages_ = emptyProtobufList();
        }

        public void writeTo(CodedOutputStream output) throws IOException {
            if ((this.bitField0_ & 1) != 0) {
                output.writeInt64(1, this.sourceSessionId_);
            }
            if ((this.bitField0_ & 2) != 0) {
                output.writeString(2, getTitle());
            }
            if ((this.bitField0_ & 4) != 0) {
                output.writeString(3, getScopeNoteIds());
            }
            if ((this.bitField0_ & 8) != 0) {
                output.writeInt64(4, this.createdAt_);
            }
            if ((this.bitField0_ & 16) != 0) {
                output.writeInt64(5, this.updatedAt_);
            }
            if ((this.bitField0_ & 32) != 0) {
                output.writeInt32(6, this.messageCount_);
            }
            for (int i = 0; i < this.messages_.size(); i++) {
                output.writeMessage(7, this.messages_.get(i));
            }
            for (int i = 0; i < this.conversationMessages_.size(); i++) {
                output.writeMessage(8, this.conversationMessages_.get(i));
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
                size2 += CodedOutputStream.computeInt64Size(1, this.sourceSessionId_);
            }
            if ((this.bitField0_ & 2) != 0) {
                size2 += CodedOutputStream.computeStringSize(2, getTitle());
            }
            if ((this.bitField0_ & 4) != 0) {
                size2 += CodedOutputStream.computeStringSize(3, getScopeNoteIds());
            }
            if ((this.bitField0_ & 8) != 0) {
                size2 += CodedOutputStream.computeInt64Size(4, this.createdAt_);
            }
            if ((this.bitField0_ & 16) != 0) {
                size2 += CodedOutputStream.computeInt64Size(5, this.updatedAt_);
            }
            if ((this.bitField0_ & 32) != 0) {
                size2 += CodedOutputStream.computeInt32Size(6, this.messageCount_);
            }
            for (int i = 0; i < this.messages_.size(); i++) {
                size2 += CodedOutputStream.computeMessageSize(7, this.messages_.get(i));
            }
            for (int i = 0; i < this.conversationMessages_.size(); i++) {
                size2 += CodedOutputStream.computeMessageSize(8, this.conversationMessages_.get(i));
            }
            int serializedSize = size2 + this.unknownFields.getSerializedSize();
            this.memoizedSerializedSize = serializedSize;
            return serializedSize;
        }

        public static SearchSessionProto parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return (SearchSessionProto) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static SearchSessionProto parseFrom(InputStream input) throws IOException {
            return (SearchSessionProto) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static Builder newBuilder() {
            return (Builder) DEFAULT_INSTANCE.createBuilder();
        }

        public static Builder newBuilder(SearchSessionProto prototype) {
            return (Builder) DEFAULT_INSTANCE.createBuilder(prototype);
        }

        public static final class Builder extends GeneratedMessageLite.Builder<SearchSessionProto, Builder> implements SearchSessionProtoOrBuilder {
            private Builder() {
                super(SearchSessionProto.DEFAULT_INSTANCE);
            }

            public boolean hasSourceSessionId() {
                return ((SearchSessionProto) this.instance).hasSourceSessionId();
            }

            public long getSourceSessionId() {
                return ((SearchSessionProto) this.instance).getSourceSessionId();
            }

            public Builder setSourceSessionId(long value) {
                copyOnWrite();
                ((SearchSessionProto) this.instance).setSourceSessionId(value);
                return this;
            }

            public Builder clearSourceSessionId() {
                copyOnWrite();
                ((SearchSessionProto) this.instance).clearSourceSessionId();
                return this;
            }

            public boolean hasTitle() {
                return ((SearchSessionProto) this.instance).hasTitle();
            }

            public String getTitle() {
                return ((SearchSessionProto) this.instance).getTitle();
            }

            public Builder setTitle(String value) {
                copyOnWrite();
                ((SearchSessionProto) this.instance).setTitle(value);
                return this;
            }

            public Builder clearTitle() {
                copyOnWrite();
                ((SearchSessionProto) this.instance).clearTitle();
                return this;
            }

            public boolean hasScopeNoteIds() {
                return ((SearchSessionProto) this.instance).hasScopeNoteIds();
            }

            public String getScopeNoteIds() {
                return ((SearchSessionProto) this.instance).getScopeNoteIds();
            }

            public Builder setScopeNoteIds(String value) {
                copyOnWrite();
                ((SearchSessionProto) this.instance).setScopeNoteIds(value);
                return this;
            }

            public Builder clearScopeNoteIds() {
                copyOnWrite();
                ((SearchSessionProto) this.instance).clearScopeNoteIds();
                return this;
            }

            public boolean hasCreatedAt() {
                return ((SearchSessionProto) this.instance).hasCreatedAt();
            }

            public long getCreatedAt() {
                return ((SearchSessionProto) this.instance).getCreatedAt();
            }

            public Builder setCreatedAt(long value) {
                copyOnWrite();
                ((SearchSessionProto) this.instance).setCreatedAt(value);
                return this;
            }

            public Builder clearCreatedAt() {
                copyOnWrite();
                ((SearchSessionProto) this.instance).clearCreatedAt();
                return this;
            }

            public boolean hasUpdatedAt() {
                return ((SearchSessionProto) this.instance).hasUpdatedAt();
            }

            public long getUpdatedAt() {
                return ((SearchSessionProto) this.instance).getUpdatedAt();
            }

            public Builder setUpdatedAt(long value) {
                copyOnWrite();
                ((SearchSessionProto) this.instance).setUpdatedAt(value);
                return this;
            }

            public Builder clearUpdatedAt() {
                copyOnWrite();
                ((SearchSessionProto) this.instance).clearUpdatedAt();
                return this;
            }

            public boolean hasMessageCount() {
                return ((SearchSessionProto) this.instance).hasMessageCount();
            }

            public int getMessageCount() {
                return ((SearchSessionProto) this.instance).getMessageCount();
            }

            public Builder setMessageCount(int value) {
                copyOnWrite();
                ((SearchSessionProto) this.instance).setMessageCount(value);
                return this;
            }

            public Builder clearMessageCount() {
                copyOnWrite();
                ((SearchSessionProto) this.instance).clearMessageCount();
                return this;
            }

            public List<SearchSessionMessageProto> getMessagesList() {
                return Collections.unmodifiableList(((SearchSessionProto) this.instance).getMessagesList());
            }

            public int getMessagesCount() {
                return ((SearchSessionProto) this.instance).getMessagesCount();
            }

            public SearchSessionMessageProto getMessages(int index) {
                return ((SearchSessionProto) this.instance).getMessages(index);
            }

            public Builder addMessages(SearchSessionMessageProto value) {
                copyOnWrite();
                ((SearchSessionProto) this.instance).addMessages(value);
                return this;
            }

            public Builder addMessages(SearchSessionMessageProto.Builder builderForValue) {
                copyOnWrite();
                ((SearchSessionProto) this.instance).addMessages(builderForValue.build());
                return this;
            }

            public Builder addAllMessages(Iterable<? extends SearchSessionMessageProto> values) {
                copyOnWrite();
                ((SearchSessionProto) this.instance).addAllMessages(values);
                return this;
            }

            public Builder clearMessages() {
                copyOnWrite();
                ((SearchSessionProto) this.instance).clearMessages();
                return this;
            }

            public List<SearchConversationMessageProto> getConversationMessagesList() {
                return Collections.unmodifiableList(((SearchSessionProto) this.instance).getConversationMessagesList());
            }

            public int getConversationMessagesCount() {
                return ((SearchSessionProto) this.instance).getConversationMessagesCount();
            }

            public SearchConversationMessageProto getConversationMessages(int index) {
                return ((SearchSessionProto) this.instance).getConversationMessages(index);
            }

            public Builder addConversationMessages(SearchConversationMessageProto value) {
                copyOnWrite();
                ((SearchSessionProto) this.instance).addConversationMessages(value);
                return this;
            }

            public Builder addConversationMessages(SearchConversationMessageProto.Builder builderForValue) {
                copyOnWrite();
                ((SearchSessionProto) this.instance).addConversationMessages(builderForValue.build());
                return this;
            }

            public Builder addAllConversationMessages(Iterable<? extends SearchConversationMessageProto> values) {
                copyOnWrite();
                ((SearchSessionProto) this.instance).addAllConversationMessages(values);
                return this;
            }

            public Builder clearConversationMessages() {
                copyOnWrite();
                ((SearchSessionProto) this.instance).clearConversationMessages();
                return this;
            }
        }

        protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE:
                    return new SearchSessionProto();
                case NEW_BUILDER:
                    return new Builder();
                case IS_INITIALIZED:
                    return DEFAULT_INSTANCE;
                case MAKE_IMMUTABLE:
                    this.messages_.makeImmutable();
                    this.conversationMessages_.makeImmutable();
                    return null;
                case VISIT:
                    GeneratedMessageLite.Visitor visitor = (GeneratedMessageLite.Visitor) arg0;
                    SearchSessionProto other = (SearchSessionProto) arg1;
                    this.sourceSessionId_ = visitor.visitLong(hasSourceSessionId(), this.sourceSessionId_, other.hasSourceSessionId(), other.sourceSessionId_);
                    this.title_ = visitor.visitString(hasTitle(), this.title_, other.hasTitle(), other.title_);
                    this.scopeNoteIds_ = visitor.visitString(hasScopeNoteIds(), this.scopeNoteIds_, other.hasScopeNoteIds(), other.scopeNoteIds_);
                    this.createdAt_ = visitor.visitLong(hasCreatedAt(), this.createdAt_, other.hasCreatedAt(), other.createdAt_);
                    this.updatedAt_ = visitor.visitLong(hasUpdatedAt(), this.updatedAt_, other.hasUpdatedAt(), other.updatedAt_);
                    this.messageCount_ = visitor.visitInt(hasMessageCount(), this.messageCount_, other.hasMessageCount(), other.messageCount_);
                    this.messages_ = visitor.visitList(this.messages_, other.messages_);
                    this.conversationMessages_ = visitor.visitList(this.conversationMessages_, other.conversationMessages_);
                    if (visitor == GeneratedMessageLite.MergeFromVisitor.INSTANCE) {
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
                            } else if (tag == 8) {
                                this.bitField0_ |= 1;
                                this.sourceSessionId_ = input.readInt64();
                            } else if (tag == 18) {
                                this.bitField0_ |= 2;
                                this.title_ = input.readString();
                            } else if (tag == 26) {
                                this.bitField0_ |= 4;
                                this.scopeNoteIds_ = input.readString();
                            } else if (tag == 32) {
                                this.bitField0_ |= 8;
                                this.createdAt_ = input.readInt64();
                            } else if (tag == 40) {
                                this.bitField0_ |= 16;
                                this.updatedAt_ = input.readInt64();
                            } else if (tag == 48) {
                                this.bitField0_ |= 32;
                                this.messageCount_ = input.readInt32();
                            } else if (tag == 58) {
                                if (!this.messages_.isModifiable()) {
                                    this.messages_ = GeneratedMessageLite.mutableCopy(this.messages_);
                                }
                                this.messages_.add((SearchSessionMessageProto) input.readMessage(SearchSessionMessageProto.parser(), extensionRegistry));
                            } else if (tag == 66) {
                                if (!this.conversationMessages_.isModifiable()) {
                                    this.conversationMessages_ = GeneratedMessageLite.mutableCopy(this.conversationMessages_);
                                }
                                this.conversationMessages_.add((SearchConversationMessageProto) input.readMessage(SearchConversationMessageProto.parser(), extensionRegistry));
                            } else if (!parseUnknownField(tag, input)) {
                                done = true;
                            }
                        } catch (InvalidProtocolBufferException e) {
                            throw new RuntimeException(e.setUnfinishedMessage(this));
                        } catch (IOException e2) {
                            throw new RuntimeException(new InvalidProtocolBufferException(e2.getMessage()).setUnfinishedMessage(this));
                        }
                    }
                case GET_DEFAULT_INSTANCE:
                    return DEFAULT_INSTANCE;
                case GET_PARSER:
                    Parser<SearchSessionProto> parser = PARSER;
                    if (parser == null) {
                        synchronized (SearchSessionProto.class) {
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

        public static SearchSessionProto getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public static Parser<SearchSessionProto> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }
    }

    public interface SearchSessionProtoOrBuilder extends MessageLiteOrBuilder {
        long getSourceSessionId();

        boolean hasSourceSessionId();

        String getTitle();

        boolean hasTitle();

        String getScopeNoteIds();

        boolean hasScopeNoteIds();

        long getCreatedAt();

        boolean hasCreatedAt();

        long getUpdatedAt();

        boolean hasUpdatedAt();

        int getMessageCount();

        boolean hasMessageCount();

        List<SearchSessionMessageProto> getMessagesList();

        int getMessagesCount();

        List<SearchConversationMessageProto> getConversationMessagesList();

        int getConversationMessagesCount();
    }

    /**
     * One shown message of a search session.
     */
    public static final class SearchSessionMessageProto extends GeneratedMessageLite<SearchSessionMessageProto, SearchSessionMessageProto.Builder> implements SearchSessionMessageProtoOrBuilder {
        private static final SearchSessionMessageProto DEFAULT_INSTANCE = new SearchSessionMessageProto();
        private static volatile Parser<SearchSessionMessageProto> PARSER = null;
        private int bitField0_;
        private String type_ = "";
        private String text_ = "";
        private String linkedNoteIds_ = "";
        private String stepsJson_ = "";
        private String folderName_ = "";
        private int orderIndex_;
        private long timestamp_;

        private SearchSessionMessageProto() {
        }

        public boolean hasType() {
            return (this.bitField0_ & 1) != 0;
        }

        public String getType() {
            return this.type_;
        }

        private void setType(String value) {
            value.getClass();
            this.bitField0_ |= 1;
            this.type_ = value;
        }

        private void clearType() {
            this.bitField0_ &= -2;
            this.type_ = getDefaultInstance().getType();
        }

        public boolean hasText() {
            return (this.bitField0_ & 2) != 0;
        }

        public String getText() {
            return this.text_;
        }

        private void setText(String value) {
            value.getClass();
            this.bitField0_ |= 2;
            this.text_ = value;
        }

        private void clearText() {
            this.bitField0_ &= -3;
            this.text_ = getDefaultInstance().getText();
        }

        public boolean hasLinkedNoteIds() {
            return (this.bitField0_ & 4) != 0;
        }

        public String getLinkedNoteIds() {
            return this.linkedNoteIds_;
        }

        private void setLinkedNoteIds(String value) {
            value.getClass();
            this.bitField0_ |= 4;
            this.linkedNoteIds_ = value;
        }

        private void clearLinkedNoteIds() {
            this.bitField0_ &= -5;
            this.linkedNoteIds_ = getDefaultInstance().getLinkedNoteIds();
        }

        public boolean hasStepsJson() {
            return (this.bitField0_ & 8) != 0;
        }

        public String getStepsJson() {
            return this.stepsJson_;
        }

        private void setStepsJson(String value) {
            value.getClass();
            this.bitField0_ |= 8;
            this.stepsJson_ = value;
        }

        private void clearStepsJson() {
            this.bitField0_ &= -9;
            this.stepsJson_ = getDefaultInstance().getStepsJson();
        }

        public boolean hasFolderName() {
            return (this.bitField0_ & 16) != 0;
        }

        public String getFolderName() {
            return this.folderName_;
        }

        private void setFolderName(String value) {
            value.getClass();
            this.bitField0_ |= 16;
            this.folderName_ = value;
        }

        private void clearFolderName() {
            this.bitField0_ &= -17;
            this.folderName_ = getDefaultInstance().getFolderName();
        }

        public boolean hasOrderIndex() {
            return (this.bitField0_ & 32) != 0;
        }

        public int getOrderIndex() {
            return this.orderIndex_;
        }

        private void setOrderIndex(int value) {
            this.bitField0_ |= 32;
            this.orderIndex_ = value;
        }

        private void clearOrderIndex() {
            this.bitField0_ &= -33;
            this.orderIndex_ = 0;
        }

        public boolean hasTimestamp() {
            return (this.bitField0_ & 64) != 0;
        }

        public long getTimestamp() {
            return this.timestamp_;
        }

        private void setTimestamp(long value) {
            this.bitField0_ |= 64;
            this.timestamp_ = value;
        }

        private void clearTimestamp() {
            this.bitField0_ &= -65;
            this.timestamp_ = 0;
        }

        public void writeTo(CodedOutputStream output) throws IOException {
            if ((this.bitField0_ & 1) != 0) {
                output.writeString(1, getType());
            }
            if ((this.bitField0_ & 2) != 0) {
                output.writeString(2, getText());
            }
            if ((this.bitField0_ & 4) != 0) {
                output.writeString(3, getLinkedNoteIds());
            }
            if ((this.bitField0_ & 8) != 0) {
                output.writeString(4, getStepsJson());
            }
            if ((this.bitField0_ & 16) != 0) {
                output.writeString(5, getFolderName());
            }
            if ((this.bitField0_ & 32) != 0) {
                output.writeInt32(6, this.orderIndex_);
            }
            if ((this.bitField0_ & 64) != 0) {
                output.writeInt64(7, this.timestamp_);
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
                size2 += CodedOutputStream.computeStringSize(1, getType());
            }
            if ((this.bitField0_ & 2) != 0) {
                size2 += CodedOutputStream.computeStringSize(2, getText());
            }
            if ((this.bitField0_ & 4) != 0) {
                size2 += CodedOutputStream.computeStringSize(3, getLinkedNoteIds());
            }
            if ((this.bitField0_ & 8) != 0) {
                size2 += CodedOutputStream.computeStringSize(4, getStepsJson());
            }
            if ((this.bitField0_ & 16) != 0) {
                size2 += CodedOutputStream.computeStringSize(5, getFolderName());
            }
            if ((this.bitField0_ & 32) != 0) {
                size2 += CodedOutputStream.computeInt32Size(6, this.orderIndex_);
            }
            if ((this.bitField0_ & 64) != 0) {
                size2 += CodedOutputStream.computeInt64Size(7, this.timestamp_);
            }
            int serializedSize = size2 + this.unknownFields.getSerializedSize();
            this.memoizedSerializedSize = serializedSize;
            return serializedSize;
        }

        public static SearchSessionMessageProto parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return (SearchSessionMessageProto) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static SearchSessionMessageProto parseFrom(InputStream input) throws IOException {
            return (SearchSessionMessageProto) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static Builder newBuilder() {
            return (Builder) DEFAULT_INSTANCE.createBuilder();
        }

        public static Builder newBuilder(SearchSessionMessageProto prototype) {
            return (Builder) DEFAULT_INSTANCE.createBuilder(prototype);
        }

        public static final class Builder extends GeneratedMessageLite.Builder<SearchSessionMessageProto, Builder> implements SearchSessionMessageProtoOrBuilder {
            private Builder() {
                super(SearchSessionMessageProto.DEFAULT_INSTANCE);
            }

            public boolean hasType() {
                return ((SearchSessionMessageProto) this.instance).hasType();
            }

            public String getType() {
                return ((SearchSessionMessageProto) this.instance).getType();
            }

            public Builder setType(String value) {
                copyOnWrite();
                ((SearchSessionMessageProto) this.instance).setType(value);
                return this;
            }

            public Builder clearType() {
                copyOnWrite();
                ((SearchSessionMessageProto) this.instance).clearType();
                return this;
            }

            public boolean hasText() {
                return ((SearchSessionMessageProto) this.instance).hasText();
            }

            public String getText() {
                return ((SearchSessionMessageProto) this.instance).getText();
            }

            public Builder setText(String value) {
                copyOnWrite();
                ((SearchSessionMessageProto) this.instance).setText(value);
                return this;
            }

            public Builder clearText() {
                copyOnWrite();
                ((SearchSessionMessageProto) this.instance).clearText();
                return this;
            }

            public boolean hasLinkedNoteIds() {
                return ((SearchSessionMessageProto) this.instance).hasLinkedNoteIds();
            }

            public String getLinkedNoteIds() {
                return ((SearchSessionMessageProto) this.instance).getLinkedNoteIds();
            }

            public Builder setLinkedNoteIds(String value) {
                copyOnWrite();
                ((SearchSessionMessageProto) this.instance).setLinkedNoteIds(value);
                return this;
            }

            public Builder clearLinkedNoteIds() {
                copyOnWrite();
                ((SearchSessionMessageProto) this.instance).clearLinkedNoteIds();
                return this;
            }

            public boolean hasStepsJson() {
                return ((SearchSessionMessageProto) this.instance).hasStepsJson();
            }

            public String getStepsJson() {
                return ((SearchSessionMessageProto) this.instance).getStepsJson();
            }

            public Builder setStepsJson(String value) {
                copyOnWrite();
                ((SearchSessionMessageProto) this.instance).setStepsJson(value);
                return this;
            }

            public Builder clearStepsJson() {
                copyOnWrite();
                ((SearchSessionMessageProto) this.instance).clearStepsJson();
                return this;
            }

            public boolean hasFolderName() {
                return ((SearchSessionMessageProto) this.instance).hasFolderName();
            }

            public String getFolderName() {
                return ((SearchSessionMessageProto) this.instance).getFolderName();
            }

            public Builder setFolderName(String value) {
                copyOnWrite();
                ((SearchSessionMessageProto) this.instance).setFolderName(value);
                return this;
            }

            public Builder clearFolderName() {
                copyOnWrite();
                ((SearchSessionMessageProto) this.instance).clearFolderName();
                return this;
            }

            public boolean hasOrderIndex() {
                return ((SearchSessionMessageProto) this.instance).hasOrderIndex();
            }

            public int getOrderIndex() {
                return ((SearchSessionMessageProto) this.instance).getOrderIndex();
            }

            public Builder setOrderIndex(int value) {
                copyOnWrite();
                ((SearchSessionMessageProto) this.instance).setOrderIndex(value);
                return this;
            }

            public Builder clearOrderIndex() {
                copyOnWrite();
                ((SearchSessionMessageProto) this.instance).clearOrderIndex();
                return this;
            }

            public boolean hasTimestamp() {
                return ((SearchSessionMessageProto) this.instance).hasTimestamp();
            }

            public long getTimestamp() {
                return ((SearchSessionMessageProto) this.instance).getTimestamp();
            }

            public Builder setTimestamp(long value) {
                copyOnWrite();
                ((SearchSessionMessageProto) this.instance).setTimestamp(value);
                return this;
            }

            public Builder clearTimestamp() {
                copyOnWrite();
                ((SearchSessionMessageProto) this.instance).clearTimestamp();
                return this;
            }
        }

        protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE:
                    return new SearchSessionMessageProto();
                case NEW_BUILDER:
                    return new Builder();
                case IS_INITIALIZED:
                    return DEFAULT_INSTANCE;
                case MAKE_IMMUTABLE:
                    return null;
                case VISIT:
                    GeneratedMessageLite.Visitor visitor = (GeneratedMessageLite.Visitor) arg0;
                    SearchSessionMessageProto other = (SearchSessionMessageProto) arg1;
                    this.type_ = visitor.visitString(hasType(), this.type_, other.hasType(), other.type_);
                    this.text_ = visitor.visitString(hasText(), this.text_, other.hasText(), other.text_);
                    this.linkedNoteIds_ = visitor.visitString(hasLinkedNoteIds(), this.linkedNoteIds_, other.hasLinkedNoteIds(), other.linkedNoteIds_);
                    this.stepsJson_ = visitor.visitString(hasStepsJson(), this.stepsJson_, other.hasStepsJson(), other.stepsJson_);
                    this.folderName_ = visitor.visitString(hasFolderName(), this.folderName_, other.hasFolderName(), other.folderName_);
                    this.orderIndex_ = visitor.visitInt(hasOrderIndex(), this.orderIndex_, other.hasOrderIndex(), other.orderIndex_);
                    this.timestamp_ = visitor.visitLong(hasTimestamp(), this.timestamp_, other.hasTimestamp(), other.timestamp_);
                    if (visitor == GeneratedMessageLite.MergeFromVisitor.INSTANCE) {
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
                                this.bitField0_ |= 1;
                                this.type_ = input.readString();
                            } else if (tag == 18) {
                                this.bitField0_ |= 2;
                                this.text_ = input.readString();
                            } else if (tag == 26) {
                                this.bitField0_ |= 4;
                                this.linkedNoteIds_ = input.readString();
                            } else if (tag == 34) {
                                this.bitField0_ |= 8;
                                this.stepsJson_ = input.readString();
                            } else if (tag == 42) {
                                this.bitField0_ |= 16;
                                this.folderName_ = input.readString();
                            } else if (tag == 48) {
                                this.bitField0_ |= 32;
                                this.orderIndex_ = input.readInt32();
                            } else if (tag == 56) {
                                this.bitField0_ |= 64;
                                this.timestamp_ = input.readInt64();
                            } else if (!parseUnknownField(tag, input)) {
                                done = true;
                            }
                        } catch (InvalidProtocolBufferException e) {
                            throw new RuntimeException(e.setUnfinishedMessage(this));
                        } catch (IOException e2) {
                            throw new RuntimeException(new InvalidProtocolBufferException(e2.getMessage()).setUnfinishedMessage(this));
                        }
                    }
                case GET_DEFAULT_INSTANCE:
                    return DEFAULT_INSTANCE;
                case GET_PARSER:
                    Parser<SearchSessionMessageProto> parser = PARSER;
                    if (parser == null) {
                        synchronized (SearchSessionMessageProto.class) {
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

        public static SearchSessionMessageProto getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public static Parser<SearchSessionMessageProto> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }
    }

    public interface SearchSessionMessageProtoOrBuilder extends MessageLiteOrBuilder {
        String getType();

        boolean hasType();

        String getText();

        boolean hasText();

        String getLinkedNoteIds();

        boolean hasLinkedNoteIds();

        String getStepsJson();

        boolean hasStepsJson();

        String getFolderName();

        boolean hasFolderName();

        int getOrderIndex();

        boolean hasOrderIndex();

        long getTimestamp();

        boolean hasTimestamp();
    }

    /**
     * One model conversation message of a search session.
     */
    public static final class SearchConversationMessageProto extends GeneratedMessageLite<SearchConversationMessageProto, SearchConversationMessageProto.Builder> implements SearchConversationMessageProtoOrBuilder {
        private static final SearchConversationMessageProto DEFAULT_INSTANCE = new SearchConversationMessageProto();
        private static volatile Parser<SearchConversationMessageProto> PARSER = null;
        private int bitField0_;
        private String role_ = "";
        private String content_ = "";
        private String toolCalls_ = "";
        private String toolCallId_ = "";
        private String toolName_ = "";
        private long timestamp_;

        private SearchConversationMessageProto() {
        }

        public boolean hasRole() {
            return (this.bitField0_ & 1) != 0;
        }

        public String getRole() {
            return this.role_;
        }

        private void setRole(String value) {
            value.getClass();
            this.bitField0_ |= 1;
            this.role_ = value;
        }

        private void clearRole() {
            this.bitField0_ &= -2;
            this.role_ = getDefaultInstance().getRole();
        }

        public boolean hasContent() {
            return (this.bitField0_ & 2) != 0;
        }

        public String getContent() {
            return this.content_;
        }

        private void setContent(String value) {
            value.getClass();
            this.bitField0_ |= 2;
            this.content_ = value;
        }

        private void clearContent() {
            this.bitField0_ &= -3;
            this.content_ = getDefaultInstance().getContent();
        }

        public boolean hasToolCalls() {
            return (this.bitField0_ & 4) != 0;
        }

        public String getToolCalls() {
            return this.toolCalls_;
        }

        private void setToolCalls(String value) {
            value.getClass();
            this.bitField0_ |= 4;
            this.toolCalls_ = value;
        }

        private void clearToolCalls() {
            this.bitField0_ &= -5;
            this.toolCalls_ = getDefaultInstance().getToolCalls();
        }

        public boolean hasToolCallId() {
            return (this.bitField0_ & 8) != 0;
        }

        public String getToolCallId() {
            return this.toolCallId_;
        }

        private void setToolCallId(String value) {
            value.getClass();
            this.bitField0_ |= 8;
            this.toolCallId_ = value;
        }

        private void clearToolCallId() {
            this.bitField0_ &= -9;
            this.toolCallId_ = getDefaultInstance().getToolCallId();
        }

        public boolean hasToolName() {
            return (this.bitField0_ & 16) != 0;
        }

        public String getToolName() {
            return this.toolName_;
        }

        private void setToolName(String value) {
            value.getClass();
            this.bitField0_ |= 16;
            this.toolName_ = value;
        }

        private void clearToolName() {
            this.bitField0_ &= -17;
            this.toolName_ = getDefaultInstance().getToolName();
        }

        public boolean hasTimestamp() {
            return (this.bitField0_ & 32) != 0;
        }

        public long getTimestamp() {
            return this.timestamp_;
        }

        private void setTimestamp(long value) {
            this.bitField0_ |= 32;
            this.timestamp_ = value;
        }

        private void clearTimestamp() {
            this.bitField0_ &= -33;
            this.timestamp_ = 0;
        }

        public void writeTo(CodedOutputStream output) throws IOException {
            if ((this.bitField0_ & 1) != 0) {
                output.writeString(1, getRole());
            }
            if ((this.bitField0_ & 2) != 0) {
                output.writeString(2, getContent());
            }
            if ((this.bitField0_ & 4) != 0) {
                output.writeString(3, getToolCalls());
            }
            if ((this.bitField0_ & 8) != 0) {
                output.writeString(4, getToolCallId());
            }
            if ((this.bitField0_ & 16) != 0) {
                output.writeString(5, getToolName());
            }
            if ((this.bitField0_ & 32) != 0) {
                output.writeInt64(6, this.timestamp_);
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
                size2 += CodedOutputStream.computeStringSize(1, getRole());
            }
            if ((this.bitField0_ & 2) != 0) {
                size2 += CodedOutputStream.computeStringSize(2, getContent());
            }
            if ((this.bitField0_ & 4) != 0) {
                size2 += CodedOutputStream.computeStringSize(3, getToolCalls());
            }
            if ((this.bitField0_ & 8) != 0) {
                size2 += CodedOutputStream.computeStringSize(4, getToolCallId());
            }
            if ((this.bitField0_ & 16) != 0) {
                size2 += CodedOutputStream.computeStringSize(5, getToolName());
            }
            if ((this.bitField0_ & 32) != 0) {
                size2 += CodedOutputStream.computeInt64Size(6, this.timestamp_);
            }
            int serializedSize = size2 + this.unknownFields.getSerializedSize();
            this.memoizedSerializedSize = serializedSize;
            return serializedSize;
        }

        public static SearchConversationMessageProto parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return (SearchConversationMessageProto) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static SearchConversationMessageProto parseFrom(InputStream input) throws IOException {
            return (SearchConversationMessageProto) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static Builder newBuilder() {
            return (Builder) DEFAULT_INSTANCE.createBuilder();
        }

        public static Builder newBuilder(SearchConversationMessageProto prototype) {
            return (Builder) DEFAULT_INSTANCE.createBuilder(prototype);
        }

        public static final class Builder extends GeneratedMessageLite.Builder<SearchConversationMessageProto, Builder> implements SearchConversationMessageProtoOrBuilder {
            private Builder() {
                super(SearchConversationMessageProto.DEFAULT_INSTANCE);
            }

            public boolean hasRole() {
                return ((SearchConversationMessageProto) this.instance).hasRole();
            }

            public String getRole() {
                return ((SearchConversationMessageProto) this.instance).getRole();
            }

            public Builder setRole(String value) {
                copyOnWrite();
                ((SearchConversationMessageProto) this.instance).setRole(value);
                return this;
            }

            public Builder clearRole() {
                copyOnWrite();
                ((SearchConversationMessageProto) this.instance).clearRole();
                return this;
            }

            public boolean hasContent() {
                return ((SearchConversationMessageProto) this.instance).hasContent();
            }

            public String getContent() {
                return ((SearchConversationMessageProto) this.instance).getContent();
            }

            public Builder setContent(String value) {
                copyOnWrite();
                ((SearchConversationMessageProto) this.instance).setContent(value);
                return this;
            }

            public Builder clearContent() {
                copyOnWrite();
                ((SearchConversationMessageProto) this.instance).clearContent();
                return this;
            }

            public boolean hasToolCalls() {
                return ((SearchConversationMessageProto) this.instance).hasToolCalls();
            }

            public String getToolCalls() {
                return ((SearchConversationMessageProto) this.instance).getToolCalls();
            }

            public Builder setToolCalls(String value) {
                copyOnWrite();
                ((SearchConversationMessageProto) this.instance).setToolCalls(value);
                return this;
            }

            public Builder clearToolCalls() {
                copyOnWrite();
                ((SearchConversationMessageProto) this.instance).clearToolCalls();
                return this;
            }

            public boolean hasToolCallId() {
                return ((SearchConversationMessageProto) this.instance).hasToolCallId();
            }

            public String getToolCallId() {
                return ((SearchConversationMessageProto) this.instance).getToolCallId();
            }

            public Builder setToolCallId(String value) {
                copyOnWrite();
                ((SearchConversationMessageProto) this.instance).setToolCallId(value);
                return this;
            }

            public Builder clearToolCallId() {
                copyOnWrite();
                ((SearchConversationMessageProto) this.instance).clearToolCallId();
                return this;
            }

            public boolean hasToolName() {
                return ((SearchConversationMessageProto) this.instance).hasToolName();
            }

            public String getToolName() {
                return ((SearchConversationMessageProto) this.instance).getToolName();
            }

            public Builder setToolName(String value) {
                copyOnWrite();
                ((SearchConversationMessageProto) this.instance).setToolName(value);
                return this;
            }

            public Builder clearToolName() {
                copyOnWrite();
                ((SearchConversationMessageProto) this.instance).clearToolName();
                return this;
            }

            public boolean hasTimestamp() {
                return ((SearchConversationMessageProto) this.instance).hasTimestamp();
            }

            public long getTimestamp() {
                return ((SearchConversationMessageProto) this.instance).getTimestamp();
            }

            public Builder setTimestamp(long value) {
                copyOnWrite();
                ((SearchConversationMessageProto) this.instance).setTimestamp(value);
                return this;
            }

            public Builder clearTimestamp() {
                copyOnWrite();
                ((SearchConversationMessageProto) this.instance).clearTimestamp();
                return this;
            }
        }

        protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE:
                    return new SearchConversationMessageProto();
                case NEW_BUILDER:
                    return new Builder();
                case IS_INITIALIZED:
                    return DEFAULT_INSTANCE;
                case MAKE_IMMUTABLE:
                    return null;
                case VISIT:
                    GeneratedMessageLite.Visitor visitor = (GeneratedMessageLite.Visitor) arg0;
                    SearchConversationMessageProto other = (SearchConversationMessageProto) arg1;
                    this.role_ = visitor.visitString(hasRole(), this.role_, other.hasRole(), other.role_);
                    this.content_ = visitor.visitString(hasContent(), this.content_, other.hasContent(), other.content_);
                    this.toolCalls_ = visitor.visitString(hasToolCalls(), this.toolCalls_, other.hasToolCalls(), other.toolCalls_);
                    this.toolCallId_ = visitor.visitString(hasToolCallId(), this.toolCallId_, other.hasToolCallId(), other.toolCallId_);
                    this.toolName_ = visitor.visitString(hasToolName(), this.toolName_, other.hasToolName(), other.toolName_);
                    this.timestamp_ = visitor.visitLong(hasTimestamp(), this.timestamp_, other.hasTimestamp(), other.timestamp_);
                    if (visitor == GeneratedMessageLite.MergeFromVisitor.INSTANCE) {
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
                                this.bitField0_ |= 1;
                                this.role_ = input.readString();
                            } else if (tag == 18) {
                                this.bitField0_ |= 2;
                                this.content_ = input.readString();
                            } else if (tag == 26) {
                                this.bitField0_ |= 4;
                                this.toolCalls_ = input.readString();
                            } else if (tag == 34) {
                                this.bitField0_ |= 8;
                                this.toolCallId_ = input.readString();
                            } else if (tag == 42) {
                                this.bitField0_ |= 16;
                                this.toolName_ = input.readString();
                            } else if (tag == 48) {
                                this.bitField0_ |= 32;
                                this.timestamp_ = input.readInt64();
                            } else if (!parseUnknownField(tag, input)) {
                                done = true;
                            }
                        } catch (InvalidProtocolBufferException e) {
                            throw new RuntimeException(e.setUnfinishedMessage(this));
                        } catch (IOException e2) {
                            throw new RuntimeException(new InvalidProtocolBufferException(e2.getMessage()).setUnfinishedMessage(this));
                        }
                    }
                case GET_DEFAULT_INSTANCE:
                    return DEFAULT_INSTANCE;
                case GET_PARSER:
                    Parser<SearchConversationMessageProto> parser = PARSER;
                    if (parser == null) {
                        synchronized (SearchConversationMessageProto.class) {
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

        public static SearchConversationMessageProto getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public static Parser<SearchConversationMessageProto> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }
    }

    public interface SearchConversationMessageProtoOrBuilder extends MessageLiteOrBuilder {
        String getRole();

        boolean hasRole();

        String getContent();

        boolean hasContent();

        String getToolCalls();

        boolean hasToolCalls();

        String getToolCallId();

        boolean hasToolCallId();

        String getToolName();

        boolean hasToolName();

        long getTimestamp();

        boolean hasTimestamp();
    }

    /**
     * The transcript and summary of one recording of a note.
     */
    public static final class AudioSummaryProto extends GeneratedMessageLite<AudioSummaryProto, AudioSummaryProto.Builder> implements AudioSummaryProtoOrBuilder {
        private static final AudioSummaryProto DEFAULT_INSTANCE = new AudioSummaryProto();
        private static volatile Parser<AudioSummaryProto> PARSER = null;
        private int bitField0_;
        private String audioFileName_ = "";
        private long sourceNoteId_;
        private String summary_ = "";
        private String transcriptText_ = "";
        private String aiContent_ = "";
        private int status_;
        private long durationMs_;
        private long updatedAt_;
        private String audioSource_ = "";
        private String originalFileName_ = "";
        private String transcriptSentencesJson_ = "";
        private String personalFocus_ = "";

        private AudioSummaryProto() {
        }

        public boolean hasAudioFileName() {
            return (this.bitField0_ & 1) != 0;
        }

        public String getAudioFileName() {
            return this.audioFileName_;
        }

        private void setAudioFileName(String value) {
            value.getClass();
            this.bitField0_ |= 1;
            this.audioFileName_ = value;
        }

        private void clearAudioFileName() {
            this.bitField0_ &= -2;
            this.audioFileName_ = getDefaultInstance().getAudioFileName();
        }

        public boolean hasSourceNoteId() {
            return (this.bitField0_ & 2) != 0;
        }

        public long getSourceNoteId() {
            return this.sourceNoteId_;
        }

        private void setSourceNoteId(long value) {
            this.bitField0_ |= 2;
            this.sourceNoteId_ = value;
        }

        private void clearSourceNoteId() {
            this.bitField0_ &= -3;
            this.sourceNoteId_ = 0;
        }

        public boolean hasSummary() {
            return (this.bitField0_ & 4) != 0;
        }

        public String getSummary() {
            return this.summary_;
        }

        private void setSummary(String value) {
            value.getClass();
            this.bitField0_ |= 4;
            this.summary_ = value;
        }

        private void clearSummary() {
            this.bitField0_ &= -5;
            this.summary_ = getDefaultInstance().getSummary();
        }

        public boolean hasTranscriptText() {
            return (this.bitField0_ & 8) != 0;
        }

        public String getTranscriptText() {
            return this.transcriptText_;
        }

        private void setTranscriptText(String value) {
            value.getClass();
            this.bitField0_ |= 8;
            this.transcriptText_ = value;
        }

        private void clearTranscriptText() {
            this.bitField0_ &= -9;
            this.transcriptText_ = getDefaultInstance().getTranscriptText();
        }

        public boolean hasAiContent() {
            return (this.bitField0_ & 16) != 0;
        }

        public String getAiContent() {
            return this.aiContent_;
        }

        private void setAiContent(String value) {
            value.getClass();
            this.bitField0_ |= 16;
            this.aiContent_ = value;
        }

        private void clearAiContent() {
            this.bitField0_ &= -17;
            this.aiContent_ = getDefaultInstance().getAiContent();
        }

        public boolean hasStatus() {
            return (this.bitField0_ & 32) != 0;
        }

        public int getStatus() {
            return this.status_;
        }

        private void setStatus(int value) {
            this.bitField0_ |= 32;
            this.status_ = value;
        }

        private void clearStatus() {
            this.bitField0_ &= -33;
            this.status_ = 0;
        }

        public boolean hasDurationMs() {
            return (this.bitField0_ & 64) != 0;
        }

        public long getDurationMs() {
            return this.durationMs_;
        }

        private void setDurationMs(long value) {
            this.bitField0_ |= 64;
            this.durationMs_ = value;
        }

        private void clearDurationMs() {
            this.bitField0_ &= -65;
            this.durationMs_ = 0;
        }

        public boolean hasUpdatedAt() {
            return (this.bitField0_ & 128) != 0;
        }

        public long getUpdatedAt() {
            return this.updatedAt_;
        }

        private void setUpdatedAt(long value) {
            this.bitField0_ |= 128;
            this.updatedAt_ = value;
        }

        private void clearUpdatedAt() {
            this.bitField0_ &= -129;
            this.updatedAt_ = 0;
        }

        public boolean hasAudioSource() {
            return (this.bitField0_ & 256) != 0;
        }

        public String getAudioSource() {
            return this.audioSource_;
        }

        private void setAudioSource(String value) {
            value.getClass();
            this.bitField0_ |= 256;
            this.audioSource_ = value;
        }

        private void clearAudioSource() {
            this.bitField0_ &= -257;
            this.audioSource_ = getDefaultInstance().getAudioSource();
        }

        public boolean hasOriginalFileName() {
            return (this.bitField0_ & 512) != 0;
        }

        public String getOriginalFileName() {
            return this.originalFileName_;
        }

        private void setOriginalFileName(String value) {
            value.getClass();
            this.bitField0_ |= 512;
            this.originalFileName_ = value;
        }

        private void clearOriginalFileName() {
            this.bitField0_ &= -513;
            this.originalFileName_ = getDefaultInstance().getOriginalFileName();
        }

        public boolean hasTranscriptSentencesJson() {
            return (this.bitField0_ & 1024) != 0;
        }

        public String getTranscriptSentencesJson() {
            return this.transcriptSentencesJson_;
        }

        private void setTranscriptSentencesJson(String value) {
            value.getClass();
            this.bitField0_ |= 1024;
            this.transcriptSentencesJson_ = value;
        }

        private void clearTranscriptSentencesJson() {
            this.bitField0_ &= -1025;
            this.transcriptSentencesJson_ = getDefaultInstance().getTranscriptSentencesJson();
        }

        public boolean hasPersonalFocus() {
            return (this.bitField0_ & 2048) != 0;
        }

        public String getPersonalFocus() {
            return this.personalFocus_;
        }

        private void setPersonalFocus(String value) {
            value.getClass();
            this.bitField0_ |= 2048;
            this.personalFocus_ = value;
        }

        private void clearPersonalFocus() {
            this.bitField0_ &= -2049;
            this.personalFocus_ = getDefaultInstance().getPersonalFocus();
        }

        public void writeTo(CodedOutputStream output) throws IOException {
            if ((this.bitField0_ & 1) != 0) {
                output.writeString(1, getAudioFileName());
            }
            if ((this.bitField0_ & 2) != 0) {
                output.writeInt64(2, this.sourceNoteId_);
            }
            if ((this.bitField0_ & 4) != 0) {
                output.writeString(3, getSummary());
            }
            if ((this.bitField0_ & 8) != 0) {
                output.writeString(4, getTranscriptText());
            }
            if ((this.bitField0_ & 16) != 0) {
                output.writeString(5, getAiContent());
            }
            if ((this.bitField0_ & 32) != 0) {
                output.writeInt32(6, this.status_);
            }
            if ((this.bitField0_ & 64) != 0) {
                output.writeInt64(7, this.durationMs_);
            }
            if ((this.bitField0_ & 128) != 0) {
                output.writeInt64(8, this.updatedAt_);
            }
            if ((this.bitField0_ & 256) != 0) {
                output.writeString(9, getAudioSource());
            }
            if ((this.bitField0_ & 512) != 0) {
                output.writeString(10, getOriginalFileName());
            }
            if ((this.bitField0_ & 1024) != 0) {
                output.writeString(11, getTranscriptSentencesJson());
            }
            if ((this.bitField0_ & 2048) != 0) {
                output.writeString(12, getPersonalFocus());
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
                size2 += CodedOutputStream.computeStringSize(1, getAudioFileName());
            }
            if ((this.bitField0_ & 2) != 0) {
                size2 += CodedOutputStream.computeInt64Size(2, this.sourceNoteId_);
            }
            if ((this.bitField0_ & 4) != 0) {
                size2 += CodedOutputStream.computeStringSize(3, getSummary());
            }
            if ((this.bitField0_ & 8) != 0) {
                size2 += CodedOutputStream.computeStringSize(4, getTranscriptText());
            }
            if ((this.bitField0_ & 16) != 0) {
                size2 += CodedOutputStream.computeStringSize(5, getAiContent());
            }
            if ((this.bitField0_ & 32) != 0) {
                size2 += CodedOutputStream.computeInt32Size(6, this.status_);
            }
            if ((this.bitField0_ & 64) != 0) {
                size2 += CodedOutputStream.computeInt64Size(7, this.durationMs_);
            }
            if ((this.bitField0_ & 128) != 0) {
                size2 += CodedOutputStream.computeInt64Size(8, this.updatedAt_);
            }
            if ((this.bitField0_ & 256) != 0) {
                size2 += CodedOutputStream.computeStringSize(9, getAudioSource());
            }
            if ((this.bitField0_ & 512) != 0) {
                size2 += CodedOutputStream.computeStringSize(10, getOriginalFileName());
            }
            if ((this.bitField0_ & 1024) != 0) {
                size2 += CodedOutputStream.computeStringSize(11, getTranscriptSentencesJson());
            }
            if ((this.bitField0_ & 2048) != 0) {
                size2 += CodedOutputStream.computeStringSize(12, getPersonalFocus());
            }
            int serializedSize = size2 + this.unknownFields.getSerializedSize();
            this.memoizedSerializedSize = serializedSize;
            return serializedSize;
        }

        public static AudioSummaryProto parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return (AudioSummaryProto) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static AudioSummaryProto parseFrom(InputStream input) throws IOException {
            return (AudioSummaryProto) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static Builder newBuilder() {
            return (Builder) DEFAULT_INSTANCE.createBuilder();
        }

        public static Builder newBuilder(AudioSummaryProto prototype) {
            return (Builder) DEFAULT_INSTANCE.createBuilder(prototype);
        }

        public static final class Builder extends GeneratedMessageLite.Builder<AudioSummaryProto, Builder> implements AudioSummaryProtoOrBuilder {
            private Builder() {
                super(AudioSummaryProto.DEFAULT_INSTANCE);
            }

            public boolean hasAudioFileName() {
                return ((AudioSummaryProto) this.instance).hasAudioFileName();
            }

            public String getAudioFileName() {
                return ((AudioSummaryProto) this.instance).getAudioFileName();
            }

            public Builder setAudioFileName(String value) {
                copyOnWrite();
                ((AudioSummaryProto) this.instance).setAudioFileName(value);
                return this;
            }

            public Builder clearAudioFileName() {
                copyOnWrite();
                ((AudioSummaryProto) this.instance).clearAudioFileName();
                return this;
            }

            public boolean hasSourceNoteId() {
                return ((AudioSummaryProto) this.instance).hasSourceNoteId();
            }

            public long getSourceNoteId() {
                return ((AudioSummaryProto) this.instance).getSourceNoteId();
            }

            public Builder setSourceNoteId(long value) {
                copyOnWrite();
                ((AudioSummaryProto) this.instance).setSourceNoteId(value);
                return this;
            }

            public Builder clearSourceNoteId() {
                copyOnWrite();
                ((AudioSummaryProto) this.instance).clearSourceNoteId();
                return this;
            }

            public boolean hasSummary() {
                return ((AudioSummaryProto) this.instance).hasSummary();
            }

            public String getSummary() {
                return ((AudioSummaryProto) this.instance).getSummary();
            }

            public Builder setSummary(String value) {
                copyOnWrite();
                ((AudioSummaryProto) this.instance).setSummary(value);
                return this;
            }

            public Builder clearSummary() {
                copyOnWrite();
                ((AudioSummaryProto) this.instance).clearSummary();
                return this;
            }

            public boolean hasTranscriptText() {
                return ((AudioSummaryProto) this.instance).hasTranscriptText();
            }

            public String getTranscriptText() {
                return ((AudioSummaryProto) this.instance).getTranscriptText();
            }

            public Builder setTranscriptText(String value) {
                copyOnWrite();
                ((AudioSummaryProto) this.instance).setTranscriptText(value);
                return this;
            }

            public Builder clearTranscriptText() {
                copyOnWrite();
                ((AudioSummaryProto) this.instance).clearTranscriptText();
                return this;
            }

            public boolean hasAiContent() {
                return ((AudioSummaryProto) this.instance).hasAiContent();
            }

            public String getAiContent() {
                return ((AudioSummaryProto) this.instance).getAiContent();
            }

            public Builder setAiContent(String value) {
                copyOnWrite();
                ((AudioSummaryProto) this.instance).setAiContent(value);
                return this;
            }

            public Builder clearAiContent() {
                copyOnWrite();
                ((AudioSummaryProto) this.instance).clearAiContent();
                return this;
            }

            public boolean hasStatus() {
                return ((AudioSummaryProto) this.instance).hasStatus();
            }

            public int getStatus() {
                return ((AudioSummaryProto) this.instance).getStatus();
            }

            public Builder setStatus(int value) {
                copyOnWrite();
                ((AudioSummaryProto) this.instance).setStatus(value);
                return this;
            }

            public Builder clearStatus() {
                copyOnWrite();
                ((AudioSummaryProto) this.instance).clearStatus();
                return this;
            }

            public boolean hasDurationMs() {
                return ((AudioSummaryProto) this.instance).hasDurationMs();
            }

            public long getDurationMs() {
                return ((AudioSummaryProto) this.instance).getDurationMs();
            }

            public Builder setDurationMs(long value) {
                copyOnWrite();
                ((AudioSummaryProto) this.instance).setDurationMs(value);
                return this;
            }

            public Builder clearDurationMs() {
                copyOnWrite();
                ((AudioSummaryProto) this.instance).clearDurationMs();
                return this;
            }

            public boolean hasUpdatedAt() {
                return ((AudioSummaryProto) this.instance).hasUpdatedAt();
            }

            public long getUpdatedAt() {
                return ((AudioSummaryProto) this.instance).getUpdatedAt();
            }

            public Builder setUpdatedAt(long value) {
                copyOnWrite();
                ((AudioSummaryProto) this.instance).setUpdatedAt(value);
                return this;
            }

            public Builder clearUpdatedAt() {
                copyOnWrite();
                ((AudioSummaryProto) this.instance).clearUpdatedAt();
                return this;
            }

            public boolean hasAudioSource() {
                return ((AudioSummaryProto) this.instance).hasAudioSource();
            }

            public String getAudioSource() {
                return ((AudioSummaryProto) this.instance).getAudioSource();
            }

            public Builder setAudioSource(String value) {
                copyOnWrite();
                ((AudioSummaryProto) this.instance).setAudioSource(value);
                return this;
            }

            public Builder clearAudioSource() {
                copyOnWrite();
                ((AudioSummaryProto) this.instance).clearAudioSource();
                return this;
            }

            public boolean hasOriginalFileName() {
                return ((AudioSummaryProto) this.instance).hasOriginalFileName();
            }

            public String getOriginalFileName() {
                return ((AudioSummaryProto) this.instance).getOriginalFileName();
            }

            public Builder setOriginalFileName(String value) {
                copyOnWrite();
                ((AudioSummaryProto) this.instance).setOriginalFileName(value);
                return this;
            }

            public Builder clearOriginalFileName() {
                copyOnWrite();
                ((AudioSummaryProto) this.instance).clearOriginalFileName();
                return this;
            }

            public boolean hasTranscriptSentencesJson() {
                return ((AudioSummaryProto) this.instance).hasTranscriptSentencesJson();
            }

            public String getTranscriptSentencesJson() {
                return ((AudioSummaryProto) this.instance).getTranscriptSentencesJson();
            }

            public Builder setTranscriptSentencesJson(String value) {
                copyOnWrite();
                ((AudioSummaryProto) this.instance).setTranscriptSentencesJson(value);
                return this;
            }

            public Builder clearTranscriptSentencesJson() {
                copyOnWrite();
                ((AudioSummaryProto) this.instance).clearTranscriptSentencesJson();
                return this;
            }

            public boolean hasPersonalFocus() {
                return ((AudioSummaryProto) this.instance).hasPersonalFocus();
            }

            public String getPersonalFocus() {
                return ((AudioSummaryProto) this.instance).getPersonalFocus();
            }

            public Builder setPersonalFocus(String value) {
                copyOnWrite();
                ((AudioSummaryProto) this.instance).setPersonalFocus(value);
                return this;
            }

            public Builder clearPersonalFocus() {
                copyOnWrite();
                ((AudioSummaryProto) this.instance).clearPersonalFocus();
                return this;
            }
        }

        protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE:
                    return new AudioSummaryProto();
                case NEW_BUILDER:
                    return new Builder();
                case IS_INITIALIZED:
                    return DEFAULT_INSTANCE;
                case MAKE_IMMUTABLE:
                    return null;
                case VISIT:
                    GeneratedMessageLite.Visitor visitor = (GeneratedMessageLite.Visitor) arg0;
                    AudioSummaryProto other = (AudioSummaryProto) arg1;
                    this.audioFileName_ = visitor.visitString(hasAudioFileName(), this.audioFileName_, other.hasAudioFileName(), other.audioFileName_);
                    this.sourceNoteId_ = visitor.visitLong(hasSourceNoteId(), this.sourceNoteId_, other.hasSourceNoteId(), other.sourceNoteId_);
                    this.summary_ = visitor.visitString(hasSummary(), this.summary_, other.hasSummary(), other.summary_);
                    this.transcriptText_ = visitor.visitString(hasTranscriptText(), this.transcriptText_, other.hasTranscriptText(), other.transcriptText_);
                    this.aiContent_ = visitor.visitString(hasAiContent(), this.aiContent_, other.hasAiContent(), other.aiContent_);
                    this.status_ = visitor.visitInt(hasStatus(), this.status_, other.hasStatus(), other.status_);
                    this.durationMs_ = visitor.visitLong(hasDurationMs(), this.durationMs_, other.hasDurationMs(), other.durationMs_);
                    this.updatedAt_ = visitor.visitLong(hasUpdatedAt(), this.updatedAt_, other.hasUpdatedAt(), other.updatedAt_);
                    this.audioSource_ = visitor.visitString(hasAudioSource(), this.audioSource_, other.hasAudioSource(), other.audioSource_);
                    this.originalFileName_ = visitor.visitString(hasOriginalFileName(), this.originalFileName_, other.hasOriginalFileName(), other.originalFileName_);
                    this.transcriptSentencesJson_ = visitor.visitString(hasTranscriptSentencesJson(), this.transcriptSentencesJson_, other.hasTranscriptSentencesJson(), other.transcriptSentencesJson_);
                    this.personalFocus_ = visitor.visitString(hasPersonalFocus(), this.personalFocus_, other.hasPersonalFocus(), other.personalFocus_);
                    if (visitor == GeneratedMessageLite.MergeFromVisitor.INSTANCE) {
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
                                this.bitField0_ |= 1;
                                this.audioFileName_ = input.readString();
                            } else if (tag == 16) {
                                this.bitField0_ |= 2;
                                this.sourceNoteId_ = input.readInt64();
                            } else if (tag == 26) {
                                this.bitField0_ |= 4;
                                this.summary_ = input.readString();
                            } else if (tag == 34) {
                                this.bitField0_ |= 8;
                                this.transcriptText_ = input.readString();
                            } else if (tag == 42) {
                                this.bitField0_ |= 16;
                                this.aiContent_ = input.readString();
                            } else if (tag == 48) {
                                this.bitField0_ |= 32;
                                this.status_ = input.readInt32();
                            } else if (tag == 56) {
                                this.bitField0_ |= 64;
                                this.durationMs_ = input.readInt64();
                            } else if (tag == 64) {
                                this.bitField0_ |= 128;
                                this.updatedAt_ = input.readInt64();
                            } else if (tag == 74) {
                                this.bitField0_ |= 256;
                                this.audioSource_ = input.readString();
                            } else if (tag == 82) {
                                this.bitField0_ |= 512;
                                this.originalFileName_ = input.readString();
                            } else if (tag == 90) {
                                this.bitField0_ |= 1024;
                                this.transcriptSentencesJson_ = input.readString();
                            } else if (tag == 98) {
                                this.bitField0_ |= 2048;
                                this.personalFocus_ = input.readString();
                            } else if (!parseUnknownField(tag, input)) {
                                done = true;
                            }
                        } catch (InvalidProtocolBufferException e) {
                            throw new RuntimeException(e.setUnfinishedMessage(this));
                        } catch (IOException e2) {
                            throw new RuntimeException(new InvalidProtocolBufferException(e2.getMessage()).setUnfinishedMessage(this));
                        }
                    }
                case GET_DEFAULT_INSTANCE:
                    return DEFAULT_INSTANCE;
                case GET_PARSER:
                    Parser<AudioSummaryProto> parser = PARSER;
                    if (parser == null) {
                        synchronized (AudioSummaryProto.class) {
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

        public static AudioSummaryProto getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public static Parser<AudioSummaryProto> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }
    }

    public interface AudioSummaryProtoOrBuilder extends MessageLiteOrBuilder {
        String getAudioFileName();

        boolean hasAudioFileName();

        long getSourceNoteId();

        boolean hasSourceNoteId();

        String getSummary();

        boolean hasSummary();

        String getTranscriptText();

        boolean hasTranscriptText();

        String getAiContent();

        boolean hasAiContent();

        int getStatus();

        boolean hasStatus();

        long getDurationMs();

        boolean hasDurationMs();

        long getUpdatedAt();

        boolean hasUpdatedAt();

        String getAudioSource();

        boolean hasAudioSource();

        String getOriginalFileName();

        boolean hasOriginalFileName();

        String getTranscriptSentencesJson();

        boolean hasTranscriptSentencesJson();

        String getPersonalFocus();

        boolean hasPersonalFocus();
    }
}
