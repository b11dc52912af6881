// Stand-in for the maker's workload sign-in client, which can't be had here. It asks no token
// service: it hands on one bearer header that names the audience it was created for.
package authn.workload.credentials;

import java.util.function.BiConsumer;

public final class WorkloadCredentials {

  private final String audience;

  private WorkloadCredentials(String audience) {
    this.audience = audience;
  }

  public static WorkloadCredentials create(String audience) {
    return new WorkloadCredentials(audience);
  }

  /** Hands each request header of these credentials, name and value, to the consumer. */
  public void consumeRequestMetadata(BiConsumer<String, String> header) {
    header.accept("authorization", "Bearer " + audience);
  }
}
