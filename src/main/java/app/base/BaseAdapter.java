/*
 * Leaves the mapping from view type to layout, and the creation of holders, to subclasses, while
 * inflating the row itself. Binding, item count and view types also stay with the subclass. The
 * activity given at construction is the inflater's context and remains reachable in activity.
 */
package app.base;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

/**
 * RecyclerView adapter whose rows are BaseHolders: each view type names its layout in
 * getLayoutId, and createViewHolder wraps the inflated row.
 */
public abstract class BaseAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    protected AppCompatActivity activity;

    public BaseAdapter(AppCompatActivity activity) {
        this.activity = activity;
    }

    /** Layout resource of the rows of viewType. */
    public abstract int getLayoutId(int viewType);

    /** The holder of a row of viewType, around its inflated view. */
    public abstract BaseHolder createViewHolder(View view, int viewType);

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself; parent only supplies the
        // layout params.
        View view = LayoutInflater.from(activity).inflate(getLayoutId(viewType), parent, false);
        return createViewHolder(view, viewType);
    }
}
