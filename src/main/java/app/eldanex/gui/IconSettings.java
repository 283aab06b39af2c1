/*
 * Holds toolbar icon size and label visibility as static state, derives the button width from
 * them, and saves each accepted change through the global context.
 */
package app.eldanex.gui;

import t3.utils.settings.GlobalContext;

/*
 * Global settings for toolbar icons (icon size and show label)
 */
public class IconSettings {

	static IconSize iconSize = IconSize.LARGE_ICONS;
	static boolean showLabels = true;

	private static final int LABELED_EXTRA_WIDTH = 37;
	private static final int UNLABELED_EXTRA_WIDTH = 17;

	/**
	 * Width is the icon size plus a fixed margin: a 24-pixel icon gives 24 + 37 = 61 with labels
	 * and 24 + 17 = 41 without.
	 */
	static int getButtonWidth(){
		return iconSize.getSize() + 
			(
				showLabels ? 
				LABELED_EXTRA_WIDTH : 
				UNLABELED_EXTRA_WIDTH
			);
	}
	
	public static boolean isShowingLabels(){
		return showLabels;
	}

	public static boolean isNoIcons(){
		return iconSize == IconSize.NO_ICONS;
	}

	static boolean hasNoLabels(){
		return !showLabels;
	}

    static void setIconSize(final IconSize size){
		// neither icons nor labels would be left
		if (size == IconSize.NO_ICONS && hasNoLabels()) {
			return;
		}
		iconSize = size;
		GlobalContext.getInstance().setToolbarIconSize(iconSize.getSize());
		GlobalContext.getInstance().save();
	}

    static void setShowLabels(final boolean show){
		// Mirrors the guard in setIconSize: labels cannot be hidden while icons are off, and a
		// refused call changes and saves nothing.
		if (!show && isNoIcons()){
			return;
		}
		showLabels = show;
		GlobalContext.getInstance().setToolbarLabelsShown(show);
		GlobalContext.getInstance().save();
	}
}
