/*
 * Shows a splash screen with two multicoloured HTML titles and a rotating image, then opens
 * MainActivity after 3.9 seconds. onCreate binds the views, sets the text, starts the animation
 * and posts the delayed launch on a Handler. onDestroy removes anything still queued on that
 * Handler.
 */
package com.example.silentmodetoggle;

import android.app.Activity;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.util.Log;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.example2.silentmodetoggle.R;

public class FirstIcon extends Activity {
	private TextView mytext1;
	private TextView mytext2;
	private ImageView myimage;
	/**
	 * Kept as a field so onDestroy can remove the delayed launch posted in onCreate.
	 */
	private Handler handler;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		Log.i("FirstIcon", "onCreate1");
		
		super.onCreate(savedInstanceState);
		// The hardware volume keys adjust media volume while this screen is shown.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		setContentView(R.layout.first_icon);
		
		mytext1 = (TextView) findViewById(R.id.text1);
	    mytext2 = (TextView) findViewById(R.id.text2);
	    myimage = (ImageView) findViewById(R.id.image);
	    
	    // Html.fromHtml turns each font tag into a coloured span, so each title shows three
	    // differently coloured pieces.
	    String text1 = "<font color=#0b286f>App</font><font color=#8B8878>ren</font><font color=#FF0000>dre</font>";
	    mytext1.setText(Html.fromHtml(text1));
	    
	    String text2 = "<font color=#0b286f>Le Fr</font><font color=#8B8878>anç</font><font color=#FF0000>ais</font>";
	    mytext2.setText(Html.fromHtml(text2));
	     
	    
		Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.rotate);
        myimage.startAnimation(animation);   
	     
		// Open the main screen once the splash animation has run
		handler = new Handler(); 
	    // The Runnable runs on the main thread 3900 ms after posting.
	    handler.postDelayed(new Runnable() { 
	         public void run() { 
	        	 
				Intent intent = new Intent(FirstIcon.this, MainActivity.class); 
				startActivity(intent); 
	         } 
	    }, 3900);
	}

	@Override
	protected void onDestroy() {
		// A splash that is left or recreated before the delay ends no longer opens the main screen.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

}
