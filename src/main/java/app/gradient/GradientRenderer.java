/*
 * Draws a full-screen quad with a gradient shader and animates its inputs every frame. a() must
 * run first to build the shader, the mesh and the starting stops. Each o() call then clears the
 * screen, uploads the size, the stops and a slowly rising time value, draws, and slides stops[2]
 * back and forth across the width, copying it into stops[0]. dispose() frees what a() built.
 */
package app.gradient;

import android.opengl.GLES20;

import com.android.billingclient.api.w_2;
import com.badlogic.gdx.math.Matrix4;

import i.d_2;

import o.k_2;

public final class GradientRenderer extends d_2 {
    private float accum;
    private m.d_2 mesh;
    private float[] stops;
    private k_2 shader;
    private Matrix4 transform;
    private boolean minus = false;

    @Override
    public final void a() {
        this.shader = new k_2(w_2.d.a("gradient/Gradient.vert"), w_2.d.a("gradient/GradientShader.frag"));
        if (this.shader.l()) {
            // Four corners at z 0 span -1 to 1 in x and y; indices 0,1,2 and 2,3,0 form two
            // triangles that cover that square.
            this.mesh = new m.d_2(false, 4, 6, new m.k_2(1, 3, "a_position"));
            this.mesh.k(new float[]{-1.0f, -1.0f, 0.0f, 1.0f, -1.0f, 0.0f, 1.0f, 1.0f, 0.0f, -1.0f, 1.0f, 0.0f});
            this.mesh.j(new short[]{0, 1, 2, 2, 3, 0});
            this.transform = new Matrix4();
            this.stops = new float[4];
            // The starting stops use the same w_2.b.f() and w_2.b.e() values that o() passes as
            // viewport width and height; a 1080 by 1920 size gives 864, 960, 810 and 260.
            this.stops[0] = w_2.b.f() * 4.0f / 5.0f;
            this.stops[1] = w_2.b.e() * 1.0f / 2.0f;
            this.stops[2] = w_2.b.f() * 3.0f / 4.0f;
            this.stops[3] = this.stops[1] - 700f;
            return;
        }
        // Reached only when the check on the new shader fails; the message appends the shader's
        // j() text.
        throw new IllegalArgumentException("error" + this.shader.j());
    }

    @Override
    public final void dispose() {
        this.mesh.b();
        this.shader.f();
    }

    @Override
    public final void o() {
        int width = w_2.b.f();
        int height = w_2.b.e();
        GLES20.glViewport(0, 0, width, height);
        GLES20.glClearColor(0.2f, 0.2f, 0.2f, 1.0f);
        GLES20.glClear(16384);
        GLES20.glEnable(3553);
        this.shader.a();
        this.shader.o("u_projTrans", this.transform);
        this.shader.r("resolution", w_2.b.f(), w_2.b.e());
        this.shader.s(2, "pointerCount");
        this.shader.n(this.stops);
        this.shader.p(this.accum);
        this.mesh.g(4, this.shader);
        // Adds 0.001 per frame and wraps to 0 once the value passes 1000.
        this.accum = (float)((double)this.accum + 0.001);
        if (this.accum > 1000.0f) {
            this.accum = 0.0f;
        }
        // Direction flips within 0.1 of either edge: near the width it starts moving left, below
        // 0.1 it moves right, so stops[2] bounces between 0 and the width.
        if (this.stops[2] + 0.1f > (float)w_2.b.f()) {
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
    public final void l(int n, int n2) {
    }
}
