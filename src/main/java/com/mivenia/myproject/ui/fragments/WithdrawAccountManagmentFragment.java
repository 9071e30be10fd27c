/*
 * Lists the signed-in user's withdrawal accounts and lets them pick the current one. initSelfView
 * shows a waiting indicator and sends the search request, and onResponse or onError dismisses that
 * indicator. A successful reply replaces mListData, which AccountsAdapter reads for every row.
 * Tapping a row stores that account's ID, type and name in the system configuration under keys
 * tied to the user ID, and each row shows a check mark when its ID matches the stored one.
 * updateAccountList lets outside code add one entry at the top or remove one entry.
 */
package com.mivenia.myproject.ui.fragments;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.solteza.student.R;
import com.mivenia.common.ui.base.BaseFragment;
import com.mivenia.common.ui.base.ViewBinder;
import com.mivenia.common.utils.AppConfiguration;
import com.mivenia.common.utils.MFileUtil;
import com.mivenia.common.utils.MToast;
import com.mivenia.http.client.NetConstants;
import com.mivenia.http.response.SCreateWithdrawAccountInfoByAccountIDRes;
import com.mivenia.http.response.SSearchWithdrawAccountInfoByUserIDRes;
import com.mivenia.http.response.WithdrawAccountInfo;
import com.mivenia.http.response.base.BaseResult;
import com.mivenia.http.utils.NetUtil;
import com.mivenia.http.utils.StringUtil;
import com.mivenia.myproject.app.LoginUtil;
import com.mivenia.myproject.ui.MyWalletActivity;
import com.mivenia.myproject.ui.datastructure.User;
import com.mivenia.myproject.ui.widget.MyListView;
import com.mivenia.myproject.ui.widget.WaitingUtil;

import java.util.ArrayList;

public class WithdrawAccountManagmentFragment extends BaseFragment implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	private MyListView mAccountList = null;
	private AccountsAdapter mAdapter = null;
	private LayoutInflater mLayoutInflater = null;
	/**
	 * Last search response received. updateAccountList serializes this object, not mListData, when
	 * it writes the cache.
	 */
	SSearchWithdrawAccountInfoByUserIDRes mData = null;
	/**
	 * Rows shown by the adapter. Null counts as zero rows.
	 */
	ArrayList<WithdrawAccountInfo> mListData = null;
	private Drawable mNullDrawable = new ColorDrawable(Color.TRANSPARENT);
	
	
	@Override
	 public int getContentView() {
		 return  R.layout.fragment_account_management;
	 }


	/**
	 * With isAdd true, builds a WithdrawAccountInfo from obj's four fields, inserts it at index 0
	 * so it shows first, and caches mData as JSON. With isAdd false, removes the first entry whose
	 * ID, name, user ID and type all equal obj's. The adapter is redrawn in both cases.
	 */
	public void updateAccountList(boolean isAdd, SCreateWithdrawAccountInfoByAccountIDRes obj)
	{
		// Until a search reply arrives the list is null, so an empty one is made to give an add
		// somewhere to go.
		if(mListData == null )
		{
			mListData = new ArrayList<WithdrawAccountInfo>();
		}

		if (isAdd){

			WithdrawAccountInfo item = new WithdrawAccountInfo();
			item.setAccountID(obj.getAccountID());
			item.setAccountName(obj.getAccountName());
			item.setUserID(obj.getUserID());
			item.setAccountType(obj.getAccountType());
			mListData.add(0, item);
			
			// cache the account list as JSON
			String xml = new Gson().toJson(mData);
			// The file is written only when StringUtil.IsValid accepts the JSON text.
			if(StringUtil.IsValid(xml))
			{
				// The cache name is the search tag constant followed by the user ID, so each user
				// gets a separate cache.
				MFileUtil.saveData(xml, NetConstants.TAG_SEARCH_ACCOUNT_LIST + LoginUtil.CurrentUser().info.getUserID());
			}
			
		}else{

			for(WithdrawAccountInfo item : mListData)
			 {
				// All four fields must match. Account type is an int, so it is compared with ==.
				if(StringUtil.IsEqual(obj.getAccountID(), item.getAccountID()) &&
						StringUtil.IsEqual(obj.getAccountName(), item.getAccountName()) &&
							StringUtil.IsEqual(obj.getUserID(), item.getUserID()) &&
								obj.getAccountType() == item.getAccountType())
				{
					mListData.remove(item);
					// Breaking right after the remove ends the for-each loop before it advances
					// again, which would otherwise throw ConcurrentModificationException. Only the
					// first match is removed.
					break;
				}
			 }
			
		}
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * Replaces the shown list with the reply's account list, so entries added earlier through
	 * updateAccountList are dropped by a later reply.
	 */
	private void processAccountListInfo(BaseResult data) 
	{
		mData =  (SSearchWithdrawAccountInfoByUserIDRes)data.getResCommon();
		mListData = (ArrayList<WithdrawAccountInfo>) mData.getWithdrawAccountInfoList();
		mAdapter.notifyDataSetChanged();
	}
	
	//////////////////////////////////////////////////////////
	// views
	class AccountManViewHolder extends ViewBinder{
		
		/**
		 * Looks up the check mark, type and number views once per row, so update only has to set
		 * their content.
		 */
		public AccountManViewHolder(View v) {
			super(v);
			
			mCheckedView = (ImageView)v.findViewById(R.id.iv_account_man_selected);
			mTypeView = (TextView)v.findViewById(R.id.tv_account_man_type);
			mNumberView = (TextView)v.findViewById(R.id.tv_account_man_number);
		}
		
		private ImageView mCheckedView = null;
		private TextView mTypeView = null;
		private TextView mNumberView = null;
 
		@Override
		public void update(Object obj) {

			WithdrawAccountInfo data = (WithdrawAccountInfo)obj;

			// Type 1 gets the first label and every other type value gets the second.
			String accountType = data.getAccountType() == 1 ? "支付宝账号" : "微信账号";
			mTypeView.setText(accountType);
			mNumberView.setText(data.getAccountName());

			User user = LoginUtil.CurrentUser();
			// Reads the selected account ID stored by onItemClick. For user ID "7" the key is
			// "current_account_id_7", and the default is an empty string when nothing is stored.
			String id = AppConfiguration.getSysConfiguration().getConfig("current_account_id_" + user.info.getUserID(),"");
			if (StringUtil.IsEqual(id, data.getAccountID())){
				mCheckedView.setVisibility(View.VISIBLE);
			}else{
				// INVISIBLE rather than GONE keeps the check mark's space, so text lines up across
				// rows.
				mCheckedView.setVisibility(View.INVISIBLE);
			}
		}
	}
	
	class AccountsAdapter extends BaseAdapter
	{
		@Override
		public int getCount() {
			return mListData == null ? 0 : mListData.size();
		}

		@Override
		public Object getItem(int position) {
			return mListData == null ? null : mListData.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every row reports ID 0.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewBinder holder = null;
			// A new row is inflated only when the list has no recycled view to offer. This uses
			// mLayoutInflater, which is set in onAttach.
			if(convertView == null)
			{
				convertView = mLayoutInflater.inflate(R.layout.view_account_management_item, null);
				holder = new AccountManViewHolder(convertView);
			}
			else
			{
				// The cast requires every recycled row to carry its AccountManViewHolder as its
				// tag.
				holder = (AccountManViewHolder)convertView.getTag();
			}
			holder.update(this.getItem(position));
			return convertView;
		}
	}
	
	@Override
	public void initSelfView(View v) {
 
		// The list is found by the platform id android.R.id.list.
		mAccountList = (MyListView)v.findViewById(android.R.id.list);
		mAdapter = new AccountsAdapter();
		mAccountList.setAdapter(mAdapter);
		mAccountList.setOnItemClickListener(this);

		v.findViewById(R.id.btn_account_man_add_new_account).setOnClickListener(this);

		//load
		WaitingUtil.show(this);
		// The indicator shown just above is dismissed in onResponse or onError for this request's
		// tag.
		NetUtil.getInstance().requestSearchAccountList(getRequestListener());
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		
		// getView inflates rows with this inflater, and onAttach runs before the fragment builds
		// its views.
		mLayoutInflater = LayoutInflater.from(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		return super.onCreateView(inflater, container, savedInstanceState);
	}
	
	//////////////////////////////////////////////////////////
	// protection
	@Override
	protected void onResponse(int id, int ret, BaseResult data) {

		// Only the account-search reply is handled; replies with other IDs are ignored.
		switch (id) {
			case NetConstants.TAG_SEARCH_ACCOUNT_LIST:
				processAccountListInfo(data);
				WaitingUtil.dismiss(this);
				break;
	
			default:
				break;
			}
	}

	@Override
	protected void onError(int id, int ret, int err, String data) {

		switch (id) {
		case NetConstants.TAG_SEARCH_ACCOUNT_LIST:
			// The error text is shown as a toast, and the indicator is dismissed so the screen
			// does not stay in the waiting state.
			MToast.display(data);
			WaitingUtil.dismiss(this);
			break;

		default:
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()){
			case R.id.btn_account_man_add_new_account:{
				// The cast assumes the host activity is MyWalletActivity. getActivity returns null
				// once the fragment is detached, which the check below covers.
				MyWalletActivity parent = (MyWalletActivity)this.getActivity();
				if(parent != null)
				{
					parent.updateFragmentByType(MyWalletActivity.Type.ADD_ACCOUNT);
				}
			}
			break;

			default:
		}
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

		if (mAdapter != null){
			// getItem returns null while mListData is null, so the tap is then ignored.
			WithdrawAccountInfo item = (WithdrawAccountInfo)mAdapter.getItem(i);
			if(item != null){
				User user = LoginUtil.CurrentUser();
				AppConfiguration.getSysConfiguration().setConfig("current_account_id_" + user.info.getUserID(), item.getAccountID());
				// The type is stored as text, for example 1 becomes "1".
				AppConfiguration.getSysConfiguration().setConfig("current_account_type_" + user.info.getUserID(), ((Integer)item.getAccountType()).toString());
				AppConfiguration.getSysConfiguration().setConfig("current_account_name_" + user.info.getUserID(), item.getAccountName());
				// Redrawing makes each row compare its ID with the new selection, which moves the
				// check mark.
				mAdapter.notifyDataSetChanged();
			}
		}
	}
}
