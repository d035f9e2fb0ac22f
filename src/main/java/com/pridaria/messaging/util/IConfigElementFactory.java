package com.pridaria.messaging.util;

/**
 * Creates the ConfigElement for an element that CfxParser meets in XML data.
 */
public interface IConfigElementFactory {

  ConfigElement createElement(String elementName);
}
