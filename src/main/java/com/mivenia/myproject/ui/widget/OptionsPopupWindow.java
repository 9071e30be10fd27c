/*
 * Pop-up that wraps a WheelOptions picker of up to four linked wheel levels, with a title, a
 * submit button and a cancel button. Callers load items with setPicker, preselect positions with
 * setSelectOptions, and set unit labels or cyclic scrolling; each of these forwards to
 * wheelOptions. On submit, the current index of each level is read back and passed to the
 * OnOptionsSelectListener before the window closes. Cancel just closes it.
 */
package com.mivenia.myproject.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.solteza.student.R;
import com.mivenia.myproject.ui.widget.lib.ScreenInfo;
import com.mivenia.myproject.ui.widget.lib.WheelOptions;

import java.util.ArrayList;

/**
 * options picker window
 */
public class OptionsPopupWindow extends PopupWindow implements View.OnClickListener
{
    private View rootView; // 总的布局
    WheelOptions wheelOptions;
    private View btnSubmit, btnCancel;
    private TextView titleView;

    /**
     * Tags placed on the two buttons so that onClick tells them apart by tag string rather than by
     * view id.
     */
    private static final String TAG_SUBMIT = "submit";
    private static final String TAG_CANCEL = "cancel";

    public void setOptionsTitle(String title)
    {
        titleView.setText(title);
    }

    public void setOptionsTitle(int titleId)
    {
        // Takes a string resource id instead of text.
        titleView.setText(titleId);
    }

    public OptionsPopupWindow(Context context)
    {
        super(context);

        LayoutInflater mLayoutInflater = LayoutInflater.from(context);

        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // On older platform versions, a PopupWindow closes on an outside touch only when it has a
        // background. An empty bitmap drawable is therefore set alongside setOutsideTouchable.
        this.setBackgroundDrawable(new BitmapDrawable());
        setOutsideTouchable(true);
        setAnimationStyle(R.style.timepopwindow_anim_style);

        rootView = mLayoutInflater.inflate(R.layout.pw_options, null);

        // init btnSubmit
        btnSubmit = rootView.findViewById(R.id.btnSubmit);
        btnSubmit.setTag(TAG_SUBMIT);
        btnCancel = rootView.findViewById(R.id.btnCancel);
        btnCancel.setTag(TAG_CANCEL);
        btnSubmit.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
        // init title view
        titleView = (TextView) rootView.findViewById(R.id.txtTitle);

        //init wheelOptions

        View optionsPickerView = rootView.findViewById(R.id.optionspicker);
        // The context is cast to Activity for ScreenInfo, so any other kind of context throws
        // ClassCastException here.
        ScreenInfo screenInfo = new ScreenInfo((Activity) context);

        wheelOptions = new WheelOptions(optionsPickerView);
        // WheelOptions takes the screen height through a public field, so the field is set right
        // after construction.
        wheelOptions.screenheight = screenInfo.getHeight();

        // set default content view
        setContentView(rootView);
    }

    public void setPicker(ArrayList<String> optionsItems)
    {
        // Single-level picker: the lower levels are passed as null and linkage is off.
        wheelOptions.setPicker(optionsItems, null, null, false);
    }

    public void setPicker(ArrayList<String> options1Items, ArrayList<ArrayList<String>> options2Items, boolean linkage)
    {
        wheelOptions.setPicker(options1Items, options2Items, null, linkage);
    }

    /**
     * 加载选项数据(三级联动)
     *
     * @param options1Items 省的数据
     * @param options2Items 市的数据
     * @param options3Items 区或县的数据
     */
    public void setPicker(ArrayList<String> options1Items, ArrayList<ArrayList<String>> options2Items,
                          ArrayList<ArrayList<ArrayList<String>>> options3Items, boolean linkage)
    {
        wheelOptions.setPicker(options1Items, options2Items, options3Items, linkage);
    }

    /**
     * 加载选项数据(四级联动)
     *
     * @param options1Items 1级数据
     * @param options2Items 2级数据
     * @param options3Items 3级数据
     * @param options4Items 4级数据
     */
    public void setPicker(ArrayList<String> options1Items, ArrayList<ArrayList<String>> options2Items,
                          ArrayList<ArrayList<ArrayList<String>>> options3Items,
                          ArrayList<ArrayList<ArrayList<ArrayList<String>>>> options4Items,
                          boolean linkage)
    {
        wheelOptions.setPicker(options1Items, options2Items, options3Items, options4Items, linkage);
    }

    /**
     * 设置选中的item位置
     *
     * @param option1 对应第一级的位置
     */
    public void setSelectOptions(int option1)
    {
        // Positions for the unused lower levels are passed as 0.
        wheelOptions.setCurrentItems(option1, 0, 0);
    }

    /**
     * 设置选中的item位置
     *
     * @param option1 对应第一级的位置
     * @param option2 对应第二级的位置
     */
    public void setSelectOptions(int option1, int option2)
    {
        wheelOptions.setCurrentItems(option1, option2, 0);
    }

    /**
     * 设置选中的item位置
     *
     * @param option1 对应第一级的位置
     * @param option2 对应第二级的位置
     * @param option3 对应第三级的位置
     */
    public void setSelectOptions(int option1, int option2, int option3)
    {
        wheelOptions.setCurrentItems(option1, option2, option3);
    }

    /**
     * 设置选中的item位置
     *
     * @param option1 对应第一级的位置
     * @param option2 对应第二级的位置
     * @param option3 对应第三级的位置
     * @param option4 对应第四级的位置
     */
    public void setSelectOptions(int option1, int option2, int option3, int option4)
    {
        wheelOptions.setCurrentItems(option1, option2, option3, option4);
    }

    /**
     * Label 单位的意思，例如：万，元
     *
     * @param label1
     */
    public void setLabels(String label1)
    {
        // Only the first wheel gets a label; the others receive null.
        wheelOptions.setLabels(label1, null, null);
    }

    /**
     * Label 单位的意思，例如：万，元
     *
     * @param label1 单位
     * @param label2 单位
     */
    public void setLabels(String label1, String label2)
    {
        wheelOptions.setLabels(label1, label2, null);
    }

    /**
     * Label 单位的意思，例如：万，元
     *
     * @param label1 单位
     * @param label2 单位
     * @param label3 单位
     */
    public void setLabels(String label1, String label2, String label3)
    {
        wheelOptions.setLabels(label1, label2, label3);
    }

    /**
     * Label 单位的意思，例如：万，元
     *
     * @param label1 单位
     * @param label2 单位
     * @param label3 单位
     * @param label4 单位
     */
    public void setLabels(String label1, String label2, String label3, String label4)
    {
        wheelOptions.setLabels(label1, label2, label3, label4);
    }

    /**
     * 设置是否循环滚动
     *
     * @param cyclic 是否循环
     */
    public void setCyclic(boolean cyclic)
    {
        wheelOptions.setCyclic(cyclic);
    }

    @Override
    public void onClick(View v)
    {
        // Any tag other than the cancel tag counts as submit, and both paths dismiss the window.
        String tag = (String) v.getTag();
        if (tag.equals(TAG_CANCEL))
        {
            dismiss();
        }
        else
        {
            // With no listener set, submit only closes the window.
            if (optionsSelectListener != null)
            {
                int[] optionsCurrentItems = wheelOptions.getCurrentItems();
                // getCurrentItems must return at least four indices, one for each level read here.
                optionsSelectListener.onOptionsSelect(optionsCurrentItems[0], optionsCurrentItems[1], optionsCurrentItems[2], optionsCurrentItems[3]);
            }
            dismiss();
        }
    }


    public interface OnOptionsSelectListener
    {
        void onOptionsSelect(int option1, int option2, int option3, int option4);
    }

    private OnOptionsSelectListener optionsSelectListener;

    /**
     * Replaces any earlier listener. Passing null stops reporting, but the buttons still close the
     * window.
     */
    public void setOnoptionsSelectListener(OnOptionsSelectListener optionsSelectListener)
    {
        this.optionsSelectListener = optionsSelectListener;
    }

}
