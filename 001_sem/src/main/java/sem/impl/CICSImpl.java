/*
 * A plain CICS model object that holds a name, a version string and a list of resources, all kept
 * as given.
 */
package sem.impl;

import java.util.Arrays;
import java.util.List;

import sem.CICS;
import sem.CICSResource;

public class CICSImpl implements CICS {

  private final String             name;
  private final String             cicsversion;
  private final List<CICSResource> resources;

  public CICSImpl(String name, String cicsversion, CICSResource... resources) {
    this.name = name;
    this.cicsversion = cicsversion;
    // The list has a fixed size and is backed by the varargs array; when no resources are passed,
    // it is empty.
    this.resources = Arrays.asList(resources);
  }

  public String getName() {
    return name;
  }

  public String getCicsversion() {
    return cicsversion;
  }

  public List<CICSResource> getResources() {
    return resources;
  }
}
