/*
 * Runs callables through named Resilience4j circuit breakers kept in one static registry, and
 * reports their failures as IOException. Each call finds or builds the configuration for its name,
 * whose only custom setting is the slow-call threshold. It then gets that name's breaker and runs
 * the callable inside the error translation.
 */
package com.alvebex.client.base;

import io.github.resilience4j.circuitbreaker.CallNotPermittedException;
import io.github.resilience4j.circuitbreaker.CircuitBreaker;
import io.github.resilience4j.circuitbreaker.CircuitBreakerConfig;
import io.github.resilience4j.circuitbreaker.CircuitBreakerRegistry;

import java.io.IOException;
import java.time.Duration;
import java.util.Optional;
import java.util.concurrent.Callable;

/**
 * Circuit breaker wrapper using Resilience4J's circuit breaker. Calls that do not complete within
 * the timeout (10 seconds by default) are counted as slow calls. Configurations and circuit
 * breakers are kept per name in a shared registry.
 */
public class ClientCircuitBreaker {

  public static final Duration DEFAULT_TIMEOUT = Duration.ofSeconds(10);
  public static final String DEFAULT_NAME = "cb";

  private static final CircuitBreakerRegistry registry = CircuitBreakerRegistry.ofDefaults();

  public static <T> T circuitBreak(Callable<T> action) throws IOException {
    return circuitBreak(DEFAULT_NAME, DEFAULT_TIMEOUT, action);
  }

  public static <T> T circuitBreak(String name, Callable<T> action) throws IOException {
    return circuitBreak(name, DEFAULT_TIMEOUT, action);
  }

  public static <T> T circuitBreak(String name, Duration timeout, Callable<T> action)
      throws IOException {
    Duration effectiveTimeout = Optional.ofNullable(timeout).orElse(DEFAULT_TIMEOUT);
    CircuitBreakerConfig config = config(name, effectiveTimeout);

    return executeWithErrorHandling(
        () -> {
          // Returns the breaker already registered under this name if there is one, so the config
          // matters only when the breaker is first created.
          CircuitBreaker circuitBreaker = registry.circuitBreaker(name, config);
          return circuitBreaker.executeCallable(action);
        });
  }

  private static <T> T executeWithErrorHandling(Callable<T> action) throws IOException {
    try {
      return action.call();
    } catch (IOException e) {
      // rethrow IO exceptions from the call.
      throw e;
    } catch (CallNotPermittedException e) {
      // This runtime exception means the breaker rejected the call. It must be caught before the
      // general Exception clause so it keeps its own message.
      throw new IOException("Remote call not permitted by circuit breaker.", e);
    } catch (Exception e) {
      throw new IOException("Remote call failed.", e);
    }
  }

  /**
   * The first configuration stored for a name wins. For example, a call with "a" and 5 s stores a
   * 5 s threshold, and a later call with "a" and 20 s still gets 5 s.
   */
  protected static CircuitBreakerConfig config(String name, Duration timeout) {
    return registry
        .getConfiguration(name)
        .orElseGet(() -> buildCircuitBreakerConfiguration(name, timeout));
  }

  private static CircuitBreakerConfig buildCircuitBreakerConfiguration(
      String name, Duration timeout) {
    CircuitBreakerConfig builtConfig =
        CircuitBreakerConfig.custom().slowCallDurationThreshold(timeout).build();
    registry.addConfiguration(name, builtConfig);
    return builtConfig;
  }

  protected static CircuitBreakerRegistry getRegistry() {
    return registry;
  }

  // no creation.
  private ClientCircuitBreaker() {}
}
