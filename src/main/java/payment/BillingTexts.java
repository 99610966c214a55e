/*
 * Exposes the string resource id of the message shown when a purchase fails.
 */
package payment;

import com.prisario.gallery.R;

/**
 * Text resources the billing layer shows to the user.
 */
public class BillingTexts {
    public static int purchaseError = R.string.purchaseError;
}
