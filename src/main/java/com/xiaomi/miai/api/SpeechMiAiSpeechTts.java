/*
 * Declares a speech synthesis request type and response type, both without fields or methods.
 */
package com.xiaomi.miai.api;

@SuppressWarnings("all")
public class SpeechMiAiSpeechTts {
    
    /** 语音合成请求 */
    public static class TtsRequest {
    }
    
    /** 语音合成返回结果 */
    public static class TtsResponse {
    }

}
