/*
 * Supplies a LocalExecutor, through its init method, with the providers it works with.
 * Implementations must supply the music, phone call, map navigation and system control providers.
 * The download service, tracing, car instruction, car IoT and audio focus getters return null
 * unless overridden, so callers must check for null before using them.
 */
package com.xiaomi.ai.local.interfaces;

import com.xiaomi.ai.local.interfaces.resource_provider.AudioFocusResourceProvider;
import com.xiaomi.ai.local.interfaces.resource_provider.MetricTracingResourceProvider;
import com.xiaomi.ai.local.interfaces.resource_provider.car_instruction.CarInstructionProvider;
import com.xiaomi.ai.local.interfaces.resource_provider.car_iot.CarIotProvider;
import com.xiaomi.ai.local.interfaces.resource_provider.map_navigation.MapNavigationResourceProvider;
import com.xiaomi.ai.local.interfaces.resource_provider.music.MusicResourceProvider;
import com.xiaomi.ai.local.interfaces.resource_provider.phone_call.PhoneCallResourceProvider;
import com.xiaomi.ai.local.interfaces.resource_provider.system_control.SystemControlResourceProvider;

public interface ResourceManager {
    /**
     * Returns null unless overridden, meaning no download service is available to register
     * callbacks or fetch files.
     */
    default DownloadService getDownloadService() {
        return null;
    }

    MusicResourceProvider getMusicProvider();

    PhoneCallResourceProvider getPhoneCallProvider();

    MapNavigationResourceProvider getMapNavigationProvider();

    SystemControlResourceProvider getSystemControlProvider();

    /**
     * Returns null unless overridden, so tracing is optional.
     */
    default MetricTracingResourceProvider getTraceProvider() { return null; }

    default CarInstructionProvider getCarInstructionProvider() {
        return null;
    }

    default CarIotProvider getCarIoTProvider() {
        return null;
    }

    default AudioFocusResourceProvider getAudioFocusProvider() {
        return null;
    }
}
