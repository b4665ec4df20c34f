/*
 * Stand-in for the renamed game engine's resolution strategy (libGDX's FillResolutionStrategy):
 * the surface takes the size it is given, so it holds nothing.
 */
package display;

public class DisplayStrategy {
}
