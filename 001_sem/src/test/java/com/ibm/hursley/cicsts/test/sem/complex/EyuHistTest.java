/*
 * Resolves EyuHist against small CICS and default CICS models, then checks the configuration
 * report, the warnings and errors written, and the JCL of the delete, create and run steps. Every
 * region is named LMAS1, and unless a test says otherwise its resolver knows only PREFIX. A test
 * that resolves several times reuses the same streams, so messages add up within that test.
 */
package com.ibm.hursley.cicsts.test.sem.complex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ibm.hursley.cicsts.test.sem.complex.jcl.Step;
import com.ibm.hursley.cicsts.test.sem.resolve.jjtree.functions.SymbolicJJTree;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Test;

import sem.CICS;
import sem.DEFCICS;
import sem.impl.CICSImpl;
import sem.impl.CPSMCICSImpl;
import sem.impl.DEFCICSImpl;
import sem.impl.HISTImpl;

public class EyuHistTest {

  private final ByteArrayOutputStream msgs   = new ByteArrayOutputStream();
  private final ByteArrayOutputStream errors = new ByteArrayOutputStream();
  /**
   * JUnit makes a new instance for each test method, so each test gets fresh buffers and
   * errors.toString() holds only that test's messages.
   */
  private final Complex               complex = new Complex(new PrintStream(msgs), new PrintStream(errors));

  private EyuHist resolved(boolean expected, CICS cics, List<ArrayList<DEFCICS>> defcics) throws Exception {
    EyuHist hist = new EyuHist();
    CICSRegion region = new CICSRegion("LMAS1", cics, new SymbolicJJTree(Map.of("PREFIX", "cicsa")));
    assertEquals(expected, hist.resolve(complex, new ArrayList<>(), defcics, cics, region));
    return hist;
  }

  private static String report(EyuHist hist) throws Exception {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    hist.reportConfig(new PrintStream(out));
    return out.toString();
  }

  /**
   * Each default CICS goes in its own list. ResDs.resolve flattens the lists in order, so the
   * argument order is the search order.
   */
  private static List<ArrayList<DEFCICS>> defaults(DEFCICS... defcics) {
    List<ArrayList<DEFCICS>> lists = new ArrayList<>();
    for (DEFCICS d : defcics) lists.add(new ArrayList<>(List.of(d)));
    return lists;
  }

  @Test
  public void ownHistResourceIsUsedAsItIs() throws Exception {
    EyuHist hist = resolved(true, new CICSImpl("C1", "740", new HISTImpl("OWN.HIST", "TRK", 5, 1, 3)), defaults());
    assertEquals("HIST=OWN.HISTx\n     SPACE=(TRK,(5,1))\n     COUNT=3\n", report(hist));
  }

  @Test
  public void defaultCicsDefinitionsFillTheGapsFirstFoundWins() throws Exception {
    // The region's own object gives the name, DEF1 gives the space (TRK,5,1), and DEF2 gives the
    // count 4 because DEF1's count is 0. DEF2's name and space and all of DEF3 lose, since values
    // already set are kept.
    CICS cics = new CICSImpl("C1", "740", new HISTImpl("OWN.HIST", null, 0, 0, 0));
    EyuHist hist = resolved(true, cics, defaults(new DEFCICSImpl("DEF1", "740", new HISTImpl(null, "TRK", 5, 1, 0)),
                                                 new DEFCICSImpl("DEF2", "740", new HISTImpl("D2.HIST", "CYL", 9, 9, 4)),
                                                 new DEFCICSImpl("DEF3", "740", new HISTImpl("D3.HIST", "CYL", 7, 7, 5))));
    assertEquals("HIST=OWN.HISTx\n     SPACE=(TRK,(5,1)) (Default CICS 'DEF1')\n     COUNT=4 (Default CICS 'DEF2')\n", report(hist));
  }

  @Test
  public void absoluteDefaultsAndCountLimits() throws Exception {
    // With nothing but a count of 30, the name comes from PREFIX (shown upper-cased) and the space
    // defaults to CYL 20,0. The count is cut to 26, with a warning on the error stream.
    EyuHist hist = resolved(true, new CICSImpl("C1", "740", new HISTImpl(null, null, 0, 0, 30)), defaults());
    assertEquals("HIST=CICSA.HISTx (absolute default)\n     SPACE=(CYL,(20,0)) (absolute default)\n     COUNT=26(overridden)\n",
                 report(hist));
    assertEquals("SEMxxxxxxW HIST Count overridden from 30 to 26 for LMAS 'LMAS1'\n", errors.toString());

    // A zero count is taken as unspecified and gets the default 2, reported as a default rather
    // than as an override.
    hist = resolved(true, new CICSImpl("C1", "740", new HISTImpl(null, "TRK", 1, 0, 0)), defaults());
    assertTrue(report(hist).endsWith("COUNT=2 (absolute default)\n"));

    // A complete HIST resource is still held to the limits.
    hist = resolved(true, new CICSImpl("C1", "740", new HISTImpl("X.HIST", "TRK", 1, 0, 40)), defaults());
    // The limits hold even for an otherwise complete resource: 40 gives 26 run DD cards, and -1
    // becomes 2 below.
    assertEquals(26, hist.BuildRunDD().size());
    hist = resolved(true, new CICSImpl("C1", "740", new HISTImpl("X.HIST", "TRK", 1, 0, -1)), defaults());
    assertTrue(report(hist).endsWith("COUNT=2(overridden)\n"));
  }

  @Test
  public void nothingSpecifiedIsNotResolved() throws Exception {
    resolved(false, new CICSImpl("C1", "740"), defaults(new DEFCICSImpl("DEF1", "740")));
  }

  @Test
  public void unresolvablePrefixKeepsThePattern() throws Exception {
    EyuHist hist = new EyuHist();
    CICS cics = new CICSImpl("C1", "740", new HISTImpl(null, "TRK", 1, 0, 0));
    // An empty symbol map makes the default name unresolvable. Resolve still returns true and
    // keeps the unresolved pattern, and the ResolveException's message follows the error line with
    // no "for" part.
    assertTrue(hist.resolve(complex, new ArrayList<>(), defaults(), cics, new CICSRegion("LMAS1", cics, new SymbolicJJTree(Map.of()))));
    assertTrue(report(hist).startsWith("HIST=&PREFIX..HISTxx\n"));
    assertEquals("SEMxxxxxxE Unable to resolve default HIST dataset name due to resolution error\n"
                 + "SEMxxxxxxE Unable to resolve symbolic &PREFIX\n", errors.toString());
  }

  @Test
  public void buildsTheJclOfEachDataset() throws Exception {
    CICS cics = new CPSMCICSImpl("C1", "740", "VULCAN", new HISTImpl("X.HIST", "TRK", 5, 1, 2));
    EyuHist hist = resolved(true, cics, defaults());

    // A count of 2 gives two datasets, suffixed A and B. The delete step ends with SET MAXCC=0 and
    // the end of input.
    Step delete = hist.BuildDeleteStep();
    assertEquals("DELHIST", delete.getStepname());
    assertEquals(List.of(" DELETE X.HISTA\n", " DELETE X.HISTB\n", " SET MAXCC=0\n", "/*\n"),
                 delete.getJCL().subList(6, 10));

    // The STEPLIB lines follow EyuLoad's layout, with the DD name only on the first card of the
    // concatenation.
    List<Step> create = hist.BuildCreateSteps(new EyuLoad(Arrays.asList("CPSM.LOAD1", "CPSM.LOAD2")));
    assertEquals("DEFHIST", create.get(0).getStepname());
    assertTrue(create.get(0).getJCL().contains(" DEFINE CLUSTER(NAME(X.HISTB) -\n"));
    assertTrue(create.get(0).getJCL().contains("                RECORDSIZE( 3748 3752  ) -\n"));
    assertEquals("INITHIST", create.get(1).getStepname());
    assertEquals(List.of("//INITHIST EXEC PGM=EYU9XHID\n",
                         "//STEPLIB  DD DSN=CPSM.LOAD1,DISP=SHR\n",
                         "//         DD DSN=CPSM.LOAD2,DISP=SHR\n",
                         "//EYUHISTA DD DSN=X.HISTA,DISP=SHR\n",
                         "//EYUHISTB DD DSN=X.HISTB,DISP=SHR\n"),
                 create.get(1).getJCL().subList(3, 8));

    // The run DDs use DISP=OLD, while INITHIST opens the same datasets with DISP=SHR.
    assertEquals(List.of("//EYUHISTA DD DSN=X.HISTA,DISP=OLD\n", "//EYUHISTB DD DSN=X.HISTB,DISP=OLD\n"), hist.BuildRunDD());
  }

  @Test
  public void recordSizeFollowsTheCpsmVersion() throws Exception {
    // Each CPSM version is paired with the RECORDSIZE text it must produce. The contains check
    // compares whole lines, so the spacing in each expected value counts.
    String[][] cases = { { "HOBSON", "3680 3684 " }, { "0420", "3236 3240" }, { "410", "3000 3004 " } };
    for (String[] c : cases) {
      EyuHist hist = resolved(true, new CPSMCICSImpl("C1", "", c[0], new HISTImpl("X.HIST", "TRK", 5, 1, 1)), defaults());
      assertTrue(c[0], hist.BuildCreateSteps(new EyuLoad(List.of())).get(0).getJCL().contains("                RECORDSIZE( " + c[1] + ") -\n"));
    }
    // A region that is not a CPSM one gets the same record size as version 410.
    EyuHist plain = resolved(true, new CICSImpl("C1", "740", new HISTImpl("X.HIST", "TRK", 5, 1, 1)), defaults());
    assertTrue(plain.BuildCreateSteps(new EyuLoad(List.of())).get(0).getJCL().contains("                RECORDSIZE( 3000 3004 ) -\n"));
  }

  @Test
  public void unresolvedDatasetGivesComplexException() throws Exception {
    // A new EyuHist that was never resolved has no name or space, and each build method throws
    // ComplexException.
    EyuHist hist = new EyuHist();
    try {
      hist.BuildDeleteStep();
      fail();
    } catch (ComplexException e) {
    }
    try {
      hist.BuildCreateSteps(new EyuLoad(List.of()));
      fail();
    } catch (ComplexException e) {
    }
    try {
      hist.BuildRunDD();
      fail();
    } catch (ComplexException e) {
    }
  }
}
