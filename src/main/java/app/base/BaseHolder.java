/*
 * Carries the host activity into a RecyclerView holder, in two fields that hold the same object,
 * and leaves binding to subclasses. refresh does nothing unless overridden, so an adapter may call
 * it on any holder.
 */
package app.base;

import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Row (or pager page) holder of a BaseAdapter: bind shows the item at a position, refresh shows
 * the current state of the item bound last. The host activity is in activity and mActivity.
 */
public abstract class BaseHolder extends RecyclerView.ViewHolder {
    protected AppCompatActivity activity;
    protected AppCompatActivity mActivity;

    public BaseHolder(View itemView, AppCompatActivity activity) {
        super(itemView);
        this.activity = activity;
        this.mActivity = activity;
    }

    public abstract void bind(int position, Object item);

    /** Shows the current state (for example download progress) of the item bound last. */
    public void refresh(int position) {
    }
}
