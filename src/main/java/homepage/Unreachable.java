/*
 * fail never returns: throw null raises a NullPointerException on every call.
 */
package homepage;

public final class Unreachable {
    public final void fail() {
        throw null;
    }
}
