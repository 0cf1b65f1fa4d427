/*
 * Supplies the base addresses for each environment. Subclasses return fixed address strings, and
 * the base class turns the API address plus a relative API path into a full URL. One shared
 * instance of each subclass is exposed as a static field, so callers can pick an environment
 * object and store it in a config under ConfigKeys.ENV_ENDPOINTS.
 */
package com.xiaomi.miai.config;

/**
 * 环境配置
 *
 */
@SuppressWarnings("unused")
public abstract class Endpoints {

    public static Endpoints Production = new ProductionEndpoints();
    public static Endpoints Preview = new PreviewEndpoints();
    public static Endpoints Staging = new StagingEndpoints();

    public abstract String getMiaiSodApiAddress();
    /**
     * Joins the address and the path with one slash by removing a single leading slash, so address
     * A with "/v1/x" or with "v1/x" gives "A/v1/x"; a null api throws NullPointerException on
     * startsWith.
     */
    public String getMiaiSodApiUrl(String api) {
        return String.format("%s/%s",
                getMiaiSodApiAddress(),
                (api.startsWith("/") ? api.substring(1) : api));
    }
    public abstract String getAIAccountAddreses();
    public abstract String getXiaomiAccountAddress();

    public static class ProductionEndpoints extends Endpoints {

        @Override
        public String getAIAccountAddreses() {
            return "https://account.ai.vendor.example";
        }

        @Override
        public String getMiaiSodApiAddress() {
            return "https://api.open.ai.vendor.example";
        }

        @Override
        public String getXiaomiAccountAddress() {
            return "https://account.vendor.example";
        }
    }

    /**
     * Inherits from ProductionEndpoints yet overrides all three address methods; its account
     * addresses match production and only the API address differs.
     */
    public static class PreviewEndpoints extends ProductionEndpoints {
        @Override
        public String getAIAccountAddreses() {
            return "https://account.ai.vendor.example";
        }

        @Override
        public String getMiaiSodApiAddress() {
            return "https://api-preview.open.ai.vendor.example";
        }

        @Override
        public String getXiaomiAccountAddress() {
            return "https://account.vendor.example";
        }
    }

    /**
     * Extends Endpoints directly and defines every address itself, inheriting only
     * getMiaiSodApiUrl.
     */
    public static class StagingEndpoints extends Endpoints {
        @Override
        public String getAIAccountAddreses() {
            return "http://account-staging.ai.vendor.example";
        }

        @Override
        public String getMiaiSodApiAddress() {
            return "http://api-staging.sdk.example";
        }

        @Override
        public String getXiaomiAccountAddress() {
            return "http://open.account.preview.vendor-internal.example";
        }
    }
}
