/*
 * Runs a permission request as a chain of callbacks: start hands the interceptor two
 * continuations, requestRuntime asks the host for the ungranted non-special permissions,
 * requestSpecial then asks for the ungranted special ones, and report sorts every permission by
 * its grant state at that moment. Each host request carries a Step whose execute calls the next
 * stage, so the stages run in that order. A stage with nothing to ask skips straight to the next
 * one. All stages share the one permission list and check it again each time instead of passing
 * results along.
 */
package request;

import android.app.Activity;

import com.hjq.permissions.permission.base.IPermission;

import java.util.ArrayList;
import java.util.List;

import app.permission.PermissionCategory;
import app.permission3.PermissionInterceptor;
import app.permission3.PermissionRequestHandler;
import app.permission3.PermissionResultCallback;
import host.RequestHost;
import support.GrantUtils;

/**
 * One permission request from start to answer: the interceptor may explain first, then the
 * runtime permissions are asked for, then the special ones on their settings pages; the answer is
 * read from the real grant state and handed to the handler (and the denied ones to the
 * interceptor).
 */
public class RequestFlow {

    private final Activity activity;
    private final List<IPermission> permissions;
    private final RequestHost requester;
    private final PermissionRequestHandler handler;
    private final PermissionInterceptor interceptor;
    private final PermissionResultCallback callback;

    public RequestFlow(Activity activity, List<IPermission> permissions, RequestHost requester, PermissionRequestHandler handler,
                       PermissionInterceptor interceptor, PermissionResultCallback callback) {
        this.activity = activity;
        this.permissions = permissions;
        this.requester = requester;
        this.handler = handler;
        this.interceptor = interceptor;
        this.callback = callback;
    }

    public void start() {
        // The interceptor gets requestRuntime and report as continuations; nothing further happens
        // until it runs one of them.
        interceptor.onRationale(activity, permissions, this::requestRuntime, this::report);
    }

    private void requestRuntime() {
        List<IPermission> runtime = new ArrayList<>();
        for (IPermission permission : permissions) {
            // Already granted permissions are left out, so only missing runtime ones reach the
            // host; for example, of three runtime permissions with one granted, two are asked for.
            if (!GrantUtils.isSpecial(permission) && !permission.isGrantedPermission(activity, false)) {
                runtime.add(permission);
            }
        }
        // Nothing missing: go straight to the special stage so the host never gets an empty
        // request.
        if (runtime.isEmpty()) {
            requestSpecial();
        } else {
            // The Step carries requestSpecial, so the special stage starts only when the host runs
            // the step after the runtime answer.
            requester.request(runtime, PermissionCategory.DANGEROUS, new Step(this::requestSpecial));
        }
    }

    private void requestSpecial() {
        List<IPermission> special = new ArrayList<>();
        for (IPermission permission : permissions) {
            if (GrantUtils.isSpecial(permission) && !permission.isGrantedPermission(activity, false)) {
                special.add(permission);
            }
        }
        // Same pattern as the runtime stage, with report as the next step.
        if (special.isEmpty()) {
            report();
        } else {
            requester.request(special, PermissionCategory.SPECIAL, new Step(this::report));
        }
    }

    /**
     * Grant state is read afresh for every requested permission, including ones granted before the
     * flow began, so granted and denied together always cover the whole list.
     */
    private void report() {
        List<IPermission> granted = new ArrayList<>();
        List<IPermission> denied = new ArrayList<>();
        for (IPermission permission : permissions) {
            if (permission.isGrantedPermission(activity, false)) {
                granted.add(permission);
            } else {
                denied.add(permission);
            }
        }
        // onDenied runs before the handler is told, and only when something is still missing.
        if (!denied.isEmpty()) {
            interceptor.onDenied(activity, denied);
        }
        // The all-granted flag is true only when denied is empty; the handler gets the full list,
        // both partitions and the caller's callback together.
        handler.notifyResult(activity, denied.isEmpty(), permissions, granted, denied, callback);
    }

    /** A request step whose answer goes on to the next step. */
    private static final class Step implements PermissionTask {
        /**
         * The stage to run once the host has an answer; execute runs it, while onStart and onStop
         * only trace.
         */
        private final Runnable next;

        Step(Runnable next) {
            this.next = next;
        }

        @Override
        public void onStart() {
            PermissionTaskDefaults.onStart(this);
        }

        @Override
        public void execute() {
            next.run();
        }

        @Override
        public void onStop() {
            PermissionTaskDefaults.onStop(this);
        }
    }
}
