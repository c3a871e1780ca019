/*
 * Base class for a single GLES2 pass that draws a full-screen quad sampling one texture. Depending
 * on useFramebuffer, it draws either into the currently bound target or into its own framebuffer
 * texture. initialize compiles the shaders from raw resources and builds the buffers once, guarded
 * by prepared. onSurfaceChanged sets the size and allocates the framebuffer once, guarded by
 * sized. After that, render runs each frame. Subclasses change the behaviour through hooks such as
 * setupParams, bindLocations, bindTexture, onPrepareDraw, onPreRender and onPostRender. Work
 * queued by runOnDraw runs at the start of the next render.
 */
package com.prirara.video.music.beat.rhythm.base;

import android.content.Context;
import android.opengl.GLES20;

import com.zenrarel.libmusicbeat.R;

import java.nio.FloatBuffer;
import java.util.LinkedList;

public class GlRenderer {
    private FloatBuffer vertexBuffer, texCoordBuffer;
    private int vertexShader, fragmentShader, program;
    private int width, height, texture, framebuffer;
    private int positionLocation, coordLocation, samplerLocation;
    /**
     * Two floats per position and two per texture coordinate; vertexCount is the four corners of
     * the quad.
     */
    private int positionSize = 2;
    private int coordSize = 2, vertexRes, fragRes, vertexCount = 4;
    /**
     * prepared and sized make initialize and onSurfaceChanged run only once each.
     */
    private boolean useFramebuffer = false, prepared = false, sized = false;
    private Context context;
    /**
     * Filled from any thread through runOnDraw, and emptied under the same lock on the rendering
     * thread.
     */
    private final LinkedList<Runnable> pendingTasks;

    public GlRenderer(Context context) {
        this(context, R.raw.vertex, R.raw.frag);
    }

    public GlRenderer(Context context, int vertexRes, int fragRes) {
        this.context = context;
        this.vertexRes = vertexRes;
        this.fragRes = fragRes;
        pendingTasks = new LinkedList<>();
    }

    public void bindLocations() {
        positionLocation = GLES20.glGetAttribLocation(program, "aPos");
        coordLocation = GLES20.glGetAttribLocation(program, "aCoordinate");
        samplerLocation = GLES20.glGetUniformLocation(program, "uSampler");
    }

    /**
     * Needs a current GL context; initialize calls it after the buffers are made.
     */
    public void createProgram() {
        String vertex = GlesUtils.readRawResource(context, vertexRes);
        String fragment = GlesUtils.readRawResource(context, fragRes);
        vertexShader = GlesUtils.loadShader(GLES20.GL_VERTEX_SHADER, vertex);
        fragmentShader = GlesUtils.loadShader(GLES20.GL_FRAGMENT_SHADER, fragment);
        program = GlesUtils.createProgram(vertexShader, fragmentShader);
    }

    public void createVertexBuffer() {
        vertexBuffer = GlesUtils.createQuadVertices();
    }

    public boolean shouldDraw() {
        return true;
    }

    public void bindTexCoords() {
        GLES20.glVertexAttribPointer(coordLocation, coordSize, GLES20.GL_FLOAT, false, 0, texCoordBuffer);
    }

    public void onPrepareDraw() {

    }

    public void bindPosition() {
        GLES20.glVertexAttribPointer(positionLocation, positionSize, GLES20.GL_FLOAT, false, 0, vertexBuffer);
    }

    /**
     * Blending is only turned off here when a subclass reports that it is enabled.
     */
    public void unbind() {
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
        if (isBlendEnabled()) {
            GLES20.glDisable(GLES20.GL_BLEND);
        }
    }

    public void useProgram() {
        GLES20.glUseProgram(program);
    }

    public void setViewport() {
        GLES20.glViewport(0, 0, width, height);
    }

    protected void runOnDraw(Runnable runnable) {
        synchronized (pendingTasks) {
            pendingTasks.addLast(runnable);
        }
    }

    /**
     * The lock is reentrant, so a task that queues another task from the same thread has it run in
     * this same drain.
     */
    protected void runPendingTasks() {
        synchronized (pendingTasks) {
            while (!pendingTasks.isEmpty()) {
                pendingTasks.removeFirst().run();
            }
        }
    }

    public void setUseFramebuffer(boolean useFramebuffer) {
        this.useFramebuffer = useFramebuffer;
    }

    public void setSized(boolean sized) {
        this.sized = sized;
    }

    public void setTexCoordBuffer(FloatBuffer buffer) {
        this.texCoordBuffer = buffer;
    }

    public void setPrepared(boolean prepared) {
        this.prepared = prepared;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setBean(BaseRenderBean bean) {

    }

    public void setWidth(int width) {
        this.width = width;
    }

    public Context getContext() {
        return context;
    }

    public int getFramebuffer() {
        return framebuffer;
    }

    public int getTexture() {
        return texture;
    }

    public int getHeight() {
        return height;
    }

    public int getProgram() {
        return program;
    }

    public int getWidth() {
        return width;
    }

    public void bindTexture(int texture) {
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture);
        GLES20.glUniform1i(samplerLocation, 0);
    }

    /**
     * The texture is attached on every bind. The viewport then matches this pass's own size rather
     * than the screen's.
     */
    public void bindFramebuffer() {
        if (!useFramebuffer) {
            return;
        }
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebuffer);
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, texture, 0);
        GLES20.glViewport(0, 0, width, height);

    }

    /**
     * Later calls do nothing until setSized(false) is called, so a size change needs that reset to
     * reallocate the framebuffer.
     */
    public void onSurfaceChanged(int width, int height) {
        if (sized) {
            return;
        }
        onPreSize();
        setWidth(width);
        setHeight(height);
        setViewport();
        createFramebuffer();
        onPostSize();
        sized = true;
    }

    public void onPostSize() {

    }

    public void onPreSize() {

    }

    public void clearFrame() {
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
    }

    public void clearColor() {
        // GL clamps clear values to the range 0 to 1, so 255f gives opaque red.
        GLES20.glClearColor(255f, 0f, 0f, 1f);
    }

    /**
     * setUseFramebuffer must be called before this, because createTexCoords picks flipped
     * coordinates based on that flag.
     */
    public void initialize() {
        if (prepared) {
            return;
        }
        setupParams();
        clearColor();
        enableBlend();
        createVertexBuffer();
        createTexCoords();
        createProgram();
        onInitialized();
        prepared = true;
    }

    public void onInitialized() {

    }

    public void setupParams() {
    }

    public void disableAttribs() {
        GLES20.glDisableVertexAttribArray(positionLocation);
        GLES20.glDisableVertexAttribArray(coordLocation);
    }

    /**
     * Four vertices in a triangle strip make the two triangles of the quad.
     */
    public void drawArrays() {
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, vertexCount);
    }

    /**
     * Order: queued tasks, clear, program and locations, target framebuffer, input on unit 0, quad
     * draw, unbind, then onPostRender for drawing on top.
     */
    public void render(int texture) {
        if (!shouldDraw()) {
            return;
        }
        onPreRender();
        clearFrame();
        useProgram();
        // Locations are fetched every frame after useProgram, because subclasses read getProgram
        // here.
        bindLocations();
        bindFramebuffer();
        bindTexture(texture);
        enableAttribs();
        bindPosition();
        bindTexCoords();
        onPrepareDraw();
        drawArrays();
        disableAttribs();
        unbind();
        onPostRender();
    }

    public void onPostRender() {

    }

    public void onPreRender() {
        runPendingTasks();
    }

    public boolean isBlendEnabled() {
        return false;
    }

    public void enableAttribs() {
        GLES20.glEnableVertexAttribArray(positionLocation);
        GLES20.glEnableVertexAttribArray(coordLocation);
    }

    public void enableBlend() {
        if (!isBlendEnabled()) {
            return;
        }
        GLES20.glEnable(GLES20.GL_BLEND);
        GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);
    }

    public void createTexCoords() {
        // Framebuffer passes get flipped coordinates, and all other passes get the default ones.
        texCoordBuffer = useFramebuffer ? GlesUtils.createFlippedTexCoords() : GlesUtils.createDefaultTexCoords();
    }

    public void createFramebuffer() {
        // Passes that report blending get no framebuffer, so their framebuffer and texture stay 0.
        if (!useFramebuffer || isBlendEnabled()) {
            return;
        }
        // GlesUtils returns the framebuffer id first and its color texture second.
        int[] ids = GlesUtils.createFrameBuffer(width, height);
        framebuffer = ids[0];
        texture = ids[1];
    }

}
