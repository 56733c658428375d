// A plain stand-in for the MSA OAID SDK (com.bun.miitmdid), which no registry serves. It has only
// the members the app calls.
package com.bun.miitmdid.core;

import android.content.Context;

import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;

/**
 * Entry point of the device identifier service. This stand-in device has no OAID: InitSdk answers
 * the listener at once with an unsupported supplier and returns a non-zero code.
 */
public class MdidSdkHelper {

    /**
     * Result code for a device that does not support the identifiers.
     */
    private static final int INIT_ERROR_DEVICE_NOSUPPORT = 1008612;

    private static final IdSupplier UNSUPPORTED = new IdSupplier() {
        @Override
        public boolean isSupported() {
            return false;
        }

        @Override
        public String getOAID() {
            return "";
        }
    };

    /**
     * Calls the listener, if any, before returning, on the calling thread.
     */
    public static int InitSdk(Context context, boolean isLogOn, IIdentifierListener listener) {
        if (listener != null) {
            listener.OnSupport(false, UNSUPPORTED);
        }
        return INIT_ERROR_DEVICE_NOSUPPORT;
    }
}
