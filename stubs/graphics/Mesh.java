/*
 * Stand-in for the renamed game engine's mesh (libGDX's Mesh): it keeps the vertices and indices
 * and counts the draws; nothing is uploaded to GL.
 */
package graphics;

import com.badlogic.gdx.graphics.VertexAttribute;

public class Mesh {
    private final VertexAttribute[] attributes;
    private float[] vertices = new float[0];
    private short[] indices = new short[0];
    private int renderCount;

    public Mesh(boolean isStatic, int maxVertices, int maxIndices, VertexAttribute... attributes) {
        this.attributes = attributes;
    }

    public void setVertices(float[] vertices) {
        this.vertices = vertices.clone();
    }

    public void setIndices(short[] indices) {
        this.indices = indices.clone();
    }

    /** Draws the mesh with the shader as the given primitive (4 = triangles). */
    public void render(ShaderProgram shader, int primitiveType) {
        renderCount++;
    }

    public int getRenderCount() {
        return renderCount;
    }

    public void dispose() {
        vertices = new float[0];
        indices = new short[0];
    }
}
