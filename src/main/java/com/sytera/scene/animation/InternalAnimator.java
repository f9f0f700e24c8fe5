/*
 * A named slot for a nested Animator; copy shares the same child animator but leaves index unset.
 */
package com.sytera.scene.animation;

public class InternalAnimator extends AnimationIndex
{

    public Animator child;
    public String name;

    public InternalAnimator()
    {

    }

    public InternalAnimator copy()
    {
        InternalAnimator copy = new InternalAnimator();
        copy.child = child;
        copy.name = name;

        return copy;
    }
}
