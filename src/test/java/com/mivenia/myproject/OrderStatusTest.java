/*
 * Moves one order through statuses 1 to 14 on the test server and checks the label and colour the
 * all-orders list gives each one, then opens the detail for the last status. TEXT holds the
 * expected labels. The list is refreshed after each change by calling the fragment's onRefresh
 * directly.
 */
package com.mivenia.myproject;

import android.graphics.Color;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.mivenia.myproject.ui.HomeActivity;
import com.mivenia.myproject.ui.OrderDetailActivity;
import com.mivenia.myproject.ui.fragments.AllOrdersFragment;
import com.mivenia.myproject.ui.fragments.OrderDetailFragment;
import com.solteza.student.R;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class OrderStatusTest extends AppTestBase {

    /**
     * TEXT[i] is the label for status i + 1; for example statuses 6, 7 and 8 all show the same
     * cancelled label.
     */
    private static final String[] TEXT = {"待支付", "待上课", "上课中", "待评价", "已完成", "已取消", "已取消", "已取消",
        "待退款", "待退款", "待退款", "已退款", "已退款", "已退款"};

    @Test
    public void allOrdersShowsEachStatusWithItsTextAndColour() {
        assertTrue(homeUser(newPhone()) instanceof HomeActivity);
        String orderID = createOrder("T0004", "AC0007", "MODE001");
        click(R.id.tab_home_payment);
        // The orders tab's header button that opens all orders is hidden by the app; its listener
        // is what a tap on it runs.
        View header = view(R.id.view_schedule_header);
        // performClick runs the listener even though the view is hidden.
        header.findViewById(R.id.header_right).performClick();
        // All orders open in an OrderDetailActivity that hosts AllOrdersFragment.
        assertTrue(host.settle() instanceof OrderDetailActivity);
        AllOrdersFragment allOrders = (AllOrdersFragment) ((OrderDetailActivity) top()).currentFragment();

        for (int status = 1; status <= 14; status++) {
            server().setOrderStatus(orderID, status);
            allOrders.onRefresh();
            host.settle();
            ListView list = view(android.R.id.list);
            // getView with a null convertView builds a fresh row for position 0 instead of reading
            // a recycled child.
            TextView shown = list.getAdapter().getView(0, null, list).findViewById(R.id.tv_course_item_status);
            assertEquals("status " + status, TEXT[status - 1], shown.getText().toString());
            // Statuses 1 to 4 are red and 5 and above are grey; for example status 4 gives #FA4646
            // and status 5 gives #AA999999.
            assertEquals("status " + status, Color.parseColor(status < 5 ? "#FA4646" : "#AA999999"),
                    shown.getCurrentTextColor());
        }

        // The order is now at status 14, and the detail shows a longer text than the list's label
        // for it.
        clickRow(android.R.id.list, 0);
        assertTrue(((OrderDetailActivity) top()).currentFragment() instanceof OrderDetailFragment);
        assertEquals("系统取消已经退款", this.<TextView>view(R.id.tv_order_detail_status).getText().toString());
    }
}
