/*
 * Base adapter that supplies tag views for a FlowLayout from a list and reports data changes to
 * the listener registered through the package-private setter. Subclasses build each tag in
 * getView, and the selection hooks only log unless a subclass overrides them.
 */
package com.sysabex.carwashbusiness.ui.components;

import android.util.Log;
import android.view.View;

import java.util.HashSet;
import java.util.List;

public abstract class TagAdapter<T> {
    private List<T> data;
    @Deprecated
    private HashSet<Integer> selectedPositions = new HashSet<>();
    private OnDataChangedListener onDataChangedListener;

    public TagAdapter(List<T> data) {
        this.data = data;
    }

    public int getCount() {
        // A null list gives a count of zero.
        return data == null ? 0 : data.size();
    }

    public T getItem(int position) {
        return data.get(position);
    }

    public abstract View getView(FlowLayout parent, int position, T t);

    public boolean isEnabled(int position, T t) {
        // False for every position unless a subclass overrides it.
        return false;
    }

    public void onSelected(int position, View view) {
        Log.d("TagAdapter", "onSelected " + position);
    }

    public void onUnselected(int position, View view) {
        Log.d("TagAdapter", "unSelected " + position);
    }

    /**
     * Tells the layout that shows this adapter to rebuild its tags.
     */
    public void notifyDataChanged() {
        // Does nothing until a listener is set, so changes made before a listener is registered
        // are not reported.
        if (onDataChangedListener != null) {
            onDataChangedListener.onChanged();
        }
    }

    void setOnDataChangedListener(OnDataChangedListener listener) {
        this.onDataChangedListener = listener;
    }

    @Deprecated
    HashSet<Integer> getSelectedPositions() {
        return selectedPositions;
    }

    interface OnDataChangedListener {
        void onChanged();
    }
}
