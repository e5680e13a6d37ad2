/*
 * Drives the fueling screen from end to end. Each test signs in against FuelSite through TestSite,
 * opens BetankenNeuActivity from a car-list row, fills the fields and presses send. It then checks
 * the toast and the last Fueling that FuelSite recorded. Sending runs in the background, so every
 * check that follows a click goes through TestSite.waitFor, which also runs the main looper.
 */
package at.quadelia.spritmonitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;

import java.util.Calendar;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.FuelSite;

/** Fuelings here give an odometer reading, not a trip, so the stand-in's averages stay as they are. */
@RunWith(RobolectricTestRunner.class)
public class BetankenNeuActivityTest {
	/**
	 * The FuelSite comes from TestSite.get and is one per JVM, so its fuelings pile up across
	 * tests. That is why checks use last() and compare sizes before and after instead of absolute
	 * counts.
	 */
	FuelSite site;
	CarListActivity carList;

	@Before
	public void signIn() throws Exception {
		site = TestSite.get();
		carList = TestSite.signIn("demo", "demo123");
	}

	@Test
	public void fuelingFromTheScreenReachesTheSiteWithTheEnteredValues() throws Exception {
		// Row 0's left button opens the fueling screen for that row's car.
		BetankenNeuActivity fueling = open(0, R.id.btn_betanken_left);
		Calendar today = Calendar.getInstance();
		// The date starts as today in day.month.year form with no zero padding. The month gets +1
		// because Calendar counts months from 0.
		assertEquals(today.get(Calendar.DAY_OF_MONTH) + "." + (today.get(Calendar.MONTH) + 1) + "." + today.get(Calendar.YEAR),
				((EditText) fueling.findViewById(R.id.editDate)).getText().toString());
		assertEquals("EUR", ((Spinner) fueling.findViewById(R.id.spinnerKostenWaehrung)).getSelectedItem());

		// Clicking the date field opens a DatePickerDialog, and ShadowDialog hands back the most
		// recent one.
		fueling.findViewById(R.id.editDate).performClick();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// updateDate takes a month index from 0, and the field later shows it as 1, as the
		// expected text on the next wait shows.
		picker.updateDate(2026, 0, 5);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The field is updated by the picker's callback, so the test polls until the text matches.
		TestSite.waitFor(() -> ((EditText) fueling.findViewById(R.id.editDate)).getText().toString().equals("5.1.2026"));

		// send fills the odometer with 12345 and the price with 61,20. "Fueling saved." is the
		// success toast text.
		assertEquals("Fueling saved.", send(fueling, "40,5"));
		FuelSite.Fueling saved = last();
		// Row 0's left button posts to car 1201, slot 1, as FuelSite loads them from its data
		// file.
		assertEquals(1201 + "/" + 1, saved.carId + "/" + saved.slot);
		// Values are compared as the app sent them, with the decimal comma kept. field() reads
		// either the base[...] name or the flat name, so this holds for both forms.
		assertEquals("5.1.2026 12345 40,5 61,20 0 2 1 1", saved.field("date") + " " + saved.field("kmpos") + " " + saved.field("quantity") + " "
				+ saved.field("price") + " " + saved.field("currency") + " " + saved.field("fuelsort") + " " + saved.field("type") + " " + saved.field("quantityunit"));
		// If the conditions screen was not visited, no "enhanced" field is sent at all.
		assertNull(saved.fields.get("enhanced"));
	}

	@Test
	public void emptyQuantityShowsTheSitesMessage() throws Exception {
		// FuelSite.add turns away an empty quantity before it stores anything, so the count must
		// not change.
		int before = site.fuelings.size();
		assertEquals("Fueling not saved: Please enter the quantity", send(open(0, R.id.btn_betanken_left), ""));
		assertEquals(before, site.fuelings.size());
	}

	@Test
	public void conditionsGoWithTheNextFuelingOnly() throws Exception {
		BetankenNeuActivity fueling = open(0, R.id.btn_betanken_left);
		// The conditions screen is opened with buttonErweiterteEingabe and built from the intent
		// that fueling started.
		BetankenErweitertActivity conditions = conditions(fueling);
		((RadioButton) conditions.findViewById(R.id.radioWinterreifen)).setChecked(true);
		((CheckBox) conditions.findViewById(R.id.checkAutobahn)).setChecked(true);
		// Only the finishing is checked here. Whether the choices arrived shows in the fields of
		// the next send.
		conditions.findViewById(R.id.buttonReturn).performClick();
		assertTrue(conditions.isFinishing());
		send(fueling, "30");
		FuelSite.Fueling saved = last();
		// FuelSite.parseForm collects repeated keys into one list, so every value prints as a
		// bracketed list. conditions[streets][] carries two values.
		assertEquals("[1]", saved.fields.get("enhanced").toString());
		assertEquals("[2]", saved.fields.get("conditions[tires]").toString());
		assertEquals("[2]", saved.fields.get("conditions[drivingstyle]").toString());
		assertEquals("[1, 3]", saved.fields.get("conditions[streets][]").toString());
		// The second send after one visit has no "enhanced" field, so the choices apply to one
		// fueling only.
		send(fueling, "31");
		assertNull(last().fields.get("enhanced"));

		// The back key keeps the choices too.
		conditions = conditions(fueling);
		((RadioButton) conditions.findViewById(R.id.radioFlott)).setChecked(true);
		((CheckBox) conditions.findViewById(R.id.checkKlimaanlage)).setChecked(true);
		// The back key stands in for buttonReturn here, and the next send shows that the choices
		// still arrive.
		conditions.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		send(fueling, "32");
		assertEquals("[3]", last().fields.get("conditions[drivingstyle]").toString());
		assertEquals("[1]", last().fields.get("conditions[extras][]").toString());
	}

	@Test
	public void petrolButtonOfAGasCarFuelsTheNextSlot() throws Exception {
		// Only row 1 shows a right button (see CarListActivityTest). For car 1202 it posts to slot
		// 4 with fuelsort 15, not to the slot its left button uses.
		assertEquals("Fueling saved.", send(open(1, R.id.btn_betanken_right), "35"));
		assertEquals(1202 + "/" + 4 + "/" + 15, last().carId + "/" + last().slot + "/" + last().field("fuelsort"));
	}

	@Test
	public void backendBetankenRecordsTheFlatForm() {
		// The index is set directly instead of through the list. betanken is then called on the
		// test thread and returns its result at once.
		Backend.getInstance().selectedCarIndex = 0;
		assertTrue(Backend.getInstance().betanken("1.12.2026", "1", "12400", null, "42", "63"));
		// parseForm fills a LinkedHashMap, so the key order is the order of the post. The list
		// shows the flat names with no base[...] wrapper.
		assertEquals(List.of("date", "type", "kmpos", "quantity", "quantityunit", "price", "currency", "pricetype", "note", "save"),
				List.copyOf(last().fields.keySet()));
		assertEquals("12400 42", last().field("kmpos") + " " + last().field("quantity"));
	}

	private BetankenNeuActivity open(int position, int button) {
		// row builds a fresh view from the adapter, and the click runs the listener that the
		// adapter set on it.
		CarListActivityTest.row(carList, position).findViewById(button).performClick();
		// next throws an AssertionError unless the last activity started by carList is a
		// BetankenNeuActivity.
		return TestSite.next(carList, BetankenNeuActivity.class);
	}

	private static BetankenErweitertActivity conditions(BetankenNeuActivity fueling) {
		fueling.findViewById(R.id.buttonErweiterteEingabe).performClick();
		return TestSite.next(fueling, BetankenErweitertActivity.class);
	}

	/** Enters odometer, quantity and price, sends the fueling and returns the message shown. */
	private static String send(BetankenNeuActivity fueling, String quantity) throws Exception {
		((EditText) fueling.findViewById(R.id.editTachostand)).setText("12345");
		((EditText) fueling.findViewById(R.id.editSpritmenge)).setText(quantity);
		((EditText) fueling.findViewById(R.id.editKosten)).setText("61,20");
		// Toasts from earlier sends stay counted, so the test waits for the count to rise past its
		// value before the click.
		int shown = ShadowToast.shownToastCount();
		fueling.findViewById(R.id.buttonBetanken).performClick();
		// BetankenTask shows the toast in onPostExecute, which only runs when waitFor idles the
		// main looper.
		TestSite.waitFor(() -> ShadowToast.shownToastCount() > shown);
		return ShadowToast.getTextOfLatestToast();
	}

	private FuelSite.Fueling last() {
		return site.fuelings.get(site.fuelings.size() - 1);
	}
}
