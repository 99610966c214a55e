/*
 * Provides one shared preference store named "billing_preference"; getInstance builds it lazily
 * with double-checked locking, so concurrent first calls create it only once.
 */
package app.gallery.core;

import prefs.PrefsStore;

public class BillingPreference extends PrefsStore {
    private static BillingPreference instance;
    public BillingPreference() {
        super("billing_preference");
    }

    public static BillingPreference getInstance() {
        if (instance == null) {
            synchronized (BillingPreference.class) {
                if (instance == null) {
                    instance = new BillingPreference();
                }
            }
        }
        return instance;
    }
}
