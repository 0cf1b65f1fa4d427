package com.xiaomi.iauth.java.sdk.service.fallback;

import com.xiaomi.iauth.utils.WrappedKeySequence;
import com.xiaomi.keycenter.agent.client.DataProtectionProvider;

import java.util.List;

/**
 *
 * The handler to finish the token key file encipher, service can realize their
 * own encrypt method and control the fallback file that cache storage the token_key
 */
public interface FallbackHandler {
    /**
     *
     * FallbackUtil run the encrypt method in case runtime exception
     * @param sid service id in iauth platform
     * @param wrappedKeySequences first or more secret or key sequence cache
     * @param provider DataProtection Provider
     */
    void preEncrypt(String sid, List<WrappedKeySequence> wrappedKeySequences, DataProtectionProvider provider);

    /**
     *
     * FallbackUtil run the decipher method if secret cache not found in memory
     */
    void handle();

    /**
     *
     * clear the fallback file, when try return a sucess status token
     */
    void recover();

    /**
     *
     * pass the dataProtection provider
     * @return DataProtection Provider
     */
    DataProtectionProvider passProvider();
}
