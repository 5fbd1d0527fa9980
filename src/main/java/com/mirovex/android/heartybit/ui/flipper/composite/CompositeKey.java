package com.mirovex.android.heartybit.ui.flipper.composite;

/**
 * CompositeKey - CompositeActivity 使用的 Bundle 參數與 Intent 的 URI key。<br>
 */
public enum CompositeKey {

    /**
     * Keys are looked up with toString(), which is the constant name, so renaming a constant
     * changes its key.
     */
    CONTENT_ID, COVER_PATH, SOURCE_PATHS, COVER_MATRIX;

}
