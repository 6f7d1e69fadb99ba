package sem;

/**
 * A resource defined to a CICS.
 */
public interface CICSResource {
}
