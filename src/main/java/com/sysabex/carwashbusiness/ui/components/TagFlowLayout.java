/*
 * Rebuilds every child from the adapter whenever its data changes, wrapping each tag view in a
 * checkable container whose tap calls toggle. The checked positions live in one set that outlasts
 * rebuilds, so checked state is restored by position. The adapter is told of each check and
 * uncheck, and the listener gets a copy of the set.
 */
package com.sysabex.carwashbusiness.ui.components;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import com.sysabex.carwashbusiness.R;

import java.util.HashSet;
import java.util.Set;

/**
 * A FlowLayout whose tags come from a TagAdapter. Each tag is wrapped in a CheckableTagView; a
 * tap checks or unchecks it, up to max_select checked tags (-1: no limit, 0: none), and the
 * listener gets the set of checked positions.
 */
public class TagFlowLayout extends FlowLayout implements TagAdapter.OnDataChangedListener {

    public interface OnTagSelectListener {
        void onSelected(Set<Integer> selectPosSet);
    }

    private final int maxSelect;
    private final Set<Integer> selected = new HashSet<>();
    private TagAdapter adapter;
    private OnTagSelectListener onSelectListener;

    public TagFlowLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TagFlowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TagFlowLayout);
        // Read once; a missing attribute means no limit.
        maxSelect = a.getInt(R.styleable.TagFlowLayout_max_select, -1);
        a.recycle();
    }

    public TagAdapter getAdapter() {
        return adapter;
    }

    /**
     * A null adapter fails on its first call here; selection is cleared before the rebuild, so a
     * new adapter starts with nothing checked.
     */
    public void setAdapter(TagAdapter adapter) {
        this.adapter = adapter;
        adapter.setOnDataChangedListener(this);
        selected.clear();
        onChanged();
    }

    public void setOnSelectListener(OnTagSelectListener listener) {
        this.onSelectListener = listener;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onChanged() {
        removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            final int position = i;
            View tagView = adapter.getView(this, i, adapter.getItem(i));
            final CheckableTagView tagViewContainer = new CheckableTagView(getContext());
            // Lets the tag view's drawables follow the container's checked and pressed state.
            tagView.setDuplicateParentStateEnabled(true);
            // The tag's own layout params, converted for this layout, go on the container, which
            // is the child this layout measures.
            tagViewContainer.setLayoutParams(tagView.getLayoutParams() != null
                    ? generateLayoutParams(tagView.getLayoutParams()) : generateDefaultLayoutParams());
            tagViewContainer.addView(tagView);
            addView(tagViewContainer);
            tagViewContainer.setChecked(selected.contains(i));
            tagViewContainer.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggle(tagViewContainer, position);
                }
            });
        }
    }

    private void toggle(CheckableTagView tag, int position) {
        if (tag.isChecked()) {
            tag.setChecked(false);
            selected.remove(position);
            adapter.onUnselected(position, tag.getTagView());
        } else if (maxSelect != 0 && (maxSelect < 0 || selected.size() < maxSelect)) {
            tag.setChecked(true);
            selected.add(position);
            adapter.onSelected(position, tag.getTagView());
        } else {
            return;
        }
        if (onSelectListener != null) {
            onSelectListener.onSelected(new HashSet<>(selected));
        }
    }
}
