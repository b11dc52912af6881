package com.alvebex.client.ccc;

/**
 * Represents one configuration kind in CCC.
 */
public interface Kind<T> {

  /**
   * Kind string.
   */
  String kind();

  /**
   * Type this kind maps to in java.
   */
  Class<T> type();
}
