/*
 * Signs in and checks each car row's plate, fuel type, average and button label. A diesel row has
 * no second button. The LPG row's petrol button opens a fueling screen with the petrol sorts.
 */
package at.quadelia.spritmonitor;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CarListActivityTest {

	@Test
	public void listShowsEachCarAndTheGasCarsPetrolButtonOpensPetrolFueling() throws Exception {
		CarListActivity carList = TestSite.signIn("demo", "demo123");
		View diesel = row(carList, 0);
		// The average comes from FuelSite.average and is formatted with two decimals in US style
		// when not in German.
		assertEquals("W-4711A Diesel 6.35 Diesel", texts(diesel));
		// The right button is GONE for a car whose row offers no second fuel.
		assertEquals(View.GONE, diesel.findViewById(R.id.btn_betanken_right).getVisibility());

		View lpg = row(carList, 1);
		assertEquals("W-0815B LPG 9.17 LPG", texts(lpg));
		View petrol = lpg.findViewById(R.id.btn_betanken_right);
		assertEquals(View.VISIBLE, petrol.getVisibility());
		petrol.performClick();
		BetankenNeuActivity fueling = TestSite.next(carList, BetankenNeuActivity.class);
		Spinner sorts = (Spinner) fueling.findViewById(R.id.spinnerKraftstoffsorte);
		// The sort spinner of the petrol fueling offers 8 entries.
		assertEquals(8, sorts.getCount());
	}

	/**
	 * BetankenNeuActivityTest uses this too. Passing null as the convertView makes the adapter
	 * inflate a new row that is not attached to the list.
	 */
	static View row(CarListActivity carList, int position) {
		ListView list = (ListView) carList.findViewById(R.id.carlistview);
		return list.getAdapter().getView(position, null, list);
	}

	private static String texts(View row) {
		return ((TextView) row.findViewById(R.id.kennzeichen)).getText() + " "
				+ ((TextView) row.findViewById(R.id.fueltype)).getText() + " "
				+ ((TextView) row.findViewById(R.id.average)).getText() + " "
				+ ((TextView) row.findViewById(R.id.btn_betanken_left)).getText();
	}
}
