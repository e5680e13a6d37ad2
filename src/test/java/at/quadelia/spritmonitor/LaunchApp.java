/*
 * Goes through one sign-in and one fueling only as far as the system properties allow. Each step
 * returns quietly when its property is missing, so with none set only the first screen is printed.
 * Each next screen is built from the intent the screen before it started, then printed by print.
 * Waits for background work go through TestSite.waitFor.
 */
package at.quadelia.spritmonitor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The app's start: runs the site's stand-in, opens the launcher activity under Robolectric and
 * prints each screen. Not a test (surefire's patterns skip it); see the README for its -D values.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchApp {

	@Test
	public void launch() throws Exception {
		// TestSite.get starts FuelSite and sets the "site" property before any activity is built.
		TestSite.get();
		System.out.println("site stand-in: " + System.getProperty("site"));
		// The launch intent names the manifest's launcher activity. The cast to SignInActivity
		// below relies on that activity being the sign-in screen.
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("at.quadelia.spritmonitor");
		Activity screen = start(launch);
		if (System.getProperty("username") == null)
			return;
		// A missing "password" property sends an empty password.
		TestSite.login((SignInActivity) screen, System.getProperty("username"), System.getProperty("password", ""));
		Activity signIn = screen;
		// Sign-in first shows a ProgressDialog. The wait ends when an activity has been started or
		// when a later alert has replaced the dialog as the latest one.
		TestSite.waitFor(() -> shadowOf(signIn).peekNextStartedActivity() != null || !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
		// If nothing was started, the latest alert holds the refusal, so its message is printed
		// and the run stops.
		if (shadowOf(signIn).peekNextStartedActivity() == null) {
			System.out.println("alert: " + shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getMessage());
			return;
		}
		// getNextStartedActivity, unlike peek, also takes the intent off the queue.
		screen = start(shadowOf(signIn).getNextStartedActivity());
		if (System.getProperty("car") == null)
			return;
		ListView list = (ListView) screen.findViewById(R.id.carlistview);
		// "car" is a row index. Boolean.getBoolean is true only when "petrol" equals "true",
		// ignoring case, and then it picks the right-hand button.
		list.getAdapter().getView(Integer.parseInt(System.getProperty("car")), null, list)
				.findViewById(Boolean.getBoolean("petrol") ? R.id.btn_betanken_right : R.id.btn_betanken_left).performClick();
		Activity fueling = start(shadowOf(screen).getNextStartedActivity());
		if (System.getProperty("conditions") != null) {
			fueling.findViewById(R.id.buttonErweiterteEingabe).performClick();
			Activity conditions = start(shadowOf(fueling).getNextStartedActivity());
			// "conditions" is a comma-separated list of view id names, such as radioWinterreifen,
			// each looked up as an id in the app package and checked.
			for (String name : System.getProperty("conditions").split(","))
				((CompoundButton) conditions.findViewById(conditions.getResources().getIdentifier(name, "id", conditions.getPackageName()))).setChecked(true);
			print(conditions.getWindow().getDecorView(), "");
			// The back key closes the conditions screen the same way BetankenNeuActivityTest does,
			// so the choices go with this fueling.
			conditions.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		}
		set(fueling, R.id.editTachostand, "odometer");
		set(fueling, R.id.editDistanz, "trip");
		set(fueling, R.id.editSpritmenge, "quantity");
		set(fueling, R.id.editKosten, "price");
		fueling.findViewById(R.id.buttonBetanken).performClick();
		// No toast came earlier in this run, so the first one is the result of the send.
		TestSite.waitFor(() -> ShadowToast.shownToastCount() > 0);
		System.out.println("message: " + ShadowToast.getTextOfLatestToast());
	}

	private static Activity start(Intent intent) throws Exception {
		// setup() drives the new activity through create, start and resume. Its class comes from
		// the intent's component name.
		Activity activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
		System.out.println("== " + activity.getClass().getSimpleName() + " (" + activity.getTitle() + ")");
		print(activity.getWindow().getDecorView(), "");
		return activity;
	}

	private static void set(Activity activity, int id, String property) {
		((EditText) activity.findViewById(id)).setText(System.getProperty(property, ""));
	}

	/** Prints the texts of the shown views, a line each, and the rows of a list. */
	private static void print(View view, String indent) {
		// A view that is GONE or INVISIBLE is skipped together with all its children.
		if (view.getVisibility() != View.VISIBLE)
			return;
		// CompoundButton and EditText both extend TextView, so they are tested first. An empty
		// plain TextView prints nothing.
		if (view instanceof CompoundButton)
			System.out.println(indent + (((CompoundButton) view).isChecked() ? "[x] " : "[ ] ") + ((TextView) view).getText());
		else if (view instanceof EditText)
			System.out.println(indent + "[" + ((TextView) view).getText() + "]");
		else if (view instanceof TextView && ((TextView) view).length() > 0)
			System.out.println(indent + ((TextView) view).getText());
		else if (view instanceof Spinner)
			System.out.println(indent + "<" + ((Spinner) view).getSelectedItem() + ">");
		// List rows come from the adapter with two more spaces of indent. Other groups recurse
		// with the same indent. A Spinner is a ViewGroup too, but its selected item is already
		// printed, so it is left out.
		if (view instanceof ListView) {
			ListView list = (ListView) view;
			for (int i = 0; i < list.getAdapter().getCount(); i++)
				print(list.getAdapter().getView(i, null, list), indent + "  ");
		} else if (view instanceof ViewGroup && !(view instanceof Spinner)) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				print(((ViewGroup) view).getChildAt(i), indent);
		}
	}
}
