/*
 * Lists the current user's saved addresses and lets the user make one the default, delete one, or
 * open the form that adds a new one. initSelfView wires the list and shows the waiting indicator,
 * and onResume asks the server for the list on every resume. The reply replaces mAddressList, and
 * the adapter draws from it. A click picks an address, first checking that it lies in a teacher's
 * service area when pairing is on, then updates the default flags, the per-user configuration keys
 * and the logged-in user's info. Deleting the default address clears those same keys.
 * mDefaultAddress is shared: the row binder records the default it draws, and the click handler
 * moves the mark.
 */
package com.mivenia.myproject.ui.fragments;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solteza.student.R;
import com.mivenia.common.ui.base.BaseFragment;
import com.mivenia.common.ui.base.ViewBinder;
import com.mivenia.common.utils.AppConfiguration;
import com.mivenia.common.utils.MToast;
import com.mivenia.http.client.NetConstants;
import com.mivenia.http.response.SSearchUserAddressByUserIDRes;
import com.mivenia.http.response.TeacherAvailableArea;
import com.mivenia.http.response.UserAddress;
import com.mivenia.http.response.base.BaseResult;
import com.mivenia.http.utils.NetUtil;
import com.mivenia.http.utils.StringUtil;
import com.mivenia.myproject.app.LoginUtil;
import com.mivenia.myproject.ui.MyPageActivity;
import com.mivenia.myproject.ui.TeachersActivity;
import com.mivenia.myproject.ui.datastructure.User;
import com.mivenia.myproject.ui.widget.MRedButton;
import com.mivenia.myproject.ui.widget.MyListView;
import com.mivenia.myproject.ui.widget.WaitingUtil;

import java.util.ArrayList;
import java.util.List;

public class AddressManagementFragment extends BaseFragment
        implements View.OnClickListener, AdapterView.OnItemClickListener {

    private MyListView mAddressListView = null;
    private MRedButton mAddButton = null;
    private LayoutInflater mLayoutInflater = null;
    private ArrayList<UserAddress> mAddressList = null;
    private AddressAdapter mAddressAdapter = null;
    private UserAddress mDefaultAddress = null;
    private UserAddress mSelectedAddress = null;
    /**
     * When true, onItemClick accepts only an address inside a service area of the teacher shown by
     * the host TeachersActivity; it stays false unless setNeedPairing is called.
     */
    private boolean mNeedPairing = false;
    
    public void setNeedPairing(boolean need) {
        mNeedPairing = need;
    }
    
    /**
     * Remembers the address in mSelectedAddress so the delete reply in onResponse knows which
     * entry to drop, since the server deletes by id only. A position past the end of a loaded list
     * makes ArrayList.get throw, and with no list loaded nothing happens.
     */
    public void deleteItemByPosition( int position ){
        if ( mAddressAdapter != null ) {
            UserAddress address = (UserAddress)mAddressAdapter.getItem(position);
            if ( address != null ) {
                mSelectedAddress = address;
                WaitingUtil.show(this);
                NetUtil.getInstance().deleteUserAddress(
                        address.getAddressID(), getRequestListener());
            }
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mLayoutInflater = activity.getLayoutInflater();
        // The list view exists only after initSelfView, so on a first attach this is skipped and
        // initSelfView registers the list itself.
        if ( mAddressListView != null) {
            activity.registerForContextMenu(mAddressListView);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        getActivity().unregisterForContextMenu(mAddressListView);
    }

    private class AddressAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Counts come straight from mAddressList, which onResponse replaces and add grows; a
            // missing list shows no rows.
            return mAddressList == null ? 0 : mAddressList.size();
        }

        @Override
        public Object getItem(int position) {
            return mAddressList == null
                    ? null : mAddressList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            AddressHolder holder = null;
            if ( convertView == null ) {
                // A new row gets a new AddressHolder; a reused row gets its holder back from the
                // view's tag.
                convertView = mLayoutInflater.inflate(R.layout.view_item_address, null);
                holder = new AddressHolder(convertView);
            } else {
                holder = (AddressHolder)convertView.getTag();
            }
            holder.update(getItem(position));
            return convertView;
        }
        
    }
    
    private class AddressHolder extends ViewBinder {

        private ImageView checked = null;
        private TextView address = null;
        
        public AddressHolder(View item) {
            super(item);
            checked = (ImageView)item.findViewById(R.id.checked);
            address = (TextView)item.findViewById(R.id.address);
        }

        @Override
        public void update(Object data) {
            if ( data != null && data instanceof UserAddress ) {
                UserAddress addr = (UserAddress)data;
                // Drawing rows is how mDefaultAddress is found after a reload: the last default
                // row drawn wins, and rows never drawn are not seen.
                if (addr.isDefault()) { mDefaultAddress = addr; }
                // INVISIBLE rather than GONE keeps the mark's space, so the address text stays in
                // place on every row.
                checked.setVisibility(addr.isDefault()
                        ? View.VISIBLE : View.INVISIBLE);
                address.setText(addr.getContactAddress());
            }
        }

    }

    @Override
    public int getContentView() {
        return R.layout.fragment_address_management;
    }

    /**
     * Appends an address built elsewhere, creating the list if no reply has come yet. It must run
     * after initSelfView, because mAddressAdapter is created there.
     */
    public void add(UserAddress address) {
        if ( address != null ) {
            if ( null == mAddressList )
                mAddressList = new ArrayList<UserAddress>();
            mAddressList.add(address);
            mAddressAdapter.notifyDataSetChanged();
        }
    }
    
    @Override
    public void initSelfView(View v) {
        mAddressListView = (MyListView)v.findViewById(android.R.id.list);
        mAddButton = (MRedButton)v.findViewById(R.id.add);
        mAddButton.setOnClickListener(this);
        mAddressAdapter = new AddressAdapter();
        mAddressListView.setAdapter(mAddressAdapter);
        mAddressListView.setOnItemClickListener(this);
        
        // The host activity must implement OnItemLongClickListener or this cast throws
        // ClassCastException; long clicks on rows go to the activity, not to this fragment.
        getActivity().registerForContextMenu(mAddressListView);
        AdapterView.OnItemLongClickListener listener = (AdapterView.OnItemLongClickListener)getActivity();
        mAddressListView.setOnItemLongClickListener(listener);
        
        // Shown before the list request that onResume sends; onResponse or onError dismisses it.
        WaitingUtil.show(this);
    }
    
    @Override
    public void onResume() {
        super.onResume();
        NetUtil.getInstance().searchUserAddressList(getRequestListener());
    }

    @Override
    protected void onResponse(int reqId, int msgId, BaseResult data) {
        // 122: search address list, 120: delete address
        if ( reqId == NetConstants.TAG_SEARCH_USER_ADDRESSES ) {
            // The reply's list object becomes mAddressList itself; if the server sends no list,
            // the adapter shows zero rows.
            SSearchUserAddressByUserIDRes res = (SSearchUserAddressByUserIDRes)data.getResCommon();
            if (mAddressList != null) { mAddressList.clear(); }
            mAddressList = res.getUserAddressList();
            mAddressAdapter.notifyDataSetChanged();
            WaitingUtil.dismiss(this);
        } else if ( reqId == NetConstants.TAG_DELETE_USER_ADDRESS ) {
            if ( mAddressList != null 
                    && mSelectedAddress != null ) {
                // Removes the entry remembered by deleteItemByPosition, because the delete reply
                // carries no address of its own.
                mAddressList.remove(mSelectedAddress);
                
                // Deleting the default clears the five per-user keys, for user id 42 addr_42,
                // addr_name_42, addr_prov_42, addr_city_42 and addr_dist_42, and empties the
                // user's address fields, so no default remains until another row is clicked.
                if (mSelectedAddress.isDefault()) {
                    User user = LoginUtil.CurrentUser();
                    AppConfiguration.getSysConfiguration()
                        .setConfig("addr_" + user.info.getUserID(), "");
                    AppConfiguration.getSysConfiguration()
                        .setConfig("addr_name_" + user.info.getUserID(), "");
                    AppConfiguration.getSysConfiguration()
                        .setConfig("addr_prov_" + user.info.getUserID(), "");
                    AppConfiguration.getSysConfiguration()
                        .setConfig("addr_city_" + user.info.getUserID(), "");
                    AppConfiguration.getSysConfiguration()
                        .setConfig("addr_dist_" + user.info.getUserID(), "");
                    user.info.setUserAddress("");
                    user.info.setUserProvinceID("");
                    user.info.setUserCityID("");
                    user.info.setUserDistrictID("");
                    LoginUtil.updateUserInfo();
                }
                
                mAddressAdapter.notifyDataSetChanged();
            }
            // Dismissed for every delete reply, even when no entry was remembered to remove.
            WaitingUtil.dismiss(this);
        }
    }

    @Override
    protected void onError(int reqId, int msgId, int errId, String errMsg) {
        // Failures of the list request and of a delete close the indicator here.
        if ( reqId == NetConstants.TAG_SEARCH_USER_ADDRESSES || reqId == NetConstants.TAG_DELETE_USER_ADDRESS ) {
            WaitingUtil.dismiss(this);
        }
    }

    @Override
    public void onClick(View v) {
        if ( v.getId() == R.id.add ) {
            Activity activity = getActivity();
            if ( activity != null ) {
                // Each supported host switches to its own new-address fragment; in any other host
                // the button does nothing.
                if ( activity instanceof MyPageActivity ) {
                    ((MyPageActivity)activity).setFragmentByType(MyPageActivity.Type.NEW_ADDRESS);
                } else if ( activity instanceof TeachersActivity ) {
                    ((TeachersActivity)activity).setFragmentByType(
                            TeachersActivity.Type.NEW_ADDRESS);
                }
            }
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        // LoginUtil.updateUserInfo runs on every pause, in addition to the calls after a pick and
        // after deleting the default.
        LoginUtil.updateUserInfo();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        // A click on a position with no UserAddress behind it leaves the default unchanged.
        Object data = mAddressAdapter.getItem(position);
        if ( null == data || !( data instanceof UserAddress) ) {
            return;
        }
        UserAddress addr = (UserAddress) data;
        boolean isMatched = false;
        if ( mNeedPairing ) {
            // the address must lie in one of the teacher's service areas
            Activity activity = getActivity();
            // With no TeachersActivity host, no teacher data or an empty area list, nothing can
            // match, so the pick is refused with a toast.
            if (null != activity && activity instanceof TeachersActivity ) {
                PersonInfoFragment fragment = ((TeachersActivity)activity).teacherDetailFragment();
                if ( fragment != null && fragment.getData() != null ) {
                    List<TeacherAvailableArea> list = fragment.getData().getTeacherAvailableAreaList();
                    if ( null != list && list.size() > 0 ) {
                        for ( TeacherAvailableArea area : list ) {
                            // An area matches only when the province, city and district ids are
                            // all equal. For example, an address with ids 11, 1101 and 110105
                            // matches an area with those three ids, but not one that differs only
                            // in district.
                            if ( StringUtil.IsEqual(area.getProvinceID()
                                                            , addr.getProvinceID())
                                    && StringUtil.IsEqual(area.getCityID()
                                            , addr.getCityID())
                                    && StringUtil.IsEqual(area.getDistrictID()
                                            , addr.getDistrictID())) {
                                isMatched = true;
                                break;
                            }
                        }
                    }
                }
            }
            if ( !isMatched ) {
                MToast.display("所选上课区域不在老师服务区");
                return;
            }
        }
        // Clears the flag on the address last recorded as default, whether the row binder or an
        // earlier click recorded it, then moves the mark to the clicked one.
        if( null != mDefaultAddress ) {
            mDefaultAddress.setDefault(false);
        }
        addr.setDefault(true);
        mDefaultAddress = addr;
        
        // Stores the pick per user, for user id 42 the address id under addr_42 and its text and
        // region ids under addr_name_42, addr_prov_42, addr_city_42 and addr_dist_42, and copies
        // the same values into the logged-in user's info.
        User user = LoginUtil.CurrentUser();
        String id_addr = user.info.getUserID();
        AppConfiguration.getSysConfiguration()
            .setConfig("addr_" + id_addr, addr.getAddressID());
        AppConfiguration.getSysConfiguration()
            .setConfig("addr_name_" + user.info.getUserID(), addr.getContactAddress());
        AppConfiguration.getSysConfiguration()
            .setConfig("addr_prov_" + user.info.getUserID(), addr.getProvinceID());
        AppConfiguration.getSysConfiguration()
            .setConfig("addr_city_" + user.info.getUserID(), addr.getCityID());
        AppConfiguration.getSysConfiguration()
            .setConfig("addr_dist_" + user.info.getUserID(), addr.getDistrictID());
        user.info.setUserProvinceID(addr.getProvinceID());
        user.info.setUserCityID(addr.getCityID());
        user.info.setUserDistrictID(addr.getDistrictID());
        user.info.setUserAddress(addr.getContactAddress());
        LoginUtil.updateUserInfo();
        
        // Redraws the list so the check mark moves to the clicked row.
        mAddressAdapter.notifyDataSetChanged();
    }

}
