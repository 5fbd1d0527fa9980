package com.mirovex.nextep.backend.bone;

/**
 * The {@link Feeder} will process the request and feed the server.
 * There can be several reason we may choose different {@link Feeder}.
 * For example, we may want to run failed request later on or even like support FIFO 
 * to run request in different order.
 *
 */
public interface Feeder {
    /**
     * Controller calls this once per queued task, in queue order; cancel comes from doCancel and
     * takes no task.
     */
    public void feed(Task task);
    public void cancel();
}
