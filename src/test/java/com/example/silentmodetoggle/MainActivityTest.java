/*
 * Tests the lesson list: how MainActivity.level enables and colours the 57 lesson buttons, that a
 * level earned in a lesson outlives a restart, and that a tap opens TestSpeech and saves a row on
 * the Parse server. With FirstTime "False" the list shows the level as set; with "True" it reads
 * the saved one instead.
 */
package com.example.silentmodetoggle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Button;

import com.example2.silentmodetoggle.R;
import com.parse.ParseObject;

import org.junit.Test;

public class MainActivityTest extends AppTest {

	/**
	 * The drawable resource id that the button's background was inflated from, so it can be
	 * compared with R.drawable values.
	 */
	static int background(Button button) {
		return shadowOf(button.getBackground()).getCreatedFromResId();
	}

	@Test
	public void listShowsEveryLessonDoneCurrentOrLockedByTheLevel() {
		MainActivity.FirstTime = "False";
		MainActivity.level = 3;
		MainActivity list = list();

		assertEquals("3", text(list, R.id.btnLevel));
		assertEquals("1. Bienvenue P1", lessonButton(list, 1).getText().toString());
		assertEquals("52. Quel Quels Quelle Quelles P1", lessonButton(list, 52).getText().toString());
		assertEquals("57. Patience P1", lessonButton(list, 57).getText().toString());
		for (int n = 1; n <= 57; n++) {
			Button lesson = lessonButton(list, n);
			assertTrue(lesson.getText().toString().startsWith(n + ". "));
			// At level 3, lessons 1 and 2 are done (opal), lesson 3 is current (lemon chiffon),
			// and lessons 4 to 57 are locked (beige) and disabled.
			assertEquals(n <= 3, lesson.isEnabled());
			assertEquals(n < 3 ? R.drawable.custom_btn_opal : n == 3 ? R.drawable.custom_btn_lemon_chiffon
					: R.drawable.custom_btn_beige, background(lesson));
		}
		assertEquals("Publicité", text(list, R.id.adView));

		list.onBackPressed();
		assertFalse(list.isFinishing());
	}

	@Test
	public void levelIsSavedWhenTheListComesBackAndReadAfterARestart() throws Exception {
		TestSpeech lesson = lesson(list(), 1);
		for (int i = 0; i < 3; i++) {
			sentence(lesson, true);
		}
		// Three right answers pass lesson 1; the dialog's negative button asks for the list, which
		// next opens, and that is when the new level is saved.
		press(dialog(), DialogInterface.BUTTON_NEGATIVE);
		next(lesson);

		// Resets the statics as a new process would, so the 2 checked below can only come from
		// what was saved.
		MainActivity.level = 1;
		MainActivity.FirstTime = "True";
		MainActivity list = list();
		assertEquals("2", text(list, R.id.btnLevel));
		assertTrue(lessonButton(list, 2).isEnabled());
		assertFalse(lessonButton(list, 3).isEnabled());
	}

	@Test
	public void tappingALessonOpensItAndSavesTheTapOnTheServer() throws Exception {
		MainActivity list = list();
		lessonButton(list, 1).performClick();

		Intent open = shadowOf(list).getNextStartedActivity();
		assertEquals(TestSpeech.class.getName(), open.getComponent().getClassName());
		assertEquals("Bienvenue P1.txt", open.getStringExtra("NomFitxer"));
		assertEquals(1, open.getIntExtra("btnlevel", 0));

		// A tap row has ListBtn but no VerifyText, unlike the rows that a Verify press saves.
		ParseObject tap = savedRows(1).get(0);
		assertEquals(1, tap.getInt("ListBtn"));
		assertFalse(tap.has("VerifyText"));
	}
}
