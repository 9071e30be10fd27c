/*
 * Checks the home screen's orders tab: its status tabs filter the orders, a late reply for a tab
 * the user has left does not replace the tab shown now, and paging and refresh work with the
 * page-one file cache named 309_all. The race test holds the test server's store and the pending
 * request's lock to hold back replies. list() builds expected id lists, shownOrders() reads the
 * adapter's order ids, and paymentFragment() finds the tab's fragment.
 */
package com.mivenia.myproject;

import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.mivenia.common.utils.MFileUtil;
import com.mivenia.http.client.NetManager;
import com.mivenia.http.response.CourseOrderInfo;
import com.mivenia.myproject.ui.HomeActivity;
import com.mivenia.myproject.ui.OrderDetailActivity;
import com.mivenia.myproject.ui.fragments.HomePaymentFragment;
import com.solteza.student.R;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class OrdersTabTest extends AppTestBase {

    @Test
    public void tabsListTheOrdersByStatus() {
        assertTrue(homeUser(newPhone()) instanceof HomeActivity);
        String toPay = createOrder("T0002", "AC0003", "MODE001");
        String toAttend = createOrder("T0002", "AC0003", "MODE001");
        String toComment = createOrder("T0002", "AC0003", "MODE001");
        String cancelled = createOrder("T0002", "AC0003", "MODE001");
        server().setOrderStatus(toAttend, 2);
        server().setOrderStatus(toComment, 4);
        server().setOrderStatus(cancelled, 6);

        click(R.id.tab_home_payment);
        // The first tab lists all orders newest first, so the order made last comes first.
        assertEquals(list(cancelled, toComment, toAttend, toPay), shownOrders());
        // Tabs 01, 02 and 03 show only the orders at statuses 1, 2 and 4.
        click(R.id.view_schedule_tabs_01);
        assertEquals(list(toPay), shownOrders());
        click(R.id.view_schedule_tabs_02);
        assertEquals(list(toAttend), shownOrders());
        click(R.id.view_schedule_tabs_03);
        assertEquals(list(toComment), shownOrders());
        assertEquals("待评价", this.<TextView>view(R.id.tv_course_item_status).getText().toString());
    }

    @Test
    public void aTabsLateReplyStaysOffTheTabShownNow() throws InterruptedException {
        assertTrue(homeUser(newPhone()) instanceof HomeActivity);
        String toPay = createOrder("T0002", "AC0003", "MODE001");
        String toAttend = createOrder("T0002", "AC0003", "MODE001");
        server().setOrderStatus(toAttend, 2);
        click(R.id.tab_home_payment);

        // The to-pay tab's page is asked for; its reply comes after the user has gone on to the next tab:
        // the server answers nothing while its store is held, and the request posts its reply only
        // once its own lock is free (wait lets the server go on).
        Object store = ReflectionHelpers.getField(server(), "store");
        // Holding the server's store keeps it from answering while the to-pay tab is clicked;
        // runOneTask runs the click's posted work so its request is queued.
        synchronized (store) {
            view(R.id.view_schedule_tabs_01).performClick();
            shadowOf(Looper.getMainLooper()).runOneTask();
            Map<?, ?> out = ReflectionHelpers.getField(NetManager.getHttpConnect(), "mRequestQuene");
            // Holding the one queued request's lock keeps its reply from being posted while tab 02
            // is clicked.
            synchronized (out.keySet().iterator().next()) {
                view(R.id.view_schedule_tabs_02).performClick();
                // store.wait releases the store so the server can answer tab 02, and idle runs the
                // posted replies; this tries up to 500 times, 10 ms each, until the to-attend
                // order is shown.
                for (int i = 0; i < 500 && !list(toAttend).equals(shownOrders()); i++) {
                    store.wait(10);
                    shadowOf(Looper.getMainLooper()).idle();
                }
            }
        }
        // Once both locks are released the to-pay reply arrives late, and the to-attend list must
        // still be shown.
        host.settle();
        assertEquals(list(toAttend), shownOrders());
        // Tapping the row opens the to-attend order, so the adapter and the click handling agree.
        assertTrue(clickRow(view(android.R.id.list), 0) instanceof OrderDetailActivity);
        assertEquals(toAttend, top().getIntent().getStringExtra("orderid"));
    }

    @Test
    public void pagesCachePageOneAndRefresh() throws IOException {
        assertTrue(homeUser(newPhone()) instanceof HomeActivity);
        List<String> made = new ArrayList<>();
        for (int i = 0; i < 11; i++) {
            // Each order is added at the front, so made is newest first, 11 orders in all.
            made.add(0, createOrder("T0003", "AC0005", "MODE003"));
        }
        click(R.id.tab_home_payment);
        // The first page holds 10 orders, and the cache file then holds that page.
        assertEquals(made.subList(0, 10), shownOrders());
        String cached = new String(Files.readAllBytes(Paths.get(MFileUtil.getDataPath("309_all"))),
                StandardCharsets.UTF_8);

        ListView list = view(android.R.id.list);
        // Selecting row 9 loads page two, so all 11 are shown; the cache has the tenth order but
        // not the eleventh, and its content does not change.
        list.setSelection(9);
        host.settle();
        assertEquals(made, shownOrders());
        assertTrue(cached.contains(made.get(9)) && !cached.contains(made.get(10)));
        assertEquals(cached, new String(Files.readAllBytes(Paths.get(MFileUtil.getDataPath("309_all"))),
                StandardCharsets.UTF_8));

        String newer = createOrder("T0003", "AC0005", "MODE003");
        // Switching to another tab and back keeps the 11 loaded rows and does not fetch the newer
        // order.
        click(R.id.view_schedule_tabs_01);
        click(R.id.view_schedule_tabs_00);
        assertEquals(made, shownOrders());
        // A refresh fetches page one again, so the newer order comes first and only 10 rows are
        // shown.
        paymentFragment().onRefresh();
        host.settle();
        made.add(0, newer);
        assertEquals(made.subList(0, 10), shownOrders());
    }

    // ---- steps ----

    private static List<String> list(String... ids) {
        return java.util.Arrays.asList(ids);
    }

    /** The order ids of the rows the orders list shows. */
    private List<String> shownOrders() {
        ListView list = view(android.R.id.list);
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            ids.add(((CourseOrderInfo) list.getAdapter().getItem(i)).getOrderID());
        }
        return ids;
    }

    private HomePaymentFragment paymentFragment() {
        // Scans the HomeActivity's fragments for the orders tab, and fails the test if there is
        // none.
        for (android.support.v4.app.Fragment f : ((HomeActivity) top()).getSupportFragmentManager().getFragments()) {
            if (f instanceof HomePaymentFragment) {
                return (HomePaymentFragment) f;
            }
        }
        throw new AssertionError("no orders tab");
    }
}
