/*
 * Parses XML strings with CfxParser, then checks the ConParams filled from the first url element,
 * the errors for a missing file and for bad XML, and that a given element factory makes every
 * element.
 */
package com.pridaria.messaging.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.List;
import org.junit.Test;

public class CfxParserTest {

  /**
   * Assumes the url element is the root's first child and was made as a UrlElement; otherwise the
   * cast throws.
   */
  private static ConParams parseUrl(String xml) {
    ConfigElement root = new CfxParser().parseContent(xml);
    ConParams params = new ConParams();
    params.setUrl((UrlElement) root.getElements().get(0));
    return params;
  }

  @Test
  public void httpUrlFillsConnectionParameters() {
    // The url value is expected to split as transport "tcp", host "localhost", port 8080, script
    // "/cgi" and app "app".
    ConParams params = parseUrl("<config><url value=\"tcp:http://localhost:8080/cgi/app\""
        + " protocol=\"http\" secure=\"false\"><param name=\"timeout\" value=\"30\"/></url></config>");
    ConParams copy = new ConParams(params);
    assertFalse(copy.isEmpty());
    assertEquals("tcp", copy.msTransportProvider);
    assertEquals("localhost", copy.msHost);
    assertEquals(8080, copy.miPort);
    assertEquals("/cgi", copy.msScript);
    assertEquals("app", copy.msApp);
    assertTrue(copy.mbUseHttp);
    assertFalse(copy.mbUseSecure);
    assertEquals("30", copy.getOptionalParameter("timeout", null));

    // Clearing the original leaves the copy's timeout in place, so the copy does not share the
    // parameter table.
    params.clear();
    assertTrue(params.isEmpty());
    assertEquals("30", copy.getOptionalParameter("timeout", null));
  }

  @Test
  public void hostPortUrlTurnsHttpOff() {
    // A bare host:port value turns HTTP off even with protocol="http", and with no param children
    // the optional parameters are empty, not null.
    ConParams params = parseUrl("<config><url value=\"tcp:localhost:5000\" protocol=\"http\"/></config>");
    assertEquals("localhost", params.msHost);
    assertEquals(5000, params.miPort);
    assertFalse(params.mbUseHttp);
    assertTrue(params.getOptionalParamters().isEmpty());
  }

  @Test
  public void missingFileAndMalformedXmlThrow() {
    try {
      new CfxParser().parseFile("no-such-dir/config.xml");
      fail();
    } catch (CfxParserException expected) {
      assertTrue(expected.getMessage().startsWith("P: File not found"));
    }
    try {
      // The end tag does not match the open b element.
      new CfxParser().parseContent("<a><b></a>");
      fail();
    } catch (CfxParserException expected) {
    }
  }

  @Test
  public void givenFactoryMakesTheElements() {
    final List<String> names = new ArrayList<String>();
    CfxParser parser = new CfxParser();
    parser.setElementFactory(new IConfigElementFactory() {
      public ConfigElement createElement(String elementName) {
        names.add(elementName);
        return new ConfigElement(elementName);
      }
    });
    // The factory is called for every element in document order, url included. Because it returns
    // plain elements here, the url child is not a UrlElement.
    ConfigElement root = parser.parseContent("<a k=\"v\"><b>text</b><url value=\"x\"/></a>");
    assertEquals("[a, b, url]", names.toString());
    assertEquals("v", root.getAttribute("k"));
    ConfigElement b = (ConfigElement) root.getElements().get(0);
    assertEquals("text", b.getData());
    assertSame(ConfigElement.class, root.getElements().get(1).getClass());
  }
}
