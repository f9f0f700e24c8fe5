/*
 * One sprite placement in an animation frame: which texture index to draw, and its offset, scale,
 * rotation and anchor fraction.
 */
package com.sytera.scene.animation;

public class AnimationChild
{

	public int textureId;
	public float x;
	public float y;
	public float scaleX = 1;
	public float scaleY = 1;
	public float rotation = 0;
	public float anchorX = 0;
	public float anchorY = 0;

	@Override
	public String toString()
	{
		return "tid=" + textureId + ",x=" + x + ",y=" + y + ",sx=" + scaleX
				+ ",sy=" + scaleY + ",r=" + rotation + ",ax=" + anchorX
				+ ",ay=" + anchorY;
	}

}
