/*
 * Reuses CurrentPasscodeActivity's check and replaces only what happens after a match, so the
 * passcode is not turned off here. Any result code from SetPassCodeActivity other than 10 or 11
 * leaves this screen open.
 */
package velrivel.passcode.lockscreenphone6;

import android.content.Intent;

/**
 * Asks for the current passcode, then has SetPassCodeActivity take the new one, and passes its
 * result (11 saved, 10 cancelled) on to MenuActivity.
 */
public class ChangePasscodeActivity extends CurrentPasscodeActivity {

    @Override
    protected void onPasscodeMatched() {
        startActivityForResult(new Intent(this, SetPassCodeActivity.class), 11);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 10 || resultCode == 11) {
            setResult(resultCode, getIntent());
            finish();
        }
    }
}
