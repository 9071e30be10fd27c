package com.mivenia.myproject;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.mivenia.http.response.AvailableTeacherInfo;
import com.mivenia.http.response.RecommendTeacherInfo;
import com.mivenia.myproject.ui.ChatActivity;
import com.mivenia.myproject.ui.ChatActivityOld;
import com.mivenia.myproject.ui.HomeActivity;
import com.mivenia.myproject.ui.TeachersActivity;
import com.mivenia.myproject.ui.fragments.ChatSettingsFragment;
import com.solteza.student.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class ChatTest extends AppTestBase {

    private static final String TEACHER = "T0001";
    private static final String TEACHER_PHONE = "13900000001";

    @Test
    public void chatWithATeacherFromHisDetail() {
        assertTrue(newUserAtHome(newPhone()) instanceof HomeActivity);
        assertTrue(openTeacher(TEACHER) instanceof TeachersActivity);
        assertTrue(click(R.id.option_01) instanceof ChatActivity);
        send("Hello teacher");
        assertEquals(asList("Hello teacher"), rows(R.id.message_list));

        host.back();
        assertTrue(host.back() instanceof HomeActivity);
        click(R.id.tab_home_message);
        assertEquals(asList(TEACHER_PHONE + " Hello teacher"), rows(R.id.conversation_list));

        assertTrue(clickRow(view(R.id.conversation_list), 0) instanceof ChatActivity);
        EMChatManager.getInstance().deliverIncoming(TEACHER_PHONE, "Hello student");
        host.settle();
        assertEquals(asList("Hello teacher", "Hello student"), rows(R.id.message_list));

        assertTrue(click(R.id.right_layout) instanceof ChatActivityOld);
        click(R.id.chat_settings_clear);
        confirm(true);
        assertEquals("聊天记录已清空", toast());
        assertTrue(host.back() instanceof ChatActivity);
        assertEquals(asList(), rows(R.id.message_list));

        // Settings opens a second time.
        assertTrue(click(R.id.right_layout) instanceof ChatActivityOld);
        assertTrue(((ChatActivityOld) top()).currentFragment() instanceof ChatSettingsFragment);
    }

    private Activity openTeacher(String teacherID) {
        ListView list = view(android.R.id.list);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            String id = item instanceof RecommendTeacherInfo ? ((RecommendTeacherInfo) item).getUserID()
                    : item instanceof AvailableTeacherInfo ? ((AvailableTeacherInfo) item).getUserID() : null;
            if (teacherID.equals(id)) {
                return clickRow(list, i);
            }
        }
        throw new AssertionError("no teacher " + teacherID + " on the home list");
    }

    private void send(String text) {
        type(R.id.et_sendmessage, text);
        click(R.id.btn_send);
    }

    private void confirm(boolean yes) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(yes ? DialogInterface.BUTTON_POSITIVE : DialogInterface.BUTTON_NEGATIVE).performClick();
        host.settle();
    }

    /** The text of each row the list shows, the row's texts joined by a space. */
    private List<String> rows(int listId) {
        ListView list = view(listId);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            rows.add(text(list.getAdapter().getView(i, null, list)).trim());
        }
        return rows;
    }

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
