package com.ibm.hursley.cicsts.test.sem.complex;

/**
 * Thrown when the JCL of a complex cannot be built.
 */
public class ComplexException extends Exception {

  private static final long serialVersionUID = 1L;

  public ComplexException(String message) {
    super(message);
  }
}
