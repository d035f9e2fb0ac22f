package com.pridaria.messaging.util;

/**
 * Thrown when CfxParser is unable to parse a file or XML content.
 */
public class CfxParserException extends RuntimeException {

  public CfxParserException(String message) {
    super(message);
  }
}
