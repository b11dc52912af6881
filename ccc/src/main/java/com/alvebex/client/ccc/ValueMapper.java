package com.alvebex.client.ccc;

import java.io.IOException;
import java.io.InputStream;
import java.util.Optional;

/**
 * A utility for implementing the mapping of a JSON object graph to an implementation specific speak
 * object graph.
 */
public interface ValueMapper {

  /**
   * Map a json object graph from an input stream into a pojo and return if present.
   *
   * @param is the input stream
   * @param kind the related kind
   * @return optional mapped POJO
   * @throws IOException if anything fails
   */
  <T> Optional<T> mapValueField(InputStream is, Kind<T> kind) throws IOException;
}
