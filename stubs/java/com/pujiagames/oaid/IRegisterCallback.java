/*
 * Stand-in for the device OAID service's registration callback.
 */
package com.pujiagames.oaid;

public interface IRegisterCallback {
    void onComplete(String clientId, Exception error);
}
