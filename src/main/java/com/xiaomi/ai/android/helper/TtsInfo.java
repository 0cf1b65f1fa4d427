/*
 * Jackson data model for a JSON text-to-speech record. A TtsInfo holds request identifiers, a
 * timestamp, the audio payload, a nested TtsFormat and a Device, and @JsonProperty maps fields to
 * snake_case keys. NON_NULL on each class drops null references from output, but primitive fields
 * are still written, as 0 when unset.
 */
package com.xiaomi.ai.android.helper;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonInclude(JsonInclude.Include.NON_NULL)
public class TtsInfo {
    @JsonProperty("request_id")
    public String requestId;
    @JsonProperty("request_app_id")
    public String requestAppId;
    public long timestamp;
    @JsonProperty("tts_format")
    public TtsFormat ttsFormat;
    @JsonProperty("tts_audio")
    public String ttsAudio;
    public Device device;
    @JsonProperty("device_id")
    public String deviceId;

    @JsonInclude(JsonInclude.Include.NON_NULL)
    public static class TtsFormat {
        public String format;
        @JsonProperty("to_speak")
        public String toSpeak;
        public String codec;
        public String vendor;
        public String speaker;
        /**
         * A primitive int, so it is serialized as 0 when never set.
         */
        @JsonProperty("sample_rate")
        public int sampleRate;

    }

    @JsonInclude(JsonInclude.Include.NON_NULL)
    public static class Device {
        public String model;
        @JsonProperty("feature_id")
        public int featureId;
        public String ip;
        public String network;
        /**
         * Unset coordinates serialize as 0.0 because NON_NULL cannot drop primitive doubles.
         */
        public double longitude;
        public double latitude;
        @JsonProperty("license_provider")
        public int licenseProvider;
        @JsonProperty("platform_id")
        public int platformId;
        @JsonProperty("bind_id")
        public String bindId;
        @JsonProperty("miot_version")
        public String miotVersion;
    }
}
