/*
 * Callers subclass it and put the deferred work in codeToRun().
 */
package com.sytera.scene.transitions;

/**
 * Code handed to another thread to run later.
 */
public abstract class DelayedCode {

    public abstract void codeToRun();
}
