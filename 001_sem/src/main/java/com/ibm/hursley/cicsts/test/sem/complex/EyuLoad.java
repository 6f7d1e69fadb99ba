package com.ibm.hursley.cicsts.test.sem.complex;

import java.util.ArrayList;
import java.util.List;

/**
 * The CPSM load libraries of a region.
 */
public class EyuLoad {

  private final List<String> dsnames;

  public EyuLoad(List<String> dsnames) {
    this.dsnames = dsnames;
  }

  /**
   * Returns the DD cards of the load libraries.
   * 
   * @param steplib true for a STEPLIB concatenation
   * @param dfhrpl true for a DFHRPL concatenation
   * @return A list containing those JCL lines
   */
  public List<String> BuildRunDD(boolean steplib, boolean dfhrpl) {
    List<String> jcl = new ArrayList<String>();
    if (steplib) addConcatenation(jcl, "STEPLIB");
    if (dfhrpl) addConcatenation(jcl, "DFHRPL");
    return jcl;
  }

  private void addConcatenation(List<String> jcl, String ddname) {
    for (int i = 0; i < dsnames.size(); i++) {
      // Only the first DD card of a concatenation has the DD name.
      jcl.add(String.format("//%-8s DD DSN=%s,DISP=SHR\n", i == 0 ? ddname : "", dsnames.get(i)));
    }
  }
}
