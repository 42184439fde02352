/*
 * Holds fixed per-skill data as parallel static arrays that share one skill id, 0 to 23: display
 * names, descriptions, colors and a row of byte stats. The getters each read one column of a
 * skill's stats row through the *_OFFSET constants, so callers name a stat instead of a raw column
 * number. effectFrames stands apart as seven byte sequences of differing lengths. A skill's
 * entries must sit at the same position in every per-skill array, or its name, stats, description
 * and color fall out of step.
 */
package unnamed;

public final class SkillTable {
    
    /**
     * Column indices into the 13-entry rows of skillStats. Only columns 5, 6, 7, 8 and 11 have
     * named offsets and getters; no method here reads the other columns. Every column is a byte,
     * so no stat can exceed 127.
     */
    public final static int MP_COST_OFFSET = 5;
    public final static int DAMAGE_BONUS_OFFSET = 6;
    public final static int HP_RESTORE_OFFSET = 7;
    public final static int MP_RESTORE_OFFSET = 8;
    public final static int ANIMATION_OFFSET = 11;
   
    /**
     * 24 names in skill-id order. The last two entries carry no index comment but are ids 22 and
     * 23. Adding a skill means adding a name, a stats row, a description and a color at the same
     * position.
     */
    public final static String skillNames[] = new String[] {
        "\u706B\u846C\u4E4B\u672F", // 0
        "\u5730\u706B\u55B7\u6D8C", // 1
        "\u571F\u5D29\u4e4b\u672F", // 2
        "\u539A\u571F\u56F4\u653B", // 3
        "\u6C34\u66B4\u4E4B\u6C34", // 4
        "\u9F99\u5377\u66B4\u6C34\u4E4B\u672F", // 5

        "\u571F\u846C\u7EDE\u6740", // 6
        "\u66B4\u6C34\u6E6E\u706D\u4E4B\u672F", // 7
        "\u6062\u590D", // 8
        "\u9AD8\u7EA7\u6062\u590D", // 9
        "\u5FCD\u672F\u6062\u590D", // 10
        "\u9AD8\u7EA7\u5FCD\u672F\u6062\u590D", // 11

        "\u53CC\u91CD\u6062\u590D", // 12
        "\u9AD8\u7EA7\u53CC\u91CD\u6062\u590D", // 13
        "\u7FA4\u4F53\u6062\u590D", // 14
        "\u8D77\u6B7B\u56DE\u751F", // 15

        "\u98DE\u9488", // 16
        "\u56DE\u65CB\u98DE\u9488", // 17
        "\u98DE\u9556", // 18
        "\u56DE\u65CB\u98DE\u9556", // 19
        "\u624B\u91CC\u5251", // 20
        "\u56DE\u65CB\u624B\u91CC\u5251", // 21
        "\u591A\u91CD\u56DE\u65CB\u9556",
        "\u591A\u91CD\u56DE\u65CB\u624B\u91CC\u5251"
    };
    
    /**
     * Rows have 15, 12, 17, 15, 6, 6 and 6 entries. Their values range from 0 to 6, the same range
     * as the animation column of skillStats, which also has seven distinct values.
     */
    public final static byte effectFrames[][] = {
        {5, 4, 3, 3, 2, 2, 1, 1, 0, 0, 1, 2, 3, 4, 5},
        {0, 0, 0, 1, 1, 1, 2, 2, 2, 3, 3, 3},
        {0, 0, 0, 1, 1, 1, 2, 2, 2, 3, 3, 4, 4, 5, 5, 6, 6},
        {0, 0, 0, 1, 1, 1, 2, 2, 2, 3, 3, 3, 4, 4, 4},
        {0, 0, 1, 1, 2, 2},
        {0, 0, 1, 1, 2, 2},
        {2, 2, 1, 1, 0, 0},
    };

    // skill stats
    public final static byte skillStats[][] = {
        {1, 1, 1, 1, 0, 5, 25, 0, 0, 0, 0, 0, 0},
        {6, 1, 1, 1, 0, 10, 35, 0, 0, 0, 0, 0, 0},
        {8, 1, 1, 1, 0, 15, 45, 0, 0, 0, 0, 1, 0},
        {11, 1, 1, 1, 0, 20, 50, 0, 0, 0, 0, 1, 0},
        {13, 1, 1, 1, 0, 25, 60, 0, 0, 0, 0, 2, 0},
        {15, 1, 1, 1, 0, 30, 70, 0, 0, 0, 0, 2, 0},
        {16, 1, 1, 1, 0, 35, 50, 0, 0, 0, 0, 1, 0},
        {18, 1, 1, 1, 0, 50, 80, 0, 0, 0, 0, 2, 0},

        {1, 2, -1, 1, 0, 5, 1, 30, 0, 0, 0, 3, 0},
        {6, 3, -1, 1, 0, 10, 1, 50, 0, 0, 0, 3, 0},
        {10, 8, -1, 1, 0, 5, 5, 0, 30, 0, 0, 3, 0},
        {12, 2, -1, 1, 0, 10, 3, 0, 50, 0, 0, 3, 0},
        {15, 6, -1, 1, 0, 20, 5, 20, 20, 0, 0, 3, 0},
        {18, 4, -1, 1, 0, 25, 3, 50, 50, 0, 0, 3, 0},
        {20, 3, -1, 1, 0, 30, 3, 50, 0, 0, 0, 3, 0},
        {20, 13, -1, 1, 0, 80, 0, 100, 100, 0, 0, 3, 0},

        {1, 1, 1, 1, 0, 5, 20, 0, 0, 0, 0, 4, 0},
        {6, 1, 1, 1, 0, 10, 30, 0, 0, 0, 0, 4, 0},
        {8, 1, 1, 1, 0, 15, 40, 0, 0, 0, 0, 5, 0},
        {11, 1, 1, 1, 0, 20, 50, 0, 5, 1, 3, 5, 0},
        {13, 1, 1, 1, 0, 25, 60, 0, 0, 0, 0, 6, 0},
        {15, 1, 1, 1, 0, 30, 70, 0, 0, 0, 0, 6, 0},
        {16, 1, 1, 1, 0, 35, 30, 0, 5, 2, 3, 5, 0},
        {20, 1, 1, 2, 0, 40, 50, 0, 0, 0, 0, 6, 0},
    };
    
    /**
     * One description per skill id, 24 entries, in the same order as skillNames. Each begins with
     * the same characters as its skill's entry in skillNames, so renaming a skill means editing
     * both arrays.
     */
    public final static String skillDescriptions[] = new String[] {
        "\u706B\u846C\u4E4B\u672F\uFF1A\u706B\u7CFB\u521D\u7EA7\u5FCD\u6CD5\uFF0C\u6D88\u8017\u8F83\u5C0F\u5FCD\u672F\u503C\uFF0C\u5E26\u7ED9\u5BF9\u624B\u8F83\u5C0F\u4F24\u5BB3",
        "\u5730\u706B\u55B7\u6D8C\uFF1A\u706B\u7CFB\u9AD8\u7EA7\u5FCD\u6CD5\uFF0C\u6D88\u8017\u8F83\u5C11\u5FCD\u672F\u503C\uFF0C\u5E26\u7ED9\u5BF9\u624B\u8F83\u5C0F\u4F24\u5BB3",
        "\u571F\u5D29\u4E4B\u672F\uFF1A\u571F\u7CFB\u521D\u7EA7\u5FCD\u6CD5\uFF0C\u6D88\u8017\u4E00\u822C\u5FCD\u672F\u503C\uFF0C\u5E26\u7ED9\u5BF9\u624B\u8F83\u5C0F\u4F24\u5BB3",
        "\u539A\u571F\u56F4\u653B\uFF1A\u571F\u7CFB\u9AD8\u7EA7\u5FCD\u6CD5\uFF0C\u6D88\u8017\u4E00\u822C\u5FCD\u672F\u503C\uFF0C\u5E26\u7ED9\u5BF9\u624B\u4E00\u822C\u4F24\u5BB3",
        "\u6C34\u66B4\u4E4B\u6C34\uFF1A\u6C34\u7CFB\u521D\u7EA7\u5FCD\u6CD5\uFF0C\u6D88\u8017\u8F83\u591A\u5FCD\u672F\u503C\uFF0C\u5E26\u7ED9\u5BF9\u624B\u4E00\u822C\u4F24\u5BB3",
        "\u9F99\u5377\u66B4\u6C34\u4E4B\u672F\uFF1A\u6C34\u7CFB\u9AD8\u7EA7\u5FCD\u6CD5\uFF0C\u6D88\u8017\u8F83\u591A\u5FCD\u672F\u503C\uFF0C\u5E26\u7ED9\u5BF9\u624B\u8F83\u91CD\u4F24\u5BB3",
        "\u571F\u846C\u7EDE\u6740\uFF1A\u571F\u7CFB\u653B\u51FB\u5FCD\u6CD5\uFF0C\u6D88\u8017\u8F83\u591A\u5FCD\u672F\u503C\uFF0C\u7ED9\u5BF9\u624B\u4E00\u51FB\u91CD\u51FB",
        "\u66B4\u6C34\u6E6E\u706D\u4E4B\u672F\uFF1A\u6C34\u7CFB\u653B\u51FB\u5FCD\u6CD5\uFF0C\u6D88\u8017\u5F88\u591A\u5FCD\u672F\u503C\uFF0C\u7ED9\u5BF9\u51E0\u4E4E\u5FC5\u6740\u7684\u4F24\u5BB3",
        "\u6062\u590D\uFF1A\u6062\u590D\u7CFB\u521D\u7EA7\u6280\u80FD\uFF0C\u6D88\u8017\u5F88\u5C0F\u5FCD\u672F\u503C\uFF0C\u52A0\u8840\u6548\u679C\u8F83\u5C0F",
        "\u9AD8\u7EA7\u6062\u590D\uFF1A\u6062\u590D\u7CFB\u9AD8\u7EA7\u6280\u80FD\uFF0C\u6D88\u8017\u4E00\u822C\u5FCD\u672F\u503C\uFF0C\u52A0\u8840\u6548\u679C\u8F83\u5927",
        "\u5FCD\u672F\u6062\u590D\uFF1A\u6062\u590D\u7CFB\u521D\u7EA7\u6280\u80FD\uFF0C\u6D88\u8017\u8F83\u5C0F\u5FCD\u672F\u503C\uFF0C\u589E\u52A0\u4E00\u822C\u5FCD\u672F\u6548\u679C",
        "\u9AD8\u7EA7\u5FCD\u672F\u6062\u590D\uFF1A\u6062\u590D\u7CFB\u9AD8\u7EA7\u6280\u80FD\uFF0C\u6D88\u8017\u4E00\u822C\u5FCD\u672F\u503C\uFF0C\u589E\u52A0\u8F83\u591A\u5FCD\u503C\u6548\u679C",
        "\u53CC\u91CD\u6062\u590D\uFF1A\u6062\u590D\u7CFB\u9AD8\u7EA7\u6280\u80FD\uFF0C\u6D88\u8017\u4E00\u822C\u5FCD\u672F\u503C\uFF0C\u589E\u52A0\u4E00\u822C\u8840\u503C\uFF0C\u5FCD\u672F",
        "\u9AD8\u7EA7\u53CC\u91CD\u6062\u590D\uFF1A\u6062\u590D\u7CFB\u9AD8\u7EA7\u6280\u80FD\uFF0C\u6D88\u8017\u8F83\u591A\u5FCD\u672F\u503C\uFF0C\u589E\u52A0\u8F83\u591A\u8840\u503C\uFF0C\u5FCD\u672F",
        "\u7FA4\u4F53\u6062\u590D\uFF1A\u6062\u590D\u7CFB\u9AD8\u7EA7\u6280\u80FD\uFF0C\u6D88\u8017\u8F83\u591A\u5FCD\u672F\u503C\uFF0C\u589E\u52A0\u672C\u65B9\u5168\u90E8\u8840\u503C\u4E2D\u7B49",
        "\u8D77\u6B7B\u56DE\u751F\uFF1A\u6062\u590D\u7CFB\u9AD8\u7EA7\u6280\u80FD\uFF0C\u6D88\u8017\u5F88\u591A\u5FCD\u672F\u503C\uFF0C\u53EF\u4EE5\u4F7F\u5F97\u672C\u65B9\u4E00\u4EBA\u590D\u6D3B",
        "\u98DE\u9488\uFF1A\u6295\u63B7\u7CFB\u521D\u7EA7\u6280\u80FD\uFF0C\u6D88\u8017\u8F83\u5C0F\u5FCD\u672F\u503C\uFF0C\u5E26\u7ED9\u5BF9\u624B\u8F83\u5C0F\u4F24\u5BB3",
        "\u56DE\u65CB\u98DE\u9488\uFF1A\u6295\u63B7\u7CFB\u521D\u7EA7\u6280\u80FD\uFF0C\u6D88\u8017\u8F83\u5C0F\u5FCD\u672F\u503C\uFF0C\u5E26\u7ED9\u5BF9\u624B\u8F83\u5C0F\u4F24\u5BB3",
        "\u98DE\u9556\uFF1A\u6295\u63B7\u7CFB\u4E2D\u7EA7\u6280\u80FD\uFF0C\u6D88\u8017\u4E00\u822C\u5FCD\u672F\u503C\uFF0C\u5E26\u7ED9\u5BF9\u624B\u4E00\u822C\u4F24\u5BB3",
        "\u56DE\u65CB\u98DE\u9556\uFF1A\u6295\u63B7\u7CFB\u4E2D\u7EA7\u6280\u80FD\uFF0C\u6D88\u8017\u4E00\u822C\u5FCD\u672F\u503C\uFF0C\u5E26\u7ED9\u5BF9\u624B\u4E00\u822C\u4F24\u5BB3",
        "\u624B\u91CC\u5251\uFF1A\u6295\u63B7\u7CFB\u9AD8\u7EA7\u6280\u80FD\uFF0C\u6D88\u8017\u8F83\u591A\u5FCD\u672F\u503C\uFF0C\u5E26\u7ED9\u5BF9\u624B\u8F83\u5927\u4F24\u5BB3",
        "\u56DE\u65CB\u624B\u91CC\u5251\uFF1A\u6295\u63B7\u7CFB\u9AD8\u7EA7\u6280\u80FD\uFF0C\u6D88\u8017\u5F88\u591A\u5FCD\u672F\u503C\uFF0C\u5E26\u7ED9\u5BF9\u624B\u5F88\u5927\u4F24\u5BB3",
        "\u591A\u91CD\u56DE\u65CB\u9556\uFF1A\u6295\u63B7\u7CFB\u5355\u4F53\u6280\u80FD\uFF0C\u6D88\u8017\u5F88\u591A\u5FCD\u672F\u503C\uFF0C\u5E26\u7ED9\u654C\u65B9\u8F83\u5C0F\u4F24\u5BB3",
        "\u591A\u91CD\u56DE\u65CB\u624B\u91CC\u5251\uFF1A\u6295\u63B7\u7CFB\u5355\u4F53\u6280\u80FD\uFF0C\u6D88\u8017\u5F88\u591A\u5FCD\u672F\u503C\uFF0C\u5E26\u7ED9\u654C\u65B9\u4E00\u822C\u4F24\u5BB3"
    };

    /**
     * 24 int color values, one per skill id in skillNames order. Ids 6 and 21 share the same
     * value.
     */
    public final static int[] skillColors = new int[] {
        0xFF6600,
        0xCC0033,
        0xFFCC99,
        0x990033,
        0xCC9966,
        0x00FFFF,
        0x330000,
        0x996633,
        0x99FF99,
        0x99FF00,
        0xCCCC99,
        0x009933,
        0x66CC33,
        0x006600,
        0x33CC00,
        0xFFFF66,
        0x993333,
        0x660033,
        0x330033,
        0x996666,
        0x660000,
        0x330000,
        0x663300,
        0x993300,
    };
    
    /**
     * Reads column 5 of the skill's stats row; for example, skill 7 gives 50 and skill 15 gives
     * 80. The id must be 0 to 23, and any other value throws ArrayIndexOutOfBoundsException.
     */
    public static byte getMpCost( int skillId ) {
        return skillStats[skillId][MP_COST_OFFSET];
    }
    
    /**
     * Reads column 6. Rows 0 to 7 hold 25 to 80 (for example, 80 for skill 7), while rows 8 to 15
     * hold only 0 to 5.
     */
    public static byte getDamageBonus( int skillId ) {
        return skillStats[skillId][DAMAGE_BONUS_OFFSET];
    }
    
    /**
     * Reads column 7, which is nonzero only for skills 8, 9, 12, 13, 14 and 15; for example, skill
     * 8 gives 30 and skill 15 gives 100. Every other skill returns 0.
     */
    public static byte getHpRestore( int skillId ) {
        return skillStats[skillId][HP_RESTORE_OFFSET];
    }
    
    /**
     * Reads column 8. Skill 10 gives 30, skill 11 gives 50 and skill 15 gives 100. Skills 12 and
     * 13 also hold nonzero values here, as do skills 19 and 22 with 5 each.
     */
    public static byte getMpRestore( int skillId ) {
        return skillStats[skillId][MP_RESTORE_OFFSET];
    }
    
    /**
     * Reads column 11, whose values run from 0 to 6. Skills 0 and 1 give 0, skills 8 to 15 all
     * give 3, and skills 20, 21 and 23 give 6.
     */
    public static byte getAnimation( int skillId ) {
        return skillStats[skillId][ANIMATION_OFFSET];
    }
}
