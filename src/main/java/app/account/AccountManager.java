/*
 * A lazily created singleton over the "account" preferences file, built from ApplicationHolder's
 * context. getInstance is synchronized, so concurrent first calls still create one instance.
 */
package app.account;

import android.content.Context;
import android.content.SharedPreferences;

import com.lb.library.ApplicationHolder;

/**
 * The user's sign-in: the token of the signed-in account, kept in the app's preferences; no token
 * means nobody is signed in.
 */
public class AccountManager {
    private static AccountManager instance;

    private final SharedPreferences prefs;

    private AccountManager(Context context) {
        prefs = context.getSharedPreferences("account", Context.MODE_PRIVATE);
    }

    public static synchronized AccountManager getInstance() {
        if (instance == null) {
            instance = new AccountManager(ApplicationHolder.getInstance().getContext());
        }
        return instance;
    }

    /** The signed-in account's token, null when nobody is signed in. */
    public String getToken() {
        // Read from the preferences on each call, so a token written to the same file elsewhere is
        // seen without a restart.
        return prefs.getString("token", null);
    }
}
