/*
 * Keys of each grid item's map, naming cell views and settings.
 */
package com.mirovex.dragview;

public enum ParamKey {
    ITEM_MAIN,
    ITEM_TAGGER,
    ITEM_REMOVE,
    ITEM_EXT,
    ITEM_TITLE,
    ITEM_LAYER,
    VAR_MODE,
    VAR_CONTENT,
    VAR_LISTENER
}
