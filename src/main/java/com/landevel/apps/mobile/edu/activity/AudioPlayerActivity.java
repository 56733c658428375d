/*
 * Plays an album's audio tracks through the shared AudioPlayerManager singleton and mirrors its
 * state on screen. onCreate registers this activity as a listener before initData, so any callback
 * fired while the album starts loading can already reach it. The manager's callbacks then drive
 * the data-loading view, the spinner, the track list, the seek bar and the play icon. User taps
 * become manager calls (previous, next, pause or resume, seek), and the loop mode is stored
 * through SharedPreferencesManager. The track list is an overlay panel opened by one button and
 * closed by a tap on the panel, the cancel text or the back key.
 */
package com.landevel.apps.mobile.edu.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.landevel.apps.mobile.edu.R;
import com.landevel.apps.mobile.edu.adapter.AudioListAdapter;
import com.landevel.apps.mobile.edu.base.BaseActivity;
import com.landevel.apps.mobile.edu.bean.AudioBean;
import com.landevel.apps.mobile.edu.manager.SharedPreferencesManager;
import com.landevel.apps.mobile.edu.player.AudioPlayerManager;
import com.landevel.apps.mobile.edu.player.PlayerConstants;
import com.landevel.apps.mobile.edu.utils.GlideUtis;
import com.landevel.apps.mobile.edu.utils.ImageLoaderUtils;
import com.landevel.apps.mobile.edu.utils.StringFormatUtils;

public class AudioPlayerActivity extends BaseActivity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener, AudioPlayerManager.OnAudioPlayListener {
    /**
     * Stays null until onGetAudioDataSuccess builds it, so refreshAudioList does nothing before
     * the album data arrives.
     */
    private AudioListAdapter mAdapter;
    /**
     * Album id from the intent extra "id"; -1 means no extra was given.
     */
    private int mAlbumId;
    private RelativeLayout mBack;
    private ImageView mCover;
    private ImageView mIvAudioList;
    private ImageView mIvLast;
    private ImageView mIvLoading;
    private ImageView mIvLoop;
    private ImageView mIvNext;
    private ImageView mIvPlay;
    private RelativeLayout mLlytAudioList;
    /**
     * Seek target taken while the user drags; it is sent to the manager only when the drag ends.
     */
    private int mProgerss;
    private RecyclerView mRecyclerAudioList;
    private SeekBar mSeekBar;
    private TextView mTitle;
    private TextView mTvAudioListName;
    private TextView mTvCancel;
    private TextView mTvDuration;
    private TextView mTvProgress;
    /**
     * True between onStartTrackingTouch and onStopTrackingTouch, so onPlayProgress cannot move the
     * thumb under the user's finger.
     */
    private boolean isTouchSeekBar = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarBackground(Color.BLACK, false);
        setContentView(R.layout.activity_audioplayer);
        initView();
        AudioPlayerManager.getInstance().addAudioPlayListener(this);
        initData();
        initListener();
    }

    /**
     * Must run first, because initData and initListener use every field set here.
     */
    private void initView() {
        this.mBack = findViewById(R.id.audioplayer_back);
        this.mTitle = findViewById(R.id.audioplayer_title);
        this.mCover = findViewById(R.id.audioplayer_cover);
        this.mSeekBar = findViewById(R.id.seekbar);
        this.mTvProgress = findViewById(R.id.tv_progress);
        this.mTvDuration = findViewById(R.id.tv_duration);
        this.mIvLast = findViewById(R.id.iv_last);
        this.mIvPlay = findViewById(R.id.iv_play);
        this.mIvLoading = findViewById(R.id.iv_loading);
        this.mIvNext = findViewById(R.id.iv_next);
        this.mIvAudioList = findViewById(R.id.iv_audiolist);
        this.mIvLoop = findViewById(R.id.iv_loop);
        this.mLlytAudioList = findViewById(R.id.llyt_audiolist);
        this.mTvAudioListName = findViewById(R.id.tv_audiolist_name);
        this.mRecyclerAudioList = findViewById(R.id.recycler_audiolist);
        this.mTvCancel = findViewById(R.id.tv_cancel);
    }

    private void initData() {
        this.mAlbumId = getIntent().getIntExtra("id", -1);
        // With no album id the manager is told to hold nothing; otherwise it starts loading that
        // album, and the results come back through the listener callbacks below.
        if (this.mAlbumId == -1) {
            AudioPlayerManager.getInstance().setNothing();
        } else {
            AudioPlayerManager.getInstance().loadAudioData(this.mAlbumId);
        }
        int loopType = SharedPreferencesManager.getAudioLoopType();
        // Any other stored value leaves the layout's default loop icon.
        if (loopType == PlayerConstants.AUDIO_LOOP_LIST) {
            this.mIvLoop.setImageResource(R.mipmap.audio_play_loop_list);
        } else if (loopType == PlayerConstants.AUDIO_LOOP_SINGLE) {
            this.mIvLoop.setImageResource(R.mipmap.audio_play_loop_single);
        } else if (loopType == PlayerConstants.AUDIO_LOOP_RANDOM) {
            this.mIvLoop.setImageResource(R.mipmap.audio_play_loop_random);
        }
        // Fills the screen from whatever track the manager already holds as current, before any
        // new data arrives.
        refreshAudioInfo();
    }

    private void initListener() {
        this.mBack.setOnClickListener(this);
        this.mIvLast.setOnClickListener(this);
        this.mIvPlay.setOnClickListener(this);
        this.mIvNext.setOnClickListener(this);
        this.mIvAudioList.setOnClickListener(this);
        this.mSeekBar.setOnSeekBarChangeListener(this);
        this.mIvLoop.setOnClickListener(this);
        this.mTvCancel.setOnClickListener(this);
        this.mLlytAudioList.setOnClickListener(this);
    }

    /**
     * Reads the current track from the manager and fills the cover, title, seek bar and times.
     * With no current track the views are left as they are, but the list is still refreshed.
     */
    private void refreshAudioInfo() {
        AudioPlayerManager audioPlayerManager = AudioPlayerManager.getInstance();
        AudioBean audioBean = audioPlayerManager.getCurrentAudio();
        if (audioBean != null) {
            // The cover gets rounded corners of 10 dp, converted to pixels for Glide.
            GlideUtis.loadImageRoundedCorners(this, this.mCover, audioBean.getNode_object_data().getPicture_hori(), ImageLoaderUtils.dip2px(10), GlideUtis.CornerType.ALL);
            this.mTitle.setText(audioBean.getNode_object_data().getTitle());
            // Max and progress take the manager's values unchanged, so the seek bar shares the
            // units that seekTo later receives.
            this.mSeekBar.setMax(audioPlayerManager.getCurrentDuration());
            this.mSeekBar.setProgress(audioPlayerManager.getCurrentProgress());
            this.mTvDuration.setText(StringFormatUtils.formatTimeSecond(audioPlayerManager.getCurrentDuration()));
            this.mTvProgress.setText(StringFormatUtils.formatTimeSecond(audioPlayerManager.getCurrentProgress()));
            // Same icon mapping as onPlayState: audio_play while playing, audio_pause otherwise.
            if (audioPlayerManager.isPlaying()) {
                this.mIvPlay.setImageResource(R.mipmap.audio_play);
            } else {
                this.mIvPlay.setImageResource(R.mipmap.audio_pause);
            }
        }
        refreshAudioList();
    }

    /**
     * Gives the adapter the current position and the playing flag so it can mark the active row.
     */
    private void refreshAudioList() {
        if (this.mAdapter != null) {
            AudioPlayerManager audioPlayerManager = AudioPlayerManager.getInstance();
            this.mAdapter.notifyDataSetChanged(audioPlayerManager.getCurrentPosition(), audioPlayerManager.isPlaying());
        }
    }

    private void showPlayLoading() {
        this.mIvLoading.setVisibility(View.VISIBLE);
        Animation operatingAnim = AnimationUtils.loadAnimation(this, R.anim.rotate_loading_audioplayer);
        this.mIvLoading.startAnimation(operatingAnim);
    }

    /**
     * INVISIBLE keeps the spinner's layout space; clearAnimation stops the rotation that
     * showPlayLoading started.
     */
    private void cancelPlayLoading() {
        this.mIvLoading.setVisibility(View.INVISIBLE);
        this.mIvLoading.clearAnimation();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.audioplayer_back:
                goBack();
                return;
            case R.id.iv_audiolist:
                // This button only opens the panel; if the panel is already visible, the tap does
                // nothing.
                if (this.mLlytAudioList.getVisibility() == View.GONE) {
                    this.mLlytAudioList.setVisibility(View.VISIBLE);
                    return;
                }
                return;
            case R.id.iv_last:
                AudioPlayerManager.getInstance().playLast();
                return;
            case R.id.iv_loop:
                // Cycles list → single → random → list. An unknown stored value is left
                // unchanged.
                int loopType = SharedPreferencesManager.getAudioLoopType();
                if (loopType == PlayerConstants.AUDIO_LOOP_LIST) {
                    SharedPreferencesManager.setAudioLoopType(PlayerConstants.AUDIO_LOOP_SINGLE);
                    this.mIvLoop.setImageResource(R.mipmap.audio_play_loop_single);
                    return;
                } else if (loopType == PlayerConstants.AUDIO_LOOP_SINGLE) {
                    SharedPreferencesManager.setAudioLoopType(PlayerConstants.AUDIO_LOOP_RANDOM);
                    this.mIvLoop.setImageResource(R.mipmap.audio_play_loop_random);
                    return;
                } else if (loopType == PlayerConstants.AUDIO_LOOP_RANDOM) {
                    SharedPreferencesManager.setAudioLoopType(PlayerConstants.AUDIO_LOOP_LIST);
                    this.mIvLoop.setImageResource(R.mipmap.audio_play_loop_list);
                    return;
                } else {
                    return;
                }
            case R.id.iv_next:
                AudioPlayerManager.getInstance().playNext();
                return;
            case R.id.iv_play:
                // Chooses the action from the manager's current state. The icon is not changed
                // here; it follows when the manager calls onPlayState.
                if (AudioPlayerManager.getInstance().isPlaying()) {
                    AudioPlayerManager.getInstance().pause();
                    return;
                } else {
                    AudioPlayerManager.getInstance().resume();
                    return;
                }
            case R.id.llyt_audiolist:
                // A tap on the panel's root view closes it.
                if (this.mLlytAudioList.getVisibility() == View.VISIBLE) {
                    this.mLlytAudioList.setVisibility(View.GONE);
                    return;
                }
                return;
            case R.id.tv_cancel:
                this.mLlytAudioList.setVisibility(View.GONE);
                return;
            default:
                return;
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only drags by the user update the label; calls to setProgress from onPlayProgress arrive
        // with fromUser false and are ignored.
        if (fromUser) {
            this.mProgerss = progress;
            this.mTvProgress.setText(StringFormatUtils.formatTimeSecond(progress));
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        this.isTouchSeekBar = true;
        // Starts from the current position, so a touch released without moving seeks to where
        // playback already is.
        this.mProgerss = seekBar.getProgress();
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        this.isTouchSeekBar = false;
        // One seek when the finger lifts, not one for each drag step.
        AudioPlayerManager.getInstance().seekTo(this.mProgerss);
    }

    @Override
    public void onGetAudioDataLoading() {
        showLoadingView();
    }

    /**
     * Builds the list only once the album data has loaded. The header is the album title followed
     * by the count, so an album with 12 tracks shows as "title(12)".
     */
    @Override
    public void onGetAudioDataSuccess() {
        cancelLoadingView();
        this.mAdapter = new AudioListAdapter();
        this.mAdapter.setData(this, AudioPlayerManager.getInstance().getAudioList());
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        this.mRecyclerAudioList.setLayoutManager(linearLayoutManager);
        this.mRecyclerAudioList.setAdapter(this.mAdapter);
        this.mTvAudioListName.setText(AudioPlayerManager.getInstance().getAlbumTitle() + "(" + AudioPlayerManager.getInstance().getAudioListSize() + ")");
    }

    /**
     * Only the loading view is removed; the list and adapter stay unset.
     */
    @Override
    public void onGetAudioDataFail(String msg) {
        cancelLoadingView();
    }

    @Override
    public void onAudioChange() {
        refreshAudioInfo();
    }

    @Override
    public void onPlayLoading() {
        showPlayLoading();
    }

    @Override
    public void onPlayPrepared() {
        cancelPlayLoading();
    }

    @Override
    public void onPlayError() {
        cancelPlayLoading();
    }

    @Override
    public void onPlayProgress(int duration, int currentProgress) {
        // Skips updates while the user is dragging, so the chosen position is not overwritten
        // before release.
        if (!this.isTouchSeekBar) {
            this.mSeekBar.setMax(duration);
            this.mSeekBar.setProgress(currentProgress);
            this.mTvDuration.setText(StringFormatUtils.formatTimeSecond(duration));
            this.mTvProgress.setText(StringFormatUtils.formatTimeSecond(currentProgress));
        }
    }

    @Override
    public void onPlayState(boolean isplaying) {
        if (isplaying) {
            this.mIvPlay.setImageResource(R.mipmap.audio_play);
        } else {
            this.mIvPlay.setImageResource(R.mipmap.audio_pause);
        }
        // Redraws the list so the active row reflects the new playing state.
        refreshAudioList();
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open list panel; only a second press leaves the screen.
        if (this.mLlytAudioList.getVisibility() == View.VISIBLE) {
            this.mLlytAudioList.setVisibility(View.GONE);
        } else {
            goBack();
        }
    }

    private void goBack() {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pauses playback when the screen goes away, then unregisters the listener added in
        // onCreate.
        AudioPlayerManager.getInstance().pause();
        AudioPlayerManager.getInstance().removeAudioPlayListener(this);
    }
}
