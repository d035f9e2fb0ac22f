/*
 * Checks that AFieldDataType equality and hash codes follow the concrete class and the int code.
 */
package com.pridaria.messaging.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;

public class AFieldDataTypeTest {

  static class TextType extends AFieldDataType {
    TextType(int aCode) {
      super(aCode, "java.lang.String");
    }
  }

  /**
   * OtherType matches TextType in code and class name and differs only in its runtime class.
   */
  static class OtherType extends AFieldDataType {
    OtherType(int aCode) {
      super(aCode, "java.lang.String");
    }
  }

  @Test
  public void equalByClassAndCode() {
    TextType text = new TextType(7);
    assertEquals(text, new TextType(7));
    assertEquals(text.hashCode(), new TextType(7).hashCode());
    assertNotEquals(text, new TextType(8));
    assertNotEquals(text, new OtherType(7));
    assertEquals("java.lang.String", text.getClassName());
    assertEquals(7, text.getIntCode());
  }
}
