/*
 * Callbacks for a meeting transcription session: text results, the recorded MP3 name, socket close
 * or failure, and amplitude.
 */
package com.miui.pad.feature.notes.meeting;

public interface MeetingRecognitionListener {
    public void onMeetingTextFull(String text);

    public void onMeetingTextResult(String result, boolean isLast);

    public void onMeetingMp3FileName(String fileName);

    public void onSocketClosed();

    public void onSocketFailure();

    void onMeetingMaxAmplitudeUpdate(short maxSpectrum);
}
