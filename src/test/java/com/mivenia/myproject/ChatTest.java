/*
 * Runs the student app's chat features in Robolectric: a chat opened from a teacher's detail, the
 * message tab's conversation list, the older ChatActivityOld chat page with its settings fragment,
 * and the per-teacher no-disturb switch. Each test signs in a user for a number from newPhone()
 * and fakes the teacher's side with EMChatManager.deliverIncoming, passing the attribute map built
 * by from(). It reads the screens back through rows(), which flattens each list row into one
 * string, and through notifications(), which reads the shadow NotificationManager. The helpers act
 * on whatever screen top() shows, so each test's steps depend on the order they are written in.
 */
package com.mivenia.myproject;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.mivenia.http.response.AvailableTeacherInfo;
import com.mivenia.http.response.RecommendTeacherInfo;
import com.mivenia.http.response.SUserLoginRes;
import com.mivenia.myproject.app.LoginUtil;
import com.mivenia.myproject.ui.ChatActivity;
import com.mivenia.myproject.ui.ChatActivityOld;
import com.mivenia.myproject.ui.HomeActivity;
import com.mivenia.myproject.ui.TeachersActivity;
import com.mivenia.myproject.ui.fragments.ChatSettingsFragment;
import com.solteza.student.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import host.AppHost;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ChatTest extends AppTestBase {

    /**
     * The ID that openTeacher looks for on the home list and that fromTeacher sends as teacherID.
     */
    private static final String TEACHER = "T0001";
    /**
     * The peer that incoming messages come from; conversation rows and notification texts begin
     * with it.
     */
    private static final String TEACHER_PHONE = "13900000001";

    /**
     * Sends from the chat that the teacher detail's option_01 opens, then checks the conversation
     * row, an incoming reply, clearing through the settings reached by right_layout, and that
     * settings opens again after a clear.
     */
    @Test
    public void chatWithATeacherFromHisDetail() {
        assertTrue(homeUser(newPhone()) instanceof HomeActivity);
        assertTrue(openTeacher(TEACHER) instanceof TeachersActivity);
        assertTrue(click(R.id.option_01) instanceof ChatActivity);
        send("Hello teacher");
        // rows joins the row's texts, so a row holding only the message reads as just its text.
        assertEquals(asList("Hello teacher"), rows(R.id.message_list));

        // The first back leaves the chat and the second leaves the teacher screen, which must land
        // on HomeActivity.
        host.back();
        assertTrue(host.back() instanceof HomeActivity);
        click(R.id.tab_home_message);
        // A sent message gives the row the phone and then the text, with none of the "(1)" that an
        // incoming message adds in the next test.
        assertEquals(asList(TEACHER_PHONE + " Hello teacher"), rows(R.id.conversation_list));

        // The row opens the chat with the teacher's details that the sent message carries.
        assertTrue(clickRow(view(R.id.conversation_list), 0) instanceof ChatActivity);
        assertEquals("王芳", ((TextView) view(R.id.title)).getText().toString());
        // The reply carries the teacher's attributes from fromTeacher; settle runs before the list
        // is read again.
        EMChatManager.getInstance().deliverIncoming(TEACHER_PHONE, "Hello student", fromTeacher());
        host.settle();
        assertEquals(asList("Hello teacher", "Hello student"), rows(R.id.message_list));

        assertTrue(click(R.id.right_layout) instanceof ChatActivityOld);
        // The clear asks first; confirm(true) taps the dialog's positive button.
        click(R.id.chat_settings_clear);
        confirm(true);
        assertEquals("聊天记录已清空", toast());
        assertTrue(host.back() instanceof ChatActivity);
        // The chat that was already open shows the cleared history as an empty list.
        assertEquals(asList(), rows(R.id.message_list));

        // Settings opens a second time.
        assertTrue(click(R.id.right_layout) instanceof ChatActivityOld);
        // Checks the current fragment, not just the activity class, because the same activity also
        // hosts the chat page.
        assertTrue(((ChatActivityOld) top()).currentFragment() instanceof ChatSettingsFragment);
    }

    /**
     * An incoming message must add a row on its own, and the delete must be reachable by long
     * press without the chat opening.
     */
    @Test
    public void conversationListFollowsIncomingMessagesAndDeletes() {
        homeUser(newPhone());
        click(R.id.tab_home_message);
        assertEquals(asList(), rows(R.id.conversation_list));

        EMChatManager.getInstance().deliverIncoming(TEACHER_PHONE, "Lesson moved", fromTeacher());
        host.settle();
        // The row text has "(1)" between the phone and the message.
        assertEquals(asList(TEACHER_PHONE + " (1) Lesson moved"), rows(R.id.conversation_list));

        // A long press offers the delete, and its release does not open the chat too.
        pressAndHold(view(R.id.conversation_list), 0);
        // Still HomeActivity, so the finger's release after the long press did not also count as a
        // tap on the row.
        assertTrue(top() instanceof HomeActivity);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        // Clicks item 0 of the dialog's list, which must be the delete; the view and id arguments
        // are unused placeholders.
        dialog.getListView().performItemClick(null, 0, 0);
        host.settle();
        assertEquals(asList(), rows(R.id.conversation_list));
    }

    @Test
    public void oldChatPageSendsAndOpensItsSettingsAgain() {
        homeUser(newPhone());
        // No screen starts ChatActivityOld on its chat page (key_type 0); it is started here with
        // the extras MyChatFragment gives it.
        Activity home = top();
        // The four extras carry the teacher's name, ID, head image (empty here) and phone.
        home.startActivity(new Intent(home, ChatActivityOld.class).putExtra(home.getString(R.string.key_type), 0)
                .putExtra("name", "王芳").putExtra("id", TEACHER).putExtra("head", "").putExtra("phone", TEACHER_PHONE));
        host.settle();
        type(R.id.chat_input, "Is Monday fine?");
        click(R.id.chat_send);
        // The row holds a sender label before the text, which rows joins with a space.
        assertEquals(asList("我 Is Monday fine?"), rows(R.id.chat_messages));

        click(R.id.header_right);
        assertTrue(((ChatActivityOld) top()).currentFragment() instanceof ChatSettingsFragment);
        assertEquals("王芳", ((TextView) view(R.id.chat_settings_name)).getText().toString());
        click(R.id.chat_settings_clear);
        // Taps the negative button, so the history must still hold the message after going back.
        confirm(false);
        host.back();
        assertEquals(asList("我 Is Monday fine?"), rows(R.id.chat_messages));

        // The same settings page a second time (issue 11), now clearing the records.
        click(R.id.header_right);
        assertTrue(((ChatActivityOld) top()).currentFragment() instanceof ChatSettingsFragment);
        click(R.id.chat_settings_clear);
        confirm(true);
        host.back();
        // Confirmed this time, so the history is empty.
        assertEquals(asList(), rows(R.id.chat_messages));
    }

    /**
     * Opens the chat when its newest message is the teacher's, so the title and the settings name
     * must come from that incoming message's attributes; then checks that no-disturb outlasts
     * closing the screens and that a clear does not stop later messages.
     */
    @Test
    public void reopensFromTheListWhenTheTeachersMessageIsLast() {
        homeUser(newPhone());
        click(R.id.tab_home_message);
        EMChatManager.getInstance().deliverIncoming(TEACHER_PHONE, "Lesson moved", fromTeacher());
        host.settle();
        assertTrue(clickRow(view(R.id.conversation_list), 0) instanceof ChatActivity);
        assertEquals("王芳", ((TextView) view(R.id.title)).getText().toString());
        click(R.id.right_layout);
        assertEquals("王芳", ((TextView) view(R.id.chat_settings_name)).getText().toString());
        // One tap turns no-disturb on, because this user starts with it off.
        click(R.id.chat_settings_no_disturb);
        closeScreens();
        EMChatManager.getInstance().deliverIncoming(TEACHER_PHONE, "Muted", fromTeacher());
        // The chat runs on after closeScreens, yet the muted message posts no notification.
        assertEquals(asList(), notifications());

        host.start();
        click(R.id.tab_home_message);
        clickRow(view(R.id.conversation_list), 0);
        click(R.id.right_layout);
        // After host.start() the switch still reads as on, so the setting was kept.
        assertTrue(((CompoundButton) view(R.id.chat_settings_no_disturb)).isChecked());
        click(R.id.chat_settings_clear);
        confirm(true);
        host.back();
        assertEquals(asList(), rows(R.id.message_list));
        EMChatManager.getInstance().deliverIncoming(TEACHER_PHONE, "Next", fromTeacher());
        host.settle();
        // A message that arrives after the clear shows alone, so the chat still takes messages.
        assertEquals(asList("Next"), rows(R.id.message_list));
    }

    @Test
    public void noDisturbMutesOnlyThatTeachersNotifications() {
        // Mutes only TEACHER; the second teacher, with its own ID and phone, stays unmuted.
        homeUser(newPhone());
        noDisturb(true);
        EMChatManager.getInstance().deliverIncoming(TEACHER_PHONE, "Muted", fromTeacher());
        assertEquals(asList(), notifications());
        EMChatManager.getInstance().deliverIncoming("13900000002", "Hello", from("T0002", "李强", "13900000002"));
        // A notification's text is the sender's phone, a colon and the message.
        assertEquals(asList("13900000002: Hello"), notifications());

        // Switched off again in a later visit; the chat shows one notification, its latest message.
        host.start();
        // The switch is on from the first visit, so the same single tap now turns it off, which
        // noDisturb asserts.
        noDisturb(false);
        EMChatManager.getInstance().deliverIncoming(TEACHER_PHONE, "Back", fromTeacher());
        assertEquals(asList(TEACHER_PHONE + ": Back"), notifications());
    }

    /** Flips the no-disturb switch on the teacher's chat settings to {@code on}; then closes the app's screens (the chat runs on). */
    private void noDisturb(boolean on) {
        openTeacher(TEACHER);
        click(R.id.option_01);
        click(R.id.right_layout);
        // Each call taps once, so this assert only holds when the switch was set to the opposite
        // of on before.
        click(R.id.chat_settings_no_disturb);
        assertEquals(on, ((CompoundButton) view(R.id.chat_settings_no_disturb)).isChecked());
        closeScreens();
    }

    private static Map<String, String> fromTeacher() {
        // Matches TEACHER and TEACHER_PHONE, so these messages land in the same conversation as
        // the student's own.
        return from(TEACHER, "王芳", TEACHER_PHONE);
    }

    /** The attributes that the teacher's app sets on its messages to the signed-in student. */
    private static Map<String, String> from(String teacherID, String name, String phone) {
        // Reads the signed-in user, so it can only be called after homeUser has signed someone in.
        SUserLoginRes student = LoginUtil.CurrentUser().info;
        Map<String, String> attributes = new HashMap<>();
        attributes.put("teacherID", teacherID);
        // An empty avatar URL makes the screens fall back to whatever they show without an image.
        attributes.put("teacherAvatarURL", "");
        attributes.put("teacherName", name);
        attributes.put("teacherPhone", phone);
        attributes.put("studentID", student.getUserID());
        attributes.put("studentAvatarURL", student.getUserHeadImage());
        attributes.put("studentName", student.getUserNickname());
        attributes.put("studentPhone", student.getUserPhone());
        return attributes;
    }

    /** The texts of the notifications shown. */
    private static List<String> notifications() {
        List<String> texts = new ArrayList<>();
        for (Notification n : shadowOf((NotificationManager) AppHost.app().getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications()) {
            // Every notification must carry EXTRA_TEXT; the list keeps the order in which the
            // shadow returns them.
            texts.add(n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        }
        return texts;
    }

    /**
     * The home list mixes recommended and available teacher items; any other item type gives a
     * null ID that never matches.
     */
    private Activity openTeacher(String teacherID) {
        ListView list = view(android.R.id.list);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            String id = item instanceof RecommendTeacherInfo ? ((RecommendTeacherInfo) item).getUserID()
                    : item instanceof AvailableTeacherInfo ? ((AvailableTeacherInfo) item).getUserID() : null;
            // teacherID comes first, so a null id is compared rather than dereferenced.
            if (teacherID.equals(id)) {
                return clickRow(list, i);
            }
        }
        // Fails the test when the teacher is not among the adapter's items.
        throw new AssertionError("no teacher " + teacherID + " on the home list");
    }

    /** Puts a finger on the row at this position of a list, holds it past the long-press time and lifts it. */
    private void pressAndHold(ListView list, int position) {
        // getChildAt counts only the rows on screen, so the first visible position is subtracted;
        // the row must be on screen.
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        float x = row.getWidth() / 2f;
        // x is the row's middle; y is the row's middle in the list's own coordinates, found from
        // its top.
        float y = row.getTop() + row.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // Advances the main looper past the tap timeout plus the long-press timeout, with 100 ms
        // to spare; with timeouts of 100 and 500 ms it advances 700 ms, so the long press fires
        // while the finger is down.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(
                ViewConfiguration.getTapTimeout() + ViewConfiguration.getLongPressTimeout() + 100));
        // The UP reuses the DOWN's down time, so both events belong to one gesture.
        list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        host.settle();
    }

    private void send(String text) {
        // Works on ChatActivity's input and send button, not on ChatActivityOld's chat_input and
        // chat_send.
        type(R.id.et_sendmessage, text);
        click(R.id.btn_send);
    }

    private void confirm(boolean yes) {
        // The latest AlertDialog must be showing, or the assert fails before any button is tapped.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        // yes taps the positive button and no taps the negative one; settle then lets the result
        // reach the screen.
        dialog.getButton(yes ? DialogInterface.BUTTON_POSITIVE : DialogInterface.BUTTON_NEGATIVE).performClick();
        host.settle();
    }

    /** The text of each row the list shows, the row's texts joined by a space. */
    private List<String> rows(int listId) {
        ListView list = view(listId);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // getView with no view to reuse builds a fresh row for every position, so rows that
            // are off screen are read too.
            rows.add(text(list.getAdapter().getView(i, null, list)).trim());
        }
        return rows;
    }

    /**
     * A TextView gives its text whatever its visibility, a ViewGroup gives its children's texts
     * each after a space, trimmed at every level, and any other view gives an empty string; a
     * group of "13900000001" and "Hello" gives "13900000001 Hello".
     */
    private static String text(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        StringBuilder text = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                text.append(' ').append(text(((ViewGroup) view).getChildAt(i)));
            }
        }
        return text.toString().trim();
    }
}
