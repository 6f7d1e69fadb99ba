package com.ibm.hursley.cicsts.test.sem.interfaces.complex;

/**
 * Thrown when a symbolic or a value cannot be resolved.
 */
public class ResolveException extends Exception {

  private static final long serialVersionUID = 1L;

  public ResolveException(String message) {
    super(message);
  }
}
