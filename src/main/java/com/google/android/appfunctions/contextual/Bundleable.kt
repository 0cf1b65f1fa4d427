package com.google.android.appfunctions.contextual

import android.os.Bundle

/** A value that writes itself into a [Bundle] under a key. */
public interface Bundleable {
    public fun writeToBundle(bundle: Bundle, key: String)
}
