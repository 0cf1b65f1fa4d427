// Stand-in for the Xiaomi mirror (relay) SDK's app callback, served by no registry; nothing in the tree calls
// a member of it.
package com.xiaomi.mirror;

public interface AppCallback {
}
