/*
 * Declares an empty class with no members of its own.
 */
package com.mirovex.android.heartybit.fb;

public class MainFragment   {

}
