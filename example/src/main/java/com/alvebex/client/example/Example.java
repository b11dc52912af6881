/*
 * Reads one CCC value from the command line: it builds a Jackson-backed CccHttpClient, picks the
 * level method from the third argument inside a circuit-breaker call, and prints the value as JSON
 * or a note that none is set. Any IOException, including a refused or wrapped failure from the
 * breaker, is printed with its cause and ends the run with status 1.
 */
package com.alvebex.client.example;

import com.alvebex.client.base.ClientCircuitBreaker;
import com.alvebex.client.ccc.CccHttpClient;
import com.alvebex.client.ccc.JacksonValueMapper;
import com.alvebex.client.ccc.Kind;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.util.Optional;
import java.util.UUID;

/**
 * Reads one CCC value and prints it. Arguments: {@code <kind> <tenantId> [group <groupId> | unit
 * <unitId> | workstation <unitId> <workstationId>]}; with no level word, the tenant level.
 */
public class Example {

  /** A kind whose value is read as a JSON tree. */
  record JsonKind(String kind) implements Kind<JsonNode> {

    @Override
    public Class<JsonNode> type() {
      // Asking for JsonNode lets the mapper keep the value as a tree, whatever its shape.
      return JsonNode.class;
    }
  }

  public static void main(String[] args) {
    CccHttpClient client = new CccHttpClient(new JacksonValueMapper(new ObjectMapper()));
    JsonKind kind = new JsonKind(args[0]);
    String tenant = args[1];
    String correlationId = UUID.randomUUID().toString();
    String level = args.length > 2 ? args[2] : "tenant";
    try {
      Optional<JsonNode> value = ClientCircuitBreaker.circuitBreak(() -> switch (level) {
        case "group" -> client.getBusinessUnitGroupLevel(kind, correlationId, tenant, args[3]);
        case "unit" -> client.getBusinessUnitLevel(kind, correlationId, tenant, args[3]);
        case "workstation" ->
            client.getWorkstationLevel(kind, correlationId, tenant, args[3], args[4]);
        // Any level word other than the three above also reads the tenant level.
        default -> client.getTenantLevel(kind, correlationId, tenant);
      });
      System.out.println(value.map(JsonNode::toString)
          .orElse("No value is set for " + kind.kind() + " at this level."));
    } catch (IOException e) {
      System.out.println(e.getMessage()
          + (e.getCause() != null ? " Cause: " + e.getCause().getMessage() : ""));
      System.exit(1);
    }
  }
}
