/*
 * Holds a character's name, current HP, MP, experience and level, and derives every
 * level-dependent value from one of nine 14-byte stat rows chosen at construction. Each derived
 * stat is recomputed on demand by computeStat from a base, a percentage growth rate and the
 * current level, so nothing is cached and a level change takes effect at once. setLevel refills HP
 * and MP to the new maxima, and addExperience calls it once per level gained, carrying surplus
 * experience forward. levelIndex and isLevelThreshold place the current level against the fixed
 * threshold list.
 */
package unnamed;

public abstract class CharacterStats {
    public String label;              // 名称
    public int hp;                    // 当前 HP
    public int mp;                    // 当前 MP
    public int experience;            // 当前经验值
    private int expBase;               // 升级所需经验基数
    public int level;                 // 当前等级
    private int hpBase;                // HP 基数
    private int mpBase;                // MP 基数
    private int attackBase;            // 物攻基数
    private int ninjaAttackBase;       // 忍攻基数
    private int defenseBase;           // 物防基数
    private int ninjaDefenseBase;      // 忍防基数
    private int expGrowth;             // 升级所需经验每级增长率
    private final int hpGrowth;              // HP 每级增长率
    private final int mpGrowth;              // MP 每级增长率
    private final int attackGrowth;           // 物攻每级增长率
    private final int ninjaAttackGrowth;      // 忍攻每级增长率
    private final int defenseGrowth;          // 物防每级增长率
    private final int ninjaDefenseGrowth;     // 忍防每级增长率
    private byte[] levelTable;    // 0~7 的索引表
    private byte[] levelThresholds;  // 升级门槛等级 {1,3,6,7,12,15,20,25}
    private byte[] statValues;       // 当前角色的属性配置 (由 statTable 获取)

    /**
     * 按角色类型索引载入属性配置
     * @param index 属性配置表索引 (0-8)
     */
    private CharacterStats(byte index) {
        // Entries 1 to 7 are set to their own index and entry 0 keeps the default 0, so the array
        // reads 0..7 in order.
        levelTable = (new byte[8]);
        levelTable[1] = 1;
        levelTable[2] = 2;
        levelTable[3] = 3;
        levelTable[4] = 4;
        levelTable[5] = 5;
        levelTable[6] = 6;
        levelTable[7] = 7;
        levelThresholds = (new byte[]{1, 3, 6, 7, 12, 15, 20, 25});
        // An index outside 0–8 makes statTable return null, so the first read below throws
        // NullPointerException.
        statValues = statTable(index);
        hpBase = statValues[0];
        mpBase = statValues[1];
        hpGrowth = statValues[2];
        mpGrowth = statValues[3];
        attackBase = statValues[4];
        ninjaAttackBase = statValues[5];
        attackGrowth = statValues[6];
        ninjaAttackGrowth = statValues[7];
        defenseBase = statValues[8];
        ninjaDefenseBase = statValues[9];
        defenseGrowth = statValues[10];
        ninjaDefenseGrowth = statValues[11];
        expBase = statValues[12];
        expGrowth = statValues[13];
    }

    /**
     * Loads the stat row, then sets the level, which fixes every derived maximum, and starts the
     * character with full HP and MP.
     */
    public CharacterStats(byte index, int level) {
        this(index);  // constructor chaining
        setLevel(level);
        setHp(maxHp());
        setCurrentMp(maxMp());
    }

        /**
         * Clamps only from above: a value over maxHp() is cut to it, while zero or a negative
         * value is stored as given. maxHp() depends on level, so the level must be set first.
         */
        public final void setHp(int hp) {
            this.hp = hp > maxHp() ? maxHp() : hp;
        }

        /**
         * Same upper-only clamp, against maxMp() for the current level.
         */
        public final void setCurrentMp(int mp) {
            this.mp = mp > maxMp() ? maxMp() : mp;
        }

    /**
     * When amount plus stored experience reaches expToNextLevel(), the level rises, stored
     * experience resets to 0 and the surplus is fed back recursively against the new, higher
     * requirement, so one large gain can raise several levels. Example: 20 stored, requirement 23,
     * amount 10 gives a total of 30, one level-up and 7 carried over, which stays if the next
     * requirement is above 7.
     */
    public final void addExperience(int amount) {
        if (amount + experience >= expToNextLevel()) {
            int remainder = amount + experience - expToNextLevel();
            setLevel(level + 1);
            experience = 0;
            addExperience(remainder);
        } else {
            experience += amount;
        }
    }

    /**
     * 设置等级，并将当前 HP/MP 设为新等级的上限
     */
    public final void setLevel(int level) {
        // Writing the public level field directly skips this refill.
        this.level = level;
        setHp(maxHp());
        setCurrentMp(maxMp());
    }

    /** 根据等级计算当前最大 HP (maxHp) */
    public final int maxHp() {
        return computeStat(hpBase, hpGrowth, level);
    }

    /** 根据等级计算当前最大 MP (maxMp) */
    public final int maxMp() {
        return computeStat(mpBase, mpGrowth, level);
    }

    /** 根据等级计算升级所需经验 (expToNextLevel) */
    public final int expToNextLevel() {
        return computeStat(expBase, expGrowth, level);
    }

    /** 根据等级计算物攻属性 (attack) */
    public final int attack() {
        return computeStat(attackBase, attackGrowth, level);
    }

    /** 根据等级计算忍攻属性 (ninjaAttack) */
    public final int ninjaAttack() {
        return computeStat(ninjaAttackBase, ninjaAttackGrowth, level);
    }

    /** 根据等级计算物防属性 (defense) */
    public final int defense() {
        return computeStat(defenseBase, defenseGrowth, level);
    }

    /** 根据等级计算忍防属性 (ninjaDefense) */
    public final int ninjaDefense() {
        return computeStat(ninjaDefenseBase, ninjaDefenseGrowth, level);
    }

    /** 获取 levelTable 指定索引的值 */
    public final byte levelTableValue(byte index) {
        // Throws ArrayIndexOutOfBoundsException outside 0–7; since entry i holds i, any valid
        // index returns itself.
        return levelTable[index];
    }

    /** 当前等级所处的升级门槛区间索引 */
    public final int levelIndex() {
        // Returns the position of the first threshold above the level, or 7 once the level reaches
        // the last threshold. Example: level 5 passes 1 and 3 and stops at 6, giving 2; level 0
        // gives 0; level 30 gives 7.
        for (int i = 0; i < levelThresholds.length; i++) {
            if (level < levelThresholds[i]) {
                return i;
            }
            if (i == levelThresholds.length - 1) {
                return i;
            }
        }
        // Reached only when levelThresholds has no entries.
        return 0;
    }

    /** 当前等级是否是升级门槛等级 */
    public final boolean isLevelThreshold() {
        for (int i = 0; i < levelThresholds.length; i++) {
            if (levelThresholds[i] == level) {
                return true;
            }
        }
        return false;
    }

    /**
     * 获取9种角色的属性配置表
     * 每项14字节: {HP基数, MP基数, HP增长, MP增长, 物攻基数, 忍攻基数, 物攻增长, 忍攻增长,
     *             物防基数, 忍防基数, 物防增长, 忍防增长, 经验基数, 经验增长}
     * @param index 配置索引 (0-8)，其他值返回 null
     */
    private static byte[] statTable(int index) {
        // Each call builds a new array, so the row kept by a constructor is not shared with other
        // instances.
        switch (index) {
            case 0: {
                // Field order follows the layout in the comment above: bases and growth rates are
                // paired as HP/MP, attack/ninja attack, defence/ninja defence, then experience.
                byte[] bs = {58, 40, 10, 8, 22, 20, 7, 10, 10, 10, 5, 5, 20, 15};
                return bs;
            }
            case 1: {
                byte[] bs = {55, 30, 8, 10, 18, 10, 6, 10, 8, 7, 3, 3, 20, 15};
                return bs;
            }
            case 2: {
                byte[] bs = {55, 20, 9, 8, 20, 14, 7, 10, 9, 11, 6, 7, 20, 15};
                return bs;
            }
            case 3: {
                byte[] bs = {50, 40, 8, 7, 19, 15, 8, 5, 5, 5, 5, 5, 15, 10};
                return bs;
            }
            case 4: {
                byte[] bs = {45, 10, 10, 1, 19, 1, 8, 1, 7, 5, 6, 5, 7, 10};
                return bs;
            }
            case 5: {
                byte[] bs = {40, 10, 10, 1, 19, 1, 8, 1, 6, 5, 6, 5, 5, 10};
                return bs;
            }
            case 6: {
                byte[] bs = {50, 10, 10, 1, 24, 1, 8, 1, 8, 5, 6, 5, 8, 10};
                return bs;
            }
            case 7: {
                byte[] bs = {55, 40, 10, 7, 24, 18, 8, 5, 9, 5, 6, 5, 10, 10};
                return bs;
            }
            case 8: {
                byte[] bs = {58, 40, 10, 9, 29, 20, 8, 6, 10, 10, 6, 6, 50, 10};
                return bs;
            }
            default:
                return null;
        }
    }

    /**
     * 属性增长计算公式
     * 每级乘以 (100 + 增长率)，每满3级除以 1,000,000，剩余的每级再除以 100
     * @param base 基础属性值
     * @param growthRate 每级增长率 (百分比, 如 10=10%)
     * @param level 目标等级
     * @return 计算后的属性值
     */
    private static int computeStat(int base, int growthRate, int level) {
        // Works in fixed point: each level multiplies by (100 + growthRate), adding two decimal
        // digits. After three levels one division by 1,000,000 removes the six extra digits and
        // keeps the long small; leftover levels are divided out by 100 each at the end. Every
        // division truncates. Example: base 50, rate 10, level 2 gives 605000, then /100 /100 =
        // 60; level 3 gives 66550000 / 1000000 = 66; level 0 returns the base.
        long result = base;
        int step = 0;           // 未做除法的级数计数

        for (int i = 0; i < level; i++) {
            result *= (100 + growthRate);
            step++;

            // 每3级缩放一次，防止数值溢出
            if (step % 3 == 0) {
                step = 0;
                result /= 1000000;
            }
        }

        if (step != 0) {
            for (int i = 0; i < step; i++) {
                result /= 100;
            }
        }

        return (int) result;
    }
}
