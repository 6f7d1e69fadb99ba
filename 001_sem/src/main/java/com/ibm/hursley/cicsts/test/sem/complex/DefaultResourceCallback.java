package com.ibm.hursley.cicsts.test.sem.complex;

import sem.CICS;
import sem.CICSResource;

/**
 * Called for each resource found while searching a CICS object and its default CICS definitions.
 */
public interface DefaultResourceCallback {

  /**
   * @return true when the resource completes the information, so the search stops
   */
  boolean ResourceLocated(Complex complex, CICSResource res, CICS cics);
}
