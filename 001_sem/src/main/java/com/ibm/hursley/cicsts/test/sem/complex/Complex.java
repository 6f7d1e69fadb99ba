package com.ibm.hursley.cicsts.test.sem.complex;

import java.io.PrintStream;

/**
 * A complex of regions being built; it writes the messages of the build to the streams it is
 * given, information to one and errors and warnings to the other.
 */
public class Complex {

  private final PrintStream msgs;
  private final PrintStream errors;

  public Complex(PrintStream msgs, PrintStream errors) {
    this.msgs = msgs;
    this.errors = errors;
  }

  public void writeMsg(String msg) {
    msgs.print(msg);
  }

  public void writeErrorMsg(String msg) {
    errors.print(msg);
  }

  public void writeWarningMsg(String msg) {
    errors.print(msg);
  }
}
