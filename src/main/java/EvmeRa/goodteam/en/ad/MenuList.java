/*
 * Menu screen with four buttons. Each button writes a "bPausing" value through `MenuUi.mySaveFile`
 * and closes this screen. The first and fourth write 0; the second and third write 1 and open
 * `GameHelp` or `Option` in its place. The fourth also sets `GamePlay.bDestroy`. The stored value
 * is read back on the Home key, which closes the menu only when it is 1.
 */
package EvmeRa.goodteam.en.ad;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;

public class MenuList extends Activity{
	Context context = this;
	Button []aMenuButton = new Button[4];
	
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState); 
		// `requestWindowFeature` must come before `setContentView`; the left icon it enables is
		// then filled in with a system alert drawable.
		requestWindowFeature(Window.FEATURE_LEFT_ICON);
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		setContentView(R.layout.menulist);
		getWindow().setFeatureDrawableResource(Window.FEATURE_LEFT_ICON,android.R.drawable.ic_dialog_alert);

		
		aMenuButton[0] = (Button) MenuList.this.findViewById(R.id.button1);//取得按紐01的ID
		aMenuButton[1] = (Button) MenuList.this.findViewById(R.id.button2);//取得按紐02的ID
		aMenuButton[2] = (Button) MenuList.this.findViewById(R.id.button3);//取得按紐03的ID
		aMenuButton[3] = (Button) MenuList.this.findViewById(R.id.button4);//取得按紐04的ID

		aMenuButton[0].setOnClickListener(new Button.OnClickListener() {//註冊事件按鈕01
	    	public void onClick(View v) {           // 覆寫onClick事件
	    		// Writes 0 and only closes, leaving whatever activity lies beneath this one.
	    		MenuUi.mySaveFile.updateData("bPausing", 0);
				System.gc();
				System.gc();
	    		finish();
	    	}
		});
		aMenuButton[1].setOnClickListener(new Button.OnClickListener() {//註冊事件按鈕02
	    	public void onClick(View v) {           // 覆寫onClick事件
	    		// Here finish is called before `startActivity`; the help screen still opens
	    		// because finish only schedules this activity's close.
	    		MenuUi.mySaveFile.updateData("bPausing", 1);
	    		finish();    		
				System.gc();
				System.gc();
	    		Intent iGameHelp = new Intent(context,GameHelp.class);//呼叫以執行的類別
	    		startActivity(iGameHelp);//執行 Intent
	    	}
		});
		aMenuButton[2].setOnClickListener(new Button.OnClickListener() {//註冊事件按鈕03
	    	public void onClick(View v) {           // 覆寫onClick事件
	    		MenuUi.mySaveFile.updateData("bPausing", 1);
	    		finish();
				System.gc();
				System.gc();
	    		Intent iGameOption = new Intent(context,Option.class);//呼叫以執行的類別
	    		startActivity(iGameOption);//執行 Intent
	    	}
		});
		aMenuButton[3].setOnClickListener(new Button.OnClickListener() {//註冊事件按鈕04
	    	public void onClick(View v) {           // 覆寫onClick事件
	    		MenuUi.mySaveFile.updateData("bPausing", 0);
	    		finish();   
				System.gc();
				System.gc();
	    		// `GamePlay.bDestroy` is a static flag; nothing in this class reads it.
	    		GamePlay.bDestroy = true;
	    	}
		});
		

	}
	/**
	 * Home closes the menu only when the saved "bPausing" is 1. Back and Space return false
	 * without reaching the superclass. D-pad keys are consumed. Every other key goes to the
	 * default handling.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent msg) {
		boolean bReturnBack = false;
		switch(keyCode) {
			case KeyEvent.KEYCODE_HOME:	//Home
				if(MenuUi.mySaveFile.getData("bPausing", 0) == 1){
					finish();
				}
				bReturnBack = false;
				break;
			case KeyEvent.KEYCODE_BACK:		//上一頁
				bReturnBack = false;
				break;
			case KeyEvent.KEYCODE_SPACE: 		//空白鍵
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
}
