/*
 * Runs Backend's betankenNeu on a background thread, with a modal progress dialog shown before it
 * and a toast shown after it on the UI thread.
 */
package at.quadelia.spritmonitor.tasks;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.widget.Toast;

import at.quadelia.spritmonitor.Backend;
import at.quadelia.spritmonitor.R;

/**
 * Sends the fueling that BetankenNeuActivity put into Backend off the UI thread, with a progress
 * dialog, and then tells the user whether the site took it.
 */
public class BetankenTask extends AsyncTask<Void, Void, Boolean> {

	Activity activity;
	ProgressDialog pd;

	public BetankenTask(Activity activity) {
		this.activity = activity;
	}

	@Override
	protected void onPreExecute() {
		// The two flags make the dialog indeterminate and not cancelable, so it stays up until
		// onPostExecute dismisses it.
		pd = ProgressDialog.show(activity, activity.getString(R.string.strProgressSendEntry), activity.getString(R.string.strPleaseWait), true, false);
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		return Backend.getInstance().betankenNeu();
	}

	@Override
	protected void onPostExecute(Boolean entryDone) {
		pd.dismiss();
		// On failure the toast is strEntryError, a space, then Backend's betankenErrorString. In
		// BetankenNeuActivityTest that string carries the site's own message, as in "Please enter
		// the quantity".
		if (entryDone)
			Toast.makeText(activity, activity.getString(R.string.strEntrySuccess), Toast.LENGTH_LONG).show();
		else
			Toast.makeText(activity, activity.getString(R.string.strEntryError) + " " + Backend.getInstance().betankenErrorString, Toast.LENGTH_LONG).show();
	}
}
