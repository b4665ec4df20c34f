/*
 * Draws a full-screen quad with a gradient shader and animates its inputs every frame. create() must
 * run first to build the shader, the mesh and the starting stops. Each render() call then clears the
 * screen, uploads the size, the stops and a slowly rising time value, draws, and slides stops[2]
 * back and forth across the width, copying it into stops[0]. dispose() frees what create() built.
 */
package app.gradient;

import android.opengl.GLES20;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.graphics.VertexAttribute;
import com.badlogic.gdx.math.Matrix4;

import core.Globals;

import graphics.Mesh;
import graphics.ShaderProgram;

public final class GradientRenderer extends ApplicationAdapter {
    private float accum;
    private Mesh mesh;
    private float[] stops;
    private ShaderProgram shader;
    private Matrix4 transform;
    private boolean minus = false;

    @Override
    public final void create() {
        this.shader = new ShaderProgram(Globals.files.internalHandle("gradient/Gradient.vert"), Globals.files.internalHandle("gradient/GradientShader.frag"));
        if (this.shader.isCompiled()) {
            // Four corners at z 0 span -1 to 1 in x and y; indices 0,1,2 and 2,3,0 form two
            // triangles that cover that square.
            this.mesh = new Mesh(false, 4, 6, new VertexAttribute(1, 3, "a_position"));
            this.mesh.setVertices(new float[]{-1.0f, -1.0f, 0.0f, 1.0f, -1.0f, 0.0f, 1.0f, 1.0f, 0.0f, -1.0f, 1.0f, 0.0f});
            this.mesh.setIndices(new short[]{0, 1, 2, 2, 3, 0});
            this.transform = new Matrix4();
            this.stops = new float[4];
            // The starting stops use the same surface width and height that render() passes as
            // viewport width and height; a 1080 by 1920 size gives 864, 960, 810 and 260.
            this.stops[0] = Globals.graphics.getWidth() * 4.0f / 5.0f;
            this.stops[1] = Globals.graphics.getHeight() * 1.0f / 2.0f;
            this.stops[2] = Globals.graphics.getWidth() * 3.0f / 4.0f;
            this.stops[3] = this.stops[1] - 700f;
            return;
        }
        // Reached only when the check on the new shader fails; the message appends the shader's
        // getLog() text.
        throw new IllegalArgumentException("error" + this.shader.getLog());
    }

    @Override
    public final void dispose() {
        this.mesh.dispose();
        this.shader.dispose();
    }

    @Override
    public final void render() {
        int width = Globals.graphics.getWidth();
        int height = Globals.graphics.getHeight();
        GLES20.glViewport(0, 0, width, height);
        GLES20.glClearColor(0.2f, 0.2f, 0.2f, 1.0f);
        GLES20.glClear(16384);
        GLES20.glEnable(3553);
        this.shader.bind();
        this.shader.setUniformMatrix("u_projTrans", this.transform);
        this.shader.setUniform("resolution", Globals.graphics.getWidth(), Globals.graphics.getHeight());
        this.shader.setUniformi("pointerCount", 2);
        this.shader.setStops(this.stops);
        this.shader.setScalar(this.accum);
        this.mesh.render(this.shader, 4);
        // Adds 0.001 per frame and wraps to 0 once the value passes 1000.
        this.accum = (float)((double)this.accum + 0.001);
        if (this.accum > 1000.0f) {
            this.accum = 0.0f;
        }
        // Direction flips within 0.1 of either edge: near the width it starts moving left, below
        // 0.1 it moves right, so stops[2] bounces between 0 and the width.
        if (this.stops[2] + 0.1f > (float)Globals.graphics.getWidth()) {
            this.minus = true;
        }
        if (this.stops[2] - 0.1f < 0.0f) {
            this.minus = false;
        }
        if (this.minus) {
            float[] arrf = this.stops;
            float[] arrf2 = this.stops;
            // stops[0] is overwritten with the new stops[2], so after the first frame the two
            // always match, while stops[1] and stops[3] keep their starting values.
            float f2 = this.stops[2] - 0.1f;
            arrf2[2] = f2;
            arrf[0] = f2;
            return;
        }
        float[] arrf = this.stops;
        float[] arrf3 = this.stops;
        float f3 = this.stops[2] + 0.1f;
        arrf3[2] = f3;
        arrf[0] = f3;
    }

    @Override
    public final void resize(int n, int n2) {
    }
}
