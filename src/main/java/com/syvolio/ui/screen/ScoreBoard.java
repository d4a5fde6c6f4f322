/*
 * Adds the score from the launching intent to a running total kept in default shared preferences,
 * shows that total, and offers to submit it to an online high-score list. While a non-zero score
 * is unsubmitted, a tap or back opens the name dialog; otherwise both return to Tennis. Submitting
 * closes the name dialog, shows a spinner and queues a job with ConnectQueue. The job posts
 * SUBMITTED or CONNECTFAILED to handler, which dismisses the spinner and, on success, sets
 * submited so the next tap or back leaves.
 */
package com.syvolio.ui.screen;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.brivevik.http.ConnectQueue;
import com.brivevik.http.DL;
import com.brivevik.http.HttpSession;
import com.syvolio.R;
import com.syvolio.Tennis;

public class ScoreBoard extends Activity {
	private static final int ENTERNAME=1;
	private boolean submited;
	private int totalScore;
	private static final int SUBMITTING=2;
	private static final int SUBMITTED=3;
	private static final int CONNECTFAILED=4;
	/**
	 * Characters refused in the name field: the TextWatcher deletes any inserted text that
	 * contains one.
	 */
	char symbol[]={'`','~','!','@','#','$','%','^','&','*','(',')','-','_','+','=','|','\\',';',':','\'','"','<',',','>','.','?','/','[','{',']','}'};
	public static final String SCORE="score";
	private Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg){
			switch(msg.arg1){
			case SUBMITTED:
				// Also reached after a cancel, because cancel posts SUBMITTED; a cancelled score
				// then counts as submitted and is not offered again.
				submited=true;
				progressDialog.dismiss();
				break;
			case CONNECTFAILED:
				progressDialog.dismiss();
				showDialog(CONNECTFAILED);
				break;
			}
		}
	}; 
    /** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		int s=this.getIntent().getIntExtra(SCORE, 0);
		SharedPreferences mPrefs =  PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		// The total is stored as a string and a missing entry counts as 0. For example, a first
		// game of 120 stores "120", and a later game of 80 stores "200".
		totalScore=Integer.parseInt(mPrefs.getString("localscore", "0"));
		totalScore+=s;
		SharedPreferences.Editor edit=mPrefs.edit();
		edit.putString("localscore", totalScore+"");
		edit.commit();
		this.setContentView(R.layout.scoreboard);
		((TextView)this.findViewById(R.id.TextView_score)).setText(totalScore+"");
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
        if(event.getAction()==MotionEvent.ACTION_UP ){
	    	// A score of 0, which is also the default when the intent has none, skips the offer.
	    	if(!submited && this.getIntent().getIntExtra(SCORE, 0)!=0){
	    		showDialog(ENTERNAME);
	    	}else{
		    	Intent intent=new Intent(this,Tennis.class);
				startActivity(intent);
				finish();
	    	}
        }
        return true;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
        if( keyCode== KeyEvent.KEYCODE_BACK){
        	if(submited || this.getIntent().getIntExtra(SCORE, 0)==0){
	        	Intent intent=new Intent(this,Tennis.class);
				startActivity(intent);
				finish();
				return true;
        	}else{
        		showDialog(ENTERNAME);
        		return true;
        	}
        }
		return super.onKeyDown(keyCode, event);
	}
	
	private Dialog progressDialog;
	@Override
	public Dialog onCreateDialog(final int id){
		if(id==ENTERNAME){
			LayoutInflater factory = LayoutInflater.from(this);
			final View textEntryView = factory.inflate(R.layout.alert_dialog_text_entry, null);
			final EditText nameEdit=(EditText)textEntryView.findViewById(R.id.username_edit);
			nameEdit.addTextChangedListener(new TextWatcher(){
				// onTextChanged records the inserted span when it holds a symbol, and null
				// otherwise; afterTextChanged then deletes that span from the editable text. For
				// example, typing "#" at position 3 gives [3,4]. The deletion fires the watcher
				// again with an empty insertion, which clears range and ends the cycle.
				private int range[];
				public void afterTextChanged(Editable s) {
					if(range!=null)
						s.delete(range[0], range[1]);
			    }

				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {
				}

				public void onTextChanged(CharSequence s, int start,
						int before, int count) {
					for(char c:symbol){
						if(s.toString().substring(start, start+count).indexOf(c)!=-1){
							range=new int[2];
							range[0]=start;
							range[1]=start+count;
							return;
						}
					}
					range=null;
				}
			});
			return new AlertDialog.Builder(this)
				.setIcon(R.drawable.alert_dialog_icon)
				.setTitle(R.string.STR_ENTER_NAME)
				.setView(textEntryView)
				.setPositiveButton(R.string.STR_SUBMIT, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						// The name dialog is closed before the spinner appears. Because the
						// spinner's dialog is created before the job is queued, progressDialog is
						// set before the handler can dismiss it.
						dismissDialog(ENTERNAME);
						showDialog(SUBMITTING);
						ConnectQueue.getInstance().addDL(new DL(){
							private boolean cancelled;
							public void downLoad() {
								// Name and email are URL-encoded. Any response counts as submitted,
								// and no response as a failed connection. The submitted score is the
								// accumulated total, not this game's score.
								byte[] response=HttpSession.getByteArray("http://www.highscores.example/score/scoresubmission.asp?game=TotalTennis____Android&name="+Uri.encode(((EditText)textEntryView.findViewById(R.id.username_edit)).getText().toString())+"&score="+totalScore+"&email="+Uri.encode(((EditText)textEntryView.findViewById(R.id.EditText_email)).getText().toString()));
								// A cancelled job posts nothing here, because cancel has already
								// posted its own message.
								if(!cancelled){
									Message msg=new Message();
									msg.arg1=response==null?CONNECTFAILED:SUBMITTED;
									handler.sendMessage(msg);
								}
							}
							public String getHint() {
								return ScoreBoard.this.getResources().getString(R.string.STR_SUBMITTING);
							}
							public void cancel() {
								cancelled=true;
								Message msg=new Message();
								msg.arg1=SUBMITTED;
								handler.sendMessage(msg);
							}
						});
					}
				})
				.setNeutralButton(R.string.STR_CANCEL, null)
				.create();
		}else if(id==SUBMITTING){
			final ProgressDialog prgdl=new ProgressDialog(this);
			prgdl.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			prgdl.setTitle(this.getResources().getString(R.string.STR_PLEASEWAIT));
			prgdl.setMessage(this.getResources().getString(R.string.STR_DOWNLOADING));
			prgdl.setIndeterminate(true);
			prgdl.setButton(this.getString(R.string.STR_CANCEL), new DialogInterface.OnClickListener() {
		        public void onClick(DialogInterface dialog, int which) {
		            prgdl.cancel();
		        }
		    });
			prgdl.setCancelable(true);
			// As with the download spinner, a cancel re-shows the dialog as a non-cancellable wait
			// with its button disabled, until the handler dismisses it.
			prgdl.setOnCancelListener(new DialogInterface.OnCancelListener() {
		        public void onCancel(DialogInterface dialog) {
		        	prgdl.setMessage(ScoreBoard.this.getString(R.string.STR_CANCEL));
		        	prgdl.setIndeterminate(true);
		        	prgdl.setCancelable(false);
		    		prgdl.getButton(Dialog.BUTTON_POSITIVE).setEnabled(false);
		         	 ConnectQueue.getInstance().cancel();
		        	prgdl.show();
		         }
		    });
			progressDialog=prgdl;
			return progressDialog;
	    }else if(id==CONNECTFAILED){
	    	return new AlertDialog.Builder(this)
			.setIcon(R.drawable.alert_dialog_icon)
			.setTitle(R.string.STR_FAILED)
			.setMessage(R.string.STR_CONNECTFAILED)
			.setPositiveButton(R.string.STR_OK, null)
			.create();
	    }
		return null;
	}
}
