/*
 * Drives the wallet screens against the test server, from the balance through withdrawals to the
 * bill details. wallet() gives a new user a server-side balance and opens MyWalletActivity.
 * addAccount() goes from the withdraw page through account management to add an account and back,
 * so a withdrawal has an account to use. showing() checks which fragment is on top by its exact
 * class. One test follows a 40 withdrawal from 100 through the lists and details. The other checks
 * that amounts over the balance or under 0.01 never reach the server.
 */
package com.mivenia.myproject;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.mivenia.myproject.ui.MyWalletActivity;
import com.mivenia.myproject.ui.fragments.AddNewAccountFragment;
import com.mivenia.myproject.ui.fragments.MyWalletFragment;
import com.mivenia.myproject.ui.fragments.MyWalletWithdrawFragment;
import com.mivenia.myproject.ui.fragments.WalletDetailFragment;
import com.mivenia.myproject.ui.fragments.WalletWithdrawDetailFragment;
import com.mivenia.myproject.ui.fragments.WalletWithdrawListFragment;
import com.mivenia.myproject.ui.fragments.WithdrawAccountManagmentFragment;
import com.mivenia.myproject.ui.fragments.WithdrawFeedbackFragment;
import com.solteza.student.R;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class WalletTest extends AppTestBase {

    /** A new user with this balance on the server, in the wallet. */
    private MyWalletActivity wallet(String phone, double balance) {
        homeUser(phone);
        // The balance is set before the wallet opens, so MyWalletFragment loads this value.
        server().setBalance(phone, balance);
        click(R.id.tab_home_me);
        MyWalletActivity wallet = (MyWalletActivity) click(R.id.tv_me_my_wallet);
        assertTrue(wallet.currentFragment() instanceof MyWalletFragment);
        return wallet;
    }

    private void showing(Class<?> fragment) {
        // Compares classes with equals, not instanceof, so a subclass of the expected fragment
        // fails the check.
        assertEquals(fragment, ((MyWalletActivity) top()).currentFragment().getClass());
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    /** From the withdraw page: adds an account, confirming it with Enter, and comes back. */
    private void addAccount(String account) {
        click(R.id.btn_my_wallet_to_add_account);
        showing(WithdrawAccountManagmentFragment.class);
        click(R.id.btn_account_man_add_new_account);
        showing(AddNewAccountFragment.class);
        type(R.id.edt_add_account_input_number, account);
        type(R.id.edt_add_account_input_number_again, account);
        EditText again = view(R.id.edt_add_account_input_number_again);
        // Enter is sent as a down and an up event on the second field, which submits the form
        // instead of a button click.
        again.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        again.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        // The account is created by a server request, so the host must settle before the toast and
        // the return to account management can be checked.
        host.settle();
        assertEquals("账号创建成功", toast());
        showing(WithdrawAccountManagmentFragment.class);
        // Back from account management returns to the withdraw page that addAccount started from.
        click(R.id.header_left);
        showing(MyWalletWithdrawFragment.class);
    }

    @Test
    public void withdrawShowsInBalanceWithdrawalsAndBills() {
        String phone = newPhone();
        wallet(phone, 100);
        assertEquals("¥100.00", text(R.id.tv_my_wallet_balance));

        click(R.id.btn_my_wallet_withdraw);
        showing(MyWalletWithdrawFragment.class);
        addAccount("pay@example.com");
        // The server holds exactly one account for this user, and the withdraw page shows it as
        // its account.
        assertEquals(1, server().accounts(phone).size());
        assertEquals("支付宝 pay@example.com >", text(R.id.lbl_my_wallet_withdraw_account_more));
        type(R.id.edt_my_wallet_withdraw_balance, "40");
        click(R.id.btn_my_wallet_withdraw_submit);
        assertEquals("提现请求成功", toast());
        showing(MyWalletFragment.class);
        // 100 minus the 40 withdrawn leaves 60.00 on the server, and the wallet page shows the
        // same amount.
        assertEquals("60.00", server().user(phone).get("userBalance").getAsString());
        assertEquals("¥60.00", text(R.id.tv_my_wallet_balance));
        // A second visit to the withdraw page shows what can be withdrawn now.
        click(R.id.btn_my_wallet_withdraw);
        // The available amount is read again on this visit, so it shows 60.00 rather than the
        // earlier 100.
        assertEquals("60.00", text(R.id.edt_my_wallet_withdraw_available_balance));
        click(R.id.header_left);

        click(R.id.btn_my_wallet_withdraw_account_management);
        showing(WalletWithdrawListFragment.class);
        ListView withdrawals = view(R.id.withdraw_list);
        assertEquals(1, withdrawals.getAdapter().getCount());
        View row = withdrawals.getChildAt(0);
        assertEquals("¥40.00", ((TextView) row.findViewById(R.id.withdraw_item_amount)).getText().toString());
        assertEquals("待提现", ((TextView) row.findViewById(R.id.withdraw_item_status)).getText().toString());
        // performItemClick goes through the list's click listener, and settle lets the feedback
        // fragment load its data.
        withdrawals.performItemClick(row, 0, 0);
        host.settle();
        showing(WithdrawFeedbackFragment.class);
        assertEquals("¥40.00", text(R.id.amount));
        assertEquals("支付宝 pay@example.com", text(R.id.account));
        click(R.id.header_left);
        // Two backs pass the withdrawal list on the way to MyWalletFragment.
        click(R.id.header_left);
        showing(MyWalletFragment.class);

        click(R.id.header_right);
        showing(WalletDetailFragment.class);
        ListView bills = view(R.id.wallet_detail_list);
        // The withdrawal of 40 appears first among the two bill entries.
        assertEquals(2, bills.getAdapter().getCount());
        row = bills.getChildAt(0);
        assertEquals("提现", ((TextView) row.findViewById(R.id.journal_item_desc)).getText().toString());
        bills.performItemClick(row, 0, 0);
        host.settle();
        showing(WalletWithdrawDetailFragment.class);
        assertEquals("¥40.00", text(R.id.withdraw_detail_amount));
        assertEquals("¥60.00", text(R.id.withdraw_detail_journal_balance));
        // This field is formatted with a space after the sign, unlike the journal balance above
        // it.
        assertEquals("¥ 60.00", text(R.id.withdraw_detail_balance));
        assertTrue(view(R.id.withdraw_detail_demand).isShown());
        assertEquals("待提现", text(R.id.withdraw_detail_status));
        assertEquals("支付宝 pay@example.com", text(R.id.withdraw_detail_account));
        View progress = view(R.id.withdraw_detail_progress);
        assertTrue(progress.isShown());
        // The bitmap is at least 1×1 because Bitmap.createBitmap rejects zero sizes. Drawing makes
        // the progress view run its drawing code.
        progress.draw(new Canvas(Bitmap.createBitmap(Math.max(1, progress.getWidth()),
                Math.max(1, progress.getHeight()), Bitmap.Config.ARGB_8888)));
    }

    /** An amount over the balance, or of no cents, is refused on the page and never sent. */
    @Test
    public void withdrawOverTheBalanceIsRefused() {
        String phone = newPhone();
        wallet(phone, 25.5);
        click(R.id.btn_my_wallet_withdraw);
        addAccount("6222000011112222");
        // 25.51 is one cent over the 25.5 balance.
        type(R.id.edt_my_wallet_withdraw_balance, "25.51");
        click(R.id.btn_my_wallet_withdraw_submit);
        assertEquals("提现金额大于余额", toast());
        // 0.001 falls below the smallest accepted amount of 0.01.
        type(R.id.edt_my_wallet_withdraw_balance, "0.001");
        click(R.id.btn_my_wallet_withdraw_submit);
        assertEquals("输入的金额不能小于0.01", toast());
        showing(MyWalletWithdrawFragment.class);
        // Neither refused amount changed the server balance or created a withdrawal demand there.
        assertEquals("25.50", server().user(phone).get("userBalance").getAsString());
        assertTrue(server().demands(phone).isEmpty());

        // Exactly the whole balance is accepted, leaving 0.00.
        type(R.id.edt_my_wallet_withdraw_balance, "25.5");
        click(R.id.btn_my_wallet_withdraw_submit);
        assertEquals("0.00", server().user(phone).get("userBalance").getAsString());
    }
}
