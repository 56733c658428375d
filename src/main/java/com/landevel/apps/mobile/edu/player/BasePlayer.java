/*
 * Base for players that react to the device around playback. It requests and abandons audio focus
 * and listens for network and phone-state broadcasts. Broadcasts and focus changes become abstract
 * hooks such as onConnectNothing, onCallRinging and onAudioFocusLoss, which subclasses implement.
 * The receiver is registered in the constructor, so destroy is needed to abandon focus and
 * unregister it. A nested Handler forwards messages to handleMessage through a weak reference.
 */
package com.landevel.apps.mobile.edu.player;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;

import java.lang.ref.WeakReference;
import java.util.List;

/***
 * 播放器基础类
 * 处理音频焦点，网络监听，通话状态监听
 */

public abstract class BasePlayer implements AudioManager.OnAudioFocusChangeListener {

    protected Context mContext;
    private AudioManager mAudioManager;
    private TelephonyManager mTelephonyManager;
    private ConnectivityManager mConnectivityManager;
    private boolean hasAudioFocus;
    private PlayerReceiver mReceiver;


    /**
     * getReceiverAction is called from here, before the subclass's field initialisers run, so
     * overrides must not depend on subclass fields.
     */
    public BasePlayer(Context context) {
        this.mContext = context;
        initReceiver();
    }

    private void initReceiver() {
        mAudioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        mTelephonyManager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
        mConnectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);

        mReceiver = new PlayerReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        filter.addAction(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
        // Extra actions from a subclass join the same filter; null adds none.
        List<String> actions = getReceiverAction();
        if (actions != null) {
            for (String action : actions) {
                filter.addAction(action);
            }
        }
        // The receiver stays registered until destroy.
        mContext.registerReceiver(mReceiver, filter);
    }

    /** 释放焦点 */
    protected void abandonAudioFocus() {
        if (mAudioManager != null) {
            mAudioManager.abandonAudioFocus(this);
        }
        hasAudioFocus = false;
    }

    /** 请求焦点 */
    protected void requestAudioFocus() {
        // Skips repeat requests while focus is held. The flag follows the grant result, later
        // focus-change callbacks and abandonAudioFocus.
        if (hasAudioFocus) {
            return;
        }
        if (mAudioManager != null) {
            // Asks for lasting focus on the music stream; any result other than granted leaves the
            // flag false.
            int result = mAudioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
            hasAudioFocus = (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED);
        }
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        // All three kinds of loss, including transient and duckable ones, are treated alike as a
        // loss, while transient gains are ignored.
        switch (focusChange) {
            //获取焦点
            case AudioManager.AUDIOFOCUS_GAIN:
                hasAudioFocus = true;
                onAudioFocusGain();
                break;

            //失去焦点
            case AudioManager.AUDIOFOCUS_LOSS:
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                hasAudioFocus = false;
                onAudioFocusLoss();
                break;
            case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT:
            case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK:
            default:
                break;
        }
    }

    private class PlayerReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Forwards to the outer onReceive, so subclasses handle their extra actions by
            // overriding that method.
            BasePlayer.this.onReceive(intent);
        }

    }

    protected void onReceive(Intent intent) {
        String action = intent.getAction();
        if (action == null) {
            return;
        }
        switch (action) {
            //网络变化
            case ConnectivityManager.CONNECTIVITY_ACTION:
                // Only two cases produce a callback, no usable network or a mobile connection;
                // Wi-Fi and other types produce none.
                NetworkInfo activeNetInfo = mConnectivityManager.getActiveNetworkInfo();
                if (activeNetInfo == null || !activeNetInfo.isAvailable()) {
                    onConnectNothing();
                } else {
                    int type = activeNetInfo.getType();
                    if (type == ConnectivityManager.TYPE_MOBILE) {
                        onConnectMobile();
                    }
                }
                break;
            //通话状态
            case TelephonyManager.ACTION_PHONE_STATE_CHANGED:
                // Reads the current call state from the TelephonyManager instead of the intent;
                // off-hook produces no callback.
                int callState = mTelephonyManager.getCallState();
                switch (callState) {
                    //通话闲置
                    case TelephonyManager.CALL_STATE_IDLE:
                        onCallIdle();
                        break;
                    //来电中
                    case TelephonyManager.CALL_STATE_RINGING:
                        onCallRinging();
                        break;
                    //通话中
                    case TelephonyManager.CALL_STATE_OFFHOOK:
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }
    }

    /**当播放器释放时需调用此方法*/
    protected void destroy() {
        // Focus is released before the receiver is unregistered.
        abandonAudioFocus();
        if (mReceiver != null) {
            mContext.unregisterReceiver(mReceiver);
        }
    }

    /** 使用移动网络 */
    protected abstract void onConnectMobile();

    /** 无网络 */
    protected abstract void onConnectNothing();

    /** 通话闲置 */
    protected abstract void onCallIdle();

    /** 来电中 */
    protected abstract void onCallRinging();

    /** 获取音频焦点 */
    protected abstract void onAudioFocusGain();

    /** 失去音频焦点 */
    protected abstract void onAudioFocusLoss();

    /** 添加接收的广播，当广播接收到时方法为onReceive(Intent intent) */
    protected List<String> getReceiverAction() {
        //使用自己的实现方法
        return null;
    }

    protected static class PlayerHandler extends Handler {

        /**
         * The weak reference lets the player be collected while messages are still queued; such
         * messages are then dropped.
         */
        private final WeakReference<BasePlayer> mPlayer;

        public PlayerHandler(BasePlayer player) {
            this.mPlayer = new WeakReference<>(player);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            BasePlayer player = mPlayer.get();
            if (player != null) {
                player.handleMessage(this, msg);
            }
        }
    }

    /**
     * Does nothing by default; subclasses that post to a PlayerHandler override it.
     */
    protected void handleMessage(PlayerHandler handler, Message msg) {
        //使用自己的实现方法
    }

}
