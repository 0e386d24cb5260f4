/*
 * Blurs each pixel along the line through a chosen centre by averaging twelve samples of the
 * image. centerpos and glowRange are kept in Java fields and uploaded as uniforms. onInit looks up
 * their locations on the linked program, and onInitialized pushes the stored values. The setters
 * store later changes and upload them.
 */
package unnamed;

import android.opengl.GLES20;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;

public class RadialGlowFilter extends GPUImageFilter {

    /**
     * With offset d = coord - centerpos, sample i reads centerpos + d·scale, where scale steps
     * from 1 down to 1 - glowRange. The plain average, alpha included, is the output. With the
     * default 3.0 and a centre of (0.5, 0.5), a pixel at (0.75, 0.5) averages from itself out to
     * (0.0, 0.5). A glowRange of 0 returns the input unchanged.
     */
    public static final String RADIAL_GLOW_FRAGMENT_SHADER = "#ifdef GL_FRAGMENT_PRECISION_HIGH \n"
            + "   precision highp float;\n"
            + "#else \n"
            + "   precision mediump float;\n"
            + "#endif \n"
            + " varying highp vec2 textureCoordinate;\n"
            + " uniform sampler2D inputImageTexture;\n"

            + " uniform vec2 centerpos;\n"
            + " uniform float glowRange;\n"
            + " void main(void)\n"
            + "    {\n"
            + "        vec2 TexCoord = vec2(textureCoordinate);\n"
            + "        vec4 SumColor = vec4(0.0, 0.0, 0.0, 0.0);\n"
            + "        TexCoord = TexCoord - centerpos;\n"
            + "        for (int i = 0; i < 12; i++)\n"
            + "        {\n"
            + "            float scale = 1.0 - glowRange * (float(i) / 11.0); \n"
            + "            SumColor += texture2D(inputImageTexture, TexCoord * scale + centerpos);\n"
            + "        }\n"
            + "        gl_FragColor = SumColor / 12.0;\n"
            + "    }";

    /**
     * These uniform handles hold real locations only after onInit has run against the linked
     * program.
     */
    private int centerposLocation;
    private float[] centerpos = {0.5f, 0.5f};

    private int glowRangeLocation;
    /**
     * The default of 3.0 places the farthest sample on the opposite side of the centre, at twice
     * the pixel's distance from it.
     */
    private float glowRange = 3.0f;

    public RadialGlowFilter() {
        super("attribute vec4 position;\n"
                + "attribute vec4 inputTextureCoordinate;\n"
                + " \n"
                + "uniform mat4 transformMatrix;\n"
                + "\n"
                + "varying vec2 textureCoordinate;\n"
                + " \n"
                + "void main()\n"
                + "{\n"
                + "    gl_Position = transformMatrix * vec4(position.xyz, 1.0);\n"
                + "    textureCoordinate = inputTextureCoordinate.xy;\n"
                + "}", RADIAL_GLOW_FRAGMENT_SHADER);
    }

    @Override
    public void onInit() {
        super.onInit();

        centerposLocation = GLES20.glGetUniformLocation(getProgram(), "centerpos");
        glowRangeLocation = GLES20.glGetUniformLocation(getProgram(), "glowRange");
    }

    @Override
    public void onInitialized() {
        super.onInitialized();
        // The vertex shader places the image through transformMatrix: identity.
        setUniformMatrix4f(GLES20.glGetUniformLocation(getProgram(), "transformMatrix"), new float[]{1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1});

        setCenterPos(centerpos[0], centerpos[1]);
        setGlowRange(glowRange);
    }

    public void setCenterPos(float posX, float posY) {
        // Stored so that onInitialized() can apply it again.
        centerpos = new float[]{posX, posY};
        setFloatVec2(centerposLocation, centerpos);
    }

    public void setGlowRange(float glowRange) {
        this.glowRange = glowRange;
        setFloat(glowRangeLocation, this.glowRange);
    }
}
