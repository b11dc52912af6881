package com.alvebex.client.ccc;

import static java.net.HttpURLConnection.HTTP_OK;
import static java.util.Optional.ofNullable;

import authn.workload.credentials.WorkloadCredentials;

import com.alvebex.client.base.http.HttpClientFactory;
import com.alvebex.client.base.http.HttpClientFactory.ClientSettings;
import com.alvebex.client.ccc.UriFactory.UriBuilder;

import java.io.IOException;
import java.io.InputStream;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpRequest.Builder;
import java.net.http.HttpResponse;
import java.net.http.HttpResponse.BodyHandlers;
import java.util.Optional;

/**
 * Customer Controlled Configuration HTTP client.
 * <p>
 * Depends on presence of an implementation capable of mapping JSON to object
 * POJOs, see {@link JacksonValueMapper} and {@link GsonValueMapper}.
 * <p>
 * Requests are authenticated via
 * {@link authn.workload.credentials.WorkloadCredentials}.
 */
public class CccHttpClient implements CustomerControlledConfig {

  protected static final String TENANT_ID_HEADER = "tenant-id";
  protected static final String CORRELATION_ID_HEADER = "correlation-id";
  protected static final String IGNORE_DOMAIN_CHECK = "ignore-domain-check";

  /**
   * A single credentials instance, fixed to the "ccc.ccc-api" audience, is shared by every request
   * this client makes.
   */
  private final WorkloadCredentials credentials = WorkloadCredentials.create("ccc.ccc-api");
  private final HttpClient client;
  private final ClientSettings settings;
  private final ValueMapper valueMapper;

  /**
   * Creates a new {@code CCC} HTTP client.
   *
   * @param mapper the {@link ValueMapper} to use for creating a java object from the incoming JSON
   */
  public CccHttpClient(ValueMapper mapper) {
    this.valueMapper = mapper;
    // Read timeout comes from the same settings object used to build the client, so both
    // constructors keep them consistent.
    this.settings = HttpClientFactory.DEFAULT_SETTINGS;
    this.client = HttpClientFactory.newClient(settings);
  }

  /**
   * Creates a new {@code CCC} HTTP client.
   *
   * @param mapper the {@link ValueMapper} to use for creating a java object from the incoming JSON
   * @param settings the client settings to use
   */
  public CccHttpClient(ValueMapper mapper, ClientSettings settings) {
    this.valueMapper = mapper;
    this.settings = settings;
    this.client = HttpClientFactory.newClient(settings);
  }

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
  @Override
  public <T> Optional<T> getTenantLevel(Kind<T> kind, String correlationId, String tenantId)
      throws IOException {

    // Passing all three IDs as null makes the builder fall through to the tenant-level URI.
    return getConfiguration(kind, correlationId, tenantId, null, null, null);
  }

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
  @Override
  public <T> Optional<T> getBusinessUnitGroupLevel(Kind<T> kind, String correlationId,
      String tenantId, String businessUnitGroupId) throws IOException {

    return getConfiguration(kind, correlationId, tenantId, businessUnitGroupId, null, null);
  }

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
  @Override
  public <T> Optional<T> getBusinessUnitLevel(Kind<T> kind, String correlationId, String tenantId,
      String businessUnitId) throws IOException {

    return getConfiguration(kind, correlationId, tenantId, null, businessUnitId, null);
  }

  /**
   * Gets the current configuration value for a given kind where specific values are configured for a
   * given Workstation.
   *
   * @param <T> the type which represents the value of the configuration kind
   * @param kind the kind to get the value of
   * @param correlationId the correlation id to use for this action
   * @param tenantId the tenant id to use for this action
   * @param businessUnitId The ID of the Business Unit for which to get the value
   * @param workstationId The ID of the Workstation for which to get the value
   * @return an {@link Optional} containing the configured value. Might be empty.
   * @throws IOException in the event of a failure
   */
  @Override
  public <T> Optional<T> getWorkstationLevel(Kind<T> kind, String correlationId, String tenantId,
      String businessUnitId, String workstationId) throws IOException {

    // The business unit ID must be non-null here too; otherwise build() ignores the workstation
    // ID.
    return getConfiguration(kind, correlationId, tenantId, null, businessUnitId, workstationId);
  }

  /**
   * All four public lookups funnel here; the null IDs decide the level, and UriBuilder.build picks
   * the most specific one present, so a workstation ID without a business unit ID falls back to
   * the tenant-level URI.
   */
  private <T> Optional<T> getConfiguration(Kind<T> kind, String correlationId, String tenantId,
      String businessUnitGroupId, String businessUnitId, String workstationId) throws IOException {

    UriBuilder uriBuilder = UriFactory.newBuilder(kind);
    ofNullable(businessUnitGroupId)
        .ifPresent(uriBuilder::onBusinessUnitGroupLevel);
    ofNullable(businessUnitId)
        .ifPresent(uriBuilder::onBusinessUnitLevel);
    ofNullable(workstationId)
        .ifPresent(uriBuilder::onWorkstationLevel);

    Builder request = HttpRequest.newBuilder()
        .uri(uriBuilder.build())
        .GET()
        .timeout(settings.readTimeout())
        .header("accept", "application/json")
        .header(TENANT_ID_HEADER, tenantId)
        .header(CORRELATION_ID_HEADER, correlationId)
        .header(IGNORE_DOMAIN_CHECK, "true");
    // Credential headers are added after the fixed ones and before build(), since the builder is
    // immutable once the request is built.
    credentials.consumeRequestMetadata(request::header);

    try {
      HttpResponse<InputStream> response = client.send(request.build(),
          BodyHandlers.ofInputStream());
      // Any status other than 200, including 404 or other 2xx codes, is treated as a failure
      // rather than as an empty value; its body is closed first so the connection is released.
      if (HTTP_OK != response.statusCode()) {
        response.body().close();
        throw new IOException("Unexpected response code [" + response.statusCode() + "] from CCC.");
      }
      // An empty Optional means the response had no usable "value"; the mapper owns the body
      // stream and closes it.
      return valueMapper.mapValueField(response.body(), kind);
    } catch (InterruptedException e) {
      // The interrupt flag is restored before wrapping, so callers up the stack can still see the
      // interruption even though it surfaces as an IOException.
      Thread.currentThread().interrupt();
      throw new IOException("Interrupted while waiting for CCC.", e);
    } catch (RuntimeException e) {
      throw new IOException("Failed to read value from CCC.", e);
    }
  }
}
