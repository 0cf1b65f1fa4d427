// Stands for the KeyCenter agent client of Xiaomi's key-management service, which no registry
// serves: only the calls iauth's fallback makes. The FallbackHandler that a service writes hands
// its provider in.
package com.xiaomi.keycenter.agent.client;

import com.xiaomi.keycenter.common.iface.DataProtectionException;

public interface DataProtectionProvider {
    byte[] encrypt(byte[] data) throws DataProtectionException;

    byte[] decrypt(byte[] data) throws DataProtectionException;
}
