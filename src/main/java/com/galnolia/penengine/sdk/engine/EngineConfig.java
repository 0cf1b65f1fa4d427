/*
 * Holds one engine scale value. The no-argument constructor passes true, so the scale becomes
 * 0.75; otherwise it is 1.0 or the value given.
 */
package com.galnolia.penengine.sdk.engine;

public class EngineConfig {

    public float engineScale = 1.0f;
    public EngineConfig() {
        this(true);
    }

    public EngineConfig(float scale){
        this.engineScale = scale;
    }

    public EngineConfig(boolean isWritePad) {
        engineScale = isWritePad ? 0.75f : 1.0f;
    }
}
