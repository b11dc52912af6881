/*
 * Checks that HttpClientFactory copies the HTTP version and connect timeout from a ClientSettings
 * into the built HttpClient, and that the no-argument form falls back to HTTP/1.1 and a 10-second
 * connect timeout.
 */
package com.alvebex.client.base.http;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.alvebex.client.base.http.HttpClientFactory.ClientSettings;

import java.net.http.HttpClient;
import java.time.Duration;
import java.util.Optional;
import org.junit.jupiter.api.Test;

class HttpClientFactoryTest {

  @Test
  void versionAndConnectTimeoutComeFromTheSettings() {
    HttpClient client = HttpClientFactory.newClient(
        new ClientSettings(HttpClient.Version.HTTP_2, Duration.ofSeconds(3), Duration.ofSeconds(4)));
    assertEquals(HttpClient.Version.HTTP_2, client.version());
    // connectTimeout() gives an Optional, empty when no timeout was set, so the expected value is
    // wrapped too.
    assertEquals(Optional.of(Duration.ofSeconds(3)), client.connectTimeout());

    HttpClient defaults = HttpClientFactory.newClient();
    assertEquals(HttpClient.Version.HTTP_1_1, defaults.version());
    assertEquals(Optional.of(Duration.ofSeconds(10)), defaults.connectTimeout());
  }
}
