/*
 * Builds a message tab as a list with a search header row and an adapter that always serves three
 * rows. The first row uses an advertisement layout and the other two use the message-item layout.
 * The inflater is captured in onAttach and later used by initSelfView and by the adapter, so
 * attach must happen before the view is built. Rows are recycled through ViewBinder subclasses
 * that cache their child views. Clicks on the search header and on the hidden right header button
 * both reach onClick, which checks that the fragment is still attached to an activity.
 */
package com.mivenia.myproject.ui.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solteza.student.R;
import com.mivenia.common.ui.base.BaseV4Fragment;
import com.mivenia.common.ui.base.ViewBinder;
import com.mivenia.http.response.base.BaseResult;
import com.mivenia.myproject.ui.widget.MButton;
import com.mivenia.myproject.ui.widget.MHeaderView;
import com.mivenia.myproject.ui.widget.MyListView;

public class HomeMessageFragment extends BaseV4Fragment implements View.OnClickListener {

    /**
     * Set in onAttach from the attaching context and null until then. Inflating in initSelfView or
     * getView therefore needs onAttach to have run first.
     */
    private LayoutInflater mLayoutInflater = null;

    private MessageAdapter mAdapter = null;
    private MyListView mListView = null;
    private MHeaderView mHeaderView = null;
    private TextView mHeaderTitle = null;
    private MButton mRightButton = null;

    @Override
    public int getContentView() {
        return R.layout.fragment_home_tab_message;
    }

    @Override
    public void initSelfView(View v) {

        mAdapter = new MessageAdapter();
        mListView = (MyListView) v.findViewById(android.R.id.list);
        // Inflated without a parent, so the ListView supplies its own layout params once the view
        // is added as a header.
        View searchHeader = mLayoutInflater.inflate(R.layout.view_search_header, null);
        // The header is added before setAdapter. On older Android versions addHeaderView throws if
        // an adapter is already set.
        mListView.addHeaderView(searchHeader);
        // Because the search header takes list position 0, the adapter's row 0 (the ad) appears at
        // list position 1.
        mListView.setAdapter(mAdapter);


        searchHeader.findViewById(R.id.view_search).setOnClickListener(this);

        mHeaderView = (MHeaderView) v.findViewById(R.id.view_home_tab_message);
        mRightButton = (MButton) mHeaderView.findViewById(R.id.header_right);
        mHeaderTitle = (TextView) mHeaderView.findViewById(R.id.header_title);
        mHeaderTitle.setText(R.string.message);

        mRightButton.setOnClickListener(this);
        // The right header button keeps its listener but is hidden, so it cannot be tapped until
        // it is made visible again.
        mRightButton.setVisibility(View.GONE);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        mLayoutInflater = LayoutInflater.from(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {

        View v = super.onCreateView(inflater, container, savedInstanceState);


        return v;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.view_search) {
            if (getActivity() != null) {
            }
        } else if (v.getId() == R.id.header_right) {
            if (getActivity() != null) {
            }
        }
    }


    @Override
    protected void onResponse(int requestID, int statusCode, BaseResult result) {

    }

    @Override
    protected void onError(int errorID, int errorCode, int method, String data) {

    }

    /**
     * Serves a fixed set of rows with two layouts. getViewTypeCount must cover every value
     * getItemViewType returns (0 and 1), so that the list only recycles a view into rows of the
     * same type.
     */
    class MessageAdapter extends BaseAdapter {

        public final int type_count = 2;
        public final int type_ads = 0;
        public final int type_message = 1;

        @Override
        public int getCount() {
            // Fixed row count: position 0 is the ad, and positions 1 and 2 are message rows.
            return 3;
        }

        @Override
        public int getViewTypeCount() {
            return type_count;
        }

        @Override
        public int getItemViewType(int position) {

            if (position == 0) {
                return type_ads;
            }

            return type_message;
        }

        @Override
        public Object getItem(int position) {
            // There is no backing data, so every row's holder.update receives null.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewBinder holder = null;

            // A fresh view is inflated per type. A recycled convertView is expected to carry its
            // ViewBinder as its tag, and the list only hands back views of the same type.
            if (convertView == null) {
                switch (getItemViewType(position)) {
                    case type_ads:
                        // Inflated with a null parent, so the root's layout width and height
                        // attributes are not applied and the list falls back to default params.
                        convertView = mLayoutInflater.inflate(R.layout.view_message_ad, null);
                        holder = new AdViewHolder(convertView);
                        break;
                    case type_message:
                        convertView = mLayoutInflater.inflate(R.layout.view_message_item, null);
                        holder = new MessageViewHolder(convertView);
                        break;
                }

            } else {

                holder = (ViewBinder) convertView.getTag();
            }

            // Every path reaches this line with a holder, because getItemViewType only returns the
            // two types handled in the switch.
            holder.update(getItem(position));

            return convertView;
        }
    }

    /**
     * Caches the ad row's image view. Its update leaves the view unchanged.
     */
    class AdViewHolder extends ViewBinder {

        private ImageView mAdView = null;

        public AdViewHolder(View v) {
            super(v);

            mAdView = (ImageView) v.findViewById(R.id.iv_home_message_ad);
        }

        @Override
        public void update(Object data) {

        }
    }

    /**
     * Caches the message row's avatar, name, time, description and count views, so recycled rows
     * skip the findViewById lookups.
     */
    class MessageViewHolder extends ViewBinder{

        private ImageView mHeadView = null;
        private TextView mNameView = null;
        private TextView mTimeView = null;
        private TextView mDescripView = null;
        private TextView mCountView = null;

        public MessageViewHolder(View v) {
            super(v);

            mHeadView = (ImageView) v.findViewById(R.id.iv_home_message_head);
            mNameView = (TextView) v.findViewById(R.id.tv_message_name);
            mTimeView = (TextView) v.findViewById(R.id.tv_message_time);
            mDescripView = (TextView) v.findViewById(R.id.tv_message_description);
            mCountView = (TextView)v.findViewById(R.id.tv_message_icon_count);
        }

        @Override
        public void update(Object data) {

        }
    }
}
