/*
 * Resolves a configuration value by name from a local cache table and a remote config endpoint, as
 * a Single subscribed on the io scheduler. Both public entry points concatenate a database read
 * with a network fetch and take the first emitted value; they differ only in which source goes
 * first. A successful fetch is parsed, its three API entries are written to the cache, and the
 * value is then read back from the database. Parsing also updates shared static state: the URLs in
 * CommonConstants and recommendId.
 */
package com.landevel.apps.mobile.edu.manager;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.landevel.apps.mobile.edu.bean.CacheBean;
import com.landevel.apps.mobile.edu.bean.ConfigBean;
import com.landevel.apps.mobile.edu.bean.ConfigValueBean;
import com.landevel.apps.mobile.edu.bean.ConfigValueDataBean;
import com.landevel.apps.mobile.edu.bean.NetBean;
import com.landevel.apps.mobile.edu.constatns.CommonConstants;
import com.landevel.apps.mobile.edu.db.TQDatabase;
import com.landevel.apps.mobile.edu.exception.CacheErrorException;
import com.landevel.apps.mobile.edu.exception.NetAvailableException;
import com.landevel.apps.mobile.edu.exception.RequestErrorException;
import com.landevel.apps.mobile.edu.net.Api;
import com.landevel.apps.mobile.edu.net.NetConstants;
import com.landevel.apps.mobile.edu.net.NetUtils;
import com.landevel.apps.mobile.edu.utils.NetworkUtils;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.core.ObservableOnSubscribe;
import io.reactivex.rxjava3.core.ObservableSource;
import io.reactivex.rxjava3.core.ObservableTransformer;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.functions.Function;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class ConfigManager {

    /**
     * Cache keys that parseConfig writes; getUrlFromDb looks up whatever configName it is given in
     * the same cache table.
     */
    public static final String RECOMMENDLIST = "c_recommend_list";
    public static final String AUDIOALBUMINFO = "c_audioalbum_info";
    public static final String RECOMMENDCATEGORY = "c_recommend_category";

    /**
     * Stays 1 until a parsed config contains a pack_cfg_tq option, then takes its home_recommend
     * value.
     */
    public static int recommendId = 1;

    public static Single<String> getConfigOb(String configName) {
        // A non-empty cached value wins and the network observable is never subscribed. With an
        // empty cache and no connection, the Single fails with NetAvailableException. If both
        // sources complete empty, firstOrError signals NoSuchElementException. The connection
        // check in getUrlFromConfig runs when this method is called, on the caller's thread.
        return Observable.concat(getUrlFromDb(configName), getUrlFromConfig(configName))
                .subscribeOn(Schedulers.io())
                .firstOrError();
    }

    public static Single<String> getConfigFirst(String configName) {
        // Network first: an error from the fetch ends the concatenated stream with that error
        // instead of falling back to the cache.
        return Observable.concat(getUrlFromConfig(configName), getUrlFromDb(configName))
                .subscribeOn(Schedulers.io())
                .firstOrError();
    }

    private static Observable<String> getUrlFromDb(final String configName) {
        return Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                String cacheValue = TQDatabase.getInstance().cacheDAO().getCacheValue(configName);
                // Empty or null values complete without emitting, which lets concat move on to the
                // next source.
                if (TextUtils.isEmpty(cacheValue)) {
                    emitter.onComplete();
                } else {
                    emitter.onNext(cacheValue);
                    emitter.onComplete();
                }
            }
        });
    }

    /**
     * 从服务器获取
     */
    private static Observable<String> getUrlFromConfig(String configName) {
        // The availability check happens when the observable is assembled; without a connection no
        // request is built.
        if (NetworkUtils.isNetworkAvailable()) {
            return NetUtils.createRetrofit().create(Api.class).getConfig(NetConstants.getConfigUrl())
                    .compose(cacheObservableTransformer(configName));
        }
        return Observable.error(new NetAvailableException());
    }

    private static ObservableTransformer<NetBean, String> cacheObservableTransformer(final String configName) {
        return new ObservableTransformer<NetBean, String>() {
            @Override
            public ObservableSource<String> apply(Observable<NetBean> upstream) {
                return upstream.doOnNext(new Consumer<NetBean>() {
                    @Override
                    public void accept(NetBean netBean) throws Exception {
                        JsonElement jsonElement = netBean.getData();
                        // A missing or array-shaped data field counts as a request failure and is
                        // passed on unchanged below.
                        if (null == jsonElement || jsonElement.isJsonArray()) {
                            throw new RequestErrorException();
                        }
                        ConfigBean configBean = new Gson().fromJson(jsonElement, ConfigBean.class);

                        parseConfig(configBean);
                    }
                }).onErrorResumeNext(new Function<Throwable, ObservableSource<? extends NetBean>>() {
                    @Override
                    public ObservableSource<? extends NetBean> apply(Throwable throwable) throws Exception {
                        // Only RequestErrorException passes through as is; any other error,
                        // including transport failures and exceptions from parsing or the database
                        // insert, becomes CacheErrorException.
                        if (throwable instanceof RequestErrorException) {
                            return Observable.error(throwable);
                        }
                        return Observable.error(new CacheErrorException());
                    }
                }).flatMap(new Function<NetBean, ObservableSource<String>>() {

                    @Override
                    public ObservableSource<String> apply(NetBean netBean) throws Exception {
                        // The result is whatever the cache now holds for configName; an empty
                        // stored value completes without emitting.
                        return getUrlFromDb(configName);
                    }
                });
            }
        };
    }

    private static void parseConfig(ConfigBean configBean) {
        List<CacheBean> cacheBeans = new ArrayList<>();
        cacheBeans.add(new CacheBean(RECOMMENDLIST, configBean.getApi_list().getC_recommend_list()));
        cacheBeans.add(new CacheBean(AUDIOALBUMINFO, configBean.getApi_list().getC_audioalbum_info()));
        cacheBeans.add(new CacheBean(RECOMMENDCATEGORY, configBean.getApi_list().getC_recommend_category()));

        // Inserts all three entries in one call; a null api_list throws before this point and
        // surfaces as CacheErrorException.
        TQDatabase.getInstance().cacheDAO().insert(cacheBeans.toArray(new CacheBean[]{}));

        Gson gson = new Gson();
        for (ConfigValueBean configValueBean : configBean.getOption_list_common()) {
            // Only the first pack_cfg_tq entry is applied; the break skips any later ones, and if
            // none exists the static values keep their previous contents.
            if (!"pack_cfg_tq".equals(configValueBean.getKey())) {
                continue;
            }
            ConfigValueDataBean configValueDataBean = gson.fromJson(configValueBean.getValue_obj(), ConfigValueDataBean.class);
            CommonConstants.PRIVACY_URL = configValueDataBean.getPrivacy_android();
            CommonConstants.SERVICE_AGREEMENT_URL = configValueDataBean.getService_agreement_android();
            recommendId = configValueDataBean.getHome_recommend();
            break;
        }

    }
}
