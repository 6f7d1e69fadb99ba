package com.ibm.hursley.cicsts.test.sem.resolve;

/**
 * The debug level of the messages written while resolving; 0 writes none.
 */
public class DebugLevel {

  private static int level = 0;

  public static void setLevel(int newLevel) {
    level = newLevel;
  }

  /** @return true if messages of the given level are written */
  public static boolean atLevel(int messageLevel) {
    return level >= messageLevel;
  }
}
