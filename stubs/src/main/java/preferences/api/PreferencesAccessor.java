// Stand-in for the maker's preferences library, which can't be had here: a preference is read
// from the JVM system property of its name, else the environment variable of its name.
package preferences.api;

public final class PreferencesAccessor {

  private static final PreferencesAccessor PREFERENCES = new PreferencesAccessor();

  private PreferencesAccessor() {}

  public static PreferencesAccessor preferences() {
    return PREFERENCES;
  }

  public String get(String key, String defaultValue) {
    String value = System.getProperty(key, System.getenv(key));
    return value != null ? value : defaultValue;
  }
}
