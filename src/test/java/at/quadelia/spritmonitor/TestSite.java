/*
 * Helpers shared by the Robolectric tests. get starts one FuelSite per JVM on a free port and puts
 * its URL into the "site" system property. login, signIn and next drive activities the way a user
 * would. waitFor runs the main looper while background work finishes.
 */
package at.quadelia.spritmonitor;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import java.io.IOException;
import java.nio.file.Path;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;

import stubs.FuelSite;

/** Starts the site's stand-in once and points the app at it; drives the app as a user would. */
class TestSite {
	/**
	 * The field is static, so every test class in the JVM shares this site and the fuelings it
	 * stores.
	 */
	static FuelSite site;

	static synchronized FuelSite get() throws IOException {
		// The site starts on the first call only; the method is synchronized so two callers can't
		// start two sites. Port 0 lets start pick a free port and return it.
		if (site == null) {
			site = new FuelSite(Path.of("stubs/site-data.txt"));
			System.setProperty("site", "http://127.0.0.1:" + site.start(0) + "/");
		}
		return site;
	}

	/** Runs the main looper until done holds, for at most ten seconds. */
	static void waitFor(BooleanSupplier done) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			// idle runs queued main-thread work, such as an AsyncTask's onPostExecute, before each
			// check. The sleep gives background threads time to finish.
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean())
				return;
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out");
			Thread.sleep(20);
		}
	}

	static void login(SignInActivity signIn, String user, String password) {
		((EditText) signIn.findViewById(R.id.editLogin)).setText(user);
		((EditText) signIn.findViewById(R.id.editPassword)).setText(password);
		signIn.findViewById(R.id.buttonLogin).performClick();
	}

	/** Signs in from the launcher screen and returns the car list that it starts. */
	static CarListActivity signIn(String user, String password) throws Exception {
		get();
		SignInActivity signIn = Robolectric.buildActivity(SignInActivity.class).setup().get();
		login(signIn, user, password);
		// The wait ends once any activity was started. The intent is then built as a
		// CarListActivity without checking its class, unlike next.
		waitFor(() -> shadowOf(signIn).peekNextStartedActivity() != null);
		return Robolectric.buildActivity(CarListActivity.class, shadowOf(signIn).getNextStartedActivity()).setup().get();
	}

	/** Builds the activity that the given one started last. */
	static <T extends android.app.Activity> T next(android.app.Activity from, Class<T> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		// Only the class name is compared, so an intent aimed at another activity fails here
		// instead of building the wrong type.
		if (!intent.getComponent().getClassName().equals(type.getName()))
			throw new AssertionError("started " + intent.getComponent());
		return Robolectric.buildActivity(type, intent).setup().get();
	}
}
