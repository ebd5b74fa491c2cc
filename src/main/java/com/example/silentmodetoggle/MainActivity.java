/*
 * Lists 57 French lessons as buttons, colours and enables them by a stored progress level, and
 * opens TestSpeech for the tapped lesson while recording the tap in Parse. Static fields carry the
 * level, a first-start flag, the device id and the list's scroll offset across instances of the
 * activity. onCreate sets up the custom action bar, inflates the list, reads or saves the level,
 * binds the buttons, then restores the scroll and loads an ad. onStop marks later starts as not
 * first and captures the scroll offset. The menu opens an instructions dialog or a feedback email.
 */
package com.example.silentmodetoggle;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ScrollView;

import com.example2.silentmodetoggle.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.parse.ParseObject;

public class MainActivity extends ActionBarActivity {
	
	/**
	 * Shared by every instance and starts at 1 until ReadWriteLevel reads the stored value.
	 * Lessons numbered below it count as done, and the one equal to it is current.
	 */
	static int level = 1;
	/**
	 * Holds "True" until the first onStop sets it to "False". ReadWriteLevel uses it to choose
	 * between reading and writing the stored level.
	 */
	static String FirstTime = "True";
	/**
	 * Scroll offset of the lesson list, saved in onStop and applied in the next onCreate. Both are
	 * 0 before any save.
	 */
	static int ScrollX;
	static int ScrollY;
	/**
	 * Holds "A" until onCreate replaces it with the ANDROID_ID. Click handlers read it at tap
	 * time, so they see the replaced value.
	 */
	static String DeviceId = "A";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		Log.i("MainActivity", "onCreate");
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		SetActionBar();
		setContentView(R.layout.list_files);
		// Must run before btnClickStart, because btnFile colours and enables each lesson by
		// comparing its number with level.
		ReadWriteLevel();
		btnClickStart();
		
		DeviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);	
		
		ScrollView SVPlace = (ScrollView) findViewById(R.id.scrollable_places1);
		
			// Restore the scroll position saved in onStop
			SVPlace.post(new Runnable() { 
				        @Override
				        public void run() {
				        	// Posting lets the scroll run after the current layout pass has sized
				        	// the list.
				        	SVPlace.scrollTo(ScrollX , ScrollY);
				        }
				       });
				   
		AdView mAdView = (AdView) findViewById(R.id.adView);
		// The ad's top is placed 5000 pixels below the restored vertical scroll, so with ScrollY
		// at 0 it is 5000.
		mAdView.setTop(ScrollY + 5000);
	    AdRequest adRequest = new AdRequest.Builder().build();
		mAdView.loadAd(adRequest);

	}
	@Override
	public void onBackPressed() {
		
	}	
	
	@Override
	public void onStop() {
		
		super.onStop();
		Log.i("MainActivity", "onStop");		
		// Makes every later onCreate in this process write level to preferences instead of reading
		// it.
		FirstTime = "False";
		
		ScrollView SVPlace = (ScrollView) findViewById(R.id.scrollable_places1);
		// Posted, so ScrollX and ScrollY are updated only after onStop has returned.
		SVPlace.post(new Runnable() { 
					        @Override
					        public void run() {
					        	ScrollX = SVPlace.getScrollX();
					        	ScrollY = SVPlace.getScrollY();
					        }
					       });
		
	}
	/**
	 * Binds btnfile1 to btnfile57 in the list that onCreate inflated, so btnLevel keeps the level
	 * that ReadWriteLevel wrote on it. Each id must exist in list_files,
	 * since the Button is used without a null check.
	 */
	public void btnClickStart() {
		Log.i("Event", "btnClickStart");
			btnFile("btnfile1", "Bienvenue P1.txt", 1);
			btnFile("btnfile2", "Salutation P2.txt", 2);
			btnFile("btnfile3", "Salutation P3.txt", 3);
			btnFile("btnfile4", "Comment allez-vous P1.txt", 4);
			btnFile("btnfile5", "Expressions P1.txt", 5);
			btnFile("btnfile6", "Presentation P1.txt", 6);
			btnFile("btnfile7", "Presentation P2.txt", 7);
			btnFile("btnfile8", "Question P1.txt", 8);
			btnFile("btnfile9", "Question P2.txt", 9);
			btnFile("btnfile10", "Les jours de la semaine P1.txt", 10);
			btnFile("btnfile11", "Les jours de la semaine P2.txt", 11);
			btnFile("btnfile12", "Expressions P2.txt", 12);
			btnFile("btnfile13", "Mois P1.txt", 13);
			btnFile("btnfile14", "Mois P2.txt", 14);
			btnFile("btnfile15", "Numero P1.txt", 15);
			btnFile("btnfile16", "Numero P2.txt", 16);
			btnFile("btnfile17", "Numero P3.txt", 17);
			btnFile("btnfile18", "Numero P4.txt", 18);
			btnFile("btnfile19", "Saisons P1.txt", 19);
			btnFile("btnfile20", "Temps P1.txt", 20);
			btnFile("btnfile21", "Temps P2.txt", 21);
			btnFile("btnfile22", "Citoyens P1.txt", 22);
			btnFile("btnfile23", "Citoyens P2.txt", 23);
			btnFile("btnfile24", "Citoyens P3.txt", 24);
			btnFile("btnfile25", "Verbe Avoir P1.txt", 25);
			btnFile("btnfile26", "Verbe Etre P1.txt", 26);
			btnFile("btnfile27", "Verbe Habiter P1.txt", 27);
			btnFile("btnfile28", "Manger P1.txt", 28);
			btnFile("btnfile29", "Expressions P3.txt", 29);
			btnFile("btnfile30", "Labeur P1.txt", 30);
			btnFile("btnfile31", "Labeur P2.txt", 31);
			btnFile("btnfile32", "Transport ALLEZ P1.txt", 32);
			btnFile("btnfile33", "Transport ALLEZ P2.txt", 33);
			btnFile("btnfile34", "La famille P1.txt", 34);
			btnFile("btnfile35", "La famille P2.txt", 35);
			btnFile("btnfile36", "La famille P3.txt", 36);
			btnFile("btnfile37", "Tous les jours P1.txt", 37);
			btnFile("btnfile38", "Tous les jours P2.txt", 38);
			btnFile("btnfile39", "Film et chanson P1.txt", 39);
			btnFile("btnfile40", "Expressions P4.txt", 40);
			btnFile("btnfile41", "Hobby P1.txt", 41);
			btnFile("btnfile42", "Hobby P2.txt", 42);
			btnFile("btnfile43", "La maison P1.txt", 43);
			btnFile("btnfile44", "La maison P2.txt", 44);
			btnFile("btnfile45", "Mon Ma P1.txt", 45);
			btnFile("btnfile46", "Mon Ma P2.txt", 46);
			btnFile("btnfile47", "Mon Ma P3.txt", 47);
			btnFile("btnfile48", "Loisirs P1.txt", 48);
			btnFile("btnfile49", "Loisirs P2.txt", 49);
			btnFile("btnfile50", "Loisirs P3.txt", 50);
			btnFile("btnfile51", "Loisirs P4.txt", 51);
			btnFile("btnfile52", "Quel Quels Quelle Quelles P1.txt", 52);
			btnFile("btnfile53", "Quel Quels Quelle Quelles P2.txt", 53);
			btnFile("btnfile54", "Adjectifs P1.txt", 54);
			btnFile("btnfile55", "Adjectifs P2.txt", 55);
			btnFile("btnfile56", "Expressions P5.txt", 56);
			btnFile("btnfile57", "Patience P1.txt", 57);
	}

	// Loads the saved level on first start, otherwise stores the current one
	public void ReadWriteLevel() {
		SharedPreferences prefs = getPreferences(Context.MODE_PRIVATE);
		// Is true only before the first onStop, so the stored value is read once. After that, the
		// in-memory level is saved over it on each create.
		if(FirstTime == "True") {
			// Defaults to 1 when nothing has been stored yet.
			level = prefs.getInt("com.example.silentmodetoggle.level", 1);
			Log.i("Level1", String.valueOf(level));
		} else {
			SharedPreferences.Editor editor = prefs.edit();
			editor.putInt("com.example.silentmodetoggle.level", level);
			// commit writes synchronously before the label is updated.
			editor.commit();
			Log.i("Level2", String.valueOf(level));
		}
			
		Button btnLevel = (Button) findViewById(R.id.btnLevel);
		btnLevel.setText(String.valueOf(level));	    
	}
	
	/**
	 * Styles, labels and wires one lesson button. The parameters are final so the click listener
	 * can capture them.
	 */
	private void btnFile(String btnfile, final String NomFitxer,final int  btnlevel) {

		// Resolves the id by name, so "btnfile7" maps to R.id.btnfile7. A name missing from the
		// resources yields 0.
		int BtnfileId = getResources().getIdentifier(btnfile, "id", getPackageName());
		Button BtnLesson = (Button) findViewById(BtnfileId);
	
		// With level 5, lessons 1 to 4 get the opal background and lesson 5 gets lemon chiffon.
		// Lessons 6 to 57 get beige and are disabled, so only unlocked lessons can be opened.
		if(btnlevel < level) { BtnLesson.setBackgroundResource(R.drawable.custom_btn_opal);
		} else if(btnlevel == level) { BtnLesson.setBackgroundResource(R.drawable.custom_btn_lemon_chiffon);	
		} else { BtnLesson.setBackgroundResource(R.drawable.custom_btn_beige); BtnLesson.setEnabled(false);}
		// Drops the last four characters, the ".txt" extension, so "Bienvenue P1.txt" with number
		// 1 becomes "1. Bienvenue P1".
		BtnLesson.setText(btnlevel + ". " + NomFitxer.substring(0, NomFitxer.length()-4));
				
		
		BtnLesson.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				// Records the tapped lesson number with the device id. saveInBackground does not
				// block, so the lesson opens without waiting for the save's outcome.
				ParseObject CloudData = new ParseObject("DataAppFrances");				
				CloudData.put("ListBtn", btnlevel);
				CloudData.put("InstallationId", MainActivity.DeviceId);
				CloudData.saveInBackground();
				
				// TestSpeech receives the lesson's file name and number as extras.
				Intent intent = new Intent(MainActivity.this, TestSpeech.class); 
				intent.putExtra("NomFitxer", NomFitxer); 
				intent.putExtra("btnlevel", btnlevel);
				startActivity(intent); 
			}
		});	
	}
	
    @SuppressLint("InflateParams")
	public void SetActionBar() {
		// Relies on the theme providing a support action bar. The custom layout replaces the
		// title, logo and home views.
		ActionBar actionBar = getSupportActionBar();        
		actionBar.setDisplayShowTitleEnabled(false);
    	actionBar.setDisplayUseLogoEnabled(false);
    	actionBar.setDisplayHomeAsUpEnabled(false);
    	actionBar.setDisplayShowCustomEnabled(true);
    	actionBar.setDisplayShowHomeEnabled(false);
    	actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
    	
    	LayoutInflater mInflater = getLayoutInflater();
    	// Inflated with no parent, which is why the InflateParams lint warning is suppressed.
    	View cView = mInflater.inflate(R.layout.actionbar2, null);
    	actionBar.setCustomView(cView);
    	
		// Both listeners are empty, so taps on these buttons have no effect.
		Button btnIcon = (Button) findViewById(R.id.btnIcon);
		btnIcon.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {			
			}
		});							
		
		Button btnBack = (Button) findViewById(R.id.btnBack);
		btnBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {	
			}
		});
		
	}

	@SuppressLint("NewApi") @Override
	public boolean onCreateOptionsMenu(Menu menu) {
		
		getMenuInflater().inflate(R.menu.main, menu);
		
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean ret;
		// Instrucciones and Feedback are handled here and report true. Every other item goes to
		// the superclass.
		switch (item.getItemId()) {
		case R.id.Instrucciones:
			ret = true;
			MsgInstructions();
			break;
		case R.id.Feedback:
			ret = true;
			MsgFeedback();
			break;
		default:
			ret = super.onOptionsItemSelected(item);
		}
		return ret;
	}
	
	private void MsgInstructions() {
		AlertDialog.Builder dlgAlert = new AlertDialog.Builder(this);
		String s = "a) Traduzca mentalmente la frase de español a francés.\n"
				+ "b) Escriba la traducción en ‘Traduire ici’.\n"
				+ "c) Verifique que su respuesta es correcta con el botón verde. Tiene dos intentos.\n"
				+ "d) Después de verificar, aparecerá el botón azul para poder pasar a la siguiente frase. \n"
				+ "e) Tendrá que acertar el 50% de las traducciones para acceder al siguiente nivel.\n"
				+ "   - Su puntuación actual aparece en la parte superior ('Note').\n"
				+ "   - Puede utilizar el botón de ayuda ('aide') para recibir las primeras letras de la traducción.\n"
				+ "   - También puede escuchar la solución ('ecouté') -recuerde subir el volumen-.\n"
				+ "   - Para retroceder, use la flecha superior izquierda (al lado izquierdo del icono).";

		dlgAlert.setMessage(s);
		dlgAlert.setTitle("Instrucciones");
		dlgAlert.setPositiveButton("", null);
		// This second call replaces the empty-labelled button set just above, leaving one OK!
		// button that only closes the dialog.
		dlgAlert.setPositiveButton("OK!", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
					}
				});
		dlgAlert.create().show();
	}
	
	private void MsgFeedback() {		
		Intent email = new Intent(Intent.ACTION_SEND);
		email.putExtra(Intent.EXTRA_EMAIL,new String[] { "feedback@contact.example" });
		email.putExtra(Intent.EXTRA_SUBJECT,"Feedback Aprendre Frances");
		email.putExtra(Intent.EXTRA_TEXT,"");
		// The message/rfc822 type limits the chooser to apps that handle email.
		email.setType("message/rfc822");
		
		startActivity(Intent.createChooser(email,"Choose an Email client :"));		
	}	
	
}
