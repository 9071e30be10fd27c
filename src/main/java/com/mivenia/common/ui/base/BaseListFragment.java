/*
 * ListFragment base that shows a subclass layout instead of the default list view, inflating it
 * once and reusing it when the view is recreated. It routes network results from a listener that
 * always exists to onResponse and onError. Unlike BaseFragment, it has no waiting dialog and no
 * init flag.
 */
package com.mivenia.common.ui.base;

import android.app.ListFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mivenia.http.response.base.BaseResult;
import com.mivenia.http.utils.NetUtil.IRequestListener;

/**
 * Fragment基类
 *
 */
public abstract class BaseListFragment extends ListFragment {

	private View mContentView = null;
	private String mInfo = null;
	/**
	 * Created with the fragment and never reassigned, so getRequestListener never returns null.
	 */
	private InnerRequestListener mRequestListener = new InnerRequestListener();

	class InnerRequestListener implements IRequestListener {

		@Override
		public void onRequestSuccess(BaseResult result) {
		    // The tag is parsed with Integer.valueOf, so it must be numeric text.
		    BaseListFragment.this.onResponse(Integer.valueOf(result.getTag()), result.getRequestID(), result);
		}

		@Override
		public void onRequestError(int errorTag, int errorRequestId, int errorCode, String errorMessage) {
			BaseListFragment.this.onError(errorTag, errorRequestId, errorCode, errorMessage);
		}
	}

	public void setFragInfo(String info) {
		mInfo = info;
	}

	public IRequestListener getRequestListener() {
		return mRequestListener;
	}

	public String getFragInfo() {
		return mInfo;
	}

	public String getInfo() {
		return this.getClass().getSimpleName();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        if (mContentView == null) {
            // This view replaces ListFragment's default layout, so ListFragment's own list calls
            // look inside it for a ListView with the id android.R.id.list.
            mContentView = inflater.inflate(this.getContentView(), null);
            initSelfView(mContentView);
        }
        // A cached view still attached to an earlier parent is detached first, since a view can
        // have only one parent.
        if (mContentView.getParent() != null) {
            ((ViewGroup) mContentView.getParent()).removeView(mContentView);
        }

        return mContentView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * 获取SubFragment自定义视图布局ID
     */
    public abstract int getContentView();

    /**
     * 初始化自定义视图组件
     */
    public abstract void initSelfView(View contentView);

	/**
	 * 该方法充许Activity/fragment获取网络请求结果
	 *
	 * @param tag
	 *            结果标志码
	 * @param result
	 *            网络请求结果集
	 */
	protected abstract void onResponse(int tag, int requestId, BaseResult result);

	/**
	 * 该方法充许Activity/fragment获取网络请求错误回调
	 *
	 * @param errorCode
	 *            结果错误标志码
	 * @param errorMessage
	 *            错误描述信息
	 */
	protected abstract void onError(int errorTag, int errorRequestId, int errorCode, String errorMessage);

}
