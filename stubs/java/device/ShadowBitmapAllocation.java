package device;

import android.graphics.Bitmap;
import android.renderscript.Allocation;

import java.lang.reflect.Field;
import java.nio.ByteBuffer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

/**
 * Stand-in for a RenderScript allocation made from a bitmap: its memory is that bitmap (as
 * Allocation.createFromBitmap shares it on the device), and copyTo copies it into the bitmap given.
 */
@Implements(Allocation.class)
public class ShadowBitmapAllocation {
    @RealObject
    private Allocation realAllocation;

    /** The bitmap that createFromBitmap keeps in the allocation. */
    static Bitmap bitmapOf(Allocation allocation) {
        try {
            Field field = Allocation.class.getDeclaredField("mBitmap");
            field.setAccessible(true);
            return (Bitmap) field.get(allocation);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    @Implementation
    protected void copyTo(Bitmap bitmap) {
        Bitmap own = bitmapOf(realAllocation);
        if (own != bitmap) {
            ByteBuffer pixels = ByteBuffer.allocate(own.getByteCount());
            own.copyPixelsToBuffer(pixels);
            pixels.rewind();
            bitmap.copyPixelsFromBuffer(pixels);
        }
    }
}
