package de.eq3.eshlight.runtime;

import java.io.InputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Reads the description file of a binding, "eshlight/BINDING.xml" on the classpath, which holds its
 * thing types, channel types and configuration descriptions.
 */
final class BindingDescriptionReader
{
  private BindingDescriptionReader()
  {
  }

  /**
   * @throws IllegalArgumentException
   *           when the binding has no description file or it cannot be read
   */
  static Document read(String bindingId)
  {
    // For "lightify" this is "/eshlight/lightify.xml". The leading slash makes it relative to the
    // classpath root, not to this package.
    String resource = "/eshlight/" + bindingId + ".xml";
    try (InputStream in = BindingDescriptionReader.class.getResourceAsStream(resource))
    {
      // getResourceAsStream gives null when the resource is absent.
      if (in == null)
      {
        throw new IllegalArgumentException("No description of binding " + bindingId + " at " + resource);
      }
      return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in);
    }
    catch (Exception e)
    {
      // Rethrows its own exception unwrapped; parser and IO failures are wrapped with their cause.
      if (e instanceof IllegalArgumentException)
      {
        throw (IllegalArgumentException) e;
      }
      throw new IllegalArgumentException("Cannot read " + resource, e);
    }
  }

  /**
   * @return the text of the first child element with this tag, or null if there is none
   */
  static String childText(Element element, String tag)
  {
    // Searches all descendants in document order, not only direct children.
    NodeList children = element.getElementsByTagName(tag);
    return children.getLength() == 0 ? null : children.item(0).getTextContent().trim();
  }

  /**
   * @return the attribute, or null if it is missing or empty
   */
  static String attribute(Element element, String name)
  {
    // getAttribute returns an empty string for a missing attribute, so missing and empty both give
    // null.
    String value = element.getAttribute(name);
    return value.isEmpty() ? null : value;
  }
}
