package sem;

/**
 * The CPSM history datasets of a CICS: the base name, the space allocation and how many there are.
 */
public interface HIST extends CICSResource {

  String getDsname();

  String getSpace();

  int getPrimary();

  int getSecondary();

  int getCount();
}
