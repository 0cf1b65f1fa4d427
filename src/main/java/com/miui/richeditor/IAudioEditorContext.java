/*
 * Extends the editor context with audio recording and playback. It exposes recording state, the
 * last played file, the playing span, the audio directory and the media player. It also declares
 * callbacks for recording end, text appended while recording, playback errors, dragging an audio
 * span and animation control.
 */
package com.miui.richeditor;

import android.media.MediaPlayer;

import com.miui.richeditor.style.BaseAudioSpan;

public interface IAudioEditorContext extends IEditorContext {

    /**
     * Error codes passed to onPlayAudioError.
     */
    int ERROR_CODE_INVALID = 0;

    int ERROR_CODE_UNDOWNLOADED = 1;

    boolean isRecording();

    void setLastPlayedAudioFile(String fileName);

    String getLastPlayedAudioFile();

    boolean isAudioGestureMoveInWave();

    void setAudioGestureMoveInWave(boolean moveInWave);

    BaseAudioSpan getPlayingAudioSpan();

    String getAudioFileDir();

    MediaPlayer getMediaPlayer();

    /**
     * 录完音，音频文件保存完毕。
     *
     * @param fileName 音频文件的名称
     */
    void onAudioEndAndFileSaved(String fileName);

    /**
     * 录音时，有文字 append进来
     */
    void onAudioTextAppend(String text, boolean result);

    /**
     * 手动打断播放动画
     */
    void pauseAudioAnimAndRemoveListener();

    /**
     * 暂停全部动画
     */
    void pauseAudioAnim();

    /**
     * 播放声音错误
     *
     * @param errorCode {@link #ERROR_CODE_UNDOWNLOADED}
     */
    void onPlayAudioError(int errorCode);

    /**
     * 启动声音拖动
     */
    void startDragAudioSpan(BaseAudioSpan baseAudioSpan, int[] location);

    /**
     * 需要停止当前正在播放的MediaPlayer
     */
    void stopMediaPlayerIfNeed();

    /**
     * 当需要播放音频文件的时候,调用这个方法
     *
     * @param checkPlayingAudio 确认依然是当前正在播放的文件
     * @param uri               目标文件地址
     */
    void startMediaPlayer(final BaseAudioSpan checkPlayingAudio, final String uri);

    /**
     * 清除MediaPlayer
     */
    void clearMediaPlayer();


    /**
     * 暂停播放
     */
    void pauseAudio();

    /**
     * 播放
     */
    void playAudio();

    /**
     * Same signatures as in AudioInputListener, but this interface does not extend that one.
     */
    void startAudioInput();

    void stopAudioInput();

    void requestDisallowInterceptTouchEvent(boolean disallow);

    void cancelPlayAnimIfNeed();

    void updateAllAudioSpans();
}
