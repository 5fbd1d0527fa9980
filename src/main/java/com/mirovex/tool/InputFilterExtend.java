package com.mirovex.tool;

import android.annotation.SuppressLint;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;

/**
 * This class provides a default way of InputFilter.
 * 
 * <b><code>Usage:</code></b>
 * 
 * <pre>
 * <code>
 * EditText editText;
 * ...
 * editText.setFilters(new InputFilter[] {
 *   new InputFilterExtend.AllLowerCaps()
 * });
 * </code>
 * </pre>
 * 
 */
public interface InputFilterExtend extends InputFilter {

    /**
     * Convert characters to lowcase characters.
     * 
     */
    public class AllLowerCaps implements InputFilterExtend {

        @SuppressLint("DefaultLocale")
        @Override
        public CharSequence filter( //
                CharSequence source, int start, int end, Spanned dest, //
                int dstart, int dend) {

            // Returning null tells the framework to keep the source text unchanged. That is the
            // result when nothing is upper case.
            CharSequence retStr = null;

            // scan all modified chars
            for (int i = start; i < end; i++) {

                // if find a capital character
                if (Character.isUpperCase(source.charAt(i))) {

                    // Once one capital is found, the whole start..end range is lowercased in one
                    // pass and the loop stops.
                    char[] v = new char[end - start];
                    TextUtils.getChars(source, start, end, v, 0);
                    // toLowerCase() follows the default locale, so results can differ between
                    // device languages.
                    String s = new String(v).toLowerCase();

                    if (source instanceof Spanned) {

                        // Copy style
                        SpannableString spanStr = new SpannableString(s);
                        // Spans are copied so styled input keeps its formatting after lowercasing.
                        TextUtils.copySpansFrom((Spanned) source, //
                                start, end, null, spanStr, 0);
                        retStr = spanStr;
                    } else {

                        retStr = s;
                    }
                    break;
                }
            }
            return retStr;
        }
    }
}
