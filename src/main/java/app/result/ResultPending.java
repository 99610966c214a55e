package app.result;

/**
 * Lets callers ask whether an activity result is still awaited.
 */
public interface ResultPending {

    /**
     * Determines if an activity result is pending
     * @return true if an activity result is pending, else false;
     */
    boolean isPending();

}
