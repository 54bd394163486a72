/*
 * Runs the ranking screen. It inflates a layout whose `mainrank_id` view is a `GameRank_GameRun`,
 * keeps the screen on, and stores that view in a static field so key handlers and dialog buttons
 * can act on it. Leaving the screen is requested by setting `bDestory` and `uFadeing = 1` on the
 * view; this class never calls finish for Back or for a dialog choice. Dialogs 0 to 5 are built on
 * request through `onCreateDialog`. Their buttons either call the view's `visitServer` again,
 * start the same exit fade, or only dismiss. `onResume` closes the activity whenever
 * `MenuUi.bFinished` is set.
 */
package EvmeRa.goodteam.en.ad;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Window;

public class GameRank extends Activity{
	Context context = this;
	/**
	 * Static, so it holds the view from the most recent `onCreate`. Every handler below reads it
	 * and assumes `onCreate` has already run.
	 */
	static GameRank_GameRun grGameRun;
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState); 
		System.gc();
		System.gc();
		System.gc();
		System.gc();
    	System.gc();
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
		
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		setContentView(R.layout.gamerankmain);
		
		// The cast succeeds only if the `mainrank_id` view in the layout really is a
		// `GameRank_GameRun`; otherwise a `ClassCastException` is thrown here.
		grGameRun = (GameRank_GameRun)GameRank.this.findViewById(R.id.mainrank_id);
		grGameRun.setKeepScreenOn(true);
	}
	@Override   
	public void onConfigurationChanged(Configuration newConfig)   
	{   
	 super.onConfigurationChanged(newConfig);   
	 if ( this.getResources().getConfiguration().orientation !=    
	Configuration.ORIENTATION_LANDSCAPE)   
	 {   
	 } else 
	 if ( this.getResources().getConfiguration().orientation !=    
	Configuration.ORIENTATION_LANDSCAPE)   
	 {   
	 }   
	}  
	protected void onResume()
	{
		super.onResume();
		// `bWebOpen` is reset each time the activity comes back to the front.
		grGameRun.bWebOpen = false;
		// If `MenuUi.bFinished` is true, this screen closes itself as soon as it resumes instead
		// of showing again.
		if(MenuUi.bFinished)
		{
			
			finish();
		}
		
	}
	protected void onStop(){
		super.onStop();
	}
	protected void onDestroy(){
		super.onDestroy();
	
	}
	protected void onPause(){
		super.onPause();
	}
	/**
	 * D-pad keys return true and are consumed. Menu and Back return false without reaching the
	 * superclass. Any other key gets the default Activity handling.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent msg) {
		boolean bReturnBack = false;
		switch(keyCode) {
			case KeyEvent.KEYCODE_MENU:		//選單鍵
				bReturnBack = false;
				break;
			case KeyEvent.KEYCODE_BACK:		//上一頁
				// Back starts the exit only while no server visit is under way (`nVisitServerBegin
				// == 0`) and no fade is running (`uFadeing == 0`). The `bDestory` test keeps a
				// repeated press from starting the fade a second time.
				if(grGameRun.nVisitServerBegin == 0 && grGameRun.uFadeing == 0)
				{
					if(grGameRun.bDestory == false)
					{
						Log.i("bace!!","BACK!!!!!");
						grGameRun.bDestory = true;
	        			grGameRun.uFadeing = 1;
					}
					
				}
				bReturnBack = false;
	        	break;
			case KeyEvent.KEYCODE_DPAD_CENTER:	//方向中間鍵
				bReturnBack = true;
				break;
			case KeyEvent.KEYCODE_DPAD_DOWN:	//方向下鍵
				bReturnBack = true;
				break;
			case KeyEvent.KEYCODE_DPAD_LEFT:	//方向左鍵
				bReturnBack = true;
				break;
			case KeyEvent.KEYCODE_DPAD_RIGHT:	//方向右鍵
				bReturnBack = true;
				break;
			case KeyEvent.KEYCODE_DPAD_UP: 		//方向上鍵
				bReturnBack = true;
	        	break;
			default:
				bReturnBack = super.onKeyDown(keyCode, msg);
			break;
		}
		return bReturnBack;
	}
	/**
	 * Every dialog is non-cancelable, so only its buttons close it. Id 0 offers retry, which
	 * zeroes `uPostTimes` and calls `visitServer`, or quit. Id 1 has one button that exits toward
	 * the game. Ids 2, 3 and 5 have an OK that only dismisses. Id 4 sets `uDataType` to 0 and
	 * calls `visitServer`. Any id outside 0 to 5 returns null.
	 */
	protected Dialog onCreateDialog(int id)
    {
        Dialog dialog = null;
        switch (id) {
            case 0:
            	dialog = new AlertDialog.Builder(this)
            		.setIcon(R.drawable.prop04)
            		.setTitle(R.string.alert_dialog_two_buttons_msg)
            		.setCancelable(false)
                    .setPositiveButton(R.string.rank_try_word, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                        	grGameRun.uPostTimes = 0;
                        	grGameRun.visitServer();
                        }
                    })
                    .setNegativeButton(R.string.rank_quit_word, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                        	// Quit takes the same exit path as the Back key, and also zeroes
                        	// `uServerTimeCount`.
                        	grGameRun.bDestory = true;
        					grGameRun.uFadeing = 1;
                        	grGameRun.uServerTimeCount = 0;
                        
                        }
                    })
                    .create();                
                break;
            case 1:
            	dialog = new AlertDialog.Builder(this)
            		.setIcon(R.drawable.prop04)
            		.setTitle(R.string.user_not_exit_word)
            		.setMessage(R.string.user_not_exit_command)
            		.setCancelable(false)
                    .setPositiveButton(R.string.playgame_word, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                        	grGameRun.bDestory = true;
                        	// `bEnterGame` is set together with the exit flags, which marks this
                        	// exit as different from a plain Back or quit.
                        	grGameRun.bEnterGame = true;
        					grGameRun.uFadeing = 1;
                        
                        }
                    })
                    .create();
                break;
            case 2:
            	dialog = new AlertDialog.Builder(this)
            		.setIcon(R.drawable.gezi0003)
            		.setTitle(R.string.congratulate_word)
            		.setMessage(R.string.congratulate_common)
            		.setCancelable(false)
                    .setPositiveButton(R.string.alert_dialog_ok, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                        	
                        }
                    })
                    .create();
                break;
            case 3:
            	dialog = new AlertDialog.Builder(this)
            		.setIcon(R.drawable.gezi0003)
            		.setTitle(R.string.pkfail_word)
            		.setMessage(R.string.pkfail_common)
            		.setCancelable(false)
                    .setPositiveButton(R.string.alert_dialog_ok, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                        	
                        }
                    })
                    .create();
                break;
            case 4:
            	dialog = new AlertDialog.Builder(this)
            		.setIcon(R.drawable.prop01)
            		.setTitle(R.string.intro_title)
            		.setMessage(R.string.intro_word4)
            		.setCancelable(false)
                    .setPositiveButton(R.string.confirmation_ok, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                        	grGameRun.uDataType = 0;
                    		grGameRun.visitServer();
                        }
                    })
                    .create();
                break;
            case 5:
            	dialog = new AlertDialog.Builder(this)
        		.setIcon(R.drawable.prop01)
        		.setTitle(R.string.month_remind)
        		.setMessage(R.string.month_remind_common)
        		.setCancelable(false)
                .setPositiveButton(R.string.alert_dialog_ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                    
                    }
                })
                .create();
            break;
        }
        return dialog;
    }

}
