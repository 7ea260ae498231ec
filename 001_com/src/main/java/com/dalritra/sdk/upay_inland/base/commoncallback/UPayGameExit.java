/*
 * Callback with three possible outcomes of an exit request.
 */
package com.dalritra.sdk.upay_inland.base.commoncallback;

public interface UPayGameExit {
	void onExit();

	void onShowExit();

	void onExceptionExit();
}
