/*
 * A custom Android view that draws the game's main menu and turns taps into navigation to the
 * other screens. The constructor builds digit and icon sprites into a LayerManager and the buttons
 * into a ButtonManager, writes default save data on first run, and may open the name-input screen.
 * onDraw redraws every frame: it loops the background music, paints the layers, draws the loading
 * spinner, polls the state that the serverListener thread sets, and runs the fades in
 * judgeFadeOut. The worker thread runs getMyData, which reads the month and the player's rank,
 * score and honor over HTTP and writes them into the digit sprites and the save file. A tap on a
 * button sets MenuUi.uEnterType and starts a fade-out; when the fade ends, the sprites are
 * released and the chosen activity is started.
 */
package EvmeRa.goodteam.en.ad;

import EvmeRa.goodteam.en.ad.engine.ButtonManager;
import EvmeRa.goodteam.en.ad.engine.LayerManager;
import EvmeRa.goodteam.en.ad.engine.PicButton;
import EvmeRa.goodteam.en.ad.engine.SfxManager;
import EvmeRa.goodteam.en.ad.engine.SoundManager;
import EvmeRa.goodteam.en.ad.engine.Sprite;
import EvmeRa.goodteam.en.ad.http.GT_Http;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import java.util.StringTokenizer;

public class GameMenu_GameRun extends View 
{	
	/**
	 * Set in the constructor by casting the view's context, so this view must be inflated inside a
	 * MenuUi activity; every dialog and activity start goes through it.
	 */
	static MenuUi app;

	LayerManager lm = new LayerManager();
	ButtonManager bm = new ButtonManager();
	SpriteData sData = new SpriteData();
	Sprite[]	asCompositor = new 	Sprite[5];
	Sprite[]	asAlertPlace = new 	Sprite[3];
	Sprite[]	asBestScore= new 	Sprite[7];
	Sprite[]	asHonor = new 	Sprite[3];
	PicButton[] abBtn	=	new	PicButton[4];
	/**
	 * Fade state read by judgeFadeOut: -1 fades in, 0 is idle and lets touches through, 1 fades
	 * out toward the screen chosen in MenuUi.uEnterType.
	 */
	int uFadeing = -1;
	boolean bLoading = false;
	int uDataType = 0;
	/**
	 * Request state shared with the worker thread: 0 idle, 1 a request is running, -1 a reply was
	 * parsed and waits for onDraw to finish it.
	 */
	int nVisitServerBegin = 0;
	/**
	 * Only getMyData sets this, to 600, on a failed or empty reply; onDraw reads 600 as a timeout,
	 * and stopServer puts it back to 0.
	 */
	int uServerTimeCount = 0;
	/**
	 * Spinner angle in degrees, advanced by 10 per loading frame and wrapped to 0 at 360.
	 */
	int uTurnRotation = 0;
	boolean bNameFull = false;
	/**
	 * Retries made after timeouts; set back to 0 once a reply is handled.
	 */
	int uPostTimes = 0;
	boolean bUserExist = false;
	/**
	 * Frames drawn at full overlay alpha during the fade-out.
	 */
	int FadeOutCount = 0;
	/**
	 * Set before releaseResource nulls the sprites, so onDraw returns early instead of painting
	 * them.
	 */
	boolean bExitting = false;
	EditText mTextView1;
	EditText mTextView2;
	/**
	 * Non-null while a request is outstanding; onDraw polls server state only while it is set.
	 */
	serverListener tServerListener;
	
	public	static SfxManager	sfSfxManager;
	public	static SoundManager	smBgSound;
	public static int LANGUAGE = 0;
	public static int VOLUME = 0;
	Context context;
	
	Sprite	sBg;
	Sprite	sTrendIcon;
	Sprite	sListAdd;
		
	PicButton bRefresh;
	PicButton bSetting;
	PicButton bHelp;
		
	Sprite sLoadingTurn;//转动的loading
	Sprite sLoadingWord;//连字的loading
	Sprite sFadeOut;//淡出亮显

	private Paint mPaint;
	
	public GameMenu_GameRun(Context context,AttributeSet attrs) 
	{
		super(context,attrs);
		this.context=context;

		app = (MenuUi)context;
		setFocusable(true);
		setFocusableInTouchMode(true);
		
		loadMusicSource();
		loadSfxSource();
				
		MenuUi.bPK = false;
		//背景图片
		sBg	= 		new	Sprite(context,	R.drawable.ui_bg, 	1, 	0, 0, 5, sData.sBg); 
		lm.append(sBg, 0);
		
		//our list 名次
		for(int i=0; i< 5; i++)
		{
			asCompositor[i]	= 		new	Sprite(context,	R.drawable.compositor_00, 12, i*13+16, 12, 5, sData.aNum); 
			lm.append(asCompositor[i], 0);
			asCompositor[i].setFrame(11);
		}
		// The fifth place sprite stays hidden unless getMyData reports a rank above 9999.
		asCompositor[4].setFrame(10);
		asCompositor[4].hide();
		
		// Frame 1 marks a larger rank number than the stored one, frame 0 a smaller one; hidden
		// when the rank is unchanged.
		sTrendIcon		= 		new	Sprite(context,	R.drawable.ui_trend001, 	2, 61, 26, 5, sData.aNum); 
		lm.append(sTrendIcon, 0);
		sTrendIcon.hide();
		
		for(int i=0; i< 3; i++)
		{
			asAlertPlace[i]	= 		new	Sprite(context,	R.drawable.menu_num_00, 11, i*8+33, 31, 5, sData.aNum); 
			lm.append(asAlertPlace[i], 0);
			asAlertPlace[i].setFrame(10);
		}
		
		sListAdd = new	Sprite(context,	R.drawable.menu_num_11, 1, 57, 31, 5, sData.aNum); 
		lm.append(sListAdd, 0);
		sListAdd.hide();
		
		//best score 最高得分
		for(int i=0; i< 7; i++)
		{
			asBestScore[i]	= 		new	Sprite(context,R.drawable.wind_n_00, 10, i*9+126, 16, 5, sData.aNum); 
			lm.append(asBestScore[i], 0);
		}
		
		Log.i("maxPosition", "maxPosition = "+MenuUi.mySaveFile.getData("maxPosition",0));
		
		// Shows the stored best score before any server reply arrives.
		int maxPosition=MenuUi.mySaveFile.getData("maxPosition",0);
		updateHighPositionNum(maxPosition);
		
		//my honor 我的称号
		for(int i=0; i< 3; i++)
		{
			asHonor[i]	= 		new	Sprite(context,R.drawable.wind_n_00, 11, i*9+236, 16, 5, sData.aNum); 
			lm.append(asHonor[i], 0);
			asHonor[i].setFrame(10);
		}
		
		abBtn[0] = new PicButton(context,R.drawable.ui_quickgame01, 2, 3, 211, 0);
		abBtn[1] = new PicButton(context,R.drawable.ui_duelgame01, 2, 122, 188, 0);
		abBtn[2] = new PicButton(context,R.drawable.ui_highscores01, 2, 242, 211, 0);
		abBtn[3] = new PicButton(context,R.drawable.ui_moregame01, 2, 361, 211, 0);
		bRefresh = new PicButton(context,R.drawable.ui_refresh01, 2, 401, 5, 0);
		bSetting = new PicButton(context,R.drawable.ui_seting01, 2, 394, 170, 0);
		bSetting.setBlock(-10, -10, -10, -8);
		bHelp = new PicButton(context,R.drawable.ui_help01, 2, 10, 170, 0);
		bHelp.setBlock(-10, -10, -10, -8);
		
		// sLoadingTurn and sFadeOut are not appended to lm, so only loadingTurning, judgeFadeOut
		// and onDraw paint them, each placing them itself.
		sLoadingTurn	= 		new	Sprite(context,	R.drawable.ui_loading_turn, 1, 135, 135, 5, sData.sBg);
		sLoadingWord = 		new	Sprite(context,	R.drawable.ui_loading, 1, 401, 6, 5, sData.sBg);
		sLoadingWord.hide();
		sFadeOut=new	Sprite(context,	R.drawable.fadeout, 1, 0, 0, 5, sData.sBg);


		// Only buttons appended to bm get the press and move events that onTouchEvent forwards.
		bm.append(abBtn[0]);
		bm.append(abBtn[1]);
		bm.append(abBtn[2]);
		bm.append(abBtn[3]);
		bm.append(bRefresh);
		bm.append(bSetting);
		bm.append(bHelp);
			
		lm.append(sLoadingWord, 1);
		
		//存储数据之初始化
		if(MenuUi.mySaveFile.getData("propX", 0)<8)//当存储的数小于小满足的数字说明存储的数据没有准备好
		{
			// myName is stored as the literal text "null", which the check below uses to detect a
			// player with no name yet.
			MenuUi.mySaveFile.updateData("propX", 0+40+388);
			MenuUi.mySaveFile.updateData("propY", 120+2);
			MenuUi.mySaveFile.updateData("soundEffects", 1);
			MenuUi.mySaveFile.updateData("vibrateEffects", 1);
			MenuUi.mySaveFile.updateData("refreshData", 0);

			MenuUi.mySaveFile.updateData("calibrateEffect", 0.0f);
			MenuUi.mySaveFile.updateData("currentPosition", 0);
			MenuUi.mySaveFile.updateData("maxPosition", 0);
			MenuUi.mySaveFile.updateData("month", 0);
			MenuUi.mySaveFile.updateData("myName", "null");
			MenuUi.mySaveFile.updateData("myList", 1);
			MenuUi.mySaveFile.updateData("intro1", 0);
			MenuUi.mySaveFile.updateData("intro2", 0);
			MenuUi.mySaveFile.updateData("intro5", 0);
			MenuUi.mySaveFile.updateData("intro6", 0);
			MenuUi.mySaveFile.updateData("bNewMonth", 0);
			MenuUi.mySaveFile.updateData("bMonthChanged", 0);
			MenuUi.mySaveFile.updateData("pkwin", 0);
			MenuUi.mySaveFile.updateData("pkfail", 0);
			MenuUi.mySaveFile.updateData("myMid", MenuUi.sImei);

			Log.i("mid", "mid111  " + MenuUi.mySaveFile.getData("myMid", ""));
		}	
				
		// An empty myMid means no device id was stored, so dialog 9 is shown; otherwise a player
		// still named "null" is sent to InputName.
		if(MenuUi.mySaveFile.getData("myMid", "").equals(""))//检测是否有接到数据
		{
			app.showDialog(9);//得到数据失败
		}
		else//检测正常
		{
			if(MenuUi.mySaveFile.getData("myName", "").equals("null"))//检测是否初始化
			{
				Intent iInputName=new Intent(context,InputName.class);
				app.startActivity(iInputName);
			}
		}
		
		System.gc();
		System.gc();
		System.gc();
				
		mPaint = new Paint();
		mPaint.setAntiAlias(true);
		mPaint.setTextSize(20);
		mPaint.setTypeface(Typeface.SANS_SERIF);
		mPaint.setARGB(255, 255, 255, 255);
		mPaint.setTextAlign(Paint.Align.LEFT);
		
	}
	
	@Override
	protected void onDraw(Canvas canvas)
    {	
		
		// Returning here also skips invalidate, so the redraw loop stops once the view is exiting
		// or the music is not loaded.
		if(bExitting||smBgSound==null)
		{
			return;
		}
		canvas.save();
		
		//背景音乐播放到2700毫秒后跳回开头
		if(smBgSound.mMediaPlayer.getCurrentPosition()>= 2700)
		{
			// The position is checked once per frame, so the jump happens on the first frame after
			// 2700 ms.
			smBgSound.mMediaPlayer.seekTo(50);
		}
		
    	lm.paint(canvas);
    	bm.paint(canvas);
    	// Requesting a redraw every frame keeps onDraw running continuously; the fades, the
    	// spinner and the server polling all advance from it.
    	invalidate();
    	
    	//画反复转动的loading
    	loadingTurning(canvas);
    	
		// At full alpha the overlay covers everything drawn so far, before judgeFadeOut draws it
		// again.
		if(sFadeOut.getAlpha()>=255)
		{
		    	sFadeOut.paint(canvas);
		}
    	canvas.restore();
    	
    	if(tServerListener!=null)//服务器连接
    	{
    		if(nVisitServerBegin==1)//正在访问服务器
    		{
    			// Each failure makes a new request until uPostTimes passes 2: failures with
    			// uPostTimes at 0, 1 and 2 each retry, and the fourth failure, at 3, shows dialog
    			// 3.
    			if(uServerTimeCount>=600)//服务器超时
    			{
    				Log.i("timeout", "timeOut!!!!!!!!!!!");
	    			bLoading = false;
	        		bRefresh.show();
	        		sLoadingWord.hide();
	        		stopServer();
	        		Log.i("uPostTimes", "uPostTimes!!!!!!!!!!!"+uPostTimes);
	        		//重新连接服务器 多次失败后弹出数据导入失败
	        		if(uPostTimes<=2)
	        		{
		    			uPostTimes++;
		    			visitServer();
	        		}
	        		else
	        		{
	        			stopServer();
	        			sFadeOut.setAlpha(0);
	        			app.showDialog(3);
	        		}
    			}
    		}
    		else if(nVisitServerBegin==-1)//服务器数据已返回
    		{
    			// Waits until the spinner is back at angle 0, which happens once every 36 loading
    			// frames, so a whole turn ends before the result is shown.
    			if(uTurnRotation%360==0)
    			{
	    			stopServer();
	    			uPostTimes = 0;
	    			
	    			sFadeOut.setAlpha(0);
	    			if(bUserExist)
	    			{
	    				bUserExist = false;
		    			app.showDialog(4);//用户名已存在
	    			}
	    			//弹出新月份提示
	    			if(1==MenuUi.mySaveFile.getData("bMonthChanged", 1))
	    			{
	    				app.showDialog(7);
	    				MenuUi.mySaveFile.updateData("bMonthChanged", 0);
	    			}
    			}
    		}
    	}
    	else
    	{
    		// Keeps the state idle once stopServer has dropped the listener, which lets touches
    		// through again.
    		nVisitServerBegin = 0;
    	}
		judgeFadeOut(canvas);
    }
	
	/**
	 * Moves the overlay alpha by 30 per frame. Fading in from 255 reaches 0 or below after 9
	 * frames (…, 15, -15); with refreshData set to 1 it stops at 180 or below after 3 frames (225,
	 * 195, 165).
	 */
	protected void judgeFadeOut(Canvas canvas)
    {	
		if(uFadeing==-1)//淡入
		{
			sFadeOut.setAlpha(sFadeOut.getAlpha()-30);
			sFadeOut.paint(canvas);
			// With refreshData set to 1 the fade stops part way, leaving the screen dimmed while
			// visitServer loads data.
			if((sFadeOut.getAlpha()<=0&&MenuUi.mySaveFile.getData("refreshData", 0)==0)||(sFadeOut.getAlpha()<=180&&MenuUi.mySaveFile.getData("refreshData", 0)==1))
			{
				
				uFadeing = 0;//停止进行淡入淡出处理
				
				if(1==MenuUi.mySaveFile.getData("refreshData", 0))
				{
					visitServer();
				}
					
				smBgSound.play(true);
				//if the player turned off the sound effects in options
				if(MenuUi.mySaveFile.getData("soundEffects", 1)==0)
				{
					SoundManager.setAllSilence(true);	
				}
			}
			
		}
		else if(uFadeing==1)//淡出
		{
			sFadeOut.setAlpha(sFadeOut.getAlpha()+30);
			sFadeOut.paint(canvas);
			// Once the overlay is nearly opaque, the loading sprites are centred and drawn, except
			// when the app is only closing (type 3).
			if(sFadeOut.getAlpha()>=240&&	MenuUi.uEnterType!=3)
			{
				sLoadingTurn.setX(215);
    			sLoadingTurn.setY(135);
				sLoadingWord.setX(211);
    			sLoadingWord.setY(133);
				sLoadingTurn.paint(canvas);
				sLoadingWord.paint(canvas);
			}
			if(sFadeOut.getAlpha()>=255)
			{
				FadeOutCount++;
				// Needs two frames at full alpha, so the opaque overlay is shown at least once
				// before the screen changes.
				if(FadeOutCount>1)
				{
					uFadeing = 0;//停止进行淡入淡出处理
					// bExitting must be set before the sprites are nulled, or the next onDraw
					// would paint null sprites.
					bExitting = true;
					releaseResource();
					
					// Duel (type 0) and rank (type 1) both open the rank screen.
					if(MenuUi.uEnterType==0||MenuUi.uEnterType==1)//RANK
	    			{
	    				enterRank();
	    			}
					else if(MenuUi.uEnterType==2)//QUICK
					{
						enterGame();
					}
					else if(MenuUi.uEnterType==3)
					{
						MenuUi.bFinished = false;
						System.gc();
						System.gc();
						System.gc();
						app.finish();
					}
				}
			}
		}
    }
	
	/**
	 * While loading, draws the dimmed overlay, the status text and the spinner rotated by the
	 * current angle; save and restore keep the rotation from affecting later drawing.
	 */
	public void loadingTurning(Canvas canvas)//画反复转动的loading
	{
		if(bLoading)
		{
			canvas.save();
			sFadeOut.paint(canvas);
			canvas.drawText("Connecting server......", 163, 152, mPaint);
			// Rotates about a point 10 pixels right of and below the spinner's position.
			canvas.rotate(uTurnRotation, sLoadingTurn.getX()+10, sLoadingTurn.getY()+10);
			sLoadingTurn.paint(canvas);
			uTurnRotation+=10;
			if(uTurnRotation>=360)
			{
				uTurnRotation = 0;
			}
			canvas.restore();
		}
	}
	
	@Override
    public boolean onTouchEvent(MotionEvent event)
    {
		float fTempX =	event.getX();
	   	float fTempY = 	event.getY();
	   	
	   	// Taps are ignored while a request runs, while a fade is under way, while a dialog is
	   	// open, or after bm is released.
	   	if(nVisitServerBegin==0&&uFadeing==0&&!MenuUi.viewDialog&&bm!=null)
	   	{
	   		switch(event.getAction())
	   		{
	   			case MotionEvent.ACTION_DOWN:
	   					bm.listener(fTempX, fTempY, 0);
	   				break;
	   			case MotionEvent.ACTION_UP:
	   					// The buttons are tested in order and the first whose release hits the
	   					// point wins, so only one action runs per tap.
	   					if(abBtn[0].release(fTempX, fTempY))//QUICK GAME
	   					{
	   						if(smBgSound!=null) 
	   						{
	   							smBgSound.stop();
	   						}
	   						MenuUi.uEnterType = 2;
	   						uFadeing = 1;
	   					}					
	   					else if(abBtn[1].release(fTempX, fTempY))//PK
	   					{
	   						if(smBgSound!=null) 
	   						{
	   							smBgSound.stop();
	   						}
	   						MenuUi.uEnterType = 0;
	   						uFadeing = 1;
	   					}
	   					
	   					else if(abBtn[2].release(fTempX, fTempY))//RANK
	   					{
	   						if(smBgSound!=null)
	   						{
	   							smBgSound.stop();
	   						}
	   						MenuUi.uEnterType = 1;
	    					uFadeing = 1;
	   					}
	   					
	   					else if(abBtn[3].release(fTempX, fTempY))//MORE GAME
	   					{
	   						if(smBgSound!=null)
	   						{
	   							smBgSound.stop();
	   						}
	   						// More Games opens the URL in a browser without a fade, so this view
	   						// stays live.
	   						Uri uri = Uri.parse(MenuUi.urlHead+"mobile.aspx");   
	              		 	Intent intent = new Intent(Intent.ACTION_VIEW, uri);   
	              		 	app.startActivity(intent);
	   					}
	   					else
	   						if(bRefresh.release(fTempX, fTempY))//REFRESH
	   					{
	   						visitServer();
	   					}
	   					else
	   						if(bSetting.release(fTempX, fTempY))//OPTIONS
	   					{
		   					if(smBgSound!=null) 
		   					{
		   						smBgSound.stop();
		   					}
		   					Intent iGameOption=new Intent(context,Option.class);
		   					app.startActivity(iGameOption);
		   				}
	   					else if(bHelp.release(fTempX, fTempY))//HELP
	   					{
	   						if(smBgSound!=null)
	   						{
	   							smBgSound.stop();
	   						}
	   						Intent iGameHelp=new Intent(context,GameHelp.class);
	   						app.startActivity(iGameHelp);
	   					}
	   				    break;
	   			case MotionEvent.ACTION_MOVE:
	   					bm.listener(fTempX, fTempY, 1);
	   				break;
	   		}	
	   	}
        // Always true, so the view keeps getting the whole gesture even when the gate above
        // ignores it.
        return true;
    }
	
	/**
	 * Acts only while a listener is set; it brings back the refresh button, hides the loading text
	 * and resets the shared state to idle.
	 */
	public void stopServer()
	{
		if(tServerListener!=null)
		{			
			Log.i("kill", "kill!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
			bLoading = false;
			bRefresh.show();
			sLoadingWord.hide();
			nVisitServerBegin = 0;
			tServerListener = null;
			uServerTimeCount = 0;
		}	
	}
	
	public class serverListener extends Thread
	{
		@Override
		public void run()
		{
			// Runs on the worker thread; alpha 180 makes loadingTurning draw a dimmed overlay
			// during the request.
			bLoading = true;
			sFadeOut.setAlpha(180);
			getMyData();
		}
		
	}
	
	public void enterGame()
	{	
		System.gc();
		System.gc();
		System.gc();	
		app.finish();
		System.gc();
		System.gc();
		Intent i=new Intent(context,GamePlay.class);
		app.startActivity(i);
	}
	
	public void enterRank()
	{
		System.gc();
		System.gc();
		System.gc();
		app.finish();
		System.gc();
		System.gc();
		Intent i=new Intent(context,GameRank.class);
		app.startActivity(i);
	}
	
	public void exitGame()
	{
		app.finish();
	}
	
	
	public void visitServer()
	{
		tServerListener = new serverListener();
		tServerListener.start();
	}
	
	/**
	 * Runs on the worker thread and makes two requests: the month first, then the player's score
	 * row. Each failure sets uServerTimeCount to 600 for onDraw to retry, and each handled reply
	 * sets nVisitServerBegin to -1.
	 */
	public void getMyData()
	{
		Log.i("enter!!!!!", "getMyData!!!!!");
		nVisitServerBegin = 1;
		String myString = null;
		int uMonth = 0;

		String URL1 = MenuUi.urlHead+"service.aspx?t=month";
		try
		{
			myString = GT_Http.sendToServer(URL1);
			uMonth = Integer.parseInt(myString);
		} 
		catch (Exception e)
		{
			// A reply that is no month is handled as a timeout.
			myString = null;
			Log.i("error1!!!!!", "error1!!!!!");
		}
		
		if(myString==null|| myString.length()==0)
		{
			Log.i("error2!!!!!", "error2!!!!!");
			uServerTimeCount = 600;
		}
		else
		{
			Log.i("record month", "record month = "+MenuUi.mySaveFile.getData("month",0));
			// Month rollover: with month 5 stored and 6 received, currentPosition is copied into
			// maxPosition, month becomes 6, myList goes back to 1 and bMonthChanged makes onDraw
			// show dialog 7.
			if(MenuUi.mySaveFile.getData("month",0)!=0&&uMonth!=MenuUi.mySaveFile.getData("month", 0))
			{
				MenuUi.mySaveFile.updateData("maxPosition", MenuUi.mySaveFile.getData("currentPosition",0));
				MenuUi.mySaveFile.updateData("month", uMonth);
				MenuUi.mySaveFile.updateData("myList", 1);
				MenuUi.mySaveFile.updateData("bMonthChanged", 1);
			}
			// A stored month of 0 means none was recorded yet, so the server month is stored
			// without a rollover.
			if(MenuUi.mySaveFile.getData("month",0)==0)
			{
				MenuUi.mySaveFile.updateData("month",uMonth);
			}
		
			String URL = MenuUi.urlHead+"getgamescore.aspx?g=2&t=2&mid="+
				MenuUi.mySaveFile.getData("myMid", " ")+"&name="+
				MenuUi.mySaveFile.getData("myName", " ");
		
			nVisitServerBegin = 1;
			try
			{
				Log.i("trace", "getgamescore");
				myString = GT_Http.sendToServer(URL);
			} 
			catch (Exception e)
			{
				// The exception message becomes the reply, so a null message falls into the
				// timeout case below.
				myString = e.getMessage();
				Log.i("error3!!!!!", "error3!!!!!");
			}
			Log.i("myString", "myString = "+myString);
			// A reply of "-1" means the name is already taken; onDraw shows dialog 4.
			if(myString!=null&&myString.equals("-1"))//用户名已存在
			{
				bUserExist = true;
				nVisitServerBegin = -1;
			}
			else if(myString==null|| myString.equals("-2")||myString==""||myString.length()==0)//服务器超时
			{	
				uServerTimeCount = 600;
			}
			else//用户名合法
			{
				// Set before parsing; the catch below sets it back to 1 so a bad reply is retried
				// like a timeout.
				nVisitServerBegin = -1;
				try
				{
					// The reply is rank, score and honor separated by "$"; "123$4567.0$12" shows
					// rank 0123, best score 004567 if higher than stored, and honor 012.
					StringTokenizer st = new StringTokenizer(myString, "$");
					int uMyList = Integer.parseInt(st.nextToken());
					Log.i("updatePlaceNum", "updatePlaceNum"+myString);
					updatePlaceNum(uMyList);
					if(uMyList>9999)//防止溢出
					{
						asCompositor[4].show();
					}
					// With 120 stored and 123 received the change is +3, so frame 1 is shown with
					// 003; a rank equal to the stored one hides the trend.
					int uChangeNum = uMyList-MenuUi.mySaveFile.getData("myList",0);
					MenuUi.mySaveFile.updateData("myList",uMyList);
					if(uChangeNum==0)
					{
						sTrendIcon.hide();
						sListAdd.hide();
						asAlertPlace[0].setFrame(10);
						asAlertPlace[1].setFrame(10);
						asAlertPlace[2].setFrame(10);
					}
					else if(uChangeNum>0)
					{
						sTrendIcon.setFrame(1);
						sTrendIcon.show();
						updateChangeNum(Math.abs(uChangeNum));
					}
					else if(uChangeNum<0)
					{
						sTrendIcon.setFrame(0);
						sTrendIcon.show();
						updateChangeNum(Math.abs(uChangeNum));
					}		
					
					// Score and honor are parsed as floats and truncated, so "4567.8" gives 4567.
					int uServerScore = (int)Float.parseFloat(st.nextToken());
					updateHonorNum((int)Float.parseFloat(st.nextToken()));
					// The stored best score only grows; a lower server score leaves sprites and
					// save data as they are.
					if(MenuUi.mySaveFile.getData("maxPosition",0)<uServerScore)
					{
						updateHighPositionNum(uServerScore);
						MenuUi.mySaveFile.updateData("maxPosition", uServerScore);
					}	
				}
				catch (Exception e)
				{
					nVisitServerBegin = 1;
					uServerTimeCount = 600;
				}
			}
		}
	}
	
	/**
	 * Splits the score into six decimal digits at sprites 1 to 6, leaving sprite 0 untouched; 4567
	 * gives 0, 0, 4, 5, 6, 7.
	 */
	public void updateHighPositionNum(int uMaxScore)
	{
	asBestScore[1].setFrame(uMaxScore/100000);
	asBestScore[2].setFrame((uMaxScore%100000)/10000);
	asBestScore[3].setFrame((uMaxScore%10000)/1000);
	asBestScore[4].setFrame((uMaxScore%1000)/100);
	asBestScore[5].setFrame((uMaxScore%100)/10);
	asBestScore[6].setFrame(uMaxScore%10);
	}
	
	/**
	 * Four digits, thousands first: 123 gives 0, 1, 2, 3.
	 */
	public void updatePlaceNum(int uPlaceNum)
	{
	asCompositor[0].setFrame(uPlaceNum/1000);
	asCompositor[1].setFrame((uPlaceNum%1000)/100);
	asCompositor[2].setFrame((uPlaceNum%100)/10);
	asCompositor[3].setFrame(uPlaceNum%10);
	}
	
	/**
	 * Three digits: 12 gives 0, 1, 2.
	 */
	public void updateHonorNum(int uHonorNum)
	{
	asHonor[0].setFrame(uHonorNum/100);
	asHonor[1].setFrame((uHonorNum%100)/10);
	asHonor[2].setFrame(uHonorNum%10);
	}
	
	/**
	 * Shows the size of a rank change in three digits; values above 999 are capped, and the extra
	 * sprite is shown, so 1500 displays 999.
	 */
	public void updateChangeNum(int uChangeNum)
	{
		Log.i("uChangeNum", "uChangeNum  "+uChangeNum);
		if(uChangeNum>999)
		{	
			uChangeNum = 999;
			sListAdd.show();
			asAlertPlace[0].setFrame(uChangeNum/100);
			asAlertPlace[1].setFrame((uChangeNum%100)/10);
			asAlertPlace[2].setFrame(uChangeNum%10);
		}
		else
		{
			asAlertPlace[0].setFrame(uChangeNum/100);
			asAlertPlace[1].setFrame((uChangeNum%100)/10);
			asAlertPlace[2].setFrame(uChangeNum%10);
		}
		
	}
	
	//loadSfx
	public void loadSfxSource()
	{
		// Registers the five effects under ids 1 to 5 in a static manager that is rebuilt each
		// time this view is created.
		sfSfxManager = new SfxManager(context);
		sfSfxManager.loadSfx(R.raw.press, 1);
		sfSfxManager.loadSfx(R.raw.box, 2);
		sfSfxManager.loadSfx(R.raw.wind, 3);
		sfSfxManager.loadSfx(R.raw.gezi, 4);
		sfSfxManager.loadSfx(R.raw.flash, 5);
	}
	
	//loadBgmusic
	public void loadMusicSource()
	{
		// Static music player; onDraw does nothing while it is null, and judgeFadeOut starts it
		// when the fade-in ends.
		smBgSound	=	new	SoundManager(context,R.raw.bgmusic);	
		Log.i("init smBgSound", "init smBgSound"+smBgSound);
	}
	 
	/**
	 * Drops this view's references to its managers, sprites and buttons; called only after
	 * bExitting is set, and onTouchEvent checks bm for null before using any of them.
	 */
	void releaseResource()
	{
		lm = null;
		bm = null;
		sData = null;
		sBg = null;
		for(int i = 0;i<5;i++)
		{
			asCompositor[i] = null;
		}
		for(int i = 0;i<3;i++)
		{
			asAlertPlace[i] = null;
		}
		for(int i = 0;i<7;i++)
		{
			asBestScore[i] = null;
		}
		for(int i = 0;i<3;i++)
		{
			asHonor[i] = null;
		}
		sLoadingTurn = null;
		sLoadingWord = null;
		sTrendIcon = null;
		sFadeOut = null;
		sListAdd = null;
		for(int i = 0;i<4;i++)
		{
			abBtn[i] = null;
		}
		
		bRefresh = null;
		bSetting = null;
		bHelp = null;
		
	}
}
