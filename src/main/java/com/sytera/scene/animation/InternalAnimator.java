package com.sytera.scene.animation;

public class InternalAnimator extends AnimationIndex
{

    public Animator child;
    public String name;

    private InternalAnimator in;
    
    public InternalAnimator()
    {

    }

    /**
     * Copies share the same child Animator; index is not copied.
     */
    public InternalAnimator copy()
    {
        in = new InternalAnimator();
        in.child = child;
        in.name = name;

        return in;
    }
}
