// Stand-in for MIUI's MAML engine view (com.miui.maml.component.MamlView), which plays an animated scene described
// in MIUI's own markup and which no registry serves. The engine is not rebuilt: this view shows the still background
// picture of the scene's folder (its bg.*), where the folder has one, and takes the engine's commands and lifecycle
// calls without effect.
package com.miui.maml.component;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.widget.FrameLayout;

import java.io.InputStream;

public class MamlView extends FrameLayout {
    public MamlView(Context context, String path, int priority, boolean useAssets) {
        super(context);
        try {
            for (String name : context.getAssets().list(path)) {
                if (name.startsWith("bg.")) {
                    try (InputStream in = context.getAssets().open(path + "/" + name)) {
                        setBackground(new BitmapDrawable(context.getResources(), BitmapFactory.decodeStream(in)));
                    }
                }
            }
        } catch (java.io.IOException e) {
            // No scene folder: nothing shows.
        }
    }

    public void setCacheSize(int size) {
    }

    public void init() {
    }

    public void sendCommand(String command) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void clearBitmapCache() {
    }

    public void removeRelatedBitmapsRef() {
    }

    public void onDestroy() {
    }
}
