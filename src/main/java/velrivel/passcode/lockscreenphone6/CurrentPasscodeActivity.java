/*
 * Feeds the stored passcode into SetCPasscodeActivity's comparison. On a match it stores "No"
 * under both keys, tells a live PasscodeLayout to refresh, and finishes with 10.
 */
package velrivel.passcode.lockscreenphone6;

import android.os.Bundle;

/**
 * Asks for the current passcode before the passcode is turned off. Result code 10 either way:
 * MenuActivity then sets its switch from the stored "SetPasscode".
 */
public class CurrentPasscodeActivity extends SetCPasscodeActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // SetCPasscodeActivity checks the entry against the "Passcode" extra: here the stored one.
        getIntent().putExtra("Passcode", LockPrefs.loadString(this, "Passcode"));
        // The extra must be on the intent before this call, because the superclass reads it there.
        super.onCreate(savedInstanceState);
    }

    /**
     * Turns the passcode off; "No" is what startPasscodeFlow reads as no passcode yet.
     */
    @Override
    protected void onPasscodeMatched() {
        LockPrefs.saveString(this, "SetPasscode", "No");
        LockPrefs.saveString(this, "Passcode", "No");
        // getInstance is null when no PasscodeLayout is alive, and the refresh is then skipped.
        if (PasscodeLayout.getInstance() != null) {
            PasscodeLayout.getInstance().refreshVisibility();
        }
        setResult(10, getIntent());
        finish();
    }

    @Override
    public void onBackPressed() {
        cancel();
    }
}
