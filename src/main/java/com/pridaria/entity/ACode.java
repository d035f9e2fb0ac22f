package com.pridaria.entity;

/**
 * Base of a coded value: a code with its label and description.
 */
public abstract class ACode {

  private final String msCode;
  private final String msLabel;
  private final String msDescription;

  public ACode(String aCode, String aLabel, String aDescription) {
    msCode = aCode;
    msLabel = aLabel;
    msDescription = aDescription;
  }


  public String getLabel() {
    return msLabel;
  }
}
