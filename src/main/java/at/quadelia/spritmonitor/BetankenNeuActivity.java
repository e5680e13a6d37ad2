/*
 * Builds the form for recording a new refuelling for the car selected in Backend and turns the
 * user's choices into a Normal record. onCreate looks up the views, fills the spinners (some
 * depend on the selected car's Gastype) and seeds the date with today. The chosen date lives in
 * the year, month and day fields, which the date picker dialog reads as its start value and
 * overwrites when the user picks a date. onClickBetanken maps spinner positions to numeric codes,
 * stores the record in Backend and then starts a BetankenTask.
 */
package at.quadelia.spritmonitor;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;

import at.quadelia.spritmonitor.data.Normal;
import at.quadelia.spritmonitor.tasks.BetankenTask;

import java.util.Calendar;

public class BetankenNeuActivity extends Activity {
	
EditText editDate;
EditText editTachostand;
EditText editDistanz;
EditText editSpritmenge;
EditText editKosten;
EditText editBemerkung;

Spinner spinnerBetankungsart;
Spinner spinnerGesamtLiter;
Spinner spinnerKostenWaehrung;
Spinner spinnerKraftstoffsorte;
Spinner spinnerEinheitMenge;

/**
 * Copied from Backend in onCreate and read only by setFueltypeSpinner; setEinheitMengeSpinner and
 * onClickBetanken read the Backend value directly.
 */
Gastype currentGastype;

/**
 * Month is zero-based as Calendar and DatePicker deliver it, so every place that formats the date
 * adds 1.
 */
int year;
int month;
int day;

public enum Gastype {
	diesel,
	benzin,
	lpg,
	cng,
	electricity,
}



/**
 * Display order of the currency spinner; index i pairs with waehrungenId[i], so both arrays must
 * keep the same length and order.
 */
String [] waehrungen = {"ARS", "AUD", "BGN", "BRL", "BYR", "CAD", "CHF", "CLP", "CZK", "DEM", "DKK", "EEK", "EUR", "GBP", "HRK", "HUF", "ILS", "LTL", "LVL", "MYR", "NOK", "PLN", "RON", "RUB", "SEK", "SGD", "SIT", "SKK", "TRY", "USD"};

/**
 * Codes sent as normal.waehrung, looked up by spinner position; EUR at index 12 maps to 0 and USD
 * at index 29 maps to 2.
 */
Integer [] waehrungenId = {17, 19, 16, 14, 26, 3, 1, 18, 10, 13, 5, 24, 0, 4, 15, 11, 25, 20, 21, 29, 6, 8, 22, 23, 7, 28, 12, 9, 27, 2};
	
        /** Called when the activity is first created. */
        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.betankenneu);
           
            spinnerBetankungsart = (Spinner) findViewById(R.id.spinnerBetankungsart);
            spinnerGesamtLiter = (Spinner) findViewById(R.id.spinnerGesamtLiter);
            spinnerKostenWaehrung = (Spinner) findViewById(R.id.spinnerKostenWaehrung);
            spinnerKraftstoffsorte = (Spinner) findViewById(R.id.spinnerKraftstoffsorte);
            spinnerEinheitMenge = (Spinner) findViewById(R.id.spinnerSpritmenge);
            
            editTachostand = (EditText) findViewById(R.id.editTachostand);
            editDistanz = (EditText) findViewById(R.id.editDistanz);
            editSpritmenge = (EditText) findViewById(R.id.editSpritmenge);
            editKosten = (EditText) findViewById(R.id.editKosten);
            editBemerkung = (EditText) findViewById(R.id.editBemerkung);
            
            setSpinners();
            setDate();
            // Must be set before setFueltypeSpinner, which chooses its list from currentGastype.
            currentGastype = Backend.getInstance().selectedCarGastype;
            setFueltypeSpinner();
            setEinheitMengeSpinner();
        }

        /**
         * Starts from the general unit list and swaps in the electricity or natural gas list for
         * those types; onClickBetanken decodes the chosen position against these same types.
         */
        private void setEinheitMengeSpinner() {
        	ArrayAdapter<String> adapterEinheit = new ArrayAdapter<String>(this, R.layout.simple_spinner_item,this.getResources().getStringArray(R.array.einheitMenge));
        	
        	
        	if(Backend.getInstance().selectedCarGastype == Gastype.electricity) {
                adapterEinheit = new ArrayAdapter<String>(this, R.layout.simple_spinner_item,this.getResources().getStringArray(R.array.einheitMengeElektrizitaet));
        		
        	}
        	
        	if(Backend.getInstance().selectedCarGastype == Gastype.cng) {
                adapterEinheit = new ArrayAdapter<String>(this, R.layout.simple_spinner_item,this.getResources().getStringArray(R.array.einheitMengeErdgas));
        	}
        	
 
        	
            spinnerEinheitMenge.setAdapter(adapterEinheit);
        }

		/**
         * onClick-Handler für Button "Erweiterte Eingabe"
         * @param view
         */
        public void onClickErweitert(View view) {
            Intent in = new Intent(this, BetankenErweitertActivity.class);
            startActivity(in);
        }
        
        
        /**
         * OnClick-Handler für Button "Betanken"
         * @param view
         */
        public void onClickBetanken(View view) {
        	// The date is rebuilt from the year, month and day fields rather than read from
        	// editDate, in the same day.month.year form; day 5 with month index 2 gives "5.3."
        	// followed by the year.
        	Normal normal = new Normal();
        	
        	// build datum
            normal.datum = String.valueOf(day) + "." + String.valueOf(month + 1) +
            "." + String.valueOf(year);
        	
        	// Betankungsart
        	if(spinnerBetankungsart.getSelectedItemPosition() == 0)
        		normal.betankungsart = 1;
        	// Positions 0, 1 and 2 become codes 1, 2 and 3, and position 3 becomes 0; any other
        	// position leaves betankungsart unassigned here.
        	if(spinnerBetankungsart.getSelectedItemPosition() == 1)
        		normal.betankungsart = 2;
        	if(spinnerBetankungsart.getSelectedItemPosition() == 2)
        		normal.betankungsart = 3;  
        	if(spinnerBetankungsart.getSelectedItemPosition() == 3)
        		normal.betankungsart = 0;
            
            normal.tachostand= editTachostand.getText().toString();
            normal.distanz = editDistanz.getText().toString();
            normal.spritMenge = editSpritmenge.getText().toString();
            
            
            // EinheitMenge
            if(spinnerEinheitMenge.getSelectedItemPosition() == 0) {
            	// Position 0 means a different unit per fuel type: code 1 by default, 5 for
            	// electricity and 2 for cng; positions 1 and 2 become 3 and 4 whatever the type.
            	normal.einheitMenge = 1;
            	if(Backend.getInstance().selectedCarGastype == Gastype.electricity) {
            		normal.einheitMenge = 5;
            	}
            	
         	if(Backend.getInstance().selectedCarGastype == Gastype.cng) {
         		normal.einheitMenge = 2;
         	}  
         	
            }
            if(spinnerEinheitMenge.getSelectedItemPosition() == 1)
            	normal.einheitMenge = 3;
            if(spinnerEinheitMenge.getSelectedItemPosition() == 2)
            	normal.einheitMenge = 4;  
            

            
            // KraftstoffSorte
            if(Backend.getInstance().selectedCarGastype == Gastype.cng) {
                // For cng positions 0 and 1 become 13 and 14; lpg and electricity below get fixed
                // codes 12 and 19 without reading the spinner.
                if(spinnerKraftstoffsorte.getSelectedItemPosition() == 0)
                	normal.kraftstoffSorte = 13;
                if(spinnerKraftstoffsorte.getSelectedItemPosition() == 1)
                	normal.kraftstoffSorte = 14;  
            }
            
            
            if(Backend.getInstance().selectedCarGastype == Gastype.lpg)
                	normal.kraftstoffSorte = 12;  
                
            if(Backend.getInstance().selectedCarGastype == Gastype.electricity)                	
                	normal.kraftstoffSorte = 19;  
            
            if(Backend.getInstance().selectedCarGastype == Gastype.diesel) {
            	// Diesel positions 0 to 3 map to 2, 1, 4 and 3, so the list order and the codes do
            	// not line up one to one.
            	if(spinnerKraftstoffsorte.getSelectedItemPosition() == 0)
            		normal.kraftstoffSorte = 2;
            	if(spinnerKraftstoffsorte.getSelectedItemPosition() == 1)
            		normal.kraftstoffSorte = 1;  
            	if(spinnerKraftstoffsorte.getSelectedItemPosition() == 2)
            		normal.kraftstoffSorte = 4;
            	if(spinnerKraftstoffsorte.getSelectedItemPosition() == 3)
            		normal.kraftstoffSorte = 3;	
            }
            
            if(Backend.getInstance().selectedCarGastype == Gastype.benzin) {
            	// Eight petrol positions map to their codes; any other position falls back to 6,
            	// the same code as position 2.
            	switch(spinnerKraftstoffsorte.getSelectedItemPosition()) {
            	case 0:
            		normal.kraftstoffSorte = 15;
            		break;
            	case 1:
            		normal.kraftstoffSorte = 20;
            		break;
            	case 2:
            		normal.kraftstoffSorte = 6;
            		break;
            	case 3:
            		normal.kraftstoffSorte = 9;
            		break;
            	case 4:
            		normal.kraftstoffSorte = 18;
            		break;
            	case 5:
            		normal.kraftstoffSorte = 8;
            		break;
            	case 6:
            		normal.kraftstoffSorte = 7;
            		break;
            	case 7:
            		normal.kraftstoffSorte = 16;
            		break;
            	default:
            		normal.kraftstoffSorte = 6;
            		break;
            	}
            		
            	
            }    
            
            
            
            normal.kosten = editKosten.getText().toString();
            // The currency code comes from waehrungenId by position, while gesamtOderLiter takes
            // the raw spinner position.
            normal.waehrung = waehrungenId[spinnerKostenWaehrung.getSelectedItemPosition()];
            normal.gesamtOderLiter = spinnerGesamtLiter.getSelectedItemPosition() ;
            normal.bemerkung = editBemerkung.getText().toString();
         
            

            
            
            // The record is put into Backend before the task is created and executed.
            Backend.getInstance().normal = normal;
            BetankenTask betankenTask = new BetankenTask(this);
            betankenTask.execute();
        }

        /**
         * Aktuelles Datum bestimmen und Textfeld aktualisieren
         */
        private void setDate() {
        	// Fills the date fields with today and writes them into editDate; this is also where
        	// editDate is looked up, which onDateSet relies on.
        	final Calendar calendar = Calendar.getInstance();
            year = calendar.get(Calendar.YEAR);
            month = calendar.get(Calendar.MONTH);
            day = calendar.get(Calendar.DAY_OF_MONTH);
            
            editDate = (EditText) findViewById(R.id.editDate);    	
            editDate.setText(
                new StringBuilder()
                        // Month is 0 based so add 1
                        .append(day).append(".").append(month + 1).append(".")
                        .append(year).toString());
   	
	   	 
        }
        
        // Date Picker
        public void onClickDate(View view) {
        	// showDialog calls onCreateDialog with this id; Android creates the managed dialog
        	// once per id and reuses it on later calls.
        	showDialog(DATE_DIALOG_ID);
        }
        
        // Date Picker

        public static final int DATE_DIALOG_ID = 0;




        // the callback received when the user "sets" the date in the dialog
        private final DatePickerDialog.OnDateSetListener datePickerListener
                = new DatePickerDialog.OnDateSetListener() {

            // when a date is set in the dialog, below method will be called.
            @Override
            public void onDateSet(DatePicker view, int selectedYear,
                                  int selectedMonth, int selectedDay) {
            	// Overwriting the fields makes onClickBetanken submit the picked date instead of
            	// today.
            	year = selectedYear;
            	month = selectedMonth;
            	day = selectedDay;
            	
            	// Show selected date
            	 editDate.setText(new StringBuilder()
                 .append(day).append(".").append(month + 1).append(".")
                 .append(year).toString());
            	
            }
        
        };
        
        
        private void setSpinners() {
        	// Refuelling type and total-or-litre lists come from resources; the currency list
        	// comes from waehrungen so that positions match waehrungenId.
        	ArrayAdapter<String> adapterBetankungsart = new ArrayAdapter<String>(this, R.layout.simple_spinner_item,this.getResources().getStringArray(R.array.betankungsarten));
        	ArrayAdapter<String> adapterGesamtLiter = new ArrayAdapter<String>(this, R.layout.simple_spinner_item,this.getResources().getStringArray(R.array.LiterGesamt));
            ArrayAdapter<String> adapterKostenWaehrungen = new ArrayAdapter<String>(this, R.layout.simple_spinner_item,waehrungen);

            spinnerBetankungsart.setAdapter(adapterBetankungsart);
            spinnerGesamtLiter.setAdapter(adapterGesamtLiter);
            spinnerKostenWaehrung.setAdapter(adapterKostenWaehrungen);
            // EUR vorauswählen
            spinnerKostenWaehrung.setSelection(12);
            
        }

        private void setFueltypeSpinner() {
        	// The diesel list is the default; each matching type replaces it, and the diesel
        	// branch builds the same list again.
        	ArrayAdapter<String> adapterKraftstoffsorte = new ArrayAdapter<String>(this, R.layout.simple_spinner_item,this.getResources().getStringArray(R.array.kraftstoffeDiesel));
        	
        	if(currentGastype == Gastype.cng) {
            	adapterKraftstoffsorte = new ArrayAdapter<String>(this, R.layout.simple_spinner_item,this.getResources().getStringArray(R.array.kraftstoffeCNG));
            } else if (currentGastype == Gastype.benzin) {
            	adapterKraftstoffsorte = new ArrayAdapter<String>(this, R.layout.simple_spinner_item,this.getResources().getStringArray(R.array.kraftstoffeBenzin));
            } else if (currentGastype == Gastype.lpg) {
            	adapterKraftstoffsorte = new ArrayAdapter<String>(this, R.layout.simple_spinner_item,this.getResources().getStringArray(R.array.kraftstoffeLPG));
            } else if (currentGastype == Gastype.diesel) {
            	adapterKraftstoffsorte = new ArrayAdapter<String>(this, R.layout.simple_spinner_item,this.getResources().getStringArray(R.array.kraftstoffeDiesel));
            } else if (currentGastype == Gastype.electricity) {
            	adapterKraftstoffsorte = new ArrayAdapter<String>(this, R.layout.simple_spinner_item,this.getResources().getStringArray(R.array.kraftstoffeElektrizitaet));
            }
        	 
            spinnerKraftstoffsorte.setAdapter(adapterKraftstoffsorte);
        

        	

       
        }
        
        
        
        
        
        @Override
        protected Dialog onCreateDialog(int id) {
            // The dialog opens at the stored year, month and day; any other id returns null.
            switch (id) {
                case DATE_DIALOG_ID:
                    // set date picker to the stored date
                    return new DatePickerDialog(this, datePickerListener,
                            year, month,day);
            }
            return null;
        }
}
