/*
 * Receives a MediaPlayer's prepared, completion and error callbacks on behalf of a
 * RichEditTextView. The editor is held only through a weak reference, so a player that outlives
 * the editor does not keep it in memory. After preparation, playback starts and the editor is told
 * it is playing. On completion, the editor can stop its play animation and drop its player. Errors
 * are only logged.
 */
package com.miui.richeditor;

import android.media.MediaPlayer;
import android.util.Log;

import java.lang.ref.WeakReference;

class MediaPlayerCallback implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener {

    private final static String TAG = "MediaPlayerCallback";

    private WeakReference<RichEditTextView> mAudioEditorRef;

    public MediaPlayerCallback(RichEditTextView audioEditor) {
        mAudioEditorRef = new WeakReference<RichEditTextView>(audioEditor);
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Nothing happens when the editor has been collected or isSameComplete returns false;
        // otherwise the animation is cancelled before the player is cleared.
        if(mAudioEditorRef.get() != null && mAudioEditorRef.get().isSameComplete()) {
            mAudioEditorRef.get().cancelPlayAnimIfNeed();
            mAudioEditorRef.get().clearMediaPlayer();
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // The raw codes are always logged first; each switch below only adds a readable label for
        // the values it lists, and unlisted values get none.
        Log.d(TAG, "OnError - Error code: " + what + " Extra code: " + extra);
        switch (what) {
            case -1004:
                Log.d(TAG, "MEDIA_ERROR_IO");
                break;
            case -1007:
                Log.d(TAG, "MEDIA_ERROR_MALFORMED");
                break;
            case 200:
                Log.d(TAG, "MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK");
                break;
            case 100:
                Log.d(TAG, "MEDIA_ERROR_SERVER_DIED");
                break;
            case -1010:
                Log.d(TAG, "MEDIA_ERROR_UNSUPPORTED");
                break;
            case -110:
                Log.d(TAG, "MEDIA_ERROR_TIMED_OUT");
                break;
            case 1:
                Log.d(TAG, "MEDIA_ERROR_UNKNOWN");
                break;
        }
        switch (extra) {
            case MediaPlayer.MEDIA_INFO_BAD_INTERLEAVING:
                Log.d(TAG, "MEDIA_INFO_BAD_INTERLEAVING");
                break;
            case MediaPlayer.MEDIA_INFO_METADATA_UPDATE:
                Log.d(TAG, "MEDIA_INFO_METADATA_UPDATE");
                break;
            case MediaPlayer.MEDIA_INFO_VIDEO_TRACK_LAGGING:
                Log.d(TAG, "MEDIA_INFO_VIDEO_TRACK_LAGGING");
                break;
            case MediaPlayer.MEDIA_INFO_NOT_SEEKABLE:
                Log.d(TAG, "MEDIA_INFO_NOT_SEEKABLE");
                break;
            case MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
                Log.d(TAG, "MEDIA_INFO_VIDEO_RENDERING_START");
                break;
            case 1:
                Log.d(TAG, "MEDIA_INFO_UNKNOWN");
                break;
            case 701:
                Log.d(TAG, "MEDIA_INFO_METADATA_UPDATE");
                break;
            case 702:
                Log.d(TAG, "MEDIA_INFO_BUFFERING_END");
                break;
        }
        // Returning false tells MediaPlayer the error was not handled, so it goes on to call its
        // completion listener, which reaches onCompletion when this object is registered for both.
        return false;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // Playback starts even when the editor has been collected; only the notification is
        // skipped.
        mp.start();
        if (mAudioEditorRef.get() != null) {
            mAudioEditorRef.get().onPlayingRecord(true);
        }
    }

}
