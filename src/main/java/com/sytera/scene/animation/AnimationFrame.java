/*
 * A mutable data holder whose public list starts empty.
 */
package com.sytera.scene.animation;

import java.util.ArrayList;

/**
 * One frame of an Animator: its children in drawing order.
 */
public class AnimationFrame {

    public ArrayList<AnimationChild> children = new ArrayList<AnimationChild>();
}
