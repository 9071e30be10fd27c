/*
 * Hosts five personal-page screens as fragments inside one activity that shares a header with a
 * left back button, a right action button and a title. onCreate turns the "type" Intent extra into
 * a Type, and setFragmentByType creates and caches one fragment per type, shows it and then calls
 * updateHeaderByType to set the title and right button. getType works the type back out from the
 * current fragment's class; onBack uses it to refresh the header, and onClick uses it to send the
 * right button to the new-address or my-info fragment. A picked image returned in onActivityResult
 * is uploaded as a base64 JPEG through the my-info fragment's request listener. A list long-click
 * stores its position in mSelectedIndex and opens a context menu whose delete item passes that
 * position to the address fragment.
 */
package com.mivenia.myproject.ui;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.solteza.student.R;
import com.mivenia.common.ui.base.BaseFragment;
import com.mivenia.common.ui.base.BaseFragmentActivity;
import com.mivenia.common.utils.MLog;
import com.mivenia.http.response.base.BaseResult;
import com.mivenia.http.utils.NetUtil;
import com.mivenia.myproject.app.ImageUtil;
import com.mivenia.myproject.ui.fragments.AddressManagementFragment;
import com.mivenia.myproject.ui.fragments.MyInfoFragment;
import com.mivenia.myproject.ui.fragments.NewAddressFragment;
import com.mivenia.myproject.ui.fragments.ResetPasswordFragment;
import com.mivenia.myproject.ui.fragments.SettingsMainFragment;
import com.mivenia.myproject.ui.widget.MButton;
import com.mivenia.myproject.ui.widget.WaitingUtil;

import java.io.InputStream;

/**
 * Personal information page for students.
 *
 */
public class MyPageActivity extends BaseFragmentActivity
        implements View.OnClickListener, AdapterView.OnItemLongClickListener {
    /**
     * getType returns INVALID when the current fragment is none of the five page fragments;
     * updateHeaderByType and setFragmentByType have no case for it, so it changes nothing.
     */
    public static enum Type {
        INVALID, MY_INFO, CHANGE_PWD, ADDRESS_MANA, NEW_ADDRESS, SETTINGS
    }
    /**
     * Each fragment is created on its first request and reused on later switches, so the same
     * instance comes back each time its type is shown again.
     */
    private MyInfoFragment mMyInfoFragment = null;
    private ResetPasswordFragment mChangPwdFragment = null;
    private AddressManagementFragment mAddrManaFragment = null;
    private NewAddressFragment mNewAddrFragment = null;
    private SettingsMainFragment mSettingsFragment = null;

    private MButton mLeftButton = null;
    private MButton mRightButton = null;
    private TextView mTitleView = null;

    /**
     * Position of the last long-clicked list item, or -1 when none is pending; it carries the
     * position from onItemLongClick to onContextItemSelected.
     */
    private int mSelectedIndex = -1;

    /**
     * Returns null until ADDRESS_MANA has been shown at least once.
     */
    public AddressManagementFragment getAddressManagement() {
        return mAddrManaFragment;
    }

    @Override
    protected void onResponse(int reqCode, int from, BaseResult results) {
    }
    @Override
    protected void onError(int reqCode, int from, int code, String msg) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestCustomConfig((byte) 1);
        super.onCreate(savedInstanceState);

        // Both header buttons call this activity's onClick, which tells them apart by view id.
        mLeftButton = (MButton)getHeaderView().findViewById(R.id.header_left);
        mRightButton = (MButton)getHeaderView().findViewById(R.id.header_right);
        mTitleView = (TextView)getHeaderView().findViewById(R.id.header_title);

        mLeftButton.setOnClickListener(this);
        mRightButton.setOnClickListener(this);

        // A missing extra reads as 0 and gives MY_INFO; any value outside 0–4 also keeps the
        // MY_INFO default. For example, type 3 gives NEW_ADDRESS and type 7 gives MY_INFO.
        int type = getIntent().getIntExtra("type", 0);
        Type fragType = Type.MY_INFO;
        if (type == 0) {
            fragType = Type.MY_INFO;
        } else if (type == 1) {
            fragType = Type.CHANGE_PWD;
        } else if (type == 2) {
            fragType = Type.ADDRESS_MANA;
        } else if (type == 3) {
            fragType = Type.NEW_ADDRESS;
        } else if (type == 4) {
            fragType = Type.SETTINGS;
        }
        setFragmentByType(fragType);
    }

    @Override
    protected void onBack() {
        super.onBack();
        // getType is read after super.onBack, so the header matches whatever fragment is current
        // once the base class has handled the back step.
        updateHeaderByType(getType());
    }

    @Override
    protected void onActivityResult(int reqCode, int resCode, Intent data) {
        // Only request code 1 with a non-null result Intent is handled; the picked image is
        // identified by the Uri from data.getData().
        if (reqCode == 1 && data != null) {
            final Uri uri = data.getData();
            // The upload waits for confirmation; the negative button has a null listener, so
            // cancelling only dismisses the dialog.
            AlertDialog dialog = new AlertDialog.Builder(this).setTitle("提示")
                    .setMessage("确定要上传图片吗？")
                    .setPositiveButton("上传", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int which) {
                    ContentResolver cr = getContentResolver();
                    if (uri != null && cr != null) {
                        try {
                            // The stream is decoded to a Bitmap, closed, and re-encoded as base64
                            // JPEG. Any exception on the way is caught and printed, and in that
                            // case neither the waiting indicator nor the request is started.
                            InputStream in = cr.openInputStream(uri);
                            Bitmap bitmap = BitmapFactory.decodeStream(in);
                            in.close();
                            String imageData = ImageUtil.getBase64FromBitmap(bitmap, Bitmap.CompressFormat.JPEG);
                            // The waiting indicator is shown on the my-info fragment, and the
                            // upload reports back to that fragment's request listener, so the
                            // response is handled there and not in this activity's empty
                            // onResponse.
                            WaitingUtil.show(mMyInfoFragment);
                            NetUtil.getInstance().updateUserHead(imageData, "jpeg"
                                    , mMyInfoFragment.getRequestListener());
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }
            }).setNegativeButton("取消", null).setCancelable(true).create();
            dialog.show();
        }
    }

    /**
     * Only MY_INFO and NEW_ADDRESS leave the right button visible, with their own labels. Every
     * case re-enables it, and INVALID matches no case, so the header stays as it was.
     */
    public void updateHeaderByType(Type type) {
        switch (type) {
            case MY_INFO: {
                mTitleView.setText("个人信息");
                mRightButton.setText("保存");
                mRightButton.setEnabled(true);
                mRightButton.setVisibility(View.VISIBLE);
                break;
            }
            case CHANGE_PWD: {
                mTitleView.setText("设置密码");
                mRightButton.setVisibility(View.GONE);
                mRightButton.setEnabled(true);
                break;
            }
            case ADDRESS_MANA: {
                mTitleView.setText("地址选择");
                mRightButton.setVisibility(View.GONE);
                mRightButton.setEnabled(true);
                break;
            }
            case NEW_ADDRESS: {
                mTitleView.setText("添加地址");
                mRightButton.setText("确定");
                mRightButton.setEnabled(true);
                mRightButton.setVisibility(View.VISIBLE);
                break;
            }
            case SETTINGS: {
                mTitleView.setText("设置");
                mRightButton.setEnabled(true);
                mRightButton.setVisibility(View.GONE);
                break;
            }
        }
    }

    /**
     * ADDRESS_MANA calls setNeedPairing(false) on every switch, not only when the fragment is
     * created. frag stays null only for INVALID, and then neither the content nor the header
     * changes.
     */
    public void setFragmentByType(Type type) {
        BaseFragment frag = null;
        switch (type) {
            case MY_INFO: {
                if (mMyInfoFragment == null)
                    mMyInfoFragment = new MyInfoFragment();
                frag = mMyInfoFragment;
                break;
            }
            case CHANGE_PWD: {
                if (mChangPwdFragment == null) {
                    mChangPwdFragment = new ResetPasswordFragment();
                }
                frag = mChangPwdFragment;
                break;
            }
            case ADDRESS_MANA: {
                if (mAddrManaFragment == null) {
                    mAddrManaFragment = new AddressManagementFragment();
                }
                mAddrManaFragment.setNeedPairing(false);
                frag = mAddrManaFragment;
                break;
            }
            case NEW_ADDRESS: {
                if (mNewAddrFragment == null) {
                    mNewAddrFragment = new NewAddressFragment();
                }
                frag = mNewAddrFragment;
                break;
            }
            case SETTINGS: {
                if (mSettingsFragment == null) {
                    mSettingsFragment = new SettingsMainFragment();
                }
                frag = mSettingsFragment;
                break;
            }
        }
        if (frag != null) {
            // The content fragment is replaced before the header so both reflect the same type.
            setContentFragment(frag);
            updateHeaderByType(type);
        }
    }

    /**
     * Works out the page type from the class of the current fragment.
     */
    public Type getType() {
        // A null current fragment gives INVALID.
        Fragment frag = currentFragment();
        Type type = Type.INVALID;
        if (frag != null) {
            if (frag instanceof MyInfoFragment) {
                type = Type.MY_INFO;
            } else if (frag instanceof ResetPasswordFragment) {
                type = Type.CHANGE_PWD;
            } else if (frag instanceof AddressManagementFragment) {
                type = Type.ADDRESS_MANA;
            } else if (frag instanceof NewAddressFragment) {
                type = Type.NEW_ADDRESS;
            } else if (frag instanceof SettingsMainFragment) {
                type = Type.SETTINGS;
            }
        }
        return type;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.header_left: {
                onBack();
                break;
            }
            case R.id.header_right: {
                // The right button acts only on NEW_ADDRESS (confirm) and MY_INFO (save), the two
                // types whose header shows it; any other type is a no-op.
                Type type = getType();
                if (type == Type.NEW_ADDRESS) {
                    mNewAddrFragment.confirm();
                } else if (type == Type.MY_INFO) {
                    mMyInfoFragment.save();
                }
                break;
            }
        }
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        // Adds a single delete item with id 1, which is the id onContextItemSelected checks.
        menu.clearHeader();
        menu.add(0, 1, 0, "删除");
        MLog.Info(MLog.MIdentification.DEBUG, "dev", "on context menu created...");
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // Deletion happens only when the address fragment is current, using the position stored by
        // the last long click. The method returns true for every item, marking the selection as
        // handled.
        if (item.getItemId() == 1) {
            Fragment frag = currentFragment();
            if (frag instanceof AddressManagementFragment) {
                int index = mSelectedIndex;
                mAddrManaFragment.deleteItemByPosition(index);
                MLog.Info(MLog.MIdentification.DEBUG, "dev", "deleting data of index: ", index);
            }
        }
        return true;
    }

    @Override
    public void onContextMenuClosed(Menu menu) {
        super.onContextMenuClosed(menu);
        // Clears the stored position once the menu is gone, so a later menu does not act on an old
        // row.
        mSelectedIndex = -1;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // The position is saved before the menu opens because the context-menu callbacks here do
        // not receive it. Returning true consumes the long click.
        mSelectedIndex = position;
        openContextMenu(parent);
        MLog.Info(MLog.MIdentification.DEBUG, "dev", "on item long click...");
        return true;
    }
}
