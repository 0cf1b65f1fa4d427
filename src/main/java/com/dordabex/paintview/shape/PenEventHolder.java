/*
 * A Payload that keeps, in its public owner field, the PayloadListener given at construction;
 * other code may change or clear it.
 */
package com.dordabex.paintview.shape;

import com.dordabex.paintview.interfaces.Payload;
import com.dordabex.paintview.interfaces.PayloadListener;

/**
 * 一笔的图形载体，记下接收它的画笔（owner），画笔释放时置空。
 */
public class PenEventHolder implements Payload {

    public PayloadListener owner;

    public PenEventHolder(PayloadListener listener) {
        this.owner = listener;
    }
}
