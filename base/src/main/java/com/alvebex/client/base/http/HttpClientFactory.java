package com.alvebex.client.base.http;

import com.alvebex.client.base.ExecutorServiceFactory;

import java.net.http.HttpClient;
import java.time.Duration;

/**
 * Creates HttpClient instances from settings.
 *
 * <p>At this point, settings includes http version, connect timeout and read timeout. This
 * implementation also allows default settings to be used.
 */
public class HttpClientFactory {

  static final int DEFAULT_CONNECT_TIMEOUT = 10;
  static final int DEFAULT_READ_TIMEOUT = 10;

  public static final ClientSettings DEFAULT_SETTINGS =
      new ClientSettings(
          Duration.ofSeconds(DEFAULT_CONNECT_TIMEOUT), Duration.ofSeconds(DEFAULT_READ_TIMEOUT));

  /**
   * The trailing dash separates the prefix from the thread counter, giving names like "http-0".
   */
  private static final String THREAD_PREFIX = "http-";

  public record ClientSettings(HttpClient.Version version, Duration connectTimeout, Duration readTimeout) {
          /**
           * Defaults the version to HTTP/1.1 when only timeouts are given.
           */
          public ClientSettings(Duration connectTimeout, Duration readTimeout) {
            this(HttpClient.Version.HTTP_1_1, connectTimeout, readTimeout);
          }
        }

  public static HttpClient newClient() {
    return newClient(DEFAULT_SETTINGS);
  }

  /**
   * Returns a new HttpClient, defined with the given settings.
   *
   * @param settings settings from whom the http-client settings/properties should be created
   * @return a HttpClient configured with the provided settings.
   */
  public static HttpClient newClient(ClientSettings settings) {
    // Only version and connect timeout are applied here; readTimeout is carried in settings but
    // not set on the client. Each client gets its own thread-per-task executor.
    return HttpClient.newBuilder()
        .executor(ExecutorServiceFactory.virtualThreadExecutor(THREAD_PREFIX))
        .version(settings.version())
        .connectTimeout(settings.connectTimeout())
        .build();
  }

  private HttpClientFactory() {}
}
