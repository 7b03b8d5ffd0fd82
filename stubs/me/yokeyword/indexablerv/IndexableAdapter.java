/*
 * Stand-in for IndexableRecyclerView's adapter (me.yokeyword.indexablerv.IndexableAdapter),
 * which no registry serves here. Only the members the app and its subclass need, written from
 * the callers: the subclass makes and binds the letter-title rows and the content rows;
 * IndexableLayout sorts and groups the rows given to setDatas.
 */
package me.yokeyword.indexablerv;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public abstract class IndexableAdapter<T extends IndexableEntity> {

    /** Told when a content row is tapped. */
    public interface OnItemContentClickListener<T> {
        /**
         * @param originalPosition the row's index in the list given to setDatas (-1 for a row
         *                         of a SimpleHeaderAdapter)
         * @param currentPosition  the row's position in the displayed list
         */
        void onItemClick(View v, int originalPosition, int currentPosition, T entity);
    }

    private List<T> datas = new ArrayList<>();
    private OnItemContentClickListener<T> contentClickListener;
    /** Set by IndexableLayout: re-sorts and redraws its rows. */
    Runnable changeObserver;

    public abstract RecyclerView.ViewHolder onCreateTitleViewHolder(ViewGroup parent);

    public abstract RecyclerView.ViewHolder onCreateContentViewHolder(ViewGroup parent);

    public abstract void onBindTitleViewHolder(RecyclerView.ViewHolder holder, String indexTitle);

    public abstract void onBindContentViewHolder(RecyclerView.ViewHolder holder, T entity);

    /** Replaces the rows (null: none); the layout sorts them under their index letters. */
    public void setDatas(List<T> datas) {
        this.datas = datas != null ? new ArrayList<>(datas) : new ArrayList<T>();
        if (changeObserver != null) changeObserver.run();
    }

    public void setOnItemContentClickListener(OnItemContentClickListener<T> listener) {
        contentClickListener = listener;
    }

    List<T> getDatas() {
        return datas;
    }

    OnItemContentClickListener<T> getContentClickListener() {
        return contentClickListener;
    }
}
