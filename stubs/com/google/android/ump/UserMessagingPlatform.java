/* Stand-in for the User Messaging Platform: no consent form is needed here, so every update succeeds and ads may be requested. */
package com.google.android.ump;

import android.app.Activity;
import android.content.Context;

public class UserMessagingPlatform {
    private static final ConsentInformation INFORMATION = new ConsentInformation();

    public static ConsentInformation getConsentInformation(Context context) {
        return INFORMATION;
    }

    public static void loadAndShowConsentFormIfRequired(Activity activity, ConsentForm.OnConsentFormDismissedListener listener) {
        // No form is shown, and the listener always gets a null error, as the SDK gives when there
        // is no error.
        activity.runOnUiThread(() -> listener.onConsentFormDismissed(null));
    }
}
