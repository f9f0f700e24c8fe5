/*
 * Simulates a BMX rider moving over polyline ground and rail segments, driving two wheel sprites
 * and a layered rider animation that is attached to a holder entity. Each update runs one of four
 * states: GROUND rolls the wheels along the current segment list, AIR applies gravity and tests
 * the back wheel's path against rails and ground, RAIL grinds along a rail while adding score over
 * time, and DEAD spins the wheels away. processInput adds pedal presses that the next update
 * spends as speed, and startJump launches the rider and picks a trick animation. Speed zones set
 * inFast and inSlow, and inSlow divides ground and rail distances. setCheckPoint saves position,
 * score and collectable count, and reset restores them.
 */
package com.sytera.bmx.game;

import com.sytera.bmx.AVSound;
import com.sytera.bmx.Assets;
import com.sytera.bmx.Settings;
import com.sytera.core.AVGame;
import com.sytera.math.AVMathFunctions;
import com.sytera.math.Circle;
import com.sytera.math.Line;
import com.sytera.math.Point;
import com.sytera.scene.AVSprite;
import com.sytera.scene.Entity;
import com.sytera.scene.animation.Animator;
import com.sytera.scene.animation.InternalAnimator;
import com.badlogic.gdx.Gdx;

import java.util.ArrayList;

public class Rider {

	/**
	 * Score per second while grinding; updateRail adds 30 * deltaTime, so a one second grind earns
	 * 30 points.
	 */
	private static final float RAIL_MULTIPLIER = 30;
	/**
	 * Read with zone - 1 in startJump, so index 0 is trick zone 1; all eight tricks are worth 100.
	 */
	private static final int[] TRICK_VALUES = { 100, 100, 100, 100, 100, 100, 100, 100 };
	/**
	 * Read with zone directly in startJump; index 0 is empty so that zones 1 to 8 line up with
	 * entries 1 to 8.
	 */
	private static final String[] TRICK_NAMES = { "", "tail whip", "no footer", "double candy bar", "back peg grab", "no hands", "table top", "back flip", "front flip" };
	/**
	 * Distance covered by one full wheel turn; updateGround turns distance into degrees as 360 *
	 * distance / 194.
	 */
	private final double CIRC = 194;
	/**
	 * Distance along the path between back and front wheel; move also uses it as the largest
	 * straight gap allowed between the two sprites, and the collision circles use it for their
	 * radius.
	 */
	private final double FRONT_WHEEL_OFFSET = 55;

	/**
	 * Angle of the wheel spin while dead, advanced by a full turn per second in updateDead.
	 */
	private double deadAngle;
	/**
	 * Set by setInFastZone and cleared at the start of every update; processInput reads it to
	 * decide how much each press adds.
	 */
	private boolean inFast;
	/**
	 * Divisor for the distance moved on ground and on rails. setInSlowZone raises it toward 5 and
	 * update lowers it back to 1, so at 5 the rider covers one fifth of the normal distance.
	 */
	private float inSlow;
	/**
	 * Starts in AIR so the rider drops from its start point and lands on the ground.
	 */
	private State state = State.AIR;
	/**
	 * Velocity in units per second; in the air it is integrated in updateJump, and on ground or
	 * rail it is recomputed from each position change.
	 */
	public double xSpeed, ySpeed;
	/**
	 * Wheel spin in degrees per frame, set while on ground and left to decay in the air and on
	 * rails.
	 */
	private double rotationSpeed = 0;
	/**
	 * Seconds of pedalling animation left; processInput sets it to half a second and the ground
	 * branch of update counts it down.
	 */
	private float pedalTime = 0;
	/**
	 * Position frozen at the moment of death, returned by getXPos and getYPos while dead.
	 */
	private Point deadStart = new Point();
	/**
	 * Moving centre of the spinning wheels while dead.
	 */
	private Point deadPosition = new Point();

	/**
	 * Next trick zone used when startJump is called with -1; kept between 1 and 8.
	 */
	private int lastTrick = 1;

	private int lives = 5;

	private float score = 0;
	private int bailCount = 0;

	/**
	 * Frame of the current animation seen on the last air frame, used to notice when the animation
	 * wraps round.
	 */
	private int prevFrame = 0;

	/**
	 * Half the wheel sprite's width and height: the offset between a wheel sprite's position and
	 * the point that rests on a line.
	 */
	private Point wheelSize = new Point();
	/**
	 * Back wheel position at the end of the previous update; it is the start of the motion segment
	 * tested for landings and rail catches.
	 */
	private Point prePoint = new Point();
	/**
	 * Back wheel displacement in the latest rail step; it shifts the front wheel when no rail is
	 * left ahead of it.
	 */
	private Point moved = new Point();
	/**
	 * Vector from back to front wheel sprite, stored on leaving the ground and used by move as the
	 * orientation to turn from.
	 */
	private Point frontWheelOffset = new Point(FRONT_WHEEL_OFFSET, 0);
	/**
	 * top and base are shared with probe, so setting them in move moves the probe without building
	 * a new Line.
	 */
	private Point top = new Point();
	private Point base = new Point();
	private Line probe = new Line(top, base);

	/**
	 * Scratch points reused each frame to avoid allocating new ones.
	 */
	private Point bWheelPoint = new Point();
	private Point fWheelPoint = new Point();
	private Point frontPoint = new Point();
	private Point preFrontPoint = new Point();
	/**
	 * Score saved at the last checkpoint; reset restores it.
	 */
	private float checkScore = 0;
	private int collectablesCollected = 0;
	private int collectablesCheckPoint = 0;
	/**
	 * Offset of each wheel from deadPosition while dead.
	 */
	private Point deadWheelOffset = new Point();
	/**
	 * Reusable segments whose end points are replaced on every air frame.
	 */
	private Point jumpPos = new Point();
	private Line jumpMove = new Line(null, null);
	private Line frontMove = new Line(null, null);
	private Point wheelOffset = new Point();
	/**
	 * Circles reused and refilled by getFrontWheelCircle and getBackWheelCircle.
	 */
	private Circle frontWheelCircle = new Circle(null, 0D);
	private Circle backWheelCircle = new Circle(null, 0D);
	private Point tempFrontWheelPosition = new Point();

	private String lastTrickString = "";
	private int lastTrickScore = 0;

	private boolean finished = false;

	public enum State {
		GROUND, AIR, RAIL, DEAD
	};

	/**
	 * Vertical speed right after launch; landing checks in updateJump wait until ySpeed is 100
	 * below it or negative, so the ground just left is not hit at once.
	 */
	private double startJumpSpeed = 0;

	private Entity holder;

	/**
	 * Rail segments grouped the same way as level: outer list per connected rail, inner list per
	 * segment in order.
	 */
	private ArrayList<ArrayList<Line>> rails;

	private AVSprite backWheelSprite;
	private AVSprite frontWheelSprite;
	/**
	 * Group and segment index into level while on the ground and into rails while grinding.
	 */
	private int currentGround;
	private int currentLine;

	/**
	 * Forward speed along the path; each frame moves speed * deltaTime * 10 units, so the cap of
	 * 60 is 600 units per second before inSlow.
	 */
	private double speed;
	/**
	 * Distance from the current segment's P1 to the back wheel's contact point.
	 */
	private double lineProgress;
	/**
	 * Speed added by presses since the last update.
	 */
	private int touches;
	private ArrayList<ArrayList<Line>> level;
	private Point position;
	private Point frontWheelPosition;

	private Point checkPoint;

	/**
	 * headAnim is the head turn clip nested inside head, which is nested inside every rider
	 * animation.
	 */
	private Animator headAnim;
	private Animator head;

	private Animator rideAnimation;

	private Animator trick1Animation;
	private Animator trick2Animation;
	private Animator trick3Animation;
	private Animator trick4Animation;
	private Animator trick5Animation;
	private Animator trick6Animation;
	private Animator trick7Animation;
	private Animator trick8Animation;

	/**
	 * The only animation attached to holder at any time; switchAnimation is the only place that
	 * changes it.
	 */
	private Animator currentAnimation;

	private Entity art;

	/**
	 * Head turn timing: the turn plays once, then rests six seconds measured from wall clock time.
	 */
	private boolean turningHead = false;
	private int lastHeadFrame = 0;
	private long headStop = 0;

	/**
	 * Height below which, less 200, the rider counts as fallen out of the level.
	 */
	private int lowestY;
	private Point startPos;

	/**
	 * Builds both wheel sprites and every animation, places the back wheel 10 units right of and
	 * 10 above startPos, and attaches the ride animation to holder. The head turn clip is nested
	 * in the head clip, and the head clip is nested in the ride animation and in every trick
	 * animation.
	 */
	public Rider(ArrayList<ArrayList<Line>> level, ArrayList<ArrayList<Line>> rails, Entity holder, Point startPos, int lowestY) {
		super();

		this.lowestY = lowestY;

		this.startPos = startPos;
		this.holder = holder;
		this.rails = rails;

		backWheelSprite = new AVSprite(Assets.bike.getTextureRegion("wheel"));
		backWheelSprite.setRotationCenter(backWheelSprite.getWidth() / 2f, backWheelSprite.getHeight() / 2f);
		holder.addChild(backWheelSprite);

		frontWheelSprite = new AVSprite(Assets.bike.getTextureRegion("wheel"));
		frontWheelSprite.setRotationCenter(frontWheelSprite.getWidth() / 2f, frontWheelSprite.getHeight() / 2f);
		holder.addChild(frontWheelSprite);

		// Taken from the back wheel sprite; both wheels use the same texture region.
		wheelSize = new Point(backWheelSprite.getWidth() / 2, backWheelSprite.getHeight() / 2);

		currentGround = 0;
		currentLine = 0;
		speed = 0;
		lineProgress = 0;
		touches = 0;
		this.level = level;
		position = new Point(startPos.x + 10, startPos.y + 10);
		frontWheelPosition = new Point(startPos.x + FRONT_WHEEL_OFFSET, startPos.y);

		checkPoint = position.copy();

		backWheelSprite.setPosition((float) position.x, (float) position.y);
		frontWheelSprite.setPosition((float) (position.x + FRONT_WHEEL_OFFSET), (float) position.y);

		headAnim = new Animator("data/animations/head turn.xml", Assets.bike);
		InternalAnimator turnInternal = new InternalAnimator();
		turnInternal.child = headAnim;
		turnInternal.name = "heead";

		turningHead = true;
		lastHeadFrame = 0;

		ArrayList<InternalAnimator> headInternals = new ArrayList<InternalAnimator>(0);
		headInternals.add(turnInternal);

		switch (Settings.currentBike) {
		case NORMAL:
			// The head animator is also stored in rideAnimation here only until the ride animation
			// proper replaces it below.
			head = rideAnimation = new Animator("data/animations/head.xml", Assets.bike, headInternals);
			break;
		case GIRLY:
			head = rideAnimation = new Animator("data/animations/girly head.xml", Assets.bike, headInternals);
			break;
		case CLOWN:
			head = rideAnimation = new Animator("data/animations/clown head.xml", Assets.bike, headInternals);
			break;
		case VIKING:
			head = rideAnimation = new Animator("data/animations/viking head.xml", Assets.bike, headInternals);
			break;
		case BIKEMANIA:
			head = rideAnimation = new Animator("data/animations/bikemania head.xml", Assets.bike, headInternals);
			break;
		default:
			head = rideAnimation = new Animator("data/animations/head.xml", Assets.bike, headInternals);
			break;
		}

		// Starts stopped; update calls head.play every frame and sets its rate from xSpeed.
		head.stop();

		InternalAnimator headInternal = new InternalAnimator();
		headInternal.child = head;
		headInternal.name = "head";

		ArrayList<InternalAnimator> internals = new ArrayList<InternalAnimator>(0);
		internals.add(headInternal);

		switch (Settings.currentBike) {
		case NORMAL:
			rideAnimation = new Animator("data/animations/biker animation.xml", Assets.bike, internals);
			break;
		case GIRLY:
			rideAnimation = new Animator("data/animations/girly ride animation.xml", Assets.bike, internals);
			break;
		case CLOWN:
			rideAnimation = new Animator("data/animations/clown ride animation.xml", Assets.bike, internals);
			break;
		case VIKING:
			rideAnimation = new Animator("data/animations/viking ride animation.xml", Assets.bike, internals);
			break;
		case BIKEMANIA:
			rideAnimation = new Animator("data/animations/mania ride animation.xml", Assets.bike, internals);
			break;
		default:
			rideAnimation = new Animator("data/animations/biker animation.xml", Assets.bike, internals);
			break;
		}

		rideAnimation.stop();

		// Each trick receives a copy of the head entry instead of the same entry object the ride
		// animation holds.
		ArrayList<InternalAnimator> trick1Internals = new ArrayList<InternalAnimator>(0);
		trick1Internals.add(headInternal.copy());

		trick1Animation = new Animator("data/animations/trick1.xml", Assets.bike, trick1Internals);

		ArrayList<InternalAnimator> trick2Internals = new ArrayList<InternalAnimator>(0);
		trick2Internals.add(headInternal.copy());

		trick2Animation = new Animator("data/animations/trick2.xml", Assets.bike, trick2Internals);

		ArrayList<InternalAnimator> trick3Internals = new ArrayList<InternalAnimator>(0);
		trick3Internals.add(headInternal.copy());

		trick3Animation = new Animator("data/animations/trick3.xml", Assets.bike, trick3Internals);

		ArrayList<InternalAnimator> trick4Internals = new ArrayList<InternalAnimator>(0);
		trick4Internals.add(headInternal.copy());

		trick4Animation = new Animator("data/animations/trick4.xml", Assets.bike, trick4Internals);

		ArrayList<InternalAnimator> trick5Internals = new ArrayList<InternalAnimator>(0);
		trick5Internals.add(headInternal.copy());

		trick5Animation = new Animator("data/animations/trick5.xml", Assets.bike, trick5Internals);

		ArrayList<InternalAnimator> trick6Internals = new ArrayList<InternalAnimator>(0);
		trick6Internals.add(headInternal.copy());

		trick6Animation = new Animator("data/animations/trick6.xml", Assets.bike, trick6Internals);

		ArrayList<InternalAnimator> trick7Internals = new ArrayList<InternalAnimator>(0);
		trick7Internals.add(headInternal.copy());

		trick7Animation = new Animator("data/animations/trick7.xml", Assets.bike, trick7Internals);

		ArrayList<InternalAnimator> trick8Internals = new ArrayList<InternalAnimator>(0);
		trick8Internals.add(headInternal.copy());

		trick8Animation = new Animator("data/animations/trick8.xml", Assets.bike, trick8Internals);

		trick1Animation.stop();
		trick2Animation.stop();
		trick3Animation.stop();
		trick4Animation.stop();
		trick5Animation.stop();
		trick6Animation.stop();
		trick7Animation.stop();
		trick8Animation.stop();

		// All tricks play at 34 frames per second, so a trick's frame count divided by 34 gives
		// its length in seconds.
		int trickFrameRate = 34;

		trick1Animation.setFrameRate(trickFrameRate);
		trick2Animation.setFrameRate(trickFrameRate);
		trick3Animation.setFrameRate(trickFrameRate);
		trick4Animation.setFrameRate(trickFrameRate);
		trick5Animation.setFrameRate(trickFrameRate);
		trick6Animation.setFrameRate(trickFrameRate);
		trick7Animation.setFrameRate(trickFrameRate);
		trick8Animation.setFrameRate(trickFrameRate);

		holder.addChild(rideAnimation);
		currentAnimation = rideAnimation;

		art = new Entity();

		// Seeds the previous position so the first air frame's motion segment starts at the
		// sprite.
		prePoint.x = backWheelSprite.getX();
		prePoint.y = backWheelSprite.getY();

	}

	/**
	 * Restarts the whole level: the checkpoint goes back to startPos, lives go back to 5, score
	 * and collectables are cleared, and finished is cleared. Unlike reset, it runs even after the
	 * rider has finished.
	 */
	public void fullReset() {
		checkPoint.x = startPos.x;
		checkPoint.y = startPos.y;

		lives = 5;
		bailCount = 0;
		score = 0;
		collectablesCollected = 0;
		collectablesCheckPoint = 0;
		checkScore = 0;

		position.x = checkPoint.x + 10;
		position.y = checkPoint.y + 10;
		prePoint.x = position.x;
		prePoint.y = position.y;
		backWheelSprite.setPosition((float) position.x, (float) position.y);
		setFrontWheelPosition(position.x + FRONT_WHEEL_OFFSET, position.y);
		speed = 0;

		xSpeed = 0;
		ySpeed = 0;
		touches = 0;
		state = State.AIR;

		frontWheelOffset.x = FRONT_WHEEL_OFFSET;
		frontWheelOffset.y = 0;

		// switchAnimation below moves the ride animation on to frame 7, because it always does
		// that when switching to the ride animation.
		rideAnimation.gotoAndPlay(0);
		trick1Animation.stop();
		trick2Animation.stop();
		trick3Animation.stop();
		trick4Animation.stop();
		trick5Animation.stop();
		trick6Animation.stop();
		trick7Animation.stop();
		trick8Animation.stop();

		switchAnimation(rideAnimation);

		frontWheelSprite.visible = true;
		backWheelSprite.visible = true;

		finished = false;
		inSlow = 0;

	}

	/**
	 * Replaces the velocity and puts the rider in the air; for example applyForce(100, 50, a)
	 * gives xSpeed 230 and ySpeed -115, since y is flipped and both are scaled by 2.3.
	 */
	public void applyForce(double x, double y, double angle) {

		state = State.AIR;

		xSpeed = x * 2.3;
		ySpeed = -y * 2.3;

	}

	/**
	 * Runs once per frame: head timing, slow zone decay, head rate, spending presses as speed, the
	 * state step, and finally placing the rider animation on the back wheel centre turned along
	 * the wheel line. prePoint is refreshed last, so the next air frame's motion segment covers
	 * exactly one frame of movement.
	 */
	public void update(float deltaTime, AVGame game) {

		if (turningHead == true) {
			// A frame number lower than last time means the turn clip wrapped round, so it has
			// played once and is parked on frame 0.
			if (lastHeadFrame > headAnim.getCurrentFrame()) {
				turningHead = false;
				headAnim.gotoAndStop(0);
				headStop = System.currentTimeMillis();
			}
			lastHeadFrame = headAnim.getCurrentFrame();
		} else if (headStop + 6000 < System.currentTimeMillis()) {
			headAnim.play();
			turningHead = true;
		}

		// Falls by 2 per second with a floor of 1, so dividing by it never lengthens a step; from
		// 5 it takes two seconds to get back to 1.
		inSlow -= 2 * deltaTime;
		inFast = false;
		if (inSlow <= 1) {
			inSlow = 1;
		}

		head.play();

		// Head frame rate follows |xSpeed| / 10 with a cap of 24; xSpeed 150 gives 15 frames per
		// second, and anything over 240 either way gives 24.
		if (xSpeed / 10 > 24 || xSpeed / 10 < -24) {
			head.setFrameRate(24);
		} else {
			head.setFrameRate((int) Math.abs(xSpeed / 10));
		}

		// Each normal press adds 10, so six presses from rest reach the cap of 60.
		speed += touches;

		if (speed > 60 && !inFast) {
			speed = 60;
		}

		touches = 0;

		if (state == State.GROUND) {

			updateGround(deltaTime);

			// The pedalling animation runs for half a second after the last press and then stops.
			pedalTime = pedalTime - deltaTime;
			if (pedalTime > 0) {
				rideAnimation.play();
			} else {
				rideAnimation.stop();
			}

		} else if (state == State.AIR) {

			updateJump(deltaTime, game);

		} else if (state == State.DEAD) {

			updateDead(deltaTime);

		} else if (state == State.RAIL) {

			updateRail(deltaTime, game);

		}

		// Angle from the back wheel sprite to the front one, used to lay the rider art along the
		// bike.
		double ang = AVMathFunctions.angleBetweenTwoPoints(new Point(backWheelSprite.getX(), backWheelSprite.getY()), new Point(frontWheelSprite.getX(), frontWheelSprite.getY()));

		currentAnimation.setPosition((float) (backWheelSprite.getX() + wheelSize.x), (float) (backWheelSprite.getY() + wheelSize.y));
		currentAnimation.rotation = (float) (180 + ang);

		prePoint.x = backWheelSprite.getX();
		prePoint.y = backWheelSprite.getY();
	}

	/**
	 * The wheels turn one full circle per second about deadPosition while it drifts 300 units per
	 * second along each axis: rightward, and in the same direction gravity pulls in updateJump.
	 */
	private void updateDead(float deltaTime) {
		deadAngle += AVMathFunctions.degreesToRadians(360 * deltaTime);
		deadPosition.x += 300 * deltaTime;
		deadPosition.y += -300 * deltaTime;
		deadWheelOffset.x = Math.cos(deadAngle) * (-FRONT_WHEEL_OFFSET / 2);
		deadWheelOffset.y = Math.sin(deadAngle) * (-FRONT_WHEEL_OFFSET / 2);
		// The wheels take opposite offsets about deadPosition, so they stay 55 apart, twice the
		// offset length of 27.5.
		backWheelSprite.setPosition((float) (deadPosition.x + deadWheelOffset.x), (float) (deadPosition.y - deadWheelOffset.y));
		frontWheelSprite.setPosition((float) (deadPosition.x - deadWheelOffset.x), (float) (deadPosition.y + deadWheelOffset.y));

	}

	/**
	 * Moves the back wheel forward along the current rail group in the same way updateGround does,
	 * with no backward case. It adds grind score and spills leftover distance into following
	 * segments, and it goes to AIR when the rail runs out.
	 */
	private void updateRail(float deltaTime, AVGame game) {

		score += RAIL_MULTIPLIER * deltaTime;

		Line curLine = rails.get(currentGround).get(currentLine);
		// For example, speed 60 at deltaTime 1/60 moves 10 units, or 5 when inSlow is 2.
		double distanceToMove = speed * deltaTime * 10;
		distanceToMove = distanceToMove / inSlow;

		Point p = new Point(position.x, position.y);

		if (curLine.getLength() > lineProgress + distanceToMove) {

			lineProgress += distanceToMove;

			p = rails.get(currentGround).get(currentLine).getLineProgressPoint(lineProgress);

		} else {

			// Distance left over after reaching this segment's end, carried into the segments
			// after it.
			distanceToMove -= (curLine.getLength() - lineProgress);

			// No segment follows, so the rider leaves the rail and keeps the xSpeed and ySpeed set
			// by earlier rail steps.
			if (currentLine + 1 >= rails.get(currentGround).size()) {
				state = State.AIR;

				endRail(game);

				p = rails.get(currentGround).get(currentLine).getLineProgressPoint(lineProgress + distanceToMove);

				return;
			}

			currentLine++;
			lineProgress = 0;

			if (rails.get(currentGround).size() > currentLine) {
				// Skips whole segments shorter than what is left; with 30 left and a next segment
				// of 20, the wheel lands 10 into the one after.
				while (rails.get(currentGround).size() > currentLine && rails.get(currentGround).get(currentLine).getLength() <= distanceToMove) {
					distanceToMove -= rails.get(currentGround).get(currentLine).getLength();

					currentLine++;
				}

				if (rails.get(currentGround).size() <= currentLine) {
					state = State.AIR;
					Gdx.app.log("Rider", "AIR");
					return;
				}

				lineProgress = distanceToMove;
				p = rails.get(currentGround).get(currentLine).getLineProgressPoint(lineProgress);

			}

		}

		// moved starts as the old position and becomes the change once the new one is set; p is
		// shifted by wheelSize so the wheel centre sits on the rail.
		moved.x = position.x;
		moved.y = position.y;
		p.x -= wheelSize.x;
		p.y -= wheelSize.y;
		setPosition(p, deltaTime);
		moved.x = p.x - moved.x;
		moved.y = p.y - moved.y;

		setFrontWheelGrindPosition(deltaTime);

		// Velocity comes from the actual rail displacement, so leaving the rail carries on in the
		// rail's direction.
		xSpeed = (moved.x / deltaTime);
		ySpeed = (moved.y / deltaTime);

		// Spin loses 2 * deltaTime of itself each frame, about 3.3 percent per frame at 60 frames
		// per second.
		rotationSpeed -= (rotationSpeed * 2 * deltaTime);
		if (rotationSpeed < 0) {
			rotationSpeed = 0;
		}

		backWheelSprite.setRotation((float) (backWheelSprite.getRotation() - rotationSpeed));
		frontWheelSprite.setRotation((float) (frontWheelSprite.getRotation() - rotationSpeed));

	}

	private void endRail(AVGame game) {
	}

	/**
	 * Puts the front wheel FRONT_WHEEL_OFFSET further along the rail, in the current segment or in
	 * the next one. With no next segment, it moves the front wheel by the back wheel's last
	 * displacement.
	 */
	private void setFrontWheelGrindPosition(float deltaTime) {

		Line curLine = rails.get(currentGround).get(currentLine);

		if (curLine.getLength() > lineProgress + FRONT_WHEEL_OFFSET) {
			Point p = curLine.getLineProgressPoint(lineProgress + FRONT_WHEEL_OFFSET);
			p = p.sub(new Point(backWheelSprite.getWidth() / 2, backWheelSprite.getWidth() / 2));
			setFrontWheelPosition(p.x, p.y);
		} else if (rails.get(currentGround).size() > currentLine + 1) {
			// For example, a segment 100 long with lineProgress 70 puts the front wheel 25 into
			// the next segment, since 70 + 55 - 100 = 25.
			double offset = (lineProgress + FRONT_WHEEL_OFFSET) - curLine.getLength();
			Point p = rails.get(currentGround).get(currentLine + 1).getLineProgressPoint(offset);
			p.x -= wheelSize.x;
			p.y -= wheelSize.y;
			setFrontWheelPosition(p.x, p.y);
		} else {
			frontWheelPosition.x += moved.x;
			frontWheelPosition.y += moved.y;
			frontWheelSprite.setPosition((float) frontWheelPosition.x, (float) frontWheelPosition.y);
		}

	}

	/**
	 * Applies gravity, moves the bike, then checks the back wheel's frame-long path against rails
	 * and ground, and the front wheel's path against ground. The first hit either lands the bike,
	 * catches a rail, or kills the rider when a trick is still playing. Any frame with no hit
	 * checks whether the rider has fallen out of the level.
	 */
	private void updateJump(float deltaTime, AVGame game) {

		// Gravity of 1000 units per second squared, with falling speed capped at 700.
		ySpeed -= (1000 * deltaTime);
		if (ySpeed < -700) {
			ySpeed = -700;
		}

		// When the frame number wraps, the animation is parked on its last frame, so each trick
		// plays only once per jump.
		if (currentAnimation.getCurrentFrame() < prevFrame) {
			currentAnimation.gotoAndStop(currentAnimation.getNumFrames() - 1);
		}
		prevFrame = currentAnimation.getCurrentFrame();

		preFrontPoint.x = frontWheelSprite.getX();
		preFrontPoint.y = frontWheelSprite.getY();
		move(xSpeed * deltaTime, ySpeed * deltaTime, deltaTime);

		jumpPos.x = backWheelSprite.getX();
		jumpPos.y = backWheelSprite.getY();
		// Testing the whole segment from last frame's position to this one means a fast fall
		// cannot step over a thin line between frames.
		jumpMove.setP1(prePoint);
		jumpMove.setP2(jumpPos);
		Point collisionPoint;

		// rails can only be caught once the trick animation has finished
		if (currentAnimation.getCurrentFrame() + 1 == currentAnimation.getNumFrames()) {
			for (int i = 0; i < rails.size(); i++) {
				for (int j = 0; j < rails.get(i).size(); j++) {

					collisionPoint = AVMathFunctions.lineIntersectLine(jumpMove, rails.get(i).get(j));
					if (collisionPoint != null) {
						if (Settings.soundEnabled) {
						}
						state = State.RAIL;
						switchAnimation(rideAnimation);
						rideAnimation.stop();
						frontWheelSprite.visible = true;
						backWheelSprite.visible = true;

						currentGround = i;
						currentLine = j;
						// Progress is the distance from the rail's P1 to the hit. updateRail then
						// sets the bike on the rail at once, after which the air velocity is put
						// back horizontally and vertical speed is zeroed.
						lineProgress = AVMathFunctions.distanceBetweenPoints(rails.get(currentGround).get(currentLine).getP1(), collisionPoint);

						double preXSpeed = xSpeed;
						updateRail(deltaTime, game);
						xSpeed = preXSpeed;
						ySpeed = 0;
						return;

					}
				}
			}
		}

		// Ground is only tested once the rider has slowed 100 below launch speed or is moving
		// down.
		if (ySpeed < startJumpSpeed - 100 || ySpeed < 0) {
			for (int i = 0; i < level.size(); i++) {
				for (int j = 0; j < level.get(i).size(); j++) {

					collisionPoint = AVMathFunctions.lineIntersectLine(jumpMove, level.get(i).get(j));
					if (collisionPoint != null) {

						// Landing is safe with no trick playing or with the trick on its last
						// frame; otherwise the rider bails.
						if (currentAnimation == rideAnimation || currentAnimation.getCurrentFrame() + 1 >= currentAnimation.getNumFrames()) {
							pedalTime = 0;
							switchAnimation(rideAnimation);
							frontWheelSprite.visible = true;
							backWheelSprite.visible = true;
							currentGround = i;
							currentLine = j;
							state = State.GROUND;
							// The hit point is shifted by wheelSize before progress is measured
							// along the line.
							collisionPoint.x = collisionPoint.x + wheelSize.x;
							collisionPoint.y = collisionPoint.y + wheelSize.y;
							lineProgress = AVMathFunctions.distanceBetweenPoints(level.get(currentGround).get(currentLine).getP1(), collisionPoint);

							double preXSpeed = xSpeed;
							// position is set from the sprite before setPosition, then the air
							// xSpeed is restored and ySpeed is zeroed over the speeds setPosition
							// derives.
							position.x = backWheelSprite.getX();
							position.y = backWheelSprite.getY() - wheelSize.y;
							setPosition(getWheelPosition(level.get(currentGround).get(currentLine), lineProgress), deltaTime);

							xSpeed = preXSpeed;
							ySpeed = 0;

							return;
						}

						else {

							// Bail: the spot is taken before the state changes, because getXPos
							// returns deadStart once dead.
							deadStart.x = getXPos();
							deadStart.y = getYPos();
							deadPosition.x = deadStart.x;
							deadPosition.y = deadStart.y;
							state = State.DEAD;
							bailCount++;
							lives--;

							deadAngle = AVMathFunctions.angleBetweenTwoPoints(position, deadStart);

							switchAnimation(rideAnimation);
							frontWheelSprite.visible = true;
							backWheelSprite.visible = true;
							currentAnimation.stop();

						}

						return;

					}

					// The front wheel's path is tested against the same line straight after the
					// back wheel's, so a nose-first landing is caught before the next line is
					// tried.
					frontPoint.x = wheelSize.x + frontWheelSprite.getX();
					frontPoint.y = wheelSize.y + frontWheelSprite.getY();
					frontMove.setP1(preFrontPoint);
					frontMove.setP2(frontPoint);
					collisionPoint = AVMathFunctions.lineIntersectLine(frontMove, level.get(i).get(j));

					if (collisionPoint != null) {

						// A front wheel landing leaves the back wheel where it is; the ground
						// branch places both wheels on the next frame.
						if (currentAnimation == rideAnimation || currentAnimation.getCurrentFrame() + 1 >= currentAnimation.getNumFrames()) {

							ySpeed = 0;
							pedalTime = 0;
							switchAnimation(rideAnimation);
							frontWheelSprite.visible = true;
							backWheelSprite.visible = true;
							currentGround = i;
							currentLine = j;
							state = State.GROUND;
							collisionPoint.x = collisionPoint.x + wheelSize.x;
							collisionPoint.y = collisionPoint.y + wheelSize.y;
							lineProgress = AVMathFunctions.distanceBetweenPoints(level.get(currentGround).get(currentLine).getP1(), collisionPoint);

							return;
						}

						else {

							deadStart.x = getXPos();
							deadStart.y = getYPos();
							deadPosition.x = deadStart.x;
							deadPosition.y = deadStart.y;
							state = State.DEAD;
							bailCount++;

							lives--;

							deadAngle = AVMathFunctions.angleBetweenTwoPoints(position, deadStart);
							switchAnimation(rideAnimation);
							frontWheelSprite.visible = true;
							backWheelSprite.visible = true;
							currentAnimation.stop();

						}

						return;

					}

				}
			}
		}

		rotationSpeed -= (rotationSpeed * 2 * deltaTime);
		if (rotationSpeed < 0) {
			rotationSpeed = 0;
		}
		backWheelSprite.setRotation((float) (backWheelSprite.getRotation() - rotationSpeed));
		frontWheelSprite.setRotation((float) (frontWheelSprite.getRotation() - rotationSpeed));
		// Reached only on frames with no landing, rail catch or bail.
		testIfFallenThroughGround();
	}

	/**
	 * Kills the rider if the back wheel is more than 200 below lowestY. Otherwise it does the same
	 * against the lowest segment end point found within 500 units either side, over both ground
	 * and rails. With no end point in that window, lowY stays 10000000 and the second test fires.
	 */
	private void testIfFallenThroughGround() {

		if (backWheelSprite.getY() < lowestY - 200) {
			triggerDead();
			Gdx.app.log("Rider", "lowestY dead");
		} else {

			// lowest line end point within 500 units horizontally
			float myX = backWheelSprite.getX();
			// For example, with myX 1000 only end points whose x lies strictly between 500 and
			// 1500 count.
			double lowY = 10000000;
			for (int i = 0; i < level.size(); i++) {
				for (int j = 0; j < level.get(i).size(); j++) {
					double leftX = level.get(i).get(j).getP1().x;
					double leftY = level.get(i).get(j).getP1().y;
					if ((leftX > myX - 500) && leftX < 500 + myX) {
						if (leftY < lowY) {
							lowY = leftY;
						}
					}
					double rightX = level.get(i).get(j).getP2().x;
					double rightY = level.get(i).get(j).getP2().y;
					if ((rightX > myX - 500) && rightX < 500 + myX) {
						if (rightY < lowY) {
							lowY = rightY;
						}
					}
				}
			}

			for (int i = 0; i < rails.size(); i++) {
				for (int j = 0; j < rails.get(i).size(); j++) {
					double leftX = rails.get(i).get(j).getP1().x;
					double leftY = rails.get(i).get(j).getP1().y;
					if ((leftX > myX - 500) && leftX < 500 + myX) {
						if (leftY < lowY) {
							lowY = leftY;
						}
					}
					double rightX = rails.get(i).get(j).getP2().x;
					double rightY = rails.get(i).get(j).getP2().y;
					if ((rightX > myX - 500) && rightX < 500 + myX) {
						if (rightY < lowY) {
							lowY = rightY;
						}
					}
				}
			}

			if (backWheelSprite.getY() < lowY - 200) {
				triggerDead();
				Gdx.app.log("Rider", "closeY dead");
			}

		}
	}

	/**
	 * Same bail sequence as in updateJump and setDead: freeze the spot, count the bail, lose a
	 * life, show both wheels and stop the ride animation.
	 */
	private void triggerDead() {
		deadStart.x = getXPos();
		deadStart.y = getYPos();
		deadPosition.x = deadStart.x;
		deadPosition.y = deadStart.y;
		state = State.DEAD;
		bailCount++;
		lives--;

		deadAngle = AVMathFunctions.angleBetweenTwoPoints(position, deadStart);
		switchAnimation(rideAnimation);
		frontWheelSprite.visible = true;
		backWheelSprite.visible = true;
		currentAnimation.stop();
	}

	/**
	 * Fills c with a circle of radius 55, centred on the midpoint of the two wheel sprite
	 * positions plus (half the wheel width, 55) turned by the animation's rotation. At rotation 0
	 * the offset is exactly (w/2, 55).
	 */
	public void getCollisionCircle(Circle c) {
		c.getCenter().x = (backWheelSprite.getX() + frontWheelSprite.getX()) / 2;
		c.getCenter().y = (backWheelSprite.getY() + frontWheelSprite.getY()) / 2;

		double angle = AVMathFunctions.degreesToRadians(currentAnimation.rotation);

		double xRot = backWheelSprite.getWidth() / 2;
		double yRot = FRONT_WHEEL_OFFSET;

		wheelOffset.x = ((Math.cos(angle) * xRot) - (Math.sin(angle) * yRot));
		wheelOffset.y = ((Math.sin(angle) * xRot) + (Math.cos(angle) * yRot));

		c.getCenter().x += wheelOffset.x;
		c.getCenter().y += wheelOffset.y;

		c.setRadius(FRONT_WHEEL_OFFSET);
	}

	/**
	 * Fills c with a circle of radius 41.25 (0.75 * 55), centred on the midpoint of the wheel
	 * centres plus (0, 27.5) turned by the animation's rotation.
	 */
	public void getCarCollisionCircle(Circle c) {
		c.getCenter().x = ((backWheelSprite.getX() + frontWheelSprite.getX()) / 2) + backWheelSprite.getWidth() / 2;
		c.getCenter().y = ((backWheelSprite.getY() + frontWheelSprite.getY()) / 2) + backWheelSprite.getHeight() / 2;

		double angle = AVMathFunctions.degreesToRadians(currentAnimation.rotation);

		double xRot = 0;
		double yRot = FRONT_WHEEL_OFFSET / 2;

		c.getCenter().x += ((Math.cos(angle) * xRot) - (Math.sin(angle) * yRot));
		c.getCenter().y += ((Math.sin(angle) * xRot) + (Math.cos(angle) * yRot));

		c.setRadius(FRONT_WHEEL_OFFSET * 0.75);
	}

	public int getLivesLeft() {

		return lives;

	}

	public int getScore() {

		return (int) score;

	}

	public void addToScore(int val) {

		score += val;

	}

	/**
	 * Swaps the attached animation and copies the old one's position and rotation onto the new
	 * one, so it does not jump before update places it. Switching to the ride animation always
	 * restarts it at frame 7.
	 */
	private void switchAnimation(Animator animator) {
		float curX = currentAnimation.x;
		float curY = currentAnimation.y;
		float curRot = currentAnimation.rotation;

		if (animator == rideAnimation) {
			rideAnimation.gotoAndPlay(7);
		}

		holder.removeChild(currentAnimation);
		currentAnimation = animator;
		holder.addChild(currentAnimation);

		currentAnimation.setPosition(curX, curY);
		currentAnimation.rotation = curRot;

	}

	/**
	 * Moves the back wheel by (dx, dy). It casts a vertical probe down to find the ground below
	 * and aims the front wheel at the same height above the ground ahead, turning it about the
	 * back wheel at no more than 90 degrees per second. With no ground below, the front wheel
	 * moves by the same amount. Last, the front wheel is pulled in to no more than
	 * FRONT_WHEEL_OFFSET from the back one.
	 */
	private void move(double dx, double dy, float deltaTime) {
		position.x += dx;
		position.y += dy;
		backWheelSprite.setPosition((float) position.x, (float) position.y);

		// vertical probe from the back wheel centre downwards
		top.x = position.x + wheelSize.x;
		top.y = position.y + wheelSize.y;
		base.x = position.x + wheelSize.x;
		base.y = position.y - 1000;
		Point collision = null;
		double prog;
		double height;
		int i = 0, j = 0;
		Line line = null;
		// Both loops stop on the first hit, but each for loop increments once more before its test
		// fails, so the line hit sits in group i - 1 at index j - 1.
		for (i = 0; i < level.size() && collision == null; i++) {
			for (j = 0; j < level.get(i).size() && collision == null; j++) {

				line = level.get(i).get(j);
				// Only lines whose horizontal span comes within 200 units of the probe are tested.
				if (line.getLeft() - 200 < probe.getRight() && line.getRight() + 200 > probe.getLeft()) {
					collision = AVMathFunctions.lineIntersectLine(probe, line);
				}

			}
		}
		boolean found;
		Point target;
		if (collision != null) {
			prog = AVMathFunctions.distanceBetweenPoints(line.getP1(), collision);
			// Negative when the ground is below the wheel centre; for example, ground 40 below
			// gives -40, and subtracting it keeps the front wheel target 40 above the ground
			// ahead.
			height = collision.y - (top.y);

			found = false;

			if (line.getLength() < FRONT_WHEEL_OFFSET + prog) {

				target = line.getLineProgressPoint(FRONT_WHEEL_OFFSET + prog);
				tempFrontWheelPosition.x = target.x - wheelSize.x;
				tempFrontWheelPosition.y = target.y - height - wheelSize.y;
			} else {
				double dist = line.getLength() - prog;

				int m;
				for (m = j; m < level.get(i - 1).size() && found == false; m++) {
					if (FRONT_WHEEL_OFFSET < (level.get(i - 1).get(m).getLength()) + dist) {
						prog = (level.get(i - 1).get(m - 1).getLength() - dist) + FRONT_WHEEL_OFFSET;
						target = level.get(i - 1).get(m - 1).getLineProgressPoint(prog);
						tempFrontWheelPosition.x = target.x - wheelSize.x;
						tempFrontWheelPosition.y = target.y - height - wheelSize.y;
						found = true;
					} else {
						dist += level.get(i - 1).get(m - 1).getLength();
					}
				}

				// No segment ahead gave a target, so the front wheel moves by the same amount as
				// the back one.
				if (found == false && m == level.get(i - 1).size()) {

					frontWheelPosition.x += dx;
					frontWheelPosition.y += dy;
					frontWheelSprite.setPosition((float) frontWheelPosition.x, (float) frontWheelPosition.y);

					return;
				}

			}

			bWheelPoint.x = backWheelSprite.getX();
			bWheelPoint.y = backWheelSprite.getY();

			fWheelPoint.x = bWheelPoint.x + frontWheelOffset.x;
			fWheelPoint.y = bWheelPoint.y + frontWheelOffset.y;

			double currentAngle;
			double targetAngle = AVMathFunctions.angleBetweenTwoPoints(bWheelPoint, fWheelPoint);

			currentAngle = AVMathFunctions.angleBetweenTwoPoints(bWheelPoint, tempFrontWheelPosition);

			// Both angles are raised by whole turns into [360, 720) so they can be compared; -30
			// becomes 690 and 30 becomes 390.
			while (currentAngle < 360) {
				currentAngle += 360;
			}

			while (targetAngle < 360) {
				targetAngle += 360;
			}

			// Each branch turns the wheel by 90 * deltaTime degrees about the back wheel, 1.5
			// degrees at 60 frames per second. When the angles are within about a degree, neither
			// branch runs and the front wheel goes straight to the ground target.
			if (targetAngle < currentAngle || currentAngle - 180 > targetAngle) {
				tempFrontWheelPosition = AVMathFunctions.rotatePoint(fWheelPoint, bWheelPoint, 90 * deltaTime);

			} else if (targetAngle > currentAngle + 1 || targetAngle + 180 < currentAngle) {
				tempFrontWheelPosition = AVMathFunctions.rotatePoint(fWheelPoint, bWheelPoint, -90 * deltaTime);

			}

			frontWheelPosition.x = tempFrontWheelPosition.x;
			frontWheelPosition.y = tempFrontWheelPosition.y;
			frontWheelSprite.setPosition((float) tempFrontWheelPosition.x, (float) tempFrontWheelPosition.y);

			// Stored so the next frame turns on from where the wheel ended.
			frontWheelOffset.x = frontWheelSprite.getX() - backWheelSprite.getX();
			frontWheelOffset.y = frontWheelSprite.getY() - backWheelSprite.getY();

		}

		else {
			frontWheelPosition.x += dx;
			frontWheelPosition.y += dy;
			frontWheelSprite.setPosition((float) frontWheelPosition.x, (float) frontWheelPosition.y);
		}
		// keep the front wheel no further than FRONT_WHEEL_OFFSET from the back wheel
		double dist = AVMathFunctions.distanceBetweenPoints(new Point(backWheelSprite.getX(), backWheelSprite.getY()), new Point(frontWheelSprite.getX(), frontWheelSprite.getY()));

		// For example, a gap of 110 gives ratio 2, and the front wheel is moved halfway back along
		// the same direction to sit 55 away.
		if (dist > FRONT_WHEEL_OFFSET) {
			double ratio = dist / FRONT_WHEEL_OFFSET;

			frontWheelSprite.setPosition((float) (backWheelSprite.getX() + (frontWheelSprite.getX() - backWheelSprite.getX()) / ratio), (float) (backWheelSprite.getY() + (frontWheelSprite.getY() - backWheelSprite.getY()) / ratio));

		}

	}

	/**
	 * Returns false and changes nothing while in the air, dead or finished, except that zone -1
	 * still moves lastTrick on. Otherwise it launches the rider upward, hides the wheels, and
	 * plays the trick for zone 1 to 8 with its score. Below 20 horizontal speed it does a plain
	 * hop with no trick or score.
	 */
	public boolean startJump(int zone, boolean limitTricks, AVGame game) {
		boolean jumpStarted = false;

		if (zone == -1) {
			zone = lastTrick;
			// The compound assignment truncates to int, so lastTrick grows by 1 to 4. When
			// limitTricks is false an odd result is lowered by one, and values over 8 wrap; for
			// example 7 + 4 = 11 becomes 10 and then 2.
			lastTrick += (1 + (Math.random() * 4));
			if (!limitTricks && lastTrick % 2 == 1) {
				lastTrick -= 1;
			}
			while (lastTrick > 8) {
				lastTrick -= 8;
			}
		}

		if (state == State.AIR || state == State.DEAD || finished == true) {
			jumpStarted = false;
		} else {
			jumpStarted = true;

			if (state == State.RAIL) {
				endRail(game);
			}
			frontWheelOffset.x = frontWheelSprite.getX() - backWheelSprite.getX();
			frontWheelOffset.y = frontWheelSprite.getY() - backWheelSprite.getY();
			state = State.AIR;
			// Adds to the vertical speed that ground or rail movement left, and startJumpSpeed
			// records the result for the landing guard in updateJump.
			ySpeed += 500;

			startJumpSpeed = ySpeed;

			// Every path that lands, catches a rail or bails shows the wheels again.
			frontWheelSprite.visible = false;
			backWheelSprite.visible = false;

			prevFrame = 0;

			// Both tables point to the same trick for zones 1 to 8; the hop branch below clears
			// them again.
			lastTrickString = TRICK_NAMES[zone];
			lastTrickScore = TRICK_VALUES[zone - 1];

			if (xSpeed < 20 && xSpeed > -20) {
				switchAnimation(rideAnimation);
				rideAnimation.stop();
				lastTrickString = "";
				lastTrickScore = 0;
				frontWheelSprite.visible = true;
				backWheelSprite.visible = true;
			} else if (zone == 1) {
				score += TRICK_VALUES[0];
				switchAnimation(trick1Animation);
				trick1Animation.gotoAndPlay(0);
			} else if (zone == 2) {
				score += TRICK_VALUES[1];
				switchAnimation(trick2Animation);
				trick2Animation.gotoAndPlay(0);
			} else if (zone == 3) {
				score += TRICK_VALUES[2];
				switchAnimation(trick3Animation);
				trick3Animation.gotoAndPlay(0);
			} else if (zone == 4) {
				score += TRICK_VALUES[3];
				switchAnimation(trick4Animation);
				trick4Animation.gotoAndPlay(0);
			} else if (zone == 5) {
				score += TRICK_VALUES[4];
				switchAnimation(trick5Animation);
				trick5Animation.gotoAndPlay(0);
			} else if (zone == 6) {
				score += TRICK_VALUES[5];
				switchAnimation(trick6Animation);
				trick6Animation.gotoAndPlay(0);
			} else if (zone == 7) {
				score += TRICK_VALUES[6];
				switchAnimation(trick7Animation);
				trick7Animation.gotoAndPlay(0);
			} else {
				score += TRICK_VALUES[7];
				switchAnimation(trick8Animation);
				trick8Animation.gotoAndPlay(0);
			}
		}

		return jumpStarted;
	}

	/**
	 * Applies friction and slope, then rolls the back wheel along the segment list forward or
	 * backward by speed * deltaTime * 10 / inSlow. Leftover distance spills across segment ends,
	 * and the front wheel is placed after each move. Running off the last segment switches to AIR.
	 */
	private void updateGround(float deltaTime) {

		// Speed loses half of itself per second, or 2.5 times itself once finished; at deltaTime
		// 0.1, 60 becomes 57 normally and 45 after finishing.
		if (finished == false)
			speed = speed - (speed / 2 * deltaTime);
		else
			speed = speed - (speed / 0.4 * deltaTime);

		double gradient = level.get(currentGround).get(currentLine).getGradient();

		// The gradient is clamped to ±1, and slopes steeper than 0.1 change speed by -gradient /
		// 30 per frame, not scaled by time; a gradient of -0.6 adds 0.02 each frame.
		if (gradient > 1) {
			gradient = 1;
		} else if (gradient < -1) {
			gradient = -1;
		}

		if (gradient < -0.1) {
			speed = speed - (gradient / 30);
		} else if (gradient > 0.1) {
			speed = speed - (gradient / 30);
		}

		if (speed > 0) {

			Line curLine = level.get(currentGround).get(currentLine);
			double distanceToMove = speed * deltaTime * 10;
			distanceToMove = distanceToMove / inSlow;

			if (curLine.getLength() > lineProgress + distanceToMove) {

				lineProgress += distanceToMove;

				setPosition(getWheelPosition(level.get(currentGround).get(currentLine), lineProgress), deltaTime);

				setFrontWheelPosition(deltaTime);

			} else {

				distanceToMove -= (curLine.getLength() - lineProgress);

				// The bike leaves the end of the last segment: the back wheel is placed at that
				// end and the rider goes airborne with the current front wheel offset.
				if (currentLine + 1 >= level.get(currentGround).size()) {
					state = State.AIR;
					frontWheelOffset.x = frontWheelSprite.getX() - backWheelSprite.getX();
					frontWheelOffset.y = frontWheelSprite.getY() - backWheelSprite.getY();

					position = getWheelPosition(level.get(currentGround).get(currentLine), level.get(currentGround).get(currentLine).getLength());
					backWheelSprite.setPosition((float) position.x, (float) position.y);
					setFrontWheelPosition(deltaTime);
				} else {

					currentLine++;
					// Skips whole segments shorter than what is left, the same way updateRail
					// does.
					while (currentLine < level.get(currentGround).size() && level.get(currentGround).get(currentLine).getLength() <= distanceToMove) {
						distanceToMove -= level.get(currentGround).get(currentLine).getLength();
						currentLine++;
					}

					if (currentLine >= level.get(currentGround).size()) {

						state = State.AIR;
						frontWheelOffset.x = frontWheelSprite.getX() - backWheelSprite.getX();
						frontWheelOffset.y = frontWheelSprite.getY() - backWheelSprite.getY();

					} else {
						lineProgress = distanceToMove;
						setPosition(getWheelPosition(level.get(currentGround).get(currentLine), lineProgress), deltaTime);
						setFrontWheelPosition(deltaTime);
					}

				}

			}

		} else {

			// speed is zero or negative here, so this distance rolls the wheel back toward P1.
			double distanceToMove = speed * deltaTime * 10;

			if (lineProgress + distanceToMove > 0) {

				lineProgress += distanceToMove;
				Point p = getWheelPosition(level.get(currentGround).get(currentLine), lineProgress);
				if (Double.isNaN(p.x)) {
					p = getWheelPosition(level.get(currentGround).get(currentLine), lineProgress);
				}
				setPosition(p, deltaTime);
				setFrontWheelPosition(deltaTime);

			} else {

				// Rolling back past the start of the first segment just stops the bike.
				if (currentLine - 1 < 0) {
					speed = 0;
				} else {
					// What is left to roll back past this line's start, as the positive distance
					// the lines below take from the previous line's end.
					distanceToMove = -distanceToMove - lineProgress;
					currentLine--;
					lineProgress = level.get(currentGround).get(currentLine).getLength();
					while (distanceToMove > lineProgress) {
						distanceToMove -= level.get(currentGround).get(currentLine).getLength();
						currentLine--;
					}

					// For example, 5 units still to roll back with a previous segment 20 long
					// leaves the wheel at progress 15.
					lineProgress = level.get(currentGround).get(currentLine).getLength() - distanceToMove;

				}

				setPosition(getWheelPosition(level.get(currentGround).get(currentLine), lineProgress), deltaTime);
				setFrontWheelPosition(deltaTime);

			}

		}
		// Fraction of a turn covered this frame; speed 60 at 1/60 seconds moves 10 units, about
		// 18.6 degrees. rotationSpeed keeps it so the spin can decay after leaving the ground.
		double perc = speed * deltaTime * 10 / CIRC;
		rotationSpeed = 360 * perc;
		backWheelSprite.setRotation((float) (backWheelSprite.getRotation() - 360 * perc));
		frontWheelSprite.setRotation((float) (frontWheelSprite.getRotation() - 360 * perc));

	}

	/**
	 * Converts a point at the given progress along l into a wheel sprite position, so the wheel's
	 * centre point lies on the line.
	 */
	public Point getWheelPosition(Line l, double progress) {
		Point pos = l.getLineProgressPoint(progress);
		pos.x -= wheelSize.x;
		pos.y -= wheelSize.y;
		return pos;
	}

	public Entity getArt() {
		return art;
	}

	/**
	 * Presses only count on the ground: each adds 10, or 30 in a fast zone, for the next update to
	 * spend, and keeps the pedalling animation going for half a second.
	 */
	public void processInput() {
		if (state == State.GROUND) {
			if (inFast) {
				touches += 30;
			} else {
				touches += 10;
			}
			pedalTime = 0.5f;
		}
	}

	/**
	 * Puts the front wheel FRONT_WHEEL_OFFSET further along the ground path. It walks into
	 * following segments until one is long enough, and on the last segment it asks for a point
	 * past the segment's length. If no following segment is long enough, the front wheel stays
	 * where it was.
	 */
	private void setFrontWheelPosition(float deltaTime) {
		double offset = 0;

		if (lineProgress + FRONT_WHEEL_OFFSET < level.get(currentGround).get(currentLine).getLength()) {
			Point pos = getWheelPosition(level.get(currentGround).get(currentLine), lineProgress + FRONT_WHEEL_OFFSET);
			setFrontWheelPosition(pos.x, pos.y);
		} else {

			if (currentLine + 1 < level.get(currentGround).size()) {

				offset += level.get(currentGround).get(currentLine).getLength() - lineProgress;

				for (int i = currentLine + 1; i < level.get(currentGround).size(); i++) {
					// For example, a segment 100 long with lineProgress 80 leaves offset 20, so a
					// next segment 50 long takes the front wheel 35 into it.
					if (level.get(currentGround).get(i).getLength() > FRONT_WHEEL_OFFSET - offset) {
						Point pos = getWheelPosition(level.get(currentGround).get(i), FRONT_WHEEL_OFFSET - offset);
						setFrontWheelPosition(pos.x, pos.y);
						return;

					} else {
						offset += level.get(currentGround).get(i).getLength();
					}
				}

			} else {
				frontWheelPosition = (getWheelPosition(level.get(currentGround).get(currentLine), lineProgress + FRONT_WHEEL_OFFSET));

				setFrontWheelPosition((float) frontWheelPosition.x, (float) frontWheelPosition.y);
				return;
			}
		}

	}

	private void setFrontWheelPosition(double x, double y) {
		frontWheelPosition.x = x;
		frontWheelPosition.y = y;
		frontWheelSprite.setPosition((float) x, (float) y);

	}

	/**
	 * Moves the back wheel and derives velocity from the change over time, so time must be
	 * non-zero.
	 */
	public void setPosition(double x, double y, float time) {
		double preX = 0;
		double preY = 0;
		if (position != null) {
			preX = position.x;
			preY = position.y;
		}

		if (position == null) {
			position = new Point();
		}

		position.x = x;
		position.y = y;
		backWheelSprite.setPosition((float) position.x, (float) position.y);

		xSpeed = (position.x - preX) / time;
		ySpeed = (position.y - preY) / time;

	}

	public void setPosition(Point p, float time) {
		setPosition(p.x, p.y, time);
	}

	/**
	 * Centre of the bike, taken from the midpoint of both sprite positions plus half a sprite
	 * width; while dead it is the frozen death spot.
	 */
	public double getXPos() {
		if (state == State.DEAD) {
			return deadStart.x;
		}
		return (backWheelSprite.getX() + frontWheelSprite.getX()) / 2 + frontWheelSprite.getWidth() / 2;
	}

	public double getYPos() {
		if (state == State.DEAD) {
			return deadStart.y;
		}
		return (backWheelSprite.getY() + frontWheelSprite.getY()) / 2 + frontWheelSprite.getHeight() / 2;
	}

	/**
	 * Returns the rider to the last checkpoint with the score and collectable count saved there;
	 * lives and the bail count stay as they are. Does nothing once finished. The segment indices
	 * are zeroed and the state is set to AIR so the rider falls and lands afresh.
	 */
	public void reset() {

		if (finished == false) {
			finished = false;
			score = checkScore;
			position.x = checkPoint.x + 10;
			collectablesCollected = collectablesCheckPoint;
			position.y = checkPoint.y + 10;

			backWheelSprite.x = (float) position.x;
			backWheelSprite.y = (float) position.y;
			prePoint.x = position.x;

			prePoint.y = position.y;
			setFrontWheelPosition(position.x + FRONT_WHEEL_OFFSET, position.y);
			speed = 0;

			xSpeed = 0;
			ySpeed = 0;
			touches = 0;

			frontWheelOffset.x = FRONT_WHEEL_OFFSET;
			frontWheelOffset.y = 0;

			currentGround = 0;
			currentLine = 0;
			lineProgress = 0;

			inSlow = 0;

			rideAnimation.gotoAndPlay(0);
			trick1Animation.gotoAndStop(0);
			trick2Animation.gotoAndStop(0);
			trick3Animation.gotoAndStop(0);
			trick4Animation.gotoAndStop(0);
			trick5Animation.gotoAndStop(0);
			trick6Animation.gotoAndStop(0);
			trick7Animation.gotoAndStop(0);
			trick8Animation.gotoAndStop(0);

			switchAnimation(rideAnimation);

			frontWheelSprite.visible = true;
			backWheelSprite.visible = true;

			state = State.AIR;

		}

	}

	/**
	 * Ignored while dead, so a rider who dies on the line does not finish.
	 */
	public void setFinished() {
		if (state != Rider.State.DEAD) {
			finished = true;
		}
	}

	public State getState() {
		return state;
	}

	/**
	 * Saves the collectable's position, the current score and the collectable count, which reset
	 * goes back to.
	 */
	public void setCheckPoint(Collectable collectable, AVGame game) {
		checkPoint.x = collectable.x;
		checkPoint.y = collectable.y;
		collectablesCheckPoint = collectablesCollected;
		checkScore = score;

		if (Settings.soundEnabled) {
			AVSound.getSoundPlayer().playSound(AVSound.checkpoint);
		}

	}

	public boolean getDead() {

		if (state == State.DEAD)
			return true;
		else
			return false;

	}

	/**
	 * Bail requested from outside; apart from the optional scream, it runs the same sequence as
	 * triggerDead.
	 */
	public void setDead(AVGame game) {
		if (Settings.screamOnBail && Settings.soundEnabled) {
			AVSound.getSoundPlayer().playSound(AVSound.scream);
		}

		frontWheelSprite.visible = true;
		backWheelSprite.visible = true;

		deadStart.x = getXPos();
		deadStart.y = getYPos();
		deadPosition.x = deadStart.x;
		deadPosition.y = deadStart.y;
		state = State.DEAD;
		bailCount++;
		lives--;

		deadAngle = AVMathFunctions.angleBetweenTwoPoints(position, deadStart);
		switchAnimation(rideAnimation);
		currentAnimation.stop();

	}

	public int getBailCount() {
		return bailCount;
	}

	/**
	 * Returns the same circle object on each call, refilled with the sprite position and a radius
	 * of half the wheel width.
	 */
	public Circle getBackWheelCircle() {
		backWheelCircle.getCenter().x = backWheelSprite.getX();
		backWheelCircle.getCenter().y = backWheelSprite.getY();
		backWheelCircle.setRadius(wheelSize.x);
		return backWheelCircle;
	}

	public Circle getFrontWheelCircle() {
		frontWheelCircle.getCenter().x = frontWheelSprite.getX();
		frontWheelCircle.getCenter().y = frontWheelSprite.getY();
		frontWheelCircle.setRadius(wheelSize.x);
		return frontWheelCircle;
	}

	/**
	 * Meant to be called every frame while inside a slow zone: it rises 4 per second against
	 * update's decay of 2, a net 2 per second, capped at 5.
	 */
	public void setInSlowZone(float deltaTime) {
		inSlow += 4 * deltaTime;
		if (inSlow > 5) {
			inSlow = 5;
		}
	}

	public void setInFastZone() {
		inFast = true;
	}

	public int getCollectablesCollected() {
		return collectablesCollected;
	}

	public void clearCollectables() {
		collectablesCollected = 0;
	}

	public void addCollectable() {
		collectablesCollected++;
	}

	public String getLastTrick() {
		return lastTrickString;
	}

	public int getLastTrickScore() {
		return lastTrickScore;
	}

	public boolean getFinished() {
		return finished;
	}
}
