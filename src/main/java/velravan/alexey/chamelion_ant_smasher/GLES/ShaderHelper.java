/*
 * Builds a GL program from shader source in two steps: compileShader turns each source into a
 * shader handle, then createAndLinkProgram attaches a vertex and a fragment handle, fixes the
 * attribute locations and links them. Both make GL calls, so they need the GL thread with a
 * current context.
 */
package velravan.alexey.chamelion_ant_smasher.GLES;

import android.opengl.GLES20;
import android.util.Log;

/**
 * Compiles shaders and links them into a program. Failures are logged and give the handle 0.
 */
public class ShaderHelper {

	public static int compileShader(int shaderType, String shaderSource) {
		int shaderHandle = GLES20.glCreateShader(shaderType);
		if (shaderHandle != 0) {
			GLES20.glShaderSource(shaderHandle, shaderSource);
			GLES20.glCompileShader(shaderHandle);
			final int[] compileStatus = new int[1];
			GLES20.glGetShaderiv(shaderHandle, GLES20.GL_COMPILE_STATUS, compileStatus, 0);
			// A status of 0 is GL_FALSE; the compiler's messages are read from the info log before
			// the shader is deleted.
			if (compileStatus[0] == 0) {
				Log.e("GLES", "compileShader:" + GLES20.glGetShaderInfoLog(shaderHandle));
				GLES20.glDeleteShader(shaderHandle);
				shaderHandle = 0;
			}
		}
		return shaderHandle;
	}

	/**
	 * Attribute i of attributes is bound to location i before the link.
	 */
	public static int createAndLinkProgram(int vertexShaderHandle, int fragmentShaderHandle,
			String[] attributes) {
		int programHandle = GLES20.glCreateProgram();
		if (programHandle != 0) {
			GLES20.glAttachShader(programHandle, vertexShaderHandle);
			GLES20.glAttachShader(programHandle, fragmentShaderHandle);
			// Binding must come before glLinkProgram, since a location bound later takes effect
			// only at the next link; with {"a_Position", "a_Color"} the position gets 0 and the
			// color 1.
			for (int i = 0; i < attributes.length; i++) {
				GLES20.glBindAttribLocation(programHandle, i, attributes[i]);
			}
			GLES20.glLinkProgram(programHandle);
			final int[] linkStatus = new int[1];
			GLES20.glGetProgramiv(programHandle, GLES20.GL_LINK_STATUS, linkStatus, 0);
			if (linkStatus[0] == 0) {
				Log.e("GLES", "createAndLinkProgram:" + GLES20.glGetProgramInfoLog(programHandle));
				GLES20.glDeleteProgram(programHandle);
				programHandle = 0;
			}
		}
		return programHandle;
	}
}
