package com.landevel.apps.mobile.edu.ad;

import io.reactivex.rxjava3.core.Observable;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Url;

/**
 * retrofit 接口
 */
public interface AdApi {

    /**
     * 获取某个广告位的广告
     *
     * @param url 包含token
     */
    @POST
    Observable<ResponseBean> getAdResponse(@Url String url, @Body RequestBean requestBean);


    /**
     * 获取ip
     *
     * @param url
     * @return
     */
    @GET
    Observable<IPBean> getIp(@Url String url);
}
