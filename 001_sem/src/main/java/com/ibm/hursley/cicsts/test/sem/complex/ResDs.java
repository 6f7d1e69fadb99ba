package com.ibm.hursley.cicsts.test.sem.complex;

import com.ibm.hursley.cicsts.test.sem.resolve.DebugLevel;

import java.util.ArrayList;
import java.util.List;

import sem.CICS;
import sem.CICSResource;
import sem.DEFCICS;
import sem.Environment;
import sem.HIST;

/**
 * The base class of a resource dataset: its name and its space allocation, each with a note of
 * where it came from.
 */
public abstract class ResDs {

  protected String dsname;
  protected String dsname_source = "";
  protected String space;
  protected String space_source  = "";
  protected int    primary;
  protected int    secondary;

  /**
   * Searches the CICS object's own resources, then each DEFCICS of the default lists in order, for
   * resources of the given class, handing each to ResourceLocated until one returns true.
   * 
   * @return true if a resource completed the information, false when the search ended without
   */
  public boolean resolve(Complex complex,
                         List<Environment> envs,
                         List<ArrayList<DEFCICS>> defcics,
                         CICS cics,
                         CICSRegion region,
                         Class<?> resClass,
                         String resName)
  {
    List<CICS> search = new ArrayList<CICS>();
    search.add(cics);
    for (List<DEFCICS> list : defcics) {
      search.addAll(list);
    }
    for (CICS c : search) {
      for (CICSResource res : c.getResources()) {
        if (resClass.isInstance(res)) {
          if (DebugLevel.atLevel(3)) complex.writeMsg("SEMRDxxxxI Found a " + resName + " resource in '" + c.getName() + "'\n");
          if (ResourceLocated(complex, res, c)) return true;
        }
      }
    }
    return false;
  }

  /**
   * Takes the name and the space allocation from the resource where they are still unset, so the
   * first one found wins.
   * 
   * @return true when all are known
   */
  public boolean ResourceLocated(Complex complex, CICSResource res, CICS cics) {
    HIST ds = (HIST) res;
    // There is no source note when a value comes from the CICS object itself.
    String source = (cics instanceof DEFCICS) ? " (Default CICS '" + cics.getName() + "')" : "";
    if ((dsname == null || dsname.length() == 0) && ds.getDsname() != null && ds.getDsname().length() != 0) {
      dsname = ds.getDsname();
      dsname_source = source;
    }
    if ((space == null || space.length() == 0) && ds.getSpace() != null && ds.getSpace().length() != 0) {
      space = ds.getSpace();
      primary = ds.getPrimary();
      secondary = ds.getSecondary();
      space_source = source;
    }
    return dsname != null && dsname.length() != 0 && space != null && space.length() != 0;
  }
}
