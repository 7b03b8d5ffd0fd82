/*
 * Stand-in for IndexableRecyclerView's header section
 * (me.yokeyword.indexablerv.IndexableHeaderAdapter), which no registry serves here. Only the
 * members the app needs: a section shown above the letters, under its own index mark and title.
 */
package me.yokeyword.indexablerv;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public abstract class IndexableHeaderAdapter<T> {
    final String index;
    final String indexTitle;
    final ArrayList<T> datas = new ArrayList<>();
    /** Set by IndexableLayout: redraws its rows. */
    Runnable changeObserver;

    /**
     * @param index      the mark shown for this section in the index bar (e.g. "☆")
     * @param indexTitle the text of the section's title row
     * @param datas      the section's first rows (copied)
     */
    public IndexableHeaderAdapter(String index, String indexTitle, List<T> datas) {
        this.index = index;
        this.indexTitle = indexTitle;
        if (datas != null) this.datas.addAll(datas);
    }

    public abstract RecyclerView.ViewHolder onCreateContentViewHolder(ViewGroup parent);

    public abstract void onBindContentViewHolder(RecyclerView.ViewHolder holder, T entity);

    /** Appends rows to this section. */
    public void addDatas(List<T> datas) {
        if (datas != null) this.datas.addAll(datas);
        if (changeObserver != null) changeObserver.run();
    }

    /** A row of this section was tapped. */
    void onItemClick(View v, int currentPosition, T entity) {
    }
}
