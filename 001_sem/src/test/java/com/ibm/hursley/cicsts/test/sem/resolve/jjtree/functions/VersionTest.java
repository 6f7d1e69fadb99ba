/*
 * Runs both version converters on the same inputs. Codenames and padded numbers map to fixed
 * three-digit CICS and CPSM versions, and blank or null input gives empty text. Anything unknown
 * raises ResolveException with a fixed message.
 */
package com.ibm.hursley.cicsts.test.sem.resolve.jjtree.functions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.ibm.hursley.cicsts.test.sem.interfaces.complex.ResolveException;

import org.junit.Test;

public class VersionTest {

  @Test
  public void convertsCodenamesAndNumbers() throws Exception {
    String[][] cases = { // input, CICS version, CPSM version
        { "EMERALD", "750", "620" }, { " 0610 ", "740", "610" }, { "730", "730", "560" }, { null, "", "" }, { "  ", "", "" } };
    for (String[] c : cases) {
      assertEquals(c[0], c[1], CicsVersion.convertVersion(c[0]));
      assertEquals(c[0], c[2], CpsmVersion.convertVersion(c[0]));
    }
  }

  @Test
  public void unknownVersionsAreRejected() {
    // Codenames are matched by case, so lower-case emerald is rejected just like the unknown
    // numbers.
    for (String version : new String[] { "emerald", "760", "0999" }) {
      try {
        CicsVersion.convertVersion(version);
        fail(version);
      } catch (ResolveException e) {
        assertEquals("Invalid CICS version", e.getMessage());
      }
      try {
        CpsmVersion.convertVersion(version);
        fail(version);
      } catch (ResolveException e) {
        assertEquals("Invalid CPSM version", e.getMessage());
      }
    }
  }
}
