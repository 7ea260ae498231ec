/*
 * Callback for the result of an age check: adult, minor or error.
 */
package com.dalritra.sdk.upay_inland.base.commoncallback;

public interface UPayGameAntiAddiction {
	void onAdult();

	void onMinors();

	void onError();
}
