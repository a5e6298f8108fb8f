/*
 * Wraps an EditText in an inflated row with an optional label, a clear icon and a slot for an
 * extra view. A TextWatcher shows the clear icon only while the field holds text and the icon is
 * allowed. Tapping the icon empties the field, which runs the watcher again and hides the icon.
 * Callers set up the row through the setLayout overloads and the password helpers, and can reach
 * the inner EditText and the outer layout directly.
 */
package com.android.spiderscan.common.view;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.spiderscan.R;

public class CustomEditText extends LinearLayout {
    private LinearLayout mLlLayout;
    private TextView mTxtText;
    private EditText mEtText;
    private ImageView mIvClose;
    private LinearLayout mLlCustom;
    /**
     * Gates the clear icon. It is read only in afterTextChanged, so a change made through
     * setShowClose shows up at the next edit, not at once.
     */
    private boolean mIsShowClose = true;

    public CustomEditText(Context context) {
        super(context);
        init(context);
    }

    public CustomEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(final Context context)
    {
        View view= LayoutInflater.from(context).inflate(R.layout.common_custom_edit_text, this);

        mLlLayout = (LinearLayout) view.findViewById(R.id.custom_edit_text_ll_layout);
        mTxtText = (TextView) view.findViewById(R.id.custom_edit_text_txt_text);
        mEtText = (EditText) view.findViewById(R.id.custom_edit_text_edit_text);
        mIvClose = (ImageView) view.findViewById(R.id.custom_edit_text_iv_close);
        mLlCustom = (LinearLayout) view.findViewById(R.id.custom_edit_ll_custom);

        mEtText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Runs after every edit, including setText calls. Empty text or a disabled clear
                // option hides the icon.
                if (TextUtils.isEmpty(editable.toString()) || mIsShowClose == false)
                {
                    mIvClose.setVisibility(View.GONE);
                }
                else
                {
                    mIvClose.setVisibility(View.VISIBLE);
                }
            }
        });

        mIvClose.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing the text triggers afterTextChanged, which hides the icon again.
                mEtText.setText("");
            }
        });
    }

    public void setShowClose(boolean isShow) {
        mIsShowClose = isShow;
    }

    public LinearLayout getLayout() {
        return mLlLayout;
    }

    public EditText getEtText() {
        return mEtText;
    }

    /**
     * Overridden to pass focusability to the inner EditText rather than to this layout, and super
     * is not called. The clear icon is shown only when focus is enabled and the field already
     * holds text, so passing false always hides it.
     */
    @Override
    public void setFocusable(boolean focusable) {
        mEtText.setFocusable(focusable);
        mEtText.setFocusableInTouchMode(focusable);
        if (focusable == true && !TextUtils.isEmpty(mEtText.getText().toString()))
        {
            mIvClose.setVisibility(View.VISIBLE);
        }
        else
        {
            mIvClose.setVisibility(View.GONE);
        }
    }

    public void setEditTextPassword() {
        // setSingleLine installs its own transformation method, so the masking one must be set
        // after it to take effect.
        mEtText.setSingleLine();
        mEtText.setTransformationMethod(PasswordTransformationMethod.getInstance());
    }

    public void setEditTextHidePassword() {
        mEtText.setSingleLine();
        // Shows the text unmasked. It is set after setSingleLine for the same reason as the
        // password form.
        mEtText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
    }

    public void setLayout(int drawableId, String hint) {
        // A drawableId of 0 means no label: the label view is hidden and only the hint is applied.
        // Otherwise the drawable becomes the label's background and the label text is cleared.
        if (drawableId != 0)
        {
            mTxtText.setVisibility(View.VISIBLE);
            mTxtText.setBackgroundResource(drawableId);
            mTxtText.setText("");
        }
        else {
            mTxtText.setVisibility(View.GONE);
        }
        mEtText.setHint(hint);
    }

    public void setLayout(int drawableId, String text, String hint) {
        // Unlike the two-argument form, the label is always shown, even for a drawableId of 0.
        mTxtText.setVisibility(View.VISIBLE);
        mTxtText.setBackgroundResource(drawableId);
        mTxtText.setText(text);
        mEtText.setHint(hint);
    }

    public void setLayout(int drawableId, String text, String hint, boolean isNumber) {
        mTxtText.setVisibility(View.VISIBLE);
        mTxtText.setBackgroundResource(drawableId);
        mTxtText.setText(text);
        mEtText.setHint(hint);
        // Only true switches the field to decimal number input. False leaves whatever input type
        // was set before.
        if (isNumber) {
            mEtText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        }
    }

    public void setLayout(int drawableId, String hint, View view) {
        mTxtText.setVisibility(View.VISIBLE);
        mTxtText.setBackgroundResource(drawableId);
        mTxtText.setText("");
        mEtText.setHint(hint);

        // Each call appends the given view to the custom slot, so repeated calls stack views
        // rather than replace them.
        mLlCustom.setVisibility(View.VISIBLE);
        mLlCustom.addView(view);
    }
}
