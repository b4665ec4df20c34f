/*
 * A single action with no arguments and no result, run by whoever holds it.
 */
package app.backend;

public interface Callback {

    void invoke();
}
