/*
 * Builds the home feed from one list: position 0 is a banner ad, position 7 a large native ad, and
 * every other position a recommendation card that opens the audio player for its item. The ad
 * views come from the AdManager singleton; on each bind they are detached from any earlier parent,
 * added centered into the holder's container, hidden when their API call fails and loaded only if
 * no load is already running. mData needs an entry at every position, including the ad rows, whose
 * beans are never read.
 */
package com.landevel.apps.mobile.edu.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.landevel.apps.mobile.edu.R;
import com.landevel.apps.mobile.edu.ad.AdManager;
import com.landevel.apps.mobile.edu.ad.BaseBannerView;
import com.landevel.apps.mobile.edu.ad.BaseNativeView;
import com.landevel.apps.mobile.edu.bean.RecommendBean;
import com.landevel.apps.mobile.edu.bean.RecommendDataBean;
import com.landevel.apps.mobile.edu.manager.RouterManager;
import com.landevel.apps.mobile.edu.utils.GlideUtis;
import com.landevel.apps.mobile.edu.utils.ImageLoaderUtils;

import java.util.List;

public class HomeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View types returned by getItemViewType; any other value gets a BaseHolder with the plain
     * adapter_base layout.
     */
    private final int TYPE_BANNER = 0;
    private final int TYPE_RECOMMEND = 1;
    private final int TYPE_NATIVE = 2;

    private Activity mContext;
    private List<RecommendBean> mData;

    public void setData(Activity context, List<RecommendBean> list) {
        mContext = context;
        mData = list;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        switch (viewType) {
            case TYPE_BANNER:
                View bannerView = LayoutInflater.from(mContext).inflate(R.layout.adapter_banner, parent, false);
                return new BannerHolder(bannerView);
            case TYPE_NATIVE:
                View nativeView = LayoutInflater.from(mContext).inflate(R.layout.adapter_native, parent, false);
                return new NativeHolder(nativeView);
            case TYPE_RECOMMEND:
                View recommendView = LayoutInflater.from(mContext).inflate(R.layout.adapter_home_recommend, parent, false);
                return new AudioAlbumHolder(recommendView);
            default:
                View v = LayoutInflater.from(mContext).inflate(R.layout.adapter_base, parent, false);
                return new BaseHolder(v);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        RecommendBean recommendBean = mData.get(position);

        int type = holder.getItemViewType();
        switch (type) {
            case TYPE_BANNER:
                BannerHolder bannerHolder = (BannerHolder) holder;
                // Cleared first so a recycled holder never shows a stale view next to the new one.
                bannerHolder.root.removeAllViews();
                // If AdManager returns no view, the row stays empty.
                BaseBannerView bannerView = AdManager.getInstance().getBannerView(mContext);
                if (null != bannerView) {
                    bannerView.setAdListener(new BaseBannerView.BannerAdListener() {
                        @Override
                        public void onAdApiCall(BaseBannerView view, boolean success, String message, boolean isPlaceHolder) {
                            // Only the API result changes visibility: a failed request collapses
                            // the banner with GONE and a success shows it; show and click events
                            // are ignored.
                            if (!success) {
                                bannerView.setVisibility(View.GONE);
                            } else {
                                bannerView.setVisibility(View.VISIBLE);
                            }
                        }

                        @Override
                        public void onAdShow(BaseBannerView view, boolean success, String message, boolean isAd) {

                        }

                        @Override
                        public void onAdClick(BaseBannerView view, boolean isAd) {

                        }
                    });

                    // A view can have only one parent, and addView throws if it still has one, so
                    // the ad view is removed from any container it was added to on an earlier
                    // bind.
                    ViewParent p = bannerView.getParent();
                    if (null != p) {
                        ((ViewGroup) p).removeView(bannerView);
                    }

                    ViewGroup.LayoutParams lp = bannerView.getLayoutParams();
                    // Keeps the width and height the ad view already carries, and centers it
                    // horizontally in the container.
                    RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(lp.width, lp.height);
                    rlp.addRule(RelativeLayout.CENTER_HORIZONTAL);

                    bannerHolder.root.addView(bannerView, rlp);

                    // Rebinding, for example when scrolling back to the top, reuses a view whose
                    // load may still be running, so a new load starts only when none is in
                    // progress.
                    if (!bannerView.isLoading()) {
                        bannerView.loadAd();
                    }
                }
                break;
            case TYPE_NATIVE:
                NativeHolder nativeHolder = (NativeHolder) holder;
                nativeHolder.root.removeAllViews();

                // Same steps as the banner, for the large-picture native ad at position 7.
                BaseNativeView nativeView = AdManager.getInstance().getRecommendBigPicView(mContext);
                if (null != nativeView) {
                    nativeView.setAdListener(new BaseNativeView.NativeAdListener() {
                        @Override
                        public void onAdApiCall(BaseNativeView baseNativeView, boolean success, String message) {
                            if (!success) {
                                nativeView.setVisibility(View.GONE);
                            } else {
                                nativeView.setVisibility(View.VISIBLE);
                            }
                        }

                        @Override
                        public void onAdShow(BaseNativeView baseNativeView, boolean success, String message) {

                        }

                        @Override
                        public void onAdClick(BaseNativeView baseNativeView, boolean success) {

                        }
                    });

                    ViewParent p = nativeView.getParent();
                    if (null != p) {
                        ((ViewGroup) p).removeView(nativeView);
                    }

                    ViewGroup.LayoutParams lp = nativeView.getLayoutParams();
                    RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(lp.width, lp.height);
                    rlp.addRule(RelativeLayout.CENTER_HORIZONTAL);

                    nativeHolder.root.addView(nativeView, rlp);

                    if (!nativeView.isLoading()) {
                        nativeView.loadAd();
                    }
                }
                break;
            case TYPE_RECOMMEND:
                // Loads the horizontal picture with 10 dp rounded corners, converted to pixels, on
                // all four corners.
                RecommendDataBean recommendDataBean = recommendBean.getNode_object_data();
                GlideUtis.loadImageRoundedCorners(mContext, ((AudioAlbumHolder) holder).mCover,
                        recommendDataBean.getPicture_hori(), ImageLoaderUtils.dip2px(10), GlideUtis.CornerType.ALL);
                ((AudioAlbumHolder) holder).mTitle.setText(recommendDataBean.getTitle());
                ((AudioAlbumHolder) holder).mDesc.setText(recommendDataBean.getDescription());
                ((AudioAlbumHolder) holder).root.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The item id captured at bind time picks the album the audio player
                        // opens.
                        RouterManager.gotoAudioPlayerActivity(mContext, recommendDataBean.getItem_id());
                    }
                });
                break;
        }
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Positions are fixed: 0 gives TYPE_BANNER, 7 gives TYPE_NATIVE and any other position,
        // such as 3, gives TYPE_RECOMMEND. A list of fewer than 8 entries therefore has no native
        // row.
        return 0 == position ? TYPE_BANNER : (7 == position ? TYPE_NATIVE : TYPE_RECOMMEND);
    }

    /**
     * Holds only the container that the shared banner view is moved into on each bind.
     */
    public static class BannerHolder extends RecyclerView.ViewHolder {

        private RelativeLayout root;

        public BannerHolder(View v) {
            super(v);
            root = v.findViewById(R.id.banner_root);
        }
    }

    /**
     * Holds only the container that the shared native ad view is moved into on each bind.
     */
    public static class NativeHolder extends RecyclerView.ViewHolder {

        private RelativeLayout root;

        public NativeHolder(View v) {
            super(v);
            root = v.findViewById(R.id.native_root);
        }
    }

    public static class AudioAlbumHolder extends RecyclerView.ViewHolder {

        private LinearLayout root;
        private ImageView mCover;
        private TextView mTitle;
        private TextView mDesc;

        public AudioAlbumHolder(View v) {
            super(v);

            root = v.findViewById(R.id.home_recommend_item_root);
            mCover = v.findViewById(R.id.home_recommend_item_cover);
            mTitle = v.findViewById(R.id.home_recommend_item_title);
            mDesc = v.findViewById(R.id.home_recommend_item_desc);
        }
    }

    /**
     * Has no views of its own and backs the default case of onCreateViewHolder.
     */
    public static class BaseHolder extends RecyclerView.ViewHolder {
        public BaseHolder(View v) {
            super(v);
        }
    }

}
