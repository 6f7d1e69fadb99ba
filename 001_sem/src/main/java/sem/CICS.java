package sem;

import java.util.List;

/**
 * A CICS region of the model and the resources defined to it.
 */
public interface CICS {

  String getName();

  String getCicsversion();

  List<CICSResource> getResources();
}
