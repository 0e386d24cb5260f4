/*
 * Grades an image toward a warm, desaturated look, then mixes in a per-channel division by a
 * second image supplied through GPUImageTwoInputFilter. There are two fragment shaders. The simple
 * one treats every pixel alike. The zoned one splits the width into strips that are treated
 * differently. The create factory picks the simple shader only for 1 and the zoned shader for
 * every other value, and each constructor passes its chosen source to the base class.
 */
package unnamed;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageTwoInputFilter;

/**
 * Both shaders share a soft-light step against (1.0, 0.157, 0.0). With blend value b, it adds
 * (2b-1)(sqrt(c)-c) when b > 0.5 and (2b-1)(c-c²) otherwise. So red becomes sqrt(c), blue becomes
 * c², and green is pulled down by 0.686(c-c²). For a channel of 0.25, this gives red 0.5, green
 * about 0.121 and blue 0.0625.
 */
public class ToneCurveBlendFilter extends GPUImageTwoInputFilter{

    /**
     * Each pixel goes through four steps in order. It is pulled 80% toward its luminance. Then 60%
     * of its product with (0.961, 0.753, 0.384) is mixed in. Then 20% of the soft-light result is
     * mixed in. Finally each channel is divided by the second image's channel and 20% of that
     * quotient is mixed in. The luminance weights sum to 1.0, so a grey stays the same grey.
     * Division example: 0.4 over 0.8 gives 0.5, and the 20% mix yields 0.42. The desaturation step
     * forces alpha to 1.0, and it stays 1.0 to the output.
     */
    public static final String TONE_CURVE_BLEND_FRAGMENT_SIMPLE_SHADER =
            " varying highp vec2 textureCoordinate;\n"
                    + " varying highp vec2 textureCoordinate2;\n"
                    + " uniform sampler2D inputImageTexture;\n"
                    + " uniform sampler2D inputImageTexture2;\n"
                    + " const mediump vec3 luminanceWeighting = vec3(0.2125, 0.7154, 0.0721);\n"
                    + " \n"
                    + " void main()\n"
                    + " {\n"
                    + "    lowp vec4 textureColor = texture2D(inputImageTexture, textureCoordinate);"
                    + "    lowp vec3 blendColor = vec3(0.961, 0.753, 0.384);"
                    + "    lowp float luminance = 0.0;"
                    + "       luminance = dot(textureColor.rgb, luminanceWeighting);\n"
                    + "       textureColor = vec4(mix(textureColor.rgb,vec3(luminance),0.8), 1.0);"
                    + "       blendColor = vec3(textureColor.r * blendColor.r, textureColor.g * blendColor.g, textureColor.b * blendColor.b);"
                    + "       textureColor = vec4(mix(textureColor.rgb, blendColor.rgb, 0.6), textureColor.a);"
                    + "       blendColor = vec3(1.0, 0.157, 0.0);"
                    + "              if(blendColor.r>0.5){"
                    + "           blendColor.r = textureColor.r + ( 2.0 * blendColor.r - 1.0)*(sqrt(textureColor.r) - textureColor.r);"
                    + "       }else{"
                    + "           blendColor.r = textureColor.r + (2.0 * blendColor.r - 1.0)*(textureColor.r - textureColor.r*textureColor.r);"
                    + "       }\n"
                    + "       if(blendColor.g>0.5){"
                    + "           blendColor.g = textureColor.g + ( 2.0 * blendColor.g - 1.0)*(sqrt(textureColor.g) - textureColor.g);"
                    + "       }else{"
                    + "           blendColor.g = textureColor.g + (2.0 * blendColor.g - 1.0)*(textureColor.g - textureColor.g*textureColor.g);"
                    + "       }\n"
                    + "       if(blendColor.b>0.5){"
                    + "           blendColor.b = textureColor.b + ( 2.0 * blendColor.b - 1.0)*(sqrt(textureColor.b) - textureColor.b);"
                    + "       }else{"
                    + "           blendColor.b = textureColor.b + (2.0 * blendColor.b - 1.0)*(textureColor.b - textureColor.b*textureColor.b);"
                    + "       }\n"
                    + "       textureColor = vec4(mix(textureColor.rgb, blendColor.rgb,0.2), textureColor.a);"
                    + "     lowp vec4 textureColor2 = texture2D(inputImageTexture2, textureCoordinate2);"
                    + "    textureColor2.r = textureColor.r / textureColor2.r;"
                    + "    textureColor2.g = textureColor.g / textureColor2.g;"
                    + "    textureColor2.b = textureColor.b / textureColor2.b;"
                    + "    textureColor = vec4(mix(textureColor.rgb, textureColor2.rgb,0.20), textureColor.a);"
                    + "     gl_FragColor = textureColor;\n"
                    + " }";


    /**
     * Builds the filter on the zoned TONE_CURVE_BLEND_FRAGMENT_SHADER; create() reaches this
     * constructor for every number other than 1.
     */
    public ToneCurveBlendFilter(int number) {
        super(TONE_CURVE_BLEND_FRAGMENT_SHADER);
    }

    /**
     * A value of 1 yields the simple shader. Any other value, including 0 and negatives, yields
     * the zoned one through the int constructor, so create(2) and create(7) build the same filter.
     */
    public static ToneCurveBlendFilter create(int number) {
        if (number == 1) {
            return new ToneCurveBlendFilter();
        } else {
            return new ToneCurveBlendFilter(2);
        }
    }

    /**
     * Builds the filter on TONE_CURVE_BLEND_FRAGMENT_SIMPLE_SHADER, which treats all columns
     * alike.
     */
    public ToneCurveBlendFilter() {
        super(TONE_CURVE_BLEND_FRAGMENT_SIMPLE_SHADER);
    }

    /**
     * Neither lifecycle override adds work. The second image and its coordinates reach
     * inputImageTexture2 and textureCoordinate2 through GPUImageTwoInputFilter.
     */
    @Override
    public void onInit() {
        super.onInit();
    }

    /**
     * In the zoned shader below, the middle strip works differently from the edges. It desaturates
     * 70% and lightens toward (0.239, 0.184, 0.565) by taking the per-channel max and mixing 50%.
     * Then it mixes in 15% of the absolute difference from that same colour. For example, grey 0.2
     * becomes (0.2195, 0.2, 0.3825) after lightening.
     */
    @Override
    public void onInitialized() {
        super.onInitialized();
    }

    /**
     * Splits on textureCoordinate.x. Below 0.3 and above 0.7, each pixel reads the image 0.1
     * closer to the centre and runs the simple shader's warm steps, with a 30% soft-light mix.
     * From 0.3 to 0.7 inclusive, pixels read in place. So source columns 0.1–0.4 fill the left
     * strip and 0.6–0.9 fill the right. Columns 0.3–0.4 and 0.6–0.7 appear twice, and nothing
     * below 0.1 or above 0.9 is read. The division mix here is 15%. The string is a constant
     * expression, so declaring it after the constructors is fine.
     */
    public static final String TONE_CURVE_BLEND_FRAGMENT_SHADER =
            " varying highp vec2 textureCoordinate;\n"
                    + " varying highp vec2 textureCoordinate2;\n"
                    + " uniform sampler2D inputImageTexture;\n"
                    + " uniform sampler2D inputImageTexture2;\n"
                    + " const mediump vec3 luminanceWeighting = vec3(0.2125, 0.7154, 0.0721);\n"
                    + " \n"
                    + " void main()\n"
                    + " {\n"
                    + "    lowp vec4 textureColor = vec4(1.0);"
                    + "    lowp vec3 blendColor = vec3(0.961, 0.753, 0.384);"
                    + "    lowp float luminance = 0.0;"
                    + "    if(textureCoordinate.x < 0.3){"
                    + "       textureColor = texture2D(inputImageTexture, vec2(textureCoordinate.x + 0.1,textureCoordinate.y));"
                    + "       luminance = dot(textureColor.rgb, luminanceWeighting);\n"
                    + "       textureColor = vec4(mix(textureColor.rgb,vec3(luminance),0.8), 1.0);"
                    + "       blendColor = vec3(textureColor.r * blendColor.r, textureColor.g * blendColor.g, textureColor.b * blendColor.b);"
                    + "       textureColor = vec4(mix(textureColor.rgb, blendColor.rgb, 0.6), textureColor.a);"
                    + "       blendColor = vec3(1.0, 0.157, 0.0);"
                    + "              if(blendColor.r>0.5){"
                    + "           blendColor.r = textureColor.r + ( 2.0 * blendColor.r - 1.0)*(sqrt(textureColor.r) - textureColor.r);"
                    + "       }else{"
                    + "           blendColor.r = textureColor.r + (2.0 * blendColor.r - 1.0)*(textureColor.r - textureColor.r*textureColor.r);"
                    + "       }\n"
                    + "       if(blendColor.g>0.5){"
                    + "           blendColor.g = textureColor.g + ( 2.0 * blendColor.g - 1.0)*(sqrt(textureColor.g) - textureColor.g);"
                    + "       }else{"
                    + "           blendColor.g = textureColor.g + (2.0 * blendColor.g - 1.0)*(textureColor.g - textureColor.g*textureColor.g);"
                    + "       }\n"
                    + "       if(blendColor.b>0.5){"
                    + "           blendColor.b = textureColor.b + ( 2.0 * blendColor.b - 1.0)*(sqrt(textureColor.b) - textureColor.b);"
                    + "       }else{"
                    + "           blendColor.b = textureColor.b + (2.0 * blendColor.b - 1.0)*(textureColor.b - textureColor.b*textureColor.b);"
                    + "       }\n"
                    + "       textureColor = vec4(mix(textureColor.rgb, blendColor.rgb,0.3), textureColor.a);"
                    + "     }else if(textureCoordinate.x >0.7){"
                    + "       textureColor = texture2D(inputImageTexture, vec2(textureCoordinate.x - 0.1,textureCoordinate.y));"
                    + "       luminance = dot(textureColor.rgb, luminanceWeighting);\n"
                    + "       textureColor = vec4(mix(textureColor.rgb,vec3(luminance),0.8), 1.0);"
                    + "       blendColor = vec3(textureColor.r * blendColor.r, textureColor.g * blendColor.g, textureColor.b * blendColor.b);"
                    + "       textureColor = vec4(mix(textureColor.rgb, blendColor.rgb, 0.6), textureColor.a);"
                    + "       blendColor = vec3(1.0, 0.157, 0.0);"
                    + "              if(blendColor.r>0.5){"
                    + "           blendColor.r = textureColor.r + ( 2.0 * blendColor.r - 1.0)*(sqrt(textureColor.r) - textureColor.r);"
                    + "       }else{"
                    + "           blendColor.r = textureColor.r + (2.0 * blendColor.r - 1.0)*(textureColor.r - textureColor.r*textureColor.r);"
                    + "       }\n"
                    + "       if(blendColor.g>0.5){"
                    + "           blendColor.g = textureColor.g + ( 2.0 * blendColor.g - 1.0)*(sqrt(textureColor.g) - textureColor.g);"
                    + "       }else{"
                    + "           blendColor.g = textureColor.g + (2.0 * blendColor.g - 1.0)*(textureColor.g - textureColor.g*textureColor.g);"
                    + "       }\n"
                    + "       if(blendColor.b>0.5){"
                    + "           blendColor.b = textureColor.b + ( 2.0 * blendColor.b - 1.0)*(sqrt(textureColor.b) - textureColor.b);"
                    + "       }else{"
                    + "           blendColor.b = textureColor.b + (2.0 * blendColor.b - 1.0)*(textureColor.b - textureColor.b*textureColor.b);"
                    + "       }\n"
                    + "       textureColor = vec4(mix(textureColor.rgb, blendColor.rgb,0.3), textureColor.a);"
                    + "     }else{"
                    + "       textureColor = texture2D(inputImageTexture, vec2(textureCoordinate.x,textureCoordinate.y));"
                    + "       luminance = dot(textureColor.rgb, luminanceWeighting);\n"
                    + "       textureColor = vec4(mix(textureColor.rgb,vec3(luminance),0.7), 1.0);"
                    + "       blendColor = vec3(0.239, 0.184, 0.565);"
                    + "       blendColor.r = max(blendColor.r, textureColor.r);"
                    + "       blendColor.g = max(blendColor.g, textureColor.g);"
                    + "       blendColor.b = max(blendColor.b, textureColor.b);"
                    + "       textureColor = vec4(mix(textureColor.rgb, blendColor.rgb,0.50), textureColor.a);"
                    + "        blendColor = vec3(0.239, 0.184, 0.565);"
                    + "       blendColor.r = abs(blendColor.r - textureColor.r);"
                    + "       blendColor.g = abs(blendColor.g - textureColor.g);"
                    + "       blendColor.b = abs(blendColor.b - textureColor.b);"
                    + "       textureColor = vec4(mix(textureColor.rgb, blendColor.rgb,0.15), textureColor.a);"
                    + "     }"
                    + "    lowp vec4 textureColor2 = texture2D(inputImageTexture2, textureCoordinate2);"
                    + "    textureColor2.r = textureColor.r / textureColor2.r;"
                    + "    textureColor2.g = textureColor.g / textureColor2.g;"
                    + "    textureColor2.b = textureColor.b / textureColor2.b;"
                    + "    textureColor = vec4(mix(textureColor.rgb, textureColor2.rgb,0.15), textureColor.a);"
                    + "     gl_FragColor = textureColor;\n"
                    + " }";
}
