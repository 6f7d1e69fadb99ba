package com.ibm.hursley.cicsts.test.sem.complex.jcl;

import java.util.ArrayList;
import java.util.List;

/**
 * One step of a job: its name, its JCL lines and the highest condition code it may end with.
 */
public class Step {

  private final List<String> jcl = new ArrayList<String>();
  private int                maxcc;
  private String             stepname;

  /** Adds a copy of the lines, so the caller may reuse its list. */
  public void addJCL(List<String> lines) {
    jcl.addAll(lines);
  }

  public List<String> getJCL() {
    return jcl;
  }

  public void setMAXCC(int maxcc) {
    this.maxcc = maxcc;
  }

  public int getMAXCC() {
    return maxcc;
  }

  public void setStepname(String stepname) {
    this.stepname = stepname;
  }

  public String getStepname() {
    return stepname;
  }
}
