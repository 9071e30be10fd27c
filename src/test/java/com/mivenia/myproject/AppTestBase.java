package com.mivenia.myproject;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.mivenia.http.response.SCreateCourseOrderInfoByOrderIDReq;
import com.mivenia.http.response.SCreateCourseOrderInfoByOrderIDRes;
import com.mivenia.http.response.base.BaseResult;
import com.mivenia.http.utils.NetUtil;
import com.mivenia.myproject.ui.widget.lib.SortModel;
import com.solteza.student.R;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.util.concurrent.atomic.AtomicInteger;

import host.AppHost;
import server.StubServer;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Starts the app the way the launcher does (through the host stand-in) and drives its screens. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    private static final AtomicInteger PHONES = new AtomicInteger((int) (System.nanoTime() % 1000000));

    protected final AppHost host = new AppHost();

    protected static StubServer server() {
        return AppHost.server();
    }

    @After
    public void endProcess() {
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
        assertTrue("not shown: " + view, view.isShown());
        view.performClick();
        return host.settle();
    }

    protected void type(int id, String text) {
        ((TextView) view(id)).setText(text);
    }

    protected static String toast() {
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
                throw new AssertionError("register " + phone + ": " + code + " " + message);
            }
        });
        host.settle();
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

    /** Taps the list's row at the position (its shown row view when laid out). */
    protected Activity clickRow(AdapterView<?> list, int position) {
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        if (row == null) {
            row = list.getAdapter().getView(position, null, list);
        }
        list.performItemClick(row, position, list.getAdapter().getItemId(position));
        return host.settle();
    }

    /** A new user who then picks Beijing on the city list; the app ends on the home screen. */
    protected Activity newUserAtHome(String phone) {
        newUser(phone);
        ListView cities = view(android.R.id.list);
        for (int i = 0; i < cities.getAdapter().getCount(); i++) {
            Object city = cities.getAdapter().getItem(i);
            if (city instanceof SortModel && "110100".equals(((SortModel) city).getCode())) {
                return clickRow(cities, i);
            }
        }
        throw new AssertionError("Beijing is not on the city list");
    }

    /**
     * An order of the logged-in user through the app's request [306]: Zhang Min's spoken English
     * course (AC0005) online, at 10:00 on the first weekday from a week on that is still free.
     */
    protected String newOrder() {
        final String[] orderID = new String[1];
        for (LocalDate day = LocalDate.now().plusDays(7); orderID[0] == null; day = day.plusDays(1)) {
            if (day.getDayOfWeek() == DayOfWeek.SATURDAY || day.getDayOfWeek() == DayOfWeek.SUNDAY) {
                continue;
            }
            SCreateCourseOrderInfoByOrderIDReq req = new SCreateCourseOrderInfoByOrderIDReq();
            req.setAvailableCourseID("AC0005");
            req.setCourseModeID("MODE003");
            req.setIntervalHeadDate(day + " 10:00:00");
            req.setIntervalTailDate(day + " 11:00:00");
            req.setCourseAddress("");
            req.setPaymentType(1);
            NetUtil.getInstance().requestCreateCourseOrder(req, new NetUtil.IRequestListener() {
                @Override
                public void onRequestSuccess(BaseResult result) {
                    orderID[0] = ((SCreateCourseOrderInfoByOrderIDRes) result.getResCommon()).getOrderID();
                }

                @Override
                public void onRequestError(int tag, int requestId, int code, String message) {
                    if (code != 1003) {
                        throw new AssertionError("order: " + code + " " + message);
                    }
                }
            });
            host.settle();
        }
        return orderID[0];
    }

    /** Closes the app's screens; its next start is in a new process. */
    protected void closeApp() {
        while (top() != null) {
            top().finish();
            host.settle();
        }
        AppHost.newProcess();
    }

    /** Closes the app and starts it again, as a later tap on its icon does. */
    protected Activity restart() {
        closeApp();
        return host.start();
    }
}
