/*
 * Three sort criteria for friend entries: name, birthday or uid.
 */
package com.mirovex.android.heartybit.fb;

public enum SortType {
    NAME, BIRTHDAY, UID;
}
