/*
 * Builds three Android RuntimeShader effects (background, floating panel and input field) from raw
 * shader resources and keeps their uniforms in step. The constructor runs init, which converts
 * resource color arrays into packed RGBA floats, compiles the shaders and uploads the fixed
 * uniforms, then the device points, rim mask, rim sizes, light offsets and corner radii. Callers
 * choose a layout with setUniforms, pass per-frame values through setters such as setAnimTime,
 * setBgProgress and the size setters, and upload them with updateMaterial. getRenderEffect wraps
 * one shader as a RenderEffect that reads the view's own content through "uTex". setRimSize,
 * setWhiteRimSize and the two color-apply methods upload at once, while the plain setters only
 * store values until the next upload.
 */
package com.miui.notes.ai.ui.shader;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.RenderEffect;
import android.graphics.RuntimeShader;
import android.util.Log;

import com.miui.ai.text.widget.R;
import com.miui.notes.ai.utils.DisplayUtil;
import com.miui.notes.ai.utils.RomUtils;
import com.miui.notes.base.utils.Logger;

import java.io.InputStream;
import java.util.Arrays;
import java.util.Scanner;

import miuix.core.util.MiuixUIUtils;
import miuix.core.util.SystemProperties;

public class AiShaderEffectRenderer {
    private static final String TAG = "AiShaderEffectRenderer";

    private float bgProgress = 1f;

    private float uiProgress = 0f;

    /**
     * Surface selectors for setUniforms, setRimSize and setRimEffectSize; these values are
     * separate from the BG_EFFECT, PANEL_EFFECT and INPUT_EFFECT codes that getRenderEffect
     * accepts.
     */
    public static final int PANEL_CASE = 2;

    public static final int INPUT_CASE = 1;

    public static final int BG_EFFECT_CASE = 3;

    /**
     * Seconds from System.nanoTime, so the value has no fixed origin; only differences between
     * such values are meaningful.
     */
    private float uAnimTime = System.nanoTime() / 1_000_000_000.0f;

    private float[] uBgBound = new float[]{0, 0, 1, 1};

    private float uTranslateY = 0;

    private float[] uPoints = new float[]{0.1f, 0.22f, 1.0f, 0.3f, 0.55f, 1.0f, 0.83f, 0.65f, 1.0f, 0.73f, 0.05f, 1.0f};

    /**
     * Four colors of four floats each, in r, g, b, a order. checkIfApplyColorFromSysConfig
     * overwrites these values in place from a system property.
     */
    private float[] uColors = new float[]{0.56f, 0.41f, 1.0f, 0.35f, 1.0f, 0.56f, 0.89f, 0.5f, 0.22f, 0.6f, 1.0f, 0.5f, 1.0f, 0.48f, 0.06f, 0.4f};

    private float[] uDarkColors = new float[]{0.643f, 0.486f, 1.0f, 0.3f, 0.996f, 0.56f, 0.89f, 0.3f, 0.22f, 0.6f, 1.0f, 0.3f, 0.992f, 0.753f, 0.44f, 0.3f};

    /**
     * Replaced in loadShaderEffectColors by the converted resource array, so this literal applies
     * only until init runs.
     */
    private float[] mRecommendBgColors = new float[]{0.343f, 0.386f, 1.0f, 0.3f, 1.0f, 0.56f, 0.89f, 0.5f, 1.0f, 0.48f, 0.06f, 0.3f, 0.22f, 0.6f, 1.0f, 0.4f};


    /**
     * Each of these starts at 16 floats but is reassigned in loadShaderEffectColors to a length of
     * four times the resource color count.
     */
    private float[] mInputBgColors = new float[16];
    private float[] mBgColors = new float[16];
    private float[] mPanelRimColors = new float[16];

    private float[] mInputRimColors = new float[16];

    private float[] mInputRecommendColors = new float[16];


    private float uAlphaMulti = 1.0f;

    private float uNoiseScale = 1.5f;

    private float uPointOffset = 0.1f;

    private float uPointRadiusMulti = 1f;

    private float uSaturateOffset = 0.2f;

    private float uLightOffset = 0.2f;

    private float uAlphaOffset = 0.5f;

    private float uShadowColorMulti = 0.3f;

    private float uShadowColorOffset = 0.3f;

    private float uShadowNoiseScale = 5f;

    private float uShadowOffset = 0.01f;


    /**
     * forePanelWH, floatingPanelWH and bgEffectViewWH are changed in place by their setters, and
     * updateMaterial uploads those same array objects as uniforms.
     */
    private float[] forePanelWH = new float[]{1288, 1235};

    private float[] mRimMaskColor;
    private float uRimSize = 150;


    private float[] floatingPanelWH = new float[]{1372, 1319};

    private float[] bgEffectViewWH = new float[]{1440, 3200};

    private float uWhiteRimIntensity = 0.5f;

    private boolean mIsDebugMode = false;

    Resources mResources;
    RuntimeShader backgroundRuntimeShader;
    RuntimeShader panelRuntimeShader;
    RuntimeShader inputRuntimeShader;

    Context mContext;

    /**
     * Effect codes accepted by getRenderEffect; any other value, including the *_CASE constants,
     * yields null.
     */
    public static final int BG_EFFECT = 8;

    public static final int PANEL_EFFECT = 9;

    public static final int INPUT_EFFECT = 10;

    private float uInputShadowCornerRadius;
    private float uPanelShadowCornerRadius;

    /**
     * Per-surface uniform values. The field defaults here are shared by all three surfaces, and
     * RenderData's constructor then overrides them for the panel and input.
     */
    public class StateArguments {

        float[] uBound = new float[]{0, 0, 1, 1};
        float uAlphaMulti = 1;
        float uPointOffset = 0.1f;
        float uLightOffset = 0.15f;
        float sdfOffset = 0;
        float rimSize = 150;
        float rimRadius = 10;
        float whiteRimSize = 500;
        float whiteRimOffset = 0;
        float whiteRimIntensity = 0.2f;
        float whiteAlpha = 1f;
    }

    /**
     * Values shared by the three shaders, plus one StateArguments for each surface. The default
     * uPoints matches the phone layout that setPhoneCaseParams assigns.
     */
    public class RenderData {

        StateArguments bgState = new StateArguments();
        StateArguments panelState = new StateArguments();
        StateArguments inputState = new StateArguments();

        float uAnimTime = System.nanoTime() / 1_000_000_000.0f;
        float uTranslateY = 0f;
        float[] uPoints = new float[]{0.25f, 0.2f, 0.65f, 0.25f, 0.7f, 0.65f, 0.7f, 0.7f, 0.65f, 0.7f, 0.2f, 0.65f};
        float[] uColors = new float[]{0.64f, 0.49f, 1.0f, 0.5f, 1.0f, 0.55f, 0.82f, 0.5f, 0.22f, 0.6f, 1.0f, 0.4f, 0.99f, 0.76f, 0.43f, 0.5f};
        float uNoiseScale = 1.5f;
        float uPointRadiusMulti = 1f;
        float uSaturateOffset = 0.2f;
        /**
         * setAnimTime multiplies incoming time by this factor before it reaches the shaders.
         */
        float gradientSpeed = 1.5f;

        public RenderData() {
            bgState.uPointOffset = 0.1f;
            bgState.uLightOffset = 0.1f;

            panelState.uPointOffset = 0.1f;
            panelState.uLightOffset = 0.4f;

            panelState.sdfOffset = 0f;
            panelState.rimSize = 100f;
            panelState.uBound = new float[]{0.032f, 0.032f, 0.937f, 0.937f};

            inputState.uAlphaMulti = 0.85f;
            inputState.uPointOffset = 0.03f;
            inputState.uLightOffset = 0.1f;

            inputState.sdfOffset = 0f;
            inputState.rimSize = 50f;
            inputState.uBound = new float[]{0f, 0f, 0.937f, 0.937f};

            inputState.whiteRimSize = 250f;
            inputState.whiteRimOffset = 0;
            inputState.whiteRimIntensity = 0.5f;
            inputState.whiteAlpha = 1f;
        }
    }

    /**
     * init reads this instance, and adaptColorLocForDevice replaces its uPoints array.
     */
    private RenderData mRenderData = new RenderData();


    public static final int PAD_TYPE = 20;

    public static final int PHONE_TYPE = 21;

    /**
     * Stays PHONE_TYPE unless adaptColorLocForDevice finds a pad or fold device.
     */
    private int mDeviceType = PHONE_TYPE;

    public AiShaderEffectRenderer(Context context) {
        init(context);
    }

    /**
     * Reads the raw resource one line at a time and adds "\n" after each line, so the result
     * always ends with a newline. On any failure the error is logged with the resource id and an
     * empty string is returned. The try-with-resources block closes both the stream and the
     * scanner.
     */
    private String loadShader(Resources resources, int shaderResourceId) {
        String shaderString = "";
        try (InputStream inputStream = resources.openRawResource(shaderResourceId);
             Scanner scanner = new Scanner(inputStream)) {
            StringBuilder shaderBuilder = new StringBuilder();
            while (scanner.hasNextLine()) {
                shaderBuilder.append(scanner.nextLine()).append("\n");
            }
            shaderString = shaderBuilder.toString();
        } catch (Exception e) {
            Logger.INSTANCE.e("NoteApp", "Error loading shader resource ID: "
                    + shaderResourceId + ", e:" + e.getMessage());
        }
        return shaderString;
    }

    /**
     * The steps run in a fixed order. mContext must be set before loadShaderEffectColors reads
     * resources through it. The colors must be loaded before the uColors uniforms are uploaded,
     * and the three shaders must exist before any of the adapt and apply helpers set uniforms on
     * them. Night mode is read once here, so picking up a theme change needs a fresh init call.
     */
    public void init(Context context) {
        mContext = context;
        mResources = context.getResources();
        // Replaces the color fields with arrays built from resources.
        loadShaderEffectColors();

        backgroundRuntimeShader = new RuntimeShader(loadShader(mResources, R.raw.bg_frag));
        panelRuntimeShader = new RuntimeShader(loadShader(mResources, R.raw.panel_frag));
        inputRuntimeShader = new RuntimeShader(loadShader(mResources, R.raw.input_frag));

        // These four uniforms and uColors are uploaded only here, and each shader gets its own
        // color set. applyPanelBgColors and applyInputStyleBgColors can later replace the
        // background colors.
        backgroundRuntimeShader.setFloatUniform("uTranslateY", mRenderData.uTranslateY);
        backgroundRuntimeShader.setFloatUniform("uNoiseScale", mRenderData.uNoiseScale);
        backgroundRuntimeShader.setFloatUniform("uPointRadiusMulti", mRenderData.uPointRadiusMulti);
        backgroundRuntimeShader.setFloatUniform("uSaturateOffset", mRenderData.uSaturateOffset);
        backgroundRuntimeShader.setFloatUniform("uColors", mBgColors);

        panelRuntimeShader.setFloatUniform("uTranslateY", mRenderData.uTranslateY);
        panelRuntimeShader.setFloatUniform("uNoiseScale", mRenderData.uNoiseScale);
        panelRuntimeShader.setFloatUniform("uPointRadiusMulti", mRenderData.uPointRadiusMulti);
        panelRuntimeShader.setFloatUniform("uSaturateOffset", mRenderData.uSaturateOffset);
        panelRuntimeShader.setFloatUniform("uColors", mPanelRimColors);

        inputRuntimeShader.setFloatUniform("uTranslateY", mRenderData.uTranslateY);
        inputRuntimeShader.setFloatUniform("uNoiseScale", mRenderData.uNoiseScale);
        inputRuntimeShader.setFloatUniform("uPointRadiusMulti", mRenderData.uPointRadiusMulti);
        inputRuntimeShader.setFloatUniform("uSaturateOffset", mRenderData.uSaturateOffset);
        inputRuntimeShader.setFloatUniform("uColors", mInputRimColors);

        // Only updates mRenderData.uPoints. The shaders receive the points at the next
        // setInputCaseParams or setPanelCaseParams call.
        adaptColorLocForDevice();
        applyInputRimMaskConfig();

        // setRimEffectSize has branches only for PANEL_CASE and INPUT_CASE, so the BG_EFFECT_CASE
        // call sets nothing. The 40 written for the other two lasts until setInputCaseParams or
        // setPanelCaseParams uploads the RenderData rimSize (50 for input, 100 for panel).
        setRimEffectSize(BG_EFFECT_CASE);
        setRimEffectSize(PANEL_CASE);
        setRimEffectSize(INPUT_CASE);

        adaptLightOffsetConfig();

        // getDimension returns pixels. The input and panel rimRadius are taken from two different
        // dimens, and no other method here resets them.
        uInputShadowCornerRadius = mResources.getDimension(R.dimen.ai_input_corner_mask_radius);
        uPanelShadowCornerRadius = mResources.getDimension(R.dimen.ai_panel_card_corner_radius);
        inputRuntimeShader.setFloatUniform("rimRadius", uInputShadowCornerRadius);
        panelRuntimeShader.setFloatUniform("rimRadius", uPanelShadowCornerRadius);
    }

    private void setPhoneCaseParams() {
        mRenderData.uPoints = new float[]{0.25f, 0.2f, 0.65f, 0.25f, 0.7f, 0.65f, 0.7f, 0.7f, 0.65f, 0.7f, 0.2f, 0.65f};
    }

    private void setPadCaseParams() {
        mRenderData.uPoints = new float[]{0.35f, 0.2f, 0.6f, 0.35f, 0.65f, 0.6f, 0.65f, 0.65f, 0.6f, 0.7f, 0.2f, 0.6f};
    }

    /**
     * Uploads the background and input values for the input layout. The input shader's
     * uLightOffset is not sent here, so the value from adaptLightOffsetConfig stays in force.
     * whiteAlpha from setWhiteAlpha reaches the shader only through this call.
     */
    public void setInputCaseParams() {
        backgroundRuntimeShader.setFloatUniform("uPoints", mRenderData.uPoints);
        backgroundRuntimeShader.setFloatUniform("uAlphaMulti", mRenderData.bgState.uAlphaMulti);
        backgroundRuntimeShader.setFloatUniform("uPointOffset", mRenderData.bgState.uPointOffset);
        backgroundRuntimeShader.setFloatUniform("uLightOffset", mRenderData.bgState.uLightOffset);

        inputRuntimeShader.setFloatUniform("uPoints", mRenderData.uPoints);
        inputRuntimeShader.setFloatUniform("uBound", mRenderData.inputState.uBound);
        inputRuntimeShader.setFloatUniform("uAlphaMulti", mRenderData.inputState.uAlphaMulti);
        inputRuntimeShader.setFloatUniform("uPointOffset", mRenderData.inputState.uPointOffset);
        inputRuntimeShader.setFloatUniform("sdfOffset", mRenderData.inputState.sdfOffset);

        inputRuntimeShader.setFloatUniform("rimSize", mRenderData.inputState.rimSize);
        inputRuntimeShader.setFloatUniform("whiteRimOffset", mRenderData.inputState.whiteRimOffset);
        inputRuntimeShader.setFloatUniform("whiteRimIntensity", mRenderData.inputState.whiteRimIntensity);
        inputRuntimeShader.setFloatUniform("whiteAlpha", mRenderData.inputState.whiteAlpha);
    }

    /**
     * Panel-layout counterpart of setInputCaseParams. It leaves the panel uLightOffset from
     * adaptLightOffsetConfig in place and sends no white-rim uniforms.
     */
    public void setPanelCaseParams() {
        backgroundRuntimeShader.setFloatUniform("uPoints", mRenderData.uPoints);
        backgroundRuntimeShader.setFloatUniform("uAlphaMulti", mRenderData.bgState.uAlphaMulti);
        backgroundRuntimeShader.setFloatUniform("uPointOffset", mRenderData.bgState.uPointOffset);
        backgroundRuntimeShader.setFloatUniform("uLightOffset", mRenderData.bgState.uLightOffset);

        panelRuntimeShader.setFloatUniform("uPoints", mRenderData.uPoints);
        panelRuntimeShader.setFloatUniform("uBound", mRenderData.panelState.uBound);
        panelRuntimeShader.setFloatUniform("uAlphaMulti", mRenderData.panelState.uAlphaMulti);
        panelRuntimeShader.setFloatUniform("uPointOffset", mRenderData.panelState.uPointOffset);
        panelRuntimeShader.setFloatUniform("sdfOffset", mRenderData.panelState.sdfOffset);

        panelRuntimeShader.setFloatUniform("rimSize", mRenderData.panelState.rimSize);
    }

    /**
     * Pad and fold devices share one point layout, and every other device gets the phone layout.
     */
    private void adaptColorLocForDevice() {
        boolean isPadOrFold = RomUtils.isPadDevice() || RomUtils.isFoldDevice();
        if (isPadOrFold) {
            mDeviceType = PAD_TYPE;
            setPadCaseParams();
        } else {
            setPhoneCaseParams();
        }
        Logger.INSTANCE.d(TAG, "adaptColorLocForDevice, isPad: " + isPadOrFold);
    }

    /**
     * Only INPUT_CASE and PANEL_CASE upload anything; any other panelCase, such as BG_EFFECT_CASE,
     * leaves the uniforms unchanged.
     */
    public void setUniforms(float appearance, int panelCase) {
        if (panelCase == INPUT_CASE) {
            setInputCaseParams();
        } else if (panelCase == PANEL_CASE) {
            setPanelCaseParams();
        }
    }

    /**
     * createRuntimeShaderEffect feeds the content of the view it is applied to into the shader's
     * "uTex" child. A new RenderEffect is built on every call.
     */
    public RenderEffect getRenderEffect(int effectCase) {
        if (effectCase == BG_EFFECT) {
            return RenderEffect.createRuntimeShaderEffect(backgroundRuntimeShader, "uTex");
        } else if (effectCase == PANEL_EFFECT) {
            return RenderEffect.createRuntimeShaderEffect(panelRuntimeShader, "uTex");
        } else if (effectCase == INPUT_EFFECT) {
            return RenderEffect.createRuntimeShaderEffect(inputRuntimeShader, "uTex");
        }
        return null;
    }

    /**
     * Uploads the values the setters store: animation time, background progress and bound, and the
     * three size arrays. Setter changes reach the GPU only through this call or a setUniforms
     * call.
     */
    public void updateMaterial() {
        backgroundRuntimeShader.setFloatUniform("uAnimTime", mRenderData.uAnimTime);
        backgroundRuntimeShader.setFloatUniform("bgProgress", bgProgress);
        backgroundRuntimeShader.setFloatUniform("uResolution", bgEffectViewWH);
        backgroundRuntimeShader.setFloatUniform("uBound", mRenderData.bgState.uBound);

        panelRuntimeShader.setFloatUniform("uAnimTime", mRenderData.uAnimTime);
        panelRuntimeShader.setFloatUniform("forePanelWH", forePanelWH);
        panelRuntimeShader.setFloatUniform("uResolution", floatingPanelWH);

        inputRuntimeShader.setFloatUniform("uAnimTime", mRenderData.uAnimTime);
        inputRuntimeShader.setFloatUniform("forePanelWH", forePanelWH);
        inputRuntimeShader.setFloatUniform("uResolution", floatingPanelWH);
    }

    public void applyPanelBgColors() {
        backgroundRuntimeShader.setFloatUniform("uColors", mBgColors);
    }

    /**
     * Switches only the background shader's colors, choosing between the recommend and plain input
     * sets loaded from resources.
     */
    public void applyInputStyleBgColors(boolean isRecommend) {
        if (isRecommend) {
            backgroundRuntimeShader.setFloatUniform("uColors", mRecommendBgColors);
        } else {
            backgroundRuntimeShader.setFloatUniform("uColors", mInputBgColors);
        }
    }

    public void setUiProgress(float uiProgress) {
        this.uiProgress = uiProgress;
    }

    public void setBgProgress(float bgProgress) {
        this.bgProgress = bgProgress;
    }

    /**
     * Time is scaled by gradientSpeed: with the default 1.5, an input of 2 seconds stores 3.0. The
     * value is uploaded at the next updateMaterial call.
     */
    public void setAnimTime(float time) {
        mRenderData.uAnimTime = time * mRenderData.gradientSpeed;
    }

    public void setForePanelWH(float width, float height) {
        forePanelWH[0] = width;
        forePanelWH[1] = height;
    }

    public void setFloatingPanelWH(float width, float height) {
        floatingPanelWH[0] = width;
        floatingPanelWH[1] = height;
    }

    public void setBgEffectViewWH(float width, float height) {
        bgEffectViewWH[0] = width;
        bgEffectViewWH[1] = height;
    }

    public void setWhiteAlpha(float alpha) {
        mRenderData.inputState.whiteAlpha = alpha;
    }

    /**
     * Unlike the other setters, this uploads at once; the null check lets it be called before init
     * has created the input shader.
     */
    public void setWhiteRimSize(float size) {
        if (inputRuntimeShader != null) {
            Log.i(TAG, "setWhiteRimSize=" + size);
            inputRuntimeShader.setFloatUniform("whiteRimSize", size);
        }
    }

    /**
     * Takes four comma-separated colors from a system property, with optional "0x" prefixes, and
     * writes them into uDarkColors or uColors depending on isNight. With any count other than
     * four, nothing is changed. A parse error stops the loop, but colors already written stay in
     * place.
     */
    private void checkIfApplyColorFromSysConfig(boolean isNight) {
        String colorConfig = SystemProperties.get("persist.sys.note.shader.colors", "");
        if (!colorConfig.isEmpty()) {
            String pureColorStr = colorConfig.replace("0x", "")
                    .toUpperCase();
            String[] colors = pureColorStr.split(",");
            if (colors.length != 4) {
                Logger.INSTANCE.w(TAG, "applyColorFromSysConfig, err color format");
                return;
            }
            try {
                float[] uColorsLoc = isNight ? uDarkColors : uColors;
                int[] loadedColors = new int[colors.length];
                for (int i = 0; i < colors.length; i++) {
                    int color = Color.parseColor("#" + colors[i]);
                    float[] base = toRGBA(color);
                    for (int j = 0; j < base.length; j++) {
                        uColorsLoc[i * 4 + j] = base[j];
                    }
                    loadedColors[i] = color;
                }
                Logger.INSTANCE.d(TAG, "applyColorFromSysConfig, loaded colors: "
                        + Arrays.toString(uColorsLoc));
            } catch (Exception e) {
                Logger.INSTANCE.w(TAG, "applyColorFromSysConfig" + e);
            }
        }
    }

    /**
     * Unpacks an ARGB int into floats in the 0 to 1 range. Alpha uses the unsigned shift because a
     * signed shift would sign-extend alpha values of 0x80 and above into negatives. Example:
     * 0x80FF0000 gives r = 1, g = 0, b = 0, a = 128/255, about 0.502.
     */
    private float[] toRGBA(int color) {
        float r = (float) (color >> 16 & 0xFF) / 255f;
        float g = (float) (color >> 8 & 0xFF) / 255f;
        float b = (float) (color & 0xFF) / 255f;
        float a = (float) (color >>> 24) / 255f;
        return new float[]{r, g, b, a};
    }

    /**
     * Keeps a reference to the caller's array, so later changes to that array show up at the next
     * updateMaterial.
     */
    public void setBgBound(float[] bound) {
        mRenderData.bgState.uBound = bound;
    }

    /**
     * Each resource int array becomes four floats per color. When mIsDebugMode is set, system
     * properties can then overwrite the first four colors of each array in place.
     */
    private void loadShaderEffectColors() {
        mBgColors = transformGLColors(mContext.getResources().getIntArray(R.array.ai_shader_effect_bg_colors));
        mPanelRimColors = transformGLColors(mContext.getResources().getIntArray(R.array.ai_shader_panel_rim_colors));
        mInputRimColors = transformGLColors(mContext.getResources().getIntArray(R.array.ai_shader_input_rim_colors));
        mInputBgColors = transformGLColors(mContext.getResources().getIntArray(R.array.ai_shader_input_bg_colors));
        mRecommendBgColors = transformGLColors(mContext.getResources().getIntArray(R.array.ai_shader_recommend_bg_colors));
        if (mIsDebugMode) {
            loadColorConfig(mBgColors, "persist.sys.note.shader.bg_colors");
            loadColorConfig(mPanelRimColors, "persist.sys.note.shader.panel_colors");
            loadColorConfig(mInputRimColors, "persist.sys.note.shader.input_colors");
            loadColorConfig(mInputBgColors, "persist.sys.note.shader.input_bg_colors");
            loadColorConfig(mRecommendBgColors, "persist.sys.note.shader.recommend_bg_colors");
        }
    }

    /**
     * Same parsing as checkIfApplyColorFromSysConfig, but it writes into the array it is given.
     * Example: "0xFFFF0000" becomes "#FFFF0000", which writes 1, 0, 0, 1 at indexes 0 to 3. The
     * array needs at least 16 entries; a shorter one throws out of bounds, and the broad catch
     * logs that error.
     */
    private void loadColorConfig(float[] uColorsLoc, String key) {
        String colorConfig = SystemProperties.get(key, "");
        if (!colorConfig.isEmpty()) {
            String pureColorStr = colorConfig.replace("0x", "")
                    .toUpperCase();
            String[] colors = pureColorStr.split(",");
            if (colors.length != 4) {
                Logger.INSTANCE.w(TAG, "loadColorConfig, err color format");
                return;
            }
            try {
                for (int i = 0; i < colors.length; i++) {
                    int color = Color.parseColor("#" + colors[i]);
                    float[] base = toRGBA(color);
                    for (int j = 0; j < base.length; j++) {
                        uColorsLoc[i * 4 + j] = base[j];
                    }
                }
                Logger.INSTANCE.d(TAG, "loadColorConfig, loaded colors: "
                        + Arrays.toString(uColorsLoc));
            } catch (Exception e) {
                Logger.INSTANCE.w(TAG, "loadColorConfig" + e);
            }
        }
    }

    /**
     * Packs n colors into 4n floats in r, g, b, a order, so an empty input gives an empty array.
     * Example: {0xFF00FF00} gives {0, 1, 0, 1}.
     */
    private float[] transformGLColors(int[] colors) {
        float[] uColorsLoc = new float[colors.length * 4];
        for (int i = 0; i < colors.length; i++) {
            int color = colors[i];
            float[] base = toRGBA(color);
            for (int j = 0; j < base.length; j++) {
                uColorsLoc[i * 4 + j] = base[j];
            }
        }
        return uColorsLoc;
    }

    /**
     * Uploads at once to the shader chosen by panelCase. Unlike setRimEffectSize, it does handle
     * BG_EFFECT_CASE, and any other value is ignored.
     */
    public void setRimSize(int panelCase, float size) {
        if (panelCase == PANEL_CASE) {
            panelRuntimeShader.setFloatUniform("rimSize", size);
        } else if (panelCase == INPUT_CASE) {
            inputRuntimeShader.setFloatUniform("rimSize", size);
        } else if (panelCase == BG_EFFECT_CASE) {
            backgroundRuntimeShader.setFloatUniform("rimSize", size);
        }
    }


    /**
     * The fixed width is 40. When mIsDebugMode is set, a system property read as an int can
     * replace it, with 40 as the fallback.
     */
    private void setRimEffectSize(int panelCase) {
        int defValue = 40;
        if (panelCase == PANEL_CASE) {
            float width = 40;
            if (mIsDebugMode) {
                width = SystemProperties.getInt("persist.sys.note.shader.panel_sdf", defValue);
            }
            panelRuntimeShader.setFloatUniform("rimSize", width);
        } else if (panelCase == INPUT_CASE) {
            float width = 40;
            if (mIsDebugMode) {
                width = SystemProperties.getInt("persist.sys.note.shader.input_sdf", defValue);
            }
            inputRuntimeShader.setFloatUniform("rimSize", width);
        }
    }

    /**
     * Returns pixels: 60dp for recommend and 70dp otherwise. In debug mode a system property can
     * replace this, and its value is taken as pixels with no dp conversion.
     */
    public int getInputBgEffectBoundsPadding(Context context, boolean isRecommend) {
        if (isRecommend) {
            if (mIsDebugMode) {
                return SystemProperties.getInt("persist.sys.note.shader.bg_padding_recommend",
                        MiuixUIUtils.dp2px(context, 60));
            }
            return MiuixUIUtils.dp2px(context, 60);
        } else {
            if (mIsDebugMode) {
                return SystemProperties.getInt("persist.sys.note.shader.bg_padding_input",
                        MiuixUIUtils.dp2px(context, 70));
            }
            return MiuixUIUtils.dp2px(context, 70);
        }
    }


    /**
     * The rim mask color is black in night mode and white otherwise, and the white rim size
     * defaults to 500. Debug properties can replace both, and the color string has "0x" removed
     * and is parsed as a hex color.
     */
    private void applyInputRimMaskConfig() {
        boolean isDarkMode = DisplayUtil.isNightMode(mContext);

        int uColor = isDarkMode ? Color.BLACK : Color.WHITE;

        mRimMaskColor = toRGBA(uColor);
        float radiusSize = 500;
        if (mIsDebugMode) {
            String colorConfig = SystemProperties.get("persist.sys.note.shader.input_mask_color", "");
            if (!colorConfig.isEmpty()) {
                String pureColorStr = colorConfig.replace("0x", "");
                mRimMaskColor = toRGBA(Color.parseColor("#" + pureColorStr));
            }
            radiusSize = SystemProperties.getInt("persist.sys.note.shader.input_mask_sdf", 500);
        }
        Log.i(TAG, "setWhiteRimSize=" + "rimRadius=" + radiusSize);
        inputRuntimeShader.setFloatUniform("uRimMaskColor", mRimMaskColor);
        inputRuntimeShader.setFloatUniform("whiteRimSize", radiusSize);
    }

    /**
     * Light offsets depend on the theme: panel 0.2 dark or 0.4 light, input 0.2 dark or 0.1 light.
     * Neither case-params method uploads these uniforms, so they last until init runs again.
     */
    private void adaptLightOffsetConfig() {
        boolean isDarkMode = DisplayUtil.isNightMode(mContext);
        float panelLightOffset = isDarkMode ? 0.2f : 0.4f;
        float inputLightOffset = isDarkMode ? 0.2f : 0.1f;
        inputRuntimeShader.setFloatUniform("uLightOffset", inputLightOffset);
        panelRuntimeShader.setFloatUniform("uLightOffset", panelLightOffset);
    }
}
