/*
 * Splash screen that waits three seconds and then routes the user using flags stored in SP. With
 * no splash flag it opens TermsPrivacy; a logged-in user must first pass the system lock screen
 * check before DashboardActivity opens; anyone else goes to OptionSign. authenticateApp starts the
 * credential check, and onActivityResult either moves on or, after a trip to security settings,
 * starts the check again. The pending routing is cancelled in onDestroy.
 */
package com.evriza.paydelight;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.View;
import android.widget.Toast;

import com.evriza.paydelight.sharedprefrence.SP;

public class MainActivity extends Activity {
    // Member variable.
    private KeyguardManager mKeyguardManager;
    private static final String KEY_NAME = "my_key";
    /** Intent request code to unlock the device */
    private static final int LOCK_REQUEST_CODE = 221;
    /** Intent request code to secure the device */
    private static final int SECURITY_SETTING_REQUEST_CODE = 233;
    private static final int AUTHENTICATION_DURATION_SECONDS = 30;
    private static final byte[] SECRET_BYTE_ARRAY = {1, 2, 3, 4, 5, 6};

    private static final int REQUEST_CODE_CONFIRM_DEVICE_CREDENTIALS = 1;
    SP sp;
    /**
     * Created on the main thread, so the routing Runnable runs on the UI thread, where starting
     * activities is allowed.
     */
    Handler handler = new Handler();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.splashscreen);

        // Initializing objects
        mKeyguardManager = (KeyguardManager) getSystemService(KEYGUARD_SERVICE);
        sp = new SP(MainActivity.this);

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The splash flag is tested first, so the terms screen wins even when the
                // logged-in flag is true.
                if(sp.getsplash().equalsIgnoreCase("")){
                    Intent intent = new Intent(getBaseContext(), TermsPrivacy.class);
                    startActivity(intent);
                    finish();
                } else if(sp.getLogedin().equalsIgnoreCase("true")){
                    // The logged-in branch does not finish this activity; it stays open until the
                    // credential check returns OK.
                    authenticateApp();
                } else{
                    Intent intent = new Intent(getBaseContext(), OptionSign.class);
                    startActivity(intent);
                    finish();
                }
            }
        }, 3000);

    }

    private void authenticateApp() {
        KeyguardManager mKeyguardManager = (KeyguardManager) getSystemService(Activity.KEYGUARD_SERVICE);
        // Below Lollipop no check is started, so a logged-in user stays on the splash screen.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            Intent intent = mKeyguardManager.createConfirmDeviceCredentialIntent(getResources().getString(R.string.unlock),
                    getResources().getString(R.string.confirm_pattern));
            try {
                startActivityForResult(intent, LOCK_REQUEST_CODE);
            } catch (Exception e) {
                // If some exception occurs means Pattern or lock screen is not set: ask for one.
                startActivityForResult(new Intent(Settings.ACTION_SECURITY_SETTINGS), SECURITY_SETTING_REQUEST_CODE);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case LOCK_REQUEST_CODE:
                // A cancelled or failed check leaves the user on the splash screen;
                // authenticateAgain can start it again.
                if (resultCode == RESULT_OK) {
                    // User authenticated successfully.
                    Intent intent = new Intent(getBaseContext(), DashboardActivity.class);
                    startActivity(intent);
                    finish();
                }
                break;

            case SECURITY_SETTING_REQUEST_CODE:
                // If the device is still not secured after returning from settings, nothing
                // happens.
                if (isDeviceSecure()) {
                    // Now the protection is enabled.
                    // User should authenticate pin again.
                    Toast.makeText(this, getResources().getString(R.string.device_is_secure), Toast.LENGTH_SHORT).show();
                    authenticateApp();
                }
                break;
        }
    }

    /** Check whether the device is protected by a secure lock screen. */
    private boolean isDeviceSecure() {
        boolean result = false;
        KeyguardManager keyguardManager = (KeyguardManager) getSystemService(KEYGUARD_SERVICE);
        // Below Jelly Bean the result stays false, so returning from settings never restarts the
        // check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            result = keyguardManager.isKeyguardSecure();
        }
        return result;
    }

    /**
     * Takes a View so it can act as a click handler; it simply restarts the credential check.
     */
    public void authenticateAgain(View view) {
        authenticateApp();
    }

    @Override
    protected void onDestroy() {
        // Removes the delayed routing so it cannot start another screen after this activity is
        // destroyed.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }


}
