package unnamed;

import android.content.Context;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageColorMatrixFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;

import org.cyvirix.lib.filter.gpu.GPUFilterType;

/**
 * Makes the filter of each catalogue type: NOFILTER passes the image through, every other type is
 * a colour matrix (a saturation change, then a gain on red, green and blue) whose intensity is the
 * filter strength.
 */
public class FilterFactory {

    public static GPUImageFilter createFilter(Context context, GPUFilterType type) {
        if (type == null) {
            return null;
        }
        if (type == GPUFilterType.NOFILTER) {
            return new GPUImageFilter();
        }
        return new GPUImageColorMatrixFilter(1.0f, colorMatrix(tone(type)));
    }

    /**
     * Sets the strength (0 keeps the image, 1 is the full filter) of a filter made here or of a curve.
     */
    public static void setAmount(GPUImageFilter filter, float amount) {
        if (filter instanceof GPUImageColorMatrixFilter) {
            ((GPUImageColorMatrixFilter) filter).setIntensity(amount);
        } else if (filter instanceof AcvCurveFilter) {
            ((AcvCurveFilter) filter).setStrength(amount);
        }
    }

    /**
     * {saturation, red gain, green gain, blue gain} of a type. F1 to F40 walk round the colour
     * circle with saturations from 0.6 to 1.4.
     */
    static float[] tone(GPUFilterType type) {
        switch (type) {
            case RETRO_A_VOL_1: return new float[]{0.5f, 1.10f, 1.00f, 0.80f};
            case RETRO_A_VOL_2: return new float[]{0.6f, 1.08f, 0.98f, 0.85f};
            case RETRO_A_VOL_4: return new float[]{0.4f, 1.12f, 1.02f, 0.78f};
            case RETRO_A_VOL_12: return new float[]{0.7f, 1.05f, 0.95f, 0.82f};
            case RETRO_C_VOL_2: return new float[]{0.5f, 0.95f, 1.05f, 1.00f};
            case RETRO_C_VOL_8: return new float[]{0.6f, 0.92f, 1.02f, 1.08f};
            case RETRO_C_VOL_13: return new float[]{0.4f, 1.00f, 1.06f, 0.90f};
            case FILM_CP_12: return new float[]{0.8f, 1.04f, 1.00f, 0.94f};
            case FILM_FREE_SPIRIT: return new float[]{1.1f, 1.06f, 1.02f, 0.92f};
            case FILM_PREMIUM_6: return new float[]{0.9f, 0.98f, 1.02f, 1.04f};
            case FILM_TONING_RUST: return new float[]{0.7f, 1.15f, 0.95f, 0.80f};
            case SWEET_CERULEAN_BLUE: return new float[]{1.0f, 0.92f, 1.00f, 1.15f};
            case SWEET_HAZY_TEAL: return new float[]{0.9f, 0.90f, 1.06f, 1.06f};
            case SWEET_LAVENDER_HAZE: return new float[]{0.9f, 1.04f, 0.94f, 1.10f};
            case SWEET_SWEETFALLEMBRACE: return new float[]{1.1f, 1.10f, 0.98f, 0.96f};
            case SWEET_CUSTOM_CLEAN_LIGHT: return new float[]{0.9f, 1.08f, 1.08f, 1.08f};
            case SWEET_PREMIUM: return new float[]{1.2f, 1.06f, 1.00f, 1.02f};
            case SWEET_DEEP_PURPLE: return new float[]{1.0f, 1.02f, 0.88f, 1.12f};
            case SWEET_SO_COOL: return new float[]{1.0f, 0.94f, 1.00f, 1.10f};
            case SWEET_SWEET: return new float[]{1.2f, 1.12f, 1.00f, 1.04f};
            case WILLOW: return new float[]{0.0f, 1.04f, 1.00f, 0.96f};
            case DOGPATCH: return new float[]{0.3f, 1.05f, 1.05f, 1.00f};
            case GINZA: return new float[]{1.1f, 1.04f, 1.02f, 0.98f};
            case HEFE: return new float[]{1.3f, 1.10f, 1.00f, 0.88f};
            case NASHVILLE: return new float[]{1.0f, 1.12f, 0.98f, 0.92f};
            case KELVIN: return new float[]{1.2f, 1.15f, 1.02f, 0.85f};
            case LOMO2: return new float[]{1.3f, 1.04f, 1.04f, 0.92f};
            case LOMO12: return new float[]{1.4f, 1.00f, 1.06f, 0.96f};
            case LOMO16: return new float[]{1.2f, 1.08f, 0.96f, 1.00f};
            case LOMO13: return new float[]{1.5f, 1.02f, 1.00f, 1.04f};
            case LOMO18: return new float[]{1.3f, 0.98f, 1.02f, 1.08f};
            default:
                int n = type.ordinal() - GPUFilterType.F1.ordinal() + 1;
                double angle = Math.toRadians(n * 9);
                return new float[]{0.6f + 0.2f * (n % 5),
                        1f + 0.12f * (float) Math.cos(angle),
                        1f + 0.12f * (float) Math.cos(angle - 2 * Math.PI / 3),
                        1f + 0.12f * (float) Math.cos(angle + 2 * Math.PI / 3)};
        }
    }

    /**
     * Row j of the matrix gives output channel j: gain_j * (s * c_j + (1 - s) * luminance).
     */
    static float[] colorMatrix(float[] tone) {
        float[] weights = {0.2125f, 0.7154f, 0.0721f};
        float[] matrix = new float[16];
        for (int j = 0; j < 3; j++) {
            for (int i = 0; i < 3; i++) {
                matrix[4 * j + i] = tone[j + 1] * ((1 - tone[0]) * weights[i] + (i == j ? tone[0] : 0));
            }
        }
        matrix[15] = 1f;
        return matrix;
    }
}
