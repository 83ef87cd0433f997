/*
 * Holds sixteen public constant int arrays and nothing else, and no code in the class reads them.
 * Every array lists its values in ascending order. The values from 2130771968 to 2130772108 form
 * one unbroken run split across the arrays. Each value in that run appears in exactly one array,
 * except 2130771976 to 2130771980, which both attrFive and attrSet contain. The smaller values
 * fill viewAttrsLong, contentAttr, frameAttrs, attrOne and attrEightMixed, and open attrTriple and
 * attrFiveMixed.
 */
package com.callalix.app;

public final class StyleableIds {

    public static final int[] attrEight = new int[] {
        2130772062, 2130772063, 2130772064, 2130772065,
        2130772066, 2130772067, 2130772068, 2130772069
    };
    /**
     * Nineteen consecutive values, 2130772088 through 2130772106, and attrPair continues the run.
     */
    public static final int[] attrBlock = new int[] {
        2130772088, 2130772089, 2130772090, 2130772091,
        2130772092, 2130772093, 2130772094, 2130772095,
        2130772096, 2130772097, 2130772098, 2130772099,
        2130772100, 2130772101, 2130772102, 2130772103,
        2130772104, 2130772105, 2130772106
    };
    /**
     * Seventeen values, and five of them (16842766, 16842960, 16843156, 16843230, 16843231) also
     * appear in frameAttrs.
     */
    public static final int[] viewAttrsLong = new int[] {
        16842754, 16842766, 16842960, 16843014,
        16843156, 16843230, 16843231, 16843233,
        16843234, 16843235, 16843236, 16843237,
        16843375, 16843481, 16843515, 16843516,
        16843657
    };
    public static final int[] attrSeven = new int[] {
        2130771969, 2130771970, 2130771971, 2130771972,
        2130771973, 2130771974, 2130771975
    };
    public static final int[] attrTriple = new int[] {
        16842964, 2130772070, 2130772071
    };
    public static final int[] attrFiveMixed = new int[] {
        16843039, 16843296, 16843364, 2130772072,
        2130772073
    };
    public static final int[] attrEightMixed = new int[] {
        16842927, 16843125, 16843126, 16843131,
        16843362, 16843436, 16843437, 16843773
    };
    /**
     * Sixty-seven consecutive values, 2130771982 through 2130772048, exactly filling the gap
     * between attrSet's two runs.
     */
    public static final int[] attrLong = new int[] {
        2130771982, 2130771983, 2130771984, 2130771985,
        2130771986, 2130771987, 2130771988, 2130771989,
        2130771990, 2130771991, 2130771992, 2130771993,
        2130771994, 2130771995, 2130771996, 2130771997,
        2130771998, 2130771999, 2130772000, 2130772001,
        2130772002, 2130772003, 2130772004, 2130772005,
        2130772006, 2130772007, 2130772008, 2130772009,
        2130772010, 2130772011, 2130772012, 2130772013,
        2130772014, 2130772015, 2130772016, 2130772017,
        2130772018, 2130772019, 2130772020, 2130772021,
        2130772022, 2130772023, 2130772024, 2130772025,
        2130772026, 2130772027, 2130772028, 2130772029,
        2130772030, 2130772031, 2130772032, 2130772033,
        2130772034, 2130772035, 2130772036, 2130772037,
        2130772038, 2130772039, 2130772040, 2130772041,
        2130772042, 2130772043, 2130772044, 2130772045,
        2130772046, 2130772047, 2130772048
    };
    public static final int[] attrFourteen = new int[] {
        2130772074, 2130772075, 2130772076, 2130772077,
        2130772078, 2130772079, 2130772080, 2130772081,
        2130772082, 2130772083, 2130772084, 2130772085,
        2130772086, 2130772087
    };
    public static final int[] attrFive = new int[] {
        2130771976, 2130771977, 2130771978, 2130771979,
        2130771980
    };
    public static final int[] contentAttr = new int[] {
        16843071
    };
    /**
     * Six values, and its last, 16843232, is the one value in the 16843230 to 16843237 stretch
     * that viewAttrsLong skips.
     */
    public static final int[] frameAttrs = new int[] {
        16842766, 16842960, 16843156, 16843230,
        16843231, 16843232
    };
    /**
     * Nineteen values in two runs: first 2130771976 to 2130771981, whose first five equal
     * attrFive, then 2130772049 to 2130772061.
     */
    public static final int[] attrSet = new int[] {
        2130771976, 2130771977, 2130771978, 2130771979,
        2130771980, 2130771981, 2130772049, 2130772050,
        2130772051, 2130772052, 2130772053, 2130772054,
        2130772055, 2130772056, 2130772057, 2130772058,
        2130772059, 2130772060, 2130772061
    };
    public static final int[] attrOne = new int[] {
        16842970
    };
    public static final int[] attrPair = new int[] {
        2130772107, 2130772108
    };
    public static final int[] attrSingle = new int[] {
        2130771968
    };
}
