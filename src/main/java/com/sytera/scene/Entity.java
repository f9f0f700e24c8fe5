/*
 * Scene nodes form a tree through parent and children. Each node's transform maps its own space
 * into its parent's: these are composed up to the root for hit tests and down the tree while
 * drawing. Bounds are gathered bottom-up from the children's boxes, and contains inverts the
 * global transform to test a root point against them. draw saves the batch's matrix and colour,
 * applies the node's own, draws itself and then its children, and restores both. Subclasses
 * override drawSelf, getBounds and getLocalTransform to add art.
 */
package com.sytera.scene;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Affine2;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Vector2;
import com.sytera.math.Point;

import java.util.ArrayList;

/**
 * Scene graph node; the root's origin is the screen's centre, y up. Children are drawn in the order
 * added, inside this node's translation, rotation (degrees) and scale. Tint and alpha multiply down
 * the tree.
 */
public class Entity {

    public float x, y, rotation, scaleX = 1, scaleY = 1;
    public boolean visible = true;
    public Entity parent;
    /**
     * Order in this list is drawing order, so later children draw over earlier ones.
     */
    protected ArrayList<Entity> children = new ArrayList<Entity>();
    protected Color tint = new Color(Color.WHITE);
    /**
     * Scratch objects that draw reuses to avoid allocating each frame. Nesting works because each
     * node has its own set.
     */
    private final Color m_Saved = new Color(), m_Color = new Color();
    private final Matrix4 m_Matrix = new Matrix4(), m_Local = new Matrix4();
    private final Affine2 m_Affine = new Affine2();

    public void addChild(Entity e) {
        // A node has at most one parent, so adding it here first detaches it from the old one.
        if (e.parent != null) {
            e.parent.removeChild(e);
        }
        e.parent = this;
        children.add(e);
    }

    public void removeChild(Entity e) {
        // parent is cleared only when e really was a child here.
        if (children.remove(e)) {
            e.parent = null;
        }
    }

    public Entity getParent() {
        return parent;
    }

    public int getNumChildren() {
        return children.size();
    }

    public void setPosition(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public void setRotation(float r) {
        rotation = r;
    }

    public float getRotation() {
        return rotation;
    }

    public void setScale(float sx, float sy) {
        scaleX = sx;
        scaleY = sy;
    }

    public void setScaleX(float sx) {
        scaleX = sx;
    }

    public float getScaleX() {
        return scaleX;
    }

    public float getScaleY() {
        return scaleY;
    }

    public void setTint(float r, float g, float b, float a) {
        tint.set(r, g, b, a);
    }

    public void setAlpha(float a) {
        tint.a = a;
    }

    public float getAlpha() {
        return tint.a;
    }

    /** Maps this node's own space into its parent's: scale, then rotate, then translate. */
    protected Affine2 getLocalTransform(Affine2 out) {
        return out.setToTranslation(x, y).rotate(rotation).scale(scaleX, scaleY);
    }

    /** Maps this node's own space into the root's. */
    private Affine2 getGlobalTransform() {
        Affine2 a = getLocalTransform(new Affine2());
        // preMul puts the parent's transform outside this one. A node at (10,0) under a parent at
        // (100,0) rotated 90 ends at (100,10).
        return parent == null ? a : a.preMul(parent.getGlobalTransform());
    }

    /** The root position of point p given in this node's own space. */
    public Point getGlobal(Point p) {
        // Coordinates pass through floats here, so the result has float precision.
        Vector2 v = new Vector2((float) p.x, (float) p.y);
        getGlobalTransform().applyTo(v);
        return new Point(v.x, v.y);
    }

    /** Box of what this node draws, in its own space: minX, minY, maxX, maxY. */
    protected float[] getBounds() {
        float[] b = null;
        Affine2 a = new Affine2();
        Vector2 v = new Vector2();
        for (Entity c : children) {
            // Each child's box is in the child's own space. Its four corners are mapped into this
            // node's space and the box around them is kept, so a rotated child gives a larger
            // axis-aligned box.
            float[] cb = c.getBounds();
            c.getLocalTransform(a);
            for (int i = 0; i < 4; i++) {
                // Bit 0 of i picks min or max x and bit 1 picks min or max y, giving the four
                // corners.
                a.applyTo(v.set((i & 1) == 0 ? cb[0] : cb[2], (i & 2) == 0 ? cb[1] : cb[3]));
                if (b == null) {
                    b = new float[] {v.x, v.y, v.x, v.y};
                }
                b[0] = Math.min(b[0], v.x);
                b[1] = Math.min(b[1], v.y);
                b[2] = Math.max(b[2], v.x);
                b[3] = Math.max(b[3], v.y);
            }
        }
        // A node with no children has a zero box.
        return b == null ? new float[4] : b;
    }

    public float getWidth() {
        // Recomputed from the whole subtree on every call.
        float[] b = getBounds();
        return b[2] - b[0];
    }

    public float getHeight() {
        float[] b = getBounds();
        return b[3] - b[1];
    }

    /** Whether the root point (px, py) lies inside this node's box. */
    public boolean contains(float px, float py) {
        Affine2 g = getGlobalTransform();
        // A zero scale makes the transform singular, and a node with no inverse cannot be hit.
        if (g.det() == 0) {
            return false;
        }
        Vector2 v = new Vector2(px, py);
        // Inverting the global transform brings the root point into this node's space, where its
        // bounds are.
        g.inv().applyTo(v);
        float[] b = getBounds();
        return v.x >= b[0] && v.x <= b[2] && v.y >= b[1] && v.y <= b[3];
    }

    public void draw(SpriteBatch batch) {
        if (!visible) {
            // An invisible node hides its whole subtree.
            return;
        }
        m_Matrix.set(batch.getTransformMatrix());
        // mulLeft puts the batch's current matrix, which already holds the parents' transforms, in
        // front of this node's local one.
        batch.setTransformMatrix(m_Local.set(getLocalTransform(m_Affine)).mulLeft(m_Matrix));
        m_Saved.set(batch.getColor());
        // Colours multiply, so alpha 0.5 on a parent and 0.5 on a child draws the child at 0.25.
        batch.setColor(m_Color.set(m_Saved).mul(tint));
        drawSelf(batch);
        for (int i = 0; i < children.size(); i++) {
            // The node draws itself first, so its children appear on top.
            children.get(i).draw(batch);
        }
        // Restoring both lets each sibling start from the parent's matrix and colour.
        batch.setColor(m_Saved);
        batch.setTransformMatrix(m_Matrix);
    }

    /** Draws this node's own art in its own space, under its children. */
    protected void drawSelf(SpriteBatch batch) {
    }
}
