package com.miui.todo.cloudservice;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.miui.notes.tool.PreferenceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PushReceiverTest {

    @Test
    public void aTodoWatermarkPushIsIgnoredWithoutAXiaomiAccount() {
        // The stored watermark starts at 100 and the push carries 200. Reading 100 after onReceive
        // shows the push was not applied.
        PreferenceUtils.setWaterMarker(100);
        Intent push = new Intent("com.xiaomi.push.RECEIVE")
                .putExtra("pushType", "watermark")
                .putExtra("pushName", "brivator.todo.sync_1")
                .putExtra("pushData", "200");

        new PushReceiver().onReceive(RuntimeEnvironment.getApplication(), push);

        assertEquals(100, PreferenceUtils.getWaterMarker());
    }
}
