package com.xiaomi.miliao.zookeeper;

/**
 *  the observer listener for zk-client action
 */
public interface ZKActionListener {

    /**
    *  @param actionType the actionType for onAction
    *  @param client the client for onAction
    *  @param cnodePath the cnodePath for onAction
    *  @param optionalObj the optionalObj for onAction
     */
    void onAction(ZKActionType actionType, ZKClient client, String cnodePath, Object optionalObj);
}
