/*
 * Turns a CICS version, taken from a model object or from a resolution expression, into one of
 * thirteen three-digit version strings from 630 to 750. A static table is the only source of
 * accepted spellings. resolve() first returns any pre-resolved CICSVERSION value as it stands.
 * Otherwise it reads the version from a CICS or CSD object, substitutes symbols in it, and
 * converts it through the table. resolveFunction() resolves its child expression and converts the
 * result the same way.
 */
package com.ibm.hursley.cicsts.test.sem.resolve.jjtree.functions;

import com.ibm.hursley.cicsts.test.sem.interfaces.complex.ResolveException;
import com.ibm.hursley.cicsts.test.sem.resolve.jjtree.ASTCicsversion;
import com.ibm.hursley.cicsts.test.sem.resolve.jjtree.ASTCicsversionF;
import com.ibm.hursley.cicsts.test.sem.resolve.jjtree.ASTResolution;
import com.ibm.hursley.cicsts.test.sem.resolve.jjtree.ParseException;

import java.util.HashMap;

import sem.CICS;
import sem.CICSplex;
import sem.CSD;

public class CicsVersion {

  /**
   * Keys are matched exactly and case-sensitively after trimming. They include codenames,
   * four-digit forms with a leading zero, and the numbers that CpsmVersion's table produces, so
   * each version has several spellings.
   */
  private final static HashMap<String, String> versionmap = new HashMap<String, String>();
  
  // Static initializer
  static {
    // Add all versions & codenames to the map
    versionmap.put("EMERALD", "750");
    // For example, 0620, 620, 750, 0750 and EMERALD all convert to 750.
    versionmap.put("0620", "750");
    versionmap.put("620", "750");
    versionmap.put("750", "750");
    versionmap.put("0750", "750");
    versionmap.put("VULCAN", "740");
    versionmap.put("0610", "740");
    versionmap.put("610", "740");
    versionmap.put("740", "740");
    versionmap.put("0740", "740");
    versionmap.put("HOBSON", "730");
    versionmap.put("0560", "730");
    versionmap.put("560", "730");
    versionmap.put("730", "730");
    versionmap.put("0730", "730");
    versionmap.put("VENUS", "720");
    versionmap.put("0550", "720");
    versionmap.put("550", "720");
    versionmap.put("720", "720");
    versionmap.put("0720", "720");
    versionmap.put("DEMETER", "710");
    versionmap.put("0540", "710");
    versionmap.put("540", "710");
    versionmap.put("710", "710");
    versionmap.put("0710", "710");
    versionmap.put("HERMES", "700");
    versionmap.put("TYCHE", "700");
    versionmap.put("0530", "700");
    versionmap.put("530", "700");
    versionmap.put("700", "700");
    versionmap.put("0700", "700");
    versionmap.put("OLYMPIA", "690");
    versionmap.put("0520", "690");
    versionmap.put("520", "690");
    versionmap.put("690", "690");
    versionmap.put("0690", "690");
    versionmap.put("SPARTACUS", "680");
    versionmap.put("SPAR", "680");
    versionmap.put("SPARCY", "680");
    versionmap.put("0510", "680");
    versionmap.put("510", "680");
    versionmap.put("680", "680");
    versionmap.put("0680", "680");
    versionmap.put("PEGASUS", "670");
    versionmap.put("0420", "670");
    versionmap.put("420", "670");
    versionmap.put("670", "670");
    versionmap.put("0670", "670");
    versionmap.put("EUROPA", "660");
    versionmap.put("0410", "660");
    versionmap.put("410", "660");
    versionmap.put("660", "660");
    versionmap.put("0660", "660");
    versionmap.put("CERES", "650");
    versionmap.put("0320", "650");
    versionmap.put("320", "650");
    versionmap.put("650", "650");
    versionmap.put("0650", "650");
    versionmap.put("APOLLO", "640");
    versionmap.put("0310", "640");
    versionmap.put("310", "640");
    versionmap.put("0640", "640");
    versionmap.put("640", "640");
    versionmap.put("ATLAS", "630");
    versionmap.put("0230", "630");
    versionmap.put("230", "630");
    versionmap.put("0630", "630");
    versionmap.put("630", "630");
  }

  /**
   * An enumeration for a list of known CICS versions (numerically)
   */
  protected enum CICSVersions {
    _750,
    _740,
    _730,
    _720,
    _710,
    _700,
    _690,
    _680,
    _670,
    _660,
    _650,
    _640,
    _630
  };
  
  /**
   * Gets the CICS version from the supplied model object.
   * 
   * @param cicsversion the Cicsversion AST
   * @param symbolicResolver The symbolic resolver
   * @param modelObject the model object to resolve from
   * @return the CICS version (as a string)
   * @throws ResolveException
   */
  public static String resolve(ASTCicsversion cicsversion, SymbolicJJTree symbolicResolver, Object modelObject, String name)
      throws ResolveException
  {

    // First check if it is pre-resolved
    if (symbolicResolver.getPreResolved() != null && symbolicResolver.getPreResolved().containsKey("CICSVERSION")) {
      // A pre-resolved value skips both the model-object lookup and the table, so it is returned
      // without being checked or converted.
      return symbolicResolver.getPreResolved().get("CICSVERSION");
    }

    // Not pre-resolved so continue as normal
    String version = null;
    // Only CICS and CSD objects supply a version. A CICSplex gives an empty string, and null or
    // any other type is an error.
    if (modelObject instanceof CICS) {
      version = ((CICS) modelObject).getCicsversion();
    } else if (modelObject instanceof CICSplex) {
      // Ignore this kind of resolution for a CICSplex
      return "";
    } else if (modelObject instanceof CSD) {
      version = ((CSD) modelObject).getCicsversion();
    } else if (modelObject == null) {
      throw new ResolveException("Invalid model object for function Cicsversion - null");
    } else {
      throw new ResolveException("Invalid model object for function Cicsversion - " + modelObject.getClass().getName());
    }

    // The object's version field was never set, which differs from the blank value that
    // convertVersion turns into an empty string.
    if (version == null) {
      throw new ResolveException("Unable to resolve the Cicsversion");
    }

    // Now resolve any symbolics in the version
    version = symbolicResolver.resolve(version, modelObject, false, name);

    // Symbols are substituted before the lookup, so the table sees the final text rather than a
    // symbol reference.
    version = convertVersion(version);

    return version;
  }
  
  /**
   * Null or blank input gives an empty string, and any other unknown value throws. For example, "
   * 0540 " trims to 0540 and gives 710, while lowercase emerald is not a key and throws.
   */
  public static String convertVersion(String version) throws ResolveException {
    if (version == null) return "";
    version = version.trim();
    if (version.length() == 0) return "";
    if (versionmap.containsKey(version)) {
      return versionmap.get(version);
    }

    throw new ResolveException("Invalid CICS version");
  }
  
  public static String resolveFunction(ASTCicsversionF node, SymbolicJJTree symbolicResolver, Object modelObject, String resolutionObjectName)
      throws ResolveException, ParseException
  {
    // The function form takes its version text from its first child expression, not from the model
    // object's version field.
    ASTResolution childNode = (ASTResolution)node.jjtGetChild(0);
    String version = Resolution.resolve(childNode, symbolicResolver, modelObject, null, resolutionObjectName);

    return convertVersion(version);
  }

}
