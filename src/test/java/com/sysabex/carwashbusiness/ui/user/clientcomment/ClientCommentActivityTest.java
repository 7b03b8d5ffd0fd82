/*
 * Tests the worker's client-comment screen: a header row with the worker's rate and label counts,
 * comment rows with rating, labels and pictures, paging that ends in a no-more footer, opening the
 * picture viewer, and labels staying correct when rows are rebound. A second test covers a failed
 * first load while logged out, then a retry after login that ends on the empty message. row()
 * scrolls to a position and waits for layout, so each row is read only after it is bound.
 */
package com.sysabex.carwashbusiness.ui.user.clientcomment;

import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import com.sysabex.carwashbusiness.R;
import com.sysabex.carwashbusiness.model.Comment;
import com.sysabex.carwashbusiness.ui.components.PictureViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import static com.sysabex.carwashbusiness.TestSupport.app;
import static com.sysabex.carwashbusiness.TestSupport.await;
import static com.sysabex.carwashbusiness.TestSupport.server;
import static com.sysabex.carwashbusiness.TestSupport.logIn;
import static com.sysabex.carwashbusiness.ui.material.ServiceTestSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ClientCommentActivityTest {

    @Test
    public void showsTheWorkerHeaderAndPagedCommentsWithTheirOwnLabels() throws Exception {
        logIn("13800000001");
        ClientCommentActivity activity = Robolectric.buildActivity(ClientCommentActivity.class,
                new Intent(app(), ClientCommentActivity.class)).setup().get();
        RecyclerView list = activity.findViewById(R.id.list);
        // header, the worker's three comments, footer
        await("header and comments", () -> list.getAdapter().getItemCount() == 5 && list.findViewHolderForAdapterPosition(0) != null
                && "张师傅".contentEquals(((TextView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.username)).getText()));
        // scrolled to the end, page 2 (offset 10) is asked for; it is empty, so the footer says "no more"
        list.scrollToPosition(4);
        await("the end of the pages", () -> list.findViewHolderForAdapterPosition(4) != null
                && list.findViewHolderForAdapterPosition(4).itemView.findViewById(R.id.noMoreLyt).getVisibility() == View.VISIBLE);
        // The empty second page adds no rows, so the count stays at one header, three comments and
        // one footer.
        assertEquals(5, list.getAdapter().getItemCount());
        List<String> header = texts(row(list, 0));
        // Using the collected texts as the failure message shows everything the header held when
        // an expected text is missing.
        assertTrue(header.toString(), header.containsAll(Arrays.asList("成交率：83%", "准时守约 +1", "洗得干净 +2")));

        View first = row(list, 1);
        assertTrue(texts(first).toString(), texts(first).containsAll(Arrays.asList("罗先生", "师傅很准时，洗得很干净！", "准时守约", "洗得干净")));
        assertEquals(5f, ((RatingBar) first.findViewById(R.id.ratingBar)).getRating(), 0f);
        ViewGroup pictures = first.findViewById(R.id.imageContainer);
        assertEquals(4, pictures.getChildCount());   // two pictures, each followed by a gap
        View anonymous = row(list, 2);
        assertEquals("匿名用户", ((TextView) anonymous.findViewById(R.id.commentName)).getText().toString());
        // The anonymous comment hides both its avatar and its picture container.
        assertEquals(View.GONE, anonymous.findViewById(R.id.avatarItem).getVisibility());
        assertEquals(View.GONE, anonymous.findViewById(R.id.imageContainer).getVisibility());

        // With pictures and gaps alternating, child 2 is the second picture, so the viewer is
        // expected to open at index 1 with both URLs.
        pictures.getChildAt(2).performClick();
        Intent viewer = shadowOf(activity).getNextStartedActivity();
        assertEquals(PictureViewActivity.class.getName(), viewer.getComponent().getClassName());
        assertEquals(1, viewer.getIntExtra("imageIndex", -1));
        assertEquals(2, viewer.getStringArrayListExtra("imageUrl").size());

        // Rows are recycled: a comment without labels shows none of the labels bound before.
        List<Comment> comments = ViewModelProviders.of(activity, activity.factory).get(ClientCommentViewModel.class).getComments().getValue();
        // Clearing the first comment's labels and setting the list again rebinds row 1 in a holder
        // that showed labels before.
        comments.get(0).setLableNames("");
        ((ClientCommentAdapter) list.getAdapter()).setComments(comments);
        // Row 1 must have no label views left, while row 3, the third comment, keeps its two.
        assertEquals(0, ((ViewGroup) row(list, 1).findViewById(R.id.tagsGrid)).getChildCount());
        assertEquals(2, ((ViewGroup) row(list, 3).findViewById(R.id.tagsGrid)).getChildCount());
    }

    @Test
    public void retryAfterAFailureLoadsAgainAndTellsWhenThereAreNoComments() throws Exception {
        // server() starts the server without logging anyone in, so the first load is refused and a
        // login toast is shown.
        server();
        ClientCommentActivity activity = Robolectric.buildActivity(ClientCommentActivity.class,
                new Intent(app(), ClientCommentActivity.class)).setup().get();   // not logged in: the stand-in refuses
        await("the retry row", () -> activity.findViewById(R.id.retryLyt).getVisibility() == View.VISIBLE);
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());

        logIn("13800000003");   // a worker nobody has commented on yet
        // After logging in, retry must load again; with no comments the retry row hides and the
        // empty message shows.
        activity.findViewById(R.id.retry).performClick();
        await("the empty text", () -> activity.findViewById(R.id.emptyLyt).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, activity.findViewById(R.id.retryLyt).getVisibility());
        assertEquals("暂无评价数据", ((TextView) activity.findViewById(R.id.emptyMsg)).getText().toString());
    }

    private static View row(RecyclerView list, int position) throws Exception {
        // Scrolling first gives the position a holder; waiting until no layout is requested means
        // its views have been bound and measured before they are read.
        list.scrollToPosition(position);
        await("row " + position, () -> list.findViewHolderForAdapterPosition(position) != null && !list.isLayoutRequested());
        return list.findViewHolderForAdapterPosition(position).itemView;
    }
}
