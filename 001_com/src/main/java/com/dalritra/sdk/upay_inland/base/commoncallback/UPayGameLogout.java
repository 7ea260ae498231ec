/*
 * Callback for logout: success then exit the app, success then release the user, or failure.
 */
package com.dalritra.sdk.upay_inland.base.commoncallback;

public interface UPayGameLogout {
	void onLogoutSuccessAndDoExitApp();

	void onLogoutSuccessAndDoReleaseUser();

	void onLogoutFail();
}
