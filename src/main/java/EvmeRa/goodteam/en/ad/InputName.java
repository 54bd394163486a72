/*
 * Lets the player type a name, then checks it and stores it. `judgeName` runs from the button or
 * the Enter key. It accepts only non-empty text made of ASCII letters and digits, saves it under
 * "myName" through `MenuUi.mySaveFile`, sets `MenuUi.viewDialog` and finishes. Otherwise it shakes
 * an empty field or shows dialog 0, whose OK clears the text. A key listener on the field limits
 * typing once the text reaches 20 characters. `onPause` stops the shared background sound, and
 * `onResume` restarts it when the saved "soundEffects" value is 1.
 */
package EvmeRa.goodteam.en.ad;

import EvmeRa.goodteam.en.ad.engine.SoundManager;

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
import android.view.View.OnKeyListener;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;

public class InputName extends Activity{
	Context context = this;
	EditText mTextView1;
	/**
	 * Only index 0 is ever assigned, so the other three slots stay null.
	 */
	Button []aMenuButton = new Button[4];
	/**
	 * Set by the field's key listener once the text is at the 20-character limit, and cleared by
	 * Delete; the rule is spelled out in the listener.
	 */
	boolean bNameFull = false;
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState); 
		
		requestWindowFeature(Window.FEATURE_LEFT_ICON); 
		
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		setContentView(R.layout.inputname);
		getWindow().setFeatureDrawableResource(Window.FEATURE_LEFT_ICON, R.drawable.gezi0003);
		
		aMenuButton[0] = (Button)InputName.this.findViewById(R.id.button1);
		mTextView1 = (EditText)findViewById(R.id.text1);
		
		aMenuButton[0].setOnClickListener(new Button.OnClickListener() {

			@Override
			public void onClick(View v) {
				judgeName();
				
			}
		});
		// Returning true from `onKey` consumes the key so the `EditText` never receives it;
		// returning false lets the field handle it normally.
		mTextView1.setOnKeyListener(new OnKeyListener() 
		{
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                	boolean bReturnBack = false;
                	switch(keyCode) 
                	{
					// The four D-pad keys return false, so they still reach the field and can move
					// the cursor or focus.
					case KeyEvent.KEYCODE_DPAD_DOWN:	//方向下鍵
						break;
					case KeyEvent.KEYCODE_DPAD_LEFT:	//方向左鍵
						break;
					case KeyEvent.KEYCODE_DPAD_RIGHT:	//方向右鍵
						break;
					case KeyEvent.KEYCODE_DPAD_UP: 		//方向上鍵
						break;
                	// Enter submits the name and is consumed, so no newline is added to the field.
                	case KeyEvent.KEYCODE_ENTER: 		//確認鍵
    					judgeName();
    					bReturnBack = true;
    					break;
        			default:
        				// At 20 characters or more, the first key that is neither delete nor a D-pad key
        				// only sets bNameFull and is not consumed. Any later such key is consumed
        				// and the field shakes. Delete clears the flag.
        				if(mTextView1.getText().length() >= 20
        					&& keyCode != KeyEvent.KEYCODE_DEL
        					&& keyCode != KeyEvent.KEYCODE_DPAD_UP
        					&& keyCode != KeyEvent.KEYCODE_DPAD_DOWN
        					&& keyCode != KeyEvent.KEYCODE_DPAD_LEFT
        					&& keyCode != KeyEvent.KEYCODE_DPAD_RIGHT){
                			if(bNameFull == true){
                				Animation shake = AnimationUtils.loadAnimation(context, R.anim.shake);
    	    					mTextView1.startAnimation(shake);
                			}
                			
                			if(bNameFull == true){
                				bReturnBack = true;
                			}
                			else{
                				bNameFull = true;
                				bReturnBack = false;
                			}
        				}        				
        				else{
        					// Below the limit every key passes through. Delete is the only key
        					// that resets `bNameFull`, whatever the length.
        					if(keyCode == KeyEvent.KEYCODE_DEL)
        						bNameFull = false;
        					bReturnBack = false;
        				}
        			break;
                	}
                    return bReturnBack;
                }
		});
		
		
		
	}
    /**
     * The loop checks each character's code point against 48–57, 65–90 and 97–122: the ASCII
     * digits and the upper- and lower-case Latin letters. For example, "Ab3" is saved, while "Ab
     * 3" stops at the space and shows dialog 0 before anything is written.
     */
    public void judgeName(){
    	if(mTextView1.getText().length() != 0){
	    	String text1 = mTextView1.getText().toString();
	    	for(int i=0; i<text1.length(); i++){
	    		Log.i("text1.codePointAt(i)", "text1.codePointAt(i) " + text1.codePointAt(i));
	    		
	    		if( ((48<=text1.codePointAt(i) &&text1.codePointAt(i)<=57)
	    			 ||(65<=text1.codePointAt(i) &&text1.codePointAt(i)<=90)
	    			 ||(97<=text1.codePointAt(i)&&text1.codePointAt(i)<=122) )){	    			
	    		}
	    		else{
	    			showDialog(0);
	    			return;
	    		}
	    	}
	    	// This point is reached only after every character has passed. `viewDialog` is set on
	    	// `MenuUi` before this screen closes.
	    	MenuUi.mySaveFile.updateData("myName", text1);
	    	MenuUi.viewDialog = true;
	    	finish();
    	}
    	else{
    		// An empty field gets no error dialog; it only plays the shake animation.
    		Animation shake = AnimationUtils.loadAnimation(context, R.anim.shake);
			mTextView1.startAnimation(shake);
    	}
    }
	/**
	 * Back, Menu and Space return false without calling the superclass. The D-pad keys keep the
	 * initial true and are consumed. Every other key goes to the default handling.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent msg) {
		boolean bReturnBack = true;
		switch(keyCode) {
			case KeyEvent.KEYCODE_BACK: 		//上一頁
				bReturnBack = false;
				break;
			case KeyEvent.KEYCODE_MENU:		//選單鍵
				bReturnBack = false;
				break;
			case KeyEvent.KEYCODE_SPACE: 		//空白鍵
				bReturnBack = false;
				break;
			case KeyEvent.KEYCODE_DPAD_CENTER:	//方向中間鍵
				break;
			case KeyEvent.KEYCODE_DPAD_DOWN:	//方向下鍵
				break;
			case KeyEvent.KEYCODE_DPAD_LEFT:	//方向左鍵
				break;
			case KeyEvent.KEYCODE_DPAD_RIGHT:	//方向右鍵
				break;
			case KeyEvent.KEYCODE_DPAD_UP: 		//方向上鍵
	        	break;
			default:
				bReturnBack = super.onKeyDown(keyCode, msg);
			break;
		}
		return bReturnBack;
	}
	protected void onPause(){
    	super.onPause();
    	// Assumes `GameMenu_GameRun.smBgSound` already exists, since it is stopped here without a
    	// null check.
    	GameMenu_GameRun.smBgSound.stop();
    }
    protected void onResume(){
    	super.onResume();
    	// Sound is restored only when the saved "soundEffects" value is 1; an unset value reads as
    	// 0 and stays silent.
    	if(MenuUi.mySaveFile.getData("soundEffects", 0) == 1){
	    	SoundManager.setAllSilence(false);//Loading music	    	
	    	if(GameMenu_GameRun.smBgSound!=null){
	    		GameMenu_GameRun.smBgSound.play(true);
	    	}	  
    	}
    }
    /**
     * The id is ignored, so every request builds the same input-error dialog. Within this class,
     * only `judgeName` asks for it, as id 0.
     */
    protected Dialog onCreateDialog(int id)
    {
        Dialog dialog = null;
    	dialog = new AlertDialog.Builder(this)
    		.setIcon(R.drawable.prop04)
    		.setTitle(R.string.inputerror_title)
    		.setMessage(R.string.inputerror_content)
    		.setCancelable(false)
            .setPositiveButton(R.string.alert_dialog_ok, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {		 
                	mTextView1.setText("");
                }
            })
            .create();
        return dialog;
    }
}
