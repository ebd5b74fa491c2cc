// Stand-in for the ad service's banner view (no ad network is reached here): it shows a plain
// placeholder once an ad is asked for.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class AdView extends TextView {

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void loadAd(AdRequest request) {
		setText("Publicité");
	}
}
