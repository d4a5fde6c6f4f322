/* Stand-in for the ad SDK: the listener that EvsalinAdStart implements. */
package com.evsalin.sdk.lib.and;

public interface EvsalinViewCallback {
	public void onAdmCompleted();

	public void onAdmAdLoaded(boolean succeed, EvsalinView madView);

	public void onAdmException(Exception exception);

	public void onAdmIllegalHttpStatusCode(int statusCode, String message);

	public void onAdmAdClicked();

	public void onAdmApplicationPause();

	public void onAdmApplicationResume();

	public void onAdmErrorNoNetwork();
}
