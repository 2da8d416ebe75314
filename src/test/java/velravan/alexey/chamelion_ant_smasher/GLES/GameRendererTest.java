/*
 * Drives GameRenderer through the GL callbacks by hand on a 320 by 470 surface, with null GL and
 * config arguments, then reads its private fields by reflection. It checks that the shader program
 * linked and that every sprite texture handle is distinct and not 0.
 */
package velravan.alexey.chamelion_ant_smasher.GLES;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import velravan.alexey.chamelion_ant_smasher.MainActivity;
import velravan.alexey.chamelion_ant_smasher.R;

import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class GameRendererTest {

	/**
	 * A wrong field name throws NoSuchFieldException and fails the test.
	 */
	Object field(GameRenderer renderer, String name) throws Exception {
		Field field = GameRenderer.class.getDeclaredField(name);
		field.setAccessible(true);
		return field.get(renderer);
	}

	@Test
	public void drawsWithTheShadersAndEverySprite() throws Exception {
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		GameRenderer renderer = new GameRenderer(activity);
		// The callbacks come in the order GLSurfaceView uses: created, then changed, then a first
		// frame.
		renderer.onSurfaceCreated(null, null);
		renderer.onSurfaceChanged(null, 320, 470);
		renderer.onDrawFrame(null);

		String vertex = RawResourceReader.readTextFileFromRawResource(activity,
				R.raw.per_pixel_vertex_shader_tex_no_light);
		String fragment = RawResourceReader.readTextFileFromRawResource(activity,
				R.raw.per_pixel_fragment_shader_tex_no_light);
		for (String name : new String[] { "a_Position", "a_Normal", "a_TexCoordinate", "a_Color",
				"u_MVPMatrix", "u_MVMatrix" }) {
			assertTrue(name, vertex.contains(name));
		}
		assertTrue(fragment.contains("u_Texture"));
		assertTrue((Integer) field(renderer, "mProgramNoLightHandle") != 0);

		// Each sprite got a texture of its own.
		Set<Integer> textures = new HashSet<Integer>();
		for (String name : new String[] { "mBGDataHandle", "head", "eye", "tongue" }) {
			textures.add((Integer) field(renderer, name));
		}
		for (String name : new String[] { "ant0", "ant1" }) {
			for (int texture : (int[]) field(renderer, name)) {
				textures.add(texture);
			}
		}
		// Handle 0 means no texture, so it is dropped before counting.
		textures.remove(0);
		// The expected count is the four single handles plus 17 for each of the ant0 and ant1
		// arrays, 38 in all; any shared or failed handle makes the set smaller.
		assertEquals(4 + 2 * 17, textures.size());
	}
}
