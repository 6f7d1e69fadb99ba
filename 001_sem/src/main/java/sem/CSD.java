package sem;

/**
 * A CICS system definition file.
 */
public interface CSD {

  String getCicsversion();
}
