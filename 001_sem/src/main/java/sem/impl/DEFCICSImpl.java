/*
 * Adds only the DEFCICS marker, which makes ResDs.resolve tag the values taken from it with its
 * name.
 */
package sem.impl;

import sem.CICSResource;
import sem.DEFCICS;

public class DEFCICSImpl extends CICSImpl implements DEFCICS {

  public DEFCICSImpl(String name, String cicsversion, CICSResource... resources) {
    super(name, cicsversion, resources);
  }
}
