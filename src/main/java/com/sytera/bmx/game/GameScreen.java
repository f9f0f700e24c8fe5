/*
 * Runs one level of the BMX game: update advances a state machine whose branches are, in priority
 * order, the instructions overlay, the finished window, play or pause, and the failed window.
 * present then draws the matching overlay over the level with WorldRenderer. Touch handlers work
 * on press then release: while a pointer is down they store the unprojected point in the shared
 * touchPoint, and they act on release through the shared touching flag. Finishing a level records
 * achievements into LevelData, saves them, and shows either an advert panel or the bike selector.
 * Bike changes and next-level moves call level.dispose, then replace this screen with a new one.
 */
package com.sytera.bmx.game;

import com.sytera.ads.AVAdvert;
import com.sytera.ads.DynamicAdLoader;
import com.sytera.ads.Slot;
import com.sytera.bmx.Assets;
import com.sytera.bmx.Settings;
import com.sytera.bmx.game.windows.CompleteWindow;
import com.sytera.bmx.game.windows.FailedWindow;
import com.sytera.bmx.game.windows.InstructionsScreen;
import com.sytera.bmx.game.windows.PauseWindow;
import com.sytera.bmx.packselect.PackScreen;
import com.sytera.bmx.savedata.LevelData;
import com.sytera.bmx.savedata.SaveData;
import com.sytera.core.AVGame;
import com.sytera.core.AVScreen;
import com.sytera.core.BannerControl;
import com.sytera.levelselect.LevelScreen;
import com.sytera.math.AVMathFunctions;
import com.sytera.math.Point;
import com.sytera.scene.Entity;
import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.math.Vector3;

public class GameScreen extends AVScreen {
	private boolean pressed;
	private boolean pPressed;
	private boolean paused = false;
	final private boolean showingBuyScreen;
	private boolean finished;
	private boolean levelFailed;
	private int score;
	/**
	 * Seconds since the rider died. Zero marks the first dead frame, which is when the POW effect
	 * starts.
	 */
	private float deadTime;
	/**
	 * Shared by every input handler. It is set while a pointer is down and cleared on the frame it
	 * lifts, so each action fires once per release.
	 */
	private boolean touching;
	/**
	 * Index of the pointer whose swipe is tracked for a trick while arrowTouched is set.
	 */
	private int arrowTouch;
	private boolean arrowTouched;
	private boolean canTouch;
	private PurchaseScreen purchaseScreen;
	private boolean removedLoader;
	/**
	 * Seconds since the rider finished; the complete window opens once this passes 1.5.
	 */
	private double finishedTime;
	private boolean showingInstructions;
	/**
	 * Bike chosen when this screen was built. After bike selection it is compared with
	 * Settings.currentBike to decide whether textures must be switched and the screen replaced.
	 */
	final private Settings.Bike currentBike;
	private boolean selectingBike;
	private float gameTime;
	private String currentAd;
	private AVAdvert advert;

	private final Point arrowStart;
	private final Point arrowEnd;
	private InstructionsScreen instructionScreen;

	/**
	 * Reused for every unprojection. Some release handlers read the point stored on the last
	 * touched frame; others unproject the current pointer again.
	 */
	private final Vector3 touchPoint;
	private final LevelData levelData;
	private final Level level;
	private final Controls controls;
	private final PauseWindow pauseWindow;
	private final FailedWindow failedWindow;
	private final CompleteWindow completeWindow;
	private final ReadyGo readyGo;
	private BikeSelect bikeSelect;
	private Entity selectHolder;

	/**
	 * Builds the level, HUD controls and windows for Settings.currentPack and
	 * Settings.currentLevel, and places the banner at the top right for play.
	 */
	public GameScreen(final AVGame game) {
		super(game);
		pressed = false;
		pPressed = false;
		m_Game.getBase().getBannerManager().showAdvert();
		m_Game.getBase().getBannerManager().moveAdvertHorizontally(BannerControl.Gravity_Horizontal.RIGHT);
		m_Game.getBase().getBannerManager().moveAdvertVertically(BannerControl.Gravity_Vertical.TOP);
		showingBuyScreen = false;
		finished = false;
		levelFailed = false;
		score = 0;
		deadTime = 0;
		touching = false;
		removedLoader = false;
		finishedTime = 0;

		showingInstructions = false;

		currentBike = Settings.currentBike;

		selectingBike = false;
		gameTime = 0;
		currentAd = "finishedwindow1";

		arrowStart = new Point();
		arrowEnd = new Point();

		// Packs 0 to 2 select their level and ground texture sets; any other pack value leaves the
		// Assets textures as they were. Only level 1 of pack 0 opens with the instructions
		// overlay.
		if (Settings.currentPack == 0) {
			Assets.levelTextures = Assets.pack1Textures;
			Assets.groundTextures = Assets.pack1GroundTextures;
			if (Settings.currentLevel == 1) {
				instructionScreen = new InstructionsScreen();
				showingInstructions = true;
			}
		} else if (Settings.currentPack == 1) {
			Assets.levelTextures = Assets.pack2Textures;
			Assets.groundTextures = Assets.pack2GroundTextures;
		} else if (Settings.currentPack == 2) {
			Assets.levelTextures = Assets.pack3Textures;
			Assets.groundTextures = Assets.pack3GroundTextures;
		}

		touchPoint = new Vector3();
		renderer = new WorldRenderer();
		levelData = SaveData.getInstance().getLevel(Settings.currentPack, Settings.currentLevel);
		level = new Level();
		controls = new Controls(game, level, Settings.advanced);
		pauseWindow = new PauseWindow(levelData);
		failedWindow = new FailedWindow(game);
		completeWindow = new CompleteWindow(game);

		readyGo = new ReadyGo();
		controls.addChild(readyGo);

		// The bike selector sits under selectHolder, and the bike-select handlers pass input to it
		// only while that holder is its parent.
		bikeSelect = new BikeSelect(game);
		bikeSelect.setPosition(-10, -48);
		selectHolder = new Entity();
		selectHolder.addChild(bikeSelect);
	}

	private final WorldRenderer renderer;

	/**
	 * Runs one frame. Controls receive the raw delta; the delta is then capped at 0.1 s for
	 * everything else, so a 0.4 s stall advances the level by only 0.1 s. testPauseBtn runs after
	 * every branch.
	 */
	public void update(float deltaTime) {
		controls.update(deltaTime);
		if (deltaTime > .1f)
			deltaTime = .1f;
		// The instructions overlay blocks all other updates until the first new touch.
		if (showingInstructions) {
			if (Gdx.input.justTouched()) {
				showingInstructions = false;
			}
		} else if (finished) {
			if (!selectingBike) {
				completeWindow.update(deltaTime);
				testFinishedInput();
			} else {
				testFinishedBikeSelectInput();
			}
		}

		else if (!levelFailed) {
			if (paused) {
				if (!selectingBike) {
					testPausedInput();
				} else {
					testBikeSelectInput();
				}
			} else {
				// update the rider
				readyGo.update(deltaTime, m_Game);
				level.update(deltaTime, controls, m_Game);

				// The run timer counts only after ReadyGo allows riding and stops once the rider
				// finishes, so the countdown is not timed.
				if (readyGo.canGo() && !level.getRider().getFinished())
					gameTime += deltaTime;

				testGameInput();
				// The score text is refreshed only when the rider's score changes.
				if (score != level.getRider().getScore()) {
					score = level.getRider().getScore();
					controls.setScoreTxt(score);
				}

				if (level.getRider().getFinished()) {
					finishedTime += deltaTime;
					// The complete window waits until 1.5 s after the finish. finishedTime is
					// reset so a retried run starts counting from zero.
					if (finishedTime > 1.5) {
						finishedTime = 0;
						finished = true;
						completeWindow.clearBtns();

						m_Game.getBase().getBannerManager().showAdvert();
						m_Game.getBase().getBannerManager()
								.moveAdvertHorizontally(BannerControl.Gravity_Horizontal.CENTER);
						m_Game.getBase().getBannerManager().moveAdvertVertically(BannerControl.Gravity_Vertical.BASE);

						boolean bikeSplashAd = false;

						// Settings.showAd counts finishes across screens. On every third finish
						// (1, 2, then 3, which resets to 0) the bike selector is shown instead of
						// an advert panel.
						Settings.showAd += 1;
						if (Settings.showAd >= 3) {
							Settings.showAd = 0;
							bikeSplashAd = true;
						}
						if (bikeSplashAd) {

							bikeSelect.setPosition(-10, 20);
							selectingBike = true;
						} else {
							showRandomFinishedAd();
						}

						Settings.lastPromo = System.currentTimeMillis();

						System.out.println(Settings.currentPack + ":" + Settings.currentLevel + " - Time = " + gameTime);

						// Each levelData achievement is only ever set to true here, never cleared,
						// so a weaker replay keeps earlier achievements; the window flags describe
						// this run only. The time achievement needs strictly less than the target
						// time.
						if (gameTime < level.getTargetTime()) {
							completeWindow.setTimeMet(true);
							levelData.timeAch = true;
						} else
							completeWindow.setTimeMet(false);

						// bestScore only ever rises to the higher of the stored and current score.
						if (level.getRider().getScore() > levelData.bestScore) {
							levelData.bestScore = level.getRider().getScore();
						}

						if (level.getRider().getScore() >= level.getTarget()) {
							completeWindow.setTargetMet(true);
							levelData.scoreAch = true;
						} else
							completeWindow.setTargetMet(false);

						if (level.getRider().getBailCount() == 0) {
							completeWindow.setNoBails(true);
							levelData.noBailAch = true;
						} else
							completeWindow.setNoBails(false);

						if (level.getCollectablesCollected() >= level.getCollectableCount()) {
							completeWindow.setCollectables(true);
							levelData.collectAch = true;
						} else
							completeWindow.setCollectables(false);

						// Saving once per finish persists the achievements and best score.
						SaveData.getInstance().saveLevel(levelData);
					}
				} else if (level.getRider().getState() == Rider.State.DEAD) {
					// deadTime is zero only on the first dead frame, so the POW effect starts once
					// per death.
					if (deadTime == 0)
						controls.startPOW();
					deadTime += deltaTime;
					if (deadTime > 2) {
						// After 2 s dead, a lives count below zero fails the level. Otherwise the
						// level resets and the HUD is refreshed for the next life, so zero lives
						// left still allows one more attempt.
						if (level.getRider().getLivesLeft() < 0) {
							levelFailed = true;

							m_Game.getBase().getBannerManager()
									.moveAdvertHorizontally(BannerControl.Gravity_Horizontal.CENTER);
							m_Game.getBase().getBannerManager()
									.moveAdvertVertically(BannerControl.Gravity_Vertical.BASE);
							m_Game.getBase().getBannerManager().showAdvert();

							failedWindow.clearBtns();
							failedWindow.toggleMuteBtn(Settings.soundEnabled);
							failedWindow.setAchievements(levelData);
							deadTime = 0;
						} else {
							controls.endPOW();
							controls.setLivesTxt("" + level.getRider().getLivesLeft());
							level.reset();
							deadTime = 0;
							resetControls();
						}
					}
				}
			}
		}

		else
			testFailedInput();

		testPauseBtn();
	}

	/**
	 * Rotates through three advert slots and stores the next one in the SaveData preferences, so
	 * the rotation continues across screens. A stored 1 shows slot 1 and stores 2; 2 shows slot 2
	 * and stores 3; 3 or any other value shows slot 3 and stores 1.
	 */
	private void showRandomFinishedAd() {
		Preferences prefs = Gdx.app.getPreferences("SaveData");
		int pos = prefs.getInteger("RANDOM_SLOT", 1);
		if (pos == 1) {
			currentAd = "finishedwindow1";
			prefs.putInteger("RANDOM_SLOT", 2);
		} else if (pos == 2) {
			currentAd = "finishedwindow2";
			prefs.putInteger("RANDOM_SLOT", 3);
		} else {
			currentAd = "finishedwindow3";
			prefs.putInteger("RANDOM_SLOT", 1);
		}
		prefs.flush();

		Slot slot = DynamicAdLoader.getSlot(currentAd);

		// When the loader has no slot for the name, or building the advert throws, the complete
		// window is shown without an advert.
		if (slot != null) {
			try {
				advert = new AVAdvert(slot, m_Game);
				completeWindow.addChild(advert);
				advert.setPosition(AVGame.getScreenWidth() / 2 - advert.getWidth() - 20, 20);
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Does nothing when no advert is attached, so every exit from the complete window can call it.
	 */
	private void removeRandomFinishedAd() {
		if (advert != null) {
			completeWindow.removeChild(advert);
			advert = null;
		}
	}

	/**
	 * Bike selection after a finish; a tap reaches the selector on release. Once the selector
	 * reports it has been removed, a changed bike switches textures, opens the level list and
	 * saves settings. An unchanged bike returns to the complete window with a new advert.
	 */
	private void testFinishedBikeSelectInput() {

		if (Gdx.input.isTouched()) {
			touching = true;
			renderer.cam.unproject(touchPoint.set(Gdx.input.getX(), Gdx.input.getY(), 0));
		} else if (touching) {
			touching = false;
			if (bikeSelect.parent != null && bikeSelect.parent == selectHolder) {
				touching = false;
				bikeSelect.processInput(touchPoint.x, touchPoint.y);
			}
		}

		if (bikeSelect.hasRemoved()) {
			if (Settings.currentBike != currentBike) {
				Assets.switchBikeTexture();
				level.dispose();
				m_Game.setScreen(new LevelScreen(m_Game));
				Settings.save();
			} else {
				selectingBike = false;

				showRandomFinishedAd();

			}
		}
	}

	/**
	 * Failed window. While pressed, the level and retry buttons show their pressed state; on
	 * release, the button under the pointer acts. Retry restores the play banner position, fully
	 * resets the level and countdown, and clears levelFailed.
	 */
	private void testFailedInput() {

		if (Gdx.input.isTouched()) {
			touching = true;
			renderer.cam.unproject(touchPoint.set(Gdx.input.getX(), Gdx.input.getY(), 0));
			final int x = (int) touchPoint.x;
			final int y = (int) touchPoint.y;
			failedWindow.setLevelPressed(failedWindow.inBtnArea(failedWindow.levelBtn, x, y));
			failedWindow.setRetryPressed(failedWindow.inBtnArea(failedWindow.retryBtn, x, y));
		} else if (touching) {
			touching = false;
			renderer.cam.unproject(touchPoint.set(Gdx.input.getX(), Gdx.input.getY(), 0));
			final int x = (int) touchPoint.x;
			final int y = (int) touchPoint.y;

			if (failedWindow.inBtnArea(failedWindow.levelBtn, x, y)) {
				level.dispose();
				m_Game.setScreen(new LevelScreen(m_Game));
			} else if (failedWindow.inBtnArea(failedWindow.muteBtn, x, y)) {
				Settings.toggleSound();
				failedWindow.toggleMuteBtn(Settings.soundEnabled);
			} else if (failedWindow.inBtnArea(failedWindow.retryBtn, x, y)) {
				m_Game.getBase().getBannerManager().moveAdvertVertically(BannerControl.Gravity_Vertical.TOP);
				m_Game.getBase().getBannerManager().moveAdvertHorizontally(BannerControl.Gravity_Horizontal.RIGHT);
				m_Game.getBase().getBannerManager().showAdvert();
				gameTime = 0;
				level.fullReset();
				readyGo.reset();
				controls.endPOW();
				levelFailed = false;
				controls.setLivesTxt("" + level.getRider().getLivesLeft());
				resetControls();
			}
		}
	}

	/**
	 * Complete window. On release, the advert takes priority when it contains the point; after
	 * that the level-list, retry, next and bike-select buttons are tested in that order.
	 */
	private void testFinishedInput() {

		if (Gdx.input.isTouched()) {
			touching = true;
			renderer.cam.unproject(touchPoint.set(Gdx.input.getX(), Gdx.input.getY(), 0));
			final int x = (int) touchPoint.x;
			final int y = (int) touchPoint.y;
			completeWindow.setNextPressed(completeWindow.inBtnArea(completeWindow.getNextBtn(), x, y));
			completeWindow.setRetryPressed(completeWindow.inBtnArea(completeWindow.getRetryBtn(), x, y));
			completeWindow.setLevelPressed(completeWindow.inBtnArea(completeWindow.getLevelBtn(), x, y));
		} else if (touching) {
			touching = false;
			renderer.cam.unproject(touchPoint.set(Gdx.input.getX(), Gdx.input.getY(), 0));
			final int x = (int) touchPoint.x;
			final int y = (int) touchPoint.y;

			if (advert != null && advert.contains(x, y)) {
				advert.onClick(x, y);
			}

			else if (completeWindow.inBtnArea(completeWindow.getLevelBtn(), x, y)) {
				level.dispose();
				m_Game.setScreen(new LevelScreen(m_Game));
				removeRandomFinishedAd();

			} else if (completeWindow.inBtnArea(completeWindow.getRetryBtn(), x, y)) {
				removeRandomFinishedAd();
				m_Game.getBase().getBannerManager().moveAdvertHorizontally(BannerControl.Gravity_Horizontal.RIGHT);
				m_Game.getBase().getBannerManager().moveAdvertVertically(BannerControl.Gravity_Vertical.TOP);
				m_Game.getBase().getBannerManager().showAdvert();
				gameTime = 0;
				level.fullReset();
				readyGo.reset();
				controls.endPOW();
				finished = false;
				pauseWindow.setAchievements();
				resetControls();
			} else if (completeWindow.inBtnArea(completeWindow.getNextBtn(), x, y)) {
				// the last level of a pack leads back to the pack screen
				if (Settings.currentLevel == 15 || (Settings.currentPack == 2 && Settings.currentLevel == 10)) {
					removeRandomFinishedAd();
					// The pack screen scrolls to the following pack index; for example, finishing
					// pack 0 level 15 scrolls to 1.
					PackScreen screen = new PackScreen(m_Game);
					screen.setGoToScroll(Settings.currentPack + 1);
					level.dispose();
					m_Game.setScreen(screen);
				} else {
					removeRandomFinishedAd();
					// The new GameScreen reads the incremented Settings.currentLevel, so it builds
					// the next level, and an interstitial is then shown.
					Settings.currentLevel += 1;
					level.dispose();
					m_Game.setScreen(new GameScreen(m_Game));
					m_Game.getBase().getInterstitialManager().show();
				}

			} else if (completeWindow.inBtnArea(completeWindow.getBikeSelect(), x, y)) {
				removeRandomFinishedAd();
				bikeSelect.setPosition(-10, 20);
				bikeSelect.visible = true;
				bikeSelect.add();
				selectingBike = true;
				touching = true;
				canTouch = true;
			}
		}
	}

	/**
	 * Pause window. Resume toggles paused back off, the level button leaves for the level list,
	 * mute toggles sound, and retry resets the run and unpauses.
	 */
	private void testPausedInput() {
		if (Gdx.input.isTouched()) {
			touching = true;
			renderer.cam.unproject(touchPoint.set(Gdx.input.getX(), Gdx.input.getY(), 0));
			pauseWindow.setResumePressed(pauseWindow.inResumeArea((int) touchPoint.x, (int) touchPoint.y));
			pauseWindow.setLevelPressed(pauseWindow.inLevelArea((int) touchPoint.x, (int) touchPoint.y));
			pauseWindow.setRetryPressed(pauseWindow.inRetryArea((int) touchPoint.x, (int) touchPoint.y));
		} else if (touching) {
			touching = false;
			renderer.cam.unproject(touchPoint.set(Gdx.input.getX(), Gdx.input.getY(), 0));
			if (pauseWindow.inResumeArea((int) touchPoint.x, (int) touchPoint.y)) {
				paused = !paused;
			} else if (pauseWindow.inLevelArea((int) touchPoint.x, (int) touchPoint.y)) {
				level.dispose();
				m_Game.setScreen(new LevelScreen(m_Game));
			} else if (pauseWindow.inMuteArea((int) touchPoint.x, (int) touchPoint.y)) {
				Settings.toggleSound();
				pauseWindow.toggleMuteBtn(Settings.soundEnabled);
			} else if (pauseWindow.inRetryArea((int) touchPoint.x, (int) touchPoint.y)) {
				gameTime = 0;
				level.fullReset();
				readyGo.reset();
				controls.endPOW();
				paused = false;
				resetControls();
			}
		}
	}

	/**
	 * Bike selection opened from play while paused. When the selector is removed, a changed bike
	 * replaces this screen using the new textures. Either way paused is cleared so play continues.
	 */
	private void testBikeSelectInput() {
		if (Gdx.input.isTouched()) {
			touching = true;
			renderer.cam.unproject(touchPoint.set(Gdx.input.getX(), Gdx.input.getY(), 0));
		} else if (touching) {

			renderer.cam.unproject(touchPoint.set(Gdx.input.getX(), Gdx.input.getY(), 0));

			touching = false;
			if (bikeSelect.parent != null && bikeSelect.parent == selectHolder) {
				touching = false;
				bikeSelect.processInput(touchPoint.x, touchPoint.y);
			}
		}
		if (bikeSelect.hasRemoved()) {
			if (Settings.currentBike != currentBike) {
				Assets.switchBikeTexture();
				Settings.save();
				level.dispose();
				m_Game.setScreen(new GameScreen(m_Game));

			} else
				selectingBike = false;
			paused = false;
		}
	}

	/**
	 * Copies collectables, lives and score from the level into the HUD after a reset.
	 */
	private void resetControls() {
		controls.setCollectables(level.getCollectablesCollected(), level.getCollectableCount());
		controls.setLivesTxt("" + level.getRider().getLivesLeft());
		controls.setScoreTxt(level.getRider().getScore());
	}

	/**
	 * The state handlers run first and clear touching on release, so this method acts only when
	 * the current branch leaves touching alone, as during play. On release it tests the point
	 * stored while pressed rather than re-reading the pointer. The select area pauses play and
	 * opens the bike selector under selectHolder.
	 */
	private void testPauseBtn() {
		if (!paused) {
			if (Gdx.input.isTouched()) {
				touching = true;
				renderer.cam.unproject(touchPoint.set(Gdx.input.getX(), Gdx.input.getY(), 0));
			} else if (touching) {
				touching = false;
				if (controls.inPauseArea((int) touchPoint.x, (int) touchPoint.y)) {
					paused = !paused;
					pauseWindow.clearBtns();
				}
				if (controls.inSelectArea((int) touchPoint.x, (int) touchPoint.y)) {

					bikeSelect.setPosition(-10, -48);
					bikeSelect.add();
					bikeSelect.visible = true;
					selectHolder.addChild(bikeSelect);
					paused = !paused;
					selectingBike = true;
				}
			}
		}
	}

	/**
	 * Scans up to ten pointers. Once ReadyGo allows it, a new touch in the go area makes the rider
	 * act. A touch in the arrow area either fires the basic trick at once or starts tracking a
	 * swipe on that pointer.
	 */
	private void testGameInput() {
		for (int i = 0; i < 10; i++) {
			if (Gdx.input.isTouched(i)) {
				renderer.cam.unproject(touchPoint.set(Gdx.input.getX(i), Gdx.input.getY(i), 0));
				if (readyGo.canGo()) {
					if (Gdx.input.justTouched()) {
						if (controls.inGoArea((int) touchPoint.x, (int) touchPoint.y)) {
							level.getRider().processInput();
						}
					}
				}

				// Only one swipe is tracked at a time; other pointers in the arrow area are
				// ignored until it ends.
				if (!arrowTouched) {
					if (controls.inArrowArea((int) touchPoint.x, (int) touchPoint.y)) {
						if (Settings.basicControls) {
							startTrick(-1);
						} else {
							arrowStart.x = Gdx.input.getX(i);
							arrowStart.y = Gdx.input.getY(i);
							arrowTouch = i;
							arrowTouched = true;
						}
					}
				}
			}
		}

		// Desktop keys mirror the touch controls. Space acts once per press through the pressed
		// latch; the arrow keys start tricks 1, 3, 5 and 7; R restarts unless the rider has
		// finished; P toggles pause once per press through pPressed. Keys 1 to 3 set the bike and
		// replace the screen.
		if (Gdx.app.getType() == Application.ApplicationType.Desktop) {
			if (Gdx.input.isKeyPressed(Input.Keys.SPACE)) {
				if (!pressed) {
					if (readyGo.canGo()) {
						level.getRider().processInput();
						pressed = true;
					}

				}
			} else
				pressed = false;

			if (Gdx.input.isKeyPressed(Input.Keys.UP)) {
				startTrick(1);

			} else if (Gdx.input.isKeyPressed(Input.Keys.RIGHT)) {
				startTrick(3);
			} else if (Gdx.input.isKeyPressed(Input.Keys.DOWN)) {
				startTrick(5);
			} else if (Gdx.input.isKeyPressed(Input.Keys.LEFT)) {
				startTrick(7);
			} else if (Gdx.input.isKeyPressed(Input.Keys.R) && !level.getRider().getFinished()) {
				controls.endPOW();
				gameTime = 0;
				level.fullReset();
				readyGo.reset();
			} else if (Gdx.input.isKeyPressed(Input.Keys.P)) {
				if (!pPressed) {
					paused = !paused;
					pPressed = true;
					pauseWindow.clearBtns();
				}

			} else if (Gdx.input.isKeyPressed(Input.Keys.NUM_1)) {
				Settings.currentBike = Settings.Bike.NORMAL;
				Assets.switchBikeTexture();
				level.dispose();
				m_Game.setScreen(new GameScreen(m_Game));
			} else if (Gdx.input.isKeyPressed(Input.Keys.NUM_2)) {
				Settings.currentBike = Settings.Bike.GIRLY;
				Assets.switchBikeTexture();
				level.dispose();
				m_Game.setScreen(new GameScreen(m_Game));
			} else if (Gdx.input.isKeyPressed(Input.Keys.NUM_3)) {
				Settings.currentBike = Settings.Bike.CLOWN;
				Assets.switchBikeTexture();
				level.dispose();
				m_Game.setScreen(new GameScreen(m_Game));
			}

			if (!Gdx.input.isKeyPressed(Input.Keys.P)) {
				pPressed = false;
			}

		}
		if (arrowTouched) {
			if (Settings.basicControls) {
				startTrick(-1);
			} else {
				if (Gdx.input.isTouched(arrowTouch)) {
					arrowEnd.x = Gdx.input.getX(arrowTouch);
					arrowEnd.y = Gdx.input.getY(arrowTouch);
				} else {
					// The swipe angle is shifted by -90 + 22.5 and passed through limitAngleTo360.
					// With tricks unlocked, 45-degree sectors give zones 1 to 8; for example 32.5
					// gives zone 1 and 100 gives zone 3. Otherwise 90-degree sectors give zones 1
					// to 4, doubled to tricks 2, 4, 6 and 8, so 100 gives zone 2 and trick 4.
					double angle = AVMathFunctions.limitAngleTo360(
							AVMathFunctions.angleBetweenTwoPoints(arrowStart, arrowEnd) - 90 + 22.5);
					// pick the swipe direction sector the angle falls into
					int zone = 1;
					if (Settings.unlockedTricks) {
						while (zone <= 8 && !(angle < zone * 45))
							zone++;
						startTrick(zone);
						arrowTouched = false;
					} else {
						while (zone <= 4 && !(angle < zone * 90))
							zone++;
						startTrick(zone * 2);
						arrowTouched = false;
					}
				}
			}
		}
	}

	/**
	 * Asks the rider to start a jump in the given zone. The HUD shows the trick name and points
	 * only when the jump starts and its score is above zero.
	 */
	private void startTrick(int zone) {
		if (level.getRider().startJump(zone, Settings.unlockedTricks, m_Game)) {
			if (level.getRider().getLastTrickScore() > 0)
				controls
						.setTrickText(level.getRider().getLastTrick() + " +" + level.getRider().getLastTrickScore());

		}
	}

	/**
	 * Draws the level with one overlay, chosen in the same priority as update: instructions,
	 * finished (complete window or bike selector), failed, play controls, then paused (pause
	 * window or bike selector).
	 */
	public void present(float deltaTime) {

		if (showingInstructions)
			renderer.render(level, instructionScreen);
		else if (finished) {
			if (!selectingBike) {
				renderer.render(level, completeWindow);
			} else {
				renderer.render(level, bikeSelect);
			}
		} else if (levelFailed)
			renderer.render(level, failedWindow);
		else if (!paused)
			renderer.render(level, controls);
		else {
			if (!selectingBike) {
				renderer.render(level, pauseWindow);
			} else {
				renderer.render(level, bikeSelect);
			}
		}
		if (!removedLoader)
			removedLoader = true;
	}

	@Override
	public void resume() {

		selectHolder.removeChild(bikeSelect);
		float yP = bikeSelect.y;
		float xP = bikeSelect.x;
		bikeSelect = new BikeSelect(m_Game);
		bikeSelect.setPosition(xP, yP);
		selectHolder = new Entity();
		selectHolder.addChild(bikeSelect);
	}

	@Override
	public void dispose() {
	}

	@Override
	public void pause() {
		if (!showingInstructions) {
		}
	}

	@Override
	public void backPressed() {
		paused = !paused;
		selectingBike = false;
		pauseWindow.clearBtns();
	}

	/**
	 * Rebuilds the bike selector in the same way as resume.
	 */
	public void reloadFromVideo() {
		resume();
	}

}
