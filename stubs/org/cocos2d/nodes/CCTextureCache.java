// Stand-in for the cocos2d renderer's texture cache: it holds no textures, so purging only logs.
package org.cocos2d.nodes;

import android.util.Log;

public class CCTextureCache {

	public static void purgeSharedTextureCache() {
		Log.d("CCTextureCache", "purgeSharedTextureCache");
	}
}
