/*
 * Checks the URIs UriFactory builds for each configuration level under the default base URL, the
 * precedence when several level calls are chained, and that the CCC_BASE_URL system property
 * replaces that base.
 */
package com.alvebex.client.ccc;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class UriFactoryTest {

  private static final Kind<String> KIND = new CccHttpClientTest.TestKind<>("k", String.class);
  private static final String BASE = "https://ccc-api.example/api/v1/config/k/values/";

  private static String uri(UriFactory.UriBuilder builder) {
    return builder.build().toString();
  }

  @Test
  void buildsEachLevelWithItsPrecedence() {
    assertEquals(BASE + "tenant", uri(UriFactory.newBuilder(KIND).onTenantLevel()));
    assertEquals(BASE + "business-unit-groups/g",
        uri(UriFactory.newBuilder(KIND).onBusinessUnitGroupLevel("g")));
    // A business unit overrides a group set before it.
    assertEquals(BASE + "business-units/u", uri(UriFactory.newBuilder(KIND)
        .onBusinessUnitGroupLevel("g").onBusinessUnitLevel("u")));
    assertEquals(BASE + "business-units/u/workstations/w",
        uri(UriFactory.newBuilder(KIND).onBusinessUnitLevel("u").onWorkstationLevel("w")));
    // A workstation without its business unit is not a level of its own.
    assertEquals(BASE + "tenant", uri(UriFactory.newBuilder(KIND).onWorkstationLevel("w")));
  }

  @Test
  void cccBaseUrlReplacesTheBaseUrl() {
    System.setProperty("CCC_BASE_URL", "http://127.0.0.1:1");
    try {
      // With no level call the builder gives the tenant level.
      assertEquals("http://127.0.0.1:1/api/v1/config/k/values/tenant",
          uri(UriFactory.newBuilder(KIND)));
    } finally {
      // Cleared in finally so later tests, in this class or others, see the default base again.
      System.clearProperty("CCC_BASE_URL");
    }
  }
}
