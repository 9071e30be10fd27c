/*
 * Keeps one request object and one cached response per tab and loads further pages while the list
 * scrolls. clear puts every tab's request back on page 1 with its grade range and drops cached
 * responses; initSelfView and refresh run it before their first fetch. fetchData sends the current
 * tab's request only while mRequestId is -1. onResponse stores a first page or appends a later one
 * to that tab's cache, then advances the tab's page id. Adapters read the current tab's cache when
 * drawn, and onScroll keeps asking for pages until the cache is marked final.
 */
package com.mivenia.myproject.ui.fragments;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.solteza.student.R;
import com.mivenia.common.ui.base.BaseFragment;
import com.mivenia.http.client.NetConstants;
import com.mivenia.http.response.CourseOrderComment;
import com.mivenia.http.response.SSearchCourseOrderCommentByTeacherIDReq;
import com.mivenia.http.response.SSearchCourseOrderCommentByTeacherIDRes;
import com.mivenia.http.response.base.BaseResult;
import com.mivenia.http.utils.NetUtil;
import com.mivenia.myproject.ui.viewholders.CommentItemViewHolder;
import com.mivenia.myproject.ui.widget.MyListView;
import com.mivenia.myproject.ui.widget.WaitingUtil;

import java.util.List;

/**
 * Shows a teacher's comments in four tabs by grade range, each paged and cached separately. One
 * request runs at a time across all tabs; a tab switch or a new teacher starts its own request, and
 * the reply to the earlier one is then ignored.
 */
public class AllCommentsFragment extends BaseFragment
        implements AbsListView.OnScrollListener, RadioGroup.OnCheckedChangeListener {

    private RadioGroup mTabs = null;
    private MyListView mCommentList = null;
    /**
     * There is one adapter per tab, but every adapter reads mRsps[mCurrentIndex], so what is drawn
     * depends on the current index, not on which adapter is set.
     */
    private CommentsAdapter[] mAdapters = null;
    private LayoutInflater mLayoutInflater = null;
    private RadioButton[] mRadios = null;
    private String[] mTabTitles = null;
    private int mCurrentIndex = 0;
    /**
     * -1 means no request is awaited; fetchData does nothing while any other value is held. Only the
     * reply with this id is used.
     */
    private int mRequestId = -1;
    /**
     * refresh may set this before the view exists; initSelfView then builds the requests with it
     * through clear and initReq.
     */
    private String mID = null;

    /**
     * Slot i of mReqs and mRsps belongs to tab i, the same index that mCurrentIndex holds.
     */
    private SSearchCourseOrderCommentByTeacherIDReq[] mReqs = null;
    private SSearchCourseOrderCommentByTeacherIDRes[] mRsps = null;

    @Override
    public int getContentView() {
        return R.layout.fragment_all_comments;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mLayoutInflater = LayoutInflater.from(activity);
    }

    /**
     * Puts a request back on page 1, 10 items a page, for the current teacher; the caller sets the
     * grade range.
     */
    private SSearchCourseOrderCommentByTeacherIDReq initReq(SSearchCourseOrderCommentByTeacherIDReq reqt) {        
        reqt.setTeacherID(mID);
        reqt.setPageID(1);
        reqt.setPageSize(10);
        return reqt;
    }

    @Override
    public void initSelfView(View v) {
        mCommentList = (MyListView) v.findViewById(android.R.id.list);
        mTabs = (RadioGroup) v.findViewById(R.id.view_all_comments_tabs);
        // Checking the first tab before the listener is attached fires no tab callback, so the
        // fetchData at the end is the only first request.
        mTabs.check(R.id.view_all_comments_tabs_01);
        mRadios = new RadioButton[4];
        mRadios[0] = (RadioButton) mTabs.findViewById(R.id.view_all_comments_tabs_01);
        mRadios[1] = (RadioButton) mTabs.findViewById(R.id.view_all_comments_tabs_02);
        mRadios[2] = (RadioButton) mTabs.findViewById(R.id.view_all_comments_tabs_03);
        mRadios[3] = (RadioButton) mTabs.findViewById(R.id.view_all_comments_tabs_04);
        mTabs.setOnCheckedChangeListener(this);
        mTabTitles = new String[4];
        mTabTitles[0] = getString(R.string.all_comment_tab_all);
        mTabTitles[1] = getString(R.string.all_comment_tab_perfect);
        mTabTitles[2] = getString(R.string.all_comment_tab_good);
        mTabTitles[3] = getString(R.string.all_comment_tab_bad);
        mAdapters = new CommentsAdapter[4];
        mAdapters[0] = new CommentsAdapter();
        mAdapters[1] = new CommentsAdapter();
        mAdapters[2] = new CommentsAdapter();
        mAdapters[3] = new CommentsAdapter();
        mCommentList.setOnScrollListener(this);
        
        for (int i = 0; i < 4; i++) {
            mRadios[i].setText(String.format(mTabTitles[i]));
        }
        // Any reply still awaited from before the view was built again now fails the msgId check
        // and is ignored.
        mRequestId = -1;
        clear();
        mCommentList.setAdapter(mAdapters[mCurrentIndex]);
        fetchData();
    }
    
    private void clear() {
        // Back to the first tab; refresh also checks that tab's radio button so the tabs match.
        mCurrentIndex = 0;
        // Response slots are emptied in place when the array exists, so nothing cached for an
        // earlier teacher is drawn.
        if (mRsps != null) {
            for ( int i = 0; i < 4; i++) {        
                mRsps[i] = null;
            }
        } else {
            mRsps = new SSearchCourseOrderCommentByTeacherIDRes[4];
        }
        
        // Request objects are made once and reused; everything they carry is set again below.
        if (mReqs == null) {
            mReqs = new SSearchCourseOrderCommentByTeacherIDReq[4];
            for (int i = 0; i < 4; i++) {
                mReqs[i] = new SSearchCourseOrderCommentByTeacherIDReq();
            }
        }
        
        // Grade ranges per tab, head then tail: tab 0 gets 1 to 5, tab 1 only 5, tab 2 gets 2 to 4
        // and tab 3 only 1.
        initReq(mReqs[0]);
        mReqs[0].setGradeHead(1);
        mReqs[0].setGradeTail(5);
        initReq(mReqs[1]);
        mReqs[1].setGradeHead(5);
        mReqs[1].setGradeTail(5);
        initReq(mReqs[2]);
        mReqs[2].setGradeHead(2);
        mReqs[2].setGradeTail(4);
        initReq(mReqs[3]);
        mReqs[3].setGradeHead(1);
        mReqs[3].setGradeTail(1);
    }

    class CommentsAdapter extends BaseAdapter {
        
        List<CourseOrderComment> mDataList = null;

        @Override
        public int getCount() {
            // getCount also refreshes mDataList, which getItem reads, so a count must be taken
            // before rows are asked for.
            if ( null == mRsps ) {
                mDataList = null;
            } else {
                SSearchCourseOrderCommentByTeacherIDRes rsp = mRsps[mCurrentIndex];
                mDataList = rsp == null ? null : rsp.getCourseOrderCommentList();
            }
            return mDataList == null ? 0 : mDataList.size();
        }

        @Override
        public Object getItem(int position) {
            return mDataList == null ? null : (CourseOrderComment) mDataList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            CommentItemViewHolder holder = null;
            if (convertView == null) {
                convertView = mLayoutInflater.inflate(R.layout.view_item_comment_person_info, null);
                holder = new CommentItemViewHolder(convertView);
                holder.hideDivider(true);
            } else {
                holder = (CommentItemViewHolder) convertView.getTag();
            }
            holder.update(getItem(position));
            return convertView;
        }
    }
    
    public void updateTabsAmount(int...nums) {
    }
        
    public void refresh(String id) {
        this.mID = id;
        // Before the view is built only the id is kept; initSelfView uses it later.
        if (isInited()) {
            // Dropping the awaited id makes any reply for the old teacher fail the msgId check.
            mRequestId = -1;
            clear();            
            // If another tab was checked, this fires onCheckedChanged, which fetches page 1 and
            // sets mRequestId, so the fetchData below does nothing.
            mTabs.check(R.id.view_all_comments_tabs_01);
            fetchData();
        }
    }

    private void fetchData() {
        // While a request is awaited, further calls such as those from onScroll do nothing, so at
        // most one page is in flight.
        if ( -1 == mRequestId ) {
            // The indicator shows only for a tab's first page; later pages load without it.
            if ( mReqs[mCurrentIndex].getPageID() == 1 ) {
                WaitingUtil.show(this);
            }
            mRequestId = NetUtil.getInstance().requestCommentList(
                    mReqs[mCurrentIndex], getRequestListener());
        }
    }

    @Override
    protected void onResponse(int reqId, int msgId, BaseResult data) {
        // 305: comment list
        if ( NetConstants.TAG_SEARCH_COMMENT_LIST == reqId && msgId == mRequestId ) {
            SSearchCourseOrderCommentByTeacherIDRes rsp =
                    (SSearchCourseOrderCommentByTeacherIDRes) data.getResCommon();
            SSearchCourseOrderCommentByTeacherIDReq req = mReqs[mCurrentIndex];
            // Page 1, or a tab with nothing cached, replaces the cache; later pages append their
            // comments and take the new final flag. For example, after pages 1 and 2 of 10
            // comments the tab holds 20 and its request next asks for page 3.
            if(mRsps[mCurrentIndex] == null || req.getPageID() == 1) {
                mRsps[mCurrentIndex] = rsp;
            } else {
                mRsps[mCurrentIndex].setIsFinal(rsp.getIsFinal());
                mRsps[mCurrentIndex].getCourseOrderCommentList().addAll(rsp.getCourseOrderCommentList());
            }
            // Notifying the adapter keeps the list where the user has scrolled it.
            mAdapters[mCurrentIndex].notifyDataSetChanged();
            // The page id advances only on success, so a failed page is asked for again on the
            // next scroll.
            req.setPageID(req.getPageID() + 1);
            WaitingUtil.dismiss(this);
            mRequestId = -1;
        }
    }

    @Override
    protected void onError(int reqId, int msgId, int errId, String errMsg) {
        if ( NetConstants.TAG_SEARCH_COMMENT_LIST == reqId && msgId == mRequestId ) {
            WaitingUtil.dismiss(this);
            // Clearing the id lets the next scroll or tab switch send a request again.
            mRequestId = -1;
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        if ( checkedId == R.id.view_all_comments_tabs_01 ) {
            mCurrentIndex = 0;
        } else if ( checkedId == R.id.view_all_comments_tabs_02 ) {
            mCurrentIndex = 1;
        } else if ( checkedId == R.id.view_all_comments_tabs_03 ) {
            mCurrentIndex = 2;
        } else if ( checkedId == R.id.view_all_comments_tabs_04 ) {
            mCurrentIndex = 3;
        }
        // Swapping the adapter shows the new tab's cached comments at once, before any new page
        // arrives.
        mCommentList.setAdapter(mAdapters[mCurrentIndex]);
        mAdapters[mCurrentIndex].notifyDataSetChanged();
        // A request still running for another tab is dropped, so this tab fetches its own page.
        mRequestId = -1;
        fetchData();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
            int visibleItemCount, int totalItemCount) {
        // The scroll position is not checked, so pages keep loading on each scroll callback until
        // the server marks the cache final with 1. A tab with no cache fetches nothing here; its
        // first page comes from a tab switch or initSelfView.
        if ( mRsps != null ) {
            SSearchCourseOrderCommentByTeacherIDRes rsp = mRsps[mCurrentIndex];
            if ( rsp != null && rsp.getIsFinal() != 1 ) {
                fetchData();
            }
        }
    }
    
}
