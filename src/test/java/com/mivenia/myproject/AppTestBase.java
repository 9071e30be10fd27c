package com.mivenia.myproject;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.mivenia.http.response.SCreateCourseOrderInfoByOrderIDReq;
import com.mivenia.http.response.SCreateCourseOrderInfoByOrderIDRes;
import com.mivenia.http.response.TSearchTeacherScheduleInfoByDateIntervalRes;
import com.mivenia.http.response.TeacherScheduleInfo;
import com.mivenia.http.response.base.BaseResult;
import com.mivenia.http.utils.NetUtil;
import com.solteza.student.R;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Function;

import host.AppHost;
import server.StubServer;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Starts the app the way the launcher does (through the host stand-in) and drives its screens. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    /**
     * Seeded from the clock so runs start at different numbers; within a JVM each call takes the
     * next. A seed of 123456 gives "13700123457" first.
     */
    private static final AtomicInteger PHONES = new AtomicInteger((int) (System.nanoTime() % 1000000));

    protected final AppHost host = new AppHost();

    protected static StubServer server() {
        return AppHost.server();
    }

    /** NetUtil reads the server setting once per JVM: set it before anything (a started service) loads it. */
    @Before
    public void startServer() {
        server();
    }

    @After
    public void endProcess() {
        // Each test ends in a new process, so app state does not carry into the next test.
        AppHost.newProcess();
    }

    /** A phone number no earlier test has used. */
    protected static String newPhone() {
        return String.format("137%08d", PHONES.incrementAndGet());
    }

    protected Activity top() {
        return host.top();
    }

    @SuppressWarnings("unchecked")
    protected <T extends View> T view(int id) {
        View view = top().getWindow().getDecorView().findViewById(id);
        assertNotNull("no view " + top().getResources().getResourceEntryName(id) + " on " + top(), view);
        return (T) view;
    }

    protected Activity click(int id) {
        return click(view(id));
    }

    protected Activity click(View view) {
        // A click on a hidden or zero-size view is refused, as a finger could not reach it.
        assertTrue("not shown: " + view, view.isShown() && view.getWidth() > 0 && view.getHeight() > 0);
        view.performClick();
        // Returns the top activity once the click's work has settled.
        return host.settle();
    }

    /** Taps the row at this position of a list, as a finger on that row does. */
    protected Activity clickRow(AdapterView<?> list, int position) {
        // The child index counts from the first visible row. A row that is off screen gets a fresh
        // view from the adapter.
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        if (row == null) {
            row = list.getAdapter().getView(position, null, list);
        }
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
        return host.settle();
    }

    protected void type(int id, String text) {
        TextView field = view(id);
        // The field must be on screen, not merely present in the layout.
        assertTrue("not on screen: " + field, field.getGlobalVisibleRect(new android.graphics.Rect()));
        field.setText(text);
    }

    protected static String toast() {
        // Null when no toast has been shown.
        return ShadowToast.getTextOfLatestToast() == null ? null : ShadowToast.getTextOfLatestToast().toString();
    }

    /** Registers the phone on the server through the app's request [102]. */
    protected void register(String phone, String password) {
        final boolean[] done = new boolean[1];
        NetUtil.getInstance().requestUserRegister(1, phone, "", password, new NetUtil.IRequestListener() {
            @Override
            public void onRequestSuccess(BaseResult result) {
                done[0] = true;
            }

            @Override
            public void onRequestError(int tag, int requestId, int code, String message) {
                // An error answer throws inside the callback and fails the test.
                throw new AssertionError("register " + phone + ": " + code + " " + message);
            }
        });
        host.settle();
        // Fails if no answer came while settling.
        assertTrue(done[0]);
    }

    /** Starts the app and logs in on its login form. */
    protected Activity logIn(String phone, String password) {
        host.start();
        type(R.id.et_login_name, phone);
        type(R.id.et_login_pwd, password);
        return click(R.id.btn_login);
    }

    /** A new user, registered and logged in; the app ends where a login leads. */
    protected Activity newUser(String phone) {
        server();
        register(phone, "secret1");
        return logIn(phone, "secret1");
    }

    /** Stores Beijing as the chosen city, as the city screen does. */
    protected static void chooseCity() {
        com.mivenia.common.utils.AppConfiguration config = com.mivenia.common.utils.AppConfiguration.getSysConfiguration();
        config.setConfig("loc_prov_code", "110000");
        config.setConfig("loc_city_code", "110100");
    }

    protected Activity clickRow(int listId, int position) {
        return clickRow((AdapterView<?>) view(listId), position);
    }

    /** A new user who has chosen Beijing on the city screen; the app ends on the home screen. */
    protected Activity homeUser(String phone) {
        newUser(phone);
        type(R.id.filter_edit, "北京");
        host.settle();
        // Typing the name filters the list, so the wanted city is row 0.
        return clickRow(android.R.id.list, 0);
    }

    /** Sends one of the app's own requests and returns its answer (an error answer fails). */
    protected BaseResult answer(Function<NetUtil.IRequestListener, Integer> send) {
        final BaseResult[] answer = new BaseResult[1];
        send.apply(new NetUtil.IRequestListener() {
            @Override
            public void onRequestSuccess(BaseResult result) {
                answer[0] = result;
            }

            @Override
            public void onRequestError(int tag, int requestId, int code, String message) {
                throw new AssertionError("request " + tag + ": " + code + " " + message);
            }
        });
        host.settle();
        assertNotNull(answer[0]);
        return answer[0];
    }

    /**
     * An order of the signed-in user for the teacher's first free hour in the coming two weeks
     * [323], made with the app's own request [306]; returns its id.
     */
    protected String createOrder(String teacherID, String courseID, String modeID) {
        // Milliseconds in a day: 24 * 3600 * 1000 = 86,400,000.
        long day = 24 * 3600 * 1000L;
        // The window runs from the start of tomorrow to the end of the day 14 days on.
        String head = new SimpleDateFormat("yyyy-MM-dd").format(System.currentTimeMillis() + day);
        String tail = new SimpleDateFormat("yyyy-MM-dd").format(System.currentTimeMillis() + 14 * day);
        TSearchTeacherScheduleInfoByDateIntervalRes schedule =
                (TSearchTeacherScheduleInfoByDateIntervalRes) answer(l -> NetUtil
                        .getInstance().requestSearchCalenderList(teacherID, head + " 00:00:00", tail + " 23:59:59", l))
                        .getResCommon();
        for (TeacherScheduleInfo slot : schedule.getTeacherScheduleInfoList()) {
            // The first slot with status 1 is the one booked.
            if (slot.getScheduleStatus() == 1) {
                SCreateCourseOrderInfoByOrderIDReq req =
                        new SCreateCourseOrderInfoByOrderIDReq();
                req.setAvailableCourseID(courseID);
                req.setIntervalHeadDate(slot.getScheduleNodeDate());
                req.setIntervalTailDate(slot.getScheduleTailDate());
                req.setCourseModeID(modeID);
                req.setCourseAddress("北京市北京市东城区某街1号");
                req.setPaymentType(1);
                return ((SCreateCourseOrderInfoByOrderIDRes) answer(l -> NetUtil
                        .getInstance().requestCreateCourseOrder(req, l)).getResCommon()).getOrderID();
            }
        }
        // Thrown when no slot in the window has status 1.
        throw new AssertionError("no free hour of " + teacherID);
    }

    /** Closes the app's screens; what the app runs besides them goes on. */
    protected void closeScreens() {
        // Finishes the top screen until none is left; settling lets the next screen come to the
        // top.
        while (top() != null) {
            top().finish();
            host.settle();
        }
    }

    /** Closes the app's screens; its next start is in a new process. */
    protected void closeApp() {
        closeScreens();
        AppHost.newProcess();
    }

    /** Closes the app and starts it again, as a later tap on its icon does. */
    protected Activity restart() {
        closeApp();
        return host.start();
    }
}
