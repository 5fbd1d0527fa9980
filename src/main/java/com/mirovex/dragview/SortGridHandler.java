/*
 * An empty interface: it declares no methods or constants.
 */
package com.mirovex.dragview;

public interface SortGridHandler {
}
