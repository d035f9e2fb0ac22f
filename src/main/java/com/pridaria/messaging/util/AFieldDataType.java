/*
 * Numeric data-type code: the int code goes to ACode as its decimal string and is kept in miCode,
 * which alone decides equality and hash.
 */
package com.pridaria.messaging.util;

import com.pridaria.entity.ACode;
import com.pridaria.messaging.IField;

public abstract class AFieldDataType extends ACode implements IField.DataType {

  final int miCode;

  public AFieldDataType(int aCode, String aClassName) {
    super("" + aCode, aClassName,aClassName);

    miCode = aCode;
  }


  /**
   * Requires the same runtime class, so two subclasses sharing a code are unequal although their
   * hashes match.
   */
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;

    AFieldDataType that = (AFieldDataType) o;

    if (miCode != that.miCode) return false;

    return true;
  }


  public int hashCode() {
    return miCode;
  }


  public String getClassName() {
    return getLabel();
  }


  public int getIntCode() {
    return miCode;
  }
}
