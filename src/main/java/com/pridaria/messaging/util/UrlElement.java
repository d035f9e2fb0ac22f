package com.pridaria.messaging.util;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * A parsed &lt;url&gt; element:
 * &lt;url value="tcp:http://host:port/script/app" protocol="http" secure="false"&gt;
 *   &lt;param name=".." value=".."/&gt;
 * &lt;/url&gt;
 */
public class UrlElement extends ConfigElement {

  public UrlElement(String type) {
    super(type);
  }


  public String getUrlString() {
    return getAttribute("value");
  }


  public String getProtocol() {
    return getAttribute("protocol");
  }


  public String getSecure() {
    return getAttribute("secure");
  }


  /**
   * Returns the name to value table of the child param elements, null if
   * there are none.
   */
  public Hashtable getParams() {
    Hashtable params = null;
    for (Enumeration e = getElements().elements(); e.hasMoreElements();) {
      ConfigElement element = (ConfigElement) e.nextElement();
      String name = element.getAttribute("name");
      String value = element.getAttribute("value");
      if ("param".equals(element.getType()) && name != null && value != null) {
        if (params == null) {
          params = new Hashtable();
        }
        params.put(name, value);
      }
    }
    return params;
  }
}
