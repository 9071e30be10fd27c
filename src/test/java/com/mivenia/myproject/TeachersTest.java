package com.mivenia.myproject;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mivenia.common.utils.AppConfiguration;
import com.mivenia.myproject.ui.HomeActivity;
import com.mivenia.myproject.ui.ServiceTermsActivity;
import com.mivenia.myproject.ui.TeachersActivity;
import com.mivenia.myproject.ui.fragments.AllCommentsFragment;
import com.mivenia.myproject.ui.fragments.CourseTimeSelectionFragmentNew;
import com.mivenia.myproject.ui.fragments.PersonHonoursDetailFragment;
import com.mivenia.myproject.ui.fragments.PersonInfoFragment;
import com.mivenia.myproject.ui.fragments.PersonPhotosFragment;
import com.solteza.student.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import host.AppHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Teacher lists on the home tab and in TeachersActivity, the teacher detail, its comments and the
 * timetable.
 */
public class TeachersTest extends AppTestBase {

    /**
     * Toast shown when no location provider is on; compared whole, so it must match the app's text
     * exactly.
     */
    private static final String LOCATION_OFF = "您尚未打开定位功能，打开定位后才能查看附近的老师哦~";

    @Test
    public void homeTabListsRecommendedAndNearestTeachersOpensOneAndRefreshes() {
        homeInBeijing();
        ListView list = view(android.R.id.list);
        // label, 5 recommended, label, 5 nearest (王芳 is nearest to the device)
        List<String> names = column(list, R.id.name);
        assertEquals(12, names.size());
        // Row 6 is the nearest section's label, which has no name view, so column gives null
        // there.
        assertEquals(Arrays.asList(null, "王芳"), names.subList(6, 8));
        assertEquals("[课程] 小学语文 学前拼音 ", text(list, 7, R.id.courses));
        // Her cheaper course costs 100.50: her rows start at ¥100, recommended and nearest alike.
        assertEquals("¥100起", text(list, 7, R.id.price));
        // indexOf gives her earliest row, which is in the recommended section when she is
        // recommended too.
        assertEquals("¥100起", text(list, names.indexOf("王芳"), R.id.price));
        assertTrue(names.subList(1, 6).contains("赵磊"));

        // A bad comment drops 赵磊's praise rate: a refresh asks for page 1 again and he is gone.
        server().addComment("T0006", 1, "不满意");
        pullToRefresh(view(R.id.swipe_view));
        // Checked after the answer has been handled: the indicator must have been turned off.
        assertFalse(((SwipeRefreshLayout) view(R.id.swipe_view)).isRefreshing());
        names = column(list, R.id.name);
        assertEquals(12, names.size());
        assertFalse(names.subList(1, 6).contains("赵磊"));
        assertEquals(Arrays.asList(null, "王芳"), names.subList(6, 8));

        String first = names.get(1);
        assertTrue(clickRow(list, 1) instanceof TeachersActivity);
        assertEquals(first, ((TextView) view(R.id.tv_me_name)).getText().toString());
    }

    @Test
    public void teacherListsFollowTheCourseSortAndDistrictWindowsAndPage() {
        homeInBeijing();
        assertTrue(click(R.id.view_before_education) instanceof TeachersActivity);
        assertEquals(Arrays.asList("王芳", "赵磊"), column(view(android.R.id.list), R.id.name));
        assertEquals("¥100起", text(view(android.R.id.list), 0, R.id.price));
        // Another city is chosen while the list waits behind a teacher's detail: its districts
        // and their teachers follow.
        clickRow(android.R.id.list, 0);
        AppConfiguration config = AppConfiguration.getSysConfiguration();
        config.setConfig("loc_prov_code", "310000");
        config.setConfig("loc_city_code", "310100");
        // Back to the list, which must pick up the new city's districts on its return.
        click(R.id.header_left);
        click(R.id.item_03);
        clickRow((AdapterView<?>) popup().findViewById(R.id.list), 0);
        assertEquals("黄浦区", ((TextView) view(R.id.item_03)).getText().toString());
        assertEquals(Arrays.asList("陈静"), column(view(android.R.id.list), R.id.name));
        chooseCity();
        assertTrue(click(R.id.header_left) instanceof HomeActivity);

        assertTrue(click(R.id.view_1st_education) instanceof TeachersActivity);
        ListView list = view(android.R.id.list);
        // The first page has 8 rows; selecting the last one asks for the next page, which here
        // holds one more.
        assertEquals(8, list.getCount());
        list.setSelection(7);
        host.settle();
        assertEquals(9, list.getCount());
        // Nine distinct names prove the second page repeats none of the first.
        assertEquals(9, new java.util.HashSet<>(column(list, R.id.name)).size());
        // Selecting the last row again adds nothing: the list knows it has reached the end and
        // asks for no further page.
        list.setSelection(8);
        host.settle();
        assertEquals(9, list.getCount());

        // A course of another grade than the list's own is looked for in its grade.
        click(R.id.item_01);
        View window = popup();
        // The left column picks the grade and the right column a course within it.
        clickRow((AdapterView<?>) window.findViewById(R.id.left), 1);
        clickRow((AdapterView<?>) window.findViewById(R.id.right), 1);
        assertEquals("学前启蒙识字", ((TextView) view(R.id.item_01)).getText().toString());
        assertEquals(Arrays.asList("赵磊"), column(list, R.id.name));

        click(R.id.item_01);
        window = popup();
        clickRow((AdapterView<?>) window.findViewById(R.id.left), 3);
        clickRow((AdapterView<?>) window.findViewById(R.id.right), 1);
        assertEquals("小学主科数学", ((TextView) view(R.id.item_01)).getText().toString());
        assertEquals(3, list.getCount());

        // A new sort order empties the list at once, and the list is told so before the answer comes.
        click(R.id.item_02);
        // performClick rather than click, so the count is read before the answer is run.
        popup().findViewById(R.id.item_03).performClick();
        assertEquals(0, list.getCount());
        host.settle();
        assertEquals(Arrays.asList("郑浩", "刘洋", "赵磊"), column(list, R.id.name));
        click(R.id.item_02);
        // item_04 gives the reverse of item_03's order.
        click(popup().findViewById(R.id.item_04));
        assertEquals(Arrays.asList("赵磊", "刘洋", "郑浩"), column(list, R.id.name));

        click(R.id.item_03);
        AdapterView<?> districts = popup().findViewById(R.id.list);
        assertEquals(4, districts.getCount());
        clickRow(districts, 2);
        assertEquals("朝阳区", ((TextView) view(R.id.item_03)).getText().toString());
        assertEquals(Arrays.asList("刘洋"), column(list, R.id.name));
    }

    @Test
    public void withLocationOffTheHomeTabShowsOnlyRecommendedAndTheListRefusesDistanceSort() {
        newUser(newPhone());
        ShadowLocationManager location = shadowOf((LocationManager) AppHost.app().getSystemService(Context.LOCATION_SERVICE));
        // Both providers must be off; either one alone gives the app a location.
        location.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        location.setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        type(R.id.filter_edit, "beijing");
        assertTrue(clickRow(view(android.R.id.list), 0) instanceof HomeActivity);
        assertEquals(LOCATION_OFF, toast());
        // Only the label and 5 recommended rows: no nearest section without a location.
        assertEquals(6, ((ListView) view(android.R.id.list)).getCount());

        click(R.id.view_1st_education);
        ListView list = view(android.R.id.list);
        click(R.id.item_02);
        click(popup().findViewById(R.id.item_03));
        List<String> byPrice = column(list, R.id.name);
        assertEquals("郑浩", byPrice.get(0));
        // Cleared so that toast() can only return a toast raised by the sort chosen next.
        ShadowToast.reset();
        click(R.id.item_02);
        // item_02 is the sort refused without location: the toast shows and the earlier order
        // stays.
        click(popup().findViewById(R.id.item_02));
        assertEquals(LOCATION_OFF, toast());
        assertEquals(byPrice, column(list, R.id.name));

        // With location on again the home tab lists the nearest teachers; off once more, their
        // list waits for nothing: no waiting dialog stays, nor the refresh indicator.
        assertTrue(click(R.id.header_left) instanceof HomeActivity);
        // The network provider alone is enough for the nearest section to come back.
        location.setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        pullToRefresh(view(R.id.swipe_view));
        ListView home = view(android.R.id.list);
        assertEquals(12, home.getCount());
        location.setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        // Row 6, the nearest section's label, is brought on screen; getChildAt counts only visible
        // rows, hence the offset by the first visible position.
        home.setSelection(6);
        host.settle();
        ShadowToast.reset();
        assertTrue(click(home.getChildAt(6 - home.getFirstVisiblePosition()).findViewById(R.id.recommendation_more)) instanceof TeachersActivity);
        assertEquals(LOCATION_OFF, toast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        pullToRefresh(view(R.id.swipe_view));
        assertFalse(((SwipeRefreshLayout) view(R.id.swipe_view)).isRefreshing());
    }

    @Test
    public void recommendedListRowsOpenTheDetail() {
        homeInBeijing();
        ListView home = view(android.R.id.list);
        // Child 0 is the recommended section's label, whose more button opens the full recommended
        // list.
        assertTrue(click(home.getChildAt(0).findViewById(R.id.recommendation_more)) instanceof TeachersActivity);
        ListView list = view(android.R.id.list);
        assertEquals(9, list.getCount());
        String name = column(list, R.id.name).get(2);
        clickRow(list, 2);
        assertTrue(((TeachersActivity) top()).currentFragment() instanceof PersonInfoFragment);
        assertEquals(name, ((TextView) view(R.id.tv_me_name)).getText().toString());
    }

    @Test
    public void teacherDetailShowsPicturesCommentsByGradeAndTheTimetable() {
        server().addComment("T0007", 5, "讲得很好");
        server().addComment("T0007", 3, "还可以");
        server().addComment("T0007", 1, "不太满意");
        homeInBeijing();
        click(R.id.view_1st_education);
        ListView list = view(android.R.id.list);
        clickRow(list, column(list, R.id.name).indexOf("孙丽"));
        TeachersActivity teachers = (TeachersActivity) top();
        assertEquals("孙丽", ((TextView) view(R.id.tv_me_name)).getText().toString());
        assertEquals("小学语文。", ((TextView) view(R.id.id_info_self_introduction)).getText().toString());
        // One of the three comments is in the good tab: 1 / 3 = 33%.
        assertTrue(((TextView) view(R.id.tv_me_propertity_03)).getText().toString().contains("33%"));
        // The newest comment is the one previewed on the detail.
        assertEquals("不太满意", ((TextView) view(R.id.lbl_preview_order_description)).getText().toString());

        click(R.id.tv_comment_items_more);
        assertTrue(teachers.currentFragment() instanceof AllCommentsFragment);
        ListView comments = view(android.R.id.list);
        // Comments are listed newest first, the reverse of the order they were added.
        assertEquals(Arrays.asList("不太满意", "还可以", "讲得很好"), column(comments, R.id.lbl_preview_order_description));
        click(R.id.view_all_comments_tabs_02);
        assertEquals(Arrays.asList("讲得很好"), column(comments, R.id.lbl_preview_order_description));
        click(R.id.view_all_comments_tabs_03);
        assertEquals(Arrays.asList("还可以"), column(comments, R.id.lbl_preview_order_description));
        click(R.id.view_all_comments_tabs_04);
        assertEquals(Arrays.asList("不太满意"), column(comments, R.id.lbl_preview_order_description));
        click(R.id.header_left);

        click(view(R.id.view_mod_info_honour_certification).findViewById(R.id.view_content_mod_honour_detail));
        assertTrue(teachers.currentFragment() instanceof PersonHonoursDetailFragment);
        assertEquals("个人荣誉照片", ((TextView) view(R.id.header_title)).getText().toString());
        AdapterView<?> grid = view(R.id.gv_person_honours_detail);
        assertEquals(1, grid.getCount());
        clickRow(grid, 0);
        assertTrue(teachers.currentFragment() instanceof PersonPhotosFragment);
        assertEquals(1, ((AdapterView<?>) view(R.id.gl_person_photos)).getCount());
        click(R.id.header_left);
        // Two backs: photos to honours, then honours to the detail.
        click(R.id.header_left);

        click(view(R.id.view_mod_info_photos_certification).findViewById(R.id.view_content_mod_honour_detail));
        assertTrue(teachers.currentFragment() instanceof PersonPhotosFragment);
        assertEquals("生活照片", ((TextView) view(R.id.header_title)).getText().toString());
        AdapterView<?> gallery = view(R.id.gl_person_photos);
        assertEquals(2, gallery.getCount());
        assertEquals(5, ((com.mivenia.http.response.TeacherPictureInfo) gallery.getItemAtPosition(1)).getPictureType());
        click(R.id.header_left);

        click(R.id.checktime);
        assertTrue(teachers.currentFragment() instanceof CourseTimeSelectionFragmentNew);
        // Another screen over the timetable (started here as a call or a notification would) and
        // back: the same week is shown, not the next.
        String shown = ((TextView) view(R.id.title)).getText().toString();
        teachers.startActivity(new Intent(teachers, ServiceTermsActivity.class));
        host.settle();
        assertTrue(host.back() instanceof TeachersActivity);
        assertEquals(shown, ((TextView) view(R.id.title)).getText().toString());
        click(R.id.next);
        assertEquals(14, freeHours(view(R.id.lines)));

        // The week that runs from December into January asks for its own dates, in both years.
        for (int week = 0; week < 53 && !((TextView) view(R.id.title)).getText().toString().matches("12月.*-1月.*"); week++) {
            click(R.id.next);
        }
        assertTrue(((TextView) view(R.id.title)).getText().toString().matches("12月.*-1月.*"));
        assertEquals(14, freeHours(view(R.id.lines)));

        // Into January and back again, then the timetable opened afresh: each week keeps its year,
        // so last week's hours are past, not a year ahead.
        click(R.id.next);
        click(R.id.previous);
        assertTrue(((TextView) view(R.id.title)).getText().toString().matches("12月.*-1月.*"));
        assertEquals(14, freeHours(view(R.id.lines)));
        click(R.id.next);
        click(R.id.header_left);
        click(R.id.checktime);
        click(R.id.previous);
        // The week before the current one lies in the past, so none of its hours can be free.
        assertEquals(0, freeHours(view(R.id.lines)));
    }

    @Test
    public void allCommentsKeepTheirPlaceTheirTabAndTheirTeacher() {
        // 12 good and 3 middle comments: 15 in all, more than the first page of 10.
        for (int i = 1; i <= 12; i++) {
            server().addComment("T0008", 5, "好评" + i);
        }
        for (int i = 1; i <= 3; i++) {
            server().addComment("T0008", 3, "中评" + i);
        }
        server().addComment("T0009", 4, "讲得清楚");
        homeInBeijing();
        click(R.id.view_1st_education);
        ListView list = view(android.R.id.list);
        int row = column(list, R.id.name).indexOf("周杰");
        TeachersActivity teachers = (TeachersActivity) top();

        // Tapped before the teacher's info has come, message and timetable wait for it.
        list.performItemClick(list.getAdapter().getView(row, null, list), row, 0);
        // Puts the detail fragment in place now, so its option and checktime views can be found.
        teachers.getFragmentManager().executePendingTransactions();
        view(R.id.option_01).performClick();
        view(R.id.checktime).performClick();
        assertTrue(host.settle() == teachers && teachers.currentFragment() instanceof PersonInfoFragment);
        assertEquals("周杰", ((TextView) view(R.id.tv_me_name)).getText().toString());

        // The user scrolls down the first page before the next one comes: the list stays there.
        // The server answers nothing while its store is held, but in untilRows's waits.
        Object store = ReflectionHelpers.getField(server(), "store");
        ListView comments;
        synchronized (store) {
            view(R.id.tv_comment_items_more).performClick();
            teachers.getFragmentManager().executePendingTransactions();
            comments = view(android.R.id.list);
            // The first page of 10 arrives while untilRows lets the store go for moments.
            untilRows(comments, 10, store);
            comments.setSelection(5);
            // Runs the scroll and the next-page request it sends, which stays unanswered until the
            // store is released.
            shadowOf(Looper.getMainLooper()).idle();
        }
        host.settle();
        // 10 on the first page and 5 on the second.
        assertEquals(15, comments.getCount());
        assertTrue(comments.getFirstVisiblePosition() > 0);

        // A further page of one tab is on its way when the user picks another tab: that tab
        // shows its own comments.
        synchronized (store) {
            view(R.id.view_all_comments_tabs_02).performClick();
            untilRows(comments, 10, store);
            // Lays the list out now so it asks for the good tab's next page, which is still on its
            // way when tab 03 is picked.
            layOut(comments);
            view(R.id.view_all_comments_tabs_03).performClick();
        }
        host.settle();
        // Only the three middle comments, newest first: the late page of the good tab is not added
        // to them.
        assertEquals(Arrays.asList("中评3", "中评2", "中评1"), column(comments, R.id.lbl_preview_order_description));

        // Another teacher's comments are asked for while a page of this one's is on its way.
        view(R.id.view_all_comments_tabs_01).performClick();
        ((AllCommentsFragment) teachers.currentFragment()).refresh("T0009");
        host.settle();
        assertEquals(Arrays.asList("讲得清楚"), column(comments, R.id.lbl_preview_order_description));
    }

    /**
     * Runs what has reached the main looper, without the device's next frame, until the list has these
     * rows. The caller holds the server's store, which lets the server answer only while this waits:
     * a request that the rows' arrival sends is answered after the caller lets the store go.
     */
    private static void untilRows(AdapterView<?> list, int rows, Object store) {
        // Gives up after 10 seconds, so a missing answer fails at the assert instead of hanging.
        long deadline = System.currentTimeMillis() + 10000;
        while (list.getCount() < rows && System.currentTimeMillis() < deadline) {
            try {
                // wait releases the store's monitor for up to 10 ms, the only time the server can
                // answer; the caller must hold the monitor or wait throws
                // IllegalMonitorStateException.
                store.wait(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            // Delivers to the list whatever the server's answer queued on the main looper.
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(rows, list.getCount());
    }

    /** Lays the view out now, as the device's next frame does (a list then asks for its next page). */
    private static void layOut(View v) {
        v.requestLayout();
        // Measured exactly at its present size and laid out at its present bounds, so only the
        // list's contents are laid out anew.
        v.measure(View.MeasureSpec.makeMeasureSpec(v.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(v.getHeight(), View.MeasureSpec.EXACTLY));
        v.layout(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());
    }

    private void homeInBeijing() {
        newUser(newPhone());
        type(R.id.filter_edit, "beijing");
        assertTrue(clickRow(view(android.R.id.list), 0) instanceof HomeActivity);
    }

    private static View popup() {
        // The popup opened last must still be showing, or the rows clicked in it would be stale.
        PopupWindow window = shadowOf(AppHost.app()).getLatestPopupWindow();
        assertTrue(window.isShowing());
        return window.getContentView();
    }

    /** The text of this view in each row, null for rows without it. */
    private static List<String> column(AdapterView<?> list, int id) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            texts.add(text(list, i, id));
        }
        return texts;
    }

    private static String text(AdapterView<?> list, int row, int id) {
        // A null convertView makes the adapter build a fresh row, so rows off screen can be read
        // as well and no on-screen child is reused.
        TextView view = list.getAdapter().getView(row, null, (android.view.ViewGroup) list).findViewById(id);
        return view == null ? null : view.getText().toString();
    }

    /** The timetable cells of the whole week shown as free. */
    private static int freeHours(AdapterView<?> grid) {
        // 7 + 16 * 7 = 119 cells: one row of 7, then 16 rows of 7.
        assertEquals(7 + 16 * 7, grid.getChildCount());
        int free = 0;
        for (int i = 0; i < grid.getChildCount(); i++) {
            TextView cell = grid.getChildAt(i).findViewById(R.id.schedulexx);
            // A cell counts only when it is visible and has text.
            if (cell != null && cell.getVisibility() == View.VISIBLE && cell.length() > 0) {
                free++;
            }
        }
        return free;
    }

    private void pullToRefresh(View swipe) {
        long t = SystemClock.uptimeMillis();
        float x = swipe.getWidth() / 2f;
        // Down near the top, then 20 moves of 30 px each down to y = 600, each later in time, so
        // the layout sees one continuous drag before the up event.
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 10, 0));
        for (int y = 30; y <= 600; y += 30) {
            swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + 700, MotionEvent.ACTION_UP, x, 600, 0));
        host.settle();

    }
}
