/*
 * GPUImage filter that tints the image with a horizontal color gradient. It keeps each pixel's
 * luminance and replaces its hue and saturation, then can add two soft-light passes on top. The
 * constructor supplies the shaders. onInit looks up the two uniform locations, and onInitialized
 * sends the identity transform and the stored mix values. The setters update the Java fields and
 * forward the values to the GPU, so a value set at any time is kept and re-sent once the program
 * is ready.
 */
package unnamed;

import android.opengl.GLES20;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;

public class ColorBlendFilter extends GPUImageFilter {
    /**
     * Weight of the luminance-preserving gradient color against the original pixel: 1 gives the
     * full tint, 0 leaves the pixel unchanged.
     */
    private float mixPercent = 1f;
    /**
     * Weight of each soft-light pass. At its default of 0, both passes mix back to the unchanged
     * color, so only the tint shows.
     */
    private float mixPercent2;
    /**
     * Uniform handles, valid only after onInit has run; until then they hold Java's default 0.
     */
    private int mixPercentLocation;
    private int mixPercent2Location;

    /**
     * The fragment shader mixes two fixed colors by x and gives the mix the pixel's luminance,
     * 0.3R + 0.59G + 0.11B. clipcolor pulls channels back into 0..1 around that luminance. The
     * result is mixed with the base by mixPercent. Each soft-light pass reuses baseColor as
     * scratch and works per channel. For example, color.r 0.25 with blend.r 0.965 gives 0.25 +
     * 0.93 × (0.5 − 0.25) ≈ 0.48. Color.g 0.5 with blend.g 0.063 gives 0.5 − 0.874 × 0.25 ≈ 0.28.
     * Each pass is mixed in by mixPercent2, and alpha comes from the source pixel.
     */
    public ColorBlendFilter() {
        // Horizontal gradient color blend, then two soft-light passes mixed by mixPercent2
        super(
                "attribute vec4 position;\n" +
                        "attribute vec4 inputTextureCoordinate;\n" +
                        " \n" +
                        "uniform mat4 transformMatrix;\n" +
                        "\n" +
                        "varying vec2 textureCoordinate;\n" +
                        " \n" +
                        "void main()\n" +
                        "{\n" +
                        "    gl_Position = transformMatrix * vec4(position.xyz, 1.0);\n" +
                        "    textureCoordinate = inputTextureCoordinate.xy;\n" +
                        "}",
                "varying highp vec2 textureCoordinate;\n" +
                        " uniform sampler2D inputImageTexture;\n" +
                        " uniform lowp float mixPercent;\n" +
                        " uniform lowp float mixPercent2;\n" +
                        " highp float lum(lowp vec3 c) {\n" +
                        "     return dot(c, vec3(0.3, 0.59, 0.11));\n" +
                        " }\n" +
                        " lowp vec3 clipcolor(lowp vec3 c) {\n" +
                        "     highp float l = lum(c);\n" +
                        "     lowp float n = min(min(c.r, c.g), c.b);\n" +
                        "     lowp float dx = max(max(c.r, c.g), c.b);\n" +
                        "     \n" +
                        "     if (n < 0.0) {\n" +
                        "         c.r = l + ((c.r - l) * l) / (l - n);\n" +
                        "         c.g = l + ((c.g - l) * l) / (l - n);\n" +
                        "         c.b = l + ((c.b - l) * l) / (l - n);\n" +
                        "     }\n" +
                        "     if (dx > 1.0) {\n" +
                        "         c.r = l + ((c.r - l) * (1.0 - l)) / (dx - l);\n" +
                        "         c.g = l + ((c.g - l) * (1.0 - l)) / (dx - l);\n" +
                        "         c.b = l + ((c.b - l) * (1.0 - l)) / (dx - l);\n" +
                        "     }\n" +
                        "     \n" +
                        "     return c;\n" +
                        " }\n" +
                        "\n" +
                        " lowp vec3 setlum(lowp vec3 c, highp float l) {\n" +
                        "     highp float d = l - lum(c);\n" +
                        "     c = c + vec3(d);\n" +
                        "     return clipcolor(c);\n" +
                        " }\n" +
                        " void main()\n" +
                        " {\n" +
                        "   highp vec4 baseColor = texture2D(inputImageTexture, textureCoordinate);\n" +
                        "   highp vec3 c1 = vec3(0.965, 0.663, 0.302);" +
                        "   highp vec3 c2 = vec3(1.0, 0.063, 0.965);" +
                        "   highp vec3 blendColor = mix(c1,c2,textureCoordinate.x);" +
                        "   highp vec3 res = setlum(blendColor.rgb, lum(baseColor.rgb));" +
                        "   highp vec4 color = vec4(mix(baseColor.rgb,res.rgb,mixPercent), baseColor.a);\n" +
                        "   if(blendColor.r>0.5){" +
                        "       baseColor.r = color.r + ( 2.0 * blendColor.r - 1.0)*(sqrt(color.r) - color.r);" +
                        "   }else{" +
                        "       baseColor.r = color.r + (2.0 * blendColor.r - 1.0)*(color.r - color.r*color.r);" +
                        "   }\n" +
                        "   if(blendColor.g>0.5){" +
                        "       baseColor.g = color.g + ( 2.0 * blendColor.g - 1.0)*(sqrt(color.g) - color.g);" +
                        "   }else{" +
                        "       baseColor.g = color.g + (2.0 * blendColor.g - 1.0)*(color.g - color.g*color.g);" +
                        "   }\n" +
                        "   if(blendColor.b>0.5){" +
                        "       baseColor.b = color.b + ( 2.0 * blendColor.b - 1.0)*(sqrt(color.b) - color.b);" +
                        "   }else{" +
                        "       baseColor.b = color.b + (2.0 * blendColor.b - 1.0)*(color.b - color.b*color.b);" +
                        "   }\n" +
                        "   color = vec4(mix(color.rgb,baseColor.rgb,mixPercent2), color.a);" +
                        "    if(blendColor.r>0.5){" +
                        "       baseColor.r = color.r + ( 2.0 * blendColor.r - 1.0)*(sqrt(color.r) - color.r);" +
                        "   }else{" +
                        "       baseColor.r = color.r + (2.0 * blendColor.r - 1.0)*(color.r - color.r*color.r);" +
                        "   }\n" +
                        "   if(blendColor.g>0.5){" +
                        "       baseColor.g = color.g + ( 2.0 * blendColor.g - 1.0)*(sqrt(color.g) - color.g);" +
                        "   }else{" +
                        "       baseColor.g = color.g + (2.0 * blendColor.g - 1.0)*(color.g - color.g*color.g);" +
                        "   }\n" +
                        "   if(blendColor.b>0.5){" +
                        "       baseColor.b = color.b + ( 2.0 * blendColor.b - 1.0)*(sqrt(color.b) - color.b);" +
                        "   }else{" +
                        "       baseColor.b = color.b + (2.0 * blendColor.b - 1.0)*(color.b - color.b*color.b);" +
                        "   }\n" +
                        "   color = vec4(mix(color.rgb,baseColor.rgb,mixPercent2), color.a);" +
                        "    gl_FragColor = color;" + "}"
        );
    }

    @Override
    public void onInit() {
        super.onInit();
        // Both names must match the uniform declarations in the fragment shader string.
        mixPercentLocation = GLES20.glGetUniformLocation(getProgram(), "mixPercent");
        mixPercent2Location = GLES20.glGetUniformLocation(getProgram(), "mixPercent2");
    }

    @Override
    public void onInitialized() {
        super.onInitialized();
        // The vertex shader places the image through transformMatrix: identity.
        setUniformMatrix4f(GLES20.glGetUniformLocation(getProgram(), "transformMatrix"), new float[]{1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1});
        // Re-sends the stored values now that the locations are known, so values set before
        // initialization still reach the shader.
        setMixPercent(mixPercent);
        setMixPercent2(mixPercent2);
    }

    /**
     * The value is mixed linearly in the shader, so 0..1 blends between original and tinted, and
     * values outside that range extrapolate.
     */
    public void setMixPercent(float mixPercent) {
        this.mixPercent = mixPercent;
        setFloat(mixPercentLocation, this.mixPercent);
    }

    /**
     * Same handling as setMixPercent, but this weight applies separately to each of the two
     * soft-light passes.
     */
    public void setMixPercent2(float mixPercent2) {
        this.mixPercent2 = mixPercent2;
        setFloat(mixPercent2Location, this.mixPercent2);
    }
}
