/*
 * Holds one DelayedCode fixed at construction and forwards every run() call to its codeToRun().
 */
package com.sytera.scene.transitions;

/**
 * Wraps DelayedCode for AVGame.addDelayed, which calls run() on the render thread.
 */
public class CodeOnEndOfTransition {

    private final DelayedCode m_Code;

    public CodeOnEndOfTransition(DelayedCode code) {
        m_Code = code;
    }

    public void run() {
        m_Code.codeToRun();
    }
}
