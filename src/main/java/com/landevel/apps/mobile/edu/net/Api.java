/*
 * Declares three Retrofit GET calls, each taking its full URL through @Url and emitting the
 * response converted to NetBean as an RxJava Observable.
 */
package com.landevel.apps.mobile.edu.net;

import com.landevel.apps.mobile.edu.bean.NetBean;

import io.reactivex.rxjava3.core.Observable;

import retrofit2.http.GET;
import retrofit2.http.Url;

public interface Api {

    @GET
    Observable<NetBean> getConfig(@Url String url);

    @GET
    Observable<NetBean> getAudioAlbumInfo(@Url String url);

    @GET
    Observable<NetBean> getHomeRecommend(@Url String url);
}
