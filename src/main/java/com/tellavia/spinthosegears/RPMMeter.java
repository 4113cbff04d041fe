/*
 * Draws a dial meter from three stacked textured tiles and a text label, with a needle whose angle
 * reflects one of four states. createVisuals must run before setPosition, setText or render. The
 * signalize methods switch state and setPosition lays the parts out around a point. update
 * advances the jitter clock and transition timer each frame. render draws background, needle and
 * foreground in that order, so the foreground covers the needle.
 */
package com.tellavia.spinthosegears;

import android.content.Context;

public class RPMMeter {

    enum RPMState {
        SLOW,
        FAST,
        OK,
        STOP
    }

    public Texture backgroundTexture;
    public Texture foregroundTexture;
    public Texture indicatorTexture;
    public Texture fontTexture;
    public FontDefinition fontDefinition;

    public Tile background;
    public Tile foreground;
    public Tile indicator;
    Label label;

    float indicatorAxisX = 0.0f;
    float indicatorAxisY = 0.0f;

    float stateTransitionT = 0.0f;
    float timer = 0.0f;

    boolean stateInTransition = false;
    /**
     * Starts stopped, so the needle rests at -0.75 without jitter until a signalize call.
     */
    public RPMState state = RPMState.STOP;
    public RPMState prevState = RPMState.STOP;

    float experimentalScale = 0.8f;
    /**
     * 282*0.8 = 225.6 units. The needle pivot sits at half of this and at 65 percent of it: 112.8
     * and 146.64 at scale 1.
     */
    float rpmMeterDefaultSize = 282 * experimentalScale;
    float scale = 1;

    public void createVisuals(Context context, TextureManager tm, float scale) {
        this.scale = scale;
        backgroundTexture = tm.getTexture(R.drawable.rpm_meter_bkg2);
        foregroundTexture = tm.getTexture(R.drawable.rpm_meter_fg);
        indicatorTexture = tm.getTexture(R.drawable.rpm_meter_arrow);

        background = new Tile();
        // Each tile takes its texture's pixel size times 0.8 times the given scale; e.g. a
        // 300-pixel texture at scale 1.5 becomes 360 wide.
        background.setRectangle(0, 0, backgroundTexture.w * experimentalScale * scale, backgroundTexture.h * experimentalScale * scale);
        foreground = new Tile();
        foreground.setRectangle(0, 0, foregroundTexture.w * experimentalScale * scale, foregroundTexture.h * experimentalScale * scale);

        indicator = new Tile();
        indicator.setRectangle(0, 0, indicatorTexture.w * experimentalScale * scale, indicatorTexture.h * experimentalScale * scale);
        indicatorAxisX = rpmMeterDefaultSize * scale  * 0.5f;
        indicatorAxisY = rpmMeterDefaultSize * scale * 0.65f;

        fontTexture = tm.getTexture(Globals.fontTextureID);
        fontDefinition = FontDefinition.getFromResource(context, Globals.fontDefinitionID);

        label = new Label(fontTexture, fontDefinition);
        label.setAlignment(LabelGenerator.FontHAlign.HAlignCenter, LabelGenerator.FontVAlign.VAlignCenter);
        label.setFontSize(50 * scale * Globals.fontScale * experimentalScale);
        label.setRectangle(0, 0, 100 * scale, 75 * scale);
        label.setText("");
        label.regenerate();
    }

    public void setText(String text) {
        label.setText(text);
        label.regenerate();
    }

    public void setPosition(float xx, float yy) {
        // Example at scale 1 with xx=100: the background lands at x 58, the needle and foreground
        // at 110, and the label at 170. y is offset by minus half the background height.
        float x = xx - 42 * scale;
        float y = yy;

        float alignY = -0.5f;
        y += alignY * background.getHeight();
        background.setPosition(x, y);

        x = (x + 52 * scale);

        indicator.setPosition(x, y);
        foreground.setPosition(x, y);
        label.setPosition(x + 60 * scale, y + 108 * scale);
    }

    private void switchStateTo(RPMState newState) {
        // Repeating the current state does nothing, so the transition timer is not restarted.
        if(newState == state) return;
        prevState = state;
        state = newState;
        stateInTransition = true;
        stateTransitionT = 0.0f;
    }

    public void signalizeSlow() {
        switchStateTo(RPMState.SLOW);
    }

    public void signalizeFast() {
        switchStateTo(RPMState.FAST);
    }

    public void signalizeOK() {
        switchStateTo(RPMState.OK);
    }

    public void signalizeStop() {
        switchStateTo(RPMState.STOP);
    }

    public void render(Renderer r) {
        float indicatorJitterAmplitude = 0.05f;
        float indicatorJitterFrequency = 15.0f;
        // sin(timer*15)*0.05 swings ±0.05 around the state's target; e.g. SLOW moves between -0.50
        // and -0.40.
        float jitter = (float) Math.sin(timer * indicatorJitterFrequency) * indicatorJitterAmplitude;

        float indicatorPositionT;
        // This value is passed to setTransform below as the angle, turned about the pivot computed
        // in createVisuals.
        if (state == RPMState.STOP) indicatorPositionT = -0.75f;
        else if (state == RPMState.OK) indicatorPositionT = 0.0f;
        else if (state == RPMState.SLOW) indicatorPositionT = -0.45f;
        else if (state == RPMState.FAST) indicatorPositionT = 0.45f;
        else indicatorPositionT = 0.0f;

        // The indicator jitters unless stopped
        if (state != RPMState.STOP) {
            indicatorPositionT += jitter;
        }

        r.setMultColor(1, 1, 1, 1.0f);

        // Each tile is drawn with its own translation and vertex buffer.
        r.setTransform(background.m_x, background.m_y);
        r.useTexture(backgroundTexture, 0);
        r.useVertexBuffer(background.m_vb);
        r.render(background.m_vb.numVertices);

        // Rotate indicator to correct position
        r.setTransform(indicator.m_x, indicator.m_y, indicatorPositionT, indicatorAxisX, indicatorAxisY);
        r.useTexture(indicatorTexture, 0);
        r.useVertexBuffer(indicator.m_vb);
        r.render(indicator.m_vb.numVertices);

        r.setTransform(foreground.m_x, foreground.m_y);
        r.useTexture(foregroundTexture, 0);
        r.useVertexBuffer(foreground.m_vb);
        r.render(foreground.m_vb.numVertices);

        // The label is drawn in black by multiplying the font texture color.
        r.setMultColor(0, 0, 0, 1.0f);
        r.useTexture(fontTexture, 0);
        label.render(r);
    }

    public void update(float elapsedInSec) {
        // timer only grows and drives only the jitter phase.
        timer += elapsedInSec;
        if (stateInTransition) {
            stateTransitionT += elapsedInSec;
            // Clamps at 1 after one second; e.g. 0.98 plus 0.05 becomes 1 and ends the transition.
            if (stateTransitionT > 1.0f) {
                stateInTransition = false;
                stateTransitionT = 1.0f;
            }
        }
    }
}
