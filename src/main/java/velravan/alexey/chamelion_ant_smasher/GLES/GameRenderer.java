/*
 * Renders each game frame with OpenGL ES 2.0. It draws a background, then every insect in the
 * activity's list, then the chameleon's tongue, eyes and head, all as the same textured unit quad.
 * onSurfaceCreated builds the shader program, looks up its uniform and attribute locations and
 * loads every texture. onSurfaceChanged stores the width/height ratio and sets the projection and
 * camera. onDrawFrame then runs the three draw passes, which also advance the chameleon once per
 * frame. Each sprite goes through drawIt, which rebuilds the shared model, MVP and color state per
 * call and turns positions given as 0..1 screen fractions into world units.
 */
package velravan.alexey.chamelion_ant_smasher.GLES;

import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.Matrix;
import android.util.Log;

import velravan.alexey.chamelion_ant_smasher.Insect;
import velravan.alexey.chamelion_ant_smasher.MainActivity;
import velravan.alexey.chamelion_ant_smasher.R;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class GameRenderer implements GLSurfaceView.Renderer {
	MainActivity mainActivity;

	/**
	 * Builds the vertex buffers as direct, native-order float buffers, because the Java GLES20
	 * attribute calls read vertex data from native memory. The color buffer is only allocated
	 * here; drawIt fills it for each sprite.
	 */
	public GameRenderer(MainActivity mActivity) {
		super();
		Log.d("GLES", "MapRenderer");
		mainActivity = mActivity;

		// The vertex arrays are field initializers, and Java runs those before this constructor
		// body, so spritePosition is already filled when its length is read here.
		mSpritePosition = ByteBuffer
				.allocateDirect(spritePosition.length * mBytesPerFloat)
				.order(ByteOrder.nativeOrder()).asFloatBuffer();

		mSpritePosition.put(spritePosition);

		mSpriteNormal = ByteBuffer
				.allocateDirect(spriteNormals.length * mBytesPerFloat)
				.order(ByteOrder.nativeOrder()).asFloatBuffer();

		mSpriteNormal.put(spriteNormals);

		mSpriteTextureCoordinate = ByteBuffer
				.allocateDirect(
						spriteTextureCoordinateData.length * mBytesPerFloat)
				.order(ByteOrder.nativeOrder()).asFloatBuffer();
		mSpriteTextureCoordinate.put(spriteTextureCoordinateData);

		// 24 floats are 6 vertices times 4 RGBA components, one color per vertex of the quad.
		mColor = ByteBuffer.allocateDirect( 24 * mBytesPerFloat)
				.order(ByteOrder.nativeOrder()).asFloatBuffer();

	}

	/**
	 * Added to the z of each successive sprite in drawIt, so within one frame every sprite sits
	 * 0.00001 nearer the camera than the one before it.
	 */
	final float layerStep = 0.00001f;
	/**
	 * Opaque white RGBA, the color used by the drawIt overloads that take no color.
	 */
	final float wite[] = {1,1,1,1};

	/**
	 * Scratch matrices shared by every drawIt call. The model matrix is reset to identity at the
	 * start of each call, so no sprite's transform carries over to the next.
	 */
	float mModelMatrix[] = new float[16];
	private float[] mViewMatrix = new float[16];
	private float[] mProjectionMatrix = new float[16];
	private float[] mMVPMatrix = new float[16];
	private float[] mTemporaryMatrix = new float[16];
	/**
	 * Handle of the one program linked in onSurfaceCreated; it is made current there and not
	 * switched afterwards.
	 */
	private int mProgramNoLightHandle;

	/** This will be used to pass in the transformation matrix. */
	private int mMVPMatrixHandle;

	/** This will be used to pass in the modelview matrix. */
	private int mMVMatrixHandle;

	/** This will be used to pass in the texture. */
	private int mTextureUniformHandle;

	/** This will be used to pass in model position information. */
	private int mPositionHandle;

	/** This will be used to pass in model normal information. */
	private int mNormalHandle;

	/** This will be used to pass in model texture coordinate information. */
	private int mTextureCoordinateHandle;

	/**
	 * Location of a_Color, which drawIt feeds six copies of the sprite's color.
	 */
	private int mColorCoordinateHandle;

	/** How many bytes per float. */
	private final int mBytesPerFloat = 4;

	/**
	 * Size of the position data in elements.
	 */
	private final int mPositionDataSize = 3;

	/**
	 * Size of the normal data in elements.
	 */
	private final int mNormalDataSize = 3;

	/** Size of the texture coordinate data in elements. */
	private final int mTextureCoordinateDataSize = 2;

	/**
	 * Four floats per vertex color, RGBA.
	 */
	private final int mColorDataSize = 4;

	/** Background texture. */
	private int mBGDataHandle;

	/**
	 * Compile the shaders and load the textures.
	 */
	public void onSurfaceCreated(GL10 glUnused, EGLConfig config) {

		// Each glGetError call returns and clears the pending error flag, so every log below
		// reports only errors raised since the previous log.
		Log.d("GLES", "onSurfaceCreated.error:" + GLES20.glGetError());

		// Set the background clear color to black.
		GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);

		Log.d("GLES", "glClearColor.error:" + GLES20.glGetError());

		// With culling off, a quad shows no matter which way its winding faces after rotation.
		GLES20.glDisable(GLES20.GL_CULL_FACE);

		Log.d("GLES", "GL_CULL_FACE.error:" + GLES20.glGetError());

		GLES20.glEnable(GLES20.GL_BLEND);

		Log.d("GLES", "GL_BLEND.error:" + GLES20.glGetError());

		// Standard alpha blending: transparent texels let earlier sprites show through, and later
		// sprites are blended over earlier ones.
		GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);

		Log.d("GLES", "GL_SRC_ALPHA.error:" + GLES20.glGetError());

		Log.d("GLES", "GL_ALPHA_BITS.error:" + GLES20.glGetError());

		// Android calls onSurfaceCreated again whenever the GL context is recreated, so shaders
		// and textures are rebuilt here rather than kept from before.
		String vertexShaderNoLight = RawResourceReader
				.readTextFileFromRawResource(mainActivity,
						R.raw.per_pixel_vertex_shader_tex_no_light);
		String fragmentShaderNoLight = RawResourceReader
				.readTextFileFromRawResource(mainActivity,
						R.raw.per_pixel_fragment_shader_tex_no_light);

		int vertexShaderNoLightHandle = ShaderHelper.compileShader(
				GLES20.GL_VERTEX_SHADER, vertexShaderNoLight);
		int fragmentShaderNoLightHandle = ShaderHelper.compileShader(
				GLES20.GL_FRAGMENT_SHADER, fragmentShaderNoLight);

		// These attribute names must match the names looked up below and the declarations in the
		// raw shader sources.
		mProgramNoLightHandle = ShaderHelper.createAndLinkProgram(
				vertexShaderNoLightHandle, fragmentShaderNoLightHandle,
				new String[] { "a_Position", "a_Normal",
						"a_TexCoordinate", "a_Color"

				});

		// Set our program without lighting.
		GLES20.glUseProgram(mProgramNoLightHandle);

		Log.d("GLES", "glUseProgram.error:" + GLES20.glGetError());

		// Set program handles.
		mMVPMatrixHandle = GLES20.glGetUniformLocation(mProgramNoLightHandle,
				"u_MVPMatrix");
		mMVMatrixHandle = GLES20.glGetUniformLocation(mProgramNoLightHandle,
				"u_MVMatrix");
		mTextureUniformHandle = GLES20.glGetUniformLocation(
				mProgramNoLightHandle, "u_Texture");
		mColorCoordinateHandle = GLES20.glGetAttribLocation(
				mProgramNoLightHandle, "a_Color");
		mPositionHandle = GLES20.glGetAttribLocation(mProgramNoLightHandle,
				"a_Position");
		mNormalHandle = GLES20.glGetAttribLocation(mProgramNoLightHandle,
				"a_Normal");
		mTextureCoordinateHandle = GLES20.glGetAttribLocation(
				mProgramNoLightHandle, "a_TexCoordinate");

		Log.d("GLES", "glGetAttribLocation.error:" + GLES20.glGetError());

		mBGDataHandle = TextureHelper.loadTextureNoMipMaps(
				mainActivity, R.drawable.bg_01);

		Log.d("GLES", "mBGDataHandle.error:" + GLES20.glGetError());

		// Frames 0..16 for each ant type; drawLIveAnts indexes these arrays with insect.image.
		ant0 = new int[17];
		ant0[0] = TextureHelper.loadTextureNoMipMaps(
				mainActivity, R.drawable.ant0_0);
		ant0[1] = TextureHelper.loadTextureNoMipMaps(
				mainActivity, R.drawable.ant0_1);
		ant0[2] = TextureHelper.loadTextureNoMipMaps(
				mainActivity, R.drawable.ant0_2);
		ant0[3] = TextureHelper.loadTextureNoMipMaps(
				mainActivity, R.drawable.ant0_3);
		ant0[4] = TextureHelper.loadTextureNoMipMaps(
				mainActivity, R.drawable.ant0_4);
		ant0[5] = TextureHelper.loadTextureNoMipMaps(
				mainActivity, R.drawable.ant0_5);
		ant0[6] = TextureHelper.loadTextureNoMipMaps(
				mainActivity, R.drawable.ant0_6);
		ant0[7] = TextureHelper.loadTextureNoMipMaps(
				mainActivity, R.drawable.ant0_7);
		ant0[8] = TextureHelper.loadTextureNoMipMaps(
				mainActivity, R.drawable.ant0_8);
		ant0[9] = TextureHelper.loadTextureNoMipMaps(
				mainActivity, R.drawable.ant0_9);
		ant0[10] = TextureHelper.loadTextureNoMipMaps(
				mainActivity, R.drawable.ant0_10);
		ant0[11] = TextureHelper.loadTextureNoMipMaps(
				mainActivity, R.drawable.ant0_11);
		ant0[12] = TextureHelper.loadTextureNoMipMaps(
				mainActivity, R.drawable.ant0_12);
		ant0[13] = TextureHelper.loadTextureNoMipMaps(
				mainActivity, R.drawable.ant0_13);
		ant0[14] = TextureHelper.loadTextureNoMipMaps(
				mainActivity, R.drawable.ant0_14);
		ant0[15] = TextureHelper.loadTextureNoMipMaps(
				mainActivity, R.drawable.ant0_15);
		ant0[16] = TextureHelper.loadTextureNoMipMaps(
				mainActivity, R.drawable.ant0_16);

		Log.d("GLES", "loadTexture ant0.error:" + GLES20.glGetError());

		ant1 = new int[17];
		ant1[0] = TextureHelper.loadTextureNoMipMaps(
				mainActivity, R.drawable.ant1_0);
		ant1[1] = TextureHelper.loadTextureNoMipMaps(
				mainActivity, R.drawable.ant1_1);
		ant1[2] = TextureHelper.loadTextureNoMipMaps(
				mainActivity, R.drawable.ant1_2);
		ant1[3] = TextureHelper.loadTextureNoMipMaps(
				mainActivity, R.drawable.ant1_3);
		ant1[4] = TextureHelper.loadTextureNoMipMaps(
				mainActivity, R.drawable.ant1_4);
		ant1[5] = TextureHelper.loadTextureNoMipMaps(
				mainActivity, R.drawable.ant1_5);
		ant1[6] = TextureHelper.loadTextureNoMipMaps(
				mainActivity, R.drawable.ant1_6);
		ant1[7] = TextureHelper.loadTextureNoMipMaps(
				mainActivity, R.drawable.ant1_7);
		ant1[8] = TextureHelper.loadTextureNoMipMaps(
				mainActivity, R.drawable.ant1_8);
		ant1[9] = TextureHelper.loadTextureNoMipMaps(
				mainActivity, R.drawable.ant1_9);
		ant1[10] = TextureHelper.loadTextureNoMipMaps(
				mainActivity, R.drawable.ant1_10);
		ant1[11] = TextureHelper.loadTextureNoMipMaps(
				mainActivity, R.drawable.ant1_11);
		ant1[12] = TextureHelper.loadTextureNoMipMaps(
				mainActivity, R.drawable.ant1_12);
		ant1[13] = TextureHelper.loadTextureNoMipMaps(
				mainActivity, R.drawable.ant1_13);
		ant1[14] = TextureHelper.loadTextureNoMipMaps(
				mainActivity, R.drawable.ant1_14);
		ant1[15] = TextureHelper.loadTextureNoMipMaps(
				mainActivity, R.drawable.ant1_15);
		ant1[16] = TextureHelper.loadTextureNoMipMaps(
				mainActivity, R.drawable.ant1_16);

		Log.d("GLES", "loadTexture ant0.error:" + GLES20.glGetError());

		head = TextureHelper.loadTextureNoMipMaps(mainActivity,
				R.drawable.head);

		eye = TextureHelper.loadTextureNoMipMaps(mainActivity,
				R.drawable.eye);

		tongue = TextureHelper.loadTextureNoMipMaps(
				mainActivity, R.drawable.tongue);

		Log.d("GLES", "loadTexture end.error:" + GLES20.glGetError());

		// These uploads only set initial uniform values; drawIt computes and sends both matrices
		// again for every sprite.
		Matrix.setIdentityM(mModelMatrix, 0);

		Matrix.multiplyMM(mMVPMatrix, 0, mViewMatrix, 0, mModelMatrix, 0);

		// Pass in the modelview matrix.
		GLES20.glUniformMatrix4fv(mMVMatrixHandle, 1, false, mMVPMatrix, 0);

		Matrix.multiplyMM(mTemporaryMatrix, 0, mProjectionMatrix, 0,
				mMVPMatrix, 0);
		System.arraycopy(mTemporaryMatrix, 0, mMVPMatrix, 0, 16);

		// Pass in the combined matrix.
		GLES20.glUniformMatrix4fv(mMVPMatrixHandle, 1, false, mMVPMatrix, 0);

		Log.d("GLES", "glUniformMatrix4fv.error:" + GLES20.glGetError());

		// Uses the stored ratio, which is still 0 before the first onSurfaceChanged;
		// onSurfaceChanged sets the same view again with the real ratio.
		Matrix.setLookAtM(mViewMatrix, 0, 0.5f * ratio, 0.5f, 1.0f, 0.5f
				* ratio, 0.5f, 0.0f, 0.0f, 1.0f, 0.0f);

		Log.d("GLES", "setLookAtM.error:" + GLES20.glGetError());

	}

	float lookDirectionPoint[] = new float[3];

	float headUpVector[] = new float[3];

	/**
	 * Surface width divided by height. drawIt multiplies x and width by it, so x values from 0 to
	 * 1 span the screen width.
	 */
	float ratio;

	float[] currentEyePosition = new float[3];

	/**
	 * Set up the viewport, the projection and the view matrix.
	 */
	public void onSurfaceChanged(GL10 glUnused, int width, int height) {
		Log.d("GLES", "onSurfaceChanged" + " width" + width + "   height"
				+ height);
		// Set the OpenGL viewport to the same size as the surface.
		GLES20.glViewport(0, 0, width, height);

		// Create a new perspective projection matrix. The height will stay the
		// same while the width will vary as per aspect ratio.
		ratio = (float) width / height;
		// Near plane 0.1 with half-height 0.05 gives a half-height of 0.5 and a half-width of
		// 0.5*ratio at distance 1. With the camera at z=1 above (0.5*ratio, 0.5), the z=0 plane
		// shows x from 0 to ratio and y from 0 to 1. For example, 1920x1080 gives a ratio of about
		// 1.78, so the visible x runs from 0 to 1.78.
		final float left = -0.05f * ratio;
		final float right = 0.05f * ratio;
		final float bottom = -0.05f;
		final float top = 0.05f;
		float near = 0.1f;
		float far = 200.0f;

		Matrix.frustumM(mProjectionMatrix, 0, left, right, bottom, top, near,
				far);

		Matrix.setLookAtM(mViewMatrix, 0, 0.5f * ratio, 0.5f, 1.0f, 0.5f
				* ratio, 0.5f, 0.0f, 0.0f, 1.0f, 0.0f);
		
	}

	/**
	 * Running z offset for the current frame; onDrawFrame resets it to 0 and each drawIt raises it
	 * by layerStep.
	 */
	float layer;

	public void onDrawFrame(GL10 glUnused) {
		GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT
				| GLES20.GL_DEPTH_BUFFER_BIT);
		layer = 0;
		// Draw order decides what covers what: background first, ants over it, and the chameleon
		// last.
		drawFon();
		drawLIveAnts();
		drawMuravied();

	}

	private void drawMuravied() {

		// step() is called from drawing, so the chameleon's state advances once per rendered
		// frame.
		mainActivity.chamelion.step();

		if (mainActivity.chamelion.eateProgress > 0) {

			// a and b form the vector from the head to the target.
			float a = mainActivity.chamelion.target[0]
					- mainActivity.chamelion.headPositionX;
			float b = mainActivity.chamelion.target[1]
					- mainActivity.chamelion.headPositionY;

			float tongueLength = (float) Math
					.hypot(mainActivity.chamelion.headPositionX
							- mainActivity.chamelion.target[0],
							mainActivity.chamelion.headPositionY
									- mainActivity.chamelion.target[1]);

			// Gives a triangle profile over eateProgress: 0.2 at 1, 1 at 5, 0.2 again at 9 and 0
			// at 10. The tongue tip therefore travels out to the target and back.
			float numberT = (5 - Math
					.abs(mainActivity.chamelion.eateProgress - 5)) / 5f;

			// Negated arcsine of the x offset over the distance, in degrees, scaled by 0.6. A
			// target straight above the head gives 0. A target level with the head and to its
			// right gives asin(-1), which is 90 after negation and 54 after scaling.
			float angle = (float) (-Math
					.asin((mainActivity.chamelion.headPositionX - mainActivity.chamelion.target[0])
							/ Math.hypot(
									mainActivity.chamelion.headPositionX
											- mainActivity.chamelion.target[0],
									mainActivity.chamelion.headPositionY
											- mainActivity.chamelion.target[1]))
					* 360 / 2d / Math.PI * 0.6f);

			// The quad is centered halfway between the head and the current tongue tip. It is 0.05
			// wide and as tall as the full head-to-target distance.
			drawIt(tongue, mainActivity.chamelion.headPositionX + a / 2f * numberT,
					mainActivity.chamelion.headPositionY + b / 2f * numberT,
					0.05f, tongueLength, angle, wite);

			// The caught insect is placed at the tongue tip, head + (a, b) * numberT.
			if (mainActivity.chamelion.insectEat != null) {
				mainActivity.chamelion.insectEat.xPosition = mainActivity.chamelion.headPositionX
						+ a * numberT;
				mainActivity.chamelion.insectEat.yPosition = mainActivity.chamelion.headPositionY
						+ b * numberT;
			}

		}

		// Eye offsets and sizes are divided by ratio because drawIt multiplies x and width by
		// ratio. Each eye is therefore eyeSizes units wide and tall, with its offset measured in
		// height units.
		drawIt(eye,
				mainActivity.chamelion.headPositionX
						+ mainActivity.chamelion.leftEyePositionX / ratio,
				mainActivity.chamelion.headPositionY
						+ mainActivity.chamelion.leftEyePositionY,
				mainActivity.chamelion.eyeSizes[0] / ratio,
				mainActivity.chamelion.eyeSizes[0],
				mainActivity.chamelion.leftEyeCurrentDirection,
				mainActivity.chamelion.currentColor);

		drawIt(eye,
				mainActivity.chamelion.headPositionX
						+ mainActivity.chamelion.rightEyePositionX / ratio,
				mainActivity.chamelion.headPositionY
						+ mainActivity.chamelion.rightEyePositionY,
				mainActivity.chamelion.eyeSizes[1] / ratio,
				mainActivity.chamelion.eyeSizes[1],
				mainActivity.chamelion.rightEyeCurrentDirection,
				mainActivity.chamelion.currentColor);

		// The head is drawn after the tongue and eyes, so it is blended over them where they
		// overlap.
		drawIt(head, mainActivity.chamelion.headPositionX,
				mainActivity.chamelion.headPositionY,
				mainActivity.chamelion.headSize / ratio,
				mainActivity.chamelion.headSize,
				mainActivity.chamelion.headCurrentRoration,
				mainActivity.chamelion.currentColor);



	}

	private int eye;
	private int tongue;
	private int head;
	private int ant0[];
	private int ant1[];

	private void drawLIveAnts() {

		// Insect size is in tenths of a unit. ANT_01 uses ant0 and any other type uses ant1. An
		// image index outside 0..16 throws and skips only that insect.
		for (int i = 0; i < mainActivity.allInsects.size(); i++) {
			try {
				Insect insect = mainActivity.allInsects.get(i);

				// Dividing the width by ratio cancels drawIt's multiply, so each ant is a square
				// of size/10 world units.
				drawIt((insect.type == Insect.ANT_01) ? ant0[insect.image] : ant1[insect.image],
						 insect.xPosition, insect.yPosition, insect.size / 10f / ratio,
						 insect.size / 10f, insect.currentOrientation );
			} catch (ArrayIndexOutOfBoundsException e) {
			}
		}
	}

	/**
	 * Draw the sprite in white.
	 */
	void drawIt(int texture, float x, float y, float radWidth, float radHeight,
			float currentOrientation) {
		drawIt(texture, x, y, radWidth, radHeight, currentOrientation,wite);
	}

	/**
	 * The model matrix is built as translate, rotate, scale, so each vertex is first scaled, then
	 * rotated about the sprite center, then moved into place.
	 */
	void drawIt(int texture, float x, float y, float radWidth, float radHeight,
			float currentOrientation, float color[]) {

		// Apply a ModelView Projection transformation
		Matrix.setIdentityM(mModelMatrix, 0); // Initialize the model matrix

		layer = layer + layerStep;
		// Multiplying x by ratio turns a screen fraction into world units: with x=0.5 and ratio
		// 1.78, the sprite is centered at 0.89, the middle of the view.
		Matrix.translateM(mModelMatrix, 0, ratio * x, y, layer);

		// Orientation is in degrees. The sign is flipped so that a positive value turns the sprite
		// clockwise as seen by the camera.
		Matrix.rotateM(mModelMatrix, 0, -currentOrientation, 0f, 0f, 1f);

		// The zero z-scale flattens the quad. The unit quad becomes ratio*radWidth wide and
		// radHeight tall.
		Matrix.scaleM(mModelMatrix, 0, ratio * radWidth, radHeight, 0f);

		// Bind the texture to texture unit 0.
		GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture);

		// Tell the texture uniform sampler to use this texture in the shader by
		// binding to texture unit 0.
		GLES20.glUniform1i(mTextureUniformHandle, 0);

		// Pass in the position information
		mSpritePosition.position(0);
		GLES20.glVertexAttribPointer(mPositionHandle, mPositionDataSize,
				GLES20.GL_FLOAT, false, 0, mSpritePosition);

		GLES20.glEnableVertexAttribArray(mPositionHandle);

		// Pass in the normal information
		mSpriteNormal.position(0);
		GLES20.glVertexAttribPointer(mNormalHandle, mNormalDataSize,
				GLES20.GL_FLOAT, false, 0, mSpriteNormal);

		GLES20.glEnableVertexAttribArray(mNormalHandle);

		// Pass in the texture coordinate information
		mSpriteTextureCoordinate.position(0);
		GLES20.glVertexAttribPointer(mTextureCoordinateHandle,
				mTextureCoordinateDataSize, GLES20.GL_FLOAT, false, 0,
				mSpriteTextureCoordinate);

		GLES20.glEnableVertexAttribArray(mTextureCoordinateHandle);

		// Pass in the color information
		mColor.position(0);
		// Six puts fill all 24 floats, one RGBA copy per vertex. The color array must hold four
		// values: a longer array overflows the buffer on a later put.
		mColor.put(color);
		mColor.put(color);
		mColor.put(color);
		mColor.put(color);
		mColor.put(color);
		mColor.put(color);

		// Rewinds the buffer so GL reads from the first vertex's color.
		mColor.position(0);

		GLES20.glVertexAttribPointer(mColorCoordinateHandle, mColorDataSize,
				GLES20.GL_FLOAT, false, 0, mColor);

		GLES20.glEnableVertexAttribArray(mColorCoordinateHandle);

		// Pass in the modelview matrix.
		Matrix.multiplyMM(mMVPMatrix, 0, mViewMatrix, 0, mModelMatrix, 0);
		GLES20.glUniformMatrix4fv(mMVMatrixHandle, 1, false, mMVPMatrix, 0);

		// Android's Matrix.multiplyMM gives undefined results when the result array overlaps an
		// input, so the product goes to a temporary array and is then copied back.
		Matrix.multiplyMM(mTemporaryMatrix, 0, mProjectionMatrix, 0, mMVPMatrix, 0);
		System.arraycopy(mTemporaryMatrix, 0, mMVPMatrix, 0, 16);
		GLES20.glUniformMatrix4fv(mMVPMatrixHandle, 1, false, mMVPMatrix, 0);

		// Draw the sprite.
		GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0,
				mSpritePosition.capacity() / mPositionDataSize);

	}

	/**
	 * Draws with no rotation and the white color.
	 */
	void drawIt(int texture, float x, float y, float radWidth, float radHeight) {
		drawIt(texture, x, y, radWidth, radHeight, 0f ,wite);

	}

	/** Store the sprite model data in float buffers. */
	private final FloatBuffer mSpritePosition;
	private final FloatBuffer mSpriteNormal;
	private final FloatBuffer mSpriteTextureCoordinate;
	private final FloatBuffer mColor;

	// X, Y, Z
	float[] spritePosition = {
			// Front face

			-0.5f, 0.5f, 0.0f,

			-0.5f, -0.5f, 0.0f,

			0.5f, 0.5f, 0.0f,

			-0.5f, -0.5f, 0.0f,

			0.5f, -0.5f, 0.0f,

			0.5f, 0.5f, 0.0f };

	/**
	 * Vertices at y=+0.5 get t=0 and vertices at y=-0.5 get t=1, so t runs from the top of the
	 * quad to the bottom.
	 */
	float[] spriteTextureCoordinateData = {

	// Front face

			0.0f, 0.0f,

			0.0f, 1.0f,

			1.0f, 0.0f,

			0.0f, 1.0f,

			1.0f, 1.0f,

			1.0f, 0.0f

	};

	/**
	 * Every vertex gets the same +Z normal, facing the camera.
	 */
	final float[] spriteNormals = {

	// Front face

			0.0f, 0.0f, 1.0f,

			0.0f, 0.0f, 1.0f,

			0.0f, 0.0f, 1.0f,

			0.0f, 0.0f, 1.0f,

			0.0f, 0.0f, 1.0f,

			0.0f, 0.0f, 1.0f };

	private void drawFon() {
		// Centered at (0.5, 0.5) with size 1 by 1, which drawIt turns into ratio by 1 world units,
		// exactly the visible area.
		drawIt(mBGDataHandle, 0.5f, 0.5f, 1f, 1f);
	}
}
