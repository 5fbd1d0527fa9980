/*
 * Queues Task objects in insertion order and hands them to a Feeder, which is an AQueryFeeder
 * unless another one is passed to the constructor. doFeed() drains the whole queue front to back,
 * while the single-task overloads bypass the queue entirely.
 */
package com.mirovex.nextep.backend.bone;

import java.util.Collection;
import java.util.LinkedList;

/**
 * Process server requests in a sequence.
 *
 */
class Controller {
    private LinkedList<Task> mQueue = new LinkedList<>();
    private Feeder mFeeder = new AQueryFeeder();
    
    Controller() {
    }
    
    Controller(Feeder feeder) {
        mFeeder = feeder;
    }
    
    public void addTask(Task task) {
        mQueue.add(task);
    }
    
    public void addTask(Collection<Task> tasks) {
        for (Task task : tasks) {
            mQueue.add(task);
        }
    }
    
    public int countTask() {
        return mQueue.size();
    }
    
    public boolean isEmpty() {
        return mQueue.isEmpty();
    }
    
    public void doFeed() {
        while (!mQueue.isEmpty()) {
            // Each task is removed from the queue before it is fed, and the loop stops only once
            // the queue is empty.
            Task task = mQueue.poll();
            mFeeder.feed(task);
        }
    }
    
    public void doFeed(Task task) {
        mFeeder.feed(task);
    }
    
    public void doFeed(Task task, Feeder feeder) {
        feeder.feed(task);
    }

    public void doCancel() {
    	mFeeder.cancel();
    }
}
