/*
 * Declares an empty public class with no members.
 */
package com.mirovex.android.heartybit.ui.index;

public class EditViewHandlerImpl {
}
