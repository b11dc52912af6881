/*
 * Pins down how ClientCircuitBreaker passes results and failures through Resilience4j breakers
 * kept in one static registry: results come back unchanged, every failure surfaces as an
 * IOException, an open breaker refuses the call, and each breaker name keeps the slow-call
 * threshold it was first configured with. Each test uses its own breaker name because the registry
 * outlives a single test.
 */
package com.alvebex.client.base;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import io.github.resilience4j.circuitbreaker.CallNotPermittedException;

import java.io.IOException;
import java.time.Duration;
import org.junit.jupiter.api.Test;

class ClientCircuitBreakerTest {

  @Test
  void returnsTheResultAndLeavesEveryFailureAsIoException() throws IOException {
    assertEquals("ok", ClientCircuitBreaker.circuitBreak(() -> "ok"));

    IOException io = new IOException("io");
    // An IOException is rethrown as the same instance, not wrapped.
    assertSame(io, assertThrows(IOException.class,
        () -> ClientCircuitBreaker.circuitBreak("io", () -> { throw io; })));

    IllegalStateException other = new IllegalStateException("other");
    // Any other exception comes back wrapped in an IOException, with the original as its cause.
    IOException wrapped = assertThrows(IOException.class,
        () -> ClientCircuitBreaker.circuitBreak("other", () -> { throw other; }));
    assertSame(other, wrapped.getCause());
  }

  @Test
  void anOpenBreakerRefusesTheCall() {
    // Forcing the breaker open through the shared registry means the supplier is never run.
    ClientCircuitBreaker.getRegistry().circuitBreaker("open").transitionToOpenState();
    IOException refused = assertThrows(IOException.class,
        () -> ClientCircuitBreaker.circuitBreak("open", () -> "never"));
    assertInstanceOf(CallNotPermittedException.class, refused.getCause());
  }

  @Test
  void theFirstTimeoutOfANameStaysAndNullMeansTheDefault() throws IOException {
    assertEquals(Duration.ofSeconds(2), ClientCircuitBreaker.config("slow", Duration.ofSeconds(2))
        .getSlowCallDurationThreshold());
    // This second config call for "slow" asks for 5 seconds yet still reads 2, because the first
    // configuration of a name is kept.
    assertEquals(Duration.ofSeconds(2), ClientCircuitBreaker.config("slow", Duration.ofSeconds(5))
        .getSlowCallDurationThreshold());
    ClientCircuitBreaker.circuitBreak("defaulted", null, () -> "ok");
    assertEquals(ClientCircuitBreaker.DEFAULT_TIMEOUT, ClientCircuitBreaker.getRegistry()
        .getConfiguration("defaulted").orElseThrow().getSlowCallDurationThreshold());
  }
}
