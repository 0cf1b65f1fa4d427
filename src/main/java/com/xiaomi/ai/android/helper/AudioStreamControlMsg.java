/*
 * Holds one audio stream control message: a type (UNKNOWN, START, INFO or END) and an optional
 * record of a preceding audio segment with its sequence id, speak stream and duration. Both
 * classes are plain mutable holders with getters, setters and toString for logging; nothing
 * validates or links the fields.
 */
package com.xiaomi.ai.android.helper;

public class AudioStreamControlMsg {

    public enum AudioStreamControlType {
        UNKNOWN, START, INFO, END
    }

    public static class PrecedingAudioSegmentInfo {
        private int sequence_id;
        private String speak_stream;
        private int duration;

        public int getDuration() {
            return duration;
        }

        public int getSequenceId() {
            return sequence_id;
        }

        public String getSpeakStream() {
            return speak_stream;
        }

        public void setDuration(int duration) {
            this.duration = duration;
        }

        public void setSequenceId(int sequenceId) {
            this.sequence_id = sequenceId;
        }

        public void setSpeakStream(String speakStream) {
            this.speak_stream = speakStream;
        }

        @Override
        public String toString() {
            // The speak stream is wrapped in single quotes, so a null value prints as 'null'.
            return "PrecedingAudioSegmentInfo{" +
                    "sequence_id=" + sequence_id +
                    ", speak_stream='" + speak_stream + '\'' +
                    ", duration=" + duration +
                    '}';
        }
    }

    /**
     * Starts as null, not UNKNOWN, until setType is called, so callers must handle a null type.
     */
    private AudioStreamControlMsg.AudioStreamControlType type;
    /**
     * Stays null unless set; toString then prints null for it.
     */
    private AudioStreamControlMsg.PrecedingAudioSegmentInfo preceding_audio_segment_info;

    public AudioStreamControlMsg.PrecedingAudioSegmentInfo getPrecedingAudioSegmentInfo() { 
        return preceding_audio_segment_info; 
    }
    public AudioStreamControlMsg.AudioStreamControlType getType() { 
        return type; 
    }

    public void setPrecedingAudioSegmentInfo(AudioStreamControlMsg.PrecedingAudioSegmentInfo precedingAudioSegmentInfo) {
        this.preceding_audio_segment_info = precedingAudioSegmentInfo;
    }
    public void setType(AudioStreamControlMsg.AudioStreamControlType type) {
        this.type = type;
    }

    @Override
    public String toString() {
        // Embeds the nested segment's own toString output.
        return "AudioStreamControlMsg{" +
                "type=" + type +
                ", preceding_audio_segment_info=" + preceding_audio_segment_info +
                '}';
    }
}
