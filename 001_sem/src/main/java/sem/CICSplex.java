package sem;

/**
 * A CICSplex: the CICS regions managed by one CPSM.
 */
public interface CICSplex {
}
