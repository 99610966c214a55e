/*
 * An immutable product description, built only through the static factories. subscription sets
 * type "subs" with the given plan and offer, create sets "inapp" with the given ones, and inApp
 * fills both with one shared placeholder id. Every factory passes false for consumable, and getId
 * and getProductId return the same id.
 */
package billing;

/**
 * One product the app sells: its Play product id, its type ("subs" or "inapp") and the base plan
 * and offer it is bought through.
 */
public class ProductEntry {
    /**
     * Plan and offer id of a one-time product, which has neither.
     */
    private static final String INAPP_PLAN_ID = "unique_plan_id_inapp";

    private final String productId;
    /**
     * The two type strings match the billing library's product type values, "subs" and "inapp".
     */
    private final String productType;
    private final String basePlanId;
    private final String offerId;
    private final boolean consumable;

    private ProductEntry(String productId, String productType, String basePlanId, String offerId, boolean consumable) {
        this.productId = productId;
        this.productType = productType;
        this.basePlanId = basePlanId;
        this.offerId = offerId;
        this.consumable = consumable;
    }

    public static ProductEntry subscription(String productId, String basePlanId, String offerId) {
        return new ProductEntry(productId, "subs", basePlanId, offerId, false);
    }

    public static ProductEntry inApp(String productId) {
        // Plan and offer both get INAPP_PLAN_ID, so every inApp entry carries the same plan and
        // offer values.
        return create(productId, INAPP_PLAN_ID, INAPP_PLAN_ID);
    }

    /**
     * A one-time product bought through the given plan and offer.
     */
    public static ProductEntry create(String productId, String basePlanId, String offerId) {
        return new ProductEntry(productId, "inapp", basePlanId, offerId, false);
    }

    public String getId() {
        return productId;
    }

    public String getProductId() {
        return productId;
    }

    public String getProductType() {
        return productType;
    }

    public String getBasePlanId() {
        return basePlanId;
    }

    public String getOfferId() {
        return offerId;
    }

    /**
     * Whether the product is consumed right after purchase, so it can be bought again; the
     * subscription and the one-time products made here are kept, not consumed.
     */
    public boolean isActive() {
        return consumable;
    }
}
