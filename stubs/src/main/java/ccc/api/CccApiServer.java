// Stand-in for the CCC API server, which can't be had here. For GET /api/v1/config/{rest} with
// header tenant-id T it answers {"value": <the JSON in <data>/T/{rest}.json>}, else 404.
package ccc.api;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

public final class CccApiServer {

  private static final String PREFIX = "/api/v1/config/";

  private CccApiServer() {}

  /** Usage: CccApiServer DATA_FOLDER PORT */
  public static void main(String[] args) throws IOException {
    Path data = Path.of(args[0]);
    HttpServer server =
        HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[1])), 0);
    server.createContext(PREFIX, exchange -> answer(exchange, data));
    server.start();
    System.out.println("CCC API stand-in on http://127.0.0.1:" + server.getAddress().getPort());
  }

  private static void answer(HttpExchange exchange, Path data) throws IOException {
    String tenant = exchange.getRequestHeaders().getFirst("tenant-id");
    String rest = exchange.getRequestURI().getPath().substring(PREFIX.length());
    Path file = tenant == null ? null : data.resolve(tenant).resolve(rest + ".json");
    if (file == null || !Files.isRegularFile(file)) {
      exchange.sendResponseHeaders(404, -1);
      exchange.close();
      return;
    }
    byte[] body = ("{\"value\": " + Files.readString(file) + "}").getBytes(StandardCharsets.UTF_8);
    exchange.getResponseHeaders().set("content-type", "application/json");
    exchange.sendResponseHeaders(200, body.length);
    try (OutputStream out = exchange.getResponseBody()) {
      out.write(body);
    }
  }
}
