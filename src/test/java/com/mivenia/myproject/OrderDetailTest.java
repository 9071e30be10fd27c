/*
 * Opens a new user's order from the orders tab and drives its detail screen through paying,
 * cancelling, contacting the teacher and commenting, checking both the server's orderStatus and
 * the status text on screen. The codes these tests show are 1 before payment, 2 after it, 4 when
 * waiting for a comment, 5 after one, and 6 after a student cancel. openOrder is the shared first
 * step and returns the order id, and status() reads the detail's status label.
 */
package com.mivenia.myproject;

import android.content.Intent;
import android.widget.RatingBar;
import android.widget.TextView;

import com.mivenia.myproject.ui.ChatActivity;
import com.mivenia.myproject.ui.CourseCancelDialog;
import com.mivenia.myproject.ui.GoCommentActivity;
import com.mivenia.myproject.ui.HomeActivity;
import com.mivenia.myproject.ui.OrderDetailActivity;
import com.pingplusplus.android.PaymentActivity;
import com.solteza.student.R;

import host.AppHost;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class OrderDetailTest extends AppTestBase {

    @Test
    public void payingStaysUnpaidUntilThePaymentSucceeds() {
        // A new order has status 1 and shows the to-pay text.
        String orderID = openOrder(newPhone());
        assertEquals("待支付", status());

        // With no result queued on PaymentActivity, the payment fails: the screen stays, a failure
        // toast shows, and the status stays 1.
        click(R.id.tv_order_detail_confirm);
        assertTrue(top() instanceof OrderDetailActivity);
        assertEquals("支付失败", toast());
        assertEquals(1, server().order(orderID).get("orderStatus").getAsInt());
        assertEquals("待支付", status());

        // Queues a success result for the next payment, which moves the order to status 2.
        PaymentActivity.setNextResult("success");
        click(R.id.tv_order_detail_confirm);
        assertEquals("支付成功", toast());
        assertEquals(2, server().order(orderID).get("orderStatus").getAsInt());
        // The detail refreshes [308] and updates [307] at once, and shows whichever answers last:
        // opened again, it shows the paid order.
        assertTrue(click(R.id.header_left) instanceof HomeActivity);
        // Reopened from the first row of the orders list, the detail shows the paid order's text.
        assertTrue(clickRow(android.R.id.list, 0) instanceof OrderDetailActivity);
        assertEquals("待上课", status());
    }

    @Test
    public void cancelDialogClosesOrCancelsWithACall() {
        String orderID = openOrder(newPhone());

        // The cancel button opens CourseCancelDialog; menu_item_04 closes it and leaves the order
        // at status 1.
        assertTrue(click(R.id.tv_order_detail_cancel) instanceof CourseCancelDialog);
        assertTrue(click(R.id.menu_item_04) instanceof OrderDetailActivity);
        assertEquals(1, server().order(orderID).get("orderStatus").getAsInt());

        click(R.id.tv_order_detail_cancel);
        // menu_item_01 dials the teacher's number and cancels the order, leaving status 6 and the
        // student-cancel text.
        view(R.id.menu_item_01).performClick();
        host.settle();
        // The dial intent is read from the application's record of started activities.
        Intent dial = shadowOf(AppHost.app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13900000001", dial.getDataString());
        assertEquals(6, server().order(orderID).get("orderStatus").getAsInt());
        assertEquals("学生取消", status());
    }

    @Test
    public void callAndMessageTheTeacher() {
        openOrder(newPhone());
        // The call button dials the teacher's number, and the message button opens ChatActivity
        // with that number as userId.
        view(R.id.btn_me_operations_call).performClick();
        Intent dial = shadowOf(AppHost.app()).getNextStartedActivity();
        assertEquals("tel:13900000001", dial.getDataString());
        host.settle();

        assertTrue(click(R.id.btn_me_operations_send_message) instanceof ChatActivity);
        assertEquals("13900000001", top().getIntent().getStringExtra("userId"));
    }

    @Test
    public void commentAfterTheClassIsShownOnTheDetail() {
        String phone = newPhone();
        assertTrue(homeUser(phone) instanceof HomeActivity);
        String orderID = createOrder("T0001", "AC0001", "MODE001");
        // Status 4 is set on the server before the order is opened, so the detail shows the
        // to-comment text.
        server().setOrderStatus(orderID, 4);
        click(R.id.tab_home_payment);
        clickRow(android.R.id.list, 0);
        assertEquals("待评价", status());

        assertTrue(click(R.id.go_comment) instanceof GoCommentActivity);
        // Saving without comment text is refused with a toast; with a rating and text it saves and
        // returns to the detail.
        click(R.id.header_right);
        assertEquals("请填写评论内容", toast());
        this.<RatingBar>view(R.id.rate).setRating(4);
        type(R.id.comment, "讲得很清楚");
        assertTrue(click(R.id.header_right) instanceof OrderDetailActivity);

        // After commenting the order is at status 5, and the detail shows the comment and its
        // rating of 4.
        assertEquals(5, server().order(orderID).get("orderStatus").getAsInt());
        assertEquals("已完成", status());
        assertEquals("讲得很清楚", this.<TextView>view(R.id.lbl_preview_order_description).getText().toString());
        assertEquals(4f, this.<RatingBar>view(R.id.rb_comment_rating).getRating(), 0f);
    }

    // ---- steps ----

    /** A new user at home with one new order opens it from the orders tab. */
    private String openOrder(String phone) {
        // The new order is the first row of the orders tab, and the detail receives its id as the
        // orderid extra.
        assertTrue(homeUser(phone) instanceof HomeActivity);
        String orderID = createOrder("T0001", "AC0001", "MODE001");
        click(R.id.tab_home_payment);
        assertTrue(clickRow(android.R.id.list, 0) instanceof OrderDetailActivity);
        assertEquals(orderID, top().getIntent().getStringExtra("orderid"));
        return orderID;
    }

    private String status() {
        return this.<TextView>view(R.id.tv_order_detail_status).getText().toString();
    }
}
