package com.ibm.hursley.cicsts.test.sem.resolve.jjtree.functions;

import com.ibm.hursley.cicsts.test.sem.interfaces.complex.ResolveException;
import com.ibm.hursley.cicsts.test.sem.resolve.jjtree.ParseException;
import com.ibm.hursley.cicsts.test.sem.resolve.jjtree.SymbolicParser;
import com.ibm.hursley.cicsts.test.sem.resolve.jjtree.TokenMgrError;

import java.io.StringReader;
import java.util.Map;

/**
 * Resolves the symbolics in a text, such as &PREFIX..HIST or &CICSVERSION, by parsing it with the
 * JJTree grammar and evaluating the tree.
 */
public class SymbolicJJTree {

  /** Values of symbolics by name (without the &) */
  private final Map<String, String> preResolved;

  public SymbolicJJTree(Map<String, String> preResolved) {
    this.preResolved = preResolved;
  }

  public Map<String, String> getPreResolved() {
    return preResolved;
  }

  public String resolve(String text, Object modelObject, String resolutionObjectName) throws ResolveException {
    return resolve(text, modelObject, true, resolutionObjectName);
  }

  /**
   * @param text the text to resolve
   * @param modelObject the model object the version symbolics are taken from
   * @param recursive true if a result that still holds symbolics is resolved once more
   * @param resolutionObjectName the name of what is being resolved, for error messages
   */
  public String resolve(String text, Object modelObject, boolean recursive, String resolutionObjectName) throws ResolveException {
    String result;
    try {
      result = Resolution.resolve(new SymbolicParser(new StringReader(text)).Start(), this, modelObject, null, resolutionObjectName);
    } catch (ParseException | TokenMgrError e) {
      throw new ResolveException("Unable to parse '" + text + "': " + e.getMessage());
    }
    if (recursive && result.indexOf('&') >= 0) {
      result = resolve(result, modelObject, false, resolutionObjectName);
    }
    return result;
  }
}
