/*
 * Exercises the push settings and push notifications, and what the app does when connectivity
 * changes. Turning push off and on binds it: the channel id is stored in config and on the server,
 * and the home badge shows the unread count. Tapping a notification starts MainActivity when the
 * app is closed, and opens the order notifications when the home screen is up. A connectivity
 * broadcast reloads the user only if the app did not start up with the network available.
 * clickNotification, renameOnServer, network and connectivityChange are the steps these tests
 * share.
 */
package com.mivenia.myproject;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.TextView;

import com.baidu.android.pushservice.PushManager;
import com.mivenia.common.utils.AppConfiguration;
import com.mivenia.http.response.base.BaseResult;
import com.mivenia.http.utils.NetUtil;
import com.mivenia.myproject.app.LoginUtil;
import com.mivenia.myproject.ui.HomeActivity;
import com.mivenia.myproject.ui.MainActivity;
import com.mivenia.myproject.ui.MyPageActivity;
import com.mivenia.myproject.ui.OrderNotificationActivity;
import com.solteza.student.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowNetworkInfo;

import host.AppHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PushTest extends AppTestBase {

    /**
     * The notification's content, which must reach MainActivity and then the home screen
     * unchanged.
     */
    private static final String CONTENT = "{\"orderID\":\"OD1\"}";

    @Test
    public void bindSendsTheChannelAndAClickOpensTheApp() {
        String phone = newPhone();
        homeUser(phone);
        String order = createOrder("T0003", "AC0005", "MODE003");
        // The restart comes before the status change, so the one new unread message is what the
        // badge counts.
        restart();
        server().setOrderStatus(order, 2);

        // Push turned off and on in settings: the bind stores the channel id and sends device
        // info [101], whose unread count the home badge shows.
        click(R.id.tab_home_me);
        assertTrue(click(R.id.tv_me_settings) instanceof MyPageActivity);
        // Push is switched off and then on again, and the second switch does the bind.
        click(R.id.sw_settings_push);
        assertFalse(PushManager.isWorking(top()));
        click(R.id.sw_settings_push);
        assertTrue(PushManager.isWorking(top()));
        // The bind stores the channel id in the config key pushchannelid and sends it to the
        // server.
        String channel = AppConfiguration.getSysConfiguration().getConfig("pushchannelid", "");
        assertFalse(channel.isEmpty());
        assertEquals(channel, server().user(phone).get("pushChannelID").getAsString());
        host.back();
        click(R.id.tab_home_teachers);
        // The home badge shows 1, the unread count from the status change.
        assertEquals("1", ((TextView) view(R.id.header_message_count)).getText().toString());

        // A notification tapped while the app is closed starts MainActivity with its type and
        // content, which hands them on to the home screen.
        closeApp();
        Intent start = clickNotification();
        assertEquals(MainActivity.class.getName(), start.getComponent().getClassName());
        assertEquals(1, start.getIntExtra("type", 0));
        assertEquals(CONTENT, start.getStringExtra("content"));
        assertTrue(host.settle() instanceof HomeActivity);
        assertEquals(1, top().getIntent().getIntExtra("type", 0));
        assertEquals(CONTENT, top().getIntent().getStringExtra("content"));

        // Tapped while the home screen is open, it opens the order notifications there.
        clickNotification();
        assertTrue(host.settle() instanceof OrderNotificationActivity);
    }

    @Test
    public void connectivityChangeInitialisesOnlyWhenNotYetDone() {
        String phone = newPhone();
        homeUser(phone);
        restart();
        // After a normal restart the user is already loaded, so a connectivity broadcast must not
        // reload them and the old nickname stays.
        String nickname = LoginUtil.CurrentUser().info.getUserNickname();
        renameOnServer("Mimi");
        connectivityChange();
        assertEquals(nickname, LoginUtil.CurrentUser().info.getUserNickname());

        closeApp();
        // Restarting with no network leaves the app not yet set up; when the network returns, the
        // broadcast sets it up and loads the new nickname.
        network(false);
        assertTrue(restart() instanceof HomeActivity);
        network(true);
        connectivityChange();
        assertEquals("Mimi", LoginUtil.CurrentUser().info.getUserNickname());
    }

    /** Taps a push notification; returns the activity the app starts on it. */
    private Intent clickNotification() {
        // Draining the application's record of started activities first means the peek returns
        // only the start caused by this tap.
        while (shadowOf(AppHost.app()).getNextStartedActivity() != null) {
            // Drops the starts that the host has already carried out.
        }
        PushManager.clickNotification(AppHost.app(), "订单状态更新", "您的订单状态已更新", CONTENT);
        // Runs the main-looper work posted by the tap before the started activity is read.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(AppHost.app()).peekNextStartedActivity();
    }

    /** The user's nickname changed on the server, as from another device [104]. */
    private void renameOnServer(String nickname) {
        // Renames as the logged-in user through NetUtil; any error fails the test, and settling
        // waits for the reply.
        NetUtil.getInstance().updateUserNickName(nickname, new NetUtil.IRequestListener() {
            @Override
            public void onRequestSuccess(BaseResult result) {
            }

            @Override
            public void onRequestError(int tag, int requestId, int code, String message) {
                throw new AssertionError("rename: " + code + " " + message);
            }
        });
        host.settle();
    }

    private static void network(boolean connected) {
        // Connected means an active Wi-Fi network that is connected; disconnected means there is
        // no active network at all.
        shadowOf((ConnectivityManager) AppHost.app().getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(connected ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                        ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    private void connectivityChange() {
        AppHost.app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        host.settle();
    }
}
