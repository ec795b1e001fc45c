/*
 * Confirms that Glide finds exactly one module in the manifest, the app's GlideConfiguration, and
 * that the Glide singleton then decodes with PREFER_ARGB_8888.
 */
package com.mivorio.dev542273.app536320;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.module.GlideModule;
import com.bumptech.glide.module.ManifestParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class GlideConfigurationTest {

	@Test
	public void glideFindsTheModuleInTheManifestAndDecodesArgb8888() throws Exception {
		List<GlideModule> modules = new ManifestParser(RuntimeEnvironment.getApplication()).parse();
		// Exactly one module, so adding another manifest module makes this fail.
		assertEquals(1, modules.size());
		assertTrue(modules.get(0) instanceof GlideConfiguration);

		// The decode format is read from Glide's private decodeFormat field by reflection;
		// getDeclaredField throws NoSuchFieldException if Glide has no field of that name.
		Field decodeFormat = Glide.class.getDeclaredField("decodeFormat");
		decodeFormat.setAccessible(true);
		assertEquals(DecodeFormat.PREFER_ARGB_8888, decodeFormat.get(Glide.get(RuntimeEnvironment.getApplication())));
	}
}
