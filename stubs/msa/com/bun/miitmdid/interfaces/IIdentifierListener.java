// A plain stand-in for the MSA OAID SDK (com.bun.miitmdid), which no registry serves. It has only
// the members the app calls.
package com.bun.miitmdid.interfaces;

/**
 * Receives the result of MdidSdkHelper.InitSdk.
 */
public interface IIdentifierListener {

    void OnSupport(boolean isSupport, IdSupplier supplier);
}
