/*
 * A libgdx Mesh with two extra floats for its horizontal extent. The constructor passes straight
 * through to Mesh, and the setters only store values that nothing in this class reads.
 */
package com.sytera.scene;

import com.badlogic.gdx.graphics.Mesh;
import com.badlogic.gdx.graphics.VertexAttribute;

/**
 * A Mesh that keeps the world x of its left and right edges.
 */
public class AVMesh extends Mesh {

    private float m_Left, m_Right;

    public AVMesh(boolean isStatic, int maxVertices, int maxIndices, VertexAttribute... attributes) {
        super(isStatic, maxVertices, maxIndices, attributes);
    }

    public void setLeft(float left) {
        m_Left = left;
    }

    public void setRight(float right) {
        m_Right = right;
    }
}
