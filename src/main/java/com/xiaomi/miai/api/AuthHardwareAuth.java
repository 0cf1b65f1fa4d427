package com.xiaomi.miai.api;

import com.xiaomi.ai.api.common.Required;

/**
 * Payloads of the hardware auth API: the nonce to sign with the device credential, and the token
 * that the signed nonce is traded for.
 */
public class AuthHardwareAuth {

    public static class NonceResponse {
        @Required
        private String nonce;
        @Required
        private String nonceCert;

        public String getNonce() {
            return nonce;
        }

        public String getNonceCert() {
            return nonceCert;
        }
    }

    public static class HardwareTokenResponse {
        @Required
        private String token;
        @Required
        private long expiredInMillis;

        public String getToken() {
            return token;
        }

        public long getExpiredInMillis() {
            return expiredInMillis;
        }
    }
}
