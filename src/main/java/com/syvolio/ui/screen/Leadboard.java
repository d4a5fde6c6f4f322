/*
 * Fetches a global top-score list over HTTP each time the activity resumes, and draws it on a
 * custom view. onResume shows a spinner and queues a job with ConnectQueue. The job splits the
 * response into rows of columns, stores them in scores, and posts a Message to handler. The
 * handler dismisses the spinner and then either redraws the view or shows a failure alert.
 * Cancelling the spinner asks ConnectQueue to cancel, and a lifted touch or the back key returns
 * to Tennis.
 */
package com.syvolio.ui.screen;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.brivevik.http.ConnectQueue;
import com.brivevik.http.DL;
import com.brivevik.http.HttpSession;
import com.syvolio.R;
import com.syvolio.Tennis;

import java.util.ArrayList;

public class Leadboard extends Activity {
	/**
	 * Column delimiters used by getStrings, in order: text before the first "." is column one,
	 * text up to the next "," is column two, and text up to the next "-" is dropped.
	 */
	private static final String[] separate={".",",","-"};
	private static final String itemseparate="~~";
	/**
	 * The download job assigns the finished array once and onDraw reads it. Because the field is
	 * volatile, a thread that reads the new reference also sees the rows written before the
	 * assignment.
	 */
	private volatile String[][] scores;
	private Paint paint;
	private Bitmap background;
	private View leadboardView;
	protected float textSizeDip;
	protected float scale;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The text size is held in dip; onDraw converts it to pixels with scale, the display
		// density.
		textSizeDip= this.getResources().getInteger(R.attr.StringSize_small);
		scale = this.getResources().getDisplayMetrics().density;
		setContentView(R.layout.leadboard);
		leadboardView=new LeadboardView(this);
		((RelativeLayout)findViewById(R.id.RelativeLayout)).addView(leadboardView,0);
		paint=new Paint();
		paint.setColor(Color.WHITE);
    	paint.setStyle(Paint.Style.FILL);
    	paint.setTextSize(20);
	}
	
	@Override
	public void onResume(){
		super.onResume();
		showDialog(DOWNLOAD);
		ConnectQueue.getInstance().addDL(new DL(){
			// Set by cancel or by a failed fetch, so that no DOWNLOADED message follows.
			private boolean cancelled;
			@Override
			public void downLoad() {
				byte[] barray;
				// The number of rows requested comes from TOP_SCORE_LENGTH. A null array means the
				// fetch failed: the flag is set first, so only the failure message is posted.
				if((barray=HttpSession.getByteArray("http://www.highscores.example/score/globalhighscore1.asp?game=TotalTennis____Android&top="+Leadboard.this.getResources().getInteger(R.attr.TOP_SCORE_LENGTH)))==null){
					cancelled=true;
					Message msg=new Message();
					msg.arg1=CONNECTFAILED;
					handler.sendMessage(msg);
				}else{
					// Rows are separated by "~~", and getStrings splits each row into columns. The
					// board is filled first and then handed to onDraw whole.
					String[] rows=new String(barray).split(itemseparate);
					String[][] board=new String[rows.length][];
					int i=0;
					for(String aRow:rows){
						board[i++]=getStrings(aRow);
					}
					scores=board;
				}
				if(!cancelled){
					Message msg=new Message();
					msg.arg1=DOWNLOADED;
					handler.sendMessage(msg);
				}
			}
			@Override
			public String getHint() {
				return null;
			}
			@Override
			public void cancel() {
				cancelled=true;
				Message msg=new Message();
				msg.arg1=DOWNLOADED;
				handler.sendMessage(msg);
			}
		});
	}
	
	/**
	 * onResume calls showDialog before it queues the job, so this is set before any message
	 * reaches the handler, which dismisses it.
	 */
	private Dialog progressDialog;
	private static final int CONNECTFAILED=7;
	private static final int DOWNLOADED=4;
	static final 				int REPLAY			=6;
	private static final        int DOWNLOAD            =5;
	@Override
	public Dialog onCreateDialog(final int id){
			if(id==DOWNLOAD){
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
			// Cancelling, whether by the button or by back, does not end the wait. The dialog's
			// cancel closes it, and this listener then relabels it, makes it non-cancellable,
			// disables its button, asks ConnectQueue to cancel and shows it again until the
			// handler dismisses it.
			prgdl.setOnCancelListener(new DialogInterface.OnCancelListener() {
		        public void onCancel(DialogInterface dialog) {
		        	prgdl.setMessage(Leadboard.this.getString(R.string.STR_CANCEL));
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
	
	/**
	 * Example: "7.Ann,900-2" gives "7", leaving "Ann,900-2"; then "Ann", leaving "900-2"; then
	 * "900-" is dropped, and the remaining "2" is added, so the result is ["7","Ann","2"]. A
	 * missing delimiter skips its step, and an empty string yields an empty array.
	 */
	public String[] getStrings(String s){
			ArrayList<String> list=new ArrayList<String>();
			StringBuffer buffer=new StringBuffer(s);
			if(buffer.indexOf(separate[0])!=-1){
				list.add(buffer.substring(0, buffer.indexOf(separate[0])));
				buffer.delete(0, buffer.indexOf(separate[0])+1);
			}
			if(buffer.indexOf(separate[1])!=-1){
				list.add(buffer.substring(0, buffer.indexOf(separate[1])));
				buffer.delete(0, buffer.indexOf(separate[1])+1);
			}
			if(buffer.indexOf(separate[2])!=-1){
				buffer.delete(0, buffer.indexOf(separate[2])+1);
			}
			if(buffer.length()!=0)
				list.add(buffer.toString());
			String[] res=new String[list.size()];
			for(int i=0;i<res.length;i++){
				res[i]=list.get(i);
			}
			return res;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = false;
        // Back goes to a new Tennis screen and finishes this one, instead of simply popping the
        // stack.
        if( keyCode== KeyEvent.KEYCODE_BACK){
    	    Intent intent=new Intent(this,Tennis.class);
    	    startActivity(intent);
			finish();
            handled=true;
	    }else{
	    	handled=super.onKeyDown(keyCode, event);
	    }
        return handled;
	}
	
	@Override
    public boolean onTouchEvent(MotionEvent event) {
		if(event.getAction() == MotionEvent.ACTION_UP){
			Intent intent=new Intent(this,Tennis.class);
			startActivity(intent);
			finish();
		}
        // Every touch is consumed, and only the release navigates.
        return true;
    }
	
	class LeadboardView extends View{

		public LeadboardView(Context context) {
			super(context);
		}
		
		/**
		 * Draws nothing until a download has stored scores. After that it draws a rule under the
		 * title view, then each row centred with its columns joined by long runs of spaces, and a
		 * rule under each row.
		 */
		public void onDraw(Canvas canvas){
			if(scores==null)
				return;
			Paint paint=new Paint();
	    	paint.setColor(Color.WHITE);
	    	// Converts dip to pixels, rounding to the nearest pixel: 12 dip at density 1.5 gives
	    	// 18 + 0.5, which truncates to 18.
	    	int textsize = (int) (textSizeDip * scale + 0.5f);
	    	paint.setTextSize(textsize);
	    	paint.setTextAlign(Align.CENTER);
	    	// The first rule sits PADING below the bottom edge of the title TextView.
	    	int dy=Leadboard.this.findViewById(R.id.textView_globleScore).getBottom()+Leadboard.this.getResources().getInteger(R.attr.PADING);
	    	canvas.drawLine(Leadboard.this.getResources().getInteger(R.attr.PADING)<<1, dy, this.getWidth()-(Leadboard.this.getResources().getInteger(R.attr.PADING)<<1), dy, paint);
	    	dy+=Leadboard.this.getResources().getInteger(R.attr.PADING)<<1;
	    	if(scores==null)
	    		return;
			StringBuffer temp=new StringBuffer();
			// Draws at most TOP_SCORE_LENGTH rows, and fewer if the server returned fewer. A row
			// without columns (an empty answer) is not drawn.
			for(int i=0;i<this.getResources().getInteger(R.attr.TOP_SCORE_LENGTH) && i<scores.length;i++){
				if(scores[i].length==0)
					continue;
				temp.delete(0, temp.length());
				temp.append(scores[i][0]);
				for(int j=1;j<scores[i].length;j++){
		    		temp.append("                           "+scores[i][j]);
	    		}
				// Minus binds tighter than >>, and plus is applied last. With a width of 480 and
				// PADING 10, x = 10 + (470 >> 1) = 245. The baseline is half a text height above
				// dy, so the text sits over the rule drawn at dy.
				canvas.drawText(temp.toString(), Leadboard.this.getResources().getInteger(R.attr.PADING)+(this.getWidth()-Leadboard.this.getResources().getInteger(R.attr.PADING)>>1),dy-paint.getTextSize()/2, paint);
				canvas.drawLine(Leadboard.this.getResources().getInteger(R.attr.PADING)<<1, dy, this.getWidth()-(Leadboard.this.getResources().getInteger(R.attr.PADING)<<1), dy, paint);
				// Each row advances by PADING plus the text size in pixels.
				dy+=Leadboard.this.getResources().getInteger(R.attr.PADING)+paint.getTextSize();
			}
		}
	}
	
	/**
	 * Created along with the activity, so it handles messages on the main thread that owns the
	 * dialogs and the view.
	 */
	private Handler handler = new Handler() {
	    public void handleMessage(Message msg) {
            // Both outcomes dismiss the spinner; only a failure shows the alert.
            // The spinner of a download is also removed, so that one cancelled is built anew on
            // the next resume.
            if(msg.arg1==DOWNLOADED){
           	 	progressDialog.dismiss();
           	 	removeDialog(DOWNLOAD);
           	 	leadboardView.postInvalidate();
            }else if(msg.arg1==CONNECTFAILED){
            	progressDialog.dismiss();
          	 	showDialog(CONNECTFAILED);
            }
        }
	};
}
