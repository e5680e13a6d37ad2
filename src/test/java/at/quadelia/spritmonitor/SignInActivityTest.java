/*
 * Covers sign-in against FuelSite. Success fills Backend with the account's car ids and a session,
 * and starts the car list. A refusal shows the site's message in an alert, in the locale's
 * language. What was typed and ticked on the sign-in screen survives a new activity instance.
 */
package at.quadelia.spritmonitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.text.InputType;
import android.widget.CheckBox;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class SignInActivityTest {

	@Test
	public void signInStartsTheCarListWithTheAccountsCars() throws Exception {
		CarListActivity carList = TestSite.signIn("demo", "demo123");
		// The demo account in FuelSite's data has two cars, and the list shows one row for each.
		assertEquals(2, Backend.getInstance().carIds.size());
		// The session keeps its "PHPSESSID=" prefix, and FuelSite.add reads the session from a
		// query that starts with it.
		assertTrue(Backend.getInstance().phpSessionId.startsWith("PHPSESSID="));
		assertEquals(2, ((android.widget.ListView) carList.findViewById(R.id.carlistview)).getAdapter().getCount());
	}

	@Test
	public void wrongPasswordShowsTheSitesMessage() throws Exception {
		// FuelSite.login checks the account first, then for an empty password, then for a match,
		// so a known user with a wrong password gets "Wrong password".
		assertEquals("Wrong password", refusedLogin("demo", "nope"));
	}

	@Test
	@Config(qualifiers = "de")
	public void germanLocaleUsesTheGermanPages() throws Exception {
		assertEquals("Bitte das Passwort eingeben", refusedLogin("demo", ""));
	}

	private String refusedLogin(String user, String password) throws Exception {
		// The site must be running and the "site" property set before the activity is built.
		TestSite.get();
		SignInActivity signIn = Robolectric.buildActivity(SignInActivity.class).setup().get();
		TestSite.login(signIn, user, password);
		// A ProgressDialog is an AlertDialog, so the wait ends only when a later alert replaces it
		// as the latest one.
		TestSite.waitFor(() -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(alert.isShowing());
		return shadowOf(alert).getMessage().toString();
	}

	@Test
	public void rememberedFieldsAndCheckBoxesComeBackOnANewStart() {
		// The first instance is filled and then destroyed. The second instance is built fresh with
		// no saved-state Bundle, so the values must be kept somewhere that outlives the activity.
		ActivityController<SignInActivity> first = Robolectric.buildActivity(SignInActivity.class).setup();
		fill(first.get(), "demo", "demo123", true, true, true);
		first.pause().stop().destroy();
		ActivityController<SignInActivity> restarted = Robolectric.buildActivity(SignInActivity.class).setup();
		SignInActivity second = restarted.get();
		assertEquals("demo", text(second, R.id.editLogin));
		assertEquals("demo123", text(second, R.id.editPassword));
		assertTrue(checked(second, R.id.checkBoxRememberMe) && checked(second, R.id.checkBoxRememberPassword) && checked(second, R.id.checkBoxShowPassword));
		// While the password is shown, the field is plain text without the password variation.
		assertEquals(InputType.TYPE_CLASS_TEXT, ((EditText) second.findViewById(R.id.editPassword)).getInputType());

		// Unchecking remember password and show password forgets the password and masks the field.
		fill(second, "demo", "demo123", true, false, false);
		restarted.pause().stop().destroy();
		SignInActivity third = Robolectric.buildActivity(SignInActivity.class).setup().get();
		assertEquals("demo", text(third, R.id.editLogin));
		assertEquals("", text(third, R.id.editPassword));
		assertTrue(checked(third, R.id.checkBoxRememberMe) && !checked(third, R.id.checkBoxRememberPassword) && !checked(third, R.id.checkBoxShowPassword));
		// Once show password is unticked, the field is masked again with the password variation.
		assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, ((EditText) third.findViewById(R.id.editPassword)).getInputType());
	}

	private static void fill(SignInActivity signIn, String user, String password, boolean rememberUser, boolean rememberPassword, boolean showPassword) {
		((EditText) signIn.findViewById(R.id.editLogin)).setText(user);
		((EditText) signIn.findViewById(R.id.editPassword)).setText(password);
		((CheckBox) signIn.findViewById(R.id.checkBoxRememberMe)).setChecked(rememberUser);
		((CheckBox) signIn.findViewById(R.id.checkBoxRememberPassword)).setChecked(rememberPassword);
		// performClick, unlike setChecked, also runs any click listener on the box. Each click
		// toggles the box, so it is clicked only when its state differs.
		CheckBox show = (CheckBox) signIn.findViewById(R.id.checkBoxShowPassword);
		if (show.isChecked() != showPassword)
			show.performClick();
	}

	private static String text(SignInActivity signIn, int id) {
		return ((EditText) signIn.findViewById(id)).getText().toString();
	}

	private static boolean checked(SignInActivity signIn, int id) {
		return ((CheckBox) signIn.findViewById(id)).isChecked();
	}
}
