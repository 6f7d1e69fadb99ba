/*
 * Tests SymbolicJJTree.resolve with a fixed map in which LOOP names another symbolic and the model
 * object's CICS version is itself a symbolic. The tests cover literal text, one level of
 * re-resolution, the version symbolics and their function forms, and the message of each
 * ResolveException.
 */
package com.ibm.hursley.cicsts.test.sem.resolve.jjtree.functions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.ibm.hursley.cicsts.test.sem.interfaces.complex.ResolveException;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

import sem.CICSplex;
import sem.CSD;
import sem.impl.CICSImpl;
import sem.impl.CPSMCICSImpl;

public class SymbolicJJTreeTest {

  private final SymbolicJJTree resolver = new SymbolicJJTree(Map.of("PREFIX", "CICSA", "REL", "0690", "LOOP", "&PREFIX"));
  private final CPSMCICSImpl   cpsm     = new CPSMCICSImpl("C1", "&REL", "VULCAN");

  @Test
  public void resolvesTextAndSymbolics() throws Exception {
    // A double dot ends the symbolic and leaves one dot, and a lone ) stays as text. LOOP needs
    // the second pass to reach CICSA, which the non-recursive call skips.
    assertEquals("CICSA.HIST", resolver.resolve("&PREFIX..HIST", cpsm, null));
    assertEquals("X(CICSA)Y)", resolver.resolve("X(&PREFIX)Y)", cpsm, null));
    assertEquals("CICSA", resolver.resolve("&LOOP", cpsm, null));
    assertEquals("&PREFIX", resolver.resolve("&LOOP", cpsm, false, null));
  }

  @Test
  public void resolvesVersionSymbolicsFromTheModelObject() throws Exception {
    // The cpsm object's CICS version &REL resolves to 0690 and is shown as 690; its CPSM codename
    // VULCAN gives 610.
    assertEquals("690-610.", resolver.resolve("&CICSVERSION.-&CPSMVERSION..", cpsm, null));
    assertEquals("690", resolver.resolve("&CICSVERSION", (CSD) () -> "OLYMPIA", null));
    assertEquals("", resolver.resolve("&CICSVERSION", new CICSplex() {}, null));
    assertEquals("", resolver.resolve("&CPSMVERSION", new CICSImpl("C1", "740"), null));
  }

  @Test
  public void resolvesVersionFunctions() throws Exception {
    // The function forms convert their argument instead of reading the model object, which may
    // then be null: 0610 gives 740, and &REL. gives 0690, then 520.
    assertEquals("740/520", resolver.resolve("&CICSVERSION(0610)/&CPSMVERSION(&REL.)", null, null));
    assertEquals("", resolver.resolve("&CICSVERSION()", null, null));
  }

  @Test
  public void preResolvedVersionsAreTakenAsTheyAre() throws Exception {
    Map<String, String> pre = new HashMap<>();
    pre.put("CICSVERSION", "any");
    pre.put("CPSMVERSION", null);
    // Map entries for the version names win over the model object, and a null entry yields empty
    // text instead of an error.
    assertEquals("any:", new SymbolicJJTree(pre).resolve("&CICSVERSION:&CPSMVERSION", cpsm, null));
  }

  @Test
  public void errorsAreResolveExceptions() {
    assertFails("&UNKNOWN", cpsm, "Unable to resolve symbolic &UNKNOWN for C1");
    assertFails("A & B", cpsm, "Unable to parse 'A & B': ");
    assertFails("&CICSVERSION(740", cpsm, "Unable to parse '&CICSVERSION(740': ");
    assertFails("&CICSVERSION(999)", cpsm, "Invalid CICS version");
    assertFails("&CPSMVERSION", new CPSMCICSImpl("C1", "740", "emerald"), "Invalid CPSM version");
    assertFails("&CICSVERSION", null, "Invalid model object for function Cicsversion - null");
    assertFails("&CICSVERSION", "text", "Invalid model object for function Cicsversion - java.lang.String");
    assertFails("&CICSVERSION", new CICSImpl("C1", null), "Unable to resolve the Cicsversion");
  }

  private void assertFails(String text, Object modelObject, String message) {
    try {
      resolver.resolve(text, modelObject, "C1");
      fail(text);
    } catch (ResolveException e) {
      // Only the start of the message is compared, because parser messages add details after the
      // colon.
      assertEquals(message, e.getMessage().substring(0, Math.min(message.length(), e.getMessage().length())));
    }
  }
}
