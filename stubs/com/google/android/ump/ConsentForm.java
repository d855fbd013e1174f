/* Stand-in for the User Messaging Platform: no consent form is needed here, so every update succeeds and ads may be requested. */
package com.google.android.ump;

public class ConsentForm {
    public interface OnConsentFormDismissedListener {
        void onConsentFormDismissed(FormError formError);
    }
}
