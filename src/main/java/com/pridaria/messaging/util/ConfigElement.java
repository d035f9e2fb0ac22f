package com.pridaria.messaging.util;

import java.util.Hashtable;
import java.util.Vector;

/**
 * One element of a parsed XML document: its type (the element name), its
 * text data, its attributes and its child elements.
 */
public class ConfigElement {

  private String type;
  private String data = null;
  private Hashtable attributes = new Hashtable();
  private Vector elements = new Vector();


  public ConfigElement(String type) {
    this.type = type;
  }


  public String getType() {
    return type;
  }


  public String getData() {
    return data;
  }


  public void setData(String data) {
    this.data = data;
  }


  /**
   * Adds a child element; answers true when it was taken.
   */
  public boolean addElement(ConfigElement element) {
    if (element == null) {
      return false;
    }
    elements.addElement(element);
    return true;
  }


  /**
   * Adds an attribute; answers true when it was taken.
   */
  public boolean addAttribute(String name, String value) {
    if (name == null || value == null) {
      return false;
    }
    attributes.put(name, value);
    return true;
  }


  /**
   * Returns the value of the named attribute, null if the element has none.
   */
  public String getAttribute(String name) {
    return (String) attributes.get(name);
  }


  /**
   * Returns the child elements in document order.
   */
  public Vector getElements() {
    return elements;
  }
}
