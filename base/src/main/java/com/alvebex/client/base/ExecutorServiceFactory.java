package com.alvebex.client.base;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;

/**
 * A factory for creating instances of {@link java.util.concurrent.ExecutorService}s, configured
 * for virtual threads.
 */
public class ExecutorServiceFactory {

  private ExecutorServiceFactory() {}

  /**
   * Creates a thread factory for virtual threads with the given name.
   *
   * @param name the base name for the threads
   * @return a thread factory that creates virtual threads
   */
  public static ThreadFactory threadFactory(String name) {
    // Threads are named with the given prefix followed by a counter starting at 0, for example
    // "http-0", "http-1".
    return Thread.ofVirtual().name(name, 0).factory();
  }

  /**
   * Creates a {@link ScheduledExecutorService} that uses virtual threads.
   *
   * @param name the base name for the threads
   * @return a scheduled executor service with virtual threads
   */
  public static ScheduledExecutorService scheduledVirtualExecutorService(String name) {
    // One core thread; scheduled tasks run on virtual threads from the factory, which adds no pool
    // size limit to what they then do.
    return Executors.newScheduledThreadPool(1, threadFactory(name));
  }

  /**
   * Creates an {@link ExecutorService} that uses virtual threads for each task.
   *
   * @param name the base name for the threads
   * @return an executor service with virtual threads
   */
  public static ExecutorService virtualThreadExecutor(String name) {
    // Starts a new virtual thread per task with no pooling or bound, so callers own shutting it
    // down.
    return Executors.newThreadPerTaskExecutor(threadFactory(name));
  }
}
