/*
 * Shows a remote page, built from `MenuUi.urlHead` plus a fixed path, in a WebView with
 * JavaScript, automatic windows, images and zoom enabled. A `WebChromeClient` subclass reports
 * load progress to a progress bar from the layout, showing it while the page loads and hiding it
 * at 100. `onCreateDialog` can place that same bar inside a non-cancelable loading dialog.
 */
package EvmeRa.goodteam.en.ad;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.media.AudioManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

public class LinkWeb extends Activity{
	WebView webView;
	WebViewClient webViewClient;
	Dialog dLoadingDialog;
	ProgressBar pbLoadingBar;
	WebChromeCallback mWebChromeCallback;
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState); 
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
		
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		setContentView(R.layout.linkweb);
		
		webView = (WebView)findViewById(R.id.wv1);
		
		webViewClient = new WebViewClient();

		webViewClient.shouldOverrideUrlLoading(webView, MenuUi.urlHead+"sthtml/herotop02.html");
		webView.getSettings().setJavaScriptEnabled(true); 
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		webView.getSettings().setPluginsEnabled(true);
		webView.getSettings().setSupportMultipleWindows(true);
		webView.getSettings().setLoadsImagesAutomatically(true);		
		webView.getSettings().setSupportZoom(true);	 

		// With a `WebViewClient` set, links followed in the page load inside this WebView instead
		// of being passed to another app.
		webView.setWebViewClient(webViewClient);
		webView.setHorizontalScrollBarEnabled(true); 
		webView.setVerticalScrollBarEnabled(true); 
		webView.loadUrl(MenuUi.urlHead+"sthtml/herotop02.html"); 
		
		
		mWebChromeCallback = new WebChromeCallback();
		webView.setWebChromeClient(mWebChromeCallback);
		webView.requestFocus();
		
		// Progress callbacks arrive on the main thread after `onCreate` returns, so `pbLoadingBar`
		// is assigned before the chrome client first uses it.
		pbLoadingBar = (ProgressBar)findViewById(R.id.loadingbar);
		
	}
	/**
	 * Every id builds the same dialog around `pbLoadingBar`. Its OK button does nothing beyond the
	 * default dismiss.
	 */
	protected Dialog onCreateDialog(int id)
    {
        Dialog dialog = dLoadingDialog = new AlertDialog.Builder(this)
		.setIcon(R.drawable.ui_loading_turn)
		.setTitle(R.string.loading_word)
		.setView(pbLoadingBar)
		.setCancelable(false)
		.setMessage(R.string.loading_common)
        .setPositiveButton(R.string.btn_word_ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {

				

            }
        })
        .create();
            
        return dialog;
    }
	private class WebChromeCallback extends WebChromeClient
    {		
		 /**
		  * `newProgress` runs from 0 to 100. Each call sets the bar's value and shows it; only a
		  * call with exactly 100 hides it again. The title-bar spinner is switched on here and
		  * this class never switches it off.
		  */
		 public void onProgressChanged(WebView view, int newProgress) 
	     {
			 Log.i("newProgress","newProgress = "+newProgress);
			 pbLoadingBar.setProgress(newProgress);
			  
		     pbLoadingBar.setVisibility(View.VISIBLE);
			
		     LinkWeb.this.setProgressBarIndeterminateVisibility(true);
			 
		     if(newProgress==100)
		     {
		    	 Log.i("load over!","load over!!!");
		    	 pbLoadingBar.setVisibility(View.GONE);
		     }
	   
	     }
    }
}
