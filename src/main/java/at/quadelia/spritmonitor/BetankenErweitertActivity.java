/*
 * Collects optional driving conditions for the next fuel entry. On the return button or back key
 * it reads the check boxes and radio groups into a new Extended object and hands it to the shared
 * backend, which sends it with the next extended post and then clears it.
 */
package at.quadelia.spritmonitor;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RadioGroup;

import at.quadelia.spritmonitor.data.Extended;

public class BetankenErweitertActivity extends Activity {


	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.betankenerweitert);
	}
	
	public void onClickReturn(View view) {
		handleReturn();
	}
	
	/**
	 * Runs handleReturn before default key handling, so leaving by the back key keeps the choices
	 * as well.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

	    switch (keyCode) {
	    case KeyEvent.KEYCODE_BACK:
	    	handleReturn();
	        break;
	    }

	    return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Tires map to 1 to 3 (summer, winter, all-season) and driving style to 1 to 3 (economical,
	 * normal, brisk). With no radio button checked, a field keeps the value a new Extended starts
	 * with.
	 */
	private void handleReturn() {
		Extended extended = new Extended();
		
		RadioGroup groupReifen = (RadioGroup) findViewById(R.id.radioGroupReifentyp);
		RadioGroup groupFahrweise = (RadioGroup) findViewById(R.id.radioGroupFahrweise);
		
		CheckBox checkAutobahn = (CheckBox) findViewById(R.id.checkAutobahn);
		CheckBox checkStadt = (CheckBox) findViewById(R.id.checkStadt);
		CheckBox checkLandstrasse = (CheckBox) findViewById(R.id.checkLandstrasse);
		CheckBox checkKlimaanlage = (CheckBox) findViewById(R.id.checkKlimaanlage);
		CheckBox checkAnhaenger = (CheckBox) findViewById(R.id.checkAnhaenger);
		CheckBox checkStandheizung = (CheckBox) findViewById(R.id.checkStandheizung);
		

		extended.anhaenger = checkAnhaenger.isChecked();
		extended.autobahn = checkAutobahn.isChecked();
		extended.klima = checkKlimaanlage.isChecked();
		extended.landsstrasse = checkLandstrasse.isChecked();
		extended.stadt = checkStadt.isChecked();
		extended.standheizung = checkStandheizung.isChecked();
		
		if(groupReifen.getCheckedRadioButtonId() == R.id.radioSommerreifen)
			extended.tires = 1;
		if(groupReifen.getCheckedRadioButtonId() == R.id.radioWinterreifen)
			extended.tires = 2;
		if(groupReifen.getCheckedRadioButtonId() == R.id.radioGanzjahresreifen)
			extended.tires = 3;
		if(groupFahrweise.getCheckedRadioButtonId() == R.id.radioSparsam)
			extended.style = 1;
		if(groupFahrweise.getCheckedRadioButtonId() == R.id.radioNormal)
			extended.style = 2;
		if(groupFahrweise.getCheckedRadioButtonId() == R.id.radioFlott)
			extended.style = 3;
		
		
		// Replaces any earlier choice that has not yet been sent.
		Backend.getInstance().extended = extended;
		
		finish();
	}

}
