/*
 * Checks that order status changes made on the test server show up as messages in
 * OrderNotificationActivity, and that messages can be read, deleted one at a time or all at once,
 * paged and refreshed. text() builds the message expected for an order and a status. rows() reads
 * the visible rows and marks unread ones with "* ". message() and messageIDs() read items from the
 * adapter, and reopen() goes back home and opens the screen again so the list reloads from the
 * server.
 */
package com.mivenia.myproject;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.mivenia.http.response.MessageInfo;
import com.mivenia.myproject.ui.HomeActivity;
import com.mivenia.myproject.ui.OrderDetailActivity;
import com.mivenia.myproject.ui.OrderNotificationActivity;
import com.mivenia.myproject.ui.fragments.OrderNotificationFragment;
import com.solteza.student.R;

import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;

import java.util.ArrayList;
import java.util.List;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class OrderNotificationTest extends AppTestBase {

    @Test
    public void orderChangesAreListedReadAndDeleted() {
        assertTrue(homeUser(newPhone()) instanceof HomeActivity);
        String order = createOrder("T0003", "AC0005", "MODE003");
        // Three status changes give three messages, listed newest first and all unread.
        server().setOrderStatus(order, 2);
        server().setOrderStatus(order, 3);
        server().setOrderStatus(order, 4);

        // On the home screen the header's right button opens the notifications.
        assertTrue(click(R.id.header_right) instanceof OrderNotificationActivity);
        assertEquals(asList("* " + text(order, "待评价"), "* " + text(order, "上课中"), "* " + text(order, "待上课")),
                rows());

        // Tapping an unread message marks it read and opens its order.
        assertTrue(clickRow(list(), 0) instanceof OrderDetailActivity);
        assertEquals(order, top().getIntent().getStringExtra("orderid"));
        assertEquals("待评价", ((TextView) view(R.id.tv_order_detail_status)).getText().toString());
        // After going back, the message that was opened has lost its unread mark, and the others
        // keep it.
        host.back();
        assertEquals(asList(text(order, "待评价"), "* " + text(order, "上课中"), "* " + text(order, "待上课")),
                rows());

        // Delete one (long press, then the menu's delete).
        list().getOnItemLongClickListener().onItemLongClick(list(), null, 1, 0);
        top().onContextItemSelected(new RoboMenuItem(1));
        host.settle();
        assertEquals(asList(text(order, "待评价"), "* " + text(order, "待上课")), rows());
        reopen();
        assertEquals(asList(text(order, "待评价"), "* " + text(order, "待上课")), rows());

        // Delete all (the header's delete button).
        click(R.id.header_right);
        assertEquals(asList(), rows());
        reopen();
        assertEquals(asList(), rows());
    }

    @Test
    public void listPagesOnScrollAndRefreshesOnPull() {
        homeUser(newPhone());
        String order = createOrder("T0003", "AC0005", "MODE003");
        // Statuses 2 through 12 give 11 messages.
        for (int status = 2; status <= 12; status++) {
            server().setOrderStatus(order, status);
        }
        click(R.id.header_right);
        // Pages of 10: the next page comes when the list is scrolled to its end.
        list().setSelection(9);
        host.settle();
        list().setSelection(list().getCount() - 1);
        host.settle();
        assertEquals(11, list().getAdapter().getCount());
        assertEquals(text(order, "学生取消已经退款"), message(0));
        assertEquals(text(order, "待上课"), message(10));

        // A pull reloads from the first page instead of adding to the list.
        server().setOrderStatus(order, 13);
        ((OrderNotificationFragment) ((OrderNotificationActivity) top()).currentFragment()).onRefresh();
        host.settle();
        assertEquals(text(order, "老师取消已经退款"), message(0));
        list().setSelection(list().getCount() - 1);
        host.settle();
        assertEquals(12, list().getAdapter().getCount());

        // Delete all with a page still to come: the page that the emptied list loads brings none
        // of the deleted back.
        list().setSelection(0);
        ((OrderNotificationFragment) ((OrderNotificationActivity) top()).currentFragment()).onRefresh();
        host.settle();
        List<String> deleted = messageIDs();
        assertEquals(10, deleted.size());
        click(R.id.header_right);
        for (String id : messageIDs()) {
            assertFalse(deleted.contains(id));
        }
    }

    private List<String> messageIDs() {
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < list().getAdapter().getCount(); i++) {
            ids.add(((MessageInfo) list().getAdapter().getItem(i)).getMessageID());
        }
        return ids;
    }

    private String message(int position) {
        return ((MessageInfo) list().getAdapter().getItem(position)).getMessageContent();
    }

    private void reopen() {
        assertTrue(host.back() instanceof HomeActivity);
        assertTrue(click(R.id.header_right) instanceof OrderNotificationActivity);
    }

    private static String text(String order, String status) {
        return "您的订单" + order + "（小学英语）状态已更新为：" + status;
    }

    private ListView list() {
        return view(android.R.id.list);
    }

    /** Each row's message, after "* " while it is shown as unread. */
    private List<String> rows() {
        ListView list = list();
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            String text = ((TextView) row.findViewById(R.id.user)).getText().toString();
            rows.add(row.findViewById(R.id.icon).getVisibility() == View.VISIBLE ? "* " + text : text);
        }
        return rows;
    }
}
