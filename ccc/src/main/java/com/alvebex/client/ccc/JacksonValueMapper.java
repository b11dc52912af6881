package com.alvebex.client.ccc;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.io.InputStream;
import java.util.Optional;

/**
 * A Jackson based JSON mapper for object graphs.
 *
 * @param mapper the object mapper to use
 */
public record JacksonValueMapper(ObjectMapper mapper) implements ValueMapper {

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
    // try-with-resources on the parameter guarantees the response stream is closed on every path.
    try (is) {
      // If the body is not a JSON object, get returns null and the result is empty; an explicit
      // JSON null yields a NullNode, which treeToValue turns into null.
      JsonNode node = mapper().readTree(is).get("value");
      if (node != null) {
        return Optional.ofNullable(mapper().treeToValue(node, kind.type()));
      }
      return Optional.empty();
    } catch (RuntimeException e) {
      throw new IOException("Failed to read value from CCC.", e);
    }
  }
}
