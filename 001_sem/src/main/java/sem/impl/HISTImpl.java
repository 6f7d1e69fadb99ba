/*
 * Holds the HIST values exactly as given. ResDs treats a null or empty dsname or space as unset,
 * and takes primary and secondary only together with the space.
 */
package sem.impl;

import sem.HIST;

public class HISTImpl implements HIST {

  private final String dsname;
  private final String space;
  private final int    primary;
  private final int    secondary;
  private final int    count;

  public HISTImpl(String dsname, String space, int primary, int secondary, int count) {
    this.dsname = dsname;
    this.space = space;
    this.primary = primary;
    this.secondary = secondary;
    this.count = count;
  }

  public String getDsname() {
    return dsname;
  }

  public String getSpace() {
    return space;
  }

  public int getPrimary() {
    return primary;
  }

  public int getSecondary() {
    return secondary;
  }

  public int getCount() {
    return count;
  }
}
