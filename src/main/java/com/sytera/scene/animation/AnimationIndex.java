/*
 * A plain pair of public fields: a numeric id and the region it maps to.
 */
package com.sytera.scene.animation;

import com.sytera.texture.AVTextureRegion;

/**
 * Binds an Animator's texture id to its region.
 */
public class AnimationIndex {

    public int index;
    public AVTextureRegion textureRegion;
}
