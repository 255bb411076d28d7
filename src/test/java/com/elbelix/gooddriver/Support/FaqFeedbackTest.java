/*
 * Checks FaqActivity and FeedbackActivity. The FAQ list must show its seven questions and open the
 * answer right under a tapped question. The feedback send button must start a chooser that wraps a
 * mail intent carrying the typed text.
 */
package com.elbelix.gooddriver.Support;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.elbelix.gooddriver.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FaqFeedbackTest {

    String text(ExpandableListView elv, int flatPosition) {
        // Flat positions count the visible rows, questions and opened answers together. After
        // question 1 opens, its answer takes position 2 and the next question moves to position 3.
        return ((TextView) elv.getChildAt(flatPosition)).getText().toString();
    }

    @Test
    public void faqShowsQuestionsAndTappedAnswer() {
        FaqActivity faq = Robolectric.buildActivity(FaqActivity.class).setup().get();
        ExpandableListView elv = (ExpandableListView) faq.findViewById(R.id.faqlist);
        assertEquals(7, elv.getExpandableListAdapter().getGroupCount());
        assertEquals("What is the Good Driver App?", text(elv, 0));
        assertEquals("Does this App use my data?", text(elv, 3));
        shadowOf(elv).performItemClick(1);
        // Lets the expansion and the relayout it causes run before the rows are read.
        shadowOf(getMainLooper()).idle();
        // The answer opens under its question, before the next question.
        assertTrue(text(elv, 2).startsWith("The Good Driver app is compatible with Apple iOS 7 or higher and Google Android 4 or higher. Please visit"));
        assertEquals("What type of smartphones are compatible?", text(elv, 3));
    }

    @Test
    public void feedbackStartsMailWithTypedText() {
        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        ((EditText) feedback.findViewById(R.id.feedbackEt)).setText("Great app");
        feedback.findViewById(R.id.sendButton).performClick();
        // Read from the application's shadow, which records activities started from any of the
        // app's contexts.
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the actual mail intent as its EXTRA_INTENT.
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        // message/rfc822 is the MIME type for an email message, so the chooser offers mail apps.
        assertEquals("message/rfc822", mail.getType());
        assertArrayEquals(new String[]{"support@gooddriver.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals("Great app", mail.getStringExtra(Intent.EXTRA_TEXT));
    }
}
