package com.android.spiderscan.common.picker.view;

import android.content.Context;
import android.view.View;
import android.widget.NumberPicker;

import java.util.ArrayList;
import java.util.List;

/**
 * 条件选择器：一到三级滚轮，联动时下一级显示上一级所选项的子列表；选项显示其toString
 */
public class OptionsPickerView<T> extends BasePickerView {

    public interface OnOptionsSelectListener {
        /** 弹出选择器之前 */
        void onOptionStart();

        /** 点击确定，参数为各级选中的位置 */
        void onOptionsSelect(int options1, int options2, int options3);
    }

    private NumberPicker mWheel1;
    private NumberPicker mWheel2;
    private NumberPicker mWheel3;
    private boolean[] mCyclic = new boolean[3];
    private ArrayList<T> mOptions1Items;
    private ArrayList<ArrayList<T>> mOptions2Items;
    private ArrayList<ArrayList<ArrayList<T>>> mOptions3Items;
    private boolean mIsLinkage;
    private OnOptionsSelectListener mOnOptionsSelectListener;

    public OptionsPickerView(Context context) {
        super(context);
        mWheel1 = addWheel();
        mWheel2 = addWheel();
        mWheel3 = addWheel();
        mWheel1.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                if (mIsLinkage) {
                    fillWheel2(newVal, 0);
                }
            }
        });
        mWheel2.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                if (mIsLinkage) {
                    fillWheel3(mWheel1.getValue(), newVal, 0);
                }
            }
        });
        setPicker(null);
    }

    /** 一级选项 */
    public void setPicker(ArrayList<T> optionsItems) {
        setPicker(optionsItems, null, null, false);
    }

    /**
     * @param linkage true时第二、三级随上一级变化；false时第二、三级各显示其第一个列表
     */
    public void setPicker(ArrayList<T> options1Items, ArrayList<ArrayList<T>> options2Items,
                          ArrayList<ArrayList<ArrayList<T>>> options3Items, boolean linkage) {
        mOptions1Items = options1Items;
        mOptions2Items = options2Items;
        mOptions3Items = options3Items;
        mIsLinkage = linkage;
        mWheel2.setVisibility(options2Items == null ? View.GONE : View.VISIBLE);
        mWheel3.setVisibility(options3Items == null ? View.GONE : View.VISIBLE);
        setSelectOptions(0, 0, 0);
    }

    public void setCyclic(boolean cyclic) {
        setCyclic(cyclic, cyclic, cyclic);
    }

    public void setCyclic(boolean cyclic1, boolean cyclic2, boolean cyclic3) {
        mCyclic[0] = cyclic1;
        mCyclic[1] = cyclic2;
        mCyclic[2] = cyclic3;
        mWheel1.setWrapSelectorWheel(cyclic1);
        mWheel2.setWrapSelectorWheel(cyclic2);
        mWheel3.setWrapSelectorWheel(cyclic3);
    }

    public void setSelectOptions(int option1) {
        setSelectOptions(option1, 0, 0);
    }

    public void setSelectOptions(int option1, int option2, int option3) {
        fillWheel(mWheel1, mOptions1Items, option1, mCyclic[0]);
        fillWheel2(mWheel1.getValue(), option2);
        fillWheel3(mWheel1.getValue(), mWheel2.getValue(), option3);
    }

    public void setOnoptionsSelectListener(OnOptionsSelectListener listener) {
        mOnOptionsSelectListener = listener;
    }

    @Override
    protected void onConfirm() {
        if (mOnOptionsSelectListener != null && mOptions1Items != null && !mOptions1Items.isEmpty()) {
            mOnOptionsSelectListener.onOptionsSelect(mWheel1.getValue(),
                    mOptions2Items == null ? 0 : mWheel2.getValue(),
                    mOptions3Items == null ? 0 : mWheel3.getValue());
        }
    }

    private void fillWheel2(int option1, int option2) {
        fillWheel(mWheel2, itemAt(mOptions2Items, mIsLinkage ? option1 : 0), option2, mCyclic[1]);
        fillWheel3(option1, mWheel2.getValue(), 0);
    }

    private void fillWheel3(int option1, int option2, int option3) {
        List<T> items = null;
        ArrayList<ArrayList<T>> children = itemAt(mOptions3Items, mIsLinkage ? option1 : 0);
        if (children != null) {
            items = itemAt(children, mIsLinkage ? option2 : 0);
        }
        fillWheel(mWheel3, items, option3, mCyclic[2]);
    }

    private static <E> E itemAt(List<E> list, int index) {
        return list != null && index >= 0 && index < list.size() ? list.get(index) : null;
    }

    /**
     * Shows the items' texts on the wheel and selects one; an empty wheel shows a blank.
     */
    private static void fillWheel(NumberPicker wheel, List<?> items, int selected, boolean cyclic) {
        int count = items == null ? 0 : items.size();
        String[] texts = new String[Math.max(count, 1)];
        texts[0] = "";
        for (int i = 0; i < count; i++) {
            texts[i] = String.valueOf(items.get(i));
        }
        // 先清掉旧的文字，否则新列表较短时会越界
        wheel.setDisplayedValues(null);
        wheel.setMinValue(0);
        wheel.setMaxValue(texts.length - 1);
        wheel.setDisplayedValues(texts);
        wheel.setValue(Math.max(0, Math.min(selected, texts.length - 1)));
        wheel.setWrapSelectorWheel(cyclic);
    }
}
