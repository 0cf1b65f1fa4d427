// Stand-in for a capability of the maker's AIVS cloud speech engine (not rebuilt): a handler the app
// registers on the Engine.
package com.xiaomi.ai.android.capability;

public abstract class Capability {
}
