/*
 * Shows a full-screen EvsalinView ad and then starts the Loading activity; when the app comes back
 * here, it can show a second ad before finishing. The field iCurrPos records the phase: it is 0
 * while the opening ad is up and 1 once Loading has been started. The ad view reports through the
 * EvsalinViewCallback methods, which post messages to UIHandler. The handler then starts Loading,
 * shows a toast or dialog, or finishes the activity. Other code returns here through the static
 * vRetFE.
 */
package com.evsalin.sdk.lib.and;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.syvolio.ui.screen.Loading;

import java.lang.ref.WeakReference;

public class EvsalinAdStart extends Activity implements EvsalinViewCallback{
	/**
	 * Set in onCreate to the application label with a leading space, or to "Game" when the label
	 * is null. It is used as the dialog title and in the no-network message.
	 */
	public static String			GLO_APP_NAME		= "";
	/**
	 * Holds the most recently created instance; vRetFE uses it to start this activity.
	 */
	private static Context ctx = null;

	EvsalinView					mEvsalinView			= null;
	
	private String				mAppID				= "YOUR_EVSALIN_APP_ID";
	
	
	private String				sPartnerID			= "FgUFFhMPBh4NFA8bWlklMlpYUxYNCgUeWlgHRhEvOhAVdBZbQg==";
	
	private int					iTimeOut			= 20;
	
	LinearLayout				llMain				= null;
	
	private Handler				uiHandler			= null;
	
	/**
	 * bShowAtStart chooses between the opening ad and going straight to Loading, and bShowAtEnd
	 * makes the same choice for the closing ad.
	 */
	private boolean 			bShowAtStart		= true;
	private boolean				bShowAtEnd			= true;
	/**
	 * When true, a missing network is reported as an error only during the opening phase.
	 */
	private boolean				bAdMandatory		= true;
	/**
	 * 0 before Loading has been started and 1 after; the callbacks use it to choose between
	 * starting Loading and exiting.
	 */
	private int					iCurrPos			= 0;
		
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ctx = this;
		uiHandler = new UIHandler(this);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		iCurrPos = 0;
		
		llMain = new LinearLayout(this);
		try{
			ApplicationInfo ai	= getApplicationInfo(); 
			PackageManager pm	= getPackageManager();
			CharSequence c		= pm.getApplicationLabel(ai);
			
			if (c != null){
				GLO_APP_NAME = " " + c.toString();
			} else {
				GLO_APP_NAME = "Game";
			}
		}
		catch (Exception ex){
		}
		
		LinearLayout.LayoutParams llMainPM = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT);
		llMain.setLayoutParams(llMainPM);
		
		
		if (bShowAtStart == true)
			vLoadViews(); 
		else 
			nStart();
	
		setContentView(llMain);
	}
	

	/**
	 * Clears the ad, moves to the exit phase and brings Loading to the front, with CLEAR_TOP
	 * closing any activities above an existing Loading instance.
	 */
	protected void nStart(){
		llMain.removeAllViews();
		mEvsalinView = null;
		iCurrPos = 1;
		Intent intent = new Intent(EvsalinAdStart.this, Loading.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}

	private void vLoadViews(){
		
		LinearLayout.LayoutParams llMainP = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT);
		llMain.removeAllViews();

		mEvsalinView = null;
		// Settings, including this activity as the callback listener, are passed through static
		// setters before the view is created.
		EvsalinView.setAppID(mAppID);
		EvsalinView.setAdType(2);
		EvsalinView.setTimeout(iTimeOut);
		EvsalinView.setEvsalinViewCallbackListener(this);
		EvsalinView.vSetParID(sPartnerID);
		mEvsalinView = new EvsalinView(EvsalinAdStart.this);
		mEvsalinView.setLayoutParams(llMainP);
		llMain.addView(mEvsalinView);
		
	}

	/**
	 * Posts the action to UIHandler, which was created in onCreate and so runs it on the main
	 * thread. The text travels in obj.
	 */
	private void sendUIMessage(String sText, int iID){
		Message msg	= Message.obtain(uiHandler, iID);
		msg.obj		= sText;
		uiHandler.sendMessage(msg);
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig){
		super.onConfigurationChanged(newConfig); 
	}
	
	@Override 
	public void onRestart() { 
	    super.onRestart();
		// Coming back after Loading has been started shows the closing ad or finishes; otherwise,
		// Loading is started now.
		if (iCurrPos == 1) {//ready to exit
	    	if (bShowAtEnd == true)
	    		vLoadViews(); 
	    	else 
				finish();
	    } else {
	    	nStart();
	    }

	} 
	
	@Override 
	protected void onStart() { 
	    super.onStart(); 
	    // The activity is about to become visible.
	} 
	@Override 
	protected void onResume() { 
	    super.onResume();
	    // The activity has become visible (it is now "resumed").
	} 
	@Override 
	protected void onDestroy() { 
	    super.onDestroy();
	    // The activity is about to be destroyed.
	} 

	@Override 
	protected void onStop() { 
	    super.onStop();
	    // The activity is no longer visible (it is now "stopped")
	}
	
	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// An intent whose "exit" extra is true just finishes. Any other new intent enters the exit
		// phase and shows the closing ad if it is enabled.
		boolean bExit = intent.getBooleanExtra("exit", false);
		
		if (bExit == true) {
			finish();
		}
		else {
			super.onNewIntent(intent);
			iCurrPos = 1;//ready to exit
			if (bShowAtEnd == true)
				vLoadViews();
			else
				finish();
		}
	}

	/**
	 * Holds the activity through a weak reference, so queued messages don't keep it alive. Each
	 * message code maps to one UI action.
	 */
	static class UIHandler extends Handler {
		private final WeakReference<EvsalinAdStart> mTarget;
		private static final int SHOW_DIALOG_TOAST		= 1;
		private static final int UI_START_MAIN_GM		= 2;
		private static final int UI_DIALOG_ALERT		= 3;
		private static final int UI_DIALOG_ERR_AND_EXIT	= 4;
		private static final int UI_EXIT				= 5;

		UIHandler(EvsalinAdStart target) {
			mTarget = new WeakReference<EvsalinAdStart>(target);
		}

		final void exitApp() {
			final EvsalinAdStart target = mTarget.get();

			target.finish();
		}

		@Override
		public void handleMessage(Message msg) {
			final EvsalinAdStart target = mTarget.get();

			switch (msg.what) {
				case SHOW_DIALOG_TOAST:
					target.showResultToast(msg.obj.toString());
					break;
				case UI_START_MAIN_GM:
					target.nStart();
					break;
				case UI_DIALOG_ALERT:
					target.showAlert(msg.obj.toString());
					break;
				case UI_DIALOG_ERR_AND_EXIT: {
					// An empty text exits at once. Otherwise the text is shown in a dialog that
					// can't be cancelled, and its Ok button exits.
					if (msg.obj.toString() == ""){
						exitApp();
					} else {
						AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(target);
						alertDialogBuilder.setTitle(GLO_APP_NAME);

						alertDialogBuilder.setMessage(msg.obj.toString());
						alertDialogBuilder.setCancelable(false);
						alertDialogBuilder.setPositiveButton("Ok",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int id) {
	
									exitApp();
								}
							});

						alertDialogBuilder.show();
					}
				}
					break;
				case UI_EXIT:
					exitApp();
					break;
				default:
					break;
			}
			super.handleMessage(msg);
		}
	}

	@Override
	public void onAdmCompleted(){
		// Ad completed
		Log.d("EvsalinAdStart", "onAdmCompleted");
	    // The view is cleared, and then the phase decides: Loading starts after the opening ad,
	    // and the activity finishes after the closing one.
	    llMain.removeAllViews();
		
		if (iCurrPos == 0){
			sendUIMessage("", UIHandler.UI_START_MAIN_GM);
		} else {
			sendUIMessage("", UIHandler.UI_EXIT);
		}
	}
	
	@Override
	public void onAdmAdLoaded(boolean succeed, EvsalinView madView){
		if (succeed)
			Log.d("EvsalinAdStart", "Ad successfully loaded");
		else
			Log.d("EvsalinAdStart", "Ad could not be loaded");		
	}
	
	@Override
	public void onAdmException(Exception exception){
		Log.d("EvsalinAdStart", "onAdmException");		
	}
	
	@Override
	public void onAdmIllegalHttpStatusCode(int statusCode, String message){
		Log.d("EvsalinAdStart", "onAdmIllegalHttpStatusCode");
		// A bad HTTP status skips the ad, in the same way as a completed ad.
		if (iCurrPos == 0){
			sendUIMessage("", UIHandler.UI_START_MAIN_GM);
		} else {
			sendUIMessage("", UIHandler.UI_EXIT);
		}
	}
	
	@Override
	public void onAdmAdClicked(){
		Log.d("EvsalinAdStart", "Ad clicked");
		
		
	}
	
	@Override
	public void onAdmApplicationPause(){
		Log.d("EvsalinAdStart", "onAdmApplicationPause");
		// Forwards the ad view's pause notification by calling the activity's lifecycle method
		// directly; onAdmApplicationResume does the same for resume.
		onPause();		
	}
	
	@Override
	public void onAdmApplicationResume(){		
			Log.d("EvsalinAdStart", "onAdmApplicationResume");
			onResume();	
	}
	
	
	@Override
	public void onAdmErrorNoNetwork(){
		// show a message, then exit the app
		Log.d("EvsalinAdStart", "onAdmErrorNoNetwork");
		
		// Only the opening ad can stop the app: an error dialog appears that exits on Ok. In every
		// other case the phase decides, as in onAdmCompleted.
		if ((this.bAdMandatory == true) && (iCurrPos == 0)){
			sendUIMessage(GLO_APP_NAME + " requires a valid internet connection", UIHandler.UI_DIALOG_ERR_AND_EXIT);
		} else {
			if (iCurrPos == 0){
				sendUIMessage("", UIHandler.UI_START_MAIN_GM);
			} else {
				sendUIMessage("", UIHandler.UI_EXIT);
			}
		}
	}
	
	/**
	 * Starts this activity from the stored context with CLEAR_TOP, so activities above it in the
	 * task are closed. The argument is ignored and the result is always true.
	 */
	static public boolean vRetFE(boolean bFi){

		Intent myIntent = new Intent(ctx, EvsalinAdStart.class);
		myIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		ctx.startActivity(myIntent);
		return true;
	}

	static public void vRetFE(int bFi){
		vRetFE(true);
	}
	
	/**
	 * Posts to the UI thread before showing a long toast.
	 */
	private void showResultToast(String msg) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				final Toast toast = Toast
						.makeText(EvsalinAdStart.this, msg, Toast.LENGTH_LONG);

				toast.show();
			}
		});
	}
	
	/**
	 * Shows an information dialog whose Ok button only dismisses it. Any exception while building
	 * or showing the dialog is ignored.
	 */
	private void showAlert(String msg){
		try{
			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
					EvsalinAdStart.this);
			alertDialogBuilder.setTitle(GLO_APP_NAME);

			alertDialogBuilder.setMessage(msg)
					.setCancelable(false)
					.setPositiveButton("Ok",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int id) {
								}
							});

			alertDialogBuilder.show();
		} catch(Exception ex){
			
		}
	}

}
