// Stand-in for the AIVS engine's error capability (the maker's cloud speech engine, not rebuilt):
// the stand-in Engine reports each request it cannot serve here.
package com.xiaomi.ai.android.capability;

import com.xiaomi.ai.error.AivsError;

public abstract class ErrorCapability extends Capability {
    public abstract void onError(AivsError error);
}
