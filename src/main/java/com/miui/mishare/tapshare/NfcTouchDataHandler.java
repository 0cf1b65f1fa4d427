package com.miui.mishare.tapshare;

import android.content.Context;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

/**
 * Data handler of a share started by an NFC touch: the files go to the touched device, named by its Bluetooth
 * MAC, through NfcTouchManager over the one-hop route that the touch announced.
 */
public class NfcTouchDataHandler extends TapShareDataHandler {
    private final int mDeviceType;
    private final String mBtMac;
    private final int mOneHopVersion;

    protected NfcTouchDataHandler(Context context, int deviceType, String btMac, int oneHopVersion) {
        super(context);
        mDeviceType = deviceType;
        mBtMac = btMac;
        mOneHopVersion = oneHopVersion;
    }

    @Override
    public int sendByUris(List<Uri> uris, TapShareSendBean tapShareSendBean) {
        super.sendByUris(uris, tapShareSendBean);
        return NfcTouchManager.getInstance().sendFileToDeviceByBtMac(mContext, mBtMac, mDeviceType,
                new ArrayList<>(uris), mOneHopVersion);
    }
}
