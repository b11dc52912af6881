/*
 * Runs the same cases against the Jackson and Gson ValueMapper implementations, so both must read
 * a response's "value" field into the kind's type in the same way and report bad input the same
 * way.
 */
package com.alvebex.client.ccc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.alvebex.client.ccc.CccHttpClientTest.Item;
import com.alvebex.client.ccc.CccHttpClientTest.TestKind;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.gson.Gson;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Optional;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.MethodSource;

class ValueMapperTest {

  private static final Kind<Item> ITEMS = new TestKind<>("items", Item.class);

  static List<ValueMapper> mappers() {
    return List.of(new JacksonValueMapper(new ObjectMapper()), new GsonValueMapper(new Gson()));
  }

  private static InputStream json(String text) {
    return new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8));
  }

  @ParameterizedTest
  @MethodSource("mappers")
  void mapsTheValueFieldOrGivesEmpty(ValueMapper mapper) throws IOException {
    // Only the object under "value" is mapped, and its fields fill the Item record.
    assertEquals(Optional.of(new Item("n", 2)),
        mapper.mapValueField(json("{\"value\": {\"name\": \"n\", \"count\": 2}}"), ITEMS));
    assertEquals(Optional.empty(), mapper.mapValueField(json("{\"other\": 1}"), ITEMS));
    // A "value" that is JSON null gives an empty Optional, just as a missing field does.
    assertEquals(Optional.empty(), mapper.mapValueField(json("{\"value\": null}"), ITEMS));
  }

  @ParameterizedTest
  @MethodSource("mappers")
  void malformedJsonIsAnIoException(ValueMapper mapper) {
    // Truncated JSON must come out as an IOException whichever library parses it.
    assertThrows(IOException.class, () -> mapper.mapValueField(json("{\"value\": {"), ITEMS));
  }
}
