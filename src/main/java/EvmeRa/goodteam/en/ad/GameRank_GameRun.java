/*
 * Shows a ranking screen with four tabs: the player's room, an honor board, a score board, and a
 * web page. Boards are fetched from a server on a worker thread. A fade-in triggers the first
 * load, which is picked by uDataType. The fetch methods parse "$"-separated replies into 10×4
 * string tables, and onDraw repaints those tables every frame. The worker reports progress through
 * shared fields (nVisitServerBegin, uServerTimeCount, bUserNotExsit), and onDraw polls them to
 * retry, show dialogs or finish loading. Touch input is ignored while a request or fade is
 * running. Leaving fades the screen out, releases its sprites, then starts GamePlay or MenuUi.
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
import android.graphics.Paint.Align;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import java.util.Random;
import java.util.StringTokenizer;

public class GameRank_GameRun extends View 
{
	/**
	 * The hosting GameRank activity, cast from the constructor's context, used to show dialogs,
	 * start activities and finish.
	 */
	static GameRank app;
	public static int LANGUAGE = 0;
	public static int VOLUME = 0;	
	/**
	 * Created in loadSfxSource and set to null when the screen fades out.
	 */
	static SfxManager sfSfxManager;
	static SoundManager  smBgSound; 
	Context context;
	private Paint mPaint,mPaintRight,mPaintLoading; 
	LayerManager lm = new LayerManager();
	ButtonManager bm = new ButtonManager();
	/**
	 * Its sBg field is passed to every sprite built here.
	 */
	SpriteData sData = new SpriteData();	
	Sprite sBg,sDate,sRankline;
	Sprite sLoadingTurn;
	Sprite sLoadingWord;
	Sprite sFadeOut;
	public Random rd1 = new Random();
	
	/**
	 * Tab buttons: 0 room, 1 honor board, 2 score board, 3 web page; frame 2 marks the selected
	 * tab and frame 0 the others.
	 */
	PicButton[] abTypeBtn = new PicButton[4];
	/**
	 * 0 pages back, 1 leaves the screen through a fade-out, 2 pages forward; 0 and 2 act only on
	 * the honor and score boards.
	 */
	PicButton[] abBtn = new PicButton[3];
	/**
	 * One button per room row, at y = i*33+75, matching the room rows drawn 33 px apart; only rows
	 * ranked above the player get a visible button.
	 */
	PicButton[] abPkBtn = new PicButton[4];
	
	/**
	 * Each table holds ten rows of four display columns; a " " in row 0 column 0 means the board
	 * has not been loaded since the screen opened.
	 */
	String[][] asRoomData = new String[10][4];
	String[][] asHonorData = new String[10][4];
	String[][] asScoreData = new String[10][4];
	
	/**
	 * nVisitServerBegin is 0 when idle, 1 while a request is in flight, and -1 once data has
	 * arrived; tServerListener is the current worker thread, or null when none is running.
	 */
	int nVisitServerBegin = 0;serverListener tServerListener;
	/**
	 * The worker sets this to 600 on any failed request, which onDraw reads as a timeout.
	 */
	int uServerTimeCount = 0;	
	/**
	 * Selects both the fetch that serverListener runs (0 initial load, 1 room, 2 honor, 3 score, 4
	 * PK post) and the table onDraw paints; 4 paints the room table.
	 */
	int uDataType = 0;
	/**
	 * One-based page numbers sent to the server; paging forward stops at page 10.
	 */
	int uHonorPage = 1;
	int uScorePage = 1;
	/**
	 * Record counts from the last honor or score reply, computed as token count / 5.
	 */
	int uGetHonorNum=0;
	int uGetScoreNum=0;
	/**
	 * Spinner angle in degrees, advanced 10 per drawn frame and wrapped to 0 at 360.
	 */
	int uTurnRotation = 0;	
	boolean bLoading=false;
	/**
	 * Mids of whichever board was parsed last, used to find the player's row.
	 */
	String[] asMid = new String[10];
	// The my-room mids, which the honor and score boards do not overwrite in asMid.
	String[] asRoomMid = new String[10];
	/**
	 * -1 fading in, 0 idle, 1 fading out to leave the screen.
	 */
	int uFadeing = -1;
	/**
	 * Y position of the highlight line for the room (0), honor (1) and score (2) boards; 0 means
	 * the player was not found on that board.
	 */
	int[] auRemindPos = new int[3];
	/**
	 * Set by the worker when the server answers "-1"; onDraw shows dialog 1 and clears it.
	 */
	boolean bUserNotExsit = false;
	/**
	 * Retries after a timeout; onDraw retries while this is at most 2, so a load is tried four
	 * times before dialog 0 appears.
	 */
	int uPostTimes = 0;
	/**
	 * When true, leaving the screen starts GamePlay instead of MenuUi.
	 */
	boolean bEnterGame = false;
	boolean bDestory = false;
	/**
	 * Set when the web page activity is launched; while true, onTouchEvent ignores every event.
	 */
	boolean bWebOpen = false;
	/**
	 * Counts frames drawn at full fade alpha while leaving the screen.
	 */
	int FadeOutCount = 0;
	/**
	 * Builds three text paints, the background sprites and all buttons, and registers them with
	 * the layer and button managers. Every table cell is filled with " ". This keeps drawText from
	 * ever receiving null and lets the tab handlers tell an unloaded board apart from a loaded
	 * one.
	 */
	public GameRank_GameRun(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
		this.context = context;
		app = (GameRank)context;
			
		mPaint = new Paint();
		mPaint.setAntiAlias(true);
		mPaint.setTextSize(14);
		mPaint.setTypeface(Typeface.SANS_SERIF);
		mPaint.setARGB(255, 255, 255, 255);  
		mPaint.setTextAlign(Align.LEFT);
		
		mPaintRight = new Paint();
		mPaintRight.setAntiAlias(true);
		mPaintRight.setTextSize(14);
		mPaintRight.setTypeface(Typeface.SANS_SERIF);
		mPaintRight.setARGB(255, 255, 255, 255);  
		mPaintRight.setTextAlign(Align.RIGHT);
		
		mPaintLoading = new Paint();
		mPaintLoading.setAntiAlias(true);
		mPaintLoading.setTextSize(20);
		mPaintLoading.setTypeface(Typeface.SANS_SERIF);
		mPaintLoading.setARGB(255, 255, 255, 255);  
		mPaintLoading.setTextAlign(Align.LEFT);
		
		this.setFocusable(true);
		this.setFocusableInTouchMode(true);
		
		loadMusicSource();
		loadSfxSource();
			
		// Layer 0 is the only layer used; sprites are painted in the order they are appended.
		sBg = new Sprite(context, R.drawable.rankbg,1,0,0,5,sData.sBg);
		lm.append(sBg,0);
		
		sDate = new Sprite(context, R.drawable.m01,12,14,8,5,sData.sBg);
		lm.append(sDate,0);
		// Saved months 1–12 map to frames 0–11 of the twelve-frame month sprite; for example,
		// month 4 shows frame 3.
		sDate.setFrame(MenuUi.mySaveFile.getData("month", 0) - 1);
		
		sRankline = new Sprite(context, R.drawable.rankline,12,0,192,5,sData.sBg);
		lm.append(sRankline,0);
		// Hidden until a fetch finds the player's row and positions the line there.
		sRankline.hide();
		
		abTypeBtn[0] = new PicButton(context,R.drawable.rankbutton_myroom1,3,110,14,0);
		abTypeBtn[0].setFrame(2);
		abTypeBtn[1] = new PicButton(context,R.drawable.rankbutton_honortop1,3,202,14,0);
		abTypeBtn[2] = new PicButton(context,R.drawable.rankbutton_scorestop1,3,298,14,0);
		abTypeBtn[3] = new PicButton(context,R.drawable.rankbutton_famehal1,3,392,14,0);
		bm.append(abTypeBtn[0]);
		bm.append(abTypeBtn[1]);
		bm.append(abTypeBtn[2]);
		bm.append(abTypeBtn[3]);
		
		// Paging buttons stay hidden until a paged board loads and decides whether a previous or
		// next page exists.
		abBtn[0] = new PicButton(context,R.drawable.rank_pre1,2,-4,263,0);
		abBtn[1] = new PicButton(context,R.drawable.rank_back1,2,219,262,0);
		abBtn[2] = new PicButton(context,R.drawable.rank_next1,2,406,263,0);
		abBtn[0].hide();
		abBtn[2].hide();
		bm.append(abBtn[0]);
		bm.append(abBtn[1]);
		bm.append(abBtn[2]);
		
		
		for(int i = 0;i<4;i++){
			abPkBtn[i] = new PicButton(context,R.drawable.pk1,2,411,i*33+75,0);
			abPkBtn[i].setBlock(-10, -10, -10, -10);
			bm.append(abPkBtn[i]);
			abPkBtn[i].hide();
		}
		
		// The loading and fade sprites are not added to lm; loadingTurning and judgeFadeOut paint
		// them by hand on top of everything else.
		sLoadingTurn = new Sprite(context, R.drawable.ui_loading_turn,1,135,135,5,sData.sBg);
		sLoadingTurn.hide();
		sLoadingWord = new Sprite(context, R.drawable.ui_loading,1,211,133,5,sData.sBg);
		sFadeOut = new Sprite(context, R.drawable.fadeout,1,0,0,5,sData.sBg);
		
		
		// Entering with type 1 marks the score tab as selected instead of the room tab;
		// getMonthData then loads the score board first to match.
		if(MenuUi.uEnterType == 1){
			abTypeBtn[0].setFrame(0);
			abTypeBtn[2].setFrame(2);
			for(int i = 0;i<4;i++){
				abPkBtn[i].hide();
			}
		}
		
		for(int i = 0;i<10;i++){
			for(int j = 0;j<4;j++){
				asRoomData[i][j]=" ";
				asHonorData[i][j]=" ";
				asScoreData[i][j]=" ";
			}		
		}		
		// Cleared here so that a PK starts only when a PK button on this screen is pressed.
		MenuUi.bPK = false;
	}		
	/**
	 * While bLoading is true, paints the dimming overlay, the connecting text and the spinner. The
	 * spinner is rotated about a point 10 px inside its top-left corner. At 10 degrees per frame,
	 * one full turn takes 36 frames.
	 */
	public void loadingTurning(Canvas can){
		if(bLoading){						
			can.save();
			can.save();
			sFadeOut.paint(can);
			can.drawText("Connecting server......", 163, 152,mPaintLoading);
			can.rotate(uTurnRotation, sLoadingTurn.getX()+10, sLoadingTurn.getY()+10);
			sLoadingTurn.paint(can);
			uTurnRotation+=10;
			if(uTurnRotation >= 360){
				uTurnRotation = 0;
			}			
			can.restore();
		}
	}	
	/**
	 * Paints the layers, buttons and the active table, then calls invalidate, so the view redraws
	 * continuously. Each frame also checks the worker's status fields and moves the fade state
	 * machine forward.
	 */
	@Override
	protected void onDraw(Canvas canvas) 
	{	
		if(lm != null){
					
			lm.paint(canvas);				
			bm.paint(canvas);		
			abBtn[1].paint(canvas);
			
			// The room table shows only its first six rows, 33 px apart starting at y=87. Columns
			// at x 44, 122 and 181 are right-aligned, and x 220 is left-aligned.
			if(uDataType == 1 || uDataType == 4){
				for(int i = 0;i<6;i++)canvas.drawText(asRoomData[i][0], 44, i*33+87,mPaintRight);
				for(int i = 0;i<6;i++)canvas.drawText(asRoomData[i][1], 122, i*33+87,mPaintRight);
				for(int i = 0;i<6;i++)canvas.drawText(asRoomData[i][2], 181, i*33+87,mPaintRight);
				for(int i = 0;i<6;i++)canvas.drawText(asRoomData[i][3], 220, i*33+87,mPaint);
			}
			else if(uDataType == 2){
				// Honor and score tables show all ten rows, 18 px apart starting at y=87; row 9
				// lands at y=249.
				for(int i = 0;i<10;i++)canvas.drawText(asHonorData[i][0], 44, i*18+87,mPaintRight);
				for(int i = 0;i<10;i++)canvas.drawText(asHonorData[i][1], 122, i*18+87,mPaintRight);
				for(int i = 0;i<10;i++)canvas.drawText(asHonorData[i][2], 181, i*18+87,mPaintRight);
				for(int i = 0;i<10;i++)canvas.drawText(asHonorData[i][3], 220, i*18+87,mPaint);
			}
			else if(uDataType == 3){
				for(int i = 0;i<10;i++)canvas.drawText(asScoreData[i][0], 44, i*18+87,mPaintRight);
				for(int i = 0;i<10;i++)canvas.drawText(asScoreData[i][1], 122, i*18+87,mPaintRight);
				for(int i = 0;i<10;i++)canvas.drawText(asScoreData[i][2], 181, i*18+87,mPaintRight);
				for(int i = 0;i<10;i++)canvas.drawText(asScoreData[i][3], 220, i*18+87,mPaint);
			}
			loadingTurning(canvas);
			// At full alpha the fade sprite is painted again, covering the whole screen while
			// leaving.
			if(sFadeOut.getAlpha() >= 255)sFadeOut.paint(canvas);
			invalidate();		
			
			
			if(tServerListener!=null){	
				if(nVisitServerBegin == 1){
					// a count of 600 marks a failed request: retry, then give up with a dialog
					if(uServerTimeCount >= 600){
						Log.i("timeout", "timeOut!!!!!!!!!!!");
						stopServer();
						if(uPostTimes <= 2){
							uPostTimes++;
							Log.i("visitServer", "visitServer!!!!!!!!!!!");
							visitServer();
						}
						else{					
							Log.i("showDialog", "showDialog!!!!!!!!!!!");
							app.showDialog(0);
							sFadeOut.setAlpha(0);
						}
					}																						
				}
				else if(nVisitServerBegin == -1){	
					// Completion is handled only when the spinner is back at angle 0, so loading
					// always ends on a full revolution. At most one follow-up is taken, in
					// priority order: unknown user, month change, starting a PK fade-out, PK win,
					// PK loss.
					if(uTurnRotation%360  ==0){
						Log.i("loadOVER", "loadOVER!!!!!!!!!!!");
						stopServer();
						uPostTimes = 0;
						// During a PK the overlay is left as it is, so the fade-out to the game
						// starts from the current dimmed alpha.
						if(!MenuUi.bPK)sFadeOut.setAlpha(0);
						if(bUserNotExsit){
							app.showDialog(1);
							bUserNotExsit = false;
						}
						else if(MenuUi.mySaveFile.getData("bMonthChanged" , 1) == 1){
							app.showDialog(5);
							MenuUi.mySaveFile.updateData("bMonthChanged", 0);
						}
						else if(MenuUi.bPK){uFadeing = 1;}
						else if(MenuUi.mySaveFile.getData("pkwin" ,1) == 1){ 
							app.showDialog(2);
							MenuUi.mySaveFile.updateData("pkwin", 0);
						}
						else if(MenuUi.mySaveFile.getData("pkfail",1) == 1){ 
							app.showDialog(3);
							MenuUi.mySaveFile.updateData("pkfail", 0);
						}
					}
				}	
			}
			else {nVisitServerBegin = 0;}
			judgeFadeOut(canvas);
		}
	}
	
	/**
	 * While fading in, lowers the overlay alpha by 30 per frame. Starting from 255 this gives 225,
	 * 195, then 165, which reaches the threshold on the third frame and triggers the intro dialog
	 * (first visit only) or the initial load. While fading out, raises alpha by 30 per frame and
	 * shows the loading art from 240. After the second frame at full alpha it releases resources,
	 * finishes the activity and starts the next one.
	 */
	protected void judgeFadeOut(Canvas canvas){
		if(uFadeing  == -1){
			sFadeOut.setAlpha(sFadeOut.getAlpha()-30);
			sFadeOut.paint(canvas);
			if(sFadeOut.getAlpha() <= 180){
				uFadeing = 0;
				if(MenuUi.mySaveFile.getData("intro2", 0) == 0){
					MenuUi.mySaveFile.updateData("intro2", 1);
					app.showDialog(4);
				}
				else{
					uDataType = 0;
					visitServer();
				}
			}			
		}
		else if(uFadeing == 1){
			sFadeOut.setAlpha(sFadeOut.getAlpha()+30);
			sFadeOut.paint(canvas);
			if(sFadeOut.getAlpha() >= 240){
				sLoadingTurn.setX(215);
				sLoadingTurn.setY(135);
				sLoadingTurn.paint(canvas);
				sLoadingWord.paint(canvas);
			}
			if(sFadeOut.getAlpha() >= 255){
				FadeOutCount++;
				// Requiring a second full-alpha frame makes sure the opaque overlay has been drawn
				// at least once before the activity finishes.
				if(FadeOutCount > 1){
					uFadeing = 0;
					smBgSound = null;
					sfSfxManager = null;
					releaseResource();
					// Clears the activity's static reference to this view before finishing.
					GameRank.grGameRun = null;	
					// A PK chosen on this screen, or bEnterGame, leads to GamePlay; otherwise the
					// player returns to MenuUi.
					if(MenuUi.bPK || bEnterGame){
						System.gc();System.gc();System.gc();System.gc();
						app.finish();
						System.gc();System.gc();
						Intent iGamePlayIntent = new Intent(context,GamePlay.class);
						app.startActivity(iGamePlayIntent);
					}
					else{				
						System.gc();System.gc();System.gc();System.gc();
						app.finish();
						System.gc();System.gc();
						Intent iMenuUiIntent = new Intent(context,MenuUi.class);
						app.startActivity(iMenuUiIntent);
					}																		
				}							
			}
		}		
	}
	
	/**
	 * Touch is handled only when the web page is not open, no request is in flight, and no fade is
	 * running. Down and move events go to the button manager with codes 0 and 1. On release, the
	 * back button is checked on its own, then the tab and paging buttons as one else-if chain, and
	 * finally the PK buttons. Always returns true to consume the event.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) 
	{	
		float fTempX = event.getX();
		float fTempY = event.getY();
		
		if(!bWebOpen){
			if((nVisitServerBegin == 0)&&(uFadeing == 0)){
				if(bm!=null){
					switch (event.getAction()) {
					
					case MotionEvent.ACTION_DOWN:
						bm.listener(fTempX, fTempY, 0);	
						break;
						
					case MotionEvent.ACTION_MOVE:					
						bm.listener(fTempX, fTempY, 1);
						break;
						
					case MotionEvent.ACTION_UP:					
						
						
						if(abBtn[1].isVisible()&&abBtn[1].release(fTempX, fTempY)){
							uFadeing = 1;
						}
						
						// The room tab restores the highlight from auRemindPos[0] and shows PK
						// buttons only for rows drawn above that line. It refetches only when the
						// room table is still unloaded.
						if(abTypeBtn[0].release(fTempX, fTempY)){
							abTypeBtn[0].setFrame(2);
							abTypeBtn[1].setFrame(0);
							abTypeBtn[2].setFrame(0);
							abTypeBtn[3].setFrame(0);
							
							sRankline.hide();
							if(auRemindPos[0]!=0){sRankline.setY(auRemindPos[0]);sRankline.show();}
							for(int i = 0;i<4;i++) {
								if(abPkBtn[i].getY() < sRankline.getY())abPkBtn[i].show();
							}
							
							abBtn[0].hide();
							abBtn[2].hide();	
							uDataType = 1;
							// still the blank placeholder: nothing loaded yet
							if(asRoomData[0][0] == " "){
								for(int i = 0;i<4;i++) {
									abPkBtn[i].hide();
								}
								sRankline.hide();
								visitServer();
							}
						}
						else if(abTypeBtn[1].release(fTempX, fTempY)){
							abTypeBtn[0].setFrame(0);
							abTypeBtn[1].setFrame(2);
							abTypeBtn[2].setFrame(0);
							abTypeBtn[3].setFrame(0);
							
							for(int i = 0;i<4;i++) {
								abPkBtn[i].hide();
							}
							abBtn[2].hide();
							abBtn[0].show();
							if(uHonorPage == 1){abBtn[0].hide();}
							if((uGetHonorNum>10)&&(uHonorPage < 10)){abBtn[2].show();}
							uDataType = 2;
							sRankline.hide();
							if(auRemindPos[1]!=0){sRankline.setY(auRemindPos[1]);sRankline.show();}
							// An unloaded honor board restarts from page 1 before fetching.
							if(asHonorData[0][0] == " "){
								sRankline.hide();
								for(int i = 0;i<10;i++) {
									asHonorData[i][0]=" ";
									asHonorData[i][1]=" ";
									asHonorData[i][2]=" ";
									asHonorData[i][3]=" ";
								}
								uHonorPage = 1;
								visitServer();
							}
						}
						else if(abTypeBtn[2].release(fTempX, fTempY)){
							abTypeBtn[0].setFrame(0);
							abTypeBtn[1].setFrame(0);
							abTypeBtn[2].setFrame(2);
							abTypeBtn[3].setFrame(0);
							for(int i = 0;i<4;i++) {
								abPkBtn[i].hide();
							}
							
							abBtn[2].hide();
							abBtn[0].show();
							if(uScorePage == 1){abBtn[0].hide();}
							if((uGetScoreNum>10)&&(uScorePage < 10)){abBtn[2].show();}
							uDataType = 3;
							sRankline.hide();
							if(auRemindPos[2]!=0){sRankline.setY(auRemindPos[2]);sRankline.show();}
							// An unloaded score board restarts from page 1 before fetching.
							if(asScoreData[0][0] == " "){
								sRankline.hide();
								for(int i = 0;i<10;i++) {
									asScoreData[i][0]=" ";
									asScoreData[i][1]=" ";
									asScoreData[i][2]=" ";
									asScoreData[i][3]=" ";
								}
								uScorePage = 1;
								visitServer();
							}
						}
						else if(abTypeBtn[3].release(fTempX, fTempY)){
							abTypeBtn[3].setFrame(0);
							bWebOpen = true;
							Intent iLinkWeb = new Intent(context,LinkWeb.class);
							app.startActivity(iLinkWeb);
						}
						else if(abBtn[0].isVisible() && abBtn[0].release(fTempX, fTempY)){
							abBtn[0].hide();
							abBtn[2].hide();
							sRankline.hide();
							switch (uDataType) {
							case 2:	
								for(int i = 0;i<10;i++) {
									asHonorData[i][0]=" ";
									asHonorData[i][1]=" ";
									asHonorData[i][2]=" ";
									asHonorData[i][3]=" ";
								}
								uHonorPage--;
								visitServer();
								break;
								
							case 3:
								for(int i = 0;i<10;i++) {
									asScoreData[i][0]=" ";
									asScoreData[i][1]=" ";
									asScoreData[i][2]=" ";
									asScoreData[i][3]=" ";
								}
								uScorePage--;
								visitServer();
								break;	
							default:
								break;
							}
						}
						else if(abBtn[2].isVisible() && abBtn[2].release(fTempX, fTempY)){
							abBtn[0].hide();
							abBtn[2].hide();
							sRankline.hide();
							switch (uDataType) {
							case 2:	
								for(int i = 0;i<10;i++) {
									asHonorData[i][0]=" ";
									asHonorData[i][1]=" ";
									asHonorData[i][2]=" ";
									asHonorData[i][3]=" ";
								}
								uHonorPage++;
								visitServer();
								break;
								
							case 3:
								for(int i = 0;i<10;i++) {
									asScoreData[i][0]=" ";
									asScoreData[i][1]=" ";
									asScoreData[i][2]=" ";
									asScoreData[i][3]=" ";
								}
								uScorePage++;
								visitServer();
								break;	
							default:
								break;
							}
						}						
						
						// Saves the chosen opponent's mid, taken from asRoomMid so that honor or
						// score loads cannot change it, together with that row's column 1 as an
						// int. It then posts the PK request. When that request completes, onDraw
						// sees bPK set and fades out to GamePlay.
						for(int i = 0;i < 4;i++){
							if(abPkBtn[i].isVisible()&&abPkBtn[i].release(fTempX, fTempY)){
								MenuUi.mySaveFile.updateData("uPKMid",asRoomMid[i]);
								MenuUi.mySaveFile.updateData("uPKScore",(int)Float.parseFloat(asRoomData[i][1]));								
								uDataType = 4;
								MenuUi.bPK = true;
								visitServer();
							}
						}					
						break;
					}											
				}
			}
		}
		return true;
	}
	/**
	 * Starts a new worker thread on each call; the thread reads uDataType when it runs, so
	 * uDataType must be set before this call.
	 */
	public void visitServer(){
		tServerListener = new serverListener();
		tServerListener.start();
	}
	/**
	 * Resets the loading flags and drops the thread reference. The thread is not interrupted, so
	 * it keeps running until its request returns.
	 */
	public void stopServer(){
		if(tServerListener!=null)
		{
			Log.i("kill", "kill!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
			bLoading = false;
			nVisitServerBegin = 0;
			tServerListener=null;
			uServerTimeCount = 0;
		}
	}
	/**
	 * Worker thread that dims the screen to alpha 180, sets bLoading, and runs the fetch chosen by
	 * uDataType. All results come back through shared fields rather than a return value.
	 */
	public class serverListener extends Thread 
	{
		@Override
		public void run() 
		{
			bLoading = true;
			sFadeOut.setAlpha(180);
			switch (uDataType) {
			case 0:getMonthData();		
				break;		
			case 1:getMyRoomData();	
				break;
			case 2:getHonor100Data();		
				break;
			case 3:getScore100Data();
				break;
			case 4:postPKReduceScore();
				break;	
			default:
				break;
			}
		}
	}
	/**
	 * Initial load. It first checks the player with getMyData, then fetches the server month. When
	 * a nonzero saved month differs from the server's (for example saved 3, server 4), it copies
	 * currentPosition into maxPosition, stores the new month, and sets myList and bMonthChanged so
	 * that onDraw shows dialog 5. It then posts the score with postScore2 and loads all three
	 * boards, in an order that depends on uEnterType.
	 */
	public void getMonthData(){		
		int uMonth = 0;
		String myString = null;
		int uResult = 0;
		
		nVisitServerBegin = 1;
		uResult = getMyData();
		
		if(uResult == 0){
			String URL = MenuUi.urlHead+"service.aspx"+"?t=month";

			try {myString=GT_Http.sendToServer(URL);
				// A reply that is not a number throws and is treated the same as no reply, marking
				// a timeout.
				uMonth = Integer.parseInt(myString);
			} catch (Exception e) {myString = null;}

			if (myString == null || myString.length() == 0) {
				uServerTimeCount = 600;
				return;
			}
			else{
				if((MenuUi.mySaveFile.getData("month", 0) == 0) || (uMonth == MenuUi.mySaveFile.getData("month", 0))){

				}
				else{
					MenuUi.mySaveFile.updateData("maxPosition", MenuUi.mySaveFile.getData("currentPosition", 0));
					MenuUi.mySaveFile.updateData("month", uMonth);
					MenuUi.mySaveFile.updateData("myList", 1);
					MenuUi.mySaveFile.updateData("bMonthChanged", 1);
				}
				// A saved month of 0 is treated as unset and simply takes the server's value,
				// without counting as a change.
				if(MenuUi.mySaveFile.getData("month", 0) == 0){				
					MenuUi.mySaveFile.updateData("month", uMonth);
				}
				sDate.setFrame(uMonth-1);	

				if(!postScore2()){
					uServerTimeCount = 600;
					return;
				}
			}
		}
		else if(uResult == 1){
			uServerTimeCount = 600;
			return;
		}
		else if(uResult == 2){
			nVisitServerBegin = -1;
			bUserNotExsit = true;
			return;
		}
		if(MenuUi.uEnterType == 0){
			uDataType = 1;
			getMyRoomData2();
		}
		else{
			uDataType = 3;
			getScore100Data2();
		}
		
	}
	/**
	 * Loads the room board. The reply is "$"-separated, five tokens per record: a mid followed by
	 * four columns. Columns 1 and 2 are parsed as floats and truncated; for example,
	 * "a$b$12.7$3$c" gives mid a and row [b, 12, 3, c]. Tokens left over after the last full group
	 * of five are ignored. More than ten records throw inside the try block and are reported as a
	 * timeout.
	 */
	public void getMyRoomData(){		
		String myString = null;        
		String URL = MenuUi.urlHead+"getgamescore.aspx?g=2&t=pk&mid="+MenuUi.mySaveFile.getData("myMid", " ");
		StringTokenizer st;
		int uRecordNum;
		nVisitServerBegin = 1;
		try {myString=GT_Http.sendToServer(URL);} catch (Exception e) {myString = null;}
		Log.i("getMyRoomData","getMyRoomData = "+myString);
		if (myString == null || myString.length() == 0) {
			uServerTimeCount = 600;
			return;
		}
		else{
			if(myString.equals("-1")){
				nVisitServerBegin = -1;
				bUserNotExsit = true;
			}
			else{
				nVisitServerBegin = -1;
				try{
					st = new StringTokenizer(myString, "$");
					uRecordNum = st.countTokens()/5;
					for(int i = 0;i<uRecordNum;i++){				
						asMid[i] = asRoomMid[i] = st.nextToken();
						for(int j = 0;j<4;j++){
							if(j == 1||j == 2){
								asRoomData[i][j] = String.valueOf((int)Float.parseFloat(st.nextToken()));
							}
							else{
								asRoomData[i][j] = st.nextToken();
							}
						}	
					}
					String sMyMid = MenuUi.mySaveFile.getData("myMid", " ");
					// The player's row i puts the highlight at y = i*33+73 (row 2 gives 139) and
					// shows PK buttons for rows 0 to i-1. If the player is not found,
					// auRemindPos[0] keeps its previous value.
					for(int i = 0;i<uRecordNum;i++){
						if(asMid[i].equals(sMyMid)){
							sRankline.setY(i*33+73);
							auRemindPos[0] = sRankline.getY();
							sRankline.show();
							for(int j = 0;j<i;j++) {
								abPkBtn[j].show();
							}
							
							return;
						}
					}
				}
				catch (Exception e) {nVisitServerBegin = 1; uServerTimeCount = 600;}
			}
		}	
		
	}	
	
	
	/**
	 * Loads one page of the honor board, parsed the same way as the room board. Above 10 records
	 * the count is rounded down to a multiple of 10, so 11 records draw 10 rows. The extra record
	 * only turns on the next button.
	 */
	public void getHonor100Data(){		
		String myString = null;        
		String URL = MenuUi.urlHead+"gtcrztop10.aspx?g=2&t=2&page="+uHonorPage;
		StringTokenizer st;
		int uRecordNum;
		nVisitServerBegin = 1;
		try {myString=GT_Http.sendToServer(URL);} catch (Exception e) {myString = null;}
		if (myString == null || myString.length() == 0) {
			uServerTimeCount = 600;
			return;
		}
		else{
			if(myString.equals("-1")){
				nVisitServerBegin = -1;
				bUserNotExsit = true;
			}
			else{
				nVisitServerBegin = -1;
				try{
					st = new StringTokenizer(myString, "$");
					uGetHonorNum = st.countTokens()/5;
					if(uGetHonorNum > 10){uRecordNum = uGetHonorNum - uGetHonorNum%10;}					
					else{uRecordNum = uGetHonorNum;}	
					for(int i = 0;i<uRecordNum;i++){				
						asMid[i] =st.nextToken();
						for(int j = 0;j<4;j++){
							if(j == 1||j == 2){
								asHonorData[i][j] = String.valueOf((int)Float.parseFloat(st.nextToken()));
							}
							else{
								asHonorData[i][j] = st.nextToken();
							}
						}	
					}
					String sMyMid = MenuUi.mySaveFile.getData("myMid", " ");
					// Reset first, so a page that does not contain the player shows no highlight
					// when the tab is reopened.
					auRemindPos[1] = 0;
					for(int i = 0;i<uRecordNum;i++){
						if(asMid[i].equals(sMyMid)){
							// Row i maps to y = i*18+73; for example, row 3 gives 127.
							sRankline.setY(i*18+73);
							auRemindPos[1] = sRankline.getY();
							sRankline.show();
							break;
						}
					}
					if(uHonorPage == 1){abBtn[0].hide();}
					else{abBtn[0].show();}
					if((uGetHonorNum >= 11)&& uHonorPage != 10){abBtn[2].show();}
					else{abBtn[2].hide();}
					for(int i = 0;i<4;i++) {
						abPkBtn[i].hide();
					}
				}
				catch (Exception e) {nVisitServerBegin = 1; uServerTimeCount = 600;}
			}
		}	
		
	}
	/**
	 * Same as getHonor100Data, applied to the score board and its page counter and fields.
	 */
	public void getScore100Data(){		
		String myString = null;        
		String URL = MenuUi.urlHead+"gtcrztop10.aspx?g=2&page="+uScorePage;
		StringTokenizer st;
		int uRecordNum;
		nVisitServerBegin = 1;
		try {myString=GT_Http.sendToServer(URL);} catch (Exception e) {myString = null;}
		if (myString == null || myString.length() == 0) {
			uServerTimeCount = 600;
			return;
		}
		else{
			if(myString.equals("-1")){
				nVisitServerBegin = -1;
				bUserNotExsit = true;
			}
			else{
				nVisitServerBegin = -1;
				try{
					st = new StringTokenizer(myString, "$");
					uGetScoreNum = st.countTokens()/5;
					if(uGetScoreNum > 10){uRecordNum = uGetScoreNum - uGetScoreNum%10;}					
					else{uRecordNum = uGetScoreNum;}	
					for(int i = 0;i<uRecordNum;i++){				
						asMid[i] =st.nextToken();
						for(int j = 0;j<4;j++){
							if(j == 1||j == 2){
								asScoreData[i][j] = String.valueOf((int)Float.parseFloat(st.nextToken()));
							}
							else{
								asScoreData[i][j] = st.nextToken();
							}
						}	
					}
					String sMyMid = MenuUi.mySaveFile.getData("myMid", " ");
					auRemindPos[2] = 0;
					for(int i = 0;i<uRecordNum;i++){
						if(asMid[i].equals(sMyMid)){
							sRankline.setY(i*18+73);
							auRemindPos[2] = sRankline.getY();
							sRankline.show();
							break;
						}
					}
					if(uScorePage == 1){abBtn[0].hide();}
					else{abBtn[0].show();}
					if((uGetScoreNum >= 11)&& uScorePage != 10){abBtn[2].show();}
					else{abBtn[2].hide();}
					for(int i = 0;i<4;i++) {
						abPkBtn[i].hide();
					}
				}
				catch (Exception e) {nVisitServerBegin = 1; uServerTimeCount = 600;}
			}
		}	
		
	}
	/**
	 * Initial load when entering with type 0. In one thread it loads the room board, then page 1
	 * of the honor board, then page 1 of the score board. Only the room board moves the visible
	 * highlight; the other two just record positions for when their tab is opened. Status changes
	 * to -1 only after all three succeed, and any failure along the way marks a timeout.
	 */
	public void getMyRoomData2(){		
		String myString = null;        
		String URL = MenuUi.urlHead+"getgamescore.aspx?g=2&t=pk&mid="+MenuUi.mySaveFile.getData("myMid", " ");
		StringTokenizer st;
		int uRecordNum;
		nVisitServerBegin = 1;
		try {myString=GT_Http.sendToServer(URL);} catch (Exception e) {myString = null;}
		Log.i("getMyRoomData","getMyRoomData = "+myString);
		if (myString == null || myString.length() == 0) {
			uServerTimeCount = 600;
			return;
		}
		else{
			if(myString.equals("-1")){
				nVisitServerBegin = -1;
				bUserNotExsit = true;
			}
			else{
				String sMyMid;
				try{
					st = new StringTokenizer(myString, "$");
					uRecordNum = st.countTokens()/5;
					for(int i = 0;i<uRecordNum;i++){				
						asMid[i] = asRoomMid[i] = st.nextToken();
						for(int j = 0;j<4;j++){
							if(j == 1||j == 2){
								asRoomData[i][j] = String.valueOf((int)Float.parseFloat(st.nextToken()));
							}
							else{
								asRoomData[i][j] = st.nextToken();
							}
						}	
					}
					sMyMid = MenuUi.mySaveFile.getData("myMid", " ");
					for(int i = 0;i<uRecordNum;i++){
						if(asMid[i].equals(sMyMid)){
							sRankline.setY(i*33+73);
							auRemindPos[0] = sRankline.getY();
							sRankline.show();
							for(int j = 0;j<i;j++) {
								abPkBtn[j].show();
							}
							break;
						}
					}
				}
				catch (Exception e) {uServerTimeCount = 600;return;}
				
				// sMyMid was assigned in the room step, which must have succeeded to reach this
				// point.
				String s = MenuUi.urlHead+"gtcrztop10.aspx?g=2&t=2"+"&page="+1;
				try {myString=GT_Http.sendToServer(s);} catch (Exception e) {myString = null;}	
				Log.i("myString","Honor!!! = "+myString);
				if (myString == null || myString.length() == 0) {
					uServerTimeCount = 600;
					return;
				}
				else{
					if(myString.equals("-1")){
						nVisitServerBegin = -1;
						bUserNotExsit = true;
						return;
					}
					else{
						try{
							st = new StringTokenizer(myString, "$");
							uGetHonorNum = st.countTokens()/5;
							if(uGetHonorNum > 10){uRecordNum = uGetHonorNum - uGetHonorNum%10;}					
							else{uRecordNum = uGetHonorNum;}	
							for(int i = 0;i<uRecordNum;i++){				
								asMid[i] =st.nextToken();
								for(int j = 0;j<4;j++){
									if(j == 1||j == 2){
										asHonorData[i][j] = String.valueOf((int)Float.parseFloat(st.nextToken()));
									}
									else{
										asHonorData[i][j] = st.nextToken();
									}
								}	
							}
							auRemindPos[1] = 0;
							for(int i = 0;i<uRecordNum;i++){
								if(asMid[i].equals(sMyMid)){
									auRemindPos[1] = i*18+73;
									break;
								}
							}
						}
						catch (Exception e) {uServerTimeCount = 600;return;}
					}
				}
				
				
				String s2 = MenuUi.urlHead+"gtcrztop10.aspx?g=2&page="+1;
				try {myString=GT_Http.sendToServer(s2);} catch (Exception e) {myString = null;}	
				Log.i("myString","Score!!! = "+myString);
				if (myString == null || myString.length() == 0) {
					uServerTimeCount = 600;
					return;
				}
				else{
					if(myString.equals("-1")){
						nVisitServerBegin = -1;
						bUserNotExsit = true;
					}
					else{
						try{
							st = new StringTokenizer(myString, "$");
							uGetScoreNum = st.countTokens()/5;
							if(uGetScoreNum > 10){uRecordNum = uGetScoreNum - uGetScoreNum%10;}					
							else{uRecordNum = uGetScoreNum;}	
							for(int i = 0;i<uRecordNum;i++){				
								asMid[i] =st.nextToken();
								for(int j = 0;j<4;j++){
									if(j == 1||j == 2){
										asScoreData[i][j] = String.valueOf((int)Float.parseFloat(st.nextToken()));
									}
									else{
										asScoreData[i][j] = st.nextToken();
									}
								}	
							}
							auRemindPos[2] = 0;
							for(int i = 0;i<uRecordNum;i++){
								if(asMid[i].equals(sMyMid)){
									auRemindPos[2] = i*18+73;
									break;
								}
							}
							
							nVisitServerBegin = -1;
							return;
						}
						catch (Exception e) {	uServerTimeCount = 600;	}
					}
				}
				
			}
		}	
		
	}
	/**
	 * Initial load when entering with type 1: page 1 of the score board, then honor page 1, then
	 * the room board. Only the score board moves the visible highlight and sets the paging
	 * buttons; the room step stores its highlight position in auRemindPos[0] but shows no PK
	 * buttons until the room tab is opened.
	 */
	public void getScore100Data2(){		
		String myString = null;     
		String URL = MenuUi.urlHead+"gtcrztop10.aspx?g=2&page="+1;
		StringTokenizer st;
		int uRecordNum;
		nVisitServerBegin = 1;
		try {myString=GT_Http.sendToServer(URL);} catch (Exception e) {myString = null;}
		if (myString == null || myString.length() == 0) {
			uServerTimeCount = 600;
			return;
		}
		else{
			if(myString.equals("-1")){
				nVisitServerBegin = -1;
				bUserNotExsit = true;
			}
			else{
				String sMyMid;
				try{
					st = new StringTokenizer(myString, "$");
					uGetScoreNum = st.countTokens()/5;
					if(uGetScoreNum > 10){uRecordNum = uGetScoreNum - uGetScoreNum%10;}					
					else{uRecordNum = uGetScoreNum;}	
					for(int i = 0;i<uRecordNum;i++){				
						asMid[i] =st.nextToken();
						for(int j = 0;j<4;j++){
							if(j == 1||j == 2){
								asScoreData[i][j] = String.valueOf((int)Float.parseFloat(st.nextToken()));
							}
							else{
								asScoreData[i][j] = st.nextToken();
							}
						}	
					}
					sMyMid = MenuUi.mySaveFile.getData("myMid", " ");
					auRemindPos[2] = 0;
					for(int i = 0;i<uRecordNum;i++){
						if(asMid[i].equals(sMyMid)){
							sRankline.setY(i*18+73);
							auRemindPos[2] = sRankline.getY();
							sRankline.show();
							break;
						}
					}
					if(uScorePage == 1){abBtn[0].hide();}
					else{abBtn[0].show();}
					if((uGetScoreNum >= 11)&& uScorePage != 10){abBtn[2].show();}
					else{abBtn[2].hide();}
					for(int i = 0;i<4;i++) {
						abPkBtn[i].hide();
					}
				}
				catch (Exception e) {uServerTimeCount = 600;return;	}
				String s = MenuUi.urlHead+"gtcrztop10.aspx?g=2&t=2"+"&page="+1;
				try {myString=GT_Http.sendToServer(s);} catch (Exception e) {myString = null;}	
				if (myString == null || myString.length() == 0) {
					uServerTimeCount = 600;
					return;
				}
				else{
					if(myString.equals("-1")){
						nVisitServerBegin = -1;
						bUserNotExsit = true;
						return;
					}
					else{
						try{
							st = new StringTokenizer(myString, "$");
							uGetHonorNum = st.countTokens()/5;
							if(uGetHonorNum > 10){uRecordNum = uGetHonorNum - uGetHonorNum%10;}					
							else{uRecordNum = uGetHonorNum;}	
							for(int i = 0;i<uRecordNum;i++){				
								asMid[i] =st.nextToken();
								for(int j = 0;j<4;j++){
									if(j == 1||j == 2){
										asHonorData[i][j] = String.valueOf((int)Float.parseFloat(st.nextToken()));
									}
									else{
										asHonorData[i][j] = st.nextToken();
									}
								}	
							}
							auRemindPos[1] = 0;
							for(int i = 0;i<uRecordNum;i++){
								if(asMid[i].equals(sMyMid)){
									auRemindPos[1] = i*18+73;
									break;
								}
							}
							
						}
						catch (Exception e) {uServerTimeCount = 600;
						return;
						}
					}
				}
				
				
				String s2 = MenuUi.urlHead+"getgamescore.aspx?g=2&t=pk&mid="+MenuUi.mySaveFile.getData("myMid", " ");
				try {myString=GT_Http.sendToServer(s2);} catch (Exception e) {myString = null;}	
				Log.i("getMyRoomData","getMyRoomData = "+myString);
				if (myString == null || myString.length() == 0) {
					uServerTimeCount = 600;
					return;
				}
				else{
					if(myString.equals("-1")){
						nVisitServerBegin = -1;
						bUserNotExsit = true;
					}
					else{
						try{
							st = new StringTokenizer(myString, "$");
							uRecordNum = st.countTokens()/5;
							for(int i = 0;i<uRecordNum;i++){				
								asMid[i] = asRoomMid[i] = st.nextToken();
								for(int j = 0;j<4;j++){
									if(j == 1||j == 2){
										asRoomData[i][j] = String.valueOf((int)Float.parseFloat(st.nextToken()));
									}
									else{
										asRoomData[i][j] = st.nextToken();
									}
								}	
							}
							
							for(int i = 0;i<uRecordNum;i++){
								if(asMid[i].equals(sMyMid)){
									auRemindPos[0] = i*33+73;
									break;
								}
							}
							nVisitServerBegin = -1;
							return;
						}
						catch (Exception e) {uServerTimeCount = 600;}
					}
				}	
			}
		}	
		
	}
	/**
	 * Posts the PK request for the player's mid. Any non-empty reply counts as success without
	 * checking its content, and an empty reply or an exception marks a timeout.
	 */
	public void postPKReduceScore(){
		String myString = null;
    	String URL = MenuUi.urlHead+"setgamescore.aspx?g=2&pk=-1&mid="+MenuUi.mySaveFile.getData("myMid", " ");
    	nVisitServerBegin = 1;
    	try {myString = GT_Http.sendToServer(URL);} catch (Exception e) {}
		if (myString ==null||myString.length() == 0) {
			uServerTimeCount = 600;
		}else{
			nVisitServerBegin = -1;
		}
	}
	/**
	 * Posts the player's mid and name. Succeeds only when the first "$"-token of the reply is "1",
	 * "-1" or "2". An empty reply, any other code, or a parsing exception marks a timeout and
	 * returns false.
	 */
	public boolean postScore2(){
		boolean bBack = true;
		StringTokenizer st;
		String sBackCode;
		String myString = null;	
		Log.i("trace","mid = "+MenuUi.mySaveFile.getData("myMid", " ")); 
		Log.i("trace","name = "+MenuUi.mySaveFile.getData("myName", " ")); 
    	String URL = MenuUi.urlHead+"setgamescore.aspx?g=2&mid="+MenuUi.mySaveFile.getData("myMid", " ")+"&name="+MenuUi.mySaveFile.getData("myName", " ");
		try {myString = GT_Http.sendToServer(URL);} catch (Exception e) {}	
		if (myString == null || myString == "" ||myString.length() == 0){
			uServerTimeCount = 600;	
			bBack = false;
		}else{
			try {
				st = new StringTokenizer(myString, "$");
				sBackCode = st.nextToken();			
				if(sBackCode.equals("1")||sBackCode.equals("-1")||sBackCode.equals("2")){
					// The boards load next, so the request is still running.
					nVisitServerBegin = 1;
					bBack = true;
				}
				else{uServerTimeCount = 600;
				bBack = false;}			
				
			} catch (Exception e1) {uServerTimeCount = 600;
			bBack = false;}
		}
		return bBack;
	}
	/**
	 * Checks the player with the server and returns 0 for success or 1 for failure. On an
	 * exception the response becomes the exception's message, so the check fails only when the
	 * response is null, empty or "-2".
	 */
	public int getMyData(){
		int value = 0;
		String myString = null;        
		String URL = MenuUi.urlHead+"getgamescore.aspx?g=2&t=2"+"&mid="+MenuUi.mySaveFile.getData("myMid", " ")+"&name="+MenuUi.mySaveFile.getData("myName", " ");
		nVisitServerBegin = 1;
		try {myString=GT_Http.sendToServer(URL);} catch (Exception e) {myString = e.getMessage();}
		Log.i("myString","myString"+myString);
		if (myString == null ||myString.equals("-2")||myString == ""||myString.length() == 0) {
			uServerTimeCount = 600;
			value = 1;
		}
		return value;
	}
	public void loadSfxSource(){
		sfSfxManager = new SfxManager(context);		
	}	
	public void loadMusicSource(){
	}
	/**
	 * Drops every sprite and button reference. Because lm becomes null, onDraw stops drawing once
	 * this runs during the fade-out.
	 */
	public void releaseResource(){ 
		lm=null;
		bm=null;
		sData=null;
		sfSfxManager=null;
		sBg=null;
		for (int i = 0;i<4;i++) {abTypeBtn[i] = null;}
		for (int i = 0;i<3;i++) {abBtn[i] = null;}
		for (int i = 0;i<4;i++) {abPkBtn[i] = null;}
		sDate=null;     
		sRankline=null;
		sLoadingTurn=null;
		sFadeOut=null;
		sLoadingWord=null;
	}
}
