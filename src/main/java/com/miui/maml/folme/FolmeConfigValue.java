/*
 * Plain holder for one animation's settings: a start delay, an ease style, a starting speed, and
 * sets of related property and callback names.
 */
package com.miui.maml.folme;

import androidx.collection.ArraySet;

import miuix.animation.utils.EaseManager;

public class FolmeConfigValue {
    public long delay;
    public float fromSpeed = Float.MAX_VALUE;
    public EaseManager.EaseStyle ease;
    /**
     * Being ArraySets, these collections store each name once even if it is added repeatedly.
     */
    public ArraySet<String> relatedProperty = new ArraySet<String>();
    public ArraySet<String> onUpdateCallback = new ArraySet<String>();
    public ArraySet<String> onBeginCallback = new ArraySet<String>();
    public ArraySet<String> onCompleteCallback = new ArraySet<String>();
}
