package com.pridaria.messaging.util;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.util.Stack;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.xml.sax.AttributeList;
import org.xml.sax.SAXException;

import uk.co.wilson.xml.MinML;

/**
 * Parser that creates ConfigElement domain objects, using class implementing
 * IConfigElementFactory
 * interface. If no IConfigElementFactory implementation is specified,
 * ConfigElementFactory is used to instantiate implementations of
 * ConfigElement, according to the element names in XML data.
 */

public class CfxParser extends MinML {

  private static final Log moLogger = LogFactory.getLog(CfxParser.class);


  private IConfigElementFactory elementFactory = null;
  private ConfigElement root = null;

  private ConfigElement currentElement = null;
  private Stack elements = new Stack();


  public CfxParser() {

  }


  public CfxParser(IConfigElementFactory factory) {
    this.elementFactory = factory;
  }


  /**
   * Specifies the factory that should be used to create instances of
   * ConfigElement
   */
  public void setElementFactory(IConfigElementFactory factory) {
    this.elementFactory = factory;
  }


  /**
   * Parses the files, and creates Config Element for root element. It also
   * creates Config Elements for each subelement of root and so on.
   */
  public ConfigElement parseFile(String file) {
    if (elementFactory == null) {
      elementFactory = getElementFactory();
      if (elementFactory == null)
        throw new CfxParserException(
                "P: Unable to parse. Element factory " +
                        " does not exist or has not been specified."
        );
    }

    FileInputStream fl = null;
    try {
      fl = new FileInputStream(file);
      parse(new InputStreamReader(fl));
      return root;
    } catch (FileNotFoundException ex1) {
      throw new CfxParserException(
              "P: File not found: " +
                      ex1.getMessage()
      );
    } catch (SecurityException ex2) {
      throw new CfxParserException(
              "P: Security : " +
                      ex2.getMessage()
      );
    } catch (Exception ex3) {
      throw new CfxParserException(
              "P: Generic : " +
                      ex3.getMessage()
      );
    } finally {
      try {
        if (fl != null) {
          fl.close();
        }
        fl = null;
      } catch (Exception ex1) {
        fl = null;
      }
    }
  }


  /**
   * Parses the given XML content, and creates Config Element for root element.
   * It also creates Config Elements for each subelement of root and so on.
   */
  public ConfigElement parseContent(String content) {
    StringReader reader = new StringReader(content);
    if (elementFactory == null) {
      elementFactory = getElementFactory();
      if (elementFactory == null)
        throw new CfxParserException(
                "P: Unable to parse. Element factory " +
                        " does not exist or has not been specified."
        );
    }

    try {
      parse(reader);
      return root;
    } catch (Exception ex3) {
      throw new CfxParserException(
              "P: Generic : " +
                      ex3.getMessage()
      );
    }
  }


  /**
   * Resets all parser information. However, IConfigElementFactory interface
   * reference stays the same.
   */
  public void reset() {
    root = null;
    currentElement = null;
    elements.removeAllElements();
  }


  /**
   * Resets all parser information, including the element factory, so that
   * parse can be called for different file.
   */
  public void clear() {
    reset();
    elementFactory = null;
  }


  /**
   * Handles SAX parser event Start document: is used just for logging purposes
   * when debug enbaled
   *
   * @exception org.xml.sax.SAXException
   */
  public void startDocument() throws SAXException {
    moLogger.debug("Start document");
  }


  /**
   * It creates new instance of ConfigElement for each element, adds it in it's
   * parent elements subelement collection, pushes the parent element on the
   * elements stack so that recursive elemnts can be taken into account, and
   * calls processAttributes method.
   *
   * @exception org.xml.sax.SAXException
   * @see ConfigElement
   */
  public void startElement(String localName, AttributeList attributes) throws SAXException             
  {
    if (currentElement == null) {
      root = elementFactory.createElement(localName);
      currentElement = root;
      if (moLogger.isDebugEnabled()) {
        moLogger.debug(
                "It's root. Root element created , using class: " +
                        root.getClass().getName());
      }
    } else {
      ConfigElement parentElement = currentElement;

      ConfigElement childElement = elementFactory.createElement(localName);
      if (moLogger.isDebugEnabled())
        moLogger.debug(
                "Object for element '" + localName + "' created, using class:"
                        + childElement.getClass().getName());
      boolean resFlag = currentElement.addElement(childElement);
      if (!resFlag)
        throw new SAXException(
                "Invalid XML: unable to add element to the parent element.");
      moLogger.debug("Element successfully added to parent's storage");
      elements.push(parentElement);
      currentElement = childElement;
    }

    processAttributes(currentElement, attributes);

  }


  /**
   * Handles SAX parser event charachters. It adds the information to the
   * appropriate String data variable of ConfigElement.
   *
   * @exception org.xml.sax.SAXException
   * @see ConfigElement
   */
  public void characters(char ch[], int start, int length) throws SAXException 
  {
    if (currentElement != null) {
      String newData = new String(ch, start, length);
      if (moLogger.isDebugEnabled()) {
        moLogger.debug(
                "Add data : " + newData + " for element " +
                        currentElement.getClass().getName());
      }
      String data = currentElement.getData();
      if (data == null) {
        currentElement.setData(newData);
      } else {
        currentElement.setData(data + newData);
      }
    }
  }


  /**
   * Handles SAX parser event end element. It restores the parent element from
   * the elements stack as the current element.
   *
   * @exception org.xml.sax.SAXException
   */
  public void endElement(String qName) throws SAXException
  {
    if (moLogger.isDebugEnabled()) {
      moLogger.debug("endElement: " + qName);
    }
    try {
      currentElement = (ConfigElement) elements.pop();
    } catch (Exception e) {
      // the root has ended, so the next parse starts a new root
      currentElement = null;
    }
  }


  /**
   * Handles SAX parser event end document. It is used just for logging purpose
   * when debug is enabled.
   *
   * @exception org.xml.sax.SAXException
   */
  public void endDocument() throws SAXException 
  {
    moLogger.debug("End document");
  }


  /**
   * Returns Reference to instance of class that implements
   * IConfigElementFactory interface. ConfigElementFactory is used by default if
   * no class have been specified.
   */
  private IConfigElementFactory getElementFactory() {
    if (elementFactory != null) {
      return elementFactory;
    } else {
      return new ConfigElementFactory();
    }
  }   // end getElementFactory


  private void processAttributes(ConfigElement element, AttributeList atts) throws SAXException {
    if (moLogger.isDebugEnabled()) {
      moLogger.debug("Processing attributes for element: " + element.getType());
    }
    for (int i = 0; i < atts.getLength(); i++) {
      String localName = atts.getName(i);
      String value = atts.getValue(i);
      if (moLogger.isDebugEnabled()) {
        moLogger.debug("-attribute: " + localName);
      }

      boolean resFlag = element.addAttribute(localName, value);
      if (!resFlag) {
        throw new SAXException(
                "Invalid XML - unable to add attribute '" + localName
                        + "' to element '" + element.getType() + "'");
      } else {
        if (moLogger.isDebugEnabled()) {
          moLogger.debug(
                  "attribute '" + localName +
                          "' successufully added to element's storage.");
        }
      }
    }
  }

}// end class CfxParser
