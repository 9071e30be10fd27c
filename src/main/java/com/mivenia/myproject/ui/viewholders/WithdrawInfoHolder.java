/*
 * Shows one withdrawal request in a set of text fields: amount, status, payout account, creation
 * time, request id, feedback and check time. `update` copies all the fields from the data object.
 * `hide` and `setMode` separately toggle the visibility of optional rows.
 */
package com.mivenia.myproject.ui.viewholders;

import android.view.View;
import android.widget.TextView;

import com.solteza.student.R;
import com.mivenia.common.ui.base.ViewBinder;
import com.mivenia.common.utils.MLog;
import com.mivenia.http.response.WithdrawDemandInfo;
import com.mivenia.myproject.app.WithdrawStatus;

public class WithdrawInfoHolder extends ViewBinder
{
	private TextView amount;
	private TextView status;
	private TextView account;
	private TextView time;
	private TextView order;
	private TextView feedback;
	private TextView checkTime;
	private View feedbackView;
	private View checkView;
	private View accountView;
	
	public WithdrawInfoHolder(View view)
	{
		super(view);
		
		amount = (TextView)view.findViewById(R.id.amount);
		status = (TextView)view.findViewById(R.id.status);
		account = (TextView)view.findViewById(R.id.account);
		time = (TextView)view.findViewById(R.id.time);
		order =(TextView)view.findViewById(R.id.order);
		feedback = (TextView)view.findViewById(R.id.feedback);
		checkTime = (TextView)view.findViewById(R.id.checktime);
		feedbackView = view.findViewById(R.id.feedback_view);
		checkView = view.findViewById(R.id.check_view);
		accountView = view.findViewById(R.id.account_view);
	}

	/**
	 * `true` hides the account, check and feedback rows together, and `false` shows all three.
	 */
	public void hide(boolean b)
	{
		if (b)
		{
			accountView.setVisibility(View.GONE);
			checkView.setVisibility(View.GONE);
			feedbackView.setVisibility(View.GONE);
		}
		else
		{
			accountView.setVisibility(View.VISIBLE);
			checkView.setVisibility(View.VISIBLE);
			feedbackView.setVisibility(View.VISIBLE);	
		}
	}
	
	@Override
	public void update(Object data)
	{
		// Anything other than a `WithdrawDemandInfo` is ignored, leaving the previous values on
		// screen.
		if (null == data || !(data instanceof WithdrawDemandInfo))
			return;
		
		final WithdrawDemandInfo info = (WithdrawDemandInfo)data;
		amount.setText("¥" + info.getDemandAmount());

		// The status text comes from `WithdrawStatus` mapping the numeric demand status.
		status.setText(WithdrawStatus.getString(info.getDemandStatus()));

		// The account type picks one of two fixed labels: 1 gives the first, and any other value
		// gives the second. The account name follows after a space.
		account.setText((info.getAccountType() == 1?"支付宝":"微信") + " " + info.getAccountName());
		
		MLog.Info(MLog.MIdentification.DEBUG, "dev", "demand status: ", info.getDemandStatus());
		
		time.setText(info.getCreateDate());
		
		order.setText(info.getDemandID());
		
		feedback.setText(info.getDemandFeedback());
		
		// When the status is 1 the check time shows a placeholder pattern instead of the update
		// date, so an empty or stale date never appears.
		if (info.getDemandStatus() == 1)
			checkTime.setText("---- -- -- --:--:--");
		else 
			checkTime.setText(info.getUpdateDate());
	}

	/**
	 * Only mode 1 makes the feedback row and check time text visible; every other value hides
	 * them. `checkView` itself is left as `hide` set it.
	 */
	public void setMode(int mode)
	{
		int visible = View.GONE;
		if (mode == 1)
			visible = View.VISIBLE;
		else 
			visible = View.GONE;
		feedbackView.setVisibility(visible);
		checkTime.setVisibility(visible);
	}
}
