/*
 * Outcome callback for an action: completed, or incompleted with a message.
 */
package com.mirovex.nextep.backend.bone;

public interface ActionListener {
	void incompleted(String message);
	void completed();
}
