/*
 * Holds a map from string keys to AiPackageIcon values in a Serializable wrapper, with a getter
 * and setter.
 */
package com.miui.aimodel.sd.viewmodel;

import java.io.Serializable;
import java.util.Map;

public class SerializableMap implements Serializable {

    private Map<String, AiPackageIcon> map;

    public Map<String, AiPackageIcon> getMap() { return map; }

    public void setMap(Map<String, AiPackageIcon> map) { this.map = map; }
}
