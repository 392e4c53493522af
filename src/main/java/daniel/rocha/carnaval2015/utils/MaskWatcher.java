package daniel.rocha.carnaval2015.utils;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Formats the digits typed into a field by a mask, where each '#' takes one digit and any other
 * character is inserted as it stands. A separator is only added once a digit follows it, so
 * deleting backwards works.
 */
public class MaskWatcher implements TextWatcher {

    private final String mask;
    private boolean isUpdating;

    public MaskWatcher(String mask) {
        this.mask = mask;
    }

    /**
     * Brazilian date: typing 25021990 shows 25/02/1990.
     */
    public static MaskWatcher buildBRDate() {
        return new MaskWatcher("##/##/####");
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable editable) {
        if (isUpdating) {
            return;
        }
        String digits = editable.toString().replaceAll("[^0-9]", "");
        StringBuilder formatted = new StringBuilder();
        int digitIndex = 0;
        for (int i = 0; i < mask.length() && digitIndex < digits.length(); i++) {
            if (mask.charAt(i) == '#') {
                formatted.append(digits.charAt(digitIndex++));
            } else {
                formatted.append(mask.charAt(i));
            }
        }
        if (!formatted.toString().equals(editable.toString())) {
            isUpdating = true;
            editable.replace(0, editable.length(), formatted);
            isUpdating = false;
        }
    }
}
