/*
 * Gives each toolbar icon setting its size in pixels, from 32 for LARGE_ICONS down to 0 for
 * NO_ICONS.
 */
package app.eldanex.gui;

/**
 * Sizes of the main toolbar's icons, in pixels.
 */
enum IconSize {
    LARGE_ICONS(32),
    SMALL_ICONS(16),
    NO_ICONS(0);

    private final int size;

    IconSize(final int size) {
        this.size = size;
    }

    int getSize() {
        return size;
    }
}
