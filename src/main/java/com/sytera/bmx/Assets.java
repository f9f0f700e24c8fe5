/*
 * Loads every texture atlas, tiling background texture and font into public static fields that the
 * rest of the game reads directly. load must run once the libGDX application is up, since it reads
 * files through Gdx.files and creates textures, and after Settings.load, because the bike atlas it
 * picks depends on Settings.currentBike. When the player changes bike, switchBikeTexture disposes
 * the current bike texture and loads the matching one into the same field. playSound routes sound
 * effects through the Settings.soundEnabled switch.
 */
package com.sytera.bmx;

import com.sytera.scene.text.AVFont;
import com.sytera.texture.TextureManager;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Texture;

public class Assets {

    /**
     * Each TextureManager pairs one PNG sheet with an XML file that names the regions inside it,
     * which callers look up with getTextureRegion.
     */
    public static TextureManager pack1Back, pack2Back, pack3Back, pack1GroundTextures, pack2GroundTextures,
            pack3GroundTextures,
            pack1Textures, pack2Textures, pack3Textures, titleScreen, levelTextures, bike, controls, groundTextures,
            buyTexture;

    /**
     * Plain textures, set in load to linear filtering and repeat wrapping, so texture coordinates
     * outside 0..1 tile the image.
     */
    public static Texture pack1Repeat, pack2Repeat, pack3Repeat;

    /**
     * Resolves the path against the application's internal files and uploads it as a new Texture,
     * so each call creates a separate texture object.
     */
    public static Texture loadTexture(String file) {
        return new Texture(Gdx.files.internal(file));
    }

    /**
     * Both fonts are built in load from a PNG and XML pair; the third argument differs, 3 for font
     * and 0 for srg6Font.
     */
    public static AVFont font, srg6Font;

    public static void load() {

        // The three background sheets differ in image only and share one region layout file.
        pack1Back = new TextureManager("data/graphics/png/pack1back.png", "data/graphics/xml/background.xml");
        pack2Back = new TextureManager("data/graphics/png/pack2back.png", "data/graphics/xml/background.xml");
        pack3Back = new TextureManager("data/graphics/png/pack3back.png", "data/graphics/xml/background.xml");

        pack1GroundTextures = new TextureManager("data/graphics/png/pack1ground.png",
                "data/graphics/xml/pack1ground.xml");
        pack2GroundTextures = new TextureManager("data/graphics/png/pack2ground.png",
                "data/graphics/xml/pack2ground.xml");
        pack3GroundTextures = new TextureManager("data/graphics/png/pack3ground.png",
                "data/graphics/xml/pack3ground.xml");

        pack1Textures = new TextureManager("data/graphics/png/pack1.png", "data/graphics/xml/pack1.xml");
        pack2Textures = new TextureManager("data/graphics/png/pack2.png", "data/graphics/xml/pack2.xml");
        pack3Textures = new TextureManager("data/graphics/png/pack3.png", "data/graphics/xml/pack3.xml");

        // Repeat wrap is set on both axes so the image can cover an area larger than itself.
        pack1Repeat = loadTexture("data/graphics/png/pack1repeat.png");
        pack1Repeat.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        pack1Repeat.setWrap(Texture.TextureWrap.Repeat, Texture.TextureWrap.Repeat);

        pack2Repeat = loadTexture("data/graphics/png/pack2repeat.png");
        pack2Repeat.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        pack2Repeat.setWrap(Texture.TextureWrap.Repeat, Texture.TextureWrap.Repeat);

        pack3Repeat = loadTexture("data/graphics/png/pack3repeat.png");
        pack3Repeat.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        pack3Repeat.setWrap(Texture.TextureWrap.Repeat, Texture.TextureWrap.Repeat);

        titleScreen = new TextureManager("data/graphics/png/titlescreen.png", "data/graphics/xml/titlescreen.xml");
        // A null currentBike makes the switch throw NullPointerException before any case runs;
        // each of the five Bike constants has its own case.
        switch (Settings.currentBike) {
            case NORMAL:
                bike = new TextureManager("data/graphics/png/bike.png", "data/graphics/xml/bike.xml");
                break;
            case GIRLY:
                bike = new TextureManager("data/graphics/png/girlybike.png", "data/graphics/xml/girlybike.xml");
                break;
            case CLOWN:
                bike = new TextureManager("data/graphics/png/clownbike.png", "data/graphics/xml/clownbike.xml");
                break;
            case VIKING:
                bike = new TextureManager("data/graphics/png/vikingbike.png", "data/graphics/xml/vikingbike.xml");
                break;
            // This path contains a space, and the file names must match it exactly.
            case BIKEMANIA:
                bike = new TextureManager("data/graphics/png/bikemania bike.png",
                        "data/graphics/xml/bikemania bike.xml");
                break;
            // Falls back to the normal bike sheet for any value not matched above.
            default:
                bike = new TextureManager("data/graphics/png/bike.png", "data/graphics/xml/bike.xml");
                break;
        }

        controls = new TextureManager("data/graphics/png/controls.png", "data/graphics/xml/controls.xml");
        font = new AVFont("data/fonts/mob.png", "data/fonts/mob.xml", 3);
        srg6Font = new AVFont("data/fonts/srg6.png", "data/fonts/srg6.xml", 0);
    }

    /**
     * Requires that load has already run, because the old bike texture is disposed through the
     * field before the replacement is created. If that field is null, this throws.
     */
    public static void switchBikeTexture() {

        // Disposing first frees the GPU memory of the outgoing bike sheet before the next one is
        // uploaded.
        bike.getTexture().dispose();

        switch (Settings.currentBike) {
            case NORMAL:
                bike = new TextureManager("data/graphics/png/bike.png", "data/graphics/xml/bike.xml");
                break;
            case GIRLY:
                bike = new TextureManager("data/graphics/png/girlybike.png", "data/graphics/xml/girlybike.xml");
                break;
            case CLOWN:
                bike = new TextureManager("data/graphics/png/clownbike.png", "data/graphics/xml/clownbike.xml");
                break;
            case VIKING:
                bike = new TextureManager("data/graphics/png/vikingbike.png", "data/graphics/xml/vikingbike.xml");
                break;
            case BIKEMANIA:
                bike = new TextureManager("data/graphics/png/bikemania bike.png",
                        "data/graphics/xml/bikemania bike.xml");
                break;
            default:
                bike = new TextureManager("data/graphics/png/bike.png", "data/graphics/xml/bike.xml");
                break;
        }

    }

    /**
     * Plays at full volume only while Settings.soundEnabled is true, otherwise does nothing.
     */
    public static void playSound(Sound sound) {
        if (Settings.soundEnabled)
            sound.play(1.0f);
    }
}
