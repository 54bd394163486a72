/*
 * Lets the player edit the saved name on a separate screen. onCreate loads "myName" from
 * MenuUi.mySaveFile into the text field, so MenuUi must already have created that store. Pressing
 * button1, or Enter in the field, calls judgeName. judgeName shakes the field on empty input,
 * opens the error dialog on characters that are not ASCII letters or digits, and otherwise saves
 * the name, raises Option.bUpdateNameRemind and finishes. button2 closes the screen without
 * saving.
 */
package EvmeRa.goodteam.en.ad;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.media.AudioManager;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;

public class OpInputName extends Activity {


  Context context = this;
  EditText mTextView1;

    /**
     * Four slots are allocated, but only indexes 0 and 1 are filled.
     */
    Button[] aMenuButton = new Button[4];
    /**
     * Length-limit flag for this screen only, used as in the name dialogs of MenuUi.
     */
    boolean bNameFull = false;
	  protected void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        // Window features have to be requested before setContentView, which is why this comes
	        // first.
	        requestWindowFeature(Window.FEATURE_LEFT_ICON);
	        this.setVolumeControlStream (AudioManager.STREAM_MUSIC);
	        setContentView(R.layout.opinputname);
	        getWindow().setFeatureDrawableResource(Window.FEATURE_LEFT_ICON, R.drawable.prop01);
	        
	        aMenuButton[0] = (Button) this.findViewById(R.id.button1);
	        aMenuButton[1] = (Button) this.findViewById(R.id.button2);
	        
	        	mTextView1 = (EditText) this.findViewById(R.id.text1);
	        	CharSequence nowName = MenuUi.mySaveFile.getData("myName","");
	        	mTextView1.setText(nowName);
	        
	        aMenuButton[0].setOnClickListener(new View.OnClickListener()
	  {
	  	public void onClick(View v)
	  	{
	  		judgeName();
	  	}
	  }
	  );
	  
	  aMenuButton[1].setOnClickListener(new View.OnClickListener()
	  {
	  	public void onClick(View v)
	  	{
	  	finish();	  						
	  	}
	  }
	  ); 
	        
	  
	        mTextView1.setOnKeyListener(
	      
	      new EditText.OnKeyListener() 
	      {		      	
	 
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			
			boolean bFinish = false;
			boolean bDelete = false;
			
		bDelete = keyCode == KeyEvent.KEYCODE_DEL;

				// Enter submits the name through judgeName and is consumed, so no line break
				// reaches the field.
				if(keyCode == KeyEvent.KEYCODE_ENTER)
				{
					judgeName();
					return true;
				}


	  	// At 20 characters or more, one typing key passes and sets bNameFull. Later ones are consumed with
	  	// a shake until Delete clears the flag.
	  	bFinish = (mTextView1.getText().length() >= 20 && !bDelete && keyCode != KeyEvent.KEYCODE_DPAD_UP
				 && keyCode != KeyEvent.KEYCODE_DPAD_DOWN && keyCode != KeyEvent.KEYCODE_DPAD_LEFT 
				&& keyCode != KeyEvent.KEYCODE_DPAD_RIGHT);

				if(bFinish)
				{

					if(bNameFull)
					{	
						Animation shake = AnimationUtils.loadAnimation(context, R.anim.shake);
		                 mTextView1.startAnimation(shake);
        		}
     	if(bNameFull) return true;	
     
     	bNameFull = true;	
				}
				
				if(keyCode == KeyEvent.KEYCODE_DEL) 
					bNameFull = false;
			
	                    return false;
			}
	      } 
	      ); 
	  
	    }

		/**
		 * The name is saved only after every check passes. The early returns leave the stored
		 * value untouched.
		 */
		public void judgeName()
		{
		        
		        if(mTextView1.getText().length() == 0) 
		        	{
		        		
		        		//remind the player
		        		Animation shake = AnimationUtils.loadAnimation(this.context, R.anim.shake);
		                 mTextView1.startAnimation(shake);
		        		
		        		return;
		        	} 
		        // This uses the same ASCII check as MenuUi. For example, "Joe9" passes, while "Jo
		        // é" fails at the space (code point 32) and opens the error dialog.
		        String text1 = mTextView1.getText().toString();
		        
		           //judge the text
		        		for(int i=0;i<text1.length();i++)
		        		{		        		
		        		//error		        		
		        		Log.i("text1.codePointAt(i)", "text1.codePointAt(i) "+text1.codePointAt(i));
			        if (
			        		
			        		!(
							((text1.codePointAt(i)>47)&&(text1.codePointAt(i)<58)) ||//0-9
							((text1.codePointAt(i)>64)&&(text1.codePointAt(i)<91)) ||//A-Z
							((text1.codePointAt(i)>96)&&(text1.codePointAt(i)<123))//a-z
							)
			        	)
			        	 { 		        	
		        		// The id does not matter here, because onCreateDialog below builds the
		        		// same error dialog for every id.
		        		showDialog(0);				        		
		        		return;
			        	}
				    
		        	}

		        // After saving, the flag signals the Option screen, and finish() returns to it.
		        MenuUi.mySaveFile.updateData("myName", text1);
		        Option.bUpdateNameRemind = true;
	        	        			         
		        	finish();	
		}

		  public boolean onKeyDown(int keyCode, KeyEvent msg) {

			switch(keyCode)
			{
			case KeyEvent.KEYCODE_DPAD_LEFT: return true;
			case KeyEvent.KEYCODE_DPAD_RIGHT: return true;
			case KeyEvent.KEYCODE_DPAD_UP: return true;
			case KeyEvent.KEYCODE_DPAD_DOWN: return true;
			
			case KeyEvent.KEYCODE_MENU:  return false;	
			case  KeyEvent.KEYCODE_DPAD_CENTER: return true;    
		    case KeyEvent.KEYCODE_SPACE:  return false;
		    // Back returns false without calling super, so it does not close this screen. button2
		    // is the way out without saving.
		    case KeyEvent.KEYCODE_BACK:
			 return false;	
			}
						
			return super.onKeyDown(keyCode,msg);
		}		

		
		   @Override
		   protected Dialog onCreateDialog(int id) {
		   
		   Dialog dialog = null;		   
		    // OK discards the rejected text and puts the saved name back into the field.
		    dialog = new AlertDialog.Builder(OpInputName.this)
		   .setIcon(R.drawable.prop04)
		   .setTitle(R.string.inputerror_title)
		   .setMessage(R.string.inputerror_content)
		   .setCancelable(false)		   
		    
		   .setPositiveButton(R.string.alert_dialog_ok, new DialogInterface.OnClickListener() {
		    public void onClick(DialogInterface dialog, int whichButton) {
		    
		    mTextView1.setText("");
		    CharSequence nowName = MenuUi.mySaveFile.getData("myName","");
	        	mTextView1.setText(nowName);
		                  
		    }
		   }) .create();
		   return dialog;	
		   
		   
		    
		   }	
			  
}
