package net.calrorex.notes.tool;

import android.content.Context;

import net.calrorex.notes.R;

/**
 * Parser for font colors used in text views.
 * Provides methods to get text appearance resources based on font color ID.
 * Returns 0 for IDs past the end of the resource table.
 */
public class FontColorParser {
    /**
     * Represents the default font color ID.
     * Maps to the first entry in the TEXTAPPEARANCE_RESOURCES array.
     */
    public static final int Default = 0;
    
    /**
     * Represents the bright blue font color ID.
     * Maps to the second entry in the TEXTAPPEARANCE_RESOURCES array.
     */
    public static final int Bright_blue = 1;

    /**
     * Represents the red font color ID.
     * Maps to the third entry in the TEXTAPPEARANCE_RESOURCES array.
     */
    public static final int red = 2;
    /**
     * Index 3 in TEXTAPPEARANCE_RESOURCES, the green style. The ids must stay in step with the
     * order of that array.
     */
    public static final int green = 3;

    /**
     * Represents the font color ID.
     * Maps to the first entry in the TEXTAPPEARANCE_RESOURCES array.
     */
    public static final int Font_color_default = 0;

    /**
     * Returns the font color ID that is used when loading a note.
     *
     * @param context The context used to access resources.
     * @return The font color ID.
     */
    public static int getDefaultTxtId(Context context) {
        // The context is not read, so this always returns 0. That selects the first entry,
        // TextColorDefault.
        return Font_color_default;
    }

    /**
     * Static nested class that holds an array of text appearance resources.
     * Provides static methods to get a text appearance resource by ID and to get the array size.
     */
    public static class TextAppearanceResources {  
        /**
         * Array of text appearance resources.
         * Maps font color IDs to style resources.
         */
        private static final int[] TEXTAPPEARANCE_RESOURCES = new int[] {
                R.style.TextColorDefault,              // Default text color (index 0)
                R.style.TextColorBrightBlue,           // Bright blue text color (index 1)
                R.style.TextColorRed,                  // red text color (index 2)
                R.style.TextColorGreen,                // green text color (index 3)
        };

        /**
         * Returns the resource ID of the text appearance corresponding to the given font ID.
         * If the ID is past the end of the array, returns 0.
         *
         * @param id The font color ID.
         * @return The resource ID of the text appearance, or 0.
         */
        public static int getTexAppearanceResource(int id) {
            // Only the upper bound is checked here. An id of 4 or more returns 0 instead of a
            // style, and Android never assigns 0 to a real resource.
            if (id >= TEXTAPPEARANCE_RESOURCES.length) {
                return 0;
            }
            return TEXTAPPEARANCE_RESOURCES[id];
        }

        /**
         * Returns the size of the text appearance resources array.
         *
         * @return The size of the array.
         */
        public static int getResourceSize() {
            // This is 4 for the current table. The ids that map to a style run from 0 to this
            // value minus 1.
            return TEXTAPPEARANCE_RESOURCES.length;
        }
    }
}
