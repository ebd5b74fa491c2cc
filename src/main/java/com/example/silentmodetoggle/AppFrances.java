package com.example.silentmodetoggle;

import android.app.Application;

import com.example2.silentmodetoggle.R;
import com.parse.Parse;

/**
 * The app's start: connects Parse to the server named in the settings before any screen saves to it.
 */
public class AppFrances extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		Parse.initialize(new Parse.Configuration.Builder(this)
				.applicationId(getString(R.string.parse_app_id))
				.server(getString(R.string.parse_server_url))
				.build());
	}

}
