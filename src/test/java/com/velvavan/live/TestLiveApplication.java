/*
 * Replaces the app's Application under Robolectric with a subclass whose onCreate first reads the
 * package's declared providers and creates each one, so that they exist before the app's own
 * startup code runs.
 */
package com.velvavan.live;

import android.content.ContentProvider;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;

import org.robolectric.Robolectric;

/**
 * The app's Application as Robolectric runs it (robolectric.properties names it): a device starts
 * the manifest's content providers before Application.onCreate, while Robolectric only makes them
 * when first queried, so this starts Picasso's first. The process lifecycle's is left out: it keeps
 * process-wide state that would carry over from one test's Application to the next.
 */
public class TestLiveApplication extends LiveApplication {
    @Override
    public void onCreate() {
        try {
            for (ProviderInfo provider : getPackageManager()
                    .getPackageInfo(getPackageName(), PackageManager.GET_PROVIDERS).providers) {
                if (provider.name.startsWith("androidx.lifecycle")) {
                    continue;
                }
                Robolectric.setupContentProvider(Class.forName(provider.name).asSubclass(ContentProvider.class),
                        provider.authority);
            }
        } catch (PackageManager.NameNotFoundException | ClassNotFoundException e) {
            // A missing package or provider class fails the run at startup instead of leaving a
            // provider uncreated.
            throw new IllegalStateException(e);
        }
        // Called last, once every kept provider is set up.
        super.onCreate();
    }
}
