/*
 * Receives the category chosen in the upper category bar.
 */
package com.mirovex.android.heartybit.ui.index.upperview;

import com.mirovex.android.heartybit.tool.model.Category;

public interface OnCategorySelectedListener {
    void onCategorySelected(final Category category);
}
