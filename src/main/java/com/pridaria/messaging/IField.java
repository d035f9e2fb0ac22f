package com.pridaria.messaging;

/**
 * A message field.
 */
public interface IField {

  /**
   * Data type of a field.
   */
  public interface DataType {

    String getClassName();

    int getIntCode();
  }
}
