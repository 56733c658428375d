/*
 * Process-wide handler for uncaught exceptions, kept as a lazily created singleton. init stores
 * the context and a callback, saves whatever default handler was installed and puts this instance
 * in its place. Each later uncaught exception goes first to the callback. When there is no
 * callback or it returns false, the exception goes on to the saved default handler.
 */
package com.landevel.apps.mobile.edu.base;

import android.content.Context;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private Context mContext;
    private ExceptionHandler mExceptionHandler;
    private Thread.UncaughtExceptionHandler mDefaultHandler;
    private static CrashHandler instance;

    private CrashHandler() {}

    /**
     * Creates the instance on the first call under the class lock, checking again inside the lock
     * so that two racing threads do not each build one.
     */
    public static CrashHandler getInstance() {
        if (instance == null) {
            synchronized (CrashHandler.class) {
                if (instance == null) {
                    instance = new CrashHandler();
                }
            }
        }

        return instance;
    }

    /**
     * Reads the current default before replacing it, so the previous handler is kept for chaining
     * in uncaughtException.
     */
    public void init(Context pContext, ExceptionHandler pHandler) {

        mContext = pContext;
        //获取系统默认的UncaughtExceptionHandler
        mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        //将该CrashHandler实例设置为默认异常处理器
        Thread.setDefaultUncaughtExceptionHandler(this);

        mExceptionHandler = pHandler;

    }

    //当线程因为未捕获异常而终止时，将会调用该方法
    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        //handleException返回true表示已经处理完
        if (mExceptionHandler != null && mExceptionHandler.handleException(ex)) {
            // When the callback returns true, processing stops here and the saved default handler
            // never sees the exception.
            return;
        }

        // With no handling callback and no saved default, the exception is dropped without any
        // further action.
        if (mDefaultHandler != null) {//交给系统默认的异常处理器处理
            mDefaultHandler.uncaughtException(thread, ex);
        }


    }

    private boolean writeString(File pFile, String pContentString, boolean pIsAppend) {
        BufferedWriter writer = null;

        try {
            writer = new BufferedWriter(new FileWriter(pFile, pIsAppend));
            writer.append(pContentString);
            writer.newLine();
            writer.flush();
            writer.close();

            return true;
        } catch (IOException e) {
            if (writer != null) {
                try {
                    writer.close();
                } catch (Exception e1) {

                }
            }
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (Exception e) {

                }
            }
        }

        return false;
    }

    /**
     * Callback passed to init. Return true when the exception is fully handled, so that the
     * default handler is skipped.
     */
    public interface ExceptionHandler {
        boolean handleException(Throwable pThrowable);
    }
}
