/*
 * Runs a phrase-translation quiz from a text asset named by the launching intent. Each line is
 * split on ";": the second field is shown as the prompt, and the first is kept hidden as the
 * answer. Typed answers are compared case-insensitively and each correct one earns 10 points.
 * After the last line, a dialog reports the average and may raise MainActivity.level. The
 * listeners share Lines, count, currentcount, punt and attempt, so Verify and Next alternate by
 * swapping visibility. The speech engine is only created once the engine data check started in
 * RunSpeaker returns.
 */
package com.example.silentmodetoggle;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Bundle;
import android.provider.Settings;
import android.speech.tts.TextToSpeech;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.example2.silentmodetoggle.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.parse.ParseObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.StringTokenizer;

public class TestSpeech extends ActionBarActivity implements TextToSpeech.OnInitListener {

	/**
	 * Request code passed with the speech-engine data check in RunSpeaker.
	 */
	private int MY_DATA_CHECK_CODE = 0;
	/**
	 * Built in onActivityResult once the data check returns; the speak button uses it directly.
	 */
	private TextToSpeech tts;
	/**
	 * Whole asset text with "\n" after each line, rebuilt by ReadAllFile.
	 */
	String TextFile = "";

	/**
	 * Wrong tries on the current line, 0 or 1; a second miss reveals the answer and moves on.
	 */
	public int attempt;
	/**
	 * Score total, 10 per correct line, so punt divided by lines seen gives a mark out of 10.
	 */
	float punt;
	/**
	 * count is the number of lines in the file; currentcount is how many have been shown, which is
	 * also the 0-based index of the next line.
	 */
	int count;
	int currentcount;
	/**
	 * Level this quiz belongs to, compared with MainActivity.level to decide whether passing
	 * unlocks the next one.
	 */
	int btnlevel;
	/**
	 * Static, so the volume reminder appears only once per process, not once per activity
	 * instance.
	 */
	static String FirstTime = "True";
	String NomFitxer;
	/**
	 * Static and overwritten with ANDROID_ID in onCreate; sent with every verification record.
	 */
	static String DeviceId = "A";
	/**
	 * One entry per file line, in "answer;prompt" form.
	 */
	List<String> Lines = new ArrayList<String>();	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Log.i("TestSpeech", "onCreate");
		setVolumeControlStream(AudioManager.STREAM_MUSIC);

		// The extras must carry the file name and level; SetActionBar reads NomFitxer, so it has
		// to be assigned first.
		Bundle bundle = getIntent().getExtras();
		NomFitxer = bundle.getString("NomFitxer");
		btnlevel = bundle.getInt("btnlevel");

		SetActionBar();
		setContentView(R.layout.activity_main);
		// RunActivity sets the layout again and wires every button; the ad view is looked up
		// afterwards in that layout.
		RunActivity(NomFitxer);

		DeviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);

		@SuppressWarnings("deprecation")
		final AdView mAdView = (AdView) findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		mAdView.loadAd(adRequest);
		mAdView.setVisibility(View.VISIBLE);
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onDestroy() {
		// Releases the speech engine's service binding; tts stays null if the data check never returned.
		if (tts != null) {
			tts.shutdown();
		}
		super.onDestroy();
	}

	// **************************************** ACTIONBAR & MENU

	@SuppressLint("NewApi")
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		boolean OK = true;
		switch (item.getItemId()) {
		case R.id.Instrucciones:
			MsgInstructions();
			break;
		case R.id.Feedback:
			MsgFeedback();
			break;
		default:
			// Items other than the two handled here go to the default handling.
			OK=super.onOptionsItemSelected(item);
		}
		return OK;
	}

	private void MsgInstructions() {
		AlertDialog.Builder dlgAlert = new AlertDialog.Builder(this);
		String Text ="a) Traduzca mentalmente la frase de español a francés.\n" +
				"b) Escriba la traducción en ‘Traduire ici’.\n" +
				"c) Verifique que su respuesta es correcta con el botón verde. Tiene dos intentos.\n" +
				"d) Después de verificar, aparecerá el botón azul para poder pasar a la siguiente frase. \n" +
				"e) Tendrá que acertar el 50% de las traducciones para acceder al siguiente nivel.\n" +
				"   - Su puntuación actual aparece en la parte superior ('Note').\n" +
				"   - Puede utilizar el botón de ayuda ('aide') para recibir las primeras letras de la traducción.\n" +
				"   - También puede escuchar la solución ('ecouté') -recuerde subir el volumen-.\n" +
				"   - Para retroceder, use la flecha superior izquierda (al lado izquierdo del icono).";
		dlgAlert.setMessage(Text);
		dlgAlert.setTitle("Instrucciones");
		dlgAlert.setPositiveButton("", null);

		// This replaces the button set just above; the listener only lets the dialog close.
		dlgAlert.setPositiveButton("OK!",
				new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				return;
			}
		});

		dlgAlert.create().show();		
	}

	private void MsgFeedback() {
		Intent email = new Intent(Intent.ACTION_SEND);
		email.putExtra(Intent.EXTRA_EMAIL, new String[]{ "feedback@contact.example"});
		email.putExtra(Intent.EXTRA_SUBJECT, "Feedback Aprendre Frances");
		email.putExtra(Intent.EXTRA_TEXT, "");
		// The message/rfc822 type makes the chooser offer email apps for the prefilled address and
		// subject.
		email.setType("message/rfc822");
		startActivity(Intent.createChooser(email, "Choose an Email client :"));
	}

	// *****************On Init TTS************************

	@Override
	public void onInit(int statusCode) {
	}

	// *****************On Call TTS
	// ************************

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// This runs whatever the request or result code, creating the engine with this activity as
		// its init listener; the speak handler sets the language on every use.
		tts = new TextToSpeech(this, this);
	}

	// ******************************RUN ACTIVITY
	// **************************************************

	public void RunActivity(String FileToRead) {
		Log.i("TestSpeech", "RunActivity");
		setContentView(R.layout.activity_main);
		ReadAllFile(FileToRead);
		CallFirst();
		SubBtnVERIFY();
		SubBtnNEXT();
		btnPista();
		RunSpeaker();
	}

	// ******************************ReadAllFile
	// **************************************************

	private void ReadAllFile(String FileToRead) {

		// Clearing Lines and resetting count lets a second call rebuild the list instead of
		// appending to it. An empty file leaves Lines empty, so CallFirst's Lines.get(0) needs at
		// least one line. On IOException, whatever was read so far stays in Lines.
		Lines.removeAll(Lines);
		AssetManager assetManager = getAssets();
		count = 0;
		currentcount = 0;

		try (InputStream input = assetManager.open(FileToRead);
				BufferedReader reader = new BufferedReader(new InputStreamReader(
						input, "UTF-8"))) {

			String line;
			StringBuffer sb = new StringBuffer();
			while ((line = reader.readLine()) != null) {
				sb.append(line + "\n");
				Lines.add(line);
				count++;
			}
			TextFile = sb.toString();

		} catch (IOException e) {
			e.printStackTrace();
		} // end of try-catch
	}

	// ********************************CallFirst
	// **************************************************

	public void CallFirst() {

		// Resets score, position and buttons, so the fail dialog's retry button also calls this to
		// restart the quiz.
		punt = 0;
		currentcount = 0;
		EditText txtInput = (EditText) findViewById(R.id.txtInput);
		txtInput.setText("");
		Button btnNote = (Button) findViewById(R.id.btnNote);
		btnNote.setText("0.0");

		Button btnNext = (Button) findViewById(R.id.btnNext);
		btnNext.setVisibility(View.INVISIBLE);
		Button btnVerify = (Button) findViewById(R.id.btnVerify);
		btnVerify.setVisibility(View.VISIBLE);

		String str = Lines.get(0);
		StringTokenizer LineSplit = new StringTokenizer(str, ";");
		// Each line needs at least two ";"-separated tokens, otherwise nextToken throws
		// NoSuchElementException.
		String TakeFirst = LineSplit.nextToken().trim();
		String TakeSecond = LineSplit.nextToken().trim();

		TextView TextView02 = (TextView) findViewById(R.id.TextView02);
		TextView02.setVisibility(View.VISIBLE);
		TextView txtOutput = (TextView) findViewById(R.id.txtOutput);
		// Only the first line's answer loses its leading character. Answers for later lines are
		// read whole and untrimmed in SubBtnNEXT.
		txtOutput.setText(TakeFirst.substring(1));
		txtOutput.setVisibility(View.INVISIBLE);

		TextView txtMother = (TextView) findViewById(R.id.txtMother);
		txtMother.setText(TakeSecond);

		// The first line is now shown, so the counter reads "1/count".
		currentcount = currentcount + 1;
		TextView txtPage = (TextView) findViewById(R.id.txtPage);
		String pag = Integer.toString(currentcount) + "/"
				+ Integer.toString(count);
		txtPage.setText(pag);
		txtPage.setTextColor(Color.GRAY);

	}

	// *******************************SubBtnVERIFY
	// ***************************************************
	private void SubBtnVERIFY() {

		Log.i("Event", "SubBtnVERIFY");

		Button btnNext = (Button) findViewById(R.id.btnNext);
		Button btnVerify = (Button) findViewById(R.id.btnVerify);

		btnVerify.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				Log.i("Button", "ClickVerify");

				EditText txtInput = (EditText) findViewById(R.id.txtInput);
				String ValueInput = txtInput.getText().toString();

				TextView txtOutput = (TextView) findViewById(R.id.txtOutput);
				String ValueOutput = txtOutput.getText().toString();
				// Both sides are uppercased in the default locale. Only the input is trimmed, so
				// spaces around an answer token remain part of the expected text.
				String ValueInputUp = ValueInput.toUpperCase(Locale
						.getDefault());
				ValueInputUp = ValueInputUp.trim();
				String ValueOutputUp = ValueOutput.toUpperCase(Locale
						.getDefault());

				// Every check is saved to the Parse class in the background with the uppercased
				// input, device id and level; the result isn't awaited.
				ParseObject CloudData = new ParseObject("DataAppFrances");
				CloudData.put("VerifyText", ValueInputUp);
				CloudData.put("InstallationId", DeviceId);
				CloudData.put("ListBtn", btnlevel);
				CloudData.saveInBackground();

				// A correct answer adds 10, resets the tries, swaps Verify for Next, and clicks
				// the speak button so the answer is read aloud.
				if (ValueOutputUp.equals(ValueInputUp)) {

					Toast toast = Toast.makeText(TestSpeech.this, "Bien!",
							Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();

					punt = punt + 10;
					attempt = 0;
					btnVerify.setVisibility(View.INVISIBLE);
					btnNext.setVisibility(View.VISIBLE);
					Button btnSpeak = (Button) findViewById(R.id.btnSpeak);
					btnSpeak.performClick();

				} else {

					// The first miss only counts the try. The second reveals the answer, speaks it
					// and moves to Next with no points.
					if (attempt == 0) {

						Toast toast = Toast.makeText(TestSpeech.this,
								"¡Incorrecto! Inténtelo de nuevo",
								Toast.LENGTH_SHORT);
						toast.setGravity(Gravity.CENTER, 0, 0);
						toast.show();
						attempt += 1;
					} else {

						Toast toast = Toast.makeText(TestSpeech.this,
								"¡Incorrecto!", Toast.LENGTH_SHORT);
						toast.setGravity(Gravity.CENTER, 0, 0);
						toast.show();
						txtOutput.setVisibility(View.VISIBLE);
						TextView TextView02 = (TextView) findViewById(R.id.TextView02);
						TextView02.setVisibility(View.INVISIBLE);
						Button btnSpeak = (Button) findViewById(R.id.btnSpeak);
						btnSpeak.performClick();

						attempt = 0;
						btnVerify.setVisibility(View.INVISIBLE);
						btnNext.setVisibility(View.VISIBLE);
					}
				}

			}
		});

	}

	// **************************SubBtnNEXT
	// *********************************************

	private void SubBtnNEXT() {

		Log.i("Event", "SubBtnNEXT");
		final Button btnNext = (Button) findViewById(R.id.btnNext);
		btnNext.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				EditText txtInput = (EditText) findViewById(R.id.txtInput);
				txtInput.setText("");

				Button btnNote = (Button) findViewById(R.id.btnNote);
				// Running average over lines seen so far: 15 points after 2 lines gives 7.5, shown
				// as "7.5" in blue because it is at least 5.
				btnNote.setText(String.valueOf(punt / (currentcount)).substring(0, 3));
				if ((punt / (currentcount)) >= 5) {
					btnNote.setTextColor(Color.BLUE);
				} else {
					btnNote.setTextColor(Color.RED);
				}

				// More lines remain. Because currentcount is 1-based for lines shown,
				// Lines.get(currentcount) is the next unseen line.
				if (currentcount < count) {
					Button btnVerify = (Button) findViewById(R.id.btnVerify);
					btnVerify.setVisibility(View.VISIBLE);
					btnNext.setVisibility(View.INVISIBLE);
					TextView txtOutput = (TextView) findViewById(R.id.txtOutput);
					txtOutput.setVisibility(View.INVISIBLE);
					TextView TextView02 = (TextView) findViewById(R.id.TextView02);
					TextView02.setVisibility(View.VISIBLE);

					String str = Lines.get(currentcount);
					StringTokenizer LineSplit = new StringTokenizer(str, ";");
					// Unlike CallFirst, the answer token here is neither trimmed nor shortened.
					String TakeFirst = LineSplit.nextToken();
					String TakeSecond = LineSplit.nextToken().trim();
					txtOutput.setText(TakeFirst);
					TextView txtMother = (TextView) findViewById(R.id.txtMother);
					txtMother.setText(TakeSecond);

					currentcount = currentcount + 1;
					TextView txtPage = (TextView) findViewById(R.id.txtPage);
					String pag = Integer.toString(currentcount) + "/"
							+ Integer.toString(count);
					txtPage.setText(pag);
				} else {

					btnNext.setVisibility(View.VISIBLE);

					// Final mark is punt/count; passing needs at least half the lines right. With
					// 6 lines and 3 correct, 30/6 = 5.0 passes. The next level is unlocked only
					// when this quiz's level equals the current top level.
					if ((punt / count) >= 5) {
						if (btnlevel == MainActivity.level) {
							MainActivity.level++;
						}
						String Puntuacio = String.valueOf(punt/ (count)).substring(0,3);
						String msgPunt ="Ton résultat est " + Puntuacio + "  (Objectif 5)";
						SendMessageBox("TRÈS BIEN!","Félicitation!", "Siguiente Nivel", null, msgPunt);
					} else {
						String Puntuacio = String.valueOf(punt/ (count)).substring(0,3);
						String msgPunt ="Ton résultat est " + Puntuacio + "  (Objectif 5)";
						// On failure, "Menu" goes back to MainActivity and "Otra Vez" restarts
						// through CallFirst.
						SendMessageBox("MAL!", "Je suis dessolé!", "Menu", "Otra Vez", msgPunt);
					}

				}

			}
		});
	}

	// ***************************RUN BTN Menu
	// *********************************************

	private void btnReturn() {
		Log.i("Event", "btnReturn");
		// Starts MainActivity on top; this activity doesn't call finish.
		Intent intent = new Intent(this, MainActivity.class);
		startActivity(intent);
	}

	// ***************************PISTA
	// *********************************************

	private void btnPista() {
		Log.i("Event", "btnPista");
		Button btnPista = (Button) findViewById(R.id.btnPista);
		btnPista.setOnClickListener(new View.OnClickListener() {
			@SuppressLint("RtlHardcoded")
			@Override
			public void onClick(View v) {
				TextView txtOutput = (TextView) findViewById(R.id.txtOutput);
				String ValueOutput = txtOutput.getText().toString();
				EditText txtInput = (EditText) findViewById(R.id.txtInput);

				// The hint fills in the first third of the answer, rounded down: a 10-character
				// answer gives 3 characters, with the cursor placed after them. Answers under 3
				// characters give an empty hint.
				int i = ValueOutput.length();
				i = i / 3;
				txtInput.setText(ValueOutput.substring(0, i));
				txtInput.setSelection(i);

			}
		});
	}

	// ***************************RUN Speaker BTN
	// *********************************************

	private void RunSpeaker() {

		Button speakButton = (Button) findViewById(R.id.btnSpeak);
		speakButton.setOnClickListener(new View.OnClickListener() {
			@SuppressLint("RtlHardcoded")
			@Override
			public void onClick(View v) {

				Log.i("FirstTime", FirstTime);
				// The flag is static, so only the first speak click in the process shows the
				// reminder.
				if (FirstTime.equals("True")) {
					Toast toast = Toast.makeText(TestSpeech.this,
							"Recuerde subir el volumen...", Toast.LENGTH_LONG);
					toast.show();
					FirstTime = "False";
				}

				TextView txtOutput = (TextView) findViewById(R.id.txtOutput);
				String ValueOutput = txtOutput.getText().toString();
				// Speaks the answer in French. QUEUE_FLUSH drops anything still being spoken, so
				// repeated clicks restart the phrase.
				if (ValueOutput != null && ValueOutput.length() > 0) {
					tts.setLanguage(Locale.FRANCE);
					tts.speak(ValueOutput, TextToSpeech.QUEUE_FLUSH, null);

				}
			}
		});

		// The result of this check arrives in onActivityResult, which builds the TextToSpeech
		// instance.
		Intent checkTTSIntent = new Intent();
		checkTTSIntent.setAction(TextToSpeech.Engine.ACTION_CHECK_TTS_DATA);
		startActivityForResult(checkTTSIntent, MY_DATA_CHECK_CODE);
	}

	// ****************************SEND MESSAGE BOX
	// ***************************

	private void SendMessageBox(String Title, String Message, String bLeft,
			String bRight, String msgPunt) {

		AlertDialog.Builder dlgAlert = new AlertDialog.Builder(this);

		dlgAlert.setMessage(msgPunt);
		dlgAlert.setTitle(Title);
		dlgAlert.setCancelable(true);
		// These null-listener buttons are replaced below by the same labels with handlers.
		dlgAlert.setPositiveButton(bRight, null);
		dlgAlert.setNegativeButton(bLeft, null);

		dlgAlert.setPositiveButton(bRight,
				new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// Title is compared by reference; on the pass/fail dialogs this path restarts the
				// quiz via CallFirst.
				if (Title != "Ayuda") {
					CallFirst();}
			}
		});

		dlgAlert.setNegativeButton(bLeft,
				new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {

				// The left button always returns to the menu.
				btnReturn();

				return;

			}
		});

		dlgAlert.create().show();
	}

	// ***************************SET ACTIONBAR
	// *******************************************

	@SuppressLint("InflateParams")
	public void SetActionBar() {

		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setDisplayUseLogoEnabled(false);
		actionBar.setDisplayHomeAsUpEnabled(false);
		actionBar.setDisplayShowCustomEnabled(true);
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);

		View cView = getLayoutInflater().inflate(R.layout.actionbar3, null);
		actionBar.setCustomView(cView);
		// After setCustomView, findViewById finds the custom action bar's buttons and title.
		Button btnIcon = (Button) findViewById(R.id.btnIcon);

		TextView txtTitle = (TextView) findViewById(R.id.txtTitle);
		// The title is the file name minus its last four characters, so "Nivel1.txt" shows
		// "Nivel1"; names shorter than four characters would throw.
		txtTitle.setText(NomFitxer.substring(0, NomFitxer.length() - 4));

		btnIcon.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				btnReturn();
			}
		});

		// The icon and the back button both lead to the menu.
		Button btnBack = (Button) findViewById(R.id.btnBack);
		btnBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				btnReturn();
			}
		});

	}

}
