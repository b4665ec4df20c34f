/*
 * Stand-in for the renamed game engine's frame buffer type that the builder makes (see
 * BaseRenderTarget).
 */
package graphics;

public class RenderTarget extends BaseRenderTarget {
    RenderTarget(int width, int height) {
        super(width, height);
    }
}
