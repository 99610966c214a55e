package billing;

/**
 * Posted when a purchase changes, so pages update their ads and premium views.
 */
public class BillingChangeEvent {
}
