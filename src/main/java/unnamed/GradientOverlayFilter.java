/*
 * Tints each pixel with left-to-right colour gradients and returns an opaque result. The fragment
 * stage runs three blends in order. First it overlays a gradient at 0.9 strength. Then it
 * multiplies by a second gradient at 0.85 strength. Last, it overlays white and mixes that in at
 * 0.25. The class only supplies the shader pair and an identity transform, set once the program is
 * linked; GPUImageFilter does the compiling and drawing.
 */
package unnamed;

import android.opengl.GLES20;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;

/**
 * The overlay rule, used twice, chooses per channel on the image value c. Above 0.5 it computes 1
 * - 2(1-g)(1-c); otherwise it computes 2gc. Both halves give g at c = 0.5, so there is no jump.
 * Example at x = 0, where the red gradient is 0.109: image red 0.25 gives 0.0545, and image red
 * 0.75 gives 0.5545.
 */
public class GradientOverlayFilter extends GPUImageFilter {

    /**
     * Both gradients interpolate on textureCoordinate.x only, so every row gets the same tint. The
     * first runs from (0.109, 0.465, 0.527) at x = 0 to (0.664, 0.145, 0.414) at x = 1. In the
     * multiply step, textureColor.a is already 1.0, so the mix weight stays 0.85. Overlaying white
     * reduces to min(2c, 1) per channel: a channel at 0.3 becomes 0.6, and the final 0.25 mix
     * gives 0.3·0.75 + 0.6·0.25 = 0.375.
     */
    public static final String GRADIENT_OVERLAY_FRAGMENT_SHADER =
            " varying highp vec2 textureCoordinate;\n"
                    + " uniform sampler2D inputImageTexture;\n"
                    + " const mediump vec3 luminanceWeighting = vec3(0.2125, 0.7154, 0.0721);\n"
                    + " \n"
                    + " void main()\n"
                    + " {\n"
                    + "    lowp vec4 textureColor = texture2D(inputImageTexture, textureCoordinate);\n"
                    + "    lowp vec3 g1 = vec3(0.109, 0.465, 0.527);"
                    + "    lowp vec3 g2 = vec3(0.664, 0.145, 0.414);"
                    + "    lowp vec4 textureColor3 = vec4(mix(g1, g2, textureCoordinate.x), 1.0);"
                    + "    if(textureColor.r>0.5){"
                    + "        textureColor3.r = 1.0 - (1.0 - textureColor3.r) * (1.0 - textureColor.r) * 2.0;"
                    + "    }else{"
                    + "       textureColor3.r = textureColor3.r * textureColor.r * 2.0;"
                    + "    }"
                    + "    if(textureColor.g>0.5){"
                    + "       textureColor3.g = 1.0 - (1.0 - textureColor3.g)*(1.0 - textureColor.g) * 2.0;"
                    + "    }else{"
                    + "       textureColor3.g = textureColor3.g * textureColor.g * 2.0;"
                    + "    }"
                    + "    if(textureColor.b>0.5){"
                    + "       textureColor3.b = 1.0 - (1.0 - textureColor3.b)*(1.0 - textureColor.b) * 2.0;"
                    + "    }else{"
                    + "       textureColor3.b = textureColor3.b * textureColor.b * 2.0;"
                    + "    }"
                    + "    textureColor = vec4(mix(textureColor.rgb, textureColor3.rgb, 0.9), 1.0);"
                    + "    g1 = vec3(0.227, 0.68, 1.0);"
                    + "    g2 = vec3(1.0, 0.64, 0.699);"
                    + "    textureColor3 = vec4(mix(g1, g2, textureCoordinate.x), 1.0);"
                    + "    textureColor3 = vec4(textureColor.r * textureColor3.r, textureColor.g * textureColor3.g, textureColor.b * textureColor3.b, textureColor.a);"
                    + "    textureColor = vec4(mix(textureColor.rgb, textureColor3.rgb, 0.85 * textureColor3.a), 1.0);"
                    + "    lowp float a1 = smoothstep(0.25,0.5,textureCoordinate.x);"
                    + "    if(textureCoordinate.x>0.5){"
                    + "        a1 = 1.0 - smoothstep(0.5,0.75,textureCoordinate.x);"
                    + "    }"
                    + "    textureColor3 = vec4(1.0,1.0,1.0,a1);"
                    + "    if(textureColor.r>0.5){"
                    + "        textureColor3.r = 1.0 - (1.0 - textureColor3.r) * (1.0 - textureColor.r) * 2.0;"
                    + "    }else{"
                    + "       textureColor3.r = textureColor3.r * textureColor.r * 2.0;"
                    + "    }"
                    + "    if(textureColor.g>0.5){"
                    + "       textureColor3.g = 1.0 - (1.0 - textureColor3.g)*(1.0 - textureColor.g) * 2.0;"
                    + "    }else{"
                    + "       textureColor3.g = textureColor3.g * textureColor.g * 2.0;"
                    + "    }"
                    + "    if(textureColor.b>0.5){"
                    + "       textureColor3.b = 1.0 - (1.0 - textureColor3.b)*(1.0 - textureColor.b) * 2.0;"
                    + "    }else{"
                    + "       textureColor3.b = textureColor3.b * textureColor.b * 2.0;"
                    + "    }"
                    + "    gl_FragColor = vec4(mix(textureColor.rgb, textureColor3.rgb, 0.25), 1.0);"
                    + " }";


    public GradientOverlayFilter() {
        // The vertex stage applies transformMatrix and passes texture coordinates through. Its
        // uniform is zero after linking until onInitialized() sets it.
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
                + "}", GRADIENT_OVERLAY_FRAGMENT_SHADER);
    }

    @Override
    public void onInit() {
        super.onInit();
    }

    /**
     * The transformMatrix location is looked up here because getProgram() is only linked once
     * super.onInit() has run.
     */
    @Override
    public void onInitialized() {
        super.onInitialized();
        // The vertex shader places the image through transformMatrix: identity.
        setUniformMatrix4f(GLES20.glGetUniformLocation(getProgram(), "transformMatrix"), new float[]{1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1});
    }
}
