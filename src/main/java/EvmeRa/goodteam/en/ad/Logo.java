/*
 * Splash screen that also sets up shared state: the vibrator service, a `SaveManager` over the
 * private "MySaveFile" preferences, and a full-window custom view. The view paints white, then the
 * logo sprite, then a cover sprite on top. Each frame, the cover's alpha drops by 10 from 255,
 * holds at zero for 60 frames, then climbs back. After that the activity drops its sprites,
 * finishes and starts `MenuUi`. Frames are driven by calling `invalidate` from inside `onDraw`, so
 * the counters advance once per redraw.
 */
package EvmeRa.goodteam.en.ad;

import EvmeRa.goodteam.en.ad.engine.ButtonManager;
import EvmeRa.goodteam.en.ad.engine.LayerManager;
import EvmeRa.goodteam.en.ad.engine.SaveManager;
import EvmeRa.goodteam.en.ad.engine.SfxManager;
import EvmeRa.goodteam.en.ad.engine.SoundManager;
import EvmeRa.goodteam.en.ad.engine.Sprite;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;

public class Logo extends Activity {
	
	static public int LANGUAGE = 0;
	static public int VOLUME = 0;
	
	static SfxManager sfSfxManager = null;
	static SoundManager smBgSound = null;			//泛音
    static Vibrator vibrator = null;
    /**
     * Built in `onCreate`; being static, it outlives this activity object.
     */
    static SaveManager mySaveFile = null;
    
	
	
    Context context = this;
    
    LayerManager lm = new LayerManager();
    ButtonManager bm = new ButtonManager();	//Saved menu buttons in ButtonManager class.
    SpriteData sData = new SpriteData();
    
    Sprite sFadeOut;	//For changing scene.     
    Sprite sLogo;

    Intent iMenuUiIntent;
    
    /**
     * Alpha given to the cover sprite; it starts fully opaque at 255.
     */
    int uFadeTimeCount = 255;
    /**
     * 1 while the cover fades away, -1 while it comes back, 0 once the switch to `MenuUi` has
     * started.
     */
    int uFadein = 1;
    /**
     * Counts the frames spent with the cover's alpha at or below zero.
     */
    int uKeepTime = 0;
    
    static GameRun grGameRun;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        vibrator = (Vibrator)getSystemService(VIBRATOR_SERVICE);
		requestWindowFeature(Window.FEATURE_NO_TITLE);//不顯示標題列
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		mySaveFile = new SaveManager();
        // edit() is called once here and the editor is reused through mySaveFile.editor.
        mySaveFile.gameStoreData = getSharedPreferences("MySaveFile", Context.MODE_PRIVATE);
        mySaveFile.editor = mySaveFile.gameStoreData.edit();	     	//Save value

        
        
        
        
        grGameRun = new GameRun();
    	grGameRun.setKeepScreenOn(true);
        // The custom view's constructor uses `lm` and `sData`, which the field initializers have
        // already built by this point.
        setContentView(grGameRun);
        
        iMenuUiIntent = new Intent(this, MenuUi.class);

    }   
    public boolean onKeyDown(int keyCode, KeyEvent msg) {
		boolean bReturnBack = false;
		switch(keyCode) {
			case KeyEvent.KEYCODE_BACK:		//上一頁
				bReturnBack = false;
				break;
			case KeyEvent.KEYCODE_MENU:		//選單鍵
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
    protected void onDestroy() {
		super.onDestroy();
	}
    public void releaseResource(){
		lm = null;
		bm = null;
		sData = null;
		sLogo = null;
		sFadeOut = null;
		
	}
    public class GameRun extends View {
   	 	
        public GameRun() {
			super(context);
			setFocusable(true);
			setFocusableInTouchMode(true);
			
			// The logo is appended at index 0 and the cover at index 1, both built from the same
			// `sData.sBg`.
			sLogo = new Sprite(context,R.drawable.logo, 1, 0, 0, 5, sData.sBg);//construct sprite
			lm.append(sLogo,0);
			
			sFadeOut = new Sprite(context,R.drawable.fadeout, 1, 0, 0, 5, sData.sBg);//construct sprite
			lm.append(sFadeOut,1);

        }

        @Override 
        protected void onDraw(Canvas canvas) {
        	// `lm` becomes null in `releaseResource`, so this test ends both painting and the
        	// redraw loop once the scene is over.
        	if(lm!=null)
        	{
        		
	        	canvas.drawColor(Color.WHITE);
	        		        		        
	        	lm.paint(canvas);	//paint layer manager

	        	fadeOut();
	        	
	    		// Asking for another draw from within `onDraw` keeps the view redrawing
	    		// continuously; this loop is what advances `fadeOut`.
	    		invalidate(); 
        	}
        }
        /**
         * During the hold, `uFadeTimeCount` keeps dropping by 10 each frame, because only
         * `uKeepTime` ends the hold. As a result, the climb back starts well below zero and takes
         * more frames than the fade away did. The switch fires only once the counter reaches 275,
         * which is above the 255 it started from.
         */
        public void fadeOut(){
        	if(uFadein == 1){
            	uFadeTimeCount -= 10;
            	
            	sFadeOut.setAlpha(uFadeTimeCount);
            	if(sFadeOut.getAlpha() <= 0)
	            {
	        		
	        		uKeepTime++;
	        			if(uKeepTime >= 60)
	        			{
		        			uKeepTime = 0;
		        			uFadein = -1;
		        			
	        			}
	            }	            
	        } 
	        else if(uFadein == -1){	//fade out~
	        	uFadeTimeCount += 10;
	        	sFadeOut.setAlpha(uFadeTimeCount);
	        	
	        	if(uFadeTimeCount >= 255+20)
	        	{
		        	// `uFadein` is set to 0 first so this branch cannot run again. Then `lm` is
		        	// cleared so the `onDraw` test stops the loop.
		        	uFadein = 0;
		        	
		        	releaseResource();
					grGameRun = null;
					System.gc();
					System.gc();
					System.gc();
					System.gc();
		        	Logo.this.finish();
					System.gc();
					System.gc();
					System.gc();
		        	// `startActivity` is called after finish on this same activity, using the
		        	// intent prepared in `onCreate`.
		        	startActivity(iMenuUiIntent);
	        	}
	        	
	        }
        }
    } // end of class GameRun

}
