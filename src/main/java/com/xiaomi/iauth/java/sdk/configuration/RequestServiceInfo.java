/*
 * Both fields are final and equals and hashCode cover both, so two instances built from the same
 * id and an equal list match each other as map keys or set members.
 */
package com.xiaomi.iauth.java.sdk.configuration;

import java.util.List;

/**
 * A service the client asks tokens for, with the scopes it asks; equal by both.
 */
public class RequestServiceInfo {
    private final String serviceId;
    private final List<Integer> scopeList;

    public RequestServiceInfo(String serviceId, List<Integer> scopeList) {
        this.serviceId = serviceId;
        this.scopeList = scopeList;
    }

    public String getServiceId() {
        return serviceId;
    }

    public List<Integer> getScopeList() {
        return scopeList;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof RequestServiceInfo)) {
            return false;
        }
        RequestServiceInfo that = (RequestServiceInfo) o;
        // A null field equals only null; scope lists compare with List.equals, so order counts:
        // [1, 2] differs from [2, 1].
        return (serviceId == null ? that.serviceId == null : serviceId.equals(that.serviceId))
                && (scopeList == null ? that.scopeList == null : scopeList.equals(that.scopeList));
    }

    @Override
    public int hashCode() {
        // A null field counts as 0: serviceId null with scopes [1] gives 31*0 + 32 = 32, since [1]
        // hashes to 31*1+1.
        return 31 * (serviceId == null ? 0 : serviceId.hashCode()) + (scopeList == null ? 0 : scopeList.hashCode());
    }

    @Override
    public String toString() {
        return "RequestServiceInfo{serviceId='" + serviceId + "', scopeList=" + scopeList + '}';
    }
}
