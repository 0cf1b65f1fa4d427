package com.xiaomi.ai.android.helper;

import json.JsonInclusion;
import json.JsonName;

/**
 * Null fields are left out of the JSON. Primitive fields such as timestamp can never be null, so
 * they are always written, as 0 when unset.
 */
@JsonInclusion(JsonInclusion.Inclusion.NON_NULL)
public class TtsInfo {
    @JsonName("request_id")
    public String requestId;
    @JsonName("request_app_id")
    public String requestAppId;
    public long timestamp;
    @JsonName("tts_format")
    public TtsFormat ttsFormat;
    @JsonName("tts_audio")
    public String ttsAudio;
    public Device device;
    @JsonName("device_id")
    public String deviceId;

    @JsonInclusion(JsonInclusion.Inclusion.NON_NULL)
    public static class TtsFormat {
        public String format;
        @JsonName("to_speak")
        public String toSpeak;
        public String codec;
        public String vendor;
        public String speaker;
        /**
         * This is always written despite NON_NULL, so an unset rate appears as 0.
         */
        @JsonName("sample_rate")
        public int sampleRate;

    }

    @JsonInclusion(JsonInclusion.Inclusion.NON_NULL)
    public static class Device {
        public String model;
        @JsonName("feature_id")
        public int featureId;
        public String ip;
        public String network;
        public double longitude;
        public double latitude;
        @JsonName("license_provider")
        public int licenseProvider;
        @JsonName("platform_id")
        public int platformId;
        @JsonName("bind_id")
        public String bindId;
        @JsonName("miot_version")
        public String miotVersion;
    }
}
