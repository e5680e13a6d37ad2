/*
 * Drives the sign-in screen. onCreate picks the app language from the device locale, wires the
 * listeners and restores the saved fields from the default shared preferences. onLoginClick stores
 * the credentials on the Backend singleton, shows a progress dialog and starts run() on a new
 * thread. run() reports back through handler: message 0 means success and message 1 means failure.
 * handler then dismisses the dialog and either opens CarListActivity or shows an error alert.
 * onPause writes the fields back to preferences.
 */
package at.quadelia.spritmonitor;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.InputType;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;

public class SignInActivity extends Activity implements Runnable {

    EditText editLogin;
    EditText editPassword;
    boolean rememberUsername;
    boolean rememberPassword;
    boolean showPassword;
    CheckBox checkRememberUsername;
    CheckBox checkRememberPassword;
    CheckBox checkShowPassword;
    private ProgressDialog pd;
    String username;
    String password;

    boolean loginThreadRunning;
    private SharedPreferences preferences;

    /**
     * Created during construction, so handleMessage runs on the UI thread even though run() posts
     * from a worker thread. That is why it can dismiss pd and start activities. Any what other
     * than 0 is treated as a failed login.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            pd.dismiss();
            if (msg.what == 0) {
                Intent in = new Intent(SignInActivity.this, CarListActivity.class);
                startActivity(in);
            } else {
                buildAlertLoginError();
            }
        }
    };


    /**
     * Written by run() on the worker thread just before it sends message 1, then read by
     * buildAlertLoginError on the UI thread.
     */
    String loginErrorString;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.signin);
        editLogin = (EditText) findViewById(R.id.editLogin);
        editPassword = (EditText) findViewById(R.id.editPassword);
        checkRememberUsername = (CheckBox) findViewById(R.id.checkBoxRememberMe);
        checkRememberPassword = (CheckBox) findViewById(R.id.checkBoxRememberPassword);
        checkShowPassword = (CheckBox) findViewById(R.id.checkBoxShowPassword);

        //fetch default language
        fetchLocalisation();
        setClickListener();
        // Must come after the findViewById calls above, because loadPreferences writes straight
        // into these views.
        loadPreferences();
    }

    void fetchLocalisation() {
        // getDisplayName names the locale in the device's own language, so a German device gives
        // something like "Deutsch (Deutschland)". Every other locale falls back to English.
        String strLocale = getApplicationContext().getResources().getConfiguration().locale.getDisplayName();

        if (strLocale.contains("Deutsch")) {
            Backend.getInstance().currentLanguage = Backend.Language.GERMAN;
            Backend.getInstance().countryCodeInUrl = "de";

        } else {
            Backend.getInstance().currentLanguage = Backend.Language.ENGLISH;
            Backend.getInstance().countryCodeInUrl = "en";

        }

    }

    void setClickListener() {
        checkShowPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                showPassword = checkShowPassword.isChecked();
                // The password variation masks the typed characters, while plain TYPE_CLASS_TEXT
                // shows them.
                if (false == showPassword) editPassword.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
                else editPassword.setInputType(InputType.TYPE_CLASS_TEXT);
            }
        });

        editPassword.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(editPassword, InputMethodManager.SHOW_IMPLICIT);
                }
            }
        });

    }

    /**
     * Shows the soft keyboard for the password field, the same way the focus listener does.
     */
    public void onClickEditPassword(View view) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editPassword, InputMethodManager.SHOW_IMPLICIT);
    }

    public void buildAlertLoginError() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(loginErrorString)
                .setCancelable(false)
                .setPositiveButton("Ok",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int id) {
                                dialog.cancel();
                            }
                        });
        AlertDialog alertLoginError = builder.create();
        alertLoginError.show();

    }


    public void run() {


        // Runs on the thread started by onLoginClick. On success the car site is fetched and the
        // session id parsed before message 0 is sent, so CarListActivity only opens once both are
        // done.
        if (false == Backend.getInstance().loginToSite())
        {

            loginErrorString = Backend.getInstance().loginErrorString;
            handler.sendEmptyMessage(1);

        } else {
            Backend.getInstance().fetchCarSite(getApplicationContext());
            Backend.getInstance().parsePHPSessionID();
            handler.sendEmptyMessage(0);
        }
    }


    public void onLoginClick(View v) {
        username = editLogin.getText().toString();
        password = editPassword.getText().toString();
        // The credentials go onto the Backend singleton before the thread starts, since run()
        // calls loginToSite with no arguments.
        Backend.getInstance().setPassword(password);
        Backend.getInstance().setUsername(username);

        // Indeterminate and not cancelable, so the dialog stays up until handler dismisses it.
        pd = ProgressDialog.show(this, getString(R.string.strProgress), getString(R.string.strProgress), true, false);
        loginThreadRunning = true;
        Thread thread = new Thread(this);
        thread.start();
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Saved on every pause, including when the successful login moves on to CarListActivity.
        savePreferences();
    }


    public void savePreferences() {
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor sharedPreferencesEditor = preferences.edit();
        rememberPassword = checkRememberPassword.isChecked();
        rememberUsername = checkRememberUsername.isChecked();
        showPassword = checkShowPassword.isChecked();
        username = editLogin.getText().toString();
        password = editPassword.getText().toString();

        // An unchecked box overwrites the stored value with "" rather than leaving an older entry
        // in place.
        if (true == rememberUsername)
            sharedPreferencesEditor.putString("username", username);
        else sharedPreferencesEditor.putString("username", "");

        if (true == rememberPassword)
            sharedPreferencesEditor.putString("password", password);
        else sharedPreferencesEditor.putString("password", "");


        sharedPreferencesEditor.putBoolean("rememberPassword", rememberPassword);
        sharedPreferencesEditor.putBoolean("rememberUsername", rememberUsername);
        sharedPreferencesEditor.putBoolean("showPassword",showPassword);
        // commit writes synchronously before onPause returns.
        sharedPreferencesEditor.commit();
    }

    /**
     * Missing keys fall back to false and "", so on a first run the fields stay empty and the
     * password is masked.
     */
    public void loadPreferences() {
        rememberPassword = false;
        rememberUsername = false;
        showPassword = false;
        username = "";
        password = "";

        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        rememberPassword = preferences.getBoolean("rememberPassword", false);
        rememberUsername = preferences.getBoolean("rememberUsername", false);
        showPassword = preferences.getBoolean("showPassword", false);
        password = preferences.getString("password", "");
        username = preferences.getString("username", "");
        editLogin.setText(username);
        editPassword.setText(password);
        checkRememberUsername.setChecked(rememberUsername);
        checkRememberPassword.setChecked(rememberPassword);
        checkShowPassword.setChecked(showPassword);
        // setChecked does not fire the click listener, so the input type has to be set here to
        // match the restored checkbox.
        if (false == showPassword) editPassword.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
        else editPassword.setInputType(InputType.TYPE_CLASS_TEXT);

    }


}
