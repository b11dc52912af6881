/*
 * Checks that ExecutorServiceFactory builds virtual threads named by a prefix and a counter
 * starting at 0, and that both its plain and scheduled executors run their work on such threads.
 */
package com.alvebex.client.base;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import org.junit.jupiter.api.Test;

class ExecutorServiceFactoryTest {

  @Test
  void threadsAreVirtualAndCounted() {
    ThreadFactory factory = ExecutorServiceFactory.threadFactory("w-");
    Thread first = factory.newThread(() -> {});
    assertTrue(first.isVirtual());
    assertEquals("w-0", first.getName());
    // The counter belongs to the factory and advances on every newThread call.
    assertEquals("w-1", factory.newThread(() -> {}).getName());
  }

  @Test
  void executorsRunTheirTasksOnVirtualThreads() throws Exception {
    try (ExecutorService perTask = ExecutorServiceFactory.virtualThreadExecutor("task-")) {
      // The first task of a fresh executor gets "task-0", so each executor numbers its threads
      // from 0.
      assertEquals("task-0", perTask.submit(() -> Thread.currentThread().getName()).get());
    }
    try (ScheduledExecutorService scheduled =
        ExecutorServiceFactory.scheduledVirtualExecutorService("timer-")) {
      assertTrue(scheduled.schedule(() -> Thread.currentThread().isVirtual(), 10,
          TimeUnit.MILLISECONDS).get());
    }
  }
}
