/*
 * Wraps one MediaPlayer for streaming audio and reports to a single OnAudioPlayerListener.
 * startPlay resets the player and prepares the URL asynchronously. onPrepared marks the source
 * valid, starts playback and requests audio focus, and only after that do resume, pause and seekTo
 * act. The first startPlay also starts a loop on mPlayStateHandler that samples duration, position
 * and playing state every 500 ms. The audio-focus and call hooks pause playback and use the last
 * sampled playing state to decide whether to resume later, and destroy releases the player.
 */
package com.landevel.apps.mobile.edu.player;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Message;
import android.text.TextUtils;

import java.io.IOException;

public class AudioPlayer extends BasePlayer implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {
    private static final String TAG = "AudioPlayer";

    private int mProgress;
    private int mDuration;

    private MediaPlayer          mPlayer;
    private OnAudioPlayerListener mListener;
    private PlayerHandler        mPlayStateHandler = new PlayerHandler(this);

    private boolean isValid;                 //当前资源是否有效
    /**
     * Holds the playing state seen by the last poll. The focus, call and network hooks read it, so
     * it can lag the real state by up to 500 ms.
     */
    private boolean isPlayingBefore;         //播放事件接受前的状态
    private boolean isPlayingBeforeCallRing; //来电事件接受前的状态
    private boolean isPlayingBeforeAudioFocusLoss;
    /**
     * Makes sure only the first startPlay starts the poll.
     */
    private boolean isFirstSendMsg = true;

    public AudioPlayer(Context context) {
        super(context);
        initPlayer();
    }

    @Override protected void handleMessage(PlayerHandler handler, Message msg) {
        super.handleMessage(handler, msg);
        if (mPlayStateHandler == handler) {
            // With no valid prepared source the poll reports nothing and zeroes the cached times,
            // so getDuration and getProgress return 0.
            if (!isValid || mPlayer == null) {
                mProgress = 0;
                mDuration = 0;
                isPlayingBefore = false;
            }
            else {
                // Integer division cuts milliseconds to whole seconds, e.g. 125900 ms becomes 125.
                mDuration = mPlayer.getDuration() / 1000;
                mProgress = mPlayer.getCurrentPosition() / 1000;
                boolean isPlaying = mPlayer.isPlaying();
                if(isPlaying && mListener != null){
                    mListener.onPlayProgress(mDuration, mProgress);
                }
                // onPlayState fires only when the sampled state differs from the previous sample,
                // not on every tick.
                if(isPlayingBefore != isPlaying){
                    if (mListener != null) { mListener.onPlayState(isPlaying); }
                }
                isPlayingBefore = isPlaying;
            }
            // The next message is scheduled in both branches, so the poll keeps running while the
            // player is invalid or released.
            mPlayStateHandler.sendEmptyMessageDelayed(0, 500);
        }
    }

    private void initPlayer() {
        mPlayer = new MediaPlayer();
        mPlayer.setOnPreparedListener(this);
        mPlayer.setOnCompletionListener(this);
        mPlayer.setOnErrorListener(this);
    }

    public void setOnAudioPlayerListener(OnAudioPlayerListener listener) {
        mListener = listener;
    }


    public void startPlay(String url) {
        if (isFirstSendMsg) {
            isFirstSendMsg = false;
            mPlayStateHandler.sendEmptyMessageDelayed(0, 0);
        }
        if (mPlayer == null) { return; }
        if (mListener != null) {mListener.onLoading();}
        // Clearing isValid turns resume, pause and seekTo into no-ops until onPrepared. Clearing
        // isPlayingBefore makes the next poll report onPlayState(true) once playback starts.
        isValid = false;
        isPlayingBefore = false;
        // An empty URL reports an error without resetting the player and without calling
        // onSendNotification.
        if (TextUtils.isEmpty(url)) {
            if (mListener != null) {
                mListener.onError("MEDIA_ERROR_INVALID_RESOURCE");
            }
        }
        else {
            try {
                mPlayer.reset();
                mPlayer.setDataSource(url);
                // prepareAsync returns at once, and MediaPlayer later calls onPrepared or onError.
                mPlayer.prepareAsync();
            } catch (IOException e) {
                e.printStackTrace();
                isValid = false;
                if (mListener != null) {
                    mListener.onError("MEDIA_ERROR_" + e.getMessage());
                }
            }
            // onSendNotification is called even when setDataSource threw.
            if (mListener != null) { mListener.onSendNotification(); }
        }
    }

    public void resume() {
        if (!isValid || mPlayer == null) { return; }
        if (!mPlayer.isPlaying()) {
            mPlayer.start();
            requestAudioFocus();
            if (mListener != null) { mListener.onSendNotification(); }
        }
    }

    public void pause() {
        if (!isValid || mPlayer == null) { return; }
        if (mPlayer.isPlaying()) {
            mPlayer.pause();
            if (mListener != null) { mListener.onSendNotification(); }
        }
    }

    public void seekTo(int sec) {
        // Cleared before the validity check, so if playback continues the next poll sends
        // onPlayState(true) again.
        isPlayingBefore = false;
        if (!isValid || mPlayer == null) { return; }
        // Seconds become milliseconds: seekTo(90) seeks to 90000 ms.
        mPlayer.seekTo(sec * 1000);
    }

    public boolean isPlaying() {
        return isValid && mPlayer != null && mPlayer.isPlaying();
    }

    public int getDuration() {
        return mDuration;
    }

    public int getProgress() {
        return mProgress;
    }

    @Override protected void destroy() {
        super.destroy();
        if(mPlayer != null){
            mPlayer.release();
            // Nulling the field makes later calls return early through their null checks.
            mPlayer = null;
        }
    }

    @Override protected void onAudioFocusGain() {
        if (isPlayingBeforeAudioFocusLoss) { resume(); }
    }

    @Override protected void onAudioFocusLoss() {
        // Uses the last polled state, so audio that was already paused is not resumed when focus
        // returns.
        isPlayingBeforeAudioFocusLoss = isPlayingBefore;
        pause();
    }

    @Override protected void onCallRinging() {
        isPlayingBeforeCallRing = isPlayingBefore;
        pause();
    }

    @Override protected void onCallIdle() {
        // The flag is cleared so that only the first idle after a ringing call resumes playback.
        if (isPlayingBeforeCallRing) { isPlayingBeforeCallRing = false; resume(); }
    }

    @Override protected void onConnectMobile() {
        if(mListener != null){ mListener.onConnectMobile(isPlayingBefore); }
    }

    @Override protected void onConnectNothing() {
        if(mListener != null){ mListener.onConnectNothing(isPlayingBefore); }
    }


    @Override public void onCompletion(MediaPlayer mp) {
        if (mListener != null) { mListener.onCompletion(); }
    }

    @Override public boolean onError(MediaPlayer mp, int what, int extra) {
        isValid = false;

        StringBuilder builder = new StringBuilder();
        // The message pairs the what and extra codes, e.g. MEDIA_ERROR_UNKNOWN | MEDIA_ERROR_IO.
        // Codes not listed appear as MEDIA_ERROR_WHAT(n) or MEDIA_ERROR_EXTRA(n).
        switch (what) {
            case MediaPlayer.MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK:
                builder.append("MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK | ");
                break;
            case MediaPlayer.MEDIA_ERROR_SERVER_DIED:
                builder.append("MEDIA_ERROR_SERVER_DIED | ");
                break;
            case MediaPlayer.MEDIA_ERROR_UNKNOWN:
                builder.append("MEDIA_ERROR_UNKNOWN | ");
                break;
            default:
                builder.append("MEDIA_ERROR_WHAT(").append(what).append(") | ");
                break;
        }

        switch (extra) {
            case MediaPlayer.MEDIA_ERROR_MALFORMED:
                builder.append("MEDIA_ERROR_MALFORMED");
                break;
            case MediaPlayer.MEDIA_ERROR_TIMED_OUT:
                builder.append("MEDIA_ERROR_TIMED_OUT");
                break;
            case MediaPlayer.MEDIA_ERROR_IO:
                builder.append("MEDIA_ERROR_IO");
                break;
            case MediaPlayer.MEDIA_ERROR_UNSUPPORTED:
                builder.append("MEDIA_ERROR_UNSUPPORTED");
                break;
            default:
                builder.append("MEDIA_ERROR_EXTRA(").append(extra).append(")");
                break;
        }

        if (mListener != null) { mListener.onError(builder.toString()); }
        // Returning false marks the error as unhandled, so MediaPlayer then calls onCompletion and
        // the listener also receives onCompletion.
        return false;
    }

    @Override public void onPrepared(MediaPlayer mp) {
        // Set before start so the poll and the public controls treat the source as playable.
        isValid = true;
        if (mp != null) { mp.start(); }
        requestAudioFocus();
        if (mListener != null) { mListener.onPrepared();mListener.onSendNotification();}
    }

    /**
     * onPlayProgress receives whole seconds (total, then current). onConnectMobile and
     * onConnectNothing receive the playing state from the last poll.
     */
    public interface OnAudioPlayerListener {
        /**
         * 加载资源时回调, 通知界面显示加载动画
         */
        void onLoading();

        /**
         * 资源加载完成后回调
         */
        void onPrepared();

        /**
         * 播放完毕回调, 通知播放一下首
         */
        void onCompletion();

        /**
         * 播放状态改变时回调, 要求更新通知
         */
        void onSendNotification();

        /**
         * 播放异常时回调, 播放异常比较复杂, 比如外部资源无法访问等
         */
        void onError(String error);

        /**
         * 播放器通知时间进度更新, 通知界面更新播放进度条
         */
        void onPlayProgress(int total, int current);

        /**
         * 播放状态切换通知, 通知界面切换播放状态按钮
         */
        void onPlayState(boolean playing);

        /**
         * wifi断开, 通知界面显示对话框以便用户决定是否继续使用四网络环境播放
         */
        void onConnectMobile(boolean isPlaying);

        /**
         * 网络断开时回调
         */
        void onConnectNothing(boolean isPlaying);
    }


}
