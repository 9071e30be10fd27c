package com.mivenia.myproject.ui.widget.lib;

import android.view.View;
import android.widget.NumberPicker;

import com.solteza.student.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The up to four wheels of the options picker (NumberPickers options1..options4 inside the given
 * view). Level n+1 holds one list per item of level n. With linkage on, choosing an item of one
 * level refills the levels below it from that item's lists and sets them back to their first
 * item; with linkage off, the lower levels show the lists of the first items.
 */
public class WheelOptions {
    /**
     * Index n is level n, matching options1..options4.
     */
    private NumberPicker[] wheels = new NumberPicker[4];

    private ArrayList<String> mOptions1Items;
    private ArrayList<ArrayList<String>> mOptions2Items;
    private ArrayList<ArrayList<ArrayList<String>>> mOptions3Items;
    private ArrayList<ArrayList<ArrayList<ArrayList<String>>>> mOptions4Items;

    private String[] labels = new String[4];
    private boolean linkage = false;
    private boolean cyclic = false;

    /**
     * Height of the screen in pixels, set by the window that holds the wheels.
     */
    public int screenheight;

    public WheelOptions(View view) {
        wheels[0] = (NumberPicker) view.findViewById(R.id.options1);
        wheels[1] = (NumberPicker) view.findViewById(R.id.options2);
        wheels[2] = (NumberPicker) view.findViewById(R.id.options3);
        wheels[3] = (NumberPicker) view.findViewById(R.id.options4);
        for (int i = 0; i < wheels.length; i++) {
            final int level = i;
            wheels[i].setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                    if (linkage) {
                        // Only the levels below the changed one are refilled, each reset to item
                        // 0. For the last level, fill(4) does nothing.
                        fill(level + 1, new int[4]);
                    }
                }
            });
        }
    }

    public void setPicker(ArrayList<String> options1Items,
                          ArrayList<ArrayList<String>> options2Items,
                          ArrayList<ArrayList<ArrayList<String>>> options3Items,
                          boolean linkage) {
        setPicker(options1Items, options2Items, options3Items, null, linkage);
    }

    public void setPicker(ArrayList<String> options1Items,
                          ArrayList<ArrayList<String>> options2Items,
                          ArrayList<ArrayList<ArrayList<String>>> options3Items,
                          ArrayList<ArrayList<ArrayList<ArrayList<String>>>> options4Items,
                          boolean linkage) {
        this.linkage = linkage;
        mOptions1Items = options1Items;
        mOptions2Items = options2Items;
        mOptions3Items = options3Items;
        mOptions4Items = options4Items;

        // Wheel 0 is always shown. A null list hides its wheel, and getCurrentItems then reports 0
        // for it.
        wheels[1].setVisibility(options2Items == null ? View.GONE : View.VISIBLE);
        wheels[2].setVisibility(options3Items == null ? View.GONE : View.VISIBLE);
        wheels[3].setVisibility(options4Items == null ? View.GONE : View.VISIBLE);
        fill(0, new int[4]);
    }

    public void setLabels(String label1, String label2, String label3) {
        setLabels(label1, label2, label3, null);
    }

    /**
     * Labels are units shown after every item of their level, e.g. "元"; null shows none.
     */
    public void setLabels(String label1, String label2, String label3, String label4) {
        labels = new String[]{label1, label2, label3, label4};
        // This keeps the current positions while relabelling.
        fill(0, getCurrentItems());
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        for (NumberPicker wheel : wheels) {
            wheel.setWrapSelectorWheel(cyclic);
        }
    }

    public void setCurrentItems(int option1, int option2, int option3) {
        setCurrentItems(option1, option2, option3, 0);
    }

    public void setCurrentItems(int option1, int option2, int option3, int option4) {
        // Out-of-range indices are clamped by setItems. For example, option2=9 on a 3-item list
        // picks item 2.
        fill(0, new int[]{option1, option2, option3, option4});
    }

    /**
     * One index per level; hidden levels give 0.
     */
    public int[] getCurrentItems() {
        int[] current = new int[4];
        for (int i = 0; i < wheels.length; i++) {
            // A hidden wheel reports 0 whatever value it holds.
            current[i] = wheels[i].getVisibility() == View.VISIBLE ? wheels[i].getValue() : 0;
        }
        return current;
    }

    /**
     * Refills the wheels from the given level down, each at its index in values.
     */
    private void fill(int fromLevel, int[] values) {
        // This must run top down: itemsOf for a level reads the values just set on the wheels
        // above it.
        for (int level = fromLevel; level < wheels.length; level++) {
            setItems(wheels[level], itemsOf(level), labels[level], values[level]);
        }
    }

    /**
     * The items shown at a level: the list under the chosen items of the levels above (under the
     * first ones when linkage is off), or null when there is none.
     */
    private List<String> itemsOf(int level) {
        int i1 = parentIndex(0);
        int i2 = parentIndex(1);
        int i3 = parentIndex(2);
        switch (level) {
            case 0:
                return mOptions1Items;
            case 1:
                return at(mOptions2Items, i1);
            case 2:
                return at(at(mOptions3Items, i1), i2);
            default:
                return at(at(at(mOptions4Items, i1), i2), i3);
        }
    }

    private int parentIndex(int level) {
        // With linkage off, the lower levels always show the lists of the first items.
        return linkage ? wheels[level].getValue() : 0;
    }

    private static <T> T at(List<T> list, int index) {
        // A missing list or an out-of-range index gives null, which shows as a blank wheel instead
        // of throwing.
        return (list == null || index < 0 || index >= list.size()) ? null : list.get(index);
    }

    private void setItems(NumberPicker wheel, List<String> items, String label, int value) {
        int count = items == null ? 0 : items.size();
        // A wheel always holds at least one (blank) item.
        String[] shown = new String[Math.max(count, 1)];
        // The blank is overwritten by the loop when there is at least one item.
        shown[0] = "";
        for (int i = 0; i < count; i++) {
            // The label is appended directly, e.g. "5" + "元" gives "5元".
            shown[i] = label == null ? items.get(i) : items.get(i) + label;
        }
        // The old values are dropped first, as a shorter array than the old range is refused.
        wheel.setDisplayedValues(null);
        wheel.setMinValue(0);
        wheel.setMaxValue(shown.length - 1);
        wheel.setDisplayedValues(shown);
        // The value is clamped to the range: 7 on 3 items gives 2, and -1 gives 0.
        wheel.setValue(Math.max(0, Math.min(value, shown.length - 1)));
        // This is applied after the new range, so the cyclic choice holds for the new item count.
        wheel.setWrapSelectorWheel(cyclic);
    }
}
