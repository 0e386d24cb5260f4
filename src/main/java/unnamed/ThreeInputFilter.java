/*
 * Blends an image with two further bitmaps in one GPUImage pass by adding a third texture and a
 * third coordinate stream to the two-input filter. The vertex shader passes all three coordinate
 * sets through unchanged. setRotation builds the third set's buffer beside the super class's,
 * onInit looks up its attribute and sampler, and setSecond queues the bitmap's upload to run on
 * the GL thread before the next draw. onDrawArraysPre binds that texture to unit 4 on every draw.
 * The second bitmap is remembered, so a filter initialised again after onDestroy uploads it again.
 */
package unnamed;

import android.graphics.Bitmap;
import android.opengl.GLES20;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageTwoInputFilter;
import jp.co.cyberagent.android.gpuimage.util.OpenGlUtils;
import jp.co.cyberagent.android.gpuimage.util.Rotation;
import jp.co.cyberagent.android.gpuimage.util.TextureRotationUtil;

/**
 * A filter with three inputs: the image (inputImageTexture), the first bitmap (inputImageTexture2)
 * and the second bitmap (inputImageTexture3), on GPUImage's two-input filter with a third texture
 * unit. The fragment shader reads them at textureCoordinate, textureCoordinate2 and
 * textureCoordinate3.
 */
public class ThreeInputFilter extends GPUImageTwoInputFilter {
    private static final String VERTEX_SHADER = "attribute vec4 position;\n" +
            "attribute vec4 inputTextureCoordinate;\n" +
            "attribute vec4 inputTextureCoordinate2;\n" +
            "attribute vec4 inputTextureCoordinate3;\n" +
            " \n" +
            "varying vec2 textureCoordinate;\n" +
            "varying vec2 textureCoordinate2;\n" +
            "varying vec2 textureCoordinate3;\n" +
            " \n" +
            "void main()\n" +
            "{\n" +
            "    gl_Position = position;\n" +
            "    textureCoordinate = inputTextureCoordinate.xy;\n" +
            "    textureCoordinate2 = inputTextureCoordinate2.xy;\n" +
            "    textureCoordinate3 = inputTextureCoordinate3.xy;\n" +
            "}";

    private int texture3CoordinateAttribute;
    private int texture3Uniform;
    /**
     * Stays NO_TEXTURE until setSecond's queued upload runs. Because that upload checks for
     * NO_TEXTURE, only the first bitmap given after each onDestroy is uploaded.
     */
    private int texture3 = OpenGlUtils.NO_TEXTURE;
    // Set by setRotation, which the super constructor already calls.
    private ByteBuffer texture3CoordinatesBuffer;
    /**
     * Kept so that onInitialized can queue the upload again once the GL program is rebuilt.
     */
    private Bitmap secondBitmap;

    public ThreeInputFilter(String fragmentShader) {
        super(VERTEX_SHADER, fragmentShader);
    }

    @Override
    public void onInit() {
        super.onInit();
        texture3CoordinateAttribute = GLES20.glGetAttribLocation(getProgram(), "inputTextureCoordinate3");
        texture3Uniform = GLES20.glGetUniformLocation(getProgram(), "inputImageTexture3");
        // The attribute location is only valid after super.onInit has built the program, so this
        // lookup must follow it.
        GLES20.glEnableVertexAttribArray(texture3CoordinateAttribute);
    }

    @Override
    public void onInitialized() {
        super.onInitialized();
        if (secondBitmap != null && !secondBitmap.isRecycled()) {
            // Covers a bitmap set before init, whose upload ran with no program, and a rebuild
            // after onDestroy reset texture3.
            setSecond(secondBitmap);
        }
    }

    public void setFirst(Bitmap bitmap) {
        setBitmap(bitmap);
    }

    public void setSecond(final Bitmap bitmap) {
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }
        secondBitmap = bitmap;
        runOnDraw(new Runnable() {
            @Override
            public void run() {
                // The bitmap is checked again here because it may be recycled between setSecond
                // and the draw that runs this task.
                if (texture3 == OpenGlUtils.NO_TEXTURE && !bitmap.isRecycled()) {
                    // The unit selected here must be the same one that onDrawArraysPre binds and
                    // hands to the sampler.
                    GLES20.glActiveTexture(GLES20.GL_TEXTURE4);
                    texture3 = OpenGlUtils.loadTexture(bitmap, OpenGlUtils.NO_TEXTURE, false);
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Setting texture3 back to NO_TEXTURE lets the next queued upload create a fresh texture.
        GLES20.glDeleteTextures(1, new int[]{texture3}, 0);
        texture3 = OpenGlUtils.NO_TEXTURE;
    }

    @Override
    protected void onDrawArraysPre() {
        super.onDrawArraysPre();
        GLES20.glEnableVertexAttribArray(texture3CoordinateAttribute);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE4);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture3);
        // The value 4 points the sampler inputImageTexture3 at texture unit GL_TEXTURE4.
        GLES20.glUniform1i(texture3Uniform, 4);
        // Rewound on every draw because glVertexAttribPointer reads from the buffer's current
        // position.
        texture3CoordinatesBuffer.position(0);
        GLES20.glVertexAttribPointer(texture3CoordinateAttribute, 2, GLES20.GL_FLOAT, false, 0, texture3CoordinatesBuffer);
    }

    @Override
    public void setRotation(Rotation rotation, boolean flipHorizontal, boolean flipVertical) {
        super.setRotation(rotation, flipHorizontal, flipVertical);
        float[] coordinates = TextureRotationUtil.getRotation(rotation, flipHorizontal, flipVertical);
        // 32 bytes hold eight floats, an x and a y for each of the quad's four corners. Native
        // byte order lets GL read the floats as they are stored.
        ByteBuffer buffer = ByteBuffer.allocateDirect(32).order(ByteOrder.nativeOrder());
        buffer.asFloatBuffer().put(coordinates);
        texture3CoordinatesBuffer = buffer;
    }
}
