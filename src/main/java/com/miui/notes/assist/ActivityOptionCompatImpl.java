/*
 * Adapts a platform ActivityOptions to the ActivityOptionsCompat type, with toBundle delegating to
 * the wrapped options.
 */
package com.miui.notes.assist;

import android.app.ActivityOptions;
import android.os.Bundle;

import androidx.core.app.ActivityOptionsCompat;

public class ActivityOptionCompatImpl extends ActivityOptionsCompat {

    private final ActivityOptions mActivityOptions;

    public ActivityOptionCompatImpl(ActivityOptions activityOptions) {
        this.mActivityOptions = activityOptions;
    }

    @Override
    public Bundle toBundle() {
        return mActivityOptions.toBundle();
    }
}
