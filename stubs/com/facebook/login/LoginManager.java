/* Stand-in for the Facebook login SDK (not served): plain; there is no Facebook session here, so logging out has nothing to end. */
package com.facebook.login;

public class LoginManager {
    private static final LoginManager INSTANCE = new LoginManager();

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    /**
     * This does nothing here, unlike the Facebook SDK, which clears the current access token and
     * profile.
     */
    public void logOut() {
    }
}
