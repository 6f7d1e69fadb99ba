package sem;

/**
 * A CICS that runs CPSM.
 */
public interface CPSMCICS extends CICS {

  String getCpsmversion();
}
