/*
 * Drives the my-info page, opened from the me tab's profile card, through the UI helpers and
 * checks each action against what the test server stores for the user and the user's addresses.
 * The tests cover changing the nickname, gender and head image, saving an empty nickname, managing
 * addresses, and the new-address form's checks. myInfo() is the shared entry step and returns the
 * page it lands on. addAddress picks a district on a wheel in a popup that popup() finds among all
 * window roots. png() builds an image that answerImagePick hands back as a gallery result, and
 * assertShows polls the image loader until the head image appears.
 */
package com.mivenia.myproject;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.mivenia.common.utils.AppConfiguration;
import com.mivenia.http.utils.NetUtil;
import com.mivenia.myproject.app.LoginUtil;
import com.mivenia.myproject.ui.HomeActivity;
import com.mivenia.myproject.ui.MyPageActivity;
import com.mivenia.myproject.ui.fragments.AddressManagementFragment;
import com.mivenia.myproject.ui.fragments.MyInfoFragment;
import com.mivenia.myproject.ui.fragments.NewAddressFragment;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;
import com.google.gson.JsonObject;
import com.solteza.student.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.List;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MyInfoTest extends AppTestBase {

    /** From the me tab's profile card to the my-info page. */
    private Activity myInfo() {
        // The profile card only exists on the me tab, so that tab is opened first.
        click(R.id.tab_home_me);
        Activity page = click(R.id.tv_me_self_detail);
        // The cast assumes the card opens a MyPageActivity; the check makes sure its current
        // fragment is the info page rather than another page of the same activity.
        assertTrue(((MyPageActivity) page).currentFragment() instanceof MyInfoFragment);
        return page;
    }

    @Test
    public void myInfoChangesNicknameGenderAndHeadImage() throws IOException {
        String phone = newPhone();
        homeUser(phone);
        myInfo();
        // The name field starts out filled with the nickname the server holds for this user.
        assertEquals(server().user(phone).get("userNickname").getAsString(),
                ((TextView) view(R.id.name)).getText().toString());
        type(R.id.name, "小明");
        click(R.id.female);
        // Editing the name and gender enables the header's save button; saving then returns to the
        // home screen.
        assertTrue(view(R.id.header_right).isEnabled());
        assertTrue(click(R.id.header_right) instanceof HomeActivity);
        assertEquals("信息保存成功", toast());
        assertEquals("小明", server().user(phone).get("userNickname").getAsString());
        // Choosing female is stored as gender 2, and the me tab's head shows the female drawable.
        assertEquals(2, server().user(phone).get("userGender").getAsInt());
        assertEquals(R.drawable.ic_female,
                shadowOf(((ImageView) view(R.id.img_me_head_gender)).getDrawable()).getCreatedFromResId());

        // The page is opened again for the head image step, because saving left it.
        myInfo();
        click(R.id.head_view);
        // The picked image is confirmed with the dialog's positive button before the upload.
        answerImagePick(png());
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        assertEquals("更新头像成功", toast());
        String head = server().user(phone).get("userHeadImage").getAsString();
        // The server stores the head under its own base url with an image/head_ prefix; the actual
        // value is the failure message.
        assertTrue(head, head.startsWith(server().baseUrl() + "/image/head_"));
        assertTrue(click(R.id.header_left) instanceof HomeActivity);
        // The me tab loads the new head asynchronously, so this polls until that url is shown.
        assertShows(view(R.id.img_me_head), head);
    }

    /** Clearing the name and saving sends the empty nickname and does not throw. */
    @Test
    public void clearedNameIsSaved() {
        String phone = newPhone();
        register(phone, "secret1");
        server().setRealName(phone, "明", "王");
        chooseCity();
        logIn(phone, "secret1");
        myInfo();
        type(R.id.name, "");
        // An empty name still leaves save enabled, and the empty string is what the server stores.
        assertTrue(view(R.id.header_right).isEnabled());
        assertTrue(click(R.id.header_right) instanceof HomeActivity);
        assertEquals("", server().user(phone).get("userNickname").getAsString());
    }

    @Test
    public void addressesAreAddedListedMadeDefaultAndDeleted() {
        String phone = newPhone();
        homeUser(phone);
        myInfo();
        click(R.id.address_view);
        // The address list opens inside the same MyPageActivity as a different fragment.
        assertTrue(((MyPageActivity) top()).currentFragment() instanceof AddressManagementFragment);
        // Wheel position 2 gives district 110105 and position 0 gives 110101, as the checks below
        // show; the server keeps them in the order they were added.
        addAddress(2, "建国路 88 号");
        addAddress(0, "东长安街 1 号");
        List<JsonObject> saved = server().addresses(phone);
        assertEquals(2, saved.size());
        assertEquals("110105", saved.get(0).get("districtID").getAsString());
        assertEquals("110101", saved.get(1).get("districtID").getAsString());

        ListView list = view(android.R.id.list);
        assertEquals(2, list.getAdapter().getCount());
        // Going back and opening the list again reloads it, and both addresses are still there.
        click(R.id.header_left);
        click(R.id.address_view);
        list = view(android.R.id.list);
        assertEquals(2, list.getAdapter().getCount());
        // A row's text is province, city, district and street joined together.
        assertEquals("北京市北京市朝阳区建国路 88 号", rowText(list, 0));

        // Tapping a row makes it the default: its check mark shows, the user's address takes its
        // text, and config key addr_ plus the user id holds its addressID.
        list.performItemClick(list.getChildAt(0), 0, 0);
        host.settle();
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.checked).getVisibility());
        assertEquals("北京市北京市朝阳区建国路 88 号", LoginUtil.CurrentUser().info.getUserAddress());
        String userID = LoginUtil.CurrentUser().info.getUserID();
        assertEquals(saved.get(0).get("addressID").getAsString(),
                AppConfiguration.getSysConfiguration().getConfig("addr_" + userID, ""));

        // A long press opens a menu, and item 0 deletes; deleting the default address also clears
        // the config key and the user's address.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
        AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(menu).clickOnItem(0);
        host.settle();
        assertEquals(1, server().addresses(phone).size());
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("北京市北京市东城区东长安街 1 号", rowText(list, 0));
        assertEquals("", AppConfiguration.getSysConfiguration().getConfig("addr_" + userID, ""));
        assertEquals("", LoginUtil.CurrentUser().info.getUserAddress());

        // A delete that the server refuses (the address went elsewhere) leaves the screen usable.
        String left = server().addresses(phone).get(0).get("addressID").getAsString();
        // The remaining address is deleted directly through NetUtil first, so the list's own
        // delete of it is the one the server refuses.
        answer(l -> NetUtil.getInstance().deleteUserAddress(left, l));
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        host.settle();
        // After the refusal no dialog is left showing, and the row stays in the list.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(1, list.getAdapter().getCount());
    }

    /** The new-address form refuses an empty street and a missing district. */
    @Test
    public void newAddressNeedsStreetAndDistrict() {
        String phone = newPhone();
        homeUser(phone);
        myInfo();
        click(R.id.address_view);
        click(R.id.add);
        // Saving an empty form is refused because of the street first; with a street but no
        // district it is refused because of the district.
        click(R.id.header_right);
        assertEquals("地址不能为空", toast());
        type(R.id.address, "建国路 88 号");
        click(R.id.header_right);
        assertEquals("请选择区域", toast());
        // The form stays open and nothing reaches the server.
        assertTrue(((MyPageActivity) top()).currentFragment() instanceof NewAddressFragment);
        assertTrue(server().addresses(phone).isEmpty());
    }

    /** On the address list: add one in Beijing's district at the given wheel position. */
    private void addAddress(int district, String street) {
        // Must be called on the address list, and it returns there after the success toast.
        click(R.id.add);
        assertTrue(((MyPageActivity) top()).currentFragment() instanceof NewAddressFragment);
        // The district picker is a popup window outside the activity's views, so it is found
        // through its submit button.
        click(R.id.district_view);
        View popup = popup(R.id.btnSubmit);
        ((NumberPicker) popup.findViewById(R.id.options3)).setValue(district);
        click(popup.findViewById(R.id.btnSubmit));
        // The chosen district is shown with the Beijing province and city in front.
        assertTrue(((TextView) view(R.id.district)).getText().toString().startsWith("北京市-北京市-"));
        type(R.id.address, street);
        click(R.id.header_right);
        assertEquals("地址添加成功", toast());
        assertTrue(((MyPageActivity) top()).currentFragment() instanceof AddressManagementFragment);
    }

    /**
     * getChildAt counts from the first visible row, so the position matches the adapter only while
     * the list is scrolled to its top.
     */
    private static String rowText(ListView list, int position) {
        return ((TextView) list.getChildAt(position).findViewById(R.id.address)).getText().toString();
    }

    /** The root of the shown popup window that holds the view with this id. */
    private static View popup(int id) {
        try {
            // Popups are not in an activity's view tree, so this reads WindowManagerGlobal's
            // private mViews list of all window roots by reflection.
            Object global = Class.forName("android.view.WindowManagerGlobal").getMethod("getInstance").invoke(null);
            java.lang.reflect.Field views = global.getClass().getDeclaredField("mViews");
            views.setAccessible(true);
            for (Object root : (List<?>) views.get(global)) {
                View found = ((View) root).findViewById(id);
                // isShown skips roots whose matching view is not on screen; the first root that
                // shows it is returned.
                if (found != null && found.isShown()) {
                    return (View) root;
                }
            }
        } catch (ReflectiveOperationException e) {
            // A failed reflective lookup is turned into an unchecked error so the tests need not
            // declare it.
            throw new IllegalStateException(e);
        }
        throw new AssertionError("no popup shows " + id);
    }

    /** A small PNG, as a gallery app would hand over. */
    private static byte[] png() throws IOException {
        // 40 by 30 pixels with one pixel coloured, so the image is not a single flat colour.
        BufferedImage image = new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB);
        image.setRGB(3, 4, 0xff8800);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    /** The gallery answers the app's image pick with a content uri for the image. */
    private void answerImagePick(byte[] image) {
        // registerInputStream lets the app's ContentResolver open this uri and read the png bytes.
        Uri uri = Uri.parse("content://media/external/images/media/7");
        shadowOf(top().getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(image));
        Intent request = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
        // Delivers RESULT_OK with the uri to the top activity's pending GET_CONTENT image request,
        // as a gallery would, then settles so the app can handle it.
        shadowOf(top()).receiveResult(request, Activity.RESULT_OK, new Intent().setData(uri));
        host.settle();
    }

    private void clickDialog(int which) {
        // The latest alert dialog must exist and still be showing before its button is clicked.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        click(dialog.getButton(which));
    }

    /** Waits for the image loader to show the image at this url in the view. */
    private void assertShows(ImageView view, String url) {
        // Image loading runs off the main thread, so this uses a 15 second wall-clock deadline and
        // settles the host between checks.
        long deadline = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < deadline) {
            List<Bitmap> cached = MemoryCacheUtils.findCachedBitmapsForImageUri(url,
                    ImageLoader.getInstance().getMemoryCache());
            // It passes only when the view shows one of the bitmaps cached for this url, not just
            // any bitmap.
            if (!cached.isEmpty() && view.getDrawable() instanceof BitmapDrawable
                    && cached.contains(((BitmapDrawable) view.getDrawable()).getBitmap())) {
                return;
            }
            host.settle();
        }
        // Reached only after the deadline, and it always fails with the url.
        assertFalse("not shown: " + url, true);
    }
}
