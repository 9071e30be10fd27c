/*
 * Lets the user pick a province, city and district from a local area database and type a street
 * address, then sends a create-address request for the signed-in user. initAreaData loads the
 * whole area tree once into three nested lists that line up with the picker's columns, plus a map
 * from joined names to codes. The picker callback turns the chosen indexes back into names, looks
 * up their codes and keeps them in mProvID, mCityID and mDistID; confirm copies these into the
 * request. On success the host activity is told to go back, and a MyPageActivity host also
 * receives the new address.
 */
package com.mivenia.myproject.ui.fragments;

import android.app.Activity;
import android.database.Cursor;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.solteza.student.R;
import com.mivenia.common.ui.base.BaseFragment;
import com.mivenia.common.utils.MLog;
import com.mivenia.common.utils.MToast;
import com.mivenia.http.client.NetConstants;
import com.mivenia.http.response.SCreateUserAddressByAddressIDReq;
import com.mivenia.http.response.SCreateUserAddressByAddressIDRes;
import com.mivenia.http.response.UserAddress;
import com.mivenia.http.response.base.BaseResult;
import com.mivenia.http.utils.NetUtil;
import com.mivenia.http.utils.StringUtil;
import com.mivenia.myproject.app.LoginUtil;
import com.mivenia.myproject.ui.MyPageActivity;
import com.mivenia.myproject.ui.TeachersActivity;
import com.mivenia.myproject.ui.datastructure.InfoDatabaseHelper;
import com.mivenia.myproject.ui.datastructure.User;
import com.mivenia.myproject.ui.widget.OptionsPopupWindow;
import com.mivenia.myproject.ui.widget.WaitingUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class NewAddressFragment extends BaseFragment implements View.OnClickListener{
    private View mDistrictView = null;
    private TextView mDistrictName = null;
    private EditText mAddress = null;

    // 区域选择弹出选择器
    private OptionsPopupWindow mZoneOptionsWin;
    private ArrayList<String> m1stColumns = null;
    private ArrayList<ArrayList<String>> m2ndColumns = null;
    private ArrayList<ArrayList<ArrayList<String>>> m3rdColumns = null;
    private ArrayList<ArrayList<ArrayList<ArrayList<String>>>> m4thColumns = null;
    private ArrayList<String> mPriceList = null;

    /**
     * Area codes of the last picker selection. They are null until a selection is made, and
     * confirm sends them unchanged.
     */
    private String mProvID;
    private String mCityID;
    private String mDistID;

    /**
     * These lists run parallel to the picker columns: mCities.get(p) holds the cities of province
     * p, and mDistrict.get(p).get(c) holds the districts of that city. Picker indexes therefore
     * address these lists directly.
     */
    private ArrayList<String> mProvinces = null;
    private ArrayList<ArrayList<String>> mCities = null;
    private ArrayList<ArrayList<ArrayList<String>>> mDistrict = null;
    /**
     * Maps joined names to codes under keys such as "P", "P-C" and "P-C-D" for a province P, city
     * C and district D. It also serves as the loaded flag for initAreaData.
     */
    private HashMap<String, String> mDataCache = null;

    private void initAreaData(){
        // Loads only once per fragment instance; later calls reuse the filled lists.
        if(mDataCache == null){
            mDataCache = new HashMap<>();
            mProvinces = new ArrayList<>();
            mCities   = new ArrayList<>();
            mDistrict = new ArrayList<>();

            // Runs one nested query per province and one per city. Each inner cursor is closed
            // before the outer cursor moves on.
            Cursor pCursor = InfoDatabaseHelper.instance().getAllProvincesByCode(null);
            while (pCursor.moveToNext()){
                String pCode = pCursor.getString(pCursor.getColumnIndex("prov_code"));
                String pName = pCursor.getString(pCursor.getColumnIndex("prov_name"));
                ArrayList<String> cityColumn = new ArrayList<>();
                ArrayList<ArrayList<String>> zoneColumn = new ArrayList<>();
                Cursor cCursor = InfoDatabaseHelper.instance().getAllCitiesByProvinceCode(pCode, null);
                while(cCursor.moveToNext()){
                    String cCode = cCursor.getString(cCursor.getColumnIndex("city_code"));
                    String cName = cCursor.getString(cCursor.getColumnIndex("city_name"));
                    ArrayList<String> districtColumn = new ArrayList<>();
                    Cursor dCursor = InfoDatabaseHelper.instance().getAllDistrictsByProvinceAndCityCode(pCode, cCode, null);
                    while(dCursor.moveToNext()){
                        String dCode = dCursor.getString(dCursor.getColumnIndex("dist_code"));
                        String dName = dCursor.getString(dCursor.getColumnIndex("dist_name"));

                        // Keys are built from names, so two areas with the same joined key keep
                        // only the code stored last.
                        mDataCache.put(pName+"-"+cName+"-"+dName, dCode);

                        districtColumn.add(dName);
                    }
                    dCursor.close();
                    // Added after the city's districts are read, so a city with no districts still
                    // gets its code entry and an empty picker column.
                    mDataCache.put(pName+"-"+cName, cCode);
                    cityColumn.add(cName);
                    zoneColumn.add(districtColumn);
                }
                cCursor.close();
                mDataCache.put(pName, pCode);
                mProvinces.add(pName);
                mCities.add(cityColumn);
                mDistrict.add(zoneColumn);
            }
            pCursor.close();
        }
    }

    private void addZone(View viewParent) {
        // The popup and its listener are built once. The area data is loaded right after, so it is
        // ready before setPicker needs it.
        if(mZoneOptionsWin == null) {
            mZoneOptionsWin = new OptionsPopupWindow(viewParent.getContext());
            mZoneOptionsWin.setOnoptionsSelectListener(new OptionsPopupWindow.OnOptionsSelectListener() {
                @Override
                public void onOptionsSelect(int option1, int option2, int option3, int option4) {
                    StringBuilder builder = new StringBuilder();
                    // Rebuilds the same keys initAreaData used, "P", then "P-C", then "P-C-D",
                    // taking each name from the lists at the selected indexes. option4 is not
                    // read.
                    String pName = mProvinces.get(option1);
                    String pCode = mDataCache.get(pName);
                    builder.append(pName);
                    String cName = mCities.get(option1).get(option2);
                    String cCode = mDataCache.get(builder.toString()+"-"+cName);
                    builder.append("-").append(cName);
                    String dName = mDistrict.get(option1).get(option2).get(option3);
                    String dCode = mDataCache.get(builder.toString()+"-"+dName);
                    builder.append("-").append(dName);
                    MLog.Info(MLog.MIdentification.DEBUG, "zone", builder);
                    MLog.Info(MLog.MIdentification.DEBUG, "zone", "province: ",pCode," >> city: ",cCode," >> district: ",dCode);

                    mProvID = pCode;
                    mCityID = cCode;
                    mDistID = dCode;

                    // This label text is also what confirm checks to decide whether a region has
                    // been chosen.
                    mDistrictName.setText(builder.toString());
                }
            });

            initAreaData();
        }
        // Passed on every open, and the selection is reset to the first entry of each column, so
        // the picker never reopens at the previous choice.
        mZoneOptionsWin.setPicker(mProvinces, mCities, mDistrict, true);

        //设置3个label
        mZoneOptionsWin.setLabels(null, null, null);
        mZoneOptionsWin.setSelectOptions(0,0,0);
        mZoneOptionsWin.setOptionsTitle(R.string.zone_selection);
        // 显示
        mZoneOptionsWin.showAtLocation(viewParent, Gravity.BOTTOM, 0, 0);
    }

    @Override
    public int getContentView() {
        return R.layout.fragment_new_address;
    }

    @Override
    public void initSelfView(View rootView){
        mDistrictName = (TextView) rootView.findViewById(R.id.district);
        mDistrictView = rootView.findViewById(R.id.district_view);
        mAddress = (EditText) rootView.findViewById(R.id.address);

        mDistrictView.setOnClickListener(this);
    }

    @Override
    protected void onResponse(int requestType, int requestId, BaseResult result) {
        if(requestType == NetConstants.TAG_CREATE_USER_ADDRESS){
            // The response fields are copied into a new UserAddress with an empty postcode before
            // it is handed to a MyPageActivity host.
            SCreateUserAddressByAddressIDRes res = (SCreateUserAddressByAddressIDRes) result.getResCommon();
            WaitingUtil.dismiss(this);
            MToast.display("地址添加成功");
            Activity at = getActivity();
            if(at != null){
                if(at instanceof MyPageActivity){
                    MyPageActivity parent = (MyPageActivity)at;
                    UserAddress addr = new UserAddress();
                    addr.setAddressID(res.getAddressID());
                    addr.setUserID(res.getUserID());
                    addr.setProvinceID(res.getProvinceID());
                    addr.setCityID(res.getCityID());
                    addr.setDistrictID(res.getDistrictID());
                    addr.setContactName(res.getContactName());
                    addr.setContactPhone(res.getContactPhone());
                    addr.setContactAddress(res.getContactAddress());
                    addr.setContactPostcode("");
                    addr.setCreateDate(res.getCreateDate());
                    addr.setUpdateDate(res.getUpdateDate());

                    // The address built from the response goes to the host's address management
                    // before the host steps back.
                    parent.getAddressManagement().add(addr);

                    parent.performOnBack();
                }else if(at instanceof TeachersActivity){
                    TeachersActivity parent = (TeachersActivity)at;
                    parent.performOnBack();
                }
            }
            // Both inputs are cleared whatever the host type, so the form starts empty if it is
            // shown again.
            mDistrictName.setText("");
            mAddress.setText("");
        }
    }

    @Override
    protected void onError(int requestType, int requestId, int statusCode, String message) {
        if(requestType == NetConstants.TAG_CREATE_USER_ADDRESS){
            WaitingUtil.dismiss(this);
            MToast.display("地址添加失败");
        }
    }

    /**
     * The address text is checked first. After that, a non-empty district label counts as a
     * completed area selection.
     */
    public void confirm(){
        String addr = mAddress.getText().toString().trim();
        if(!StringUtil.IsValid(addr)){
            MToast.display("地址不能为空");
        }else if(StringUtil.IsValid(mDistrictName.getText().toString())){
            SCreateUserAddressByAddressIDReq req = new SCreateUserAddressByAddressIDReq();
            User user = LoginUtil.CurrentUser();
            req.setProvinceID(mProvID);
            req.setCityID(mCityID);
            req.setDistrictID(mDistID);
            // The contact name is the second name followed by the first name with no separator.
            // The phone comes from the user profile and the postcode is left empty.
            req.setContactName(user.info.getUserSecondName() + user.info.getUserFirstName());
            req.setContactAddress(addr);
            req.setContactPhone(user.info.getUserPhone());
            req.setContactPostcode("");
            // Dismissed in onResponse or onError for TAG_CREATE_USER_ADDRESS.
            WaitingUtil.show(this);
            NetUtil.getInstance().createUserAddress(req, getRequestListener());
        }else{
            MToast.display("请选择区域");
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.district_view:
                addZone(view);
                break;
        }
    }
}
