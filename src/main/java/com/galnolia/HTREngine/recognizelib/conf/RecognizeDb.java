package com.galnolia.HTREngine.recognizelib.conf;

/**
 * A recognition resource (handwriting or language model) named by its key in the configuration.
 */
public class RecognizeDb {
    private final String key;

    public RecognizeDb(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }

    @Override
    public String toString() {
        return key;
    }
}
