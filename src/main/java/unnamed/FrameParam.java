package unnamed;

/**
 * A frame of the square frame bar: its name and icon (the frame image, from assets).
 */
public class FrameParam extends FilterParam {
}
