/*
 * RequestFlow's steps implement these hooks, and each step's execute moves the flow onward.
 */
package request;

/**
 * The work a RequestHost runs around a permission request: onStart before the system is asked,
 * execute once it has answered, onStop after.
 */
public interface PermissionTask {

    void onStart();

    void execute();

    void onStop();
}
