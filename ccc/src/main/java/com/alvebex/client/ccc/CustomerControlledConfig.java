package com.alvebex.client.ccc;

import java.io.IOException;
import java.util.Optional;

/**
 * Customer Controlled Configuration API.
 * <p>
 * Useful in applications where values are kept configurable by customers.
 */
public interface CustomerControlledConfig {

  /**
   * Gets the current configuration value for a given kind where specific values are configured for a
   * given Tenant.
   *
   * @param <T> the type which represents the value of the configuration kind
   * @param kind the kind to get the value of
   * @param correlationId the correlation id to use for this action
   * @param tenantId the tenant id to use for this action
   * @return an {@link Optional} containing the configured value. Might be empty.
   * @throws IOException in the event of a failure
   */
  <T> Optional<T> getTenantLevel(Kind<T> kind, String correlationId, String tenantId)
      throws IOException;

  /**
   * Gets the current configuration value for a given kind where specific values are configured for a
   * given Business Unit Group.
   *
   * @param <T> the type which represents the value of the configuration kind
   * @param kind the kind to get the value of
   * @param correlationId the correlation id to use for this action
   * @param tenantId the tenant id to use for this action
   * @param businessUnitGroupId the ID of the Business Unit Group for which to get the value
   * @return an {@link Optional} containing the configured value. Might be empty.
   * @throws IOException in the event of a failure
   */
  <T> Optional<T> getBusinessUnitGroupLevel(Kind<T> kind, String correlationId,
      String tenantId, String businessUnitGroupId) throws IOException;

  /**
   * Gets the current configuration value for a given kind where specific values are configured for a
   * given Business Unit.
   *
   * @param <T> the type which represents the value of the configuration kind
   * @param kind the kind to get the value of
   * @param correlationId the correlation id to use for this action
   * @param tenantId the tenant id to use for this action
   * @param businessUnitId the ID of the Business Unit for which to get the value
   * @return an {@link Optional} containing the configured value. Might be empty.
   * @throws IOException in the event of a failure
   */
  <T> Optional<T> getBusinessUnitLevel(Kind<T> kind, String correlationId, String tenantId,
      String businessUnitId) throws IOException;

  /**
   * Gets the current configuration value for a given kind where specific values are configured for a
   * given Workstation.
   *
   * @param <T> the type which represents the value of the configuration kind
   * @param kind the kind to get the value of
   * @param correlationId the correlation id to use for this action
   * @param tenantId the tenant id to use for this action
   * @param businessUnitId the ID of the Business Unit for which to get the value
   * @param workstationId the ID of the Workstation for which to get the value
   * @return an {@link Optional} containing the configured value. Might be empty.
   * @throws IOException in the event of a failure
   */
  <T> Optional<T> getWorkstationLevel(Kind<T> kind, String correlationId, String tenantId,
      String businessUnitId, String workstationId) throws IOException;
}
