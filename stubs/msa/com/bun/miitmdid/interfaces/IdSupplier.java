// A plain stand-in for the MSA OAID SDK (com.bun.miitmdid), which no registry serves. It has only
// the members the app calls.
package com.bun.miitmdid.interfaces;

/**
 * Gives the device identifiers once the SDK has looked them up.
 */
public interface IdSupplier {

    /**
     * Whether this device offers the identifiers at all.
     */
    boolean isSupported();

    /**
     * The anonymous device identifier, "" when there is none.
     */
    String getOAID();
}
