/*
 * Runs CccHttpClient against a local HttpServer whose handler records the last request path and
 * headers in static fields, so each test calls the client and then checks what reached the server.
 * Paths under the values prefix get a 200 with a small JSON value; any other path gets a 404 with
 * a 16 MiB body, used to prove the client releases failed responses. The CCC_BASE_URL system
 * property, set once the server has a port, points the client at it.
 */
package com.alvebex.client.ccc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Optional;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class CccHttpClientTest {

  record TestKind<T>(String kind, Class<T> type) implements Kind<T> {}

  record Item(String name, int count) {}

  private static final Kind<Item> ITEMS = new TestKind<>("items", Item.class);
  private static final String VALUES = "/api/v1/config/items/values/";
  private static HttpServer server;
  /**
   * Volatile because the server writes these on its own dispatcher thread while the test thread
   * reads them.
   */
  private static volatile String path;
  private static volatile Headers headers;
  /**
   * Replaced for each test that waits on it, so it can't be final; the handler counts it down
   * after every response.
   */
  private static volatile CountDownLatch released = new CountDownLatch(1);

  @BeforeAll
  static void startServer() throws IOException {
    // Port 0 lets the system choose a free port; a backlog of 0 means the system default.
    server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    server.createContext("/", exchange -> {
      path = exchange.getRequestURI().getPath();
      headers = exchange.getRequestHeaders();
      // A body too large to sit in socket buffers: its write ends only once the client lets go.
      byte[] body = path.startsWith(VALUES)
          ? "{\"value\": {\"name\": \"n\", \"count\": 2}}".getBytes(StandardCharsets.UTF_8)
          : new byte[1 << 24];
      try (exchange) {
        exchange.sendResponseHeaders(path.startsWith(VALUES) ? 200 : 404, body.length);
        exchange.getResponseBody().write(body);
      } finally {
        // Counting down in finally means the latch also opens when the large write fails because
        // the client closed the connection.
        released.countDown();
      }
    });
    server.start();
    System.setProperty("CCC_BASE_URL", "http://127.0.0.1:" + server.getAddress().getPort());
  }

  @AfterAll
  static void stopServer() {
    System.clearProperty("CCC_BASE_URL");
    server.stop(0);
  }

  @Test
  void readsEachLevelWithTheTenantAndCredentialHeaders() throws IOException {
    CccHttpClient client = new CccHttpClient(new JacksonValueMapper(new ObjectMapper()));
    Optional<Item> expected = Optional.of(new Item("n", 2));

    assertEquals(expected, client.getTenantLevel(ITEMS, "c-1", "t-1"));
    assertEquals(VALUES + "tenant", path);
    assertEquals("t-1", headers.getFirst("tenant-id"));
    assertEquals("c-1", headers.getFirst("correlation-id"));
    assertEquals("true", headers.getFirst("ignore-domain-check"));
    assertEquals("application/json", headers.getFirst("accept"));
    assertEquals("Bearer ccc.ccc-api", headers.getFirst("authorization"));

    assertEquals(expected, client.getBusinessUnitGroupLevel(ITEMS, "c-2", "t-1", "g"));
    // Each level call sends its own correlation id and the path is checked right after, since
    // every request overwrites the recorded fields.
    assertEquals(VALUES + "business-unit-groups/g", path);
    assertEquals(expected, client.getBusinessUnitLevel(ITEMS, "c-3", "t-1", "u"));
    assertEquals(VALUES + "business-units/u", path);
    assertEquals(expected, client.getWorkstationLevel(ITEMS, "c-4", "t-1", "u", "w"));
    assertEquals(VALUES + "business-units/u/workstations/w", path);
  }

  @Test
  void aStatusOtherThan200IsAnIoExceptionAndReleasesTheResponse() throws InterruptedException {
    released = new CountDownLatch(1);
    CccHttpClient client = new CccHttpClient(new JacksonValueMapper(new ObjectMapper()));
    IOException e = assertThrows(IOException.class,
        () -> client.getTenantLevel(new TestKind<>("missing", Item.class), "c", "t"));
    assertEquals("Unexpected response code [404] from CCC.", e.getMessage());
    // Waiting up to 10 seconds shows the client closed or drained the 404 body instead of leaving
    // the server's write blocked.
    assertTrue(released.await(10, TimeUnit.SECONDS), "404 response body was never released");
  }
}
