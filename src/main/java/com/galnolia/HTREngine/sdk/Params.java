package com.galnolia.HTREngine.sdk;

/**
 * Settings an editor is created and opened with: recognition mode, resource folder and config file.
 */
public class Params {
    private int mode;
    private String dataDir;
    private String configName;

    public static Params createInstance() {
        return new Params();
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public String getDataDir() {
        return dataDir;
    }

    public void setDataDir(String dataDir) {
        this.dataDir = dataDir;
    }

    public String getConfigName() {
        return configName;
    }

    public void setConfigName(String configName) {
        this.configName = configName;
    }
}
