/*
 * Robolectric tests for the main screen's bottom bar and menu. Each test builds ControllerActivity
 * after the start dialog is checked and dismissed, then taps views by id and checks the screens,
 * dialogs and intents that result. Started activities are not launched. The tests read them from
 * the shadow's queue of started intents and, for the privacy page and the FAQ, build those
 * activities from the same intents.
 */
package com.obneto.vpn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obneto.vpn.view.activities.ControllerActivity;
import com.obneto.vpn.view.activities.faq_activity;
import com.obneto.vpn.view.activities.loadingWebData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {
    private static final String SHARE_TEXT = "Try this fast and secure VPN:\nhttps://play.google.com/store/apps/details?id=com.obneto.vpn";
    private ControllerActivity controller;

    @Before
    public void setUp() throws Exception {
        TestSupport.resetSingletons();
        Host.start();
        controller = Robolectric.buildActivity(ControllerActivity.class).setup().get();
        // setup() runs the activity through its start, which shows the start dialog; that dialog
        // is the latest one and its title is the app's name.
        AlertDialog startDialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Obneto VPN", shadowOf(startDialog).getTitle());
        TestSupport.pressOk();
        assertFalse(startDialog.isShowing());
    }

    private void tap(int id) {
        controller.findViewById(id).performClick();
        // Idling the main looper runs any work the click posted, so checks after tap see its
        // result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void assertShareIntent(Intent share) {
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        assertEquals(SHARE_TEXT, share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void bottomBarSwitchesScreensAndShares() {
        assertNotNull(controller.findViewById(R.id.server_selection_block));
        tap(R.id.navigation_menu);
        assertNotNull(controller.findViewById(R.id.drawer_share_item));
        // The menu screen replaces the home screen, so the server block is no longer in the view
        // tree.
        assertNull(controller.findViewById(R.id.server_selection_block));
        tap(R.id.navigation_share);
        // getNextStartedActivity removes the intent it returns, so each started activity is
        // checked once and a later null means nothing new was started.
        assertShareIntent(shadowOf(controller).getNextStartedActivity());
        tap(R.id.navigation_home);
        assertNotNull(controller.findViewById(R.id.server_selection_block));
    }

    @Test
    public void menuRowsShareAndOpenThePrivacyPageAndTheFaq() {
        tap(R.id.navigation_menu);
        tap(R.id.drawer_share_item);
        assertShareIntent(shadowOf(controller).getNextStartedActivity());

        tap(R.id.drawer_privacy_item);
        Intent privacy = shadowOf(controller).getNextStartedActivity();
        assertEquals(loadingWebData.class.getName(), privacy.getComponent().getClassName());
        // Built from the same intent, so the page gets whatever the menu put in it.
        loadingWebData page = Robolectric.buildActivity(loadingWebData.class, privacy).setup().get();
        assertEquals("Privacy Policy", ((TextView) page.findViewById(R.id.activity_name)).getText().toString());
        assertEquals(page.getString(R.string.privacy_policy_link), shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
        page.findViewById(R.id.web_back_button).performClick();
        assertTrue(page.isFinishing());

        tap(R.id.drawer_faq_item);
        Intent faqIntent = shadowOf(controller).getNextStartedActivity();
        faq_activity faq = Robolectric.buildActivity(faq_activity.class, faqIntent).setup().get();
        RecyclerView rows = faq.findViewById(R.id.recyclerView);
        String[] questions = faq.getResources().getStringArray(R.array.faq_questions);
        // The adapter's count comes from faq_questions, so it must equal that array's length.
        assertEquals(questions.length, rows.getAdapter().getItemCount());
        // Row 0 must show the first question and the first answer, matching the adapter's pairing
        // by index.
        TextView firstQuestion = rows.findViewHolderForAdapterPosition(0).itemView.findViewById(android.R.id.text1);
        TextView firstAnswer = rows.findViewHolderForAdapterPosition(0).itemView.findViewById(android.R.id.text2);
        assertEquals(questions[0], firstQuestion.getText().toString());
        assertEquals(faq.getResources().getStringArray(R.array.faq_answers)[0], firstAnswer.getText().toString());
        faq.findViewById(R.id.faq_back_button).performClick();
        assertTrue(faq.isFinishing());
    }

    @Test
    public void aboutAndRateDialogs() {
        tap(R.id.navigation_menu);
        tap(R.id.drawer_about_item);
        Dialog about = ShadowDialog.getLatestDialog();
        assertTrue(about.isShowing());
        about.findViewById(R.id.bt_close).performClick();
        assertFalse(about.isShowing());

        tap(R.id.drawer_rate_item);
        Dialog rate = ShadowDialog.getLatestDialog();
        int[] stars = {R.id.image_view_star_1, R.id.image_view_star_2, R.id.image_view_star_3, R.id.image_view_star_4, R.id.image_view_star_5};
        // Tapping star 3 should fill stars 1 to 3 and leave stars 4 and 5 empty, as the loop below
        // checks.
        rate.findViewById(R.id.image_view_star_3).performClick();
        for (int i = 0; i < stars.length; i++) {
            ImageView star = rate.findViewById(stars[i]);
            assertEquals(i < 3 ? R.drawable.ic_star_filled : R.drawable.ic_star_empty,
                    shadowOf(star.getDrawable()).getCreatedFromResId());
        }
        rate.findViewById(R.id.linearLayoutSubmit).performClick();
        Intent store = shadowOf(controller).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The store address ends with this app's package name.
        assertEquals("https://play.google.com/store/apps/details?id=com.obneto.vpn", store.getDataString());
        assertFalse(rate.isShowing());

        tap(R.id.drawer_rate_item);
        Dialog again = ShadowDialog.getLatestDialog();
        again.findViewById(R.id.dialog_rating_button_negative).performClick();
        assertFalse(again.isShowing());
        // The store intent was already taken at the submit step, so null here shows that the
        // negative button started nothing.
        assertNull(shadowOf(controller).getNextStartedActivity());
    }
}
