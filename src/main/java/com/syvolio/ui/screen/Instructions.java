/*
 * Shows one of three instruction pages at a time; onPressNext and previous step through them in a
 * loop, and setInstrId makes only the current page visible.
 */
package com.syvolio.ui.screen;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.syvolio.R;

public class Instructions extends Activity {
	
	/**
	 * Index of the page shown, kept in 0..2 by both step methods.
	 */
	private int id;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.instruction);
		id=0;
		setInstrId();
	}
	
	public void onPressNext(View v){
        id++;
        id%=3;
        setInstrId();
    }
    
    public void previous(View v){
    	// Adding 3 first keeps the value non-negative, because Java's % keeps the sign of its left
    	// operand: from 0, 0+3-1 = 2 and 2 % 3 = 2, so the pages wrap to the last one.
    	id+=3;
    	id--;
        id%=3;
        setInstrId();
    }
    
    private void setInstrId(){
    	if(id==0)
    		this.findViewById(R.id.linearLayout1).setVisibility(View.VISIBLE);
    	else
    		this.findViewById(R.id.linearLayout1).setVisibility(View.INVISIBLE);
    	if(id==1)
    		this.findViewById(R.id.linearLayout2).setVisibility(View.VISIBLE);
    	else
    		this.findViewById(R.id.linearLayout2).setVisibility(View.INVISIBLE);
    	if(id==2)
    		this.findViewById(R.id.linearLayout3).setVisibility(View.VISIBLE);
    	else
    		this.findViewById(R.id.linearLayout3).setVisibility(View.INVISIBLE);
    }
}
