/*
 * Collects the settings for the CPSM history datasets: base name, space allocation and how many
 * datasets there are. It fills in defaults for anything that is missing, then writes JCL to
 * delete, define, initialise and use those datasets. resolve() runs the inherited search for HIST
 * resources, and each HIST resource found comes back through ResourceLocated(). resolve() must run
 * before any Build method, because the Build methods need the name and count, and BuildCreateSteps
 * also needs the region that resolve() stores. Each dataset is named by the base name plus one
 * letter from suffix, so the first three are A, B and C.
 */
package com.ibm.hursley.cicsts.test.sem.complex;

import com.ibm.hursley.cicsts.test.sem.complex.jcl.Step;
import com.ibm.hursley.cicsts.test.sem.interfaces.complex.ResolveException;
import com.ibm.hursley.cicsts.test.sem.resolve.DebugLevel;

import java.io.IOException;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

import sem.CICS;
import sem.CICSResource;
import sem.DEFCICS;
import sem.Environment;
import sem.HIST;
import sem.impl.HISTImpl;

/**
 * Objects of this class contain the information about the CPSM History Dataset.
 * 
 */

public class EyuHist extends ResDs implements DefaultResourceCallback {

  /** The suffix string from which we take our letters */
  private final static String suffix = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";

  /**
   * Number of history datasets; 0 means no value has been found yet, and resolve() keeps it
   * between 1 and 26 so that each dataset gets its own suffix letter.
   */
  private int                 count;
  private String              count_source = "";

  /**
   * Set by resolve() and read later by BuildCreateSteps for the CPSM version and by resolve() for
   * the region name in warnings.
   */
  private CICSRegion          region;

  /**
   * Resolve the data to be used for history.
   * 
   * @param complex
   * @param envs
   * @param defcics
   * @param cics
   * @param region
   */
  public boolean resolve(Complex complex,
                         List<Environment> envs,
                         List<ArrayList<DEFCICS>> defcics,
                         CICS cics,
                         CICSRegion region)
  {
    this.region = region;
    // A true result from the shared resolution means every value, including the count, was found
    // in a HIST resource, so no defaults are needed; the count limits below still apply.
    boolean found = resolve(complex, envs, defcics, cics, region, HISTImpl.class, "HIST");

    // If the search found nothing at all (no name, no space and no count), defaults are not
    // applied and the caller is told that no history data applies.
    if ((dsname == null || dsname.length() == 0)
        && (space == null || space.length() == 0)
        && (count == 0)) return false;

    if (!found && DebugLevel.atLevel(3)) complex.writeMsg("SEMxxxxxxI Still missing some or all of the information, going to use defaults\n");

    if (dsname == null || dsname.length() == 0) {
      try {
        // The double period follows the JCL symbol convention, where the first period ends the
        // symbol name: a PREFIX of TEST gives TEST.HIST. The suffix letter is added only when the
        // JCL is built.
        dsname = region.getSymbolic()
                        .resolve("&PREFIX..HIST", cics, null)
                        .toUpperCase();
        if (DebugLevel.atLevel(3)) complex.writeMsg("SEMxxxxxxI Using default HIST dataset name of &PREFIX..HISTx\n");
        dsname_source = " (absolute default)";
      } catch (ResolveException e) {
        // When resolution fails, the unresolved text is kept so that later steps still have a
        // name, and the error is reported.
        dsname = "&PREFIX..HISTx";
        complex.writeErrorMsg("SEMxxxxxxE Unable to resolve default HIST dataset name due to resolution error\n");
        complex.writeErrorMsg("SEMxxxxxxE " + e.getMessage() + "\n");
      }
    }

    if (space == null || space.length() == 0) {
      // Default allocation is 20 primary cylinders and no secondary, which prints as
      // SPACE=(CYL,(20,0)).
      space = "CYL";
      primary = 20;
      secondary = 0;
      space_source = " (absolute default)";
      if (DebugLevel.atLevel(3)) complex.writeMsg("SEMxxxxxxI Using default HIST space allocation\n");
    }

    if (count == 0) {
      count = 2;
      count_source = " (absolute default)";
      if (DebugLevel.atLevel(3)) complex.writeMsg("SEMxxxxxxI Using default HIST count of 2\n");
    }
    // Enforce limits on the history dataset count
    if (count < 1) {
      int oldcount = count;
      count_source = count_source + "(overridden)";
      count = 2;
      complex.writeWarningMsg("SEMxxxxxxW HIST Count overridden from " + oldcount + " to 2 for LMAS '" + region.getName() + "'\n");
    }
    // Only 26 suffix letters exist, so a count of 30, for example, becomes 26 and a warning names
    // the LMAS.
    if (count > 26) {
      int oldcount = count;
      count_source = count_source + "(overridden)";
      count = 26;
      complex.writeWarningMsg("SEMxxxxxxW HIST Count overridden from " + oldcount + " to 26 for LMAS '" + region.getName() + "'\n");
    }
    return true;
  }

  @Override
  public boolean ResourceLocated(Complex complex, CICSResource res, CICS cics) {
    HIST hist = (HIST) res;
    // Only the first HIST resource with a non-zero count supplies it; later ones do not override
    // it. The source text names the default CICS, or is empty for the CICS object itself.
    if (count == 0 && hist.getCount() != 0) {
      // We have no value yet, so we can use this one
      count = hist.getCount();
      if (DebugLevel.atLevel(3)) {
        if (cics instanceof DEFCICS) {
          complex.writeMsg("SEMRDxxxxI Found count in the HIST resource in default cics '" + cics.getName() + "'\n");
        } else {
          complex.writeMsg("SEMRDxxxxI Found count in the HIST resource in the CICS Object\n");
        }
      }
      if (cics instanceof DEFCICS) {
        count_source = " (Default CICS '" + cics.getName() + "')";
      } else {
        count_source = "";
      }
    }
    // Name and space are handled by the inherited method, so success is reported only when that
    // method succeeds and a count is also held.
    if (super.ResourceLocated(complex, res, cics)) {
      if (count != 0) {
        return true;
      }
    }
    return false;
  }

  /**
   * @param os
   */
  public void reportConfig(PrintStream os) throws IOException {
    // The literal x stands for the suffix letter of each dataset, so PFX.HIST prints as PFX.HISTx.
    os.print("HIST=" + dsname + "x" + dsname_source + "\n");
    os.print("     SPACE=(" + space + ",(" + primary + "," + secondary + "))" + space_source + "\n");
    os.print("     COUNT=" + count + count_source + "\n");
  }

  /**
   * Build the DELETE step for this History dataset.
   * 
   * @throws ComplexException
   * @throws Exception
   */
  public Step BuildDeleteStep() throws ComplexException, Exception {
    // Deleting needs a resolved name and at least one dataset.
    if (dsname == null || count < 1) throw new ComplexException("HIST dataset has not been resolved");

    // Now build the DELETE step
    Step step = new Step();

    List<String> jcl = new ArrayList<String>();
    String line;
    line = "//***********************************************************************\n";
    jcl.add(line);
    line = "//*** This step deletes the CPSM History Dataset                      ***\n";
    jcl.add(line);
    line = "//***********************************************************************\n";
    jcl.add(line);
    line = "//DELHIST  EXEC PGM=IDCAMS\n";
    jcl.add(line);
    line = "//SYSPRINT DD SYSOUT=*\n";
    jcl.add(line);
    line = "//SYSIN    DD *\n";
    jcl.add(line);
    // One IDCAMS DELETE per dataset. With PFX.HIST and a count of 2, this gives DELETE PFX.HISTA
    // and DELETE PFX.HISTB.
    for (int i = 0; i < count; i++) {
      line = " DELETE " + dsname + suffix.substring(i, i + 1) + "\n";
      jcl.add(line);
    }
    // Resets the IDCAMS condition code, so datasets that do not exist yet do not fail the step.
    line = " SET MAXCC=0\n";
    jcl.add(line);
    line = "/*\n";
    jcl.add(line);

    step.addJCL(jcl);
    step.setMAXCC(0);
    step.setStepname("DELHIST");

    return step;
  }

  /**
   * Build suitable steps for creating and initialising the history dataset.
   * 
   * @param loaddsns The CPSM Loadlibrary
   *          resolver for the datasets
   * 
   * @throws ComplexException
   * @throws Exception
   */
  public List<Step> BuildCreateSteps(EyuLoad loaddsns)
      throws ComplexException, Exception {
    // These checks guard against missing values only; the 1 to 26 range of count relies on
    // resolve() having clamped it.
    if (dsname == null) throw new ComplexException("HIST dataset has not been resolved");
    if (space == null) throw new ComplexException("HIST space has not been resolved");
    if (primary == 0) throw new ComplexException("HIST primary has not been resolved");
    if (count == 0) throw new ComplexException("HIST count has not been resolved");

    List<Step> steps = new ArrayList<Step>();

    // Now build the DEFINE step
    Step step1 = new Step();

    List<String> jcl = new ArrayList<String>();
    String line;
    line = "//***********************************************************************\n";
    jcl.add(line);
    line = "//*** This step creates the CPSM History Dataset                      ***\n";
    jcl.add(line);
    line = "//***********************************************************************\n";
    jcl.add(line);
    line = "//DEFHIST  EXEC PGM=IDCAMS\n";
    jcl.add(line);
    line = "//SYSPRINT DD SYSOUT=*\n";
    jcl.add(line);
    line = "//SYSIN    DD *\n";
    jcl.add(line);
    // Each dataset gets its own DEFINE CLUSTER, with the same space, keys and record size.
    for (int i = 0; i < count; i++) {
      line = " DEFINE CLUSTER(NAME(" + dsname + suffix.substring(i, i + 1) + ") -\n";
      jcl.add(line);
      line = "                " + space + "(" + primary + " " + secondary + ") - \n";
      jcl.add(line);
      line = "                VOLUME(XXXXXX) -\n";
      jcl.add(line);
      line = "                REUSE -\n";
      jcl.add(line);
      line = "                SPEED -\n";
      jcl.add(line);
      line = "                INDEXED -\n";
      jcl.add(line);
      line = "               ) -\n";
      jcl.add(line);
      line = "          DATA (KEYS (9 0 ) -\n";
      jcl.add(line);
      // The record size depends on the region's CPSM version, compared as strings. Three-digit
      // strings compare correctly, so 550 or 555 picks the 550 line. The 420 case needs an exact
      // match, so 410 falls through to the last branch.
      if (region.getCpsmVersion().compareTo("620") >= 0) {
        // CPSM620 and later
        line = "                RECORDSIZE( 3748 3752  ) -\n";
      } else if (region.getCpsmVersion().compareTo("610") >= 0) {
        // CPSM610
        line = "                RECORDSIZE( 3748 3752  ) -\n";
      } else if (region.getCpsmVersion().compareTo("560") >= 0) {
        // CPSM560
        line = "                RECORDSIZE( 3680 3684 ) -\n";
      } else if (region.getCpsmVersion().compareTo("550") >= 0) {
        // CPSM550
        line = "                RECORDSIZE( 3620 3624 ) -\n";
      } else if (region.getCpsmVersion().compareTo("540") >= 0) {
        // CPSM540
        line = "                RECORDSIZE( 3536 3540 ) -\n";
      } else if (region.getCpsmVersion().compareTo("530") >= 0) {
        // CPSM530
        line = "                RECORDSIZE( 3460 3464 ) -\n";
      } else if (region.getCpsmVersion().compareTo("510") >= 0) {
        // CPSM510
        line = "                RECORDSIZE( 3448 3452 ) -\n";
      } else if (region.getCpsmVersion().compareTo("420") == 0) {
        // CPSM420
        line = "                RECORDSIZE( 3236 3240) -\n";
      } else {
        // Older
        line = "                RECORDSIZE( 3000 3004 ) -\n";
      }
      jcl.add(line);
      line = "                CONTROLINTERVALSIZE( 32768 ) -\n";
      jcl.add(line);
      line = "               ) \n";
      jcl.add(line);
    }
    line = "/*\n";
    jcl.add(line);

    step1.addJCL(jcl);
    step1.setMAXCC(0);
    step1.setStepname("DEFHIST");

    // Add step 1 to the list
    steps.add(step1);

    // Now build the INITIALISE HISTORY step
    Step step2 = new Step();
    jcl.clear();
    line = "//***********************************************************************\n";
    jcl.add(line);
    line = "//*** This step initialises the CPSM History Dataset                  ***\n";
    jcl.add(line);
    line = "//***********************************************************************\n";
    jcl.add(line);
    // The initialise program gets the load library DDs from loaddsns, then one EYUHISTx DD for
    // each dataset defined in the step above, opened shared.
    line = "//INITHIST EXEC PGM=EYU9XHID\n";
    jcl.add(line);
    jcl.addAll(loaddsns.BuildRunDD(true, false));
    for (int i = 0; i < count; i++) {
      line = "//EYUHIST" + suffix.substring(i, i + 1) + " DD DSN=" + dsname + suffix.substring(i, i + 1) + ",DISP=SHR\n";
      jcl.add(line);
    }
    step2.addJCL(jcl);
    step2.setMAXCC(0);
    step2.setStepname("INITHIST");

    // Add step 2 to the list
    steps.add(step2);

    // Now return the whole list

    return steps;
  }

  /**
   * Returns the DD cards to be placed in the JCL of a Complex job
   * 
   * @return A list containing those JCL lines
   * @throws ComplexException If the resource has not been resolved
   */
  public List<String> BuildRunDD() throws ComplexException {

    // Unlike BuildCreateSteps, the full 1 to 26 range is checked here, because a count above 26
    // would run past the letters in suffix.
    if (dsname == null || count < 1 || count > 26) {
      throw new ComplexException("HIST dataset has not been resolved");
    }

    List<String> jcl = new ArrayList<String>();
    for (int i = 0; i < count; i++) {
      // At run time each dataset is allocated with DISP=OLD, not the shared access used during
      // initialisation.
      jcl.add("//EYUHIST" + suffix.substring(i, i + 1) + " DD DSN=" + dsname + suffix.substring(i, i + 1) + ",DISP=OLD\n");
    }
    return jcl;

  }
}
