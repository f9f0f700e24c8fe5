/*
 * Loads the level XML file named by Levels into collision polylines, rails, pickups, speed zones,
 * hazards, checkpoints, cars, decorative sprites and fill meshes, and then builds the Rider from
 * the ground and rail lines. Each frame, update advances the rider and moves the art entity
 * opposite to it. It then tests the rider's collision circle against each object list through
 * testIfCollide, a binary search on x that works as intended only when a list is in ascending x
 * order. Hits change rider state: forces, score, checkpoints, death and speed. reset prepares a
 * respawn, while fullReset also clears checkpoints and collected counts.
 */
package com.sytera.bmx.game;

import com.sytera.bmx.AVSound;
import com.sytera.bmx.Assets;
import com.sytera.bmx.BMXGame;
import com.sytera.bmx.Levels;
import com.sytera.bmx.Settings;
import com.sytera.core.AVGame;
import com.sytera.math.AVMathFunctions;
import com.sytera.math.Circle;
import com.sytera.math.Line;
import com.sytera.math.Point;
import com.sytera.scene.AVMesh;
import com.sytera.scene.AVSprite;
import com.sytera.scene.Entity;
import com.sytera.texture.TextureManager;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.VertexAttribute;
import com.badlogic.gdx.graphics.VertexAttributes.Usage;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.XmlReader;
import com.badlogic.gdx.utils.XmlReader.Element;

import java.util.ArrayList;
import java.util.Collections;

public class Level {

	/**
	 * Largest checkpoint x found while loading, starting at 0, so with no checkpoints getLevelDist
	 * becomes 0 minus the start x.
	 */
	private int finishX = 0;
	/**
	 * One list of segments per Ground element, each segment joining two consecutive points; the
	 * same lists are handed to the Rider for collision.
	 */
	private ArrayList<ArrayList<Line>> lines;
	private ArrayList<ArrayList<Line>> rails;
	/**
	 * Arrows, stars and collectable tokens share this list; the type string chooses the effect in
	 * update.
	 */
	private ArrayList<Collectable> collectables;
	/**
	 * Holds both ordinary checkpoints and the finish, told apart by type in update.
	 */
	private ArrayList<Collectable> checkPoints;
	private ArrayList<Collectable> dangerZones;
	private ArrayList<CollectableWheel> wheels;
	private ArrayList<Collectable> speedZones;
	/**
	 * Decorative sprites read from Objects, sorted by GroundComparer at the end of the
	 * constructor; the local list in the Ground loop is a different variable.
	 */
	private ArrayList<AVSprite> ground;
	private int target;
	private float targetTime;
		
	private ArrayList<Car> cars;
	
	/**
	 * Counts only pickups of type "collectable" and is shown as the total beside the rider's
	 * collected count.
	 */
	private int collectableCount;
	
	private Point startPos;
	
	/**
	 * Root of the scrolled scene; checkpoints and the rider's holder are children, so moving it in
	 * update scrolls them together.
	 */
	private Entity art;
	
	/**
	 * One textured quad per segment of every Ground marked fill; dispose releases them.
	 */
	private ArrayList<AVMesh> meshes;
	
	/**
	 * Releases only the fill meshes; sprites and textures are not touched here.
	 */
	public void dispose() {
		for (int i = 0; i < meshes.size(); i++) {
			meshes.get(i).dispose();
		}
	}
	
	private Rider rider;
	
	public Level() {
	
		String xml = Gdx.files.internal(Levels.getLevelFile()).readString();
			
		lines = new ArrayList<ArrayList<Line>>(0);
		rails = new ArrayList<ArrayList<Line>>(0);

		collectables = new ArrayList<Collectable>(0);
		checkPoints = new ArrayList<Collectable>(0);
		dangerZones = new ArrayList<Collectable>(0);

		wheels = new ArrayList<CollectableWheel>(0);		
		
		speedZones = new ArrayList<Collectable>(0);
		ground = new ArrayList<AVSprite>(0);
		
		cars = new ArrayList<Car>(0);
		
		art = new Entity();

		XmlReader xmlFile = new XmlReader();
		Element e = xmlFile.parse(xml);
		// The returned children are discarded; target and target time come from Levels instead of
		// the file.
		e.getChildrenByName("Score");
		target = Levels.getTarget();
		targetTime = Levels.getTargetTime();
		
		// Only the first Start element is used; if there is none, get(0) throws.
		Array<Element> els = e.getChildrenByName("Start");

		int sX = els.get(0).getIntAttribute("x");
		int sY = els.get(0).getIntAttribute("y");

		startPos = new Point(sX, sY);

		// XmlReader's getChildByName returns null when the section is absent, so every level file
		// needs Pickups, Speeds, Dangers, Collision, Rails, CheckPoints and Cars sections.
		els = e.getChildByName("Pickups").getChildrenByName("Pickup");

		for (int i = 0; i < els.size; i++) {
			int x = els.get(i).getIntAttribute("x");
			int y = els.get(i).getIntAttribute("y");
			float rotation = 0;
			// Rotation is optional and defaults to 0.
			if (els.get(i).getAttributes().containsKey("rotation")) {
				rotation = els.get(i).getFloatAttribute("rotation");
			}

			String type = els.get(i).getAttribute("type");
			Collectable c = new Collectable(x, y);
			// Force is optional; without it setForce is never called for this pickup.
			if (els.get(i).getAttributes().containsKey("force")) {
				int force = els.get(i).getIntAttribute("force");
				c.setForce(force);
			}

			c.setArt(type);
			if (type.equals("collectable")) {
				collectableCount++;
			}
			// Stars keep rotation 0, while every other pickup stores the negated file rotation,
			// which update later turns into an arrow's push direction.
			if (!type.equals("star")) {
				c.rotation = -rotation;
			}

			collectables.add(c);
		}

		els = e.getChildByName("Speeds").getChildrenByName("Speed");

		for (int i = 0; i < els.size; i++) {
			int x = els.get(i).getIntAttribute("x");
			int y = els.get(i).getIntAttribute("y");
			float radius = els.get(i).getFloatAttribute("radius");
			// An attribute value of exactly 1 makes a slow zone; any other value makes a fast
			// zone.
			boolean slow = els.get(i).getIntAttribute("slow") == 1;
			speedZones.add(new SpeedZone(x, y, radius, slow));
		}

		els = e.getChildByName("Dangers").getChildrenByName("Danger");
		for (int i = 0; i < els.size; i++) {
			int x = els.get(i).getIntAttribute("x");
			int y = els.get(i).getIntAttribute("y");
			String name = els.get(i).getAttribute("type");
			float rotation = els.get(i).getFloatAttribute("rotation");

			float width = els.get(i).getFloatAttribute("width");
			float height = els.get(i).getFloatAttribute("height");
			float actualWidth = els.get(i).getFloatAttribute("actualWidth");
			float actualHeight = els.get(i).getFloatAttribute("actualHeight");

			if (name.equals("light")) {
				Light light = new Light(x, y, rotation, actualWidth, actualHeight, width, height);
				dangerZones.add(light);
			} else if (name.equals("bear")) {
				Bear bear = new Bear(x, y, rotation, actualWidth, actualHeight, width, height);
				dangerZones.add(bear);
			} else if (name.equals("bin") && Settings.currentPack == 0){
				Bin bin = new Bin(x, y, rotation, actualWidth, actualHeight, width, height);
				dangerZones.add(bin);
			} else {
				DangerZone c = new DangerZone(x, y, rotation, actualWidth, actualHeight, width, height);

				// "emptycrash" gives a hazard with no art via setEmpty; every other name is used
				// as the art key.
				if (!name.equals("emptycrash")) {
					c.setArt(name);
				} else {
					c.setEmpty();
				}
				dangerZones.add(c);
			}
		}

		meshes = new ArrayList<AVMesh>(0);
		
		// Smallest shifted y over all ground points in every Ground, passed to the Rider.
		int lowestY = 100000000;
		els = e.getChildByName("Collision").getChildrenByName("Ground");
		for (int i = 0; i < els.size; i++) {
			// preX uses -10000000 to mean "no previous point", so the first point of each Ground
			// emits no quad.
			int preX = -10000000;
			int preY = -1000;
			// Four vertices of five floats each: x, y, packed colour, u and v.
			float vertices[] = new float[20];

			ArrayList<Line> ground = new ArrayList<Line>(0);

			Array<Element> points = els.get(i).getChildrenByName("Point");
			Point p = null;
			
			// UVs are world coordinates divided by these sizes, so adjacent quads continue the
			// same tiled texture: 256 by 128 by default, 512 by 512 in packs 0 and 2.
			float tWidth = 256;
			float tHeight = 128;
			if (Settings.currentPack == 0 || Settings.currentPack == 2) {
				tWidth = 512;
				tHeight = 512;
			}
			
			// Any fill attribute enables the quads, whatever its value.
			boolean fill = false;
			
			ObjectMap<String, String> keys = els.get(i).getAttributes();
			if (keys != null) {
				if (keys.containsKey("fill")) {
					fill = true;
				}
			}

			for (int j = 0; j < points.size; j++) {
				int x = points.get(j).getIntAttribute("x");
				// Ground points are raised by 10, but rail points are not.
				int y = points.get(j).getIntAttribute("y") + 10;

				if (y < lowestY) {
					lowestY = y;
				}
				
				
				// Textured quad filling the area below this ground segment
				if (preX != -10000000 && fill) {
					// The top edge sits 30 below the segment and the bottom edge 700 below it;
					// with a previous point of (0,100) and a current point of (50,120), the
					// corners are (0,70), (50,90), (50,-580) and (0,-600).
					vertices[0] = preX;
					vertices[1] = preY - 30;
					vertices[2] = Color.toFloatBits(255, 255, 255, 255);
					vertices[3] = preX / tWidth;
					vertices[4] = (preY - 30) / tHeight;
					
					vertices[5] = x;
					vertices[6] = y - 30;
					vertices[7] = Color.toFloatBits(255, 255, 255, 255);
					vertices[8] = x / tWidth;
					vertices[9] = (y - 30) / tHeight;
					
					vertices[10] = x;
					vertices[11] = y - 700;
					vertices[12] = Color.toFloatBits(255, 255, 255, 255);
					vertices[13] = x / tWidth;
					vertices[14] = (y - 700) / tHeight;
					
					vertices[15] = preX;
					vertices[16] = preY - 700;
					vertices[17] = Color.toFloatBits(255, 255, 255, 255);
					vertices[18] = preX / tWidth;
					vertices[19] = (preY - 700) / tHeight;
					
					VertexAttribute[] ats = new VertexAttribute[3];
			        ats[0] = new VertexAttribute(Usage.Position, 2, "a_position");
			        ats[1] = new VertexAttribute(Usage.ColorPacked, 4, "a_color");
			        ats[2] = new VertexAttribute(Usage.TextureCoordinates, 2, "a_texCoords");
			        
			        AVMesh mesh = new AVMesh(true, 4, 6, ats);
			        
			        
			        mesh.setVertices(vertices);
			        // Two triangles, 0-1-2 and 0-2-3, cover the quad.
			        mesh.setIndices(new short[] {0,1,2,0,2,3});
			        
			        // Records the quad's x span, from the previous point to the current point.
			        mesh.setLeft(preX);
			        mesh.setRight(x);
			        
			        
					meshes.add(mesh);
				}
				
				preX = x;
				preY = y;
				
				Point p2 = new Point(x, y);

				// Segments join consecutive points; a Ground with one point still adds an empty
				// list.
				if (p != null) {
					Line l = new Line(p, p2);
					ground.add(l);
				}
				p = p2;
			}
			lines.add(ground);
		}

		// Rails are built the same way as ground, with no y offset and no meshes.
		els = e.getChildByName("Rails").getChildrenByName("Rail");
		for (int i = 0; i < els.size; i++) {

			ArrayList<Line> r = new ArrayList<Line>(0);

			Array<Element> points = els.get(i).getChildrenByName("Point");
			Point p = null;

			for (int j = 0; j < points.size; j++) {

				int x = points.get(j).getIntAttribute("x");
				int y = points.get(j).getIntAttribute("y");

				Point p2 = new Point(x, y);

				if (p != null) {
					Line l = new Line(p, p2);
					r.add(l);
				}
				p = p2;
			}
			rails.add(r);
		}


		// Every top-level Objects element is read, not only the first.
		els = e.getChildrenByName("Objects");

		for (int i = 0; i < els.size; i++) {

			Array<Element> arts = els.get(i).getChildrenByName("Object");

			for (int j = 0; j < arts.size; j++) {
				
				String name = arts.get(j).getAttribute("sprite");
				
				int x = arts.get(j).getIntAttribute("x");
				int y = arts.get(j).getIntAttribute("y");

				float scaleX = arts.get(j).getFloatAttribute("scaleX");

				TextureManager texture = Assets.levelTextures;
				// Sprite names containing "ground" or "corner" come from the ground atlas; all
				// others come from the level atlas.
				if (name.contains("ground") || name.contains("corner")) {
					texture = Assets.groundTextures;
				} 
				
				float angle = arts.get(j).getFloatAttribute("angle");
				AVSprite sprite = new AVSprite(texture.getTextureRegion(name));
				sprite.setPosition(x, y);
				sprite.setScaleX(scaleX);
				// Angles are negated, as pickup rotations are.
				sprite.setRotation(-angle);
				
				this.ground.add(sprite);
			}
		}
		
		els = e.getChildByName("CheckPoints").getChildrenByName("CheckPoint");
		for (int i = 0; i < els.size; i++) {

			int x = els.get(i).getIntAttribute("x");
			if (x > finishX) {
				finishX = x;
			}
			int y = els.get(i).getIntAttribute("y");

			checkPoints.add(new CheckPoint(x, y));
			
			// Index i is the checkpoint just added, because this loop is the only place
			// checkPoints is filled.
			checkPoints.get(i).setArt(els.get(i).getAttribute("type"));
			art.addChild(checkPoints.get(i));
		}
		
		els = e.getChildByName("Cars").getChildrenByName("Car");
		for (int i = 0; i < els.size; i++) {
			int x = els.get(i).getIntAttribute("x");
			int y = els.get(i).getIntAttribute("y");
			String sprite = els.get(i).getAttribute("sprite");
			float angle = els.get(i).getFloatAttribute("angle");
			int endX = els.get(i).getIntAttribute("endX");
			int endY = els.get(i).getIntAttribute("endY");
			Car c = new Car(x, y, sprite, angle, endX, endY);
			cars.add(c);
		}
		
		
		// The rider draws into this child of art, so it scrolls with the level.
		Entity holder = new Entity();
		art.addChild(holder);
		
		// The Rider must be built after all ground and rail lines are parsed, because it receives
		// those lists.
		rider = new Rider(lines, rails, holder, startPos, lowestY);
		
		// Only sprites and hazards are sorted here; pickups, checkpoints and speed zones keep file
		// order.
		Collections.sort(ground, new GroundComparer());
		Collections.sort(dangerZones, new DangerComparer());
	}

	
	public ArrayList<Car> getCars() {
		return cars;
	}
	
	/**
	 * Used by MiniMap as the divisor for progress.
	 */
	public double getLevelDist() {
		return finishX - startPos.x;
	}
	
	public ArrayList<AVMesh> getMeshes() {
		return meshes;
	}
	
	public int getTarget() {
		return target;
	}
	
	public float getTargetTime() {
		return targetTime;
	}
	
	public Rider getRider() {
		return rider;
	}

	public ArrayList<ArrayList<Line>> getRails() {
		return rails;
	}

	public ArrayList<ArrayList<Line>> getLines() {
		return lines;
	}

	/**
	 * A single circle reused each frame and refilled by the rider's getters before each test.
	 */
	private Circle c = new Circle(new Point(), 0);
	
	public void update(float deltaTime, Controls controls, AVGame game) {

		rider.update(deltaTime, game);

		// The x offset also subtracts a quarter of the screen width; with the rider at x 1000 on
		// an 800-wide screen, art moves to -1200.
		art.setPosition((float) -rider.getXPos() - BMXGame.getScreenWidth() / 4, (float) (-rider.getYPos()));

		for (int i = 0; i < wheels.size(); i++) {
			wheels.get(i).update(deltaTime);
		}

		rider.getCollisionCircle(c);
		// At most one pickup is taken per frame, and none while the rider is dead.
		if (collectables.size() > 0 && !rider.getDead()) {
			int pos = testIfCollide(0, collectables.size() - 1, c, collectables);
			if (pos != -1) {
				String type = collectables.get(pos).getType();
				if (type.equals("arrow")) {
					// Negating again restores the file angle; with a file rotation of 90 and a
					// force of 10, the stored rotation is -90, so the force is (cos 90° × 10, sin
					// 90° × 10) = (0, 10) and the angle passed is 90.
					double angle = AVMathFunctions.degreesToRadians(collectables.get(pos).rotation);
					int force = collectables.get(pos).getForce();
					rider.applyForce(Math.cos(-angle) * force, Math.sin(-angle) * force, -collectables.get(pos).rotation);
					if (Settings.soundEnabled) {
						AVSound.getSoundPlayer().playSound(AVSound.arrow);
					}

				} else if (type.equals("star")) {
					
					rider.addToScore(100);
					if (Settings.soundEnabled) {
						AVSound.getSoundPlayer().playSound(AVSound.coin);
					}
				} else if (type.equals("collectable")) {
					
					rider.addCollectable();
					controls.setCollectables(rider.getCollectablesCollected(), getCollectableCount());
					
					if (Settings.soundEnabled) {
						AVSound.getSoundPlayer().playSound(AVSound.token);
					}
				}

				// Every pickup type is marked collected, so testIfCollide skips it from then on.
				collectables.get(pos).setCollected(true);
			}
		}

		if (checkPoints.size() > 0 && !rider.getDead()) {
			int pos = testIfCollide(0, checkPoints.size() - 1, c,  checkPoints);
			if (pos != -1) {
				String type = checkPoints.get(pos).getType();
				// The finish only marks the rider finished; a checkpoint also records the respawn
				// point and calls setCheckPoint on every pickup.
				if (type.equals("finish")) {
					rider.setFinished();
				} else if (type.equals("checkpoint")) {
					rider.setCheckPoint(checkPoints.get(pos), game);
					checkPoints.get(pos).setCollected(true);

					for (int i = 0; i < collectables.size(); i++) {
						collectables.get(i).setCheckPoint();
					}
				}

				checkPoints.get(pos).setCollected(true);
			}
		}

		// Any hazard hit kills the rider, once per death.
		if (dangerZones.size() > 0 && rider.getState() != Rider.State.DEAD) {
			int pos = testIfCollide(0, dangerZones.size() - 1, c, dangerZones);
			if (pos != -1) {
				rider.setDead(game);
			}
		}
		
		// Speed zones are tested even while the rider is dead; slow zones receive deltaTime.
		if (speedZones.size() > 0) {
			int pos = testIfCollide(0, speedZones.size() - 1, c, speedZones);
			if (pos != -1) {
				if (((SpeedZone) speedZones.get(pos)).isSlow()) {
					rider.setInSlowZone(deltaTime);
				} else {
					rider.setInFastZone();
				}
			}
		}
		

		// Each car refills the shared circle with the rider's car collision circle; a true result
		// from Car.update counts as a hit.
		for (int i = 0; i < cars.size(); i++) {
			rider.getCarCollisionCircle(c);
			if (cars.get(i).update(deltaTime, c, game)) {
				if (rider.getState() != Rider.State.DEAD) {
					rider.setDead(game);
				}
			}
		}
	
	}

	// Binary search by x position for an uncollected item touching the circle
	public int testIfCollide(int min, int max, Circle c, ArrayList<Collectable> array) {
		// When the range closes or inverts, min is set to max and that one element is tested; for
		// min 1 and max 2, mid is 2, and going right gives (3,2), which tests index 2 again.
		if (min >= max) {
			if (max < min) {
				min = max;
			}
			if (!array.get(min).getCollected() && array.get(min).collidesWith(c)) {
				return min;
			} else {
				return -1;
			}

		} else {
			// The midpoint rounds up: (0,3) gives ceil(1.5) = 2.
			int mid = (int) Math.ceil((min + max) / 2f);
			if (!array.get(mid).getCollected() && array.get(mid).collidesWith(c)) {
				return mid;
			} else {
				// One element per level is tested, and the search goes left when that element's x
				// is past the circle centre, right otherwise.
				if (array.get(mid).x > c.getCenter().x) {
					return testIfCollide(min, mid - 1, c, array);
				} else {
					return testIfCollide(mid + 1, max, c, array);
				}
			}
		}

	}

	public Entity getArt() {
		return art;
	}

	/**
	 * For a full restart: clears the rider's collected count, resets the rider, cars and
	 * checkpoints, and full-resets every pickup.
	 */
	public void fullReset() {
		rider.clearCollectables();
		rider.fullReset();
		
		for (int i = 0; i < cars.size(); i++) {
			cars.get(i).reset();
		}
		
		
		
		for (int i = 0; i < checkPoints.size(); i++) {
			checkPoints.get(i).reset();
		}
		
		for (int i = 0; i < collectables.size(); i++) {
			collectables.get(i).fullReset();
		}
		
	}

	/**
	 * For a respawn: resets the rider, cars and pickups, and leaves checkpoints as they are.
	 */
	public void reset() {
		rider.reset();
		for (int i = 0; i < cars.size(); i++) {
			cars.get(i).reset();
		}
		
		for (int i = 0; i < collectables.size(); i++) {
			collectables.get(i).reset();
		}
		
	}

	public int getCollectablesCollected() {
		return rider.getCollectablesCollected();
	}

	public int getCollectableCount() {
		return collectableCount;
	}

	public ArrayList<AVSprite> getGrounds() {
		return ground;
	}

	public ArrayList<Collectable> getCollectables() {
		return collectables;
	}

	public ArrayList<Collectable> getDangerZones() {
		return dangerZones;
	}

	public ArrayList<Collectable> getCheckPoints() {
		return checkPoints;
	}

	public double getStartX() {
		return startPos.x;
	}
}
