/*
 * Runs the main menu screen. onCreate binds the static SaveManager to the "MySaveFile"
 * preferences, reads the device ID, inflates the layout holding the GameMenu_GameRun view and an
 * ad banner, and prepares button sounds. Most state is in static fields, so the game view and
 * OpInputName (which goes through MenuUi.mySaveFile) reach it without holding this instance. The
 * numbered dialogs from onCreateDialog chain into each other. Name entry (0 and 1) checks the
 * text, saves it under "myName" and then shows intro pages 5 and 6. Back opens exit dialog 8,
 * which starts a fade and sets bExitAll so that onResume leaves the music off.
 */
package EvmeRa.goodteam.en.ad;

import EvmeRa.goodteam.en.ad.engine.PicButton;
import EvmeRa.goodteam.en.ad.engine.SaveManager;
import EvmeRa.goodteam.en.ad.engine.SoundManager;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Vibrator;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;

import com.admob.android.ads.AdView;

public class MenuUi  extends Activity {

	/**
	 * OpInputName reads and writes the name through this static field, so this activity's onCreate
	 * must have run before that screen opens, or the field is still null.
	 */
	public static SaveManager mySaveFile;
	static boolean bFinished = false;
	static boolean bPK = false;
	/**
	 * Set to 0 by the "Go" button of dialog 4 and to 3 by dialogs 8 and 9, each time just before
	 * grGameRun.uFadeing is set to 1.
	 */
	static int uEnterType=0;
	/**
	 * When true, the next onResume clears it and shows intro dialog 5. Nothing in this class sets
	 * it to true.
	 */
	static boolean viewDialog=false;
	/**
	 * Set by the exit dialog so that onResume stops restarting the background music. onCreate
	 * resets it, because a static field keeps its value after the activity is destroyed.
	 */
	static boolean bExitAll = false;
	
	static String urlHead = "http://www.gamemaker.example/";
	/**
	 * Filled once in onCreate from TelephonyManager.getDeviceId().
	 */
	static String sImei;
	
	/**
	 * Lets the anonymous listeners below load animations and build intents without writing
	 * MenuUi.this.
	 */
	Context context = this;	
	static GameMenu_GameRun grGameRun;
	static AdView adView;
	static Vibrator vibrator;
	static int uResultType =0;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		System.gc();
		System.gc();
		
     	vibrator = (Vibrator)getSystemService(VIBRATOR_SERVICE);
     	
      requestWindowFeature(Window.FEATURE_NO_TITLE); 
      this.setVolumeControlStream (AudioManager.STREAM_MUSIC);
        

      // Every later getData or updateData call in this class and in OpInputName goes through this
      // object, so both its preference store and its editor are assigned here before any dialog
      // can run.
      mySaveFile = new SaveManager(); 
      
      mySaveFile.gameStoreData = getSharedPreferences("MySaveFile", Context.MODE_PRIVATE);
      mySaveFile.editor = mySaveFile.gameStoreData.edit();
      System.gc();
      System.gc();
    
      // The device ID is read before the layout is set. It is only stored in the static sImei.
      TelephonyManager mTelephonyMgr = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);   
      
    //get some info
      sImei = mTelephonyMgr.getDeviceId();

      // The layout has to be set before the findViewById calls below, which would otherwise return
      // null.
      setContentView(R.layout.main);

        
    	grGameRun = (GameMenu_GameRun)findViewById(R.id.mainmenu_id);
    	// Keeps the display awake for as long as the game view is attached.
    	grGameRun.setKeepScreenOn(true);
    	
    	adView = (AdView)findViewById(R.id.ad);
    	adView.setVisibility(View.VISIBLE);
    	adView.requestFreshAd();
      
      PicButton.InitSfxSound(context);
      System.gc();
      System.gc();
      System.gc();

      // Clears any exit request left over from an earlier instance, so onResume may start the
      // music again.
      bExitAll = false;
	    

	}



	@Override
	protected void onResume() {

   super.onResume();
   
   
   
   // Music resumes only if no exit was requested, no fade is running (uFadeing == 0), the music
   // object exists, and the saved "soundEffects" value is 1. If the value was never saved, it
   // defaults to 0, so the music stays off.
   if (!bExitAll)
   if(grGameRun.uFadeing == 0 && GameMenu_GameRun.smBgSound != null)
   if(mySaveFile.getData("soundEffects", 0)==1)
   {
   	SoundManager.setAllSilence(false);
 		GameMenu_GameRun.smBgSound.play(true);
 		}
 		
 // A pending intro request is handled once: the flag is cleared first, so a later resume does not
 // show dialog 5 again.
 if(viewDialog)
 		{
 			viewDialog = false;
 		showDialog(5);
 		}
	}

	@Override
	protected void onStop() {
		Log.i("StopMenu","StopMenu");
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		Log.i("destoryMenu","destoryMenu");
	}

	@Override
	protected void onPause() {
		super.onPause();
				
	// Stops the music each time the menu leaves the foreground. onResume decides whether to
	// restart it.
	if (GameMenu_GameRun.smBgSound != null)
		GameMenu_GameRun.smBgSound.stop();	
		
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig); 
		// Both orientation branches are empty, so a rotation does nothing beyond the super call.
		if(this.getResources().getConfiguration().orientation 
		== Configuration.ORIENTATION_LANDSCAPE) 
		{
		//横屏
		} 
		else if(this.getResources().getConfiguration().orientation 
		== Configuration.ORIENTATION_PORTRAIT) 
		{ 
		//竖屏
		} 
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent msg) {

		// D-pad keys return true and are consumed here. Back, Menu and Space return false without
		// reaching super.onKeyDown, so the default Back handling never runs here.
		switch(keyCode)
		{
		case KeyEvent.KEYCODE_DPAD_LEFT: return true;
		case KeyEvent.KEYCODE_DPAD_RIGHT: return true;
		case KeyEvent.KEYCODE_DPAD_UP: return true;
		case KeyEvent.KEYCODE_DPAD_DOWN: return true;
		case  KeyEvent.KEYCODE_DPAD_CENTER: return true;
		  
		case KeyEvent.KEYCODE_BACK:
			// The exit prompt opens only when no server visit has begun (nVisitServerBegin == 0)
			// and no fade is running. Otherwise Back is simply ignored.
			if(grGameRun.nVisitServerBegin == 0 && grGameRun.uFadeing  == 0)
				showDialog(8);
	    return false;	
	    
	  
	    case KeyEvent.KEYCODE_MENU:  return false;	    
	    case KeyEvent.KEYCODE_SPACE:  return false;
		}
						
		return super.onKeyDown(keyCode,msg);
	}
	
	
	
	@Override
	protected Dialog onCreateDialog(int id) {

		Dialog dialog = null;
		
		
		// showDialog calls this method once for each id and then reuses the Dialog it built. So
		// the key listeners and the setup in cases 0 and 1 run only the first time that dialog is
		// shown.
		switch (id) {

		case 0:
						
			grGameRun .mTextView1.setEms(5);
			grGameRun.mTextView1.setWidth(10);
			
			
			grGameRun .mTextView1.setOnKeyListener(
		      
		      new EditText.OnKeyListener() 
		      {		      	
		 
		      	

			public boolean onKey(View v, int keyCode, KeyEvent event) {
					boolean bFinish = false;
				boolean bDelete = false;
					
					// Enter is consumed, so it neither adds a line break nor confirms the dialog.
					// Only the button saves the name.
					bDelete = keyCode == KeyEvent.KEYCODE_DEL;
					
					if(keyCode == KeyEvent.KEYCODE_ENTER)
						return true;
		  	
			  	// At 20 characters or more, the first typing key sets bNameFull and is let through. Any
			  	// later typing key is consumed with a shake. Delete clears the flag, and the D-pad
			  	// keys never trip it.
			  	bFinish = (grGameRun .mTextView1.getText().length() >= 20 && !bDelete && keyCode != KeyEvent.KEYCODE_DPAD_UP
						 && keyCode != KeyEvent.KEYCODE_DPAD_DOWN && keyCode != KeyEvent.KEYCODE_DPAD_LEFT 
						&& keyCode != KeyEvent.KEYCODE_DPAD_RIGHT);
						
						if(bFinish)
						{

							if(grGameRun.bNameFull)
							{	
							Animation shake = AnimationUtils.loadAnimation(context, R.anim.shake);
			                 grGameRun .mTextView1.startAnimation(shake);
		         		}
	         	if(grGameRun.bNameFull) return true;	
	         
	         	grGameRun.bNameFull = true;	
						}
						
						// bFinish is always false for Delete, so this line is always reached on
						// Delete and re-arms the limit. bNameFull is a field of grGameRun, shared
						// by the listeners of dialogs 0 and 1.
						if(keyCode == KeyEvent.KEYCODE_DEL) 
							grGameRun.bNameFull = false;
					return false;
					}
		      } 
		      );  	      
					 
			
			 dialog = new AlertDialog.Builder(MenuUi.this)
				.setIcon(R.drawable.gezi0003)
				.setTitle(R.string.inputname_first_word)
				.setView(grGameRun .mTextView1)
				
				 .setCancelable(false)			 
				.setPositiveButton(R.string.input_word, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						  		        
		        // An empty name switches to dialog 1, which holds the second field, and shakes
		        // that field.
		        if(grGameRun .mTextView1.getText().length() == 0) 
		        	{
		        		showDialog(1);
		        		
		        		//remind the player
		        		Animation shake = AnimationUtils.loadAnimation(context, R.anim.shake);
		                 grGameRun .mTextView2.startAnimation(shake);
		        		
		        		return;
		        	} 
		        // Each character must be an ASCII digit or letter, meaning code points 48–57,
		        // 65–90 or 97–122. For example, in "Ab_1" the '_' is 95, which lies in no range,
		        // so dialog 2 opens and nothing is saved.
		        String text1 = grGameRun .mTextView1.getText().toString();
		        
		           //judge the text
		        		for(int i=0;i<text1.length();i++)
		        		{		        		
		        		//error		        		
			        if (
			        		
			        		!(
							((text1.codePointAt(i)>47)&&(text1.codePointAt(i)<58)) ||//0-9
							((text1.codePointAt(i)>64)&&(text1.codePointAt(i)<91)) ||//A-Z
							((text1.codePointAt(i)>96)&&(text1.codePointAt(i)<123))//a-z
							)
			        	)

			        	 { 		        	
		        		showDialog(2);				        		
		        		return;
			        	}
				    
		        	}

		        // A valid name is stored under "myName", and the first intro page follows.
		        mySaveFile.updateData("myName", text1);
		        showDialog(5);
			           
							
					}
				})					
			
			        .create();
				return dialog;		
			
			
			
			
			// Mirrors case 0 but uses mTextView2. Because onCreateDialog runs once per id,
			// mTextView1 is emptied only the first time this dialog is built.
			case 1:
			{
				
			grGameRun.mTextView2.setEms(5);
			grGameRun.mTextView2.setWidth(10);
			grGameRun.mTextView1.setText("");
			
			grGameRun .mTextView2.setOnKeyListener(
		      
		      new EditText.OnKeyListener() 
		      {		      	
		 
			public boolean onKey(View v, int keyCode, KeyEvent event) {
					boolean bFinish = false;
					boolean bDelete = false;
					
					bDelete = keyCode == KeyEvent.KEYCODE_DEL;
					
					if(keyCode == KeyEvent.KEYCODE_ENTER)
						return true;
		  	
	
			  	bFinish = (grGameRun .mTextView2.getText().length() >= 20 && !bDelete && keyCode != KeyEvent.KEYCODE_DPAD_UP
						 && keyCode != KeyEvent.KEYCODE_DPAD_DOWN && keyCode != KeyEvent.KEYCODE_DPAD_LEFT 
						&& keyCode != KeyEvent.KEYCODE_DPAD_RIGHT);
						
						if(bFinish)
						{

							if(grGameRun.bNameFull)
							{	
							Animation shake = AnimationUtils.loadAnimation(context, R.anim.shake);
			                 grGameRun .mTextView2.startAnimation(shake);
		         		}
	         	if(grGameRun.bNameFull) return true;	
	         
	         	grGameRun.bNameFull = true;	
						}
						
						if(keyCode == KeyEvent.KEYCODE_DEL) 
							grGameRun.bNameFull = false;
						
					return false;
					}
		      } 
		  );  
		  
		  
				 
			
			 dialog = new AlertDialog.Builder(MenuUi.this)
				.setIcon(R.drawable.gezi0003)
				.setTitle(R.string.inputname_first_word)
				.setView(grGameRun .mTextView2)
				
				 .setCancelable(false)			 
				.setPositiveButton(R.string.input_word, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
							
							
						 		        
		        // Empty input here goes back to dialog 0 and shakes mTextView1, the field shown
		        // there.
		        if(grGameRun .mTextView2.getText().length() == 0) 
		        	{
		        		showDialog(0);
		        	
		        		//remind the player
		        		Animation shake = AnimationUtils.loadAnimation(context, R.anim.shake);
		                 grGameRun .mTextView1.startAnimation(shake);
		                 
		        		return;
		        	} 
		        String text1 = grGameRun .mTextView2.getText().toString();
		        
		           //judge the text
		        		for(int i=0;i<text1.length();i++)
		        		{		        		
		        		//error		        		
			        if (
			        		
			        		!(
							((text1.codePointAt(i)>47)&&(text1.codePointAt(i)<58)) ||//0-9
							((text1.codePointAt(i)>64)&&(text1.codePointAt(i)<91)) ||//A-Z
							((text1.codePointAt(i)>96)&&(text1.codePointAt(i)<123))//a-z
							)
			        	)

			        	 { 		        	
		        		showDialog(2);				        		
		        		return;
			        	}
				    
		        	}

		        mySaveFile.updateData("myName", text1);
		        showDialog(5);
						
		       

				 
							
					}
				})					
			
			        .create();
				return dialog;
			}
			
			
			// Shown for rejected characters. OK empties both name fields and restarts entry at
			// dialog 0.
			case 2:
			
			dialog = new AlertDialog.Builder(MenuUi.this)
				.setIcon(R.drawable.prop04)
				.setTitle(R.string.inputerror_title)
				.setMessage(R.string.inputerror_content)
				.setCancelable(false)
				
			 
				.setPositiveButton(R.string.alert_dialog_ok, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						grGameRun.mTextView1.setText("");
						grGameRun.mTextView2.setText("");	
		 showDialog(0);							
					}
				})					
			 
			        .create();
				return dialog;	
			case 3:
			
			dialog = new AlertDialog.Builder(MenuUi.this)
				.setIcon(R.drawable.prop04)
				.setTitle(R.string.alert_dialog_two_buttons_msg)
				.setCancelable(false)
				
			 
				.setPositiveButton(R.string.rank_try_word, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						// The retry button resets uPostTimes to 0 before calling visitServer
						// again. The OK button only resets uServerTimeCount.
						grGameRun.uPostTimes = 0;						
		    grGameRun.visitServer();
							
					}
				})					
			
				 .setNegativeButton(R.string.alert_dialog_ok, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						grGameRun.uServerTimeCount = 0;									
					}
				})				
			        .create();
				return dialog;	
				
			// The positive button is labelled "No" and does nothing. The negative button, "Go",
			// stops the music, sets uEnterType to 0 and starts the fade.
			case 4:
			
			dialog = new AlertDialog.Builder(MenuUi.this)
				.setIcon(R.drawable.prop04)
				.setTitle("Intro")
				.setMessage("Wanna challenge global player though Competition room?")
				.setCancelable(false)
				
			 
				.setPositiveButton("No", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						
							
					}
				})					
			
				 .setNegativeButton("Go", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
					
					if(GameMenu_GameRun.smBgSound!=null)
   			GameMenu_GameRun.smBgSound.stop();
					
					uEnterType = 0;

				  grGameRun.uFadeing = 1;
							
					}
				})					
			
			        .create();
				return dialog;	
				
			case 5:
			
			dialog = new AlertDialog.Builder(MenuUi.this)
				.setIcon(R.drawable.prop01)
				.setTitle(R.string.intro_title)
				.setMessage(R.string.intro_word1)
				.setCancelable(false)
				
			 
				.setPositiveButton(R.string.confirmation_ok, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						
					// Confirming the first intro page opens the second one, dialog 6.
					showDialog(6);
							
					}
				})					
			
			        .create();
				return dialog;			
				
				case 6:
			
			dialog = new AlertDialog.Builder(MenuUi.this)
				.setIcon(R.drawable.prop01)
				.setTitle(R.string.intro_title)
				.setMessage(R.string.intro_word2)
				.setCancelable(false)
					
			 
				.setPositiveButton(R.string.no_word, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
							
						}
				})					
				
				 .setNegativeButton(R.string.setting_word, new DialogInterface.OnClickListener() {
					// The settings button stops the music before starting the Option activity. The
					// other button just closes the dialog.
					public void onClick(DialogInterface dialog, int whichButton) {
					if(GameMenu_GameRun.smBgSound!=null)
   			GameMenu_GameRun.smBgSound.stop();
			 Intent iGameOption = new Intent( context, Option.class );
			 startActivity ( iGameOption );
												
					}
				})	
			
			        .create();
				return dialog;								
			
				
		// Shows a message only. OK sets no state.
		case 7:
			dialog = new AlertDialog.Builder(MenuUi.this)
				.setIcon(R.drawable.prop01)
				.setTitle(R.string.month_remind)
				.setMessage(R.string.month_remind_common)
				.setCancelable(false)
				
			 
				.setPositiveButton(R.string.alert_dialog_ok, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						
					}
				})					
			
			        .create();
				return dialog;	
				
		case 8:
			dialog = new AlertDialog.Builder(MenuUi.this)
				.setIcon(R.drawable.prop01)
				.setTitle("Are you sure to exit?")
				.setCancelable(false)
				
			 
				.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						
	        Log.i("kill sound","KILL SOUND!!");
	        Log.i("kill thread","KILL thread!!");
				  // Exit confirmation: the server work is stopped, uEnterType becomes 3, the fade
				  // starts and the music stops. finish() is never called here; bExitAll keeps
				  // onResume from restarting the music.
				  grGameRun.stopServer();
		  	uEnterType = 3;
				  grGameRun.uFadeing = 1;
				  if(GameMenu_GameRun.smBgSound != null)
					GameMenu_GameRun.smBgSound.stop();
				  
					bExitAll = true;  	
					}
				})					
			
			 .setNegativeButton("No", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						
							
					}
				})					
			
			        .create();
				return dialog;	
				// Runs the same steps as the exit button of dialog 8, except that bExitAll is not
				// set.
				case 9:
			dialog = new AlertDialog.Builder(MenuUi.this)
				.setIcon(R.drawable.prop04)
				.setTitle("Run error!")
				.setMessage("Please play the game on the phone,thank you.")
				.setCancelable(false)
				
			 
				.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						
	                
				  grGameRun.stopServer();
		  	uEnterType = 3;
				  grGameRun.uFadeing = 1;
				  if(GameMenu_GameRun.smBgSound != null)
					GameMenu_GameRun.smBgSound.stop();
				  
					
	
					}
				})					
			
			        .create();				return dialog;	
			
			      
		// Any id without a case gets no dialog.
		default:
			return null;		
		}
		
	}

}
