/*
 * Drives a BMXGame built on a spied DesktopLauncher through screen changes, pausing and rewards,
 * with Gdx.input replaced in each test by a plain Mockito mock. tap and quickClick restub that
 * mock and then call render, so each frame sees whatever the stubs return at that moment. Rewards
 * go through the callback the game registers with the launcher and are checked in preferences
 * after runPosted.
 */
package com.sytera.bmx.libgdxparts;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.spy;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

import org.junit.Before;
import org.junit.Test;
import org.mockito.ArgumentCaptor;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.sytera.HeadlessGdx;
import com.sytera.bmx.Assets;
import com.sytera.bmx.BMXGame;
import com.sytera.bmx.DesktopLauncher;
import com.sytera.bmx.DesktopSound;
import com.sytera.bmx.RewardCallback;
import com.sytera.bmx.Settings;
import com.sytera.bmx.intro.IntroScreen;
import com.sytera.bmx.packselect.PackScreen;
import com.sytera.bmx.title.TitleScreen;
import com.sytera.core.AVScreen;
import com.sytera.settings.SettingsScreen;

/** The game as DesktopLauncher builds it, driven frame by frame with a mocked touch screen. */
public class BMXGameTest {

    private Input input;
    private DesktopLauncher base;
    private BMXGame game;

    @Before
    public void start() {
        HeadlessGdx.start();
        input = mock(Input.class);
        Gdx.input = input;
        base = spy(new DesktopLauncher());
        game = new BMXGame(base, new DesktopSound());
        game.create();
    }

    /** A touch at screen coordinates (y down) for one frame, then its release on the next. */
    private void tap(int x, int y) {
        when(input.isTouched()).thenReturn(true);
        when(input.justTouched()).thenReturn(true);
        when(input.getX()).thenReturn(x);
        when(input.getY()).thenReturn(y);
        game.render();
        when(input.isTouched()).thenReturn(false);
        when(input.justTouched()).thenReturn(false);
        game.render();
    }

    /** A press and release that fall between two frames, as a quick click gives. */
    private void quickClick(int x, int y) {
        // isTouched is never stubbed here, so it stays false and only justTouched marks the click.
        when(input.justTouched()).thenReturn(true);
        when(input.getX()).thenReturn(x);
        when(input.getY()).thenReturn(y);
        game.render();
        when(input.justTouched()).thenReturn(false);
        game.render();
    }

    @Test
    public void startShowsTheIntroAndATapSkipsToTheTitle() {
        assertTrue(game.screen instanceof IntroScreen);
        // A frame with no touch does not move on from the intro.
        game.render();
        assertTrue(game.screen instanceof IntroScreen);
        tap(400, 240);
        assertTrue(game.screen instanceof TitleScreen);
    }

    @Test
    public void titleOpensThePacksAndTheSettings() {
        // The first tap leaves the intro and the second presses the middle of the title screen,
        // which opens the pack screen.
        tap(400, 240);
        tap(400, 240);
        assertTrue(game.screen instanceof PackScreen);
        game.screen.backPressed();
        assertTrue(game.screen instanceof TitleScreen);
        // Button heights come from the title sheet, so the settings point below follows the art.
        int play = Assets.titleScreen.getTextureRegion("play").getRegionHeight();
        int settings = Assets.titleScreen.getTextureRegion("settings").getRegionHeight();
        // A point far to the left of centre hits nothing and keeps the title.
        quickClick(50, 240);
        assertTrue(game.screen instanceof TitleScreen);
        // Below the centre by half the play height, 20 more, then half the settings height: if
        // play were 60 high and settings 40, y = 240 + 30 + 20 + 20 = 310.
        quickClick(400, 240 + play / 2 + 20 + settings / 2);
        assertTrue(game.screen instanceof SettingsScreen);
    }

    @Test
    public void aGameWithNoActivityStillPausesItsScreen() {
        BMXGame bare = new BMXGame(null, new DesktopSound());
        bare.screen = mock(AVScreen.class);
        bare.pause();
        verify(bare.screen).pause();
    }

    @Test
    public void aRewardUnlocksWhatTheVideoWasWatchedForAndIsSaved() {
        ArgumentCaptor<RewardCallback> callback = ArgumentCaptor.forClass(RewardCallback.class);
        // The game registered its reward callback with the launcher during create.
        verify(base).setRewardCallBack(callback.capture());
        Settings.lastVideo = 1;
        // Bike 2 starts locked so that the unlock can be seen.
        Settings.bikesUnlocked[2] = false;
        callback.getValue().giveReward(1);
        // giveReward only posts the change; it takes effect on the next runPosted.
        assertFalse(Settings.bikesUnlocked[2]);
        HeadlessGdx.runPosted();
        assertTrue(Settings.bikesUnlocked[2]);
        assertTrue(Gdx.app.getPreferences("BMXGame").getBoolean("bike2"));

        // With lastVideo 4 the same reward unlocks Advanced instead, saved in the BMXGame
        // preferences.
        Settings.lastVideo = 4;
        callback.getValue().giveReward(1);
        HeadlessGdx.runPosted();
        assertTrue(Gdx.app.getPreferences("BMXGame").getBoolean("Unlocked_Advanced"));
    }
}
