package com.alvebex.client.ccc;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Optional;

/**
 * A GSON based JSON mapper for object graphs.
 *
 * @param gson the gson instance to use
 */
public record GsonValueMapper(Gson gson) implements ValueMapper {

  /**
   * Map a json object graph from an input stream into a pojo and return if present.
   *
   * @param is the input stream
   * @param kind the related kind
   * @return optional mapped POJO
   * @throws IOException if anything fails
   */
  @Override
  public <T> Optional<T> mapValueField(InputStream is, Kind<T> kind) throws IOException {
    // Closing the reader also closes the response stream; the reader uses the platform default
    // charset, not an explicit UTF-8.
    try (InputStreamReader reader = new InputStreamReader(is)) {
      JsonObject jsonObject = gson.fromJson(reader, JsonObject.class);
      // A null result (empty body) or a missing "value" field both yield an empty Optional, while
      // a JSON null value also maps to empty via ofNullable.
      if (jsonObject != null && jsonObject.has("value")) {
        JsonElement value = jsonObject.get("value");
        return Optional.ofNullable(gson.fromJson(value, kind.type()));
      }
      return Optional.empty();
    } catch (RuntimeException e) {
      throw new IOException("Failed to read value from CCC.", e);
    }
  }
}
