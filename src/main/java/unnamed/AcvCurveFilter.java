package unnamed;

import android.graphics.PointF;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageToneCurveFilter;

/**
 * A tone curve read from a Photoshop .acv file, applied at a strength: each control point is moved
 * from the identity line towards the file's point by the strength, which mixes the curved image
 * with the original (a spline through points mixed with the identity line is the mixed spline).
 */
public class AcvCurveFilter extends GPUImageToneCurveFilter {
    /** composite, red, green, blue */
    private PointF[][] curves;
    private float strength = 1.0f;

    /**
     * Reads an .acv file: a version, a curve count, then per curve a point count and (output, input)
     * pairs in 0..255, all big-endian shorts. The stream is closed.
     */
    public void load(InputStream input) throws IOException {
        DataInputStream in = new DataInputStream(input);
        try {
            in.readShort();
            int count = in.readShort();
            curves = new PointF[4][];
            for (int i = 0; i < count; i++) {
                PointF[] points = new PointF[in.readShort()];
                for (int j = 0; j < points.length; j++) {
                    float y = in.readShort() / 255f;
                    points[j] = new PointF(in.readShort() / 255f, y);
                }
                if (i < 4) {
                    curves[i] = points;
                }
            }
        } finally {
            in.close();
        }
        applyCurves();
    }

    public void setStrength(float strength) {
        this.strength = strength;
        applyCurves();
    }

    private void applyCurves() {
        if (curves == null) {
            return;
        }
        PointF[][] mixed = new PointF[4][];
        for (int i = 0; i < 4; i++) {
            PointF[] points = curves[i] != null ? curves[i] : new PointF[]{new PointF(0f, 0f), new PointF(1f, 1f)};
            mixed[i] = new PointF[points.length];
            for (int j = 0; j < points.length; j++) {
                mixed[i][j] = new PointF(points[j].x, points[j].x + strength * (points[j].y - points[j].x));
            }
        }
        setRgbCompositeControlPoints(mixed[0]);
        setRedControlPoints(mixed[1]);
        setGreenControlPoints(mixed[2]);
        setBlueControlPoints(mixed[3]);
    }
}
