/*
 * Names stored by putBundle under openType, as their toString text.
 */
package com.mirovex.android.heartybit.ui.index.guide;

public enum GuideType {
    OPEN_CONTENT, OPEN_MAIN
}
