/*
 * A CICS model object that also carries a CPSM version string, kept as given; the version
 * symbolics read it as a codename or a number.
 */
package sem.impl;

import sem.CICSResource;
import sem.CPSMCICS;

public class CPSMCICSImpl extends CICSImpl implements CPSMCICS {

  private final String cpsmversion;

  public CPSMCICSImpl(String name, String cicsversion, String cpsmversion, CICSResource... resources) {
    super(name, cicsversion, resources);
    this.cpsmversion = cpsmversion;
  }

  public String getCpsmversion() {
    return cpsmversion;
  }
}
