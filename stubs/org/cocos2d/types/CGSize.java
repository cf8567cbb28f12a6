// Stand-in for the cocos2d renderer's size type.
package org.cocos2d.types;

public class CGSize {

	/**
	 * Width and height are private and read only through getters, unlike cocos2d's CGSize, which
	 * exposes them as public fields.
	 */
	private float width;
	private float height;

	public static CGSize make(float width, float height) {
		CGSize size = new CGSize();
		size.width = width;
		size.height = height;
		return size;
	}

	public float getWidth() {
		return width;
	}

	public float getHeight() {
		return height;
	}
}
