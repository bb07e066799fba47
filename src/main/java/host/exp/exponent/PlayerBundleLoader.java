package host.exp.exponent;

/**
 * The app class whose class loader unparcels the session extras.
 */
public final class PlayerBundleLoader {
}
