/*
 * Runs a ripple effect over a background image as an OpenGL screen. create compiles three shaders,
 * reads the background and mask paths from shared preferences, loads both textures and fills three
 * render targets through renderToBuffers. On each render call, the ring of targets advances and
 * the wave shader runs on the previous and current targets, writing into the next one. That result
 * is then drawn to the screen together with the background, using centered cover crops. A
 * broadcast receiver records new paths and sets pathsChanged, render reloads the textures on its
 * next call, and resize rebuilds the crops and refills the targets.
 */
package app.ripple;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.opengl.GLES20;
import android.os.Environment;

import android.os.Build;

import core.Globals;

import com.badlogic.gdx.ApplicationAdapter;

import app.backend.SoundControl;

import java.io.File;

import texture.GlTexture;

import graphics.BaseRenderTarget;
import graphics.RenderTarget;
import graphics.ShaderProgram;

public final class RippleWallpaper extends ApplicationAdapter implements SoundControl {
    private Context context;
    private ShaderProgram waveShader;
    private ShaderProgram renderShader;
    private ShaderProgram testShader;
    private EffectRenderer renderer;
    private PingPongBuffers buffers;
    /**
     * Crop of the wave target texture, centered over the view; its viewport holds the cover scale,
     * which render uses to map input positions into target pixels.
     */
    protected TextureCrop waveCrop;
    protected TextureCrop backgroundCrop;
    /**
     * Size of each wave render target, fixed by the quality level.
     */
    private final int bufferWidth;
    private final int bufferHeight;
    private GlTexture maskTexture;
    private GlTexture backgroundTexture;
    private String backgroundPath = "wave/background1.jpg";
    private String maskPath = "wave/mask1.png";
    public String storageDir;
    /**
     * Size last passed to renderToBuffers; the final pass in render sets the GL viewport to it.
     */
    private int viewWidth;
    private int viewHeight;
    /**
     * Set by the receiver and cleared by render before each reload attempt.
     */
    private volatile boolean pathsChanged = false;
    /**
     * Time of the last accepted input in render; zero means none has been taken yet.
     */
    private long startTime = 0L;
    /**
     * Holds x, y and strength for setTouch; all three are zero on frames that take no new input.
     */
    private float[] offsets = new float[3];
    private WallpaperChangeReceiver receiver;

    // Three rotating render targets for the wave simulation
    final class PingPongBuffers {
        private RenderTarget[] buffers;
        private int index;
        private BaseRenderTarget.Builder factory;

        /**
         * Every target comes from the same builder with one color attachment and is cleared to (0,
         * 1, 0, 1), so each texture has defined contents before the first simulation step.
         */
        PingPongBuffers(int width, int height) {
            this.index = 0;
            this.buffers = new RenderTarget[3];
            this.factory = new BaseRenderTarget.Builder(width, height);
            this.factory.addColorAttachment();
            
            // Initialize all buffers
            int i = 0;
            while (i < 3) {
                this.buffers[i] = this.factory.build();
                this.buffers[i].begin();
                Globals.gl.getClass();
                GLES20.glClearColor(0.0F, 1.0F, 0.0F, 1.0F);
                Globals.gl.getClass();
                GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
                this.buffers[i].end();
                i++;
            }
        }

        // Get current buffer
        final RenderTarget current() {
            return this.buffers[this.index];
        }

        // Get next buffer
        final RenderTarget next() {
            // With index 0, next is 1, current 0 and previous 2.
            return this.buffers[(this.index + 1) % 3];
        }

        // Get previous buffer
        final RenderTarget previous() {
            // Adding 3 before subtracting keeps the operand of the modulo non-negative.
            return this.buffers[(this.index + 3 - 1) % 3];
        }

        // Dispose all buffers
        public final void disposeAll() {
            for (RenderTarget buffer : this.buffers) {
                buffer.dispose();
            }
        }

        // Get all buffers
        final RenderTarget[] getBuffers() {
            return this.buffers;
        }

        // Advance to next buffer
        final void advance() {
            // After advancing, the target written as next in the last frame becomes current, the
            // old current becomes previous, and the oldest target becomes next, to be overwritten.
            this.index = (this.index + 1) % 3;
        }
    }

    // Broadcast receiver for wallpaper changes
    final class WallpaperChangeReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {
            // Only the path strings and the flag are set here; the textures are reloaded in
            // render, where the GL calls are made.
            String action = intent.getAction();
            if (action != null && action.equals("action_change_wave_wallpaper")) {
                backgroundPath = RippleWallpaper.this.context.getApplicationContext()
                    .getSharedPreferences("live_wallpaper_shared_preferences", 
                        Context.MODE_MULTI_PROCESS)
                    .getString("water_ripple_wallpaper_background_path", "");
                
                maskPath = RippleWallpaper.this.context.getApplicationContext()
                    .getSharedPreferences("live_wallpaper_shared_preferences", 
                        Context.MODE_MULTI_PROCESS)
                    .getString("water_ripple_wallpaper_mask_path", "");
                pathsChanged = true;
            }
        }
    }

    public RippleWallpaper(Context context, int quality) {
        int width, height;

        // Quality 1 gives 512 by 512, 3 gives 2048 by 1024 and 4 gives 2048 by 2048; any other
        // value except 0, such as 2, falls to the 1024 by 512 default.
        switch (quality) {
            case 0:  // Quality levels start at 1
                throw new NullPointerException();
            default:
                width = 1024;
                height = 512;
                break;
            case 3:
                width = 2048;
                height = 1024;
                break;
            case 1:
                width = 512;
                height = 512;
                break;
            case 4:
                width = 2048;
                height = 2048;
                break;
        }

        this.bufferWidth = width;
        this.bufferHeight = height;
        this.context = context;

        // Prefer the app's external files directory
        File externalDir = context.getExternalFilesDir(null);
        // getExternalFilesDir returns null when shared storage is unavailable, and the root of
        // external storage is used instead.
        this.storageDir = externalDir != null ? externalDir.getPath() 
            : Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    // Initialize resources
    @Override
    public final void create() {
        // Load and compile shaders
        this.waveShader = new ShaderProgram(
            Globals.files.internalHandle("wave/shaders/waveShader.vert"),
            Globals.files.internalHandle("wave/shaders/waveShader.frag")
        );
        // Each program is checked right after it is built, and a failed compile aborts create with
        // that program's log in the message.
        if (!waveShader.isCompiled()) {
            throw new IllegalArgumentException("Error compiling shader: " + waveShader.getLog());
        }

        this.renderShader = new ShaderProgram(
            Globals.files.internalHandle("wave/shaders/waveShader.vert"),
            Globals.files.internalHandle("wave/shaders/waveRender.frag")
        );
        if (!renderShader.isCompiled()) {
            throw new IllegalArgumentException("Error compiling shader: " + renderShader.getLog());
        }

        this.testShader = new ShaderProgram(
            Globals.files.internalHandle("wave/shaders/waveShader.vert"),
            Globals.files.internalHandle("wave/shaders/testShader.frag")
        );
        if (!testShader.isCompiled()) {
            throw new IllegalArgumentException("Error compiling shader: " + testShader.getLog());
        }

        this.renderer = new EffectRenderer();

        // Get saved wallpaper paths
        backgroundPath = context.getApplicationContext()
            .getSharedPreferences("live_wallpaper_shared_preferences", 
                Context.MODE_MULTI_PROCESS)
            .getString("water_ripple_wallpaper_background_path", "");
        
        // Both paths are relative to storageDir; the receiver rereads the same keys on every
        // change broadcast.
        maskPath = context.getApplicationContext()
            .getSharedPreferences("live_wallpaper_shared_preferences", 
                Context.MODE_MULTI_PROCESS)
            .getString("water_ripple_wallpaper_mask_path", "");

        // Check if files exist
        File bgFile = new File(storageDir + File.separator + backgroundPath);
        File maskFile = new File(storageDir + File.separator + maskPath);

        // Returning here leaves the textures and buffers null, so render and resize draw nothing;
        // render creates the buffers when a later path change loads both textures.
        if (!bgFile.exists() || !maskFile.exists()) {
            return;
        }
        if (bgFile.isDirectory() || maskFile.isDirectory()) {
            return;
        }

        // Load textures
        this.maskTexture = new GlTexture(
            Globals.files.externalHandle(maskPath), 
            0
        );
        // Both textures are loaded before the targets, since renderToBuffers reads
        // backgroundTexture's size and binds maskTexture.
        this.backgroundTexture = new GlTexture(
            Globals.files.externalHandle(backgroundPath), 
            0
        );

        try {
            // Create buffers
            this.buffers = new PingPongBuffers(bufferWidth, bufferHeight);
            
            // Initial render
            renderToBuffers(Globals.graphics.getWidth(), Globals.graphics.getHeight());
        } catch (Exception e) {
            // On failure buffers is reset so render and resize skip drawing, while the loaded
            // textures stay until dispose.
            this.buffers = null;
            e.printStackTrace();
        }
    }

    // Fill every buffer with the masked background
    protected final void renderToBuffers(int width, int height) {
        // Stored for the screen pass in render and used for both crops below.
        this.viewWidth = width;
        this.viewHeight = height;

        // Calculate crop for wave buffer
        this.waveCrop = createCrop(
            (GlTexture) buffers.current().getColorTexture(),
            this.viewWidth, 
            this.viewHeight, 
            false
        );

        // Calculate crop for background texture
        this.backgroundCrop = createCrop(
            this.backgroundTexture,
            this.viewWidth,
            this.viewHeight,
            true
        );

        // Pixel rect of the wave crop at unit scale
        this.waveCrop.saveViewport();
        // For example, a 1024 by 512 target and a 1080 by 1920 view give scale 3.75, so at unit
        // viewport the rect is (368, 0, 288, 512) in target pixels, the part of each target that
        // is shown on screen.
        this.waveCrop.setViewport(1.0F, 1.0F);
        int[] uvBounds = this.waveCrop.getPixelRect();
        // Restoring puts the cover scale back, because render reads waveCrop's viewport as that
        // scale.
        this.waveCrop.restoreViewport();

        // Render to all buffers
        for (BaseRenderTarget buffer : buffers.getBuffers()) {
            // All three targets get the same image, which discards any ripple state and starts the
            // simulation from equal previous and current states.
            buffer.begin();

            // Clear buffer
            Globals.gl.getClass();
            GLES20.glClearColor(0.0F, 0.0F, 0.0F, 1.0F);
            Globals.gl.getClass();
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);

            renderer.setShader(testShader);
            renderer.setViewportSize(bufferWidth, bufferHeight);
            renderer.begin();

            // Background crop and mask texture
            renderer.setCrop(0, backgroundCrop);
            // The mask is sampled with the background's crop coordinates, so the mask lines up
            // with the background's cover region.
            renderer.bindTexture(0, maskTexture);

            // Render
            renderer.setRect(uvBounds[0], uvBounds[1], uvBounds[2], uvBounds[3]);
            // Drawing is limited to the pixel rect computed above, and the rest of each target
            // keeps the black clear color.
            renderer.draw();
            
            buffer.end();
        }
    }

    @Override
    public final void render()
    {
        // Check if paths changed
        if (pathsChanged) {
            // The flag is cleared here even if a file is missing, and the old textures stay in
            // use.
            pathsChanged = false;
            File bgFile = new File(storageDir + File.separator + backgroundPath);
            File maskFile = new File(storageDir + File.separator + maskPath);
            
            if (bgFile.exists() && maskFile.exists()) {
                if (maskTexture != null) {
                    // Old textures are released before new ones replace them, and renderToBuffers
                    // then refills the targets with the new mask and background.
                    maskTexture.dispose();
                }
                if (backgroundTexture != null) {
                    backgroundTexture.dispose();
                }
                
                maskTexture = new GlTexture(
                    Globals.files.externalHandle(this.maskPath),
                    0
                );
                backgroundTexture = new GlTexture(
                    Globals.files.externalHandle(this.backgroundPath),
                    0
                );
                if (buffers == null) {
                    buffers = new PingPongBuffers(bufferWidth, bufferHeight);
                }
                
                renderToBuffers(Globals.graphics.getWidth(), Globals.graphics.getHeight());
            }
        }

        // Only render if resources are loaded
        if (maskTexture != null && backgroundTexture != null && buffers != null) {
            // Initialize start time
            if (startTime == 0L) {
                // The first frame starts the 500 ms window, so no input is taken during the first
                // 500 ms.
                startTime = System.currentTimeMillis();
            }

            // Advance, then get previous, current and next buffers
            buffers.advance();
            // These are read after advance, so nextTex holds the oldest state, which this frame
            // overwrites.
            GlTexture prevTex = (GlTexture) buffers.previous().getColorTexture();
            GlTexture currTex = (GlTexture) buffers.current().getColorTexture();
            GlTexture nextTex = (GlTexture) buffers.next().getColorTexture();

            prevTex.setFilter(1, 1);
            currTex.setFilter(1, 1);
            nextTex.setFilter(2, 2);

            // Render wave animation to next buffer
            buffers.next().begin();
            renderer.setViewportSize(bufferWidth, bufferHeight);
            renderer.setShader(waveShader);
            renderer.begin();
            renderer.setCrop(0, null);
            renderer.setCrop(1, null);
            renderer.bindTexture(0, prevTex);
            renderer.bindTexture(1, currTex);
            // The shader gets the target size in pixels, matching the rect drawn below, which
            // covers the whole next target.
            waveShader.setUniform("size", bufferWidth, bufferHeight);
            waveShader.setScalar(0.0F);

            // Touch effect, at most every 500 ms
            long timeSinceStart = System.currentTimeMillis() - startTime;
            if ((Globals.input.isTouched()) 
                && (timeSinceStart >= 500L)) {
                // Resetting the timer on each accepted input lets in at most one input per 500 ms.
                startTime = System.currentTimeMillis();
                
                float scale = waveCrop.getViewport()[0];
                // pixelRect is the visible region in scaled pixels; adding its origin and dividing
                // by the scale gives target pixels. With scale 3.75 and origin x 1380, k() of 100
                // gives (100 + 1380) / 3.75, about 394.67.
                int[] pixelRect = waveCrop.getPixelRect();
                
                offsets[0] = (Globals.input.getX() 
                    + pixelRect[0] - 0.0F) / scale;
                
                // The y value is measured from Globals.graphics.getHeight() minus l() rather than from l() itself,
                // which flips the vertical axis before the same shift and scale.
                offsets[1] = (Globals.graphics.getHeight() - 
                    Globals.input.getY() 
                    + pixelRect[1] - 0.0F) / scale;
                
                offsets[2] = 1.0F;
            } else {
                // Frames without new input send zero strength in offsets[2].
                offsets[0] = 0.0F;
                offsets[1] = 0.0F;
                offsets[2] = 0.0F;
            }

            waveShader.setTouch(offsets[0], offsets[1], offsets[2]);
            renderer.setRect(0.0F, 0.0F, bufferWidth, bufferHeight);
            renderer.draw();
            buffers.next().end();

            // Render final result to screen
            Globals.gl.getClass();
            GLES20.glClearColor(1.0F, 1.0F, 1.0F, 1.0F);
            Globals.gl.getClass();
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
            
            Globals.gl.getClass();
            // Brings back the view-sized viewport after drawing into the target at its own size.
            GLES20.glViewport(0, 0, viewWidth, viewHeight);
            
            renderer.setViewportSize(viewWidth, viewHeight);
            renderer.setShader(renderShader);
            renderer.begin();

            renderShader.setUniform("size", bufferWidth, bufferHeight);

            // Wave and background crops and textures
            renderer.setCrop(0, waveCrop);
            renderer.setCrop(1, backgroundCrop);
            renderer.bindTexture(0, nextTex);
            renderer.bindTexture(1, backgroundTexture);
            // Drawn at waveCrop's pixel size, which is the view size up to rounding; both crops
            // were built for the same view, so ripple and background cover the same area.
            renderer.setRect(0.0F, 0.0F, waveCrop.getPixelWidth(), waveCrop.getPixelHeight());
            renderer.draw();
        }
    }

    // Crop that scales the texture to cover the target and centers it
    private static TextureCrop createCrop(GlTexture texture, float targetWidth, 
                                          float targetHeight, boolean flipY) {
        float texWidth = texture.getWidth();
        float texHeight = texture.getHeight();
        
        // Calculate scale to fill target dimensions
        float scaleX = targetWidth / texWidth;
        float scaleY = targetHeight / texHeight;
        // Taking the larger ratio makes the scaled texture cover the target in both directions,
        // and the centered region splits the excess evenly. For example, a 1024 by 512 texture and
        // a 1080 by 1920 target give ratios of about 1.0547 and 3.75, scale 3.75, scaled size 3840
        // by 1920 and region (1380, 0, 1080, 1920).
        float scale = Math.max(scaleX, scaleY);
        
        int scaledWidth = Math.round(texWidth * scale);
        int scaledHeight = Math.round(texHeight * scale);
        
        TextureCrop.CropBuilder builder = new TextureCrop.CropBuilder();
        builder.setScale(scale);
        builder.setSourceSize(scaledWidth, scaledHeight);
        // renderToBuffers passes true only for the background crop.
        builder.setFlipY(flipY);
        builder.setRegion(
            (scaledWidth - targetWidth) / 2.0F,
            (scaledHeight - targetHeight) / 2.0F,
            targetWidth,
            targetHeight
        );
        return builder.build();
    }

    @Override
    public final void dispose() {
        waveShader.dispose();
        renderShader.dispose();
        testShader.dispose();
        
        // Textures and buffers are checked for null because create can return before making them.
        if (maskTexture != null) {
            maskTexture.dispose();
        }
        if (backgroundTexture != null) {
            backgroundTexture.dispose();
        }
        if (buffers != null) {
            buffers.disposeAll();
        }
        
        renderer.dispose();
        unregisterChangeReceiver();
    }

    // SoundControl callbacks are not used
    @Override
    public final void setVolume(float volume) {
    }

    @Override
    public final void setLooping(boolean looping) {
    }

    @Override
    public final void dispose2() {
    }

    // Resize handler
    @Override
    public final void resize(int width, int height) {
        // Refilling all three targets restarts the ripple from the masked background; nothing
        // happens until create has loaded both textures and the buffers.
        if (maskTexture != null && backgroundTexture != null && buffers != null) {
            renderToBuffers(width, height);
        }
    }

    // Register change receiver
    public final void registerChangeReceiver() {
        this.receiver = new WallpaperChangeReceiver();
        // The receiver is kept in a field so that dispose or unregisterChangeReceiver can remove
        // it.
        IntentFilter filter = new IntentFilter("action_change_wave_wallpaper");
        if (Build.VERSION.SDK_INT >= 33) {
            context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(receiver, filter);
        }
    }

    // Unregister change receiver
    public final void unregisterChangeReceiver() {
        if (receiver != null) {
            context.unregisterReceiver(receiver);
            receiver = null;
        }
    }
}
