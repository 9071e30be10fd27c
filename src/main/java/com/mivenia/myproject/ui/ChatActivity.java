package com.mivenia.myproject.ui;

import android.os.Bundle;

import com.easemob.easeui.ui.EaseBaseActivity;
import com.solteza.student.R;
import com.mivenia.myproject.ui.fragments.MyChatFragment;

/**
 * Chat with one user. Hosts MyChatFragment with the launching extras (userId and the teacher's
 * and student's ID, avatar URL, name and phone) as its arguments.
 */
public class ChatActivity extends EaseBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must hold chat_container for the fragment added below.
        setContentView(R.layout.activity_chat);
        // A recreated activity gets its fragment back from the fragment manager.
        if (savedInstanceState == null) {
            MyChatFragment chatFragment = new MyChatFragment();
            // Extras go over unchanged, so the fragment reads the same keys the activity was
            // started with; with no extras it gets null arguments.
            chatFragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.chat_container, chatFragment).commit();
        }
    }
}
