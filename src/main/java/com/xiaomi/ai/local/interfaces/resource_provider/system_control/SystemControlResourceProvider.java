/*
 * Declares system-control operations a resource provider exposes: reading and writing signals
 * identified by property id and area, batch and MIS property writes, volume changes, and several
 * page or device commands. Signal get and set, signal config, glove box and AVM page calls are
 * abstract, so every implementation must supply them. Everything else has a default that returns
 * null, 0, true or an empty map, or does nothing. The helpers createLongMisProperty,
 * createLongMisPropertyReq and createLongMisPropertyRequest build request objects that a caller
 * then passes as a list to setMisProperties.
 */
package com.xiaomi.ai.local.interfaces.resource_provider.system_control;

import com.xiaomi.ai.local.interfaces.resource_provider.ResourceProvider;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public interface SystemControlResourceProvider extends ResourceProvider {
    /**
     * The three volume defaults return null, so callers must handle a null result when an
     * implementation does not override them.
     */
    default VolumeAdjustResult setVolume(String streamType, float volume, boolean canChangeSuccess,
                                         String dialogId, String requestId) {
        return null;
    }

    default VolumeAdjustResult adjustVolume(String streamType, float volume, boolean isAbsolute,
                                            String dialogId, String requestId) {
        return null;
    }

    default VolumeAdjustResult adjustVolumeState(String streamType, String streamState, boolean canChangeSuccess,
                                                 String dialogId, String requestId) {
        return null;
    }

    GetSignalResponse getSignal(String requestId, int propId, int areaId);

    GetSignalWithUnitResponse getSignalWithUnit(String requestId, int propId, int areaId, int unit);

    /**
     * The list overloads take several area ids as Long values, while the single-area forms take
     * one int.
     */
    GetSignalWithUnitResponse getSignalWithUnit(String requestId, int propId, List<Long> areas, int unit);

    GetSignalResponse getSignal(String requestId, int propId, List<Long> areas);

    SetSignalResponse setSignal(String requestId, int propId, int areaId, Number target);

    /**
     * Extended form that adds an operation code and a callback; SetSignalBatchItem holds exactly
     * these six arguments.
     */
    SetSignalResponse setSignal(String requestId, int propId, int areaId, Number target, int operation,
                                CheckSignalCallback callback);

    SignalConfig getSignalConfig(int propId, int areaId);

    /**
     * The default body is empty and never calls back, so a caller waiting on the callback gets
     * nothing unless an implementation overrides it.
     */
    default void checkSignal(String requestId, int propId, int areaId, Number target, int operation,
                             CheckSignalCallback callback) {
    }

    default List<SetSignalResponse> setSignalBatch(List<SetSignalBatchItem> items) {
        return null;
    }

    default GetMisPropertiesResponse getMisProperties(String requestId, List<MisProperty> properties) {
        return null;
    }

    default MisProperty createLongMisProperty(String iid, long value) {
        MisProperty mp = new MisProperty();
        mp.setIid(iid);
        mp.setValue(value);
        // Marks the value with MisPropertyType.LONG; both request builders below go through this
        // method.
        mp.setMisPropertyType(MisPropertyType.LONG);
        return mp;
    }

    /**
     * Leaves requestType at its default REQUEST_TYPE_PROPERTY (0). Use
     * createLongMisPropertyRequest with REQUEST_TYPE_ACTION (1) to build an action request.
     */
    default SetMisPropertyRequest createLongMisPropertyReq(String iid, long value) {
        MisProperty mp = createLongMisProperty(iid, value);
        SetMisPropertyRequest item = new SetMisPropertyRequest();
        item.setMisProperty(mp);
        return item;
    }

    default SetMisPropertyRequest createLongMisPropertyRequest(String iid, long value, int type) {
        MisProperty mp = createLongMisProperty(iid, value);
        SetMisPropertyRequest item = new SetMisPropertyRequest();
        item.setMisProperty(mp);
        item.setRequestType(type);
        return item;
    }

    default SetMisPropertiesResponse setMisProperties(String requestId, List<SetMisPropertyRequest> items) {
        return null;
    }

    default SetSignalBatchItem createSetSignalBatchItem(String requestId, int propId, int areaId, Number target,
                                                        int operation, CheckSignalCallback callback) {
        return null;
    }

    default long getLastSetSignalTimestamp(String requestId, int propId, int areaId, Number target,
                                           int operation) {
        return 0L;
    }

    int openGloveBox(String requestId);

    default int startTaking(String requestId, String from, int source) {
        return 0;
    }

    int openAvmPage(String requestId, int panel, int screen);

    int closeAvmPage(String requestId, int panel, int screen);

    default int saveDrivingRecord(String requestId) {
        return 0;
    }

    default boolean savePassSeatMemoryPostion(int position) {
        return true;
    }

    default Map<Integer, Integer> getPassSeatMemoryPostion(int position) {
        // The default returns a new empty HashMap rather than null, so callers can iterate the
        // result directly.
        return new HashMap<>();
    }

    default int startHpp(String requestId) {
        return 0;
    }

    default int getWarningMessageCount() {
        return 0;
    }

    default GetWidgetIsShowableResponse widgetIsShowable(String page, String widgetName,
                                                         String extra, long timStamps) {
        return null;
    }

    default boolean isCloudConfigEnable() {
        return true;
    }
}
