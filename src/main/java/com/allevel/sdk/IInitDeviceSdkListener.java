package com.allevel.sdk;

/**
 * Either callback can fire again after a reconnection, because each new connection registers with
 * the service again.
 */
public interface IInitDeviceSdkListener {
    /**
     * Called when the POS service has been bound and registered.
     */
    void onInitPosSuccess();

    /**
     * Called when the POS service could not be initialized.
     */
    void onInitPosFail(int errorCode);
}
