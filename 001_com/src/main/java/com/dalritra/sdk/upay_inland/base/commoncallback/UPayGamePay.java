/*
 * Callback for a payment: success with its transaction ID, failure or cancel.
 */
package com.dalritra.sdk.upay_inland.base.commoncallback;

public interface UPayGamePay {
	void onPaySuccess(String transId);

	void onPayFail();

	void onPayCancel();
}
