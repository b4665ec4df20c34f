/*
 * Draws one textured quad with a shader: the rect is given in pixels of the current viewport, and
 * each texture unit samples either the whole texture or a crop's UV corners. The quad is turned
 * into clip-space positions and texture coordinates and sent to GL as a triangle fan.
 */
package app.ripple;

import android.opengl.GLES20;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import graphics.ShaderProgram;

import texture.GlTexture;

final class EffectRenderer {
    private static final float[] FULL_UV = {0f, 0f, 1f, 1f};
    private ShaderProgram shader;
    private int viewportWidth = 1;
    private int viewportHeight = 1;
    private final TextureCrop[] crops = new TextureCrop[2];
    private final GlTexture[] textures = new GlTexture[2];
    private final float[] rect = new float[4];
    /** Per corner: x, y, then u, v for each of the two units. */
    private final float[] vertices = new float[4 * 6];
    private final FloatBuffer vertexBuffer = ByteBuffer.allocateDirect(4 * 6 * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();

    void setShader(ShaderProgram shader) {
        this.shader = shader;
    }

    void setViewportSize(int width, int height) {
        viewportWidth = width;
        viewportHeight = height;
        GLES20.glViewport(0, 0, width, height);
    }

    void begin() {
        shader.bind();
        crops[0] = crops[1] = null;
    }

    void setCrop(int unit, TextureCrop crop) {
        crops[unit] = crop;
    }

    void bindTexture(int unit, GlTexture texture) {
        textures[unit] = texture;
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + unit);
    }

    void setRect(float x, float y, float width, float height) {
        rect[0] = x;
        rect[1] = y;
        rect[2] = width;
        rect[3] = height;
    }

    /** The corners of the last quad, six floats each (x, y in clip space, then u, v per unit). */
    float[] getVertices() {
        return vertices;
    }

    void draw() {
        float left = rect[0] / viewportWidth * 2f - 1f;
        float bottom = rect[1] / viewportHeight * 2f - 1f;
        float right = (rect[0] + rect[2]) / viewportWidth * 2f - 1f;
        float top = (rect[1] + rect[3]) / viewportHeight * 2f - 1f;
        float[][] corners = {{left, bottom, 0, 1}, {right, bottom, 2, 1}, {right, top, 2, 3}, {left, top, 0, 3}};
        for (int i = 0; i < 4; i++) {
            int at = i * 6;
            vertices[at] = corners[i][0];
            vertices[at + 1] = corners[i][1];
            for (int unit = 0; unit < 2; unit++) {
                float[] uv = crops[unit] != null ? crops[unit].getUvBounds() : FULL_UV;
                vertices[at + 2 + unit * 2] = uv[(int) corners[i][2]];
                vertices[at + 3 + unit * 2] = uv[(int) corners[i][3]];
            }
        }
        vertexBuffer.clear();
        vertexBuffer.put(vertices).flip();
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_FAN, 0, 4);
    }

    void dispose() {
        shader = null;
        textures[0] = textures[1] = null;
    }
}
