/*
 * Keeps one shared audio player for an album's track list. It fetches album data from a configured
 * URL, stores the tracks, and starts, pauses, skips or seeks the current track through an
 * AudioPlayer. Results from data loading and playback events from the player both go out to every
 * registered OnAudioPlayListener, so all UI parts observe one state. Track choice runs through the
 * public startPlay(int) and the skip methods, which set mCurrentPosition and then call the private
 * startPlay(), the only place that assigns a new current track. When a track ends, the saved loop
 * type picks what plays next.
 */
package com.landevel.apps.mobile.edu.player;

import android.content.Context;

import com.google.gson.Gson;
import com.landevel.apps.mobile.edu.base.TQApplication;
import com.landevel.apps.mobile.edu.bean.AudioBean;
import com.landevel.apps.mobile.edu.bean.AudioListBean;
import com.landevel.apps.mobile.edu.bean.NetBean;
import com.landevel.apps.mobile.edu.exception.NetBaseErrorException;
import com.landevel.apps.mobile.edu.exception.NetErrorException;
import com.landevel.apps.mobile.edu.manager.ConfigManager;
import com.landevel.apps.mobile.edu.manager.SharedPreferencesManager;
import com.landevel.apps.mobile.edu.net.Api;
import com.landevel.apps.mobile.edu.net.NetUtils;
import com.landevel.apps.mobile.edu.utils.NetworkUtils;
import com.landevel.apps.mobile.edu.utils.ToastUtils;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.functions.Function;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * The constructor registers this object as the AudioPlayer's listener, so every player callback
 * below passes through here before it reaches the UI listeners.
 */
public class AudioPlayerManager implements AudioPlayer.OnAudioPlayerListener {

    /**
     * Created lazily in getInstance and null until the first call.
     */
    private static AudioPlayerManager mInstance;
    private Context mContext;

    /** 音频数据监听 */
    private List<OnAudioPlayListener> mListeners;
    /**
     * Subscription of the album request in flight, kept so that a new load or destroy can cancel
     * it.
     */
    private Disposable mAudioDataDisposable;

    /** 音频播放 */
    public static final int ACTION_STARTPLAY = 1;
    public static final int ACTION_RESUME = 2;
    private AudioPlayer mPlayer;
    /**
     * True only after startPlayNotCheckNet has handed a source to the player. pause, seekTo and
     * resume check it so they never act on a track that was not started, for example when
     * startPlay found no network.
     */
    private boolean hasStartPlay;
    /**
     * Wall-clock millis when the current track began playing; it stays 0 until onPrepared or a
     * playing state sets it.
     */
    private long mPlayBeginTime;

    /** 音频数据 */
    private int mAlbumId;
    private AudioListBean mAlbumBean;
    private List<AudioBean> mAudioList;
    private int mCurrentPosition;
    private AudioBean mCurrentAudioBean;


    /**
     * Both lists start empty, so size checks and listener loops work before any album loads.
     */
    private AudioPlayerManager() {
        mContext = TQApplication.getContext();
        mPlayer = new AudioPlayer(mContext);
        mPlayer.setOnAudioPlayerListener(this);
        mAudioList = new ArrayList<>();
        mListeners = new ArrayList<>();
    }

    /**
     * Double-checked creation: the lock is taken only while no instance exists yet.
     */
    public static AudioPlayerManager getInstance() {
        if (mInstance == null) {
            synchronized (AudioPlayerManager.class) {
                if (mInstance == null) {
                    mInstance = new AudioPlayerManager();
                }
            }
        }
        return mInstance;
    }

    /**
     * Listeners are kept in a plain list, so adding the same one twice makes it receive each event
     * twice.
     */
    public void addAudioPlayListener(OnAudioPlayListener listener) {
        mListeners.add(listener);
    }

    /**
     * Removes only the first matching entry.
     */
    public void removeAudioPlayListener(OnAudioPlayListener listener) {
        mListeners.remove(listener);
    }

    /** 加载专辑的音频数据 */
    public void loadAudioData(int albumId) {
        // Loading is signalled before the request is built, so listeners see it even if the config
        // lookup fails.
        for (OnAudioPlayListener listener : mListeners) {
            listener.onGetAudioDataLoading();
        }
        // Cancels any earlier load so that only the latest album's result reaches setAudioData.
        if (mAudioDataDisposable != null && !mAudioDataDisposable.isDisposed()) {
            mAudioDataDisposable.dispose();
        }
        mAudioDataDisposable = ConfigManager.getConfigOb(ConfigManager.AUDIOALBUMINFO)
                .toObservable()
                .flatMap(new Function<String, Observable<NetBean>>() {
                    @Override
                    public Observable<NetBean> apply(String url) throws Throwable {
                        // The config value is a URL template: for albumId 42, each "{id}" becomes
                        // "42".
                        url = url.replace("{id}", String.valueOf(albumId));
                        return NetUtils.createRetrofit().create(Api.class).getAudioAlbumInfo(url);
                    }
                })
                .flatMap(new Function<NetBean, Observable<NetBean>>() {
                    @Override
                    public Observable<NetBean> apply(NetBean netBean) throws Throwable {
                        // A missing body or a nonzero error code becomes a stream error, so every
                        // failure reaches the single error consumer below.
                        if (netBean == null) {
                            return Observable.error(new NetErrorException());
                        } else if (netBean.getErrorCode() != 0) {
                            return Observable.error(new NetBaseErrorException(netBean.getErrorCode(), netBean.getMessage()));
                        } else {
                            return Observable.just(netBean);
                        }
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<NetBean>() {
                    @Override
                    public void accept(NetBean netBean) throws Exception {
                        // A null album from parsing is reported as a failure by setAudioData.
                        AudioListBean album = new Gson().fromJson(netBean.getData(), AudioListBean.class);
                        setAudioData(album);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Passes the throwable's message, which may be null.
                        for (OnAudioPlayListener listener : mListeners) {
                            listener.onGetAudioDataFail(throwable.getMessage());
                        }
                    }
                });
    }

    /** 设置音频数据并从第一首开始播放 */
    public void setAudioData(AudioListBean album) {
        // Signals loading again, so a direct call that skips loadAudioData still shows the loading
        // state.
        for (OnAudioPlayListener listener : mListeners) {
            listener.onGetAudioDataLoading();
        }
        if (album == null) {
            for (OnAudioPlayListener listener : mListeners) {
                listener.onGetAudioDataFail("data is null");
            }
        } else {
            List<AudioBean> audioList = album.getNode_relation_children();
            // A missing or empty track list counts as a failure, and the previously held album and
            // list stay in place.
            if (audioList == null || audioList.size() <= 0) {
                for (OnAudioPlayListener listener : mListeners) {
                    listener.onGetAudioDataFail("audiolist is null");
                }
            } else {
                mAlbumBean = album;
                mAudioList = audioList;
                mAlbumId = mAlbumBean.getNode_object_id();
                // Clearing the current track makes startPlay(0) take its first-play branch, so
                // track 0 starts even if it equals the bean that was playing before.
                mCurrentAudioBean = null;
                mCurrentPosition = 0;
                for (OnAudioPlayListener listener : mListeners) {
                    listener.onGetAudioDataSuccess();
                }
                startPlay(mCurrentPosition);
            }
        }
    }

    /** 不加载新数据，按当前音频数据通知监听 */
    public void setNothing() {
        // Reports the stored state without any request: loading, then success if an album with
        // tracks is held, otherwise failure.
        for (OnAudioPlayListener listener : mListeners) {
            listener.onGetAudioDataLoading();
        }
        if (mAlbumBean == null || mAudioList.isEmpty()) {
            for (OnAudioPlayListener listener : mListeners) {
                listener.onGetAudioDataFail("album or audiolist is null");
            }
        } else {
            for (OnAudioPlayListener listener : mListeners) {
                listener.onGetAudioDataSuccess();
            }
        }
    }

    public String getAlbumTitle() {
        if (mAlbumBean != null) {
            // Returns an empty string while no album has loaded.
            return mAlbumBean.getNode_object_data().getTitle();
        }
        return "";
    }

    public List<AudioBean> getAudioList() {
        return mAudioList;
    }

    public int getAudioListSize() {
        return mAudioList.size();
    }

    public AudioBean getCurrentAudio() {
        return mCurrentAudioBean;
    }

    public int getCurrentPosition() {
        return mCurrentPosition;
    }

    public int getCurrentDuration() {
        return mPlayer.getDuration();
    }

    public int getCurrentProgress() {
        return mPlayer.getProgress();
    }

    public boolean isPlaying() {
        return mPlayer.isPlaying();
    }

    /** 点击某一个音频开始播放 */
    public void startPlay(int position) {
        // Out-of-range positions fall back to 0: with 3 tracks, position 5 or -1 plays track 0.
        if (position >= 0 && position <= mAudioList.size() - 1) {
            mCurrentPosition = position;
        } else {
            mCurrentPosition = 0;
        }
        AudioBean bean = mAudioList.get(mCurrentPosition);
        if (mCurrentAudioBean == null) { //第一次播放
            pause();
            startPlay();
        } else {
            // Tapping the current track again only resumes it if it is not playing; it never
            // restarts from the start.
            if (mCurrentAudioBean.equals(bean)) { //点击音频为正在播放
                if (!isPlaying()) {
                    resume();
                }
            } else { //点击音频非正在播放
                // Pauses the old track first; pause does nothing unless a start has happened.
                pause();
                startPlay();
            }
        }
    }

    private void startPlay() {
        // Guards against an empty list or a bad index, such as the -1 that playLast leaves on an
        // empty list; in that case nothing changes and no listener is told.
        if (mCurrentPosition >= 0 && mCurrentPosition <= mAudioList.size() - 1) {
            // Reset first, so a missing network leaves the track marked as not started and a later
            // resume retries through this method.
            hasStartPlay = false;
            mCurrentAudioBean = mAudioList.get(mCurrentPosition);
            if (NetworkUtils.isNetworkAvailable()) {
                startPlayNotCheckNet();
            } else {
                ToastUtils.showToast("无网络，请检查网络连接");
            }
            // onAudioChange fires even when no network blocked the start, so the UI still shows
            // the newly selected track.
            for (OnAudioPlayListener listener : mListeners) {
                listener.onAudioChange();
            }
        }
    }

    private void startPlayNotCheckNet() {
        hasStartPlay = true;
        // Plays by the track's res identifier; the player reports back through the callbacks
        // below.
        mPlayer.startPlay(mCurrentAudioBean.getNode_object_data().getRes_identifier());
    }

    /** 暂停后继续 */
    public void resume() {
        // Before any real start, resume starts the current track instead, which also rechecks the
        // network.
        if (hasStartPlay) {
            mPlayer.resume();
        } else {
            startPlay();
        }
    }

    public void pause() {
        if (hasStartPlay) {
            mPlayer.pause();
        }
    }

    /** 跳转 */
    public void seekTo(int sec) {
        // Seeks are dropped until playback has been started.
        if (hasStartPlay) {
            mPlayer.seekTo(sec);
        }
    }

    /** 上一首 */
    public void playLast() {
        // Steps back with wraparound: from position 0 of 3 tracks, -1 becomes 2. An empty list
        // gives last = -1, and startPlay then does nothing.
        int last = mAudioList.size() - 1;
        mCurrentPosition--;
        if (mCurrentPosition < 0 || mCurrentPosition > last) {
            mCurrentPosition = last;
        }
        pause();
        startPlay();
    }

    /** 下一首 */
    public void playNext() {
        // Wraps forward: from the last of 3 tracks (index 2), playback goes to 0.
        if (mCurrentPosition < mAudioList.size() - 1) {
            mCurrentPosition++;
        } else {
            mCurrentPosition = 0;
        }
        pause();
        startPlay();
    }

    /** 随机下一首 */
    private void playNextRandom() {
        Random random = new Random();
        // Any index can come up, including the current one, which then restarts.
        mCurrentPosition = random.nextInt(mAudioList.size());
        pause();
        startPlay();
    }

    public void destroy() {
        // Cancels any pending album request before the player is released.
        if (mAudioDataDisposable != null && !mAudioDataDisposable.isDisposed()) {
            mAudioDataDisposable.dispose();
        }
        mPlayer.destroy();
    }

    @Override
    public void onLoading() {
        for (OnAudioPlayListener listener : mListeners) {
            listener.onPlayLoading();
        }
    }

    @Override
    public void onPrepared() {
        for (OnAudioPlayListener listener : mListeners) {
            listener.onPlayPrepared();
        }
        // The begin time is marked again for each prepared track.
        resetPlayBeginTime();
    }

    @Override
    public void onCompletion() {
        // The loop type is read at each completion, so a change takes effect at the next track
        // end. A value matching none of the three cases does nothing.
        int loopType = SharedPreferencesManager.getAudioLoopType();
        switch (loopType) {
            case PlayerConstants.AUDIO_LOOP_LIST:
                playNext();
                break;
            case PlayerConstants.AUDIO_LOOP_SINGLE:
                // Single loop resets the begin time and resumes the same track; hasStartPlay is
                // still true, so resume goes straight to the player.
                resetPlayBeginTime();
                resume();
                break;
            case PlayerConstants.AUDIO_LOOP_RANDOM:
                playNextRandom();
                break;
        }
    }

    @Override
    public void onError(String error) {
        for (OnAudioPlayListener listener : mListeners) {
            listener.onPlayError();
        }
    }

    @Override
    public void onPlayProgress(int duration, int progress) {
        for (OnAudioPlayListener listener : mListeners) {
            listener.onPlayProgress(duration, progress);
        }
    }

    @Override
    public void onPlayState(boolean isPlaying) {
        for (OnAudioPlayListener listener : mListeners) {
            listener.onPlayState(isPlaying);
        }
        // Sets the begin time only if it was never set.
        if (isPlaying && mPlayBeginTime == 0) {
            resetPlayBeginTime();
        }
    }

    @Override
    public void onConnectMobile(boolean isPlaying) {
        // On mobile data, playback pauses whether or not it was playing.
        pause();
    }

    @Override
    public void onConnectNothing(boolean isPlaying) {
        // Without a network, it pauses and warns only if audio was playing.
        if (isPlaying) {
            pause();
            ToastUtils.showToast("无网络，请检查网络连接");
        }
    }

    @Override
    public void onSendNotification() {
    }

    private void resetPlayBeginTime() {
        mPlayBeginTime = System.currentTimeMillis();
    }

    /**
     * Data callbacks come in the order loading, then success or failure; the remaining methods
     * relay playback events from the player.
     */
    public interface OnAudioPlayListener {
        void onGetAudioDataSuccess();
        void onGetAudioDataFail(String msg);
        void onGetAudioDataLoading();

        void onPlayLoading();
        void onPlayState(boolean isStart);
        void onPlayPrepared();
        void onPlayError();
        void onPlayProgress(int duration, int current);
        void onAudioChange();
    }
}
