package sem;

/**
 * An environment of the model: the systems a complex runs on.
 */
public interface Environment {
}
