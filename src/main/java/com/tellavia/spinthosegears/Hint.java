/*
 * Draws a hint bubble from one texture as a left cap, a stretchable middle and a right cap, with a
 * text label over the middle. show and hide only flip a flag. update, called each frame, moves
 * fadeState toward 1 or 0. render picks a phase from fadeState: caps fading in, then the middle
 * widening, then the text fading in. createVisuals must run before setText, contains or render,
 * because they use the tiles and label it creates.
 */
package com.tellavia.spinthosegears;

public class Hint
{
    public Tile dialogLeft;
    public Tile dialogMiddle;
    public Tile dialogRight;
    public Texture dialogTexture;

    public Texture fontTexture;
    private Label dialogText;

    private int dialogState = 0;
    private boolean visible = false;
    private float fadeState = 0.0f;

    /**
     * Full middle width before scaling. The label is sized to this minus its 120 offset.
     */
    float extent = 1100.0f;
    float scale = 1.0f;


    void createVisuals(TextureManager textureManager, FontDefinition fontDefinition, Texture fontTexture)
    {
        scale = UIElement.m_scaleForHeightAdaption;
        this.fontTexture = fontTexture;

        // create "dialog" graphics
        dialogTexture = textureManager.getTexture(R.drawable.hint_bkg);
        float H = dialogTexture.h;
        // Texture-space width of a cap, so each cap samples a strip as wide as the cap's own
        // texels. For example, a 256 by 128 texture gives 0.25, so the left cap maps u 0 to 0.25
        // and the right cap maps 0.75 to 1.
        float aspectRatio = H * 0.5f / dialogTexture.w;
        dialogLeft = new Tile();
        dialogLeft.setSize(H * 0.5f, H, UIElement.ScreenAdaptionMethod.ADAPT_BY_HEIGHT);
        dialogLeft.setPositionToTopLeft();
        dialogLeft.setMapping(0.0f, aspectRatio, 0.0f, 1.0f);

        dialogRight = new Tile();
        dialogRight.setSize(H * 0.5f, H, UIElement.ScreenAdaptionMethod.ADAPT_BY_HEIGHT);
        dialogRight.setPositionAfter(dialogLeft);
        dialogRight.setMapping(1.0f - aspectRatio, 1.0f, 0.0f, 1.0f);

        // middle part starts collapsed and is stretched while fading in
        dialogMiddle = new Tile();
        dialogMiddle.setSize(0.0f, H, UIElement.ScreenAdaptionMethod.ADAPT_BY_HEIGHT);
        dialogMiddle.setPositionAfter(dialogLeft);
        // Only the central u range 0.45 to 0.6 is stretched to the animated width.
        dialogMiddle.setMapping(0.45f, 0.6f, 0.0f, 1.0f);

        this.dialogText = new Label(fontTexture, fontDefinition);

        dialogText.setAlignment(LabelGenerator.FontHAlign.HAlignCenter, LabelGenerator.FontVAlign.VAlignCenter);
        dialogText.setFontSize(scale * 50.0f * Globals.fontScale);
        dialogText.setSize(extent - 120.0f, H, UIElement.ScreenAdaptionMethod.ADAPT_BY_HEIGHT);
        dialogText.setPositionRelativeTo(dialogMiddle, 120.0f, 0.0f, UIElement.ScreenAdaptionMethod.ADAPT_BY_HEIGHT);
        dialogText.setText("Repair the machine!");
        dialogText.regenerate();

        visible = false;
        fadeState = 0.0f;
    }

    void setText(String text)
    {
        dialogText.setText(text);
        dialogText.regenerate();
    }

    boolean contains(float x, float y)
    {
        // Hit test uses only the middle tile, so the caps don't count, and its width is whatever
        // the last render set.
        return dialogMiddle.contains(x, y);
    }

    void show()
    {
        visible = true;
    }

    void hide()
    {
        visible = false;
    }

    boolean isVisible()
    {
        return visible;
    }

    void update(float dtSeconds)
    {
        // The two checks are independent, so toggling visibility mid-fade reverses from the
        // current value. At 3 per second a full fade takes about a third of a second; for example,
        // dt 0.1 moves it by 0.3.
        if (visible)
        {
            if (fadeState < 1.0f)
            {
                fadeState += dtSeconds * 3.0f;
                // Clamping lands exactly on 1 or 0, so render reaches its final phase and update
                // stops changing the value.
                if (fadeState > 1.0f)
                    fadeState = 1.0f;
            }
        }
        if (!visible)
        {
            if (fadeState > 0.0f)
            {
                fadeState -= dtSeconds * 3.0f;
                if (fadeState < 0.0f)
                    fadeState = 0.0f;
            }
        }
    }

    void render(Renderer renderer)
    {
        float a;
        if (fadeState < 0.1f)
        {
            a = AnimationUtil.fadeIntervalToAmount(fadeState, 0.0f, 0.1f);

            // The middle width and the right cap's position are reset every frame because each
            // phase sizes the middle differently.
            dialogMiddle.setSize(0.0f, dialogMiddle.m_height);
            dialogRight.setPositionAfter(dialogMiddle);

            renderer.setMultColor(1.0f, 1.0f, 1.0f, a);
            renderer.setAddColor(0.0f, 0.0f, 0.0f, 0.0f);
            renderer.useTexture(dialogTexture, 0);
            dialogLeft.render(renderer);
            dialogMiddle.render(renderer);
            dialogRight.render(renderer);
        }
        else if (fadeState >= 0.1f && fadeState < 0.6f)
        {
            a = AnimationUtil.fadeIntervalToAmount(fadeState, 0.1f, 0.6f);

            // Middle width grows with a. For example, if a is 0.5, the width is 550 times scale
            // and the right cap moves to follow it.
            dialogMiddle.setSize(a * extent * scale, dialogMiddle.m_height);
            dialogRight.setPositionAfter(dialogMiddle);

            renderer.setMultColor(1.0f, 1.0f, 1.0f, 1.0f);
            renderer.setAddColor(0.0f, 0.0f, 0.0f, 0.0f);
            renderer.useTexture(dialogTexture, 0);

            dialogLeft.render(renderer);
            dialogMiddle.render(renderer);
            dialogRight.render(renderer);
        }
        else
        {
            a = AnimationUtil.fadeIntervalToAmount(fadeState, 0.6f, 1.0f);

            renderer.setMultColor(1.0f, 1.0f, 1.0f, 1.0f);
            renderer.setAddColor(0.0f, 0.0f, 0.0f, 0.0f);

            dialogMiddle.setSize(extent * scale, dialogMiddle.m_height);
            dialogRight.setPositionAfter(dialogMiddle);

            renderer.useTexture(dialogTexture, 0);
            dialogLeft.render(renderer);
            dialogMiddle.render(renderer);
            dialogRight.render(renderer);

            // Text is drawn only in this last phase, with alpha a, after switching from the dialog
            // texture to the font texture.
            renderer.setMultColor(1.0f, 1.0f, 1.0f, a);
            renderer.setAddColor(0.0f, 0.0f, 0.0f, 0.0f);

            renderer.useTexture(fontTexture, 0);
            dialogText.render(renderer);
        }

    }
}
