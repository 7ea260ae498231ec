/*
 * Callback for real-name registration: an untyped result on success, or an error.
 */
package com.dalritra.sdk.upay_inland.base.commoncallback;

public interface UPayGameRealNameRegistration {
	void onSuccess(Object result);

	void onError();
}
