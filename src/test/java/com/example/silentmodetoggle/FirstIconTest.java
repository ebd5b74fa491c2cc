/*
 * Launches the app from its launcher intent and checks the splash screen: both titles carry three
 * coloured spans in the same order, the image turns with a rotate animation lasting at most 3900
 * ms, and the list is asked for exactly 3900 ms after the splash started, not a millisecond
 * before. AppTest's next then opens the list and stops the splash.
 */
package com.example.silentmodetoggle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;

import com.example2.silentmodetoggle.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowView;

import java.time.Duration;

/** Starts the app as Android does, from the manifest's launcher entry, and goes on to the list. */
public class FirstIconTest extends AppTest {

	@Test
	public void splashShowsTitlesInThreeColoursTurnsTheImageThenOpensTheList() throws Exception {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.example2.silentmodetoggle");
		// Robolectric's own stand-in animation would run the turn at once, moving the clock on.
		ShadowView.setUseRealViewAnimations(true);
		// Taken before the splash is built, so created + 3899 falls short of any 3900 ms delay
		// that the splash posts while starting.
		long created = SystemClock.uptimeMillis();
		Activity splash = start(launch);

		assertEquals("Apprendre", text(splash, R.id.text1));
		assertEquals("Le Français", text(splash, R.id.text2));
		for (int id : new int[] { R.id.text1, R.id.text2 }) {
			Spanned title = (Spanned) ((android.widget.TextView) splash.findViewById(id)).getText();
			ForegroundColorSpan[] colours = title.getSpans(0, title.length(), ForegroundColorSpan.class);
			assertEquals(3, colours.length);
			assertEquals(0xff0b286f, colours[0].getForegroundColor());
			assertEquals(0xff8b8878, colours[1].getForegroundColor());
			assertEquals(0xffff0000, colours[2].getForegroundColor());
		}
		Animation turn = splash.findViewById(R.id.image).getAnimation();
		assertTrue(turn instanceof RotateAnimation && turn.getDuration() <= 3900);

		// Subtracts the current uptime so that time already spent starting is counted: if the
		// clock now reads created + 10, this idles 3889 ms.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(created + 3899 - SystemClock.uptimeMillis()));
		assertNull(shadowOf(splash).peekNextStartedActivity());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
		// The setting is global, so it is turned back off before the list and later tests run.
		ShadowView.setUseRealViewAnimations(false);
		MainActivity list = (MainActivity) next(splash);
		assertEquals("1. Bienvenue P1", text(list, R.id.btnfile1));
	}
}
