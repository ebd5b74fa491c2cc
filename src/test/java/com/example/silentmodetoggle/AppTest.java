package com.example.silentmodetoggle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.example2.silentmodetoggle.R;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseReset;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Starts each test as a new start of the app would find it, and drives the screens as a user does.
 * The device's part that Robolectric lacks (ANDROID_ID, the voice-data check's answer) is supplied here.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	String androidId;
	/** The activities started here, with what drives them through their lifecycle. */
	static final Map<Activity, ActivityController<?>> controllers = new HashMap<>();

	@Before
	public void newProcess() {
		androidId = UUID.randomUUID().toString();
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
				Settings.Secure.ANDROID_ID, androidId);
		MainActivity.level = 1;
		MainActivity.FirstTime = "True";
		TestSpeech.FirstTime = "True";
		controllers.clear();
	}

	@After
	public void endParse() {
		ParseReset.destroy();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	static <T extends Activity> T start(Class<T> type, Intent intent) {
		ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
		controllers.put(controller.get(), controller);
		return controller.get();
	}

	/** Starts the activity that the intent names, as Android would. */
	@SuppressWarnings("unchecked")
	static Activity start(Intent intent) throws ClassNotFoundException {
		return start((Class<Activity>) Class.forName(intent.getComponent().getClassName()), intent);
	}

	/**
	 * The activity that the given one asked Android to open, started, and the given one, now covered,
	 * paused and stopped as Android does; one that is already covered stays stopped.
	 */
	static Activity next(Activity from) throws ClassNotFoundException {
		Activity next = start(shadowOf(from).getNextStartedActivity());
		ActivityController<?> covered = controllers.remove(from);
		if (covered != null) {
			covered.pause().stop();
		}
		return next;
	}

	static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		idle();
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	static boolean shown(Activity activity, int id) {
		return activity.findViewById(id).getVisibility() == View.VISIBLE;
	}

	static MainActivity list() {
		return start(MainActivity.class, null);
	}

	static Button lessonButton(Activity list, int n) {
		return (Button) list.findViewById(list.getResources().getIdentifier("btnfile" + n, "id",
				list.getPackageName()));
	}

	/** Taps lesson n in the list and opens it, with the voice-data check answered. */
	static TestSpeech lesson(MainActivity list, int n) throws ClassNotFoundException {
		lessonButton(list, n).performClick();
		TestSpeech lesson = (TestSpeech) next(list);
		shadowOf(lesson).receiveResult(new Intent(TextToSpeech.Engine.ACTION_CHECK_TTS_DATA),
				Activity.RESULT_OK, new Intent());
		return lesson;
	}

	static void answer(TestSpeech lesson, String typed) {
		((EditText) lesson.findViewById(R.id.txtInput)).setText(typed);
		click(lesson, R.id.btnVerify);
	}

	/** Answers the current sentence right (rightly) or wrong twice, then goes on. */
	static void sentence(TestSpeech lesson, boolean rightly) {
		if (rightly) {
			answer(lesson, text(lesson, R.id.txtOutput));
		} else {
			answer(lesson, "non");
			answer(lesson, "non");
		}
		click(lesson, R.id.btnNext);
	}

	static AlertDialog dialog() {
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	static void press(AlertDialog dialog, int which) {
		dialog.getButton(which).performClick();
		idle();
	}

	/** The DataAppFrances rows that this device saved on the Parse server, waited for a few seconds. */
	List<ParseObject> savedRows(int expected) throws Exception {
		List<ParseObject> rows = null;
		for (int i = 0; i < 50; i++) {
			rows = ParseQuery.getQuery("DataAppFrances").whereEqualTo("InstallationId", androidId)
					.orderByAscending("createdAt").find();
			if (rows.size() >= expected) {
				break;
			}
			Thread.sleep(100);
		}
		assertEquals(expected, rows.size());
		return rows;
	}

	static void assertStarted(Activity from, Class<?> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertTrue(intent != null && intent.getComponent().getClassName().equals(type.getName()));
	}
}
