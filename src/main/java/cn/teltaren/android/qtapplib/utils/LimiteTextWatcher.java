/*
 * Enforces a character limit on an EditText by trimming the text after each edit, toasting the
 * hint when it does, and keeps an optional length counter in step.
 */
package cn.teltaren.android.qtapplib.utils;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

/**
 * 输入长度限制: input beyond max characters is cut off and the hint is shown.
 */
public class LimiteTextWatcher implements TextWatcher {

    private final EditText editText;
    private final int max;
    private final String hint;
    private final TextView countView;

    /**
     * @param countView shows "length/max" when not null
     */
    public LimiteTextWatcher(EditText editText, int max, String hint, TextView countView) {
        this.editText = editText;
        this.max = max;
        this.hint = hint;
        this.countView = countView;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Deleting here fires afterTextChanged again, and on that pass the length equals max, so
        // there is no second trim or toast. Example: with max 5, pasting 8 characters deletes
        // indices 5 to 8, and the counter ends at "5/5".
        if (s.length() > max) {
            s.delete(max, s.length());
            ToastUtils.toastShort(editText.getContext(), hint);
        }
        if (countView != null) {
            countView.setText(s.length() + "/" + max);
        }
    }
}
