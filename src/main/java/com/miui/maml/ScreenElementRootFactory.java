/*
 * Builds a ScreenElementRoot from a Parameter holding an application context and either a resource
 * loader or a path. An explicit loader wins; otherwise a path that LogUtil.isZipPath accepts gets
 * a ZipResourceLoader set to the current locale, and any other case returns null.
 */
package com.miui.maml;

import android.content.Context;

import util.LogUtil;

import com.miui.maml.util.ZipResourceLoader;

import java.util.Objects;

public class ScreenElementRootFactory {
    public static class Parameter {
        private Context mContext;
        private String mPath;
        private ResourceLoader mResourceLoader;

        public Parameter(Context context, String mPath) {
            if (context != null) {
                // Stores the application context, not the one passed; a null context leaves the
                // field null, which makes create throw.
                this.mContext = context.getApplicationContext();
            }
            this.mPath = mPath;
        }

        public Parameter(Context context, ResourceLoader mResourceLoader) {
            if (context != null) {
                this.mContext = context.getApplicationContext();
            }
            this.mResourceLoader = mResourceLoader;
        }
    }

    public static ScreenElementRoot create(Parameter parameter) {
        Context context = parameter.mContext;
        Objects.requireNonNull(context);
        ResourceLoader resourceLoader = parameter.mResourceLoader;
        String path = parameter.mPath;
        if (resourceLoader == null && path != null && LogUtil.isZipPath(path)) {
            resourceLoader = new ZipResourceLoader(path).setLocal(context.getResources().getConfiguration().locale);
        }
        if (resourceLoader == null) {
            return null;
        }
        return new ScreenElementRoot(new ScreenContext(context, new LifecycleResourceManager(resourceLoader, 3600000L, 360000L)));
    }
}
