/*
 * Stand-in for the ad SDK's ad view: no network, no ad. It shows an empty area and, once attached
 * to the window, tells the listener onAdmAdLoaded then onAdmCompleted on the main thread. The
 * settings are kept as given; the partner id is never decoded.
 */
package com.evsalin.sdk.lib.and;

import android.content.Context;
import android.view.View;

public class EvsalinView extends View {
	private static String appID;
	private static int adType;
	private static int timeout;
	private static String parID;
	private static EvsalinViewCallback listener;

	public EvsalinView(Context context) {
		super(context);
	}

	public static void setAppID(String id) {
		appID = id;
	}

	public static void setAdType(int type) {
		adType = type;
	}

	public static void setTimeout(int seconds) {
		timeout = seconds;
	}

	public static void setEvsalinViewCallbackListener(EvsalinViewCallback callback) {
		listener = callback;
	}

	public static void vSetParID(String id) {
		parID = id;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		final EvsalinViewCallback callback = listener;
		post(new Runnable() {
			public void run() {
				if (callback != null) {
					callback.onAdmAdLoaded(true, EvsalinView.this);
					callback.onAdmCompleted();
				}
			}
		});
	}
}
