// Stand-in for a recognition request of the maker's Mibrain speech engine (see SpeechEngine):
// how its audio is handed in.
package com.xiaomi.ai;

public class AsrRequest {

    public enum DataInputMode {
        DATA_INPUT_MODE_BUFFER
    }

    private DataInputMode dataInputMode;

    public void setDataInputMode(DataInputMode dataInputMode) {
        this.dataInputMode = dataInputMode;
    }
}
