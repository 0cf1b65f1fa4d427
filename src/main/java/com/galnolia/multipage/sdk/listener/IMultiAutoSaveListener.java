/*
 * Single-method callback that is told when an automatic save has finished.
 */
package com.galnolia.multipage.sdk.listener;

/**
 * 自动保存回调
 */
public interface IMultiAutoSaveListener {
    void onAutoSaved();
}
