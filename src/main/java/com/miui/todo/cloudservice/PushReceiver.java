package com.miui.todo.cloudservice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.miui.notes.NoteApp;
import com.miui.notes.tool.PreferenceUtils;
import com.miui.notes.tool.SyncUtils;

import miui.accounts.ExtraAccountManager;

import miuix.util.Log;

public class PushReceiver extends BroadcastReceiver {

    private static final String TAG = "PushReceiver";
    private static final String BRIVATOR_TODO_SYNC = "brivator.todo.sync";

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Log.getFullLogger(context).info(TAG,"PushReceiver onReceive：" + action);
        if(action == null) return;

        String pushType = intent.getStringExtra("pushType");
        String rawPushName = intent.getStringExtra("pushName");
        String pushData = intent.getStringExtra("pushData");


        Log.getFullLogger(context).info(TAG,"PushReceiver pushType：" + pushType +" rawPushName:"+rawPushName+ " pushData:"+ pushData);

        if ("watermark".equals(pushType)) {
            if(ExtraAccountManager.getXiaomiAccount(context)==null) return;
            String pushName;
            int index = rawPushName.indexOf('_');
            if(index != -1){
                pushName = rawPushName.substring(0,index);
            }else{
                pushName = rawPushName;
            }
            if (TextUtils.equals(pushName, BRIVATOR_TODO_SYNC)) {
                Bundle bundle = new Bundle();
                bundle.putInt("push_type", 2);
                // An empty payload requests no sync. A non-empty one must be a decimal long for
                // parseLong.
                if (!TextUtils.isEmpty(pushData)) {
                    long watermark = Long.parseLong(pushData);
                    Log.getFullLogger(context).info(TAG,"PushReceiver onReceive" + PreferenceUtils.getWaterMarker() + " "+ watermark+" "+ (PreferenceUtils.getWaterMarker() <watermark) );
                    if(PreferenceUtils.getWaterMarker() <watermark) {
                        // The watermark is stored before the sync is requested, so a duplicate
                        // push for the same value is dropped even if the sync has not run yet.
                        PreferenceUtils.setWaterMarker(watermark);
                        bundle.putString("pushData", pushData);
                        SyncUtils.requestSync(NoteApp.getInstance(), bundle,false);
                    }
                }
            }
        }
    }
}
