/*
 * Blends two images per pixel, using the alpha of a third image as the mask, and writes an opaque
 * result. The class only hands its fragment shader to ThreeInputFilter.
 */
package unnamed;

public class ThreeTextureMixFilter extends ThreeInputFilter {

    /**
     * Computes mix(second, first, mask alpha). Alpha 1 shows the first image and alpha 0 shows the
     * second. Alpha 0.25 gives 0.75 of the second plus 0.25 of the first.
     */
    public static final String TEXTURE_MIX_FRAGMENT_SHADER =
            " varying highp vec2 textureCoordinate;\n"
                    + " varying highp vec2 textureCoordinate2;\n"
                    + " varying highp vec2 textureCoordinate3;\n"
                    + " uniform sampler2D inputImageTexture;\n"
                    + " uniform sampler2D inputImageTexture2;\n"
                    + " uniform sampler2D inputImageTexture3;\n"
                    + " void main()\n"
                    + " {\n"
                    + "    lowp vec4 textureColor = texture2D(inputImageTexture, textureCoordinate);"
                    + "    lowp vec4 textureColor2 = texture2D(inputImageTexture2, textureCoordinate2);"
                    + "    lowp vec4 textureColor3 = texture2D(inputImageTexture3, textureCoordinate3);"
                    + "    gl_FragColor = vec4(mix(textureColor2.rgb, textureColor.rgb, textureColor3.a), 1.0);"
                    + " }";

    public ThreeTextureMixFilter() {
        super(TEXTURE_MIX_FRAGMENT_SHADER);
    }

    @Override
    public void onInit() {
        super.onInit();
    }

    @Override
    public void onInitialized() {
        super.onInitialized();
    }
}
