/*
 * Same flow as the platform host with an androidx fragment: attach adds a view-less fragment, its
 * onResume asks once, and either result callback removes it and finishes the task.
 */
package host;

import android.content.ActivityNotFoundException;
import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;

import request.PermissionTask;

/**
 * A RequestHost for a screen with the support library's fragments.
 */
public class SupportRequestHost extends RequestHost {

    private final FragmentManager fragmentManager;

    public SupportRequestHost(FragmentActivity activity, FragmentManager fragmentManager) {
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
                    // The fragment is attached during onResume, so requireActivity returns its
                    // activity here.
                    startActivityForResult(settingsIntent(requireActivity(), names), REQUEST_CODE);
                } catch (ActivityNotFoundException e) {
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
            // getParentFragmentManager is the manager that attach added this fragment to.
            getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            if (answered != null) {
                finish(answered);
            }
        }
    }
}
