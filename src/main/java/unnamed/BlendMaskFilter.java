package unnamed;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageTwoInputFilter;

/**
 * Keeps the colour of the image where the mask (the second input, set with setBitmap) is opaque and
 * turns it grey where the mask is transparent.
 */
public class BlendMaskFilter extends GPUImageTwoInputFilter {
    public static final String BLEND_MASK_FRAGMENT_SHADER =
            " varying highp vec2 textureCoordinate;\n"
                    + " varying highp vec2 textureCoordinate2;\n"
                    + " uniform sampler2D inputImageTexture;\n"
                    + " uniform sampler2D inputImageTexture2;\n"
                    + " const mediump vec3 luminanceWeighting = vec3(0.2125, 0.7154, 0.0721);\n"
                    + " void main()\n"
                    + " {\n"
                    + "    lowp vec4 textureColor = texture2D(inputImageTexture, textureCoordinate);\n"
                    + "    lowp vec4 mask = texture2D(inputImageTexture2, textureCoordinate2);\n"
                    + "    lowp float luminance = dot(textureColor.rgb, luminanceWeighting);\n"
                    + "    gl_FragColor = vec4(mix(vec3(luminance), textureColor.rgb, mask.a), textureColor.a);\n"
                    + " }";

    public BlendMaskFilter() {
        super(BLEND_MASK_FRAGMENT_SHADER);
    }
}
