package com.miui.aimodel.sd.viewmodel;

import java.io.Serializable;

/**
 * An app whose icon the AI creation redraws: its name, package and the path of its icon image.
 */
public class AiPackageIcon implements Serializable {
    private final String name;
    private final String packageName;
    private String icon;

    public AiPackageIcon(String name, String packageName, String icon) {
        this.name = name;
        this.packageName = packageName;
        this.icon = icon;
    }

    public String getName() {
        return name;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }
}
