// Stand-in for a recognition result of the maker's Mibrain speech engine (see SpeechEngine): the
// recognized text. The stand-in engine gives none.
package com.xiaomi.ai;

public class SpeechResult {
    private String query;

    public String getQuery() {
        return query;
    }
}
