/*
 * Three input filters for editable text: a length cap where each char above 0xff counts double, a
 * decimal filter limiting digits before and after the point, and a filter keeping chars in a code
 * range. Each gets the inserted text source[start,end) and the span dest[dstart,dend) it replaces,
 * and returns what to insert instead.
 */
package com.norbemex.library.utils;

import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.NumberKeyListener;

/**
 * EditText集合
 */
public interface EditTextFilter {
    /**
     * 最大长度限制
     */
    class LengthInputFilter implements InputFilter {
        /**
         * Budget in units; a char above 0xff costs two, any other char one.
         */
        private int mMax;

        public LengthInputFilter(int max) {
            mMax = max;
        }

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // Subtracts the kept dest text on both sides of the replaced span. For example, max 5
            // with the caret after "ab" leaves 3, so inserting one char above 0xff plus "x" fits
            // exactly, while inserting two chars above 0xff keeps only the first.
            int sourceLen = mMax;
            for (int i = dest.length() - 1; i >= dend; i--) {
                if (isDoubleWord(dest.charAt(i))) {
                    sourceLen -= 2;
                } else {
                    sourceLen--;
                }
            }
            for (int i = dstart - 1; i >= 0; i--) {
                if (isDoubleWord(dest.charAt(i))) {
                    sourceLen -=2;
                } else {
                    sourceLen --;
                }
            }
            // No budget left rejects the whole insertion; deletions insert nothing and still pass.
            if (sourceLen <= 0) {
                return "";
            }
            for (int i = start; i < end; i++) {
                if (isDoubleWord(source.charAt(i))) {
                    sourceLen -= 2;
                } else {
                    sourceLen--;
                }
                // Cuts the source before the char that overdrew the budget.
                if(sourceLen < 0){
                    return source.subSequence(start,i);
                }
            }
            return source;
        }

        private boolean isDoubleWord(char word) {
            return word > 0xff;
        }
    }

    /**
     * 小数量限制
     */
    class DecimalInputFilter extends NumberKeyListener {
        private final int mPrefix;
        private final int mSuffix;
        private boolean mPercent;

        public DecimalInputFilter(int prefix, int suffix, boolean percent) {
            mPrefix = prefix;
            mSuffix = suffix;
            mPercent = percent;
        }

        public DecimalInputFilter(int prefix, int suffix) {
            this(prefix, suffix, false);
        }

        /**
         * With Integer.MAX_VALUE as prefix, only the digits after the point are limited in
         * practice.
         */
        public DecimalInputFilter(int suffix) {
            this(Integer.MAX_VALUE, suffix);
        }

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // A non-null result means the superclass dropped unaccepted chars; that result is
            // returned without the digit limits below.
            CharSequence filter = super.filter(source, start, end, dest, dstart, dend);
            if (filter != null) {
                return filter;
            }
            if (TextUtils.isEmpty(source)) {
                return source;
            }

            String destText = dest.toString();
            int dPointIndex = destText.indexOf('.');
            // A lone point passes only while dest has none.
            if (".".equals(source)) {
                if (dPointIndex == -1) {
                    return source;
                }
                return "";
            }

            // A '%' in dest adds to its length without being a digit, so dropNum is reduced by
            // one.
            boolean havePercent = destText.indexOf('%') != -1;
            int dropNum = 0;
            if (dPointIndex == -1) {
                // No point: existing plus inserted digits may not exceed mPrefix; e.g. prefix
                // 3 and one digit typed, dest "12" gives dropNum 0, dest "123" gives 1.
                dropNum = dest.length() - mPrefix + (end - start);
                if (havePercent) {
                    dropNum --;
                }
            } else {
                // Insertions up to the point count against the integer digits; later ones count
                // the digits after it against mSuffix. For example, with suffix 2, one digit typed
                // after "1.5" gives 3-1-2-1+1=0 and passes, while after "1.55" it gives 1 and is
                // dropped.
                if (dstart <= dPointIndex) {
                    dropNum = dPointIndex - mPrefix + (end - start);
                } else {
                    dropNum = dest.length() - dPointIndex - mSuffix - 1 + (end - start);
                    if (havePercent) {
                        dropNum --;
                    }
                }
            }

            if (dropNum > 0) {
                // Trims from the end of the source; a dropNum larger than the source length drops
                // the whole source.
                return source.subSequence(start, Math.max(start, end - dropNum));
            }

            return source;
        }

        @Override
        protected char[] getAcceptedChars() {
            if (mPercent) {
                return new char[]{'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', '-', '+', '.', '%'};
            }
            return new char[]{'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', '-', '+', '.'};
        }

        @Override
        public int getInputType() {
            return InputType.TYPE_NUMBER_FLAG_DECIMAL;
        }
    }

    /**
     * 汉字限制
     */
    class ChineseInputFilter implements InputFilter {

        private final int mMin;
        private final int mMax;

        public ChineseInputFilter() {
            this(0x4e00, 0x9fa5);
        }

        public ChineseInputFilter(int min, int max) {
            mMin = min;
            mMax = max;
        }

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            StringBuilder builder = new StringBuilder();
            for (int i = start; i < end; i++) {
                char tmp = source.charAt(i);
                // Keeps chars in [mMin, mMax] inclusive; a new builder is always returned, so even
                // fully valid input is replaced by a copy.
                if (tmp >= mMin && tmp <= mMax){
                    builder.append(tmp);
                }
            }
            return builder;
        }
    }
}
