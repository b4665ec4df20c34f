/*
 * Stand-in for the renamed game engine's shader program (libGDX's ShaderProgram): it reads both
 * sources and counts as compiled when both are present; the uniforms it is given are kept by name
 * (the touch as "touch", the time scalar as "time", the four stops as "stops"). Nothing is sent to
 * GL.
 */
package graphics;

import com.badlogic.gdx.math.Matrix4;

import files.BaseFileHandle;

import java.util.HashMap;
import java.util.Map;

public class ShaderProgram {
    private final Map<String, float[]> uniforms = new HashMap<>();
    private boolean compiled;
    private String log = "";

    public ShaderProgram(BaseFileHandle vertex, BaseFileHandle fragment) {
        try {
            compiled = !vertex.readString().trim().isEmpty() && !fragment.readString().trim().isEmpty();
            if (!compiled) log = "empty shader source";
        } catch (RuntimeException e) {
            log = String.valueOf(e.getMessage());
        }
    }

    public boolean isCompiled() {
        return compiled;
    }

    public String getLog() {
        return log;
    }

    public void bind() {
    }

    public void setUniform(String name, float x, float y) {
        uniforms.put(name, new float[]{x, y});
    }

    public void setUniformi(String name, int value) {
        uniforms.put(name, new float[]{value});
    }

    public void setUniformMatrix(String name, Matrix4 matrix) {
        uniforms.put(name, matrix.val.clone());
    }

    public void setStops(float[] stops) {
        uniforms.put("stops", stops.clone());
    }

    public void setScalar(float time) {
        uniforms.put("time", new float[]{time});
    }

    public void setTouch(float x, float y, float strength) {
        uniforms.put("touch", new float[]{x, y, strength});
    }

    /** The last values given to a uniform, or null. */
    public float[] getUniform(String name) {
        return uniforms.get(name);
    }

    public void dispose() {
        compiled = false;
    }
}
