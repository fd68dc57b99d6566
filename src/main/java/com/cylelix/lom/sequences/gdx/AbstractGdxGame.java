package com.cylelix.lom.sequences.gdx;

import android.os.Handler;
import android.os.Looper;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.cylelix.lom.data.AssetsManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Base of the sequences' libGDX games: one stage the size of the game view, the game's font, and
 * the textures read from the training's assets. The game runs on the render thread; what must reach
 * the sequence screen goes through runOnUiThread.
 */
public abstract class AbstractGdxGame extends ApplicationAdapter {

    /**
     * Longest step the stage moves in one frame, in seconds, so a stalled frame does not throw the
     * actors across the screen.
     */
    private static final float MAX_FRAME_DURATION = 0.25f;

    /**
     * Read without a null check in getTextureRegion, so it must be set before the first call with
     * a non-empty file name.
     */
    protected AssetsManager assetsManager;
    protected Stage stage;
    /**
     * This class never assigns it; dispose releases it only when it is not null.
     */
    protected BitmapFont font;
    protected float stageWidth;
    protected float stageHeight;
    /**
     * Bound to the main looper, so anything posted here runs on the UI thread, whichever thread
     * posts it.
     */
    protected final Handler mainHandler = new Handler(Looper.getMainLooper());

    private final Map<String, TextureRegion> textureRegions = new HashMap<>();

    /**
     * The stage takes the size the game view has when the game is created and keeps it; the stage
     * receives the touches.
     */
    @Override
    public void create() {
        stage = new Stage();
        stageWidth = stage.getWidth();
        stageHeight = stage.getHeight();
        Gdx.input.setInputProcessor(stage);
    }

    @Override
    public void resize(int width, int height) {
        // Passing true centres the camera on the new viewport, which keeps the stage's origin at
        // the view's bottom-left corner.
        stage.getViewport().update(width, height, true);
    }

    @Override
    public void render() {
        Gdx.gl.glClearColor(0, 0, 0, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        // A 1.5 s stall, for example after a resume, moves the actors by only 0.25 s.
        stage.act(Math.min(Gdx.graphics.getDeltaTime(), MAX_FRAME_DURATION));
        stage.draw();
    }

    @Override
    public void dispose() {
        // The cached textures are not the stage's, so each one is disposed once here, however many
        // actors drew it. The cache is emptied, so a later getTextureRegion loads the file again.
        stage.dispose();
        for (TextureRegion region : textureRegions.values()) {
            region.getTexture().dispose();
        }
        textureRegions.clear();
        if (font != null) {
            font.dispose();
        }
    }

    public Stage getStage() {
        return stage;
    }

    public float getStageWidth() {
        return stageWidth;
    }

    public float getStageHeight() {
        return stageHeight;
    }

    public BitmapFont getFont() {
        return font;
    }

    /**
     * The image of the given assets file, loaded once per game; null when the file is not in the
     * training's assets. Must run on the render thread.
     */
    public TextureRegion getTextureRegion(String file) {
        if (file == null || file.isEmpty()) {
            return null;
        }
        // Null is never stored, so a file missing from the assets is looked up again on every
        // call.
        TextureRegion region = textureRegions.get(file);
        if (region == null) {
            FileHandle fileHandle = assetsManager.fileHandleForFile(file);
            if (fileHandle == null) {
                return null;
            }
            Texture texture = new Texture(fileHandle);
            // Linear filtering smooths the image when the stage scales it.
            texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
            region = new TextureRegion(texture);
            textureRegions.put(file, region);
        }
        return region;
    }

    /**
     * The sequence's own image when it has one, else the game's default image.
     */
    public TextureRegion getTextureRegionOrDefault(String file, String defaultFile) {
        TextureRegion region = getTextureRegion(file);
        return region != null ? region : getTextureRegion(defaultFile);
    }

    /**
     * Hands the runnable to the main thread, where the sequence screen's views live.
     */
    public void runOnUiThread(Runnable runnable) {
        mainHandler.post(runnable);
    }
}
