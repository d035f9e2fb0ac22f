package com.pridaria.messaging.util;

/**
 * Default element factory: "url" elements become UrlElement, any other
 * element a plain ConfigElement.
 */
public class ConfigElementFactory implements IConfigElementFactory {

  public ConfigElement createElement(String elementName) {
    if ("url".equals(elementName)) {
      return new UrlElement(elementName);
    }
    return new ConfigElement(elementName);
  }
}
