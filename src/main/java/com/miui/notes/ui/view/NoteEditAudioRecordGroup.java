/*
 * Thin wrapper around the RecordingWaveView with id record_wave inside the given root view,
 * passing it values from updateWave and start, stop and reset calls. The view is looked up once in
 * the constructor, so the root view must already contain it before any method runs.
 */
package com.miui.notes.ui.view;

import android.content.Context;
import android.view.View;

import com.miui.common.view.RecordingWaveView;
import com.miui.notes.R;

public class NoteEditAudioRecordGroup {
    private Context mContext;
    private View mRootView;

    private RecordingWaveView mRecordingWaveView;

    public NoteEditAudioRecordGroup(Context context, View rootView) {
        mContext = context;
        mRootView = rootView;
        init();
    }

    private void init() {
        mRecordingWaveView = (RecordingWaveView) mRootView.findViewById(R.id.record_wave);
    }

    public void updateWave(double dbValue) {
        mRecordingWaveView.addVolumes(dbValue);
    }

    public void reset() {
        mRecordingWaveView.reset();
    }

    public void startWaveAnim() {
        mRecordingWaveView.startDraw();
    }

    public void stopWaveAnim() {
        mRecordingWaveView.stopDraw();
    }
}
