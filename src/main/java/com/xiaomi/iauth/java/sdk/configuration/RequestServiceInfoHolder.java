/*
 * Keeps a process-wide concurrent map from service id to the RequestServiceInfo the client
 * requests. put replaces any earlier entry for the same sid, getBySid returns null for an unknown
 * sid, and validate throws when nothing has been registered.
 */
package com.xiaomi.iauth.java.sdk.configuration;

import com.google.common.collect.Maps;
import com.xiaomi.iauth.java.sdk.exception.IAuthSDKRuntimeException;

import java.util.List;
import java.util.Map;

/**
 * client sdk request service info
 */
public class RequestServiceInfoHolder {
  private static final Map<String, RequestServiceInfo> requestServiceInfoMap = Maps.newConcurrentMap();

  private RequestServiceInfoHolder() {
  }

  public static void put(String sid, List<Integer> scopes) {
    requestServiceInfoMap.put(sid, new RequestServiceInfo(sid, scopes));
  }

  public static RequestServiceInfo getBySid(String sid) {
    return requestServiceInfoMap.get(sid);
  }

  public static void validate() {
    if (requestServiceInfoMap.size() == 0) {
      throw new IAuthSDKRuntimeException("client request service list is empty");
    }
  }
}
