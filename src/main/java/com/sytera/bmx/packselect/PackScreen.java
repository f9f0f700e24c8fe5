/*
 * Builds the pack-selection screen: a horizontally scrolling view of three pack items, a back
 * arrow and a row of dots that marks the item nearest the centre. Each update turns the raw
 * pointer state into scroll-view events in scene coordinates. A new press sends ACTION_DOWN and a
 * held pointer sends ACTION_MOVE. On the first frame after release, the screen returns to the
 * title screen if the last point lies over the arrow; otherwise it sends ACTION_UP. After input is
 * handled, the scroll view advances and the dot row is set to its nearest index.
 */
package com.sytera.bmx.packselect;

import com.sytera.bmx.AVSound;
import com.sytera.bmx.Assets;
import com.sytera.bmx.BMXGame;
import com.sytera.bmx.Settings;
import com.sytera.bmx.title.TitleScreen;
import com.sytera.core.AVGame;
import com.sytera.core.AVScreen;
import com.sytera.core.BannerControl;
import com.sytera.gdxutils.AVScrollView;
import com.sytera.scene.AVSprite;
import com.sytera.scene.renderer.BackgroundRenderer;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector3;

public class PackScreen extends AVScreen {

	private SelectItems selectItems;

	private AVScrollView scrollView;

	private AVSprite window;
	private AVSprite backBtn;

	private boolean touching = false;

	private Vector3 touchPoint;

	private int touchX;
	private int touchY;

	private SpriteBatch batcher;

	public PackScreen(AVGame game) {
		super(game);

		// The advert banner is shown at the bottom centre while this screen is open.
		m_Game.getBase().getBannerManager().showAdvert();
		m_Game.getBase().getBannerManager().moveAdvertVertically(BannerControl.Gravity_Vertical.BASE);
		m_Game.getBase().getBannerManager().moveAdvertHorizontally(BannerControl.Gravity_Horizontal.CENTER);

		touchPoint = new Vector3();
		// This batch is owned by the screen and released in dispose.
		batcher = new SpriteBatch(20);

		m_Renderer = new BackgroundRenderer(Assets.titleScreen.getTextureRegion("back"));
		window = new AVSprite(Assets.controls.getTextureRegion("pause window"));
		// Scene coordinates put the origin at the screen centre, which is why negative half sizes
		// appear. With a screen height of 480, the window's top edge sits at 240 - 10 = 230, ten
		// units below the top.
		window.setPosition(-window.getWidth() / 2, BMXGame.getScreenHeight() / 2 - 10 - window.getHeight());

		// The third constructor argument is the pack index. It picks the medal threshold in
		// PackSelectItem and becomes Settings.currentPack on click; the add order below sets the
		// scroll order.
		PackSelectItem one = new PackSelectItem(Assets.pack2GroundTextures.getTextureRegion("pack1"), m_Game, 0);
		PackSelectItem two = new PackSelectItem(Assets.pack2GroundTextures.getTextureRegion("pack3"), m_Game, 1);
		PackSelectItem three = new PackSelectItem(Assets.pack2GroundTextures.getTextureRegion("pack2"), m_Game, 2);

		// The scroll view is given the first item's width and the screen width.
		scrollView = new AVScrollView((int) one.getWidth(), BMXGame.getScreenWidth());
		scrollView.addPackSelectItem(one);
		scrollView.addPackSelectItem(two);
		scrollView.addPackSelectItem(three);

		backBtn = new AVSprite(Assets.titleScreen.getTextureRegion("arrow"));
		// The arrow sits 5 units in from the bottom-left corner.
		backBtn.setPosition(-BMXGame.getScreenWidth() / 2 + 5, -BMXGame.getScreenHeight() / 2 + 5);

		// One dot per child of the scroll view, so three here.
		selectItems = new SelectItems(scrollView.getNumChildren());

		m_Scene.addChild(scrollView);
		m_Scene.addChild(backBtn);
		m_Scene.addChild(selectItems);

	}

	@Override
	public void update(float pDeltaTime) {

		// The touching flag set here is what lets a later frame notice the release.
		if (Gdx.input.justTouched()) {
			m_Renderer.unproject(touchPoint.set(Gdx.input.getX(), Gdx.input.getY(), 0));
			touching = true;

			m_Renderer.unproject(touchPoint.set(Gdx.input.getX(), Gdx.input.getY(), 0));
			touchX = (int) touchPoint.x;
			touchY = (int) touchPoint.y;

			scrollView.onAreaTouched(AVScrollView.TouchEvent.ACTION_DOWN, touchX, touchY, m_Game);

		} else if (Gdx.input.isTouched()) {
			m_Renderer.unproject(touchPoint.set(Gdx.input.getX(), Gdx.input.getY(), 0));
			touchX = (int) touchPoint.x;
			touchY = (int) touchPoint.y;
			scrollView.onAreaTouched(AVScrollView.TouchEvent.ACTION_MOVE, touchX, touchY, m_Game);
		} else if (touching) {
			// Released: the back button sits in the bottom-left corner
			if (touchPoint.x < backBtn.getX() + backBtn.getWidth() && touchPoint.y < backBtn.getY() + backBtn.getHeight()) {
				if (Settings.soundEnabled) {
					AVSound.getSoundPlayer().playSound(AVSound.click);
				}
				m_Game.setScreen(new TitleScreen(m_Game));
			} else {
				// Clearing the flag makes the release handled only once. ACTION_UP reuses the last
				// recorded coordinates because there is no live pointer position.
				touching = false;
				scrollView.onAreaTouched(AVScrollView.TouchEvent.ACTION_UP, touchX, touchY, m_Game);
			}
		}

		scrollView.update(pDeltaTime);
		// The highlighted dot follows whichever item the scroll view reports as nearest after this
		// frame's movement.
		selectItems.setCurrent(scrollView.getNearest());
	}

	@Override
	public void pause() {
	}

	@Override
	public void resume() {

	}

	@Override
	public void dispose() {
		batcher.dispose();
	}

	@Override
	public void backPressed() {
		// The device back key leaves the same way as the arrow, but without the click sound.
		m_Game.setScreen(new TitleScreen(m_Game));
	}
	
	/**
	 * Lets a caller jump the scroll view to a given item index.
	 */
	public void setGoToScroll(int page){
		scrollView.setNearest(page);
	}

}
