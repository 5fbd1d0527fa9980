package com.mirovex.tool;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/* Provides an Executor backed by a cached thread pool. */
public class ThreadPoolBuilder {
	
	private ExecutorService executor = null;
	
	ThreadPoolBuilder() {
		executor = Executors.newCachedThreadPool();
	}
	
	public ExecutorService getExecutor() {
		return executor;
	}
}
