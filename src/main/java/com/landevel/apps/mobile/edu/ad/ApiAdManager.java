/*
 * Builds and sends ad bid requests and report calls. getAdInfo fills a RequestBean with app,
 * device, network, carrier and location data and posts it through the Retrofit AdApi. It turns a
 * missing, failed or empty response into an error. The per-placement methods fix the slot size,
 * and most keep only the first ad. getErrorBaseFunction passes the app's own exceptions through
 * and replaces any other error with a generic message. reportAd and reportAdWithMacro send GET
 * requests on the io scheduler and ignore both results and errors.
 */
package com.landevel.apps.mobile.edu.ad;

import android.location.Location;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.landevel.apps.mobile.edu.R;
import com.landevel.apps.mobile.edu.base.TQApplication;
import com.landevel.apps.mobile.edu.exception.DataErrorException;
import com.landevel.apps.mobile.edu.exception.NetAvailableException;
import com.landevel.apps.mobile.edu.exception.NetErrorException;
import com.landevel.apps.mobile.edu.net.NetUtils;
import com.landevel.apps.mobile.edu.utils.AppUtils;
import com.landevel.apps.mobile.edu.utils.DeviceUtil;
import com.landevel.apps.mobile.edu.utils.MD5Util;
import com.landevel.apps.mobile.edu.utils.NetworkUtils;
import com.landevel.apps.mobile.edu.utils.SystemUIUtils;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableSource;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.functions.Function;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.net.SocketTimeoutException;
import java.net.URLEncoder;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * beva api接口
 */
public class ApiAdManager {
    private static final String TAG = "ApiAdManager";
    private static final String SPLASH_URL = "https://adx.spin-view.com/api/bid/v3/";
    private static final String IP_URL = "http://whois.pconline.com.cn/ipJson.jsp?json=true";
    /**
     * Each request gets its service from AdNetUtils.createAdRetrofit().
     */
    private static AdApi getApi() {
        return AdNetUtils.createAdRetrofit().create(AdApi.class);
    }

    /**
     * NetAvailableException, NetErrorException and DataErrorException keep their type for callers
     * to check. A SocketTimeoutException becomes a plain Exception saying the connection timed
     * out, and anything else becomes an unknown-error Exception, which drops the original cause.
     */
    private static <T> Function<Throwable, ObservableSource<T>> getErrorBaseFunction() {
        return new Function<Throwable, ObservableSource<T>>() {
            @Override
            public ObservableSource<T> apply(Throwable throwable) throws Exception {
                if (throwable instanceof NetAvailableException || throwable instanceof NetErrorException || throwable instanceof DataErrorException) {
                    return Observable.error(throwable);
                } else {
                    if (throwable instanceof SocketTimeoutException) {
                        return Observable.error(new Exception("连接超时，请检查网络"));
                    } else {
                        return Observable.error(new Exception("未知错误"));
                    }
                }
            }
        };
    }

    /**
     * 获取广告信息
     *
     * @param slotId
     * @param slotWidth
     * @param slotHeight
     * @return
     */
    private static Observable<List<AdBean>> getAdInfo(final int slotId, final int slotWidth, final int slotHeight, final boolean isVertical) {
        // No scheduler is set here, so the device reads below run on whichever thread subscribes.
        // The token is appended directly to the bid URL.
        return Observable.just(SPLASH_URL + ApiAdConstant.TOKEN).flatMap(new Function<String, Observable<ResponseBean>>() {
            @Override
            public Observable<ResponseBean> apply(String url) throws Exception {
                String mac = DeviceUtil.getMacAddress(TQApplication.getApplication());
                String imei = DeviceUtil.getIMEI(TQApplication.getApplication());
                String aid = DeviceUtil.getAndroidId(TQApplication.getApplication());


                RequestBean requestBean = new RequestBean();
                // The request id is the current time in milliseconds, so two requests in the same
                // millisecond share an id.
                requestBean.setId(String.valueOf(System.currentTimeMillis()));//请求ID
                requestBean.setSlot_id(slotId);//广告位ID
                requestBean.setSlot_width(slotWidth);//广告位宽度
                requestBean.setSlot_height(slotHeight);//广告位高度
                // The app name, vendor and model are URL-encoded as UTF-8 before going into the
                // body.
                requestBean.setApp_name(URLEncoder.encode(TQApplication.getApplication().getString(R.string.app_name), "utf-8"));//App名称
                requestBean.setApp_package(TQApplication.getApplication().getPackageName());//App包名
                requestBean.setApp_ver(AppUtils.getAppVersionName(TQApplication.getApplication()));//App版本
                requestBean.setApp_store_url("");//App应用商店下载地址
                requestBean.setIp(TQApplication.getApplication().getIp());//IP地址
                requestBean.setUser_agent(NetUtils.getUserAgent());//UA
                requestBean.setOs_type(1);//操作系统类型:0为iOS;1为Android
                requestBean.setOs_version(Build.VERSION.RELEASE);//操作系统版本号
                requestBean.setImei(imei);//IMEI，设备码1
                requestBean.setOaid(TQApplication.getApplication().getOAId());//OAID，移动安全联盟补充标识
                requestBean.setAndroid_id(aid);//Android_id，设备码2
                requestBean.setImsi(DeviceUtil.getIMSI(TQApplication.getApplication()));//International mobile subscriber identification number
                requestBean.setMac(mac);//MAC地址
                // Hashed copies of the IMEI, Android id and MAC are sent alongside the raw values.
                requestBean.setImei_md5(MD5Util.getStringMD5(imei));
                requestBean.setAndroid_id_md5(MD5Util.getStringMD5(aid));
                //TODO FIXME 这里要确保mac的值有的时候才加MD5
                requestBean.setMac_md5(MD5Util.getStringMD5(mac));
                requestBean.setVendor(URLEncoder.encode(Build.MANUFACTURER, "utf-8"));//终端生产厂商
                requestBean.setModel(URLEncoder.encode(Build.MODEL, "utf-8"));//终端型号
                requestBean.setSerialno(DeviceUtil.getSerial(TQApplication.getApplication()));//终端序列号
                // Every caller in this class passes true, so the orientation sent is always 1.
                requestBean.setScreen_orientation(isVertical ? 1 : 2);//屏幕方向：1为竖屏；2为横屏
                requestBean.setScreen_width(SystemUIUtils.getScreenRealWidth());//屏幕宽度
                requestBean.setScreen_height(SystemUIUtils.getScreenRealHeight());//屏幕高度
                requestBean.setScreen_dpi((int) SystemUIUtils.getScreenDensityDpi());//屏幕dpi
                requestBean.setScreen_density(SystemUIUtils.getScreenDensity());//屏幕的逻辑密度，值是 dpi/160
                // The match is exact and case-sensitive; for example "wifi" gives 1, while an
                // empty value or any unlisted type such as "5G" gives 0.
                String network_type = NetworkUtils.getCurrentNetworkType(TQApplication.getApplication());
                if (TextUtils.isEmpty(network_type)) {
                    requestBean.setConnection_type(0);//广播使用的网络类型:0=UNKNOWN;1=网络连接为wifi;2=网络连接为2g;3=网络连接为3g;4=网络连接为4g
                } else {
                    switch (network_type) {
                        case "wifi":
                            requestBean.setConnection_type(1);
                            break;
                        case "2G":
                            requestBean.setConnection_type(2);
                            break;
                        case "3G":
                            requestBean.setConnection_type(3);
                            break;
                        case "4G":
                            requestBean.setConnection_type(4);
                            break;
                        default:
                            requestBean.setConnection_type(0);
                            break;
                    }
                }
                requestBean.setDevice_type(1);//设备类型：0=PC；1=手机；2=平板
                String simOperator = NetworkUtils.getSimOperator(TQApplication.getApplication());
                // The SIM operator code is compared with fixed values; two codes map to 1, and a
                // null or unknown code falls through to 0.
                if ("46000".equals(simOperator) || "46002".equals(simOperator)) {
                    requestBean.setCarrier(1);//运营商：0=其它；1=中国移动；2=中国联通；3=中国电信
                } else if ("46001".equals(simOperator)) {
                    requestBean.setCarrier(2);
                } else if ("46003".equals(simOperator)) {
                    requestBean.setCarrier(3);
                } else {
                    requestBean.setCarrier(0);
                }

                Location location = DeviceUtil.getLastKnownLocation(TQApplication.getApplication());
                // With no last known location, 0,0 is sent for longitude and latitude.
                if (location == null) {
                    requestBean.setLongitude(0);
                    requestBean.setLatitude(0);
                } else {
                    requestBean.setLongitude(location.getLongitude());//经度
                    requestBean.setLatitude(location.getLatitude());//纬度
                }

                // The request carries device identifiers and location, so only its slot is logged.
                Log.w("request", "slot_id " + slotId);

                // Returns Retrofit's observable, so the POST happens only when the chain is
                // subscribed.
                return getApi().getAdResponse(url, requestBean);
            }
        }).flatMap(new Function<ResponseBean, Observable<List<AdBean>>>() {
            @Override
            public Observable<List<AdBean>> apply(ResponseBean responseBean) throws Exception {
                // Null response gives NetErrorException; a non-zero code gives DataErrorException
                // with that code and message; a null or empty ad list gives an empty
                // DataErrorException.
                if (responseBean == null) {
                    return Observable.error(new NetErrorException());
                }
                if (responseBean.getCode() != 0) {
                    return Observable.error(new DataErrorException(responseBean.getCode(), responseBean.getMessage()));
                }
                if (responseBean.getAds() == null || responseBean.getAds().isEmpty()) {
                    return Observable.error(new DataErrorException());
                }
                return Observable.just(responseBean.getAds());
            }
        }).onErrorResumeNext(getErrorBaseFunction());
    }

    /**
     * 开屏获取广告信息
     *
     * @param slotId
     * @return
     */
    public static Observable<AdBean> getSplashAdInfo(int slotId) {
        // Splash requests use a 1080 x 1920 slot; get(0) never sees an empty list because
        // getAdInfo already errors on one.
        return getAdInfo(slotId, 1080, 1920, true).flatMap(new Function<List<AdBean>, Observable<AdBean>>() {
            @Override
            public Observable<AdBean> apply(List<AdBean> adBeans) throws Exception {
                return Observable.just(adBeans.get(0));
            }
        });
    }

    /**
     * banner获取广告信息
     *
     * @param slotId
     * @return
     */
    public static Observable<AdBean> getBannerAdInfo(int slotId) {
        // Banner requests use a 640 x 100 slot and keep the first ad.
        return getAdInfo(slotId, 640, 100, true).flatMap(new Function<List<AdBean>, Observable<AdBean>>() {
            @Override
            public Observable<AdBean> apply(List<AdBean> adBeans) throws Exception {
                return Observable.just(adBeans.get(0));
            }
        });
    }

    /**
     * 信息流获取广告信息
     *
     * @param slotId
     * @return
     */
    public static Observable<List<AdBean>> getNativeAdList(int slotId) {
        // Requests a 480 x 320 slot and returns every ad in the response.
        return getAdInfo(slotId, 480, 320, true);
    }

    // 单个
    public static Observable<AdBean> getNativeAdInfo(int slotId) {
        // Same request as getNativeAdList, but only the first ad is emitted.
        return getAdInfo(slotId, 480, 320, true).flatMap(new Function<List<AdBean>, Observable<AdBean>>() {
            @Override
            public Observable<AdBean> apply(List<AdBean> adBeans) throws Exception {
                return Observable.just(adBeans.get(0));
            }
        });
    }

    /**
     * 图文信息流获取广告信息，返回数组
     *
     * @param slotId
     * @return
     */
    public static Observable<List<AdBean>> getTextAdInfo(int slotId) {
        // Sends exactly the same request as getNativeAdList.
        return getAdInfo(slotId, 480, 320, true);
    }

    /**
     * 激励视频
     * @param slotId
     * @return
     */
    // todo fixme 写死长，款
    public static Observable<AdBean> getPopAdInfo(int slotId) {
        // Pop ads request a fixed 640 x 960 slot and keep the first ad.
        return getAdInfo(slotId, 640, 960, true).flatMap(new Function<List<AdBean>, Observable<AdBean>>() {
            @Override
            public Observable<AdBean> apply(List<AdBean> adBeans) throws Throwable {
                return Observable.just(adBeans.get(0));
            }
        });
    }

    /**
     * 获取ip信息
     */
    public static Observable<IPBean> getIpInfo() {
        // Fetches the IP info with a GET; errors go through the same mapping as the ad requests.
        return Observable.just(IP_URL).flatMap(new Function<String, Observable<IPBean>>() {
            @Override
            public Observable<IPBean> apply(String s) throws Exception {
                return getApi().getIp(s);
            }
        }).onErrorResumeNext(getErrorBaseFunction());
    }

    /**
     * 上报点击数据
     *
     * @param url
     * @param viewWidth
     * @param viewHeight
     * @param downX
     * @param downY
     * @param downTime
     * @param upX
     * @param upY
     * @param upTime
     */
    public static void reportAdWithMacro(String url, final int viewWidth, final int viewHeight, final float downX, final float downY, final long downTime, final float upX, final float upY,
                                         final long upTime) {
        // A null or empty URL sends nothing.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Observable.just(url).flatMap(new Function<String, Observable<String>>() {
            @Override
            public Observable<String> apply(String op) throws Exception {
                // Fills the macros in the URL. Positions at or below zero become -999.0, and times
                // become whole seconds. Example: downX 0 becomes "-999.0", and downTime 1500 ms
                // becomes "1".
                op = op.replace("__WIDTH__", String.valueOf(viewWidth))
                        .replace("__HEIGHT__", String.valueOf(viewHeight))
                        .replace("__DOWN_X__", String.valueOf(downX <= 0 ? -999f : downX))
                        .replace("__DOWN_Y__", String.valueOf(downY <= 0 ? -999f : downY))
                        .replace("__UP_X__", String.valueOf(upX <= 0 ? -999f : upX))
                        .replace("__UP_Y__", String.valueOf(upY <= 0 ? -999f : upY))
                        .replace("__EVENT_TIME__", String.valueOf((System.currentTimeMillis()) / 1000))
                        .replace("__CLICK_TIME_START__", String.valueOf(downTime / 1000))
                        .replace("__CLICK_TIME_END__", String.valueOf(upTime / 1000));

                final Request request = new Request.Builder()
                        .url(op)
                        .build();
                // A new client runs the GET synchronously; subscribeOn(Schedulers.io()) keeps it
                // off the calling thread.
                Response response = new OkHttpClient().newCall(request).execute();
                String result = null;
                if (response != null) {
                    ResponseBody body = response.body();
                    if (body != null) {
                        result = body.string();
                    }
                }
                // A missing body is reported as an empty string so the chain always emits.
                if (result == null) {
                    result = "";
                }

                return Observable.just(result);
            }
        }).subscribeOn(Schedulers.io()).subscribe(new Consumer<String>() {
            // The response text is not used; only sending the request matters.
            @Override
            public void accept(String s) throws Exception {

            }
        }, new Consumer<Throwable>() {
            // Failures are dropped, and having an error consumer keeps RxJava from passing them to
            // its global error handler.
            @Override
            public void accept(Throwable throwable) throws Exception {

            }
        });
    }

    /**
     * Sends the report URL as-is, with no macro replacement, on the io scheduler and ignores the
     * outcome.
     */
    public static void reportAd(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Observable.just(url).flatMap(new Function<String, Observable<String>>() {
            @Override
            public Observable<String> apply(String op) throws Exception {
                final Request request = new Request.Builder()
                        .url(op)
                        .build();
                // Runs synchronously on the io thread, and the body is read in full into a string.
                Response response = new OkHttpClient().newCall(request).execute();
                String result = null;
                if (response != null) {
                    ResponseBody body = response.body();
                    if (body != null) {
                        result = body.string();
                    }
                }
                // A missing body becomes an empty string, so the chain always emits.
                if (result == null) {
                    result = "";
                }

                return Observable.just(result);
            }
        }).subscribeOn(Schedulers.io()).subscribe(new Consumer<String>() {
            @Override
            public void accept(String s) throws Exception {

            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {

            }
        });
    }
}
