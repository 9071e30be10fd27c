/*
 * Fills in the paged-list base for withdraw demands. requestPage asks NetUtil for one page, and
 * pageItems and isFinalPage read the list and the last-page flag from the
 * TSearchWithdrawDemandInfoByUserIDRes response. DemandHolder binds the amount, creation time and
 * status text to each row. Responses belong to this list through the TAG_SEARCH_REQUEST_LIST code.
 */
package com.mivenia.myproject.ui.fragments;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.solteza.student.R;
import com.mivenia.common.ui.base.ViewBinder;
import com.mivenia.http.client.NetConstants;
import com.mivenia.http.response.TSearchWithdrawDemandInfoByUserIDRes;
import com.mivenia.http.response.WithdrawDemandInfo;
import com.mivenia.http.response.base.BaseResult;
import com.mivenia.http.utils.NetUtil;
import com.mivenia.myproject.app.WithdrawStatus;
import com.mivenia.myproject.ui.MyWalletActivity;

import java.util.List;

/**
 * The user's withdrawals, loaded page by page as the list is scrolled to its end. Tapping one
 * shows it on the withdraw feedback page.
 */
public class WalletWithdrawListFragment extends PagedListFragment<WithdrawDemandInfo> {

    @Override
    public int getContentView() {
        return R.layout.fragment_withdraw_list;
    }

    @Override
    public void initSelfView(View view) {
        initList((ListView) view.findViewById(R.id.withdraw_list),
                (TextView) view.findViewById(R.id.withdraw_list_empty));
    }

    @Override
    protected int requestCode() {
        return NetConstants.TAG_SEARCH_REQUEST_LIST;
    }

    @Override
    protected int requestPage(int page, int pageSize) {
        return NetUtil.getInstance().requestSearchWithdrawRequestList(page, pageSize, getRequestListener());
    }

    @Override
    protected List<WithdrawDemandInfo> pageItems(BaseResult result) {
        return ((TSearchWithdrawDemandInfoByUserIDRes) result.getResCommon()).getWithdrawDemandInfoList();
    }

    @Override
    protected boolean isFinalPage(BaseResult result) {
        // isFinal equal to 1 marks the last page; any other value leaves more to load.
        return ((TSearchWithdrawDemandInfoByUserIDRes) result.getResCommon()).getIsFinal() == 1;
    }

    @Override
    protected int rowLayout() {
        return R.layout.view_withdraw_list_item;
    }

    @Override
    protected ViewBinder newHolder(View row) {
        return new DemandHolder(row);
    }

    @Override
    protected void onItemClicked(WithdrawDemandInfo item) {
        Activity activity = getActivity();
        // Only a MyWalletActivity host reacts; in any other host the tap is ignored.
        if (activity instanceof MyWalletActivity) {
            MyWalletActivity wallet = (MyWalletActivity) activity;
            // The item is handed straight to the activity's feedback fragment before the page
            // switch, so that page has its data when shown, and no bundle is needed.
            wallet.getFeedbackDetailFragment().setInfo(item);
            wallet.updateFragmentByType(MyWalletActivity.Type.WITHDRAW_FEEDBACK);
        }
    }

    @Override
    protected String errorText() {
        return "获取提现记录失败";
    }

    class DemandHolder extends ViewBinder {
        TextView amount;
        TextView time;
        TextView status;

        public DemandHolder(View view) {
            super(view);
            amount = (TextView) view.findViewById(R.id.withdraw_item_amount);
            time = (TextView) view.findViewById(R.id.withdraw_item_time);
            status = (TextView) view.findViewById(R.id.withdraw_item_status);
        }

        @Override
        public void update(Object data) {
            WithdrawDemandInfo info = (WithdrawDemandInfo) data;
            // The amount is shown as the server sent it, after the yuan sign, with no rounding.
            amount.setText("¥" + info.getDemandAmount());
            time.setText(info.getCreateDate());
            // WithdrawStatus turns the numeric status code into its display text, the same mapping
            // the withdraw detail page uses.
            status.setText(WithdrawStatus.getString(info.getDemandStatus()));
        }
    }
}
