/*
 * Answers configuration description lookups by URI and reads the binding's file lazily. The
 * binding id is taken from the URI, and that binding's "config-description" elements are read
 * once. The entries are then served from a plain map. Both plain collections are touched only
 * inside the synchronized getter.
 */
package de.eq3.eshlight.runtime;

import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.smarthome.config.core.ConfigDescription;
import org.eclipse.smarthome.config.core.ConfigDescriptionParameter;
import org.eclipse.smarthome.config.core.ConfigDescriptionProvider;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Provides the configuration descriptions of the bindings' description files. A URI names its
 * binding ("thing-type:BINDING:TYPE"); the binding's file is read when one of its URIs is first
 * asked for.
 */
public class SimpleXMLConfigurationDescriptionProvider implements ConfigDescriptionProvider
{
  private final Map<URI, ConfigDescription> descriptions = new HashMap<URI, ConfigDescription>();
  /**
   * A binding is added here before its file is read, so a later lookup for that binding never
   * reads the file again, even if the first read threw.
   */
  private final Set<String> readBindings = new HashSet<String>();

  @Override
  public synchronized ConfigDescription getConfigDescription(URI uri)
  {
    // For "thing-type:hue:bridge" the scheme-specific part is "hue:bridge", and the text before
    // its first colon, "hue", is the binding id.
    String bindingId = uri.getSchemeSpecificPart().split(":")[0];
    if (readBindings.add(bindingId))
    {
      readConfigDescriptions(bindingId);
    }
    // Null when no element of the binding's file has a uri attribute equal to the requested URI.
    return descriptions.get(uri);
  }

  private void readConfigDescriptions(String bindingId)
  {
    NodeList elements = BindingDescriptionReader.read(bindingId).getElementsByTagName("config-description");
    for (int i = 0; i < elements.getLength(); i++)
    {
      Element element = (Element) elements.item(i);
      List<ConfigDescriptionParameter> parameters = new ArrayList<ConfigDescriptionParameter>();
      // getElementsByTagName returns matching descendants at any depth, in document order.
      NodeList parameterElements = element.getElementsByTagName("parameter");
      for (int j = 0; j < parameterElements.getLength(); j++)
      {
        Element parameter = (Element) parameterElements.item(j);
        parameters.add(new ConfigDescriptionParameter(parameter.getAttribute("name"), parameter.getAttribute("type"),
            BindingDescriptionReader.attribute(parameter, "default")));
      }
      // Entries are keyed by the element's own uri attribute, not by the URI that triggered the
      // read.
      URI uri = URI.create(element.getAttribute("uri"));
      descriptions.put(uri, new ConfigDescription(parameters));
    }
  }
}
