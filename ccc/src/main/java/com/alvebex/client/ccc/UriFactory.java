/*
 * Builds the CCC address for one configuration kind at the most specific level that has IDs set.
 * Callers create a UriBuilder through newBuilder, set any level IDs and then call build. The build
 * step picks the level, fills the matching path template, and prefixes the base URL taken from
 * preferences.
 */
package com.alvebex.client.ccc;

import static java.util.Objects.nonNull;

import java.net.URI;

import preferences.api.PreferencesAccessor;

/**
 * Builds URLs to CCC, based on incoming parameters.
 */
public class UriFactory {

  /**
   * Default base URL, used when the preferences hold no CCC_BASE_URL entry.
   */
  private static final String BASE_URL = "https://ccc-api.example";

  private UriFactory() {
    // Only static traffic.
  }

  protected static String baseUrl() {
    // The preference is read on every build, so a changed value applies to the next URI.
    return PreferencesAccessor.preferences().get("CCC_BASE_URL", BASE_URL);
  }

  public static UriBuilder newBuilder(Kind<?> kind) {
    return new UriBuilder(kind);
  }

  public static class UriBuilder {

    private final Kind<?> kind;
    private String businessUnitGroupId;
    private String businessUnitId;
    private String workstationId;

    public UriBuilder(Kind<?> kind) {
      this.kind = kind;
    }

    /**
     * Changes nothing, because tenant level is the result whenever no ID is set.
     */
    public UriBuilder onTenantLevel() {
      return this;
    }

    public UriBuilder onBusinessUnitGroupLevel(String businessUnitGroupId) {
      this.businessUnitGroupId = businessUnitGroupId;
      return this;
    }

    public UriBuilder onBusinessUnitLevel(String businessUnitId) {
      this.businessUnitId = businessUnitId;
      return this;
    }

    public UriBuilder onWorkstationLevel(String workstationId) {
      this.workstationId = workstationId;
      return this;
    }

    public URI build() {
      // Precedence runs from workstation to business unit to group to tenant. A workstation ID
      // counts only together with a business unit ID. For example, a workstation ID with no
      // business unit ID falls through to the group or tenant URI.
      if (nonNull(businessUnitId) && nonNull(workstationId)) {
        return workstationLevelUri(kind, businessUnitId, workstationId);
      }
      if (nonNull(businessUnitId)) {
        return businessUnitLevelUri(kind, businessUnitId);
      }
      if (nonNull(businessUnitGroupId)) {
        return businessUnitGroupLevelUri(kind, businessUnitGroupId);
      }

      return tenantLevelUri(kind);
    }

    // Building URIs.
    private static URI tenantLevelUri(Kind<?> kind) {
      String urlFormat = "%s/api/v1/config/%s/values/tenant";
      // URI.create throws IllegalArgumentException if the base URL or an inserted ID holds
      // characters a URI does not allow.
      return URI.create(urlFormat.formatted(baseUrl(), kind.kind()));
    }

    private static URI businessUnitGroupLevelUri(Kind<?> kind, String businessUnitGroupId) {
      String urlFormat = "%s/api/v1/config/%s/values/business-unit-groups/%s";
      return URI.create(urlFormat.formatted(baseUrl(), kind.kind(), businessUnitGroupId));
    }

    private static URI businessUnitLevelUri(Kind<?> kind, String businessUnitId) {
      String urlFormat = "%s/api/v1/config/%s/values/business-units/%s";
      return URI.create(urlFormat.formatted(baseUrl(), kind.kind(), businessUnitId));
    }

    private static URI workstationLevelUri(Kind<?> kind, String businessUnitId,
        String workstationId) {
      String urlFormat =
          "%s/api/v1/config/%s/values/business-units/%s/workstations/%s";
      return URI.create(
          urlFormat.formatted(baseUrl(), kind.kind(), businessUnitId, workstationId));
    }
  }
}
