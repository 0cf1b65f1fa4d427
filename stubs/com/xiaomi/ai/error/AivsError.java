// Stand-in for the error report of the maker's AIVS cloud speech engine (not rebuilt): the event it
// belongs to, a code and a message, as the stand-in Engine hands it to an ErrorCapability.
package com.xiaomi.ai.error;

public class AivsError {
    private final String eventId;
    private final int errorCode;
    private final String errorMessage;

    public AivsError(String eventId, int errorCode, String errorMessage) {
        this.eventId = eventId;
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public String getEventId() {
        return eventId;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
