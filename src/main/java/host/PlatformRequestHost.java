/*
 * Adds a view-less platform fragment that makes the permission request once resumed, receives the
 * prompt or settings result, removes itself, and then runs the task's answer steps through
 * RequestHost.finish. attach fills the fragment's fields before the add transaction, so they are
 * set by the time onResume runs.
 */
package host;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.ActivityNotFoundException;
import android.content.Intent;

import java.util.ArrayList;

import request.PermissionTask;

/**
 * A RequestHost for a screen that only has the platform's fragments.
 */
public class PlatformRequestHost extends RequestHost {

    private final FragmentManager fragmentManager;

    public PlatformRequestHost(Activity activity, FragmentManager fragmentManager) {
        super(activity);
        this.fragmentManager = fragmentManager;
    }

    @Override
    protected void attach(ArrayList<String> names, boolean special, PermissionTask task) {
        RequestFragment fragment = new RequestFragment();
        fragment.names = names;
        fragment.special = special;
        fragment.task = task;
        // commitAllowingStateLoss lets the add go through even after the screen saved its state,
        // where commit would throw IllegalStateException.
        fragmentManager.beginTransaction().add(fragment, RequestFragment.class.getName()).commitAllowingStateLoss();
    }

    /** Makes the request once it is attached and removes itself when the answer came. */
    public static class RequestFragment extends Fragment {
        ArrayList<String> names;
        boolean special;
        PermissionTask task;
        /**
         * Guards against a second request, since onResume runs again when the prompt or the
         * settings page closes.
         */
        private boolean asked;

        @Override
        public void onResume() {
            super.onResume();
            // A fragment the system recreated has no task, because these fields are not saved, so
            // it does nothing.
            if (asked || task == null) {
                return;
            }
            asked = true;
            if (special) {
                try {
                    startActivityForResult(settingsIntent(getActivity(), names), REQUEST_CODE);
                } catch (ActivityNotFoundException e) {
                    // With no activity able to open the settings page, the task still finishes at
                    // once.
                    done();
                }
            } else {
                requestPermissions(names.toArray(new String[0]), REQUEST_CODE);
            }
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            if (requestCode == REQUEST_CODE) {
                // The grant results are not read here; done runs whatever was granted.
                done();
            }
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            if (requestCode == REQUEST_CODE) {
                done();
            }
        }

        private void done() {
            // The task is taken and cleared first, so a second result callback finds null and
            // cannot finish it twice.
            PermissionTask answered = task;
            task = null;
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            if (answered != null) {
                finish(answered);
            }
        }
    }
}
