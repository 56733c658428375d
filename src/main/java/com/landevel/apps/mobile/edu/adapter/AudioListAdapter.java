/*
 * Lists audio tracks by 1-based number and title, and marks the current track with an indicator
 * whose frame animation runs only while playing. The owner sets the current position and playing
 * flag through notifyDataSetChanged(int, boolean), which rebinds every row. Tapping a row asks
 * AudioPlayerManager to play that position. setData must come before the list is shown, since
 * inflation uses mContext and getItemCount reads mList.
 */
package com.landevel.apps.mobile.edu.adapter;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.landevel.apps.mobile.edu.R;
import com.landevel.apps.mobile.edu.bean.AudioBean;
import com.landevel.apps.mobile.edu.player.AudioPlayerManager;

import java.util.List;

public class AudioListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Activity mContext;
    private List<AudioBean> mList;
    /**
     * Defaults to 0, so the first row is highlighted until notifyDataSetChanged(int, boolean) sets
     * another position.
     */
    private int mCurrentPosition;
    private boolean isPlaying;

    public void setData(Activity context, List<AudioBean> list) {
        mContext = context;
        mList = list;
    }

    /**
     * Stores the state first, because the full rebind that follows reads mCurrentPosition and
     * isPlaying in onBindViewHolder.
     */
    public void notifyDataSetChanged(int position, boolean isPlaying) {
        mCurrentPosition = position;
        this.isPlaying = isPlaying;

        super.notifyDataSetChanged();
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(mContext)
                .inflate(R.layout.adapter_audiolist, parent, false);
        return new AudioHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        AudioBean audioBean = mList.get(position);
        AudioHolder audioHolder = (AudioHolder) holder;

        audioHolder.itemView.setTag(position);

        audioHolder.mTvPosition.setText(String.valueOf(position + 1));

        audioHolder.mTvTitle.setText(audioBean.getNode_object_data().getTitle());

        // For the current row the indicator replaces the number and the title is selected; the
        // animation then runs or stops with isPlaying.
        if (position == mCurrentPosition) {
            audioHolder.mIvPlaying.setVisibility(View.VISIBLE);
            audioHolder.mTvPosition.setVisibility(View.INVISIBLE);
            audioHolder.mTvTitle.setSelected(true);

            // The cast expects the indicator's background to be an AnimationDrawable; the null
            // check covers only a missing background.
            AnimationDrawable ad = (AnimationDrawable) audioHolder.mIvPlaying.getBackground();
            if (null != ad) {
                if (isPlaying) {
                    ad.start();
                } else {
                    ad.stop();
                }
            }
        } else {
            audioHolder.mIvPlaying.setVisibility(View.INVISIBLE);
            audioHolder.mTvPosition.setVisibility(View.VISIBLE);
            audioHolder.mTvTitle.setSelected(false);

            // Holders are recycled, so a row that was once current could keep animating unless it
            // is stopped here.
            AnimationDrawable ad = (AnimationDrawable) audioHolder.mIvPlaying.getBackground();
            if (null != ad) {
               ad.stop();
            }
        }

        audioHolder.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the position captured at bind time; this stays correct because every state
                // change rebinds all rows.
                AudioPlayerManager.getInstance().startPlay(position);
            }
        });

    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public static class AudioHolder extends RecyclerView.ViewHolder {

        private RelativeLayout root;
        private ImageView mIvPlaying;
        private TextView mTvPosition;
        private TextView mTvTitle;

        public AudioHolder(View v) {
            super(v);

            root = v.findViewById(R.id.audio_list_root);
            mIvPlaying = v.findViewById(R.id.iv_playing);
            mTvPosition = v.findViewById(R.id.tv_position);
            mTvTitle = v.findViewById(R.id.tv_title);
        }
    }
}
