/*
 * Wraps GLES20 calls that take arrays into single-name calls, reusing one-element arrays and a
 * 512-byte name buffer instead of allocating on every call. Every method writes nameBuffer, so one
 * instance must not be used by two threads at once. GLES calls must also run on the thread that
 * holds the GL context.
 */
package app.backend;

import android.opengl.GLES20;

import java.nio.IntBuffer;

public class GlHelper {
	private int[] nameBuffer;
	private int[] sizeBuffer;
	private int[] typeBuffer;
	private byte[] nameBytes;

	public GlHelper() {
		this.nameBuffer = new int[1];
		this.sizeBuffer = new int[1];
		this.typeBuffer = new int[1];
		this.nameBytes = new byte[512];
	}

	public final void deleteBuffer(int buffer) {
		nameBuffer[0] = buffer;
		GLES20.glDeleteBuffers(1, nameBuffer, 0);
	}

	public final void deleteFramebuffer(int buffer) {
		nameBuffer[0] = buffer;
		GLES20.glDeleteFramebuffers(1, nameBuffer, 0);
	}

	public final void deleteTexture(int buffer) {
		nameBuffer[0] = buffer;
		GLES20.glDeleteTextures(1, nameBuffer, 0);
	}

	public final int genBuffer() {
		GLES20.glGenBuffers(1, nameBuffer, 0);
		return nameBuffer[0];
	}

	public final int genFramebuffer() {
		GLES20.glGenFramebuffers(1, nameBuffer, 0);
		return nameBuffer[0];
	}

	public final int genTexture() {
		GLES20.glGenTextures(1, nameBuffer, 0);
		return nameBuffer[0];
	}

	public final String getActiveAttrib(int program, int index, IntBuffer size, IntBuffer type) {
		// nameBuffer receives the length of the name written, which is used to cut nameBytes into
		// a String. GL reserves one byte for the terminator, so names beyond 511 bytes come back
		// truncated.
		GLES20.glGetActiveAttrib(program, index, nameBytes.length, nameBuffer, 0, sizeBuffer, 0, typeBuffer, 0, nameBytes, 0);

		// put writes at each buffer's current position and advances it, so callers must rewind or
		// use an absolute get to read the value back.
		size.put(sizeBuffer[0]);
		type.put(typeBuffer[0]);

		return new String(nameBytes, 0, nameBuffer[0]);
	}

	public final String getActiveUniform(int program, int index, IntBuffer size, IntBuffer type) {
		// Same pattern as getActiveAttrib, applied to uniforms.
		GLES20.glGetActiveUniform(program, index, nameBytes.length, nameBuffer, 0, sizeBuffer, 0, typeBuffer, 0, nameBytes, 0);

		size.put(sizeBuffer[0]);
		type.put(typeBuffer[0]);

		return new String(nameBytes, 0, nameBuffer[0]);
	}
}
