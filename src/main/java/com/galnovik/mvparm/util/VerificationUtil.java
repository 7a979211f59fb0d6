/*
 * Checks text input for content and fills text views, treating null as empty.
 */
package com.galnovik.mvparm.util;

import android.widget.EditText;
import android.widget.TextView;

import java.util.Collection;
import java.util.Map;

/**
 * Input checks and view filling.
 */
public class VerificationUtil {

    public static boolean validator(EditText editText) {
        return validator(getEditText(editText));
    }

    public static boolean validator(String text) {
        // Trimmed first: null, "" and spaces alone are all invalid.
        return text != null && !text.trim().isEmpty();
    }

    public static String getEditText(EditText editText) {
        return editText.getText().toString().trim();
    }

    public static boolean noEmpty(Object object) {
        if (object == null) {
            return false;
        }
        // Not trimmed here, so " " counts as not empty.
        if (object instanceof CharSequence) {
            return ((CharSequence) object).length() > 0;
        }
        if (object instanceof Collection) {
            return !((Collection<?>) object).isEmpty();
        }
        if (object instanceof Map) {
            return !((Map<?, ?>) object).isEmpty();
        }
        // Any other non-null object counts as not empty.
        return true;
    }

    public static void setViewValue(TextView view, String value) {
        // Null is shown as empty text.
        view.setText(value == null ? "" : value);
    }
}
