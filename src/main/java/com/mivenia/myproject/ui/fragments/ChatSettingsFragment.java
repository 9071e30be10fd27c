package com.mivenia.myproject.ui.fragments;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.solteza.student.R;
import com.mivenia.common.ui.base.BaseFragment;
import com.mivenia.common.utils.AppConfiguration;
import com.mivenia.common.utils.MImageUtil;
import com.mivenia.common.utils.MToast;
import com.mivenia.http.response.base.BaseResult;
import com.mivenia.http.utils.StringUtil;
import com.mivenia.myproject.app.AppUtil;

/**
 * Settings of the chat with one user: the user's head and name, a no-disturb switch, and clearing
 * the chat records with that user. The arguments are ChatActivityOld's extras "name", "head" and
 * "phone", the phone being the user's chat name.
 */
public class ChatSettingsFragment extends BaseFragment implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener {

    /**
     * The head, name and switch are filled on every onResume from the arguments and the stored
     * setting.
     */
    private ImageView mHeadView = null;
    private TextView mNameView = null;
    private CompoundButton mNoDisturbSwitch = null;

    private AlertDialog mClearDialog = null;

    @Override
    public int getContentView() {
        return R.layout.fragment_chat_settings;
    }

    @Override
    public void initSelfView(View view) {
        mHeadView = (ImageView) view.findViewById(R.id.chat_settings_head);
        mNameView = (TextView) view.findViewById(R.id.chat_settings_name);
        mNoDisturbSwitch = (CompoundButton) view.findViewById(R.id.chat_settings_no_disturb);
        view.findViewById(R.id.chat_settings_clear).setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The arguments are read on every showing, since they may come after the view was built.
        Bundle args = getArguments();
        String name = args == null ? "" : args.getString("name", "");
        String head = args == null ? "" : args.getString("head", "");
        mNameView.setText(name);
        // The default goes in first, so a head from an earlier showing is replaced even before
        // MImageUtil sets the new one.
        mHeadView.setImageResource(R.drawable.default_image);
        MImageUtil.setImage(mHeadView, head, R.drawable.default_image);

        // Detached while the stored value is applied, so setChecked does not call onCheckedChanged
        // and write the same value back.
        mNoDisturbSwitch.setOnCheckedChangeListener(null);
        // Stored as "1" or "0"; a user never set reads as "0", off.
        mNoDisturbSwitch.setChecked("1".equals(AppConfiguration.getSysConfiguration()
                .getConfig(noDisturbKey(), "0")));
        mNoDisturbSwitch.setOnCheckedChangeListener(this);
    }

    /**
     * Empty when there are no arguments or no "phone"; clearRecords then does nothing.
     */
    private String phone() {
        Bundle args = getArguments();
        return args == null ? "" : args.getString("phone", "");
    }

    /**
     * The no-disturb setting is kept per chat user, under "chat_no_disturb_" and the user's chat
     * name.
     */
    private String noDisturbKey() {
        return "chat_no_disturb_" + phone();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        AppConfiguration.getSysConfiguration().setConfig(noDisturbKey(), isChecked ? "1" : "0");
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.chat_settings_clear) {
            // Built on the first click and shown again on later ones.
            if (mClearDialog == null) {
                mClearDialog = new AlertDialog.Builder(getActivity())
                        .setMessage("确定清空与该用户的聊天记录吗？")
                        .setNegativeButton("取消", null)
                        .setPositiveButton("清空", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                clearRecords();
                            }
                        }).create();
            }
            mClearDialog.show();
        }
    }

    private void clearRecords() {
        String phone = phone();
        // Without a chat name nothing is deleted, and no broadcast or toast follows.
        if (!StringUtil.IsValid(phone)) {
            return;
        }
        EMChatManager.getInstance().deleteConversation(phone);
        // The conversation list and an open chat page reload on this action.
        AppUtil.sendBroadcast(AppUtil.getAppAction("reload_message_list"));
        MToast.display("聊天记录已清空");
    }

    @Override
    protected void onResponse(int code, int tag, BaseResult result) {
    }

    @Override
    protected void onError(int errorTag, int errorRequestId, int errorCode, String errorMessage) {
    }
}
