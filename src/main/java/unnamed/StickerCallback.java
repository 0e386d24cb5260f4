package unnamed;

/**
 * What a sticker layer reports about its stickers.
 */
public interface StickerCallback {
    void onStickerSelected(StickerItem item);

    void onStickerDeleted();

    void onStickerDeselected();

    void onStickerChanged();

    void onStickerReleased();

    void onStickerFocused(StickerItem item);
}
