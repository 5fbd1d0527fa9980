/*
 * Single-method callback reporting a scroll edge by direction, returning a boolean.
 */
package com.mirovex.crosslist.util;

public interface ViewWatcher {

	boolean onScrollEdgeReached(int direction);
}
