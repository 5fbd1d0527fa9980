/*
 * Event kinds that FoldAdapter passes, with its watcher, to OnWatcherNotifyListener.
 */
package com.mirovex.sortitem.fold;

public enum FoldAction {

    SINGLE_TAP, DOUBLE_TAP, LONG_PRESS, ADD, DONE_REMOVE, DONE_MOVE, DONE_ADD, DONE_RENAME, POINT_OVER;

}
