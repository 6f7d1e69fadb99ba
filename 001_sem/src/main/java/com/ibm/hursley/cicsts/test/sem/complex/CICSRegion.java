package com.ibm.hursley.cicsts.test.sem.complex;

import com.ibm.hursley.cicsts.test.sem.interfaces.complex.ResolveException;
import com.ibm.hursley.cicsts.test.sem.resolve.jjtree.functions.SymbolicJJTree;

import sem.CICS;

/**
 * A region of the complex: its name, its CICS object and the resolver of its symbolics.
 */
public class CICSRegion {

  private final String         name;
  private final CICS           cics;
  private final SymbolicJJTree symbolic;

  public CICSRegion(String name, CICS cics, SymbolicJJTree symbolic) {
    this.name = name;
    this.cics = cics;
    this.symbolic = symbolic;
  }

  public String getName() {
    return name;
  }

  public SymbolicJJTree getSymbolic() {
    return symbolic;
  }

  /**
   * @return the three-digit CPSM version, or "" for a region that is not a CPSM one
   */
  public String getCpsmVersion() throws ResolveException {
    return symbolic.resolve("&CPSMVERSION", cics, null);
  }
}
