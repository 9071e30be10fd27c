/*
 * Tests the home screen's "me" tab for a new user: the gender icon, the invite web page, the
 * contact screen, sending feedback to the test server, clearing the cache from settings, and that
 * starting and stopping the waiting state twice leaves no dialog showing. meTab brings a signed-in
 * user to the tab, and each test then taps through screens in order, going back with header_left.
 * waitTwice is the shared check, run on every fragment and activity that implements
 * IWaitingInterface.
 */
package com.mivenia.myproject;

import android.app.Activity;
import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import com.mivenia.myproject.ui.ContactUsActivity;
import com.mivenia.myproject.ui.FeedbackActivity;
import com.mivenia.myproject.ui.HomeActivity;
import com.mivenia.myproject.ui.MyPageActivity;
import com.mivenia.myproject.ui.WebviewActivity;
import com.mivenia.myproject.ui.fragments.SettingsMainFragment;
import com.mivenia.myproject.ui.interfaces.IWaitingInterface;
import com.solteza.student.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MeTabTest extends AppTestBase {

    /** A new user with a city chosen, on the home screen's "me" tab. */
    private Activity meTab(String phone) {
        assertTrue(homeUser(phone) instanceof HomeActivity);
        return click(R.id.tab_home_me);
    }

    @Test
    public void meTabShowsTheProfileAndOpensItsScreens() {
        String phone = newPhone();
        meTab(phone);
        assertTrue(view(R.id.img_me_head_gender).isShown());
        // Compares the resource the icon's drawable was created from with the male icon.
        assertEquals(R.drawable.ic_male, shadowOf(((android.widget.ImageView) view(R.id.img_me_head_gender))
                .getDrawable()).getCreatedFromResId());

        Activity web = click(R.id.tv_me_app_invite_friends);
        assertTrue(web instanceof WebviewActivity);
        assertEquals("邀请好友使用", ((TextView) view(R.id.header_title)).getText().toString());
        // The web page's address is read from the shadow WebView's last loaded URL.
        assertEquals("http://viewer.maka.im/k/W9MDID39",
                shadowOf((android.webkit.WebView) view(R.id.webview)).getLastLoadedUrl());
        assertTrue(click(R.id.header_left) instanceof HomeActivity);

        assertTrue(click(R.id.tv_me_give_us_comment) instanceof ContactUsActivity);
        assertTrue(click(R.id.header_left) instanceof HomeActivity);

        assertTrue(click(R.id.tv_me_app_feedback) instanceof FeedbackActivity);
        type(R.id.et_feedback_input, "The timetable page is great");
        // A successful submit leaves the feedback screen for HomeActivity and shows a toast.
        assertTrue(click(R.id.btn_feedback_submit) instanceof HomeActivity);
        assertEquals("提交成功", toast());
        // The test server stores the text under feedbackContent for that phone.
        assertEquals("The timetable page is great", server().feedback(phone).get(0).get("feedbackContent").getAsString());

        assertTrue(click(R.id.tv_me_settings) instanceof MyPageActivity);
        assertTrue(((MyPageActivity) top()).currentFragment() instanceof SettingsMainFragment);
        File cached = new File(top().getCacheDir(), "stale.tmp");
        try {
            // mkdirs makes sure the cache folder exists; createNewFile returning true shows the
            // file was new.
            cached.getParentFile().mkdirs();
            assertTrue(cached.createNewFile());
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
        click(R.id.tv_settings_clear_cache);
        assertEquals("缓存已清除", toast());
        // The clear must delete files in the cache folder, not only show its toast.
        assertFalse(cached.exists());
    }

    /** Overlapping requests each start waiting; their stops leave no dialog shown, on each kind of screen. */
    @Test
    public void overlappingWaitsLeaveNoDialogShown() {
        meTab(newPhone());
        // Only the fragments on the me-tab screen that implement IWaitingInterface are checked;
        // the others are skipped.
        for (Fragment f : ((FragmentActivity) top()).getSupportFragmentManager().getFragments()) {
            if (f instanceof IWaitingInterface) waitTwice((IWaitingInterface) f);
        }
        click(R.id.tv_me_give_us_comment);
        // The contact screen is cast, so it must implement IWaitingInterface itself.
        waitTwice((IWaitingInterface) top());
        click(R.id.header_left);
        click(R.id.tv_me_settings);
        waitTwice((IWaitingInterface) top());
        // Settings checks both the activity and its current fragment, since each has its own
        // waiting state.
        waitTwice((IWaitingInterface) ((MyPageActivity) top()).currentFragment());
    }

    private void waitTwice(IWaitingInterface screen) {
        // Two starts, then two stops, so the second start comes before either stop.
        screen.startWaiting();
        screen.startWaiting();
        screen.stopWaiting();
        screen.stopWaiting();
        host.settle();
        // getShownDialogs lists every dialog shown so far, so dialogs from earlier calls must also
        // have ended hidden.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            assertFalse(d.isShowing());
        }
    }

    /** An empty feedback is told and sends nothing; the button still sends afterwards. */
    @Test
    public void emptyFeedbackIsToldAndTheButtonStillWorks() {
        String phone = newPhone();
        meTab(phone);
        click(R.id.tv_me_app_feedback);
        click(R.id.btn_feedback_submit);
        assertEquals("请输入反馈内容", toast());
        assertTrue(top() instanceof FeedbackActivity);
        // The button is still enabled after the refusal, so the second submit below can go
        // through.
        assertTrue(view(R.id.btn_feedback_submit).isEnabled());
        assertTrue(server().feedback(phone).isEmpty());

        type(R.id.et_feedback_input, "Second try");
        assertTrue(click(R.id.btn_feedback_submit) instanceof HomeActivity);
        // Exactly one entry, so the empty submit stored nothing.
        assertEquals(1, server().feedback(phone).size());
    }
}
