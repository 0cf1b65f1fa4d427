package com.xiaomi.miliao.zookeeper;

import org.apache.zookeeper.Watcher;

public interface ZKStateListener {
    void handleStateChanged(Watcher.Event.KeeperState state);

    void handleNewSession() throws Exception;

    /**
     * No-op listener. Subclass it and override only the callbacks you need.
     */
    class Default implements ZKStateListener {

        /** Called after re-created the connection and successfully connected. */
        @Override
        public void handleNewSession() throws Exception {
        }

        /** Called when zookeeper's state changed */
        @Override
        public void handleStateChanged(Watcher.Event.KeeperState state) {
        }
    }
}
