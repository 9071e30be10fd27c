/*
 * Walks a student through buying a course from a teacher's detail: choosing the course, picking
 * hours on the week grid, adding an address, choosing mode and payment, and submitting, then
 * checks the order the test server stored under server().orders(phone). A second test checks the
 * toast for each missing choice and that no order reaches the server. The grid helpers share one
 * layout: seven columns from Sunday, a first row of seven cells before the hours, and hour rows
 * starting at 06:00, so position = (row + 1) * 7 + column and the hour is row + 6. openTeacher
 * uploads a head image first, because buying asks for one.
 */
package com.mivenia.myproject;

import android.app.Fragment;
import android.view.View;
import android.widget.Adapter;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.mivenia.common.ui.base.BaseFragmentActivity;
import com.mivenia.http.response.RecommendTeacherInfo;
import com.mivenia.http.response.SUpdateUserInfoByUserHeadImageRes;
import com.mivenia.http.response.base.BaseResult;
import com.mivenia.http.utils.NetUtil;
import com.mivenia.myproject.app.LoginUtil;
import com.mivenia.myproject.ui.HomeActivity;
import com.mivenia.myproject.ui.TeachersActivity;
import com.mivenia.myproject.ui.fragments.CourseBuyFragment;
import com.mivenia.myproject.ui.fragments.OrderDetailFragment;
import com.mivenia.myproject.ui.fragments.PersonInfoFragment;
import com.solteza.student.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

import host.AppHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CourseBuyTest extends AppTestBase {

    @Test
    public void buysTwoAdjacentHoursFromTheTeacherDetail() {
        String phone = newPhone();
        openTeacher(phone, "T0001");
        click(R.id.option_02);
        assertTrue(fragment() instanceof CourseBuyFragment);

        // Picks the first row of the course list.
        chooseCourse(0);
        // After a pick on Monday 19:00 the other days are blanked; Tuesday's blank 20:00, next to
        // it, is not picked when tapped.
        click(R.id.cb_time_row);
        // Position 14 * 7 + 1 = 99 is hour row 13 (19:00) in column 1 (Monday); 15 * 7 + 2 = 107
        // is 20:00 on Tuesday.
        click(R.id.next);
        GridView grid = view(R.id.lines);
        assertTrue(free(grid, 14 * 7 + 1));
        click(cell(grid, 14 * 7 + 1));
        click(cell(grid, 15 * 7 + 2));
        // The tapped cell's schedule text is now blank or hidden, so free reads it as taken.
        assertFalse(free(grid, 15 * 7 + 2));
        // Leaves the picker without the header_right confirm that chooseTwoEveningHours taps.
        click(R.id.header_left);
        chooseTwoEveningHours();
        // The picker opened a second time still picks.
        String head = chooseTwoEveningHours();
        // The price shown for the two hours picked.
        assertEquals("¥ 240.00", this.<TextView>view(R.id.cb_price).getText().toString());
        chooseNewAddress(0, "东城区某街1号");
        click(R.id.cb_mode_row);
        // Item 1 is the second mode, stored as MODE002; item 1 of the payment list is stored as
        // paymentType 2.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        click(R.id.cb_payment_row);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        host.settle();
        click(R.id.cb_submit);

        assertTrue(fragment() instanceof OrderDetailFragment);
        List<JsonObject> orders = server().orders(phone);
        // Exactly one order, so the submit was sent once.
        assertEquals(1, orders.size());
        JsonObject order = orders.get(0);
        assertEquals("AC0001", order.get("availableCourseID").getAsString());
        // The stored start must equal the date and hour built from the grid position.
        assertEquals(head, order.get("courseHeadDate").getAsString());
        assertEquals(2, order.get("courseDuration").getAsInt());
        assertEquals("MODE002", order.get("courseModeID").getAsString());
        assertEquals("北京市北京市东城区东城区某街1号", order.get("courseAddress").getAsString());
        assertEquals(2, order.get("paymentType").getAsInt());
        // The new order is stored with status 1, and the detail page shows it as waiting for
        // payment with its confirm button visible.
        assertEquals(1, order.get("orderStatus").getAsInt());
        assertEquals("待支付", this.<TextView>view(R.id.tv_order_detail_status).getText().toString());
        assertTrue(view(R.id.tv_order_detail_confirm).isShown());
    }

    /**
     * The checktime view hides the picker's confirm and shows its own title; on the buy page each
     * missing choice is refused with its own toast, in the order course, time, place.
     */
    @Test
    public void lookingHidesTheConfirmAndAMissingChoiceIsToldAndNothingSent() {
        String phone = newPhone();
        openTeacher(phone, "T0001");
        click(R.id.checktime);
        assertFalse(view(R.id.header_right).isShown());
        assertEquals("查看预约时间", this.<TextView>view(R.id.header_title).getText().toString());
        click(R.id.header_left);

        click(R.id.option_02);
        click(R.id.cb_submit);
        assertEquals("请选择课程", toast());
        chooseCourse(0);
        click(R.id.cb_submit);
        assertEquals("请选择上课时间", toast());
        chooseTwoEveningHours();
        click(R.id.cb_submit);
        assertEquals("请选择上课地点", toast());

        // District index 3 lies outside the teacher's service area, so the address is refused.
        addAddress(3, "海淀区某路2号");
        assertEquals("所选上课区域不在老师服务区", toast());
        click(R.id.header_left);
        click(R.id.cb_submit);
        // The refused address left no place chosen, so the submit is refused again for the same
        // reason.
        assertEquals("请选择上课地点", toast());
        assertTrue(fragment() instanceof CourseBuyFragment);
        // No refused submit sent an order.
        assertTrue(server().orders(phone).isEmpty());
    }

    // ---- steps ----

    private Fragment fragment() {
        // The top screen must be a BaseFragmentActivity, or the cast fails.
        return ((BaseFragmentActivity) top()).currentFragment();
    }

    /** Gives the user a head image [113] as the my-info page does; buying asks for one. */
    private void uploadHeadImage() {
        // answer passes the call a listener and hands back the result that reached it.
        BaseResult result = answer(l -> NetUtil.getInstance().updateUserHead("iVBORw0KGgo=", ".png", l));
        // The path the server returns is set on the signed-in user before LoginUtil.updateUserInfo
        // runs, so the app sees the head image.
        LoginUtil.CurrentUser().info.setUserHeadImage(
                ((SUpdateUserInfoByUserHeadImageRes) result.getResCommon()).getUserHeadImage());
        LoginUtil.updateUserInfo();
    }

    /** A new user at home taps the teacher's row among the recommended teachers. */
    private void openTeacher(String phone, String teacherID) {
        assertTrue(homeUser(phone) instanceof HomeActivity);
        uploadHeadImage();
        ListView list = view(android.R.id.list);
        Adapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            // Only recommended teachers are searched here; available-teacher items never match.
            if (item instanceof RecommendTeacherInfo && teacherID.equals(((RecommendTeacherInfo) item).getUserID())) {
                assertTrue(clickRow(android.R.id.list, i) instanceof TeachersActivity);
                // The teacher screen opens on its detail fragment, where option_02 and checktime
                // are.
                assertTrue(fragment() instanceof PersonInfoFragment);
                return;
            }
        }
        throw new AssertionError("no row for " + teacherID);
    }

    private void chooseCourse(int row) {
        click(R.id.cb_course_row);
        // Taps the course at that row and expects the buy page back.
        clickRow(android.R.id.list, row);
        assertTrue(fragment() instanceof CourseBuyFragment);
    }

    /**
     * Opens the time picker from the buy page, goes to next week, scrolls down to the evening and
     * picks the first two adjacent free hours of a day from 18:00; returns the first one's start as
     * the server writes it.
     */
    private String chooseTwoEveningHours() {
        click(R.id.cb_time_row);
        assertTrue(view(R.id.header_right).isShown());
        click(R.id.next);
        GridView grid = view(R.id.lines);
        // Scans columns from Sunday, and in each the start hours 18:00 to 20:00 (rows 12 to 14),
        // for a free cell whose next hour, 7 positions on, is free too; column 2, row 12 is
        // position 93, with 100 after it.
        for (int column = 0; column < 7; column++) {
            for (int row = 12; row < 15; row++) {
                int position = (row + 1) * 7 + column;
                if (free(grid, position) && free(grid, position + 7)) {
                    click(cell(grid, position));
                    click(cell(grid, position + 7));
                    Calendar day = Calendar.getInstance();
                    // Moves back to this week's Sunday (DAY_OF_WEEK is 1 on Sunday), then ahead a
                    // week and the column's days; on a Wednesday (4), column 1 adds 7 + 1 - 3 = 5
                    // days, giving next Monday.
                    day.add(Calendar.DAY_OF_YEAR, 7 + column - (day.get(Calendar.DAY_OF_WEEK) - 1));
                    String date = new SimpleDateFormat("yyyy-MM-dd").format(day.getTime());
                    click(R.id.header_right);
                    assertTrue(fragment() instanceof CourseBuyFragment);
                    // row + 6 is the start hour, so row 12 gives "... 18:00:00", the form the
                    // server stores.
                    return String.format("%s %02d:00:00", date, row + 6);
                }
            }
        }
        // Fails when no evening in the week has two free hours in a row.
        throw new AssertionError("no two adjacent free evening hours next week");
    }

    /** Scrolls the week to the cell at that position, as a finger does, and returns it on screen. */
    private View cell(GridView grid, int position) {
        // The position is used directly as a child index, so the grid must hold a child view for
        // every cell.
        View cell = grid.getChildAt(position);
        ((android.widget.ScrollView) view(R.id.time_view)).scrollTo(0, cell.getTop());
        host.settle();
        // After the scroll and settle, some of the cell must be inside the visible area.
        assertTrue(cell.getGlobalVisibleRect(new android.graphics.Rect()));
        return cell;
    }

    private boolean free(GridView grid, int position) {
        TextView schedule = cell(grid, position).findViewById(R.id.schedulexx);
        // A cell counts as free only when its schedule text is visible and not empty.
        return schedule.getVisibility() == View.VISIBLE && schedule.length() > 0;
    }

    /** Adds an address in the district at that index of Beijing's districts, and picks it. */
    private void chooseNewAddress(int district, String street) {
        addAddress(district, street);
        // Going back from the address page keeps the address tapped there as the choice.
        click(R.id.header_left);
        assertTrue(fragment() instanceof CourseBuyFragment);
    }

    /** From the buy page, adds an address on the address page and taps it there. */
    private void addAddress(int district, String street) {
        click(R.id.cb_place_row);
        click(R.id.add);
        click(R.id.district_view);
        // The district view opens a popup; its options3 picker takes the district index and
        // btnSubmit confirms it.
        PopupWindow popup = shadowOf(AppHost.app()).getLatestPopupWindow();
        ((NumberPicker) popup.getContentView().findViewById(R.id.options3)).setValue(district);
        popup.getContentView().findViewById(R.id.btnSubmit).performClick();
        type(R.id.address, street);
        // header_right saves the new address and shows the list again.
        click(R.id.header_right);
        ListView list = view(android.R.id.list);
        // Taps the last row, which is expected to be the address just added.
        clickRow(android.R.id.list, list.getAdapter().getCount() - 1);
    }
}
