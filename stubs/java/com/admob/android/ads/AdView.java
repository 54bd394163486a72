package com.admob.android.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for the ad service's banner view; the ad service is not rebuilt here. It takes its
 * place in the menu's layout and shows nothing; requestFreshAd asks for no ad.
 */
public class AdView extends View {
	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void requestFreshAd() {
	}
}
