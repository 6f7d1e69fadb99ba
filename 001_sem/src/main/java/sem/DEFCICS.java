package sem;

/**
 * A CICS whose resources are used as defaults by other CICS objects.
 */
public interface DEFCICS extends CICS {
}
