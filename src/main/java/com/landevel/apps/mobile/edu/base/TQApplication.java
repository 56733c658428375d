/*
 * Application entry point that keeps static references to itself and its context and runs startup
 * work in onCreate. That work installs the crash handler with no callback, fills
 * NetConstants.DEVCODE from the ANDROID_ID setting when it is empty, and resets the popup-ad
 * counter when DateTimeUtils.isSameDay reports false. It then starts the identifier SDK and an
 * asynchronous IP lookup. The OAID and the IP are set only inside callbacks, so getOAId and getIp
 * return empty strings until those callbacks have stored a value.
 */
package com.landevel.apps.mobile.edu.base;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import androidx.multidex.MultiDexApplication;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;
import com.landevel.apps.mobile.edu.ad.ApiAdManager;
import com.landevel.apps.mobile.edu.ad.IPBean;
import com.landevel.apps.mobile.edu.manager.SharedPreferencesManager;
import com.landevel.apps.mobile.edu.net.NetConstants;
import com.landevel.apps.mobile.edu.utils.DateTimeUtils;

import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.schedulers.Schedulers;

public class TQApplication extends MultiDexApplication {

    /**
     * Set in onCreate; getApplication and getContext return null before that.
     */
    private static TQApplication mApplication;
    private static Context mApplicationContext;
    /**
     * Empty until a lookup succeeds; loadIp writes it from the io scheduler thread.
     */
    private String mIP = "";
    private String mOAId = "";

	@Override
	public void onCreate() {
		super.onCreate();
		mApplication = this;
		mApplicationContext = this.getApplicationContext();
		// A null callback means every uncaught exception passes straight to the previous default
		// handler.
		CrashHandler.getInstance().init(this, null);

		setDevcode();
		initPopAd();
		initMsa();
        loadIp();
	}

	public static Context getContext(){
		return mApplicationContext;
	}
	
	public static TQApplication getApplication() {
		return mApplication;
	}

	private void setDevcode(){
		// Filled only when empty, so a value that is already set is kept.
		if(TextUtils.isEmpty(NetConstants.DEVCODE)){
			NetConstants.DEVCODE = Settings.System.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
		}
	}

    private void initPopAd(){
		// When isSameDay reports false, the popup-ad count restarts at 0 and the stored time
		// becomes the current time.
		if(!DateTimeUtils.isSameDay()){
			SharedPreferencesManager.setPopAdCount(0);
			SharedPreferencesManager.setPopAdTime(System.currentTimeMillis());
		}
	}

	private void initMsa(){
        // mOAId is set only inside this listener, and only when the supplier reports support;
        // otherwise it stays empty. resultCode is only logged.
        int resultCode = MdidSdkHelper.InitSdk(this, true, new IIdentifierListener() {
                @Override
                public void OnSupport(boolean isSupport, IdSupplier supplier) {
                    Log.w("OAID_TAOQI", "MSA isSupported = " + supplier.isSupported());
                    if (supplier.isSupported()) {
                        mOAId = supplier.getOAID();
                        Log.w("OAID_TAOQI", "MSA OAId = " + mOAId);
                    }
                }
            });
        Log.w("OAID_TAOQI", "MSA CODE = " + resultCode);
    }

	public String getOAId() {
		return mOAId;
	}

    public String getIp() {
        // loadIp is asynchronous, so this call returns the value held right now. An empty value
        // starts a new lookup, whose result can show up only on a later call.
        if(TextUtils.isEmpty(mIP)){
            loadIp();
        }
        return mIP;
    }

    public void loadIp(){
        // Runs on the io scheduler. mIP is left unchanged when the response is null or its ip is
        // empty, or when the lookup fails.
        ApiAdManager.getIpInfo().subscribeOn(Schedulers.io()).subscribe(new Consumer<IPBean>() {
            @Override
            public void accept(IPBean ipBean) throws Exception {
                if (ipBean != null) {
                    if (!TextUtils.isEmpty(ipBean.getIp())) {
                        mIP = ipBean.getIp();
                    }
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {

            }
        });
    }

	public static void exitApp(){
		System.exit(0);
	}
}
