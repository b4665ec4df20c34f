/*
 * Stand-in for the renamed game engine's application type (libGDX's Application); a marker only.
 */
package platform;

public interface Application {
}
