/*
 * Builds a settings screen whose sound, vibrate and refresh checkboxes are read from
 * MenuUi.mySaveFile in onCreate and written back when BACK is pressed. Four action entries open
 * dialogs or activities through one shared click listener, and onCreateDialog builds the numbered
 * dialogs for renaming, tilt calibration, confirming a reset and reporting bad input. Calibration
 * registers an accelerometer listener that moves a disabled seek bar, and the chosen position is
 * stored as calibrateEffect. Short popups are closed by a serverListener thread that counts loop
 * passes, and the field dataType picks which popup it watches.
 */
package EvmeRa.goodteam.en.ad;

import EvmeRa.goodteam.en.ad.engine.SfxManager;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceScreen;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.SeekBar;

public class Option extends PreferenceActivity {
	/**
	 * These boxes mirror the save keys soundEffects, vibrateEffects and refreshData: a stored 1
	 * checks a box in onCreate, and BACK writes each box back as 0 or 1.
	 */
	CheckBoxPreference soundPref, vibratePref, refreshPref;
	Preference renamePref, calibratePref, favor3Pref, itemPositionPref, resetPref;
	/**
	 * Popups built outside onCreateDialog; serverListener checks these fields for null before
	 * counting, and dismisses them when its count runs out.
	 */
	AlertDialog adCalibrateDialog, adNameRemindDialog;
	EditText nameInput, nameInputRetry;
	SeekBar adjustBar, calibrateBar;
	Context context = this;
	/**
	 * Static flag that onResume reads and clears; when it is true, the new stored name is shown
	 * and the timer thread starts in mode 2.
	 */
	static boolean bUpdateNameRemind = false;
	/**
	 * Shared by the key listeners of both name fields, so a full first field leaves the retry
	 * field flagged too, until DEL clears it.
	 */
	boolean bNameFull = false;
	SensorManager mSensorManager;
	Sensor sensor;
	SensorTest stSensorTest = new SensorTest();
	SensorEventListener sensorListener;
	/**
	 * Picks the serverListener branch: 0 watches the calibration popup, 1 reopens name dialog 0,
	 * and 2 watches the name popup. Set it before calling visitServer.
	 */
	int dataType = 0;
	serverListener serverThread;
    /**
     * Loop counter shared by every serverListener mode; each exit path resets it to 0 so the next
     * thread starts counting from zero.
     */
    int adCalibrateTimeCount = 0;
    /**
     * Slot 0 holds the press sound loaded by loadSfxSource; the sound checkbox plays it, and BACK
     * sets the field to null.
     */
    static SfxManager sfxManager;
    Preference.OnPreferenceClickListener preferenceClickListener;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
		sensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		sensorListener = new SensorEventListener() { 
			public void onSensorChanged(SensorEvent event) {
			      // values[1] is the accelerometer's y axis. A reading of 2.0 gives 50 + 10 = 60,
			      // and -4.0 gives 30; the int cast truncates toward zero, so 57.9 becomes 57.
			      // Readings beyond ±10 fall outside the default 0–100 range, and the bar itself
			      // holds the progress inside that range.
			      float y = event.values[1];
			      y = 50+(y*5);
			      int progressValue = (int)y;
			      calibrateBar.setProgress(progressValue);		
			}
			public void onAccuracyChanged(Sensor sensor, int accuracy) {

			}
		};
		// This must come before createPreferenceHierarchy, which attaches the listener to four
		// preferences; created later, they would receive null.
		preferenceClickListener = new CheckPreferenceClickListener();
		// This assigns soundPref, vibratePref and refreshPref, which the checks below dereference,
		// so it must run first.
		setPreferenceScreen(createPreferenceHierarchy());			
		nameInput = new EditText(context);
		nameInputRetry = new EditText(context);
		adjustBar = new SeekBar(context);
		calibrateBar = new SeekBar(context);
		// Disabled so the bar cannot be dragged; only sensor readings move it.
		calibrateBar.setEnabled(false);
		// A missing key reads as 0, leaving the box unchecked.
		if(MenuUi.mySaveFile.getData("soundEffects", 0) == 1)
			soundPref.setChecked(true);
		if(MenuUi.mySaveFile.getData("vibrateEffects", 0) == 1)
			vibratePref.setChecked(true);
		if(MenuUi.mySaveFile.getData("refreshData", 0) == 1)
			refreshPref.setChecked(true);
    	loadSfxSource();
	}
    
    public void loadSfxSource() {
    	sfxManager = new SfxManager(context);
    	// Loaded into slot 0, the id that the sound checkbox plays.
    	sfxManager.loadSfx(R.raw.press, 0);
    }
	
	private PreferenceScreen createPreferenceHierarchy() {
		PreferenceScreen root = getPreferenceManager().createPreferenceScreen(this);
		PreferenceCategory inlinePrefCat = new PreferenceCategory(this);
		inlinePrefCat.setTitle(R.string.option_title1);
		root.addPreference(inlinePrefCat);
		soundPref = new CheckBoxPreference(this);
		soundPref.setKey("toggle_preference1");
		soundPref.setTitle(R.string.option_effects1);
		soundPref.setSummary(R.string.option_effects1_summary);
		inlinePrefCat.addPreference(soundPref);
		soundPref.setOnPreferenceChangeListener(
				new Preference.OnPreferenceChangeListener(){
					public boolean onPreferenceChange(Preference preference, Object newValue){
						// The change listener runs before the checked state flips, so "not
						// checked" means the box is being turned on; the sound then plays as a
						// preview. Returning true accepts the change.
						if(!soundPref.isChecked())
		           			sfxManager.play(0, 0);
						return true;
					}
				}
           ); 
		vibratePref = new CheckBoxPreference(this);
		vibratePref.setKey("toggle_preference2");
		vibratePref.setTitle(R.string.option_effects2);
		vibratePref.setSummary(R.string.option_effects2_summary);
		inlinePrefCat.addPreference(vibratePref);
		vibratePref.setOnPreferenceChangeListener(
				new Preference.OnPreferenceChangeListener(){
					public boolean onPreferenceChange(Preference preference, Object newValue){
						// Same pattern: turning vibration on gives a 120 ms sample buzz.
						if(!vibratePref.isChecked())
		           			MenuUi.vibrator.vibrate(120);
						return true;
					}
				}
           );       
		refreshPref = new CheckBoxPreference(this);
		refreshPref.setKey("toggle_preference3");
		refreshPref.setTitle(R.string.option_effects3);
		refreshPref.setSummary(R.string.option_effects3_summary);
		inlinePrefCat.addPreference(refreshPref);	
		PreferenceCategory dialogBasedPrefCat = new PreferenceCategory(this);
		dialogBasedPrefCat.setTitle(R.string.option_title2);
		root.addPreference(dialogBasedPrefCat);
		renamePref = new Preference(this);
		renamePref.setTitle(R.string.favor1);
		renamePref.setKey("preference1");
		renamePref.setOnPreferenceClickListener(preferenceClickListener);
		renamePref.setSummary(R.string.favor1_summary);
		dialogBasedPrefCat.addPreference(renamePref);
		calibratePref = new Preference(this);
		calibratePref.setTitle(R.string.favor2);
		calibratePref.setKey("preference2");
		calibratePref.setOnPreferenceClickListener(preferenceClickListener); 
		calibratePref.setSummary(R.string.favor2_summary);
		dialogBasedPrefCat.addPreference(calibratePref);
		itemPositionPref = new Preference(this);
		itemPositionPref.setTitle(R.string.favor4);
		itemPositionPref.setKey("preference4");
		itemPositionPref.setOnPreferenceClickListener(preferenceClickListener); 
		itemPositionPref.setSummary(R.string.favor4_summary);
		dialogBasedPrefCat.addPreference(itemPositionPref);
		// While bPropMoving is stored as 1, the item-position entry is greyed out.
		if(MenuUi.mySaveFile.getData("bPropMoving", 0) == 1)
			itemPositionPref.setEnabled(false);
		PreferenceCategory dialogBasedPrefCat2 = new PreferenceCategory(this);
		dialogBasedPrefCat2.setTitle(R.string.other_word);
		root.addPreference(dialogBasedPrefCat2);
		resetPref = new Preference(this);
		resetPref.setTitle(R.string.reset_word);
		resetPref.setKey("preference0");
		resetPref.setOnPreferenceClickListener(preferenceClickListener); 
		dialogBasedPrefCat2.addPreference(resetPref);	
		return root;
	}
	
	/**
	 * Picks the action by comparing the clicked object against the fields built in
	 * createPreferenceHierarchy; every path returns true, marking the click as handled.
	 */
	class CheckPreferenceClickListener implements Preference.OnPreferenceClickListener{  
	     public boolean onPreferenceClick(Preference preference) {
	    	 if(preference == renamePref) {
	    		 Intent iOpInputName = new Intent(context, OpInputName.class);
	    		 startActivity(iOpInputName);
	    	 }	 
	    	 else if(preference == calibratePref) {
					// Registered before the dialog opens so the bar follows the tilt while it is
					// visible; each of dialog 1's buttons unregisters it, and so does onStop.
					mSensorManager.registerListener(sensorListener, sensor, SensorManager.SENSOR_DELAY_GAME);
	 				showDialog(1);
	    	 }
	    	 else if(preference == favor3Pref) {
	    		 showDialog(2);
	    	 }
	    	 else if(preference == itemPositionPref) {
	    		 Intent iChangeItemPosition = new Intent(context, ChangeItemsPosition.class);
	    		 startActivity(iChangeItemPosition);
	    	 }
	    	 else if(preference == resetPref) {
					showDialog(3);
	    	 }	    	 
	         return true;
	     } 
	} 
	
    /**
     * As managed dialogs, each id is built here on its first showDialog and then reused, so
     * listeners and one-time steps run only once per id. Ids 0 and 4 send each other on empty
     * input, 5 returns to 0, and any other id returns null.
     */
    protected Dialog onCreateDialog(int id) {
    	Dialog dialog = null;
    	switch (id) {
    	case 0:
    		nameInput.setEms(5);
    		nameInput.setWidth(10);
    		nameInput.setOnKeyListener(new View.OnKeyListener(){
    			public boolean onKey(View v, int keyCode, KeyEvent event) { 
    				boolean consumed = false;
    	            // Returning true for ENTER keeps it from reaching the field, so no line break
    	            // is entered.
    	            if(keyCode == KeyEvent.KEYCODE_ENTER) 
    	            	consumed = true;

    	            else {
    	            	// At 20 characters or more, the first non-editing key only sets bNameFull and is
    	            	// passed through. Later keys are swallowed with a shake until DEL clears
    	            	// the flag. Both name fields share this flag.
    	            	if(nameInput.getText().length() >= 20 && keyCode != KeyEvent.KEYCODE_DEL && keyCode != KeyEvent.KEYCODE_DPAD_UP && keyCode != KeyEvent.KEYCODE_DPAD_DOWN
    		    				  && keyCode != KeyEvent.KEYCODE_DPAD_LEFT && keyCode != KeyEvent.KEYCODE_DPAD_RIGHT) {
    		    			  if (bNameFull) {
    		    				  Animation shakeAnimation = AnimationUtils.loadAnimation(context, R.anim.shake);
    		    				  nameInput.startAnimation(shakeAnimation);  
    		    			  }
    		    			  if (bNameFull)
    		    				  return true;
    		    			  else
    		    				  bNameFull = true;
    		    		  }		    		
    	            	  else if(keyCode == KeyEvent.KEYCODE_DEL) {
    	            		  bNameFull = false;
    	            	  }

    	            }
    	            
    	            return consumed;					
    			}
    		});
    		dialog = new AlertDialog.Builder(this)
    		.setIcon(R.drawable.prop01)
    		.setTitle(R.string.inputnewname_word)
    		.setView(nameInput)
    		.setCancelable(false)
    		.setPositiveButton(R.string.update_txt, new DialogInterface.OnClickListener() {
    			public void onClick(DialogInterface dialog, int whichButton) {
    				// An empty name opens retry dialog 4 and shakes its field.
    				if(nameInput.getText().length() == 0) {
    					showDialog(4);
						Animation shakeAnimation = AnimationUtils.loadAnimation(context, R.anim.shake);
						nameInputRetry.startAnimation(shakeAnimation);   					  	
    				}
    				else {
    					String text1 = nameInput.getText().toString();
    					// only letters and digits are accepted
    					for(int i = 0; i < text1.length(); i++)
    						if(!(text1.codePointAt(i) >= 48 && text1.codePointAt(i) <= 57) && !(text1.codePointAt(i) >= 65 && text1.codePointAt(i) <= 90)
    								&& !(text1.codePointAt(i) >= 97 && text1.codePointAt(i) <= 122)) {
					    		  showDialog(5);
					    		  return;
    						}
    					// Reached only when every char has passed the loop above.
    					MenuUi.mySaveFile.updateData("myName", text1);
    				}
				}
    		})        
			.setNeutralButton(R.string.alert_dialog_cancel, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {

				}
			})
    		.create();	        	
    		break;
    	case 1:
    		dialog = new AlertDialog.Builder(this)
    		.setIcon(R.drawable.prop01)
    		.setTitle(R.string.favor2_adjust_word)
    		.setView(calibrateBar)
    		.setCancelable(false)		        		
    		.setMessage(R.string.favor2_adjust_summary)
    		.setPositiveButton(R.string.btn_word_ok, new DialogInterface.OnClickListener() {
    			public void onClick(DialogInterface dialog, int whichButton) {
    				mSensorManager.unregisterListener(sensorListener, sensor);
    				// The int difference is divided as a float: progress 60 gives 0.1, shown as
    				// "+0.1"; progress 35 gives -0.15, whose own minus sign is why only the
    				// non-negative branch adds "+".
    				float offset = (calibrateBar.getProgress()-50)/100F;
    				if(offset >= 0)adCalibrateDialog = new AlertDialog.Builder(context)
  		        		.setMessage("Current setting:" + " +" + offset)
  		        		.setCancelable(false)
  		        		.show();	
    				else adCalibrateDialog = new AlertDialog.Builder(context)
  		        		.setMessage("Current setting:" + " " + offset)
  		        		.setCancelable(false)
  		        		.show();
    				// Stored on a different scale and with the sign flipped: progress 60 stores
    				// -10/6 ≈ -1.667, and progress 35 stores 15/6 = 2.5.
    				MenuUi.mySaveFile.updateData("calibrateEffect", -(calibrateBar.getProgress()-50)/6F);
		        	// Mode 0 makes the new thread dismiss adCalibrateDialog after its count.
		        	dataType = 0;
		    		visitServer();
    			}
    		})        
			.setNeutralButton(R.string.btn_word_reset, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
    				mSensorManager.unregisterListener(sensorListener, sensor);
					adCalibrateDialog = new AlertDialog.Builder(context)
		        		.setMessage("Current setting:" + " +0.0")
		        		.setCancelable(false)
		        		.show();		
		        	// Reset ignores the bar and stores 0, matching the "+0.0" shown.
		        	MenuUi.mySaveFile.updateData("calibrateEffect", 0F);
	        		dataType = 0;
	        		visitServer();	
				}
			})
    		.setNegativeButton(R.string.alert_dialog_cancel, new DialogInterface.OnClickListener() {
    			public void onClick(DialogInterface dialog, int whichButton) {
    				// Cancel only stops the sensor updates; nothing is saved.
    				mSensorManager.unregisterListener(sensorListener, sensor);	
    			}
    		})
    		.create();
    		break;
    	case 3:
    		dialog = new AlertDialog.Builder(this)
    		.setIcon(R.drawable.prop01)
    		.setTitle(R.string.confirmation_title)
    		.setMessage(R.string.confirmation_summary)
    		.setCancelable(false)
    		.setPositiveButton(R.string.confirmation_ok, new DialogInterface.OnClickListener() {
    			public void onClick(DialogInterface dialog, int whichButton) { 
	         	   	// The boxes and the save file get the same defaults, so a later BACK writes
	         	   	// values consistent with the reset; propX and propY are written as the fixed
	         	   	// numbers given.
	         	   	soundPref.setChecked(true);
    	        	vibratePref.setChecked(true);
    	        	refreshPref.setChecked(false); 
    				MenuUi.mySaveFile.updateData("propX", 428);
    				MenuUi.mySaveFile.updateData("propY", 122);
    	     		MenuUi.mySaveFile.updateData("soundEffects", 1);
    	        	MenuUi.mySaveFile.updateData("vibrateEffects", 1);
    	        	MenuUi.mySaveFile.updateData("refreshData", 0);
    	         	MenuUi.mySaveFile.updateData("calibrateEffect", 0F);
    			}
			})
			.setNegativeButton(R.string.alert_dialog_cancel, new DialogInterface.OnClickListener() {
    			public void onClick(DialogInterface dialog, int whichButton) {  

    			}
    		})
    		.create();
    		break;
    	case 4:
    		nameInputRetry.setEms(5);
    		nameInputRetry.setWidth(10);
    		// Runs only when dialog 4 is first built, clearing the first field at that point.
    		nameInput.setText("");
    		nameInputRetry.setOnKeyListener(new View.OnKeyListener(){
    			public boolean onKey(View v, int keyCode, KeyEvent event) { 
    				boolean consumed = false;
    	            if(keyCode == KeyEvent.KEYCODE_ENTER) 
    	            	consumed = true;

    	            else {
    	            	if(nameInputRetry.getText().length() >= 20 && keyCode != KeyEvent.KEYCODE_DEL && keyCode != KeyEvent.KEYCODE_DPAD_UP && keyCode != KeyEvent.KEYCODE_DPAD_DOWN
    		    				  && keyCode != KeyEvent.KEYCODE_DPAD_LEFT && keyCode != KeyEvent.KEYCODE_DPAD_RIGHT) {
    		    			  if (bNameFull) {
    		    				  Animation shakeAnimation = AnimationUtils.loadAnimation(context, R.anim.shake);
    		    				  nameInputRetry.startAnimation(shakeAnimation);  
    		    			  }
    		    			  if (bNameFull)
    		    				  return true;
    		    			  else
    		    				  bNameFull = true;
    		    		  }		    		
    	            	  else if(keyCode == KeyEvent.KEYCODE_DEL) {
    	            		  bNameFull = false;
    	            	  }

    	            }
    	            
    	            return consumed;					
    			}
    		});		
    		dialog = new AlertDialog.Builder(this)
    		.setIcon(R.drawable.prop01)
    		.setTitle(R.string.inputnewname_word)
    		.setView(nameInputRetry)
    		.setCancelable(false)
    		.setPositiveButton(R.string.update_txt, new DialogInterface.OnClickListener() {
    			public void onClick(DialogInterface dialog, int whichButton) {
    				// Mirror of dialog 0: an empty retry field sends the user back to dialog 0 and
    				// shakes its field.
    				if(nameInputRetry.getText().length() == 0) {
    					showDialog(0);
						Animation shakeAnimation = AnimationUtils.loadAnimation(context, R.anim.shake);
						nameInput.startAnimation(shakeAnimation);  					    				  	
    				}
    				else {
    					String text1 = nameInputRetry.getText().toString();
    					// only letters and digits are accepted
    					for(int i = 0; i < text1.length(); i++)
    						if(!(text1.codePointAt(i) >= 48 && text1.codePointAt(i) <= 57) && !(text1.codePointAt(i) >= 65 && text1.codePointAt(i) <= 90)
    								&& !(text1.codePointAt(i) >= 97 && text1.codePointAt(i) <= 122)) {
					    		  showDialog(5);
					    		  return;
    						}
    					MenuUi.mySaveFile.updateData("myName", text1); 				    		
    				}
    			}
    		})        
			.setNeutralButton(R.string.alert_dialog_cancel, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {

				}
			})
    		.create();	        		
    		break;
    	case 5:
	    	dialog = new AlertDialog.Builder(this)
	    	.setIcon(R.drawable.prop01)
	    	.setTitle(R.string.inputerror_title)
	    	.setMessage(R.string.inputerror_content)
	    	.setCancelable(false)
	    	.setPositiveButton(R.string.alert_dialog_ok, new DialogInterface.OnClickListener() {
	    		
	    		public void onClick(DialogInterface dialog, int whichButton) {
	    			// Both fields are cleared, so the reopened dialog 0 starts empty whichever
	    			// field held the bad name.
	    			nameInput.setText("");
	    			nameInputRetry.setText("");
	    			showDialog(0);
	    		}
	    	})
	    	.create();
	    	break;
    	}
    	return dialog;
    }
	
	public void visitServer() {
		// Each call starts a new thread and replaces the field; the thread reads dataType on every
		// pass, so the mode set before this call decides its branch.
		serverThread = new serverListener();
		serverThread.start();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent msg) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Ending the screen drops the sound manager and stops any vibration in progress.
			sfxManager = null;
			MenuUi.vibrator.cancel();
			// All three keys are first written as 0 and then set to 1 for checked boxes, so each
			// ends as exactly 0 or 1 matching its box.
			MenuUi.mySaveFile.updateData("soundEffects", 0);
			MenuUi.mySaveFile.updateData("vibrateEffects", 0);
			MenuUi.mySaveFile.updateData("refreshData", 0);
			if(soundPref.isChecked())
				MenuUi.mySaveFile.updateData("soundEffects", 1);
	    	if(vibratePref.isChecked())
				MenuUi.mySaveFile.updateData("vibrateEffects", 1);
	    	if(refreshPref.isChecked())
	    		MenuUi.mySaveFile.updateData("refreshData", 1);
	    	System.gc();System.gc();System.gc();
			// BACK still goes to the superclass, which ends the activity.
			return super.onKeyDown(keyCode, msg);
		// D-pad keys return true, so they are marked handled and never reach the superclass.
		case KeyEvent.KEYCODE_DPAD_CENTER:
		    return true;
		case KeyEvent.KEYCODE_DPAD_LEFT:
		    return true;
		case KeyEvent.KEYCODE_DPAD_UP:
		    return true;
		case KeyEvent.KEYCODE_DPAD_DOWN:
			return true;
		case KeyEvent.KEYCODE_DPAD_RIGHT:
			return true;
		default:
			return super.onKeyDown(keyCode, msg);		
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Back from OpInputName with a new name: show it until serverListener case 2 closes it.
		if(bUpdateNameRemind) {
			bUpdateNameRemind = false;
			adNameRemindDialog = new AlertDialog.Builder(context)
        		.setMessage("New name:" + " " + MenuUi.mySaveFile.getData("myName", ""))
        		.setCancelable(false)
        		.show();
			dataType = 2;
			visitServer();
		}
		// Back to a calibration dialog that is still open: its readings move the bar again.
		if(calibrateBar.isShown())
			mSensorManager.registerListener(sensorListener, sensor, SensorManager.SENSOR_DELAY_GAME);
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Stops sensor updates while the screen is hidden; onResume registers again only if the
		// calibration bar is still shown.
		mSensorManager.unregisterListener(sensorListener, sensor);
	}
	
	// Counts loop iterations and closes the pending dialog once a limit is reached
	public class serverListener extends Thread{

		@Override
		public void run(){
			// No sleep: each pass runs the switch, continue starts the next pass, and a break out
			// of the switch reaches the break below, which ends run. The limits are pass counts,
			// not times, so how long a popup stays depends on how fast the loop spins.
			while(true){
			switch(dataType) {	
			case 0:
					// With no popup to watch, the thread stops at once.
					if(adCalibrateDialog == null){
						serverThread.interrupt();
						serverThread = null;
						adCalibrateTimeCount = 0;
				        break;
					}		
					adCalibrateTimeCount++;
			        // After 2,500,000 passes the calibration popup is dismissed.
			        if(adCalibrateTimeCount >= 2500000){
			        	if(adCalibrateDialog != null)
			        		adCalibrateDialog.dismiss();
			        	serverThread.interrupt();
						serverThread = null;
						adCalibrateTimeCount = 0;
				        break;
			        }   	 		          						
				continue;
			case 1:
				adCalibrateTimeCount++;
				// Mode 1 does no null check; after 500,000 passes it reopens name dialog 0.
				if(adCalibrateTimeCount >= 500000) {
					showDialog(0);
			        serverThread.interrupt();
					serverThread = null;
					adCalibrateTimeCount = 0;
			        break;
				}
				
				continue;
			case 2:
					if(adNameRemindDialog == null){
						serverThread.interrupt();
						serverThread = null;
						adCalibrateTimeCount = 0;
				        break;
					}		
					adCalibrateTimeCount++;
			        // The name popup gets a longer count of 4,000,000 passes.
			        if(adCalibrateTimeCount >= 4000000){
			        	if(adNameRemindDialog != null)
			        		adNameRemindDialog.dismiss();
			        	serverThread.interrupt();
						serverThread = null;
						adCalibrateTimeCount = 0;
				        break;
			        }   	 		          		
				continue;
			// Any other dataType keeps looping without counting.
			default:
				continue;
			}
			break;
			}
		}
	}
	
	  /**
	   * Older SensorListener that maps orientation to the calibration bar. values[4] is folded
	   * into -90..90 and then mapped: -120 becomes -180 + 120 = -60, giving 50 + 36 = 86; 30 gives
	   * 50 - 18 = 32.
	   */
	  public class SensorTest implements SensorListener { 
		  public void onSensorChanged(int sensor, float[] values) {  
		  synchronized (this) {  
		    // Readings from other sensors are ignored; the body runs while holding this listener's
		    // lock.
		    if (sensor == SensorManager.SENSOR_ORIENTATION) {  
		      if (values[4] < -90) {  
		    	  values[4] = -180-values[4];
		      }  
		      else if (values[4] > 90) { 
		    	  values[4] = 180-values[4];
		      } 
		      double y = 50-(values[4] *0.6);
		      int progressValue = (int)y;
		      calibrateBar.setProgress(progressValue);		
		    }
		  }  
		}    
	  
		  public void onAccuracyChanged(int sensor, int accuracy) { 
			  
		  }
	  }	 	  
}
