/*
 * Single-choice container keyed by view ids: check unchecks the previous item, checks the new one
 * and records its id, and a listener hears each change of the recorded id. Clicks on direct
 * CheckableItem children go to check, and an initial id from XML is applied once inflation
 * finishes.
 */
package com.welmerix.common.view.radio;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import gd.Styleable;

import kd.CheckableGroup;
import kd.CheckableItem;
import kd.ColorChangeListener;

/**
 * RadioButton的容器，只能单选的那种
 */
public class RadioCustomGroup extends LinearLayout implements CheckableGroup, View.OnClickListener {

    /**
     * View.NO_ID means nothing is checked.
     */
    private int checkedId = View.NO_ID;
    private ColorChangeListener listener;

    public RadioCustomGroup(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RadioCustomGroup(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, Styleable.RadioCustomGroup);
        int currentId = typedArray.getResourceId(Styleable.RadioCustomGroup_checkedId, View.NO_ID);
        if (currentId != View.NO_ID) {
            checkedId = currentId;
        }
        typedArray.recycle();
    }

    private void updateCheckedId(int id) {
        // Notifies only on a real change, so recording the same id again is silent.
        if (this.checkedId != id) {
            this.checkedId = id;
            if (this.listener != null) {
                listener.onChanged(this, id);
            }
        }
    }

    private void setChildChecked(int id, boolean checked) {
        // findViewById searches the whole subtree, so nested items are reached here although only
        // direct children get click listeners.
        View view = this.findViewById(id);
        if (view instanceof CheckableItem) {
            ((CheckableItem) view).setChecked(checked);
        }
    }

    @Override
    public void check(int id) {
        // Clicking the already checked item does nothing; NO_ID always passes and clears the
        // current check.
        if (id == View.NO_ID || id != this.checkedId) {
            int priviousId = this.checkedId;
            if (priviousId != View.NO_ID) {
                this.setChildChecked(priviousId, false);
            }
            if (id != View.NO_ID) {
                this.setChildChecked(id, true);
            }
            this.updateCheckedId(id);
        }
    }

    public void setListener(ColorChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        // A child without an id reports View.NO_ID, which clears the selection.
        this.check(view.getId());
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (child instanceof CheckableItem) {
                child.setOnClickListener(this);
            }
        }
        if (checkedId != View.NO_ID) {
            setChildChecked(checkedId, true);
            // checkedId already equals this id, so no listener is notified here; only the child
            // gets checked.
            updateCheckedId(checkedId);
        }
    }
}
