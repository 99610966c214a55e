/*
 * Holds one product's record for the billing code: the catalogue entry it was built from, a state
 * code and token updated as purchases are queried, and the Play details and per-plan offers.
 * Nothing here checks state values; isPurchased and isPending only read them. Offers go in through
 * putOfferDetails keyed by plan id, and getOfferToken reads back the one that matches the entry's
 * base plan, so both must use the same plan ids.
 */
package payment;

import com.android.billingclient.api.ProductDetails;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import billing.ProductEntry;

/**
 * What is known about one product: its purchase state, the purchase token, and the details and
 * offers Play reported for it.
 * <p>
 * States: -1 unknown yet, 0 the last query failed, 1 not purchased, 2 pending, 3 purchased,
 * 4 purchased and acknowledged.
 */
public class ProductState {
    /**
     * Fixed for the life of the object; product id, type and base plan id are all read through it.
     */
    private final ProductEntry entry;
    /**
     * Keyed by plan id; a second put for the same id replaces the first offer.
     */
    private final Map<String, Builder> offers = new HashMap<>();
    private int state;
    /**
     * Null until setToken is called; getPurchaseToken returns it as stored.
     */
    private String token;
    private String title;
    private String description;
    private ProductDetails details;

    public ProductState(ProductEntry entry, int state) {
        this.entry = entry;
        this.state = state;
    }

    public ProductEntry getEntry() {
        return entry;
    }

    public String getProductId() {
        return entry.getProductId();
    }

    public String getProductType() {
        return entry.getProductType();
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    /**
     * Both purchased states count, so a purchase not yet acknowledged (3) already reports true,
     * just like 4.
     */
    public boolean isPurchased() {
        return state == 3 || state == 4;
    }

    public boolean isPending() {
        return state == 2;
    }

    public String getPurchaseToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public ProductDetails getDetails() {
        return details;
    }

    /**
     * Returns the same field as getDetails.
     */
    public ProductDetails getProductDetails() {
        return details;
    }

    public void setDetails(ProductDetails details) {
        this.details = details;
    }

    /**
     * Stores the cheapest offer of one base plan (of one purchase option for a one-time product).
     */
    public void putOfferDetails(String planId, Builder offer) {
        offers.put(planId, offer);
    }

    /**
     * Token of the offer of this product's base plan, or null while Play has not reported it.
     */
    public String getOfferToken() {
        // A plan id with no stored offer gives null, so callers must wait for Play's offer details
        // before they use the token.
        Builder offer = offers.get(entry.getBasePlanId());
        return offer == null ? null : offer.offerToken;
    }

    @Override
    public String toString() {
        // Title, description and offers print as null or empty until they are set; each offer
        // prints through Builder.toString.
        return entry.getProductId() + "{state=" + state + ", title=" + title + ", description=" + description
                + ", offers=" + offers + "}";
    }

    /**
     * The price and offer of one plan, filled from Play's offer details.
     */
    public static class Builder {
        /**
         * Price in millionths of the currency unit, as Play billing reports it; for example,
         * 1990000 stands for 1.99.
         */
        private long priceMicros;
        private String formattedPrice;
        private String currencyCode;
        private String offerToken;
        private String billingPeriod;
        private int recurrenceMode;
        /**
         * Free phases are kept in the order they are added, and nothing here clears the list, so
         * one Builder should be filled only once.
         */
        private final List<String> freePhases = new ArrayList<>();

        public void setPriceMicros(long priceMicros) {
            this.priceMicros = priceMicros;
        }

        public void setFormattedPrice(String formattedPrice) {
            this.formattedPrice = formattedPrice;
        }

        public void setCurrencyCode(String currencyCode) {
            this.currencyCode = currencyCode;
        }

        public void setOfferToken(String offerToken) {
            this.offerToken = offerToken;
        }

        public void setBillingPeriod(String billingPeriod) {
            this.billingPeriod = billingPeriod;
        }

        public void setRecurrenceMode(int recurrenceMode) {
            this.recurrenceMode = recurrenceMode;
        }

        /**
         * Records the billing period of a free phase (a free trial) of the offer.
         */
        public void addFreePhase(String billingPeriod) {
            freePhases.add(billingPeriod);
        }

        @Override
        public String toString() {
            return formattedPrice + " " + currencyCode + " (" + priceMicros + ") " + billingPeriod + " mode " + recurrenceMode
                    + " free " + freePhases;
        }
    }
}
