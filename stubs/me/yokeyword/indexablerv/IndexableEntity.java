/*
 * Stand-in for IndexableRecyclerView (me.yokeyword.indexablerv), which no registry serves here:
 * only the members that the app calls, written from its callers.
 */
package me.yokeyword.indexablerv;

/** A row that an indexed list sorts and groups by the pinyin of its index field. */
public interface IndexableEntity {

    String getFieldIndexBy();

    void setFieldIndexBy(String indexField);

    void setFieldPinyinIndexBy(String pinyin);
}
