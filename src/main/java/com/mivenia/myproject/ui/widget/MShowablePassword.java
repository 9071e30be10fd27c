/*
 * Password text field that starts masked from every constructor and is switched between masked and
 * readable text through hide.
 */
package com.mivenia.myproject.ui.widget;

import android.content.Context;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.widget.EditText;

public class MShowablePassword extends EditText
{
    public MShowablePassword(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        hide(true);
    }

    public MShowablePassword(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        hide(true);
    }

    public MShowablePassword(Context context)
    {
        super(context);
        hide(true);
    }

    /**
     * Passing true masks each character with PasswordTransformationMethod. Passing false uses
     * HideReturnsTransformationMethod, which shows the typed characters in plain form.
     */
    public void hide(boolean hidden)
    {
        if (hidden)
        {
            this.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
        else
        {
            this.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        }
    }
}
