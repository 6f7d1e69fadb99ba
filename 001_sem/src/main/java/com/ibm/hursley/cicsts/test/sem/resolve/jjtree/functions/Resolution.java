/*
 * Turns a parsed symbolic tree into text by visiting the children of one Resolution node in order
 * and appending each piece to one buffer. Literal text is copied and plain symbolics are looked up
 * in the resolver's pre-resolved map. The four version node kinds go to CicsVersion and
 * CpsmVersion together with the model object. SymbolicJJTree.resolve builds the tree and calls
 * this with no buffer.
 */
package com.ibm.hursley.cicsts.test.sem.resolve.jjtree.functions;

import com.ibm.hursley.cicsts.test.sem.interfaces.complex.ResolveException;
import com.ibm.hursley.cicsts.test.sem.resolve.jjtree.ASTCicsversion;
import com.ibm.hursley.cicsts.test.sem.resolve.jjtree.ASTCicsversionF;
import com.ibm.hursley.cicsts.test.sem.resolve.jjtree.ASTCpsmversion;
import com.ibm.hursley.cicsts.test.sem.resolve.jjtree.ASTCpsmversionF;
import com.ibm.hursley.cicsts.test.sem.resolve.jjtree.ASTResolution;
import com.ibm.hursley.cicsts.test.sem.resolve.jjtree.ASTSymbol;
import com.ibm.hursley.cicsts.test.sem.resolve.jjtree.ASTText;
import com.ibm.hursley.cicsts.test.sem.resolve.jjtree.Node;
import com.ibm.hursley.cicsts.test.sem.resolve.jjtree.ParseException;

/**
 * Evaluates a Resolution: literal text stays, and each symbolic is replaced by its value.
 */
public class Resolution {

  /**
   * @param out the buffer the result is appended to, or null for a new one
   * @return the resolved text
   */
  public static String resolve(ASTResolution node, SymbolicJJTree symbolicResolver, Object modelObject, StringBuilder out, String resolutionObjectName)
      throws ResolveException, ParseException
  {
    // A buffer passed in is appended to, not cleared, so the returned string also holds what it
    // already contained: with "A" in out and a single text child "B", the result is "AB".
    if (out == null) out = new StringBuilder();
    for (int i = 0; i < node.jjtGetNumChildren(); i++) {
      Node child = node.jjtGetChild(i);
      if (child instanceof ASTText) {
        out.append(((ASTText) child).jjtGetValue());
      } else if (child instanceof ASTSymbol) {
        String name = (String) ((ASTSymbol) child).jjtGetValue();
        // A missing map and a missing name are treated alike. A found value is appended as it is,
        // so a value that itself holds & is left for SymbolicJJTree's second pass.
        String value = symbolicResolver.getPreResolved() == null ? null : symbolicResolver.getPreResolved().get(name);
        if (value == null) {
          throw new ResolveException("Unable to resolve symbolic &" + name + (resolutionObjectName == null ? "" : " for " + resolutionObjectName));
        }
        out.append(value);
      } else if (child instanceof ASTCicsversion) {
        out.append(CicsVersion.resolve((ASTCicsversion) child, symbolicResolver, modelObject, resolutionObjectName));
      } else if (child instanceof ASTCicsversionF) {
        out.append(CicsVersion.resolveFunction((ASTCicsversionF) child, symbolicResolver, modelObject, resolutionObjectName));
      } else if (child instanceof ASTCpsmversion) {
        out.append(CpsmVersion.resolve((ASTCpsmversion) child, symbolicResolver, modelObject, resolutionObjectName));
      } else if (child instanceof ASTCpsmversionF) {
        out.append(CpsmVersion.resolveFunction((ASTCpsmversionF) child, symbolicResolver, modelObject, resolutionObjectName));
      }
    }
    return out.toString();
  }
}
