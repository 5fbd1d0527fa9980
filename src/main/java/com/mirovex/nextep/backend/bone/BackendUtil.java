/*
 * Controller subclass with a lazily created shared instance. On the first call, getInstance builds
 * one with the no-argument constructor and returns that same one afterwards. The other
 * constructors seed tasks or a feeder.
 */
package com.mirovex.nextep.backend.bone;

import java.util.Collection;

public class BackendUtil extends Controller {

	public static BackendUtil me = null;

	public static BackendUtil getInstance() {
		if(me==null){
			me = new BackendUtil();
		}
		return me;
	}

	public BackendUtil() {
		super();
	}

	public BackendUtil(Task task) {
		super();
		addTask(task);
	}

	public BackendUtil(Collection<Task> tasks) {
		super();
		addTask(tasks);
	}

	public BackendUtil(Feeder feeder) {
		super(feeder);
	}

	public BackendUtil(Feeder feeder, Task task) {
		super(feeder);
		addTask(task);
	}

}
