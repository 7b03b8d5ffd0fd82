/*
 * Tests the dialog for commenting on a customer. show hosts it in a bare AppCompatActivity, builds
 * it through the companion's newInstance, installs a submit listener that sets a flag, and commits
 * the show at once. One test picks tags, stars and text, submits, and checks the toast, the
 * dismissal and the comment saved on the order. The other checks that the close icon dismisses
 * without submitting.
 */
package com.sysabex.carwashbusiness.ui.wash.comment;

import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatRatingBar;
import android.widget.EditText;

import com.sysabex.carwashbusiness.R;
import com.sysabex.carwashbusiness.model.Appointment;
import com.sysabex.carwashbusiness.model.Comment;
import com.sysabex.carwashbusiness.ui.components.TagFlowLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import kotlin.Unit;

import static com.sysabex.carwashbusiness.TestSupport.await;
import static com.sysabex.carwashbusiness.TestSupport.logIn;
import static com.sysabex.carwashbusiness.ui.wash.WashTestSupport.order;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The comment on the customer, shown from the order detail as newInstance(appointmentId, userId). */
@RunWith(RobolectricTestRunner.class)
public class CommentDialogFragmentTest {

    /**
     * A one-element array so the listener lambda can write it; JUnit makes a new test instance for
     * each method, so it starts false in every test.
     */
    private final boolean[] submitted = {false};

    private CommentDialogFragment show(long appointmentId, int userId) {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        CommentDialogFragment dialog = CommentDialogFragment.CommentDialogCompanion.newInstance(appointmentId, userId);
        // The listener is a Kotlin function type, so the Java lambda must return Unit.INSTANCE.
        dialog.setSubmitListener(() -> {
            submitted[0] = true;
            return Unit.INSTANCE;
        });
        dialog.show(host.getSupportFragmentManager(), "comment");
        // Runs the show transaction now, so getDialog() is non-null as soon as show returns.
        host.getSupportFragmentManager().executePendingTransactions();
        return dialog;
    }

    @Test
    public void commentsOnTheCustomerWithTheChosenTagsAndStars() throws Exception {
        logIn("13800000001");
        CommentDialogFragment dialog = show(5015, 20014);
        TagFlowLayout tags = dialog.getDialog().findViewById(R.id.tagsGrid);
        // The tag labels load from the backend; the clicks below need all four to be present.
        await("the customer labels", () -> tags.getChildCount() == 4);
        tags.getChildAt(0).performClick();
        tags.getChildAt(2).performClick();
        ((AppCompatRatingBar) dialog.getDialog().findViewById(R.id.ratingBar)).setRating(4);
        ((EditText) dialog.getDialog().findViewById(R.id.commentInput)).setText("车主很守时");

        // Submitting with tags 0 and 2, four stars and the text must save one new comment on order
        // 5015.
        dialog.getDialog().findViewById(R.id.commentSubmit).performClick();
        await("the comment to be saved", () -> submitted[0]);

        assertEquals("评价成功", ShadowToast.getTextOfLatestToast());
        assertFalse(dialog.isAdded());
        Appointment appointment = order(5015);
        assertEquals("1", appointment.isComment());
        // The newest comment is the last one in the order's comment list.
        Comment comment = appointment.getCommentList().get(appointment.getCommentList().size() - 1);
        // The chosen tags are saved as their ids joined by a comma.
        assertEquals("5,7", comment.getLabels());
        assertEquals(4, comment.getGrace());
        assertEquals("车主很守时", comment.getContent());
    }

    @Test
    public void theCloseIconDismisses() throws Exception {
        // No login is needed because closing makes no backend request.
        CommentDialogFragment dialog = show(5012, 20011);
        dialog.getDialog().findViewById(R.id.close).performClick();
        // Dismissal is a fragment transaction, so it is run before isAdded is checked.
        dialog.getFragmentManager().executePendingTransactions();
        assertFalse(dialog.isAdded());
        assertFalse(submitted[0]);
    }
}
