/*
 * Base fragment that inflates getLayoutId, hands the view to initViews and keeps itself registered
 * on the default EventBus between view creation and view destruction. Run as a Runnable, it calls
 * loadData on the executing thread and posts the result to onDataLoaded on the UI thread.
 */
package app.gallery.core2;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.prisario.gallery.base.BaseActivity;

import org.greenrobot.eventbus.EventBus;

public abstract class BaseFragment extends Fragment implements Runnable {

    protected BaseActivity activity;
    private boolean destroyed;
    private View rootView;

    protected abstract int getLayoutId();

    @Override
    public void onAttach(Activity activity) {
        // The host must be a BaseActivity or this cast throws; onCreate and onCreateView repeat
        // the assignment from getActivity when it is still null.
        this.activity = (BaseActivity) activity;
        super.onAttach(activity);
    }

    protected View inflateRoot(LayoutInflater inflater) {
        return inflater.inflate(getLayoutId(), null);
    }

    protected Object loadData() {
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (activity == null) {
            activity = (BaseActivity) getActivity();
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle bundle) {
        if (activity == null) {
            activity = (BaseActivity) getActivity();
        }
        rootView = inflateRoot(inflater);
        destroyed = false;
        initViews(rootView, inflater, bundle);
        // Registering after initViews and unregistering in onDestroyView keeps one registration
        // per view; greenrobot EventBus throws if the class has no @Subscribe method or is
        // registered twice.
        EventBus.getDefault().register(this);
        return rootView;
    }

    protected abstract void initViews(View rootView, LayoutInflater inflater, Bundle bundle);

    protected void onDataLoaded(Object data) {
    }

    @Override
    public void onDestroyView() {
        destroyed = true;
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void run() {
        Object data = loadData();
        // activity must already be set, so run should start only after the fragment is attached.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                BaseFragment.this.onDataLoaded(data);
            }
        });
    }
}
