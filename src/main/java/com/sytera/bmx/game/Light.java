/*
 * Animates a hazard from eight back and front frame pairs plus an outline, stepping frames at
 * frameRate per second by wall-clock time. Its collision is a point test: it counts as hit when
 * the light's own position lies inside the rider's circle. draw applies translate, rotate and
 * scale to the batch transform and then undoes them in reverse order, so later draws are
 * unaffected.
 */
package com.sytera.bmx.game;

import com.sytera.bmx.Assets;
import com.sytera.math.AVMathFunctions;
import com.sytera.math.Circle;
import com.sytera.math.Point;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Matrix4;

import java.util.ArrayList;

public class Light extends DangerZone{

	private int currentFrame = 0;
	private int frameRate = 24;
	private long lastFrame;
	private ArrayList<Sprite> back;
	private ArrayList<Sprite> front;
	private Sprite outline;
	
	public Light(double x, double y, float rotation, float actualWidth, float actualHeight, float width, float height) {
		// DangerZone receives the negated file rotation.
		super(x, y, -rotation, actualWidth, actualHeight, width, height);
		back = new ArrayList<Sprite>();
		front = new ArrayList<Sprite>();
		
		for (int i = 1; i <= 8; i++) {
			Sprite b = new Sprite(Assets.pack2Textures.getTextureRegion("light" + i));
			// Each frame is centred on the origin, so the transform in draw places and rotates it
			// about the light's position.
			b.setPosition(-b.getWidth() / 2, -b.getHeight() / 2);
			Sprite f = new Sprite(Assets.pack2Textures.getTextureRegion("front" + i));
			f.setPosition(-f.getWidth() / 2, -f.getHeight() / 2);
			back.add(b);
			front.add(f);
		}
		
		lastFrame = System.currentTimeMillis();
		
		// Subtracting (0, -h/2) moves both inherited points up by half the front frame's height.
		t1.sub(new Point(0, -front.get(0).getHeight() / 2));
		t2.sub(new Point(0, -front.get(0).getHeight() / 2));
		
		outline = new Sprite(Assets.pack2Textures.getTextureRegion("light outline"));
		outline.setPosition(-outline.getWidth() / 2, -outline.getHeight() / 2);
		
	}
	
	@Override
	public boolean collidesWith(Circle c) {
		if (AVMathFunctions.distanceBetweenPoints(new Point(x, y), c.getCenter()) < c.getRadius()) return true;
		return false;
	}
	
	@Override
	public void draw(SpriteBatch batch) {
		long time = System.currentTimeMillis();
		// The loop catches up on several frames after a long gap; integer division gives steps of
		// 41 ms at 24 fps.
		while (time - lastFrame > 1000 / frameRate) {
			lastFrame += 1000 / frameRate;
			currentFrame++;
			if (currentFrame >= front.size()) {
				currentFrame = 0;
			}
		}
		
		Matrix4 matrix = batch.getTransformMatrix();
		matrix.translate(x, y, 0);
		matrix.rotate(0, 0, 1, rotation);
		matrix.scale(scaleX, scaleY, 1);
		batch.setTransformMatrix(matrix);

		back.get(currentFrame).draw(batch);

		batch.enableBlending();
		// The front frame is drawn additively, and then the one-minus-source-alpha blend is
		// restored for the outline and for later draws.
		batch.setBlendFunction(GL20.GL_ONE, GL20.GL_ONE);
		front.get(currentFrame).draw(batch);
		batch.setBlendFunction(GL20.GL_ONE, GL20.GL_ONE_MINUS_SRC_ALPHA);

		outline.draw(batch);
		
		// Scale, rotation and translation are undone in reverse order of application.
		matrix.scale(1/scaleX, 1/scaleY, 1);
		matrix.rotate(0, 0, 1, -rotation);
		matrix.translate(-x, -y, 0);
		batch.setTransformMatrix(matrix);	
	}
}
