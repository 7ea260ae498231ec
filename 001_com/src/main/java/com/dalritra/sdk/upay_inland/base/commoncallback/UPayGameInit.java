/*
 * Callback telling the caller whether initialisation succeeded or failed.
 */
package com.dalritra.sdk.upay_inland.base.commoncallback;

public interface UPayGameInit {
	void onInitSuccess();

	void onInitFailed();
}
