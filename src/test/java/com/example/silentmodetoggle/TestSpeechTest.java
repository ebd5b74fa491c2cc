/*
 * Tests the lesson screen TestSpeech, mostly through lesson 1 and its three sentences, answered
 * with AppTest's answer and sentence helpers. It covers checking a typed answer, the running
 * average note, the pass or fail dialog at the end and how a pass raises MainActivity.level, the
 * hint, speech through ShadowTextToSpeech, both menus, the title bar, and the parsing of every
 * lesson file. Toasts, dialogs and speech are read from Robolectric's shadows, which keep only the
 * latest one, so each check follows the action that caused it.
 */
package com.example.silentmodetoggle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.widget.Button;
import android.widget.EditText;

import com.example2.silentmodetoggle.R;
import com.parse.ParseObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Locale;

public class TestSpeechTest extends AppTest {

	/**
	 * The text last passed to speak on the newest TextToSpeech, or null once it has been cleared.
	 */
	static String spoken() {
		return shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getLastSpokenText();
	}

	@Test
	public void rightAnswerIgnoresCaseAndSpacesAndWrongTwiceShowsTheAnswer() throws Exception {
		TestSpeech lesson = lesson(list(), 1);
		// A lesson opens on its first prompt in Spanish, with the input empty and Next hidden
		// until an answer is accepted.
		assertEquals("Bienvenido", text(lesson, R.id.txtMother));
		assertEquals("1/3", text(lesson, R.id.txtPage));
		assertEquals("", text(lesson, R.id.txtInput));
		assertFalse(shown(lesson, R.id.btnNext));

		// Outer spaces and mixed case still count as right; the saved VerifyText below, BIENVENUE,
		// shows that the typed text is trimmed and upper-cased.
		answer(lesson, "  bienVENUE ");
		assertTrue(ShadowToast.showedToast("Bien!"));
		assertEquals("Bienvenue", spoken());
		assertEquals(Locale.FRANCE, shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getCurrentLanguage());
		assertTrue(shown(lesson, R.id.btnNext));
		assertFalse(shown(lesson, R.id.btnVerify));

		click(lesson, R.id.btnNext);
		// Cleared so that the null checked below proves a first wrong answer speaks nothing.
		shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).clearLastSpokenText();
		// Wrong only by the missing accent; a first miss keeps both the answer and Next hidden.
		answer(lesson, "Bienvenue a Paris");
		assertEquals("¡Incorrecto! Inténtelo de nuevo", ShadowToast.getTextOfLatestToast());
		assertFalse(shown(lesson, R.id.txtOutput));
		assertFalse(shown(lesson, R.id.btnNext));
		assertNull(spoken());
		answer(lesson, "Bienvenue a Paris");
		assertTrue(shown(lesson, R.id.txtOutput));
		assertEquals("Bienvenue à Paris", text(lesson, R.id.txtOutput));
		assertEquals("Bienvenue à Paris", spoken());
		assertTrue(shown(lesson, R.id.btnNext));

		// Four rows: the tap on lesson 1, then one for each Verify press, so index 1 is the first
		// answer and index 3 the second miss.
		List<ParseObject> checks = savedRows(4);
		assertEquals("BIENVENUE", checks.get(1).getString("VerifyText"));
		assertEquals("BIENVENUE A PARIS", checks.get(3).getString("VerifyText"));
		assertEquals(1, checks.get(3).getInt("ListBtn"));
	}

	@Test
	public void nextShowsTheNextPromptAndTheAverageNoteBlueFromFive() throws Exception {
		TestSpeech lesson = lesson(list(), 1);
		Button note = (Button) lesson.findViewById(R.id.btnNote);

		sentence(lesson, true);
		assertEquals("Bienvenido a París", text(lesson, R.id.txtMother));
		assertEquals("2/3", text(lesson, R.id.txtPage));
		assertEquals("", text(lesson, R.id.txtInput));
		// A right sentence scores 10 and one missed twice scores 0; after one right answer the
		// average of 10 shows as "10.".
		assertEquals("10.", note.getText().toString());
		assertEquals(Color.BLUE, note.getCurrentTextColor());

		// (10 + 0) / 2 = 5.0, still blue, since blue holds from 5 up.
		sentence(lesson, false);
		assertEquals("5.0", note.getText().toString());
		assertEquals(Color.BLUE, note.getCurrentTextColor());
		assertEquals("3/3", text(lesson, R.id.txtPage));
		assertNull(dialog());

		// (10 + 0 + 0) / 3 = 3.33, shown as 3.3 and in red below 5; only after the last sentence
		// does the result dialog appear, quoting the score against the goal of 5.
		sentence(lesson, false);
		assertEquals("3.3", note.getText().toString());
		assertEquals(Color.RED, note.getCurrentTextColor());
		assertEquals("Ton résultat est 3.3  (Objectif 5)", shadowOf(dialog()).getMessage().toString());
	}

	@Test
	public void passUnlocksTheNextLessonOnlyFromTheCurrentOneAndFailOffersMenuOrAgain() throws Exception {
		// Scores 10, 0 and 10 average 6.7, which passes, and since lesson 1 is the current lesson
		// at level 1, the level goes up to 2.
		TestSpeech lesson = lesson(list(), 1);
		sentence(lesson, true);
		sentence(lesson, false);
		sentence(lesson, true);
		assertEquals("TRÈS BIEN!", shadowOf(dialog()).getTitle().toString());
		assertEquals(2, MainActivity.level);
		press(dialog(), DialogInterface.BUTTON_NEGATIVE);
		MainActivity list = (MainActivity) next(lesson);
		assertTrue(lessonButton(list, 2).isEnabled());

		// Passing lesson 1 again, now below the current level, leaves the level at 2.
		lesson = lesson(list, 1);
		for (int i = 0; i < 3; i++) {
			sentence(lesson, true);
		}
		assertEquals(2, MainActivity.level);

		lesson = lesson(list, 2);
		sentence(lesson, true);
		sentence(lesson, false);
		sentence(lesson, false);
		AlertDialog failed = dialog();
		assertEquals("MAL!", shadowOf(failed).getTitle().toString());
		assertEquals(2, MainActivity.level);
		assertEquals("Menu", failed.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
		// Again restarts the same lesson in place: sentence 1 of 3, note 0.0, and lesson 2's first
		// answer loaded; the closed dialog's buttons can still be read and pressed.
		press(failed, DialogInterface.BUTTON_POSITIVE);
		assertEquals("Otra Vez", failed.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
		assertEquals("1/3", text(lesson, R.id.txtPage));
		assertEquals("Salut", text(lesson, R.id.txtOutput));
		assertEquals("0.0", text(lesson, R.id.btnNote));
		press(failed, DialogInterface.BUTTON_NEGATIVE);
		assertStarted(lesson, MainActivity.class);
	}

	@Test
	public void hintFillsTheFirstThirdOfTheAnswer() throws Exception {
		TestSpeech lesson = lesson(list(), 1);
		// The hint fills the first third of the answer's characters and puts the cursor after
		// them: "Bienvenue" has 9, so it fills 3, "Bie".
		click(lesson, R.id.btnPista);
		EditText input = (EditText) lesson.findViewById(R.id.txtInput);
		assertEquals("Bie", input.getText().toString());
		assertEquals(3, input.getSelectionStart());
	}

	@Test
	public void listenSpeaksTheAnswerInFrenchAndRemindsOfTheVolumeOnce() throws Exception {
		TestSpeech lesson = lesson(list(), 1);
		// Listen speaks on each press, but only the first press shows the volume reminder; the
		// toast count proves that no other toast appeared.
		click(lesson, R.id.btnSpeak);
		click(lesson, R.id.btnSpeak);
		ShadowTextToSpeech voice = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
		assertEquals(2, voice.getSpokenTextList().size());
		assertEquals("Bienvenue", voice.getLastSpokenText());
		assertEquals(Locale.FRANCE, voice.getCurrentLanguage());
		assertEquals(1, ShadowToast.shownToastCount());
		assertEquals("Recuerde subir el volumen...", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void leavingALessonShutsItsVoiceDown() throws Exception {
		// Drives the lesson through the lifecycle to destroyed, as Android does when the screen
		// closes; its voice must be shut down by then.
		controllers.get(lesson(list(), 1)).pause().stop().destroy();
		assertTrue(shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).isShutdown());
	}

	@Test
	public void bothScreensMenusShowTheInstructionsAndOfferFeedbackByEmail() throws Exception {
		MainActivity list = list();
		// Both screens use the same menu ids and must give the same instructions dialog and
		// feedback chooser.
		for (Activity screen : new Activity[] { list, lesson(list, 1) }) {
			shadowOf(screen).clickMenuItem(R.id.Instrucciones);
			ShadowAlertDialog instructions = shadowOf(dialog());
			assertEquals("Instrucciones", instructions.getTitle().toString());
			assertTrue(instructions.getMessage().toString().contains("acertar el 50% de las traducciones"));

			shadowOf(screen).clickMenuItem(R.id.Feedback);
			Intent chooser = shadowOf(screen).getNextStartedActivity();
			assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
			Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
			assertEquals(Intent.ACTION_SEND, email.getAction());
			assertEquals("message/rfc822", email.getType());
			assertEquals("feedback@contact.example", email.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
			assertEquals("Feedback Aprendre Frances", email.getStringExtra(Intent.EXTRA_SUBJECT));
		}
	}

	@Test
	public void actionBarShowsTheLessonAndItsIconAndBackArrowOpenTheList() throws Exception {
		TestSpeech lesson = lesson(list(), 1);
		// assertStarted consumes the intent it reads, so the second check sees only what the back
		// arrow started.
		assertEquals("Bienvenue P1", text(lesson, R.id.txtTitle));
		click(lesson, R.id.btnIcon);
		assertStarted(lesson, MainActivity.class);
		click(lesson, R.id.btnBack);
		assertStarted(lesson, MainActivity.class);
	}

	@Test
	public void everyLessonOpensWithLinesThatSplitIntoAnswerAndPrompt() throws Exception {
		// Level 57 with FirstTime "False" enables every lesson button so that each lesson can be
		// opened in turn.
		MainActivity.FirstTime = "False";
		MainActivity.level = 57;
		MainActivity list = list();
		for (int n = 1; n <= 57; n++) {
			TestSpeech lesson = lesson(list, n);
			assertEquals("1/3", text(lesson, R.id.txtPage));
			// After removing any byte order mark, each line must split on ";" into exactly two
			// parts: a non-empty first part with no surrounding spaces and a second part that is
			// not blank.
			for (String line : lesson.Lines) {
				String[] parts = line.replace("\uFEFF", "").split(";");
				assertEquals(line, 2, parts.length);
				assertEquals(line, parts[0].trim(), parts[0]);
				assertFalse(line, parts[0].isEmpty() || parts[1].trim().isEmpty());
			}
		}
	}
}
