/*
 * Turns the input into a greyscale image that mixes two copies of it, one read 0.1 to the right of
 * each pixel and one read 0.1 to the left. The right-hand copy fades out toward the right edge and
 * the left-hand copy fades in from the left. The class hands its shader pair to GPUImageFilter,
 * which compiles and draws them, and once the program exists it loads an identity transform.
 */
package unnamed;

import android.opengl.GLES20;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;

public class EdgeFadeLuminanceFilter extends GPUImageFilter {

    /**
     * The first copy is mixed over white at 0.6 times its faded alpha. The second copy is
     * multiplied onto that result and mixed in at 0.6 times its own faded alpha. The fades are 1 -
     * smoothstep(0.7, 0.9, x) and smoothstep(0.1, 0.3, x), so the bounds checks only trigger where
     * the fade is already 0. For opaque input at x = 0.95, the result is 0.4 + 0.6·c per channel,
     * taken from the sample at x = 0.85, and the luminance weights then reduce it to grey.
     */
    public static final String EDGE_FILL_FRAGMENT_SHADER =
            " varying highp vec2 textureCoordinate;\n"
                    + " uniform sampler2D inputImageTexture;\n"
                    + " const mediump vec3 luminanceWeighting = vec3(0.2125, 0.7154, 0.0721);\n"
                    + " \n"
                    + " void main()\n"
                    + " {\n"
                    + "    lowp vec2 v1 = vec2(textureCoordinate.x+0.1, textureCoordinate.y);"
                    + "    lowp vec4 textureColor = vec4(1.0, 1.0, 1.0, 0.0);"
                    + "    if(v1.x<=1.0){"
                    + "       textureColor = texture2D(inputImageTexture, v1);\n"
                    + "    }"
                    + "    lowp vec2 v2 = vec2(textureCoordinate.x-0.1, textureCoordinate.y);"
                    + "    lowp vec4 textureColor2 = vec4(0.0);"
                    + "    if(v2.x>=0.0){"
                    + "       textureColor2 = texture2D(inputImageTexture, v2);"
                    + "    }"
                    + "    lowp float a1 = 1.0 - smoothstep(0.7,0.9,textureCoordinate.x);"
                    + "    textureColor.a = textureColor.a * a1;"
                    + "    lowp float a2 = smoothstep(0.1,0.3,textureCoordinate.x);"
                    + "    textureColor2.a = textureColor2.a * a2;"
                    + "    textureColor = vec4(mix(vec3(1.0), textureColor.rgb, 0.6*textureColor.a), 1.0);"
                    + "    textureColor2 = vec4(textureColor.r * textureColor2.r, textureColor.g * textureColor2.g, textureColor.b * textureColor2.b, textureColor2.a);"
                    + "    textureColor = vec4(mix(textureColor.rgb, textureColor2.rgb, 0.6 * textureColor2.a), 1.0);"
                    + "    lowp float luminance = dot(textureColor.rgb, luminanceWeighting);\n"
                    + "    gl_FragColor = vec4(luminance,luminance,luminance, 1.0);"
                    + " }";


    public EdgeFadeLuminanceFilter() {
        // Uniforms start at zero after linking, so until onInitialized() loads the identity, every
        // vertex would collapse to one point and nothing would be drawn.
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
                + "}", EDGE_FILL_FRAGMENT_SHADER);
    }

    @Override
    public void onInit() {
        super.onInit();
    }

    @Override
    public void onInitialized() {
        super.onInitialized();
        // The vertex shader places the image through transformMatrix: identity.
        setUniformMatrix4f(GLES20.glGetUniformLocation(getProgram(), "transformMatrix"), new float[]{1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1});
    }
}
