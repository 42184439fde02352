/*
 * Holds the static tables for equipment and for consumable and quest items, and the helpers that
 * edit the inventory lists on MyMidlet.instance. Equipment ids index equipmentStats,
 * equipmentPrices, equipmentNames and equipmentDescriptions in parallel. Item rows are shared by
 * itemStats, itemNames and itemDescriptions. Inventory entries are three-byte arrays from
 * createItemEntry: stacks in items grow through increaseStack and shrink through consumeItem and
 * decreaseStack, while entries in equipment are added by addEquipment and replaced by setItemAt.
 * MyMidlet.instance must be set before any inventory helper runs.
 */
package unnamed;

import com.synolix.LSTL.main.MyMidlet;

public final class ItemData {
  /**
   * One row per equipment id, 27 rows matching equipmentNames; the getters below read columns 0
   * to 8, and columns 13 and 14 are not read in this class.
   */
  private static final byte[][] equipmentStats = {
      {1,  12,  5,  0, 0,  0,  0, 0,   0, 0, 0, 0, 0,   1, 1},
      {1,  25, 10,  0, 0,  0,  0, 0,   0, 0, 0, 0, 0,   1, 1},
      {1,  35, 16,  0, 0,  0,  0, 0,   0, 0, 0, 0, 0,   0, 1},
      {1, 108, 30,  0, 1,  0,  0, 0,   0, 0, 0, 0, 0,   0, 1},
      {3,  10,  0,  0, 0,  0,  0, 0,   0, 0, 0, 0, 0,   1, 1},
      {3,  22,  0,  0, 0,  0,  0, 0,   0, 0, 0, 0, 0,   1, 1},
      {3,  32,  0,  1, 0,  0,  0, 0,   0, 0, 0, 0, 0,   0, 1},
      {3,  48, 18,  0, 1,  0,  0, 0,   0, 0, 0, 0, 0,   0, 1},
      {2,  11,  0,  0, 0,  0,  0, 0,   0, 0, 0, 0, 0,   1, 1},
      {2,  24,  0,  0, 0,  0,  0, 0,   0, 0, 0, 0, 0,   1, 1},
      {2,  33,  0,  1, 0,  0,  0, 0,   0, 0, 0, 0, 0,   0, 1},
      {2,  50, 18,  1, 1,  0,  0, 0,   0, 0, 0, 0, 0,   0, 1},
      {0,   0,  0,  0, 0,  5,  0, 0,   0, 0, 0, 0, 0,   1, 1},
      {0,   0,  0,  0, 0, 16,  0, 0,   0, 0, 0, 0, 0,   1, 1},
      {1,   0,  0,  0, 0, 22, 10, 0,   0, 0, 0, 0, 0,   1, 1},
      {2,   0,  0,  0, 0, 22, 10, 0,   0, 0, 0, 0, 0,   1, 1},
      {3,   0,  0,  0, 0, 22, 10, 0,   0, 0, 0, 0, 0,   1, 1},
      {0,   0,  0,  0, 0,  6,  0, 0,   0, 0, 0, 0, 0,   1, 1},
      {0,   0,  0,  0, 0, 18,  0, 0,   0, 0, 0, 0, 0,   1, 1},
      {1,   0,  0,  0, 0, 24, 12, 0,   0, 0, 0, 0, 0,   1, 1},
      {2,   0,  0,  0, 0, 24, 12, 0,   0, 0, 0, 0, 0,   1, 1},
      {3,   0,  0,  0, 0, 24, 12, 0,   0, 0, 0, 0, 0,   1, 1},
      {0,   0,  0,  0, 0,  6,  0, 0,   0, 0, 0, 0, 0,   1, 1},
      {0,   0,  0,  0, 0, 18,  0, 0,   0, 0, 0, 0, 0,   1, 1},
      {1,   0,  0,  0, 0, 24, 12, 0,   0, 0, 0, 0, 0,   1, 1},
      {2,   0,  0,  0, 0, 24, 12, 0,   0, 0, 0, 0, 0,   1, 1},
      {3,   0,  0,  0, 0, 24, 12, 0,   0, 0, 0, 0, 0,   1, 1}
  };


  /**
   * Every getter below uses the id as a row index, so ids outside 0 to 26, including negative byte
   * values, throw ArrayIndexOutOfBoundsException. Column 0 holds only 0 to 3 in the table, and it
   * is 0 for rows 12, 13, 17, 18, 22 and 23.
   */
  public static byte getOwner(byte itemId) {
    return equipmentStats[itemId][0];
  }

  /**
   * Column 1 is nonzero only for rows 0 to 11; for example, id 3 returns 108 and id 12 returns 0.
   */
  public static byte getAttack(byte itemId) {
    return equipmentStats[itemId][1];
  }

  public static byte getNinjaAttack(byte itemId) {
    return equipmentStats[itemId][2];
  }

  /**
   * Columns 3 and 4 hold only 0 or 1 in the table, so both bonus getters return one of those two
   * values.
   */
  public static byte getAttackBonus(byte itemId) {
    return equipmentStats[itemId][3];
  }

  public static byte getNinjaAttackBonus(byte itemId) {
    return equipmentStats[itemId][4];
  }

  /**
   * Column 5 is nonzero only from row 12 on. For example, row 19 gives a defense of 24, and
   * getNinjaDefense gives 12 for the same row.
   */
  public static byte getDefense(byte itemId) {
    return equipmentStats[itemId][5];
  }

  public static byte getNinjaDefense(byte itemId) {
    return equipmentStats[itemId][6];
  }

  /**
   * Columns 7 and 8 are 0 in every row, so both defense bonus getters return 0 for any valid id.
   */
  public static byte getDefenseBonus(byte itemId) {
    return equipmentStats[itemId][7];
  }

  public static byte getNinjaDefenseBonus(byte itemId) {
    return equipmentStats[itemId][8];
  }



  /**
   * Indexed in parallel with equipmentStats: 27 rows of {buy price, sell price}. For example,
   * 0x12C is 300 to buy and 0x19 is 25 when sold.
   */
  public static short[][] equipmentPrices = {
      { 0x12C, 0x19 }, { 0x1F4, 0x32 },
      { 0x4B0, 0xC8 }, { 0xBB8, 0x1F4 },
      { 0x12C, 0x19 }, { 0x1F4, 0x32 },
      { 0x4B0, 0xC8 }, { 0xBB8, 0x1F4 },
      { 0x12C, 0x19 }, { 0x1F4, 0x32 },
      { 0x4B0, 0xC8 }, { 0xBB8, 0x1F4 },
      { 0x12C, 0x19 }, { 0x1F4, 0x64 }, { 0xBB8, 0x1F4 },
      { 0xBB8, 0x1F4 }, { 0xBB8, 0x1F4 },
      { 0x12C, 0x19 }, { 0x1F4, 0x64 }, { 0xBB8, 0x1F4 },
      { 0xBB8, 0x1F4 }, { 0xBB8, 0x1F4 },
      { 0x12C, 0x19 }, { 0x1F4, 0x64 }, { 0xBB8, 0x1F4 },
      { 0xBB8, 0x1F4 }, { 0xBB8, 0x1F4 },
  };

  /**
   * The id indexes a row of equipmentPrices. For example, id 3 returns 0xBB8, which is 3000, and
   * getEquipmentSellPrice(3) returns 0x1F4, which is 500.
   */
  public static short getEquipmentPrice(short equipmentId) {
    return equipmentPrices[equipmentId][0];
  }

  public static short getEquipmentSellPrice(short equipmentId) {
    return equipmentPrices[equipmentId][1];
  }


  /**
   * 20 names, aligned row for row with itemDescriptions and itemStats.
   */
  public static final String[] itemNames = {
      "香草", "白果", "紫金丹", "还神丹",
      "草药", "金疮药", "常春藤", "长生丹",
      "忍者徽章", "熊胆", "忘忧草",
      "狼皮", "闪亮的石头", "护身符", "宠物狗",
      "盐巴", "木材", "被抢的粮食", "全村之锅",
      "狼头印记"
  };

  public static final String[] itemDescriptions = {
      "恢复少量的忍术值",
      "恢复一般忍术值",
      "能够较多恢复忍术值",
      "能够将忍术值完全恢复",
      "少量止血药",
      "恢复一般血值",
      "恢复较多血值",
      "能够将血值完全恢复",
      "忍者的象征",
      "一种名贵的药材",
      "一种名贵的药材",
      "可做衣服",
      "小孩丢失的石头",
      "集起3个可以和村长对话",
      "一条丢失的小狗",
      "烹饪必备",
      "建筑的材料",
      "被抢走的粮食",
      "烧饭必备",
      "坏人的象征"
  };


  /**
   * Three entries, which no method in this class reads.
   */
  public static final String[] titleSuffixes = { "", "(道)", "(任)" };


  /**
   * Rows are indexed by item position, 20 rows matching itemNames and itemDescriptions.
   * Column 0 holds the 1-based id, so row n holds n + 1. Column 1 is the value returned by
   * getKind.
   */
  public static final short[][] itemStats = {
      { 0x0001, 0x0001, 0x0000, 0x0032, 0x0001, 0x0001, 0x0032, 0x000A },
      { 0x0002, 0x0001, 0x0000, 0x0064, 0x0001, 0x0001, 0x0096, 0x001E },
      { 0x0003, 0x0001, 0x0000, 0x0096, 0x0001, 0x0001, 0x012C, 0x003C },
      { 0x0004, 0x0001, 0x0000, 0x03E7, 0x0001, 0x0001, 0x0258, 0x0064 },
      { 0x0005, 0x0001, 0x0032, 0x0000, 0x0001, 0x0001, 0x0032, 0x000A },
      { 0x0006, 0x0001, 0x0064, 0x0000, 0x0001, 0x0001, 0x0096, 0x001E },
      { 0x0007, 0x0001, 0x0096, 0x0000, 0x0001, 0x0001, 0x012C, 0x003C },
      { 0x0008, 0x0001, 0x03E7, 0x0000, 0x0001, 0x0001, 0x0258, 0x0064 },
      { 0x0009, 0x0002, 0x0000, 0x0000, 0x0000, 0x0000, 0x0000, 0x0000 },
      { 0x000A, 0x0002, 0x0000, 0x0000, 0x0000, 0x0000, 0x0000, 0x0000 },
      { 0x000B, 0x0002, 0x0000, 0x0000, 0x0000, 0x0000, 0x0000, 0x0000 },
      { 0x000C, 0x0002, 0x0000, 0x0000, 0x0000, 0x0000, 0x0000, 0x0000 },
      { 0x000D, 0x0002, 0x0000, 0x0000, 0x0000, 0x0000, 0x0000, 0x0000 },
      { 0x000E, 0x0002, 0x0000, 0x0000, 0x0000, 0x0000, 0x0000, 0x0000 },
      { 0x000F, 0x0002, 0x0000, 0x0000, 0x0000, 0x0000, 0x0000, 0x0000 },
      { 0x0010, 0x0002, 0x0000, 0x0000, 0x0000, 0x0000, 0x0000, 0x0000 },
      { 0x0011, 0x0002, 0x0000, 0x0000, 0x0000, 0x0000, 0x0000, 0x0000 },
      { 0x0012, 0x0002, 0x0000, 0x0000, 0x0000, 0x0000, 0x0000, 0x0000 },
      { 0x0013, 0x0002, 0x0000, 0x0000, 0x0000, 0x0000, 0x0000, 0x0000 },
      { 0x0014, 0x0002, 0x0000, 0x0000, 0x0000, 0x0000, 0x0000, 0x0000 }
  };

  /**
   * 27 names, aligned with the rows of equipmentStats, equipmentPrices and equipmentDescriptions.
   */
  public static final String[] equipmentNames = {
      "木剑", "铁剑", "柔水之剑", "封魔剑", "飞针", "飞镖", "手里剑", "狂暴手里剑",
      "木质忍杖", "铁质忍杖", "猎魔忍杖", "天神忍杖", "发带", "布头巾", "流火头巾",
      "冰月头巾", "智者头巾", "布衣", "皮衣", "战龙忍袍", "天仙忍袍", "圣者忍袍",
      "草鞋", "木屐", "紫阳鞋", "幻月鞋", "灭神鞋"
  };

  public static final String[] equipmentDescriptions = {
      "初级武器，攻击力小", "铁质长剑，最普通的武器", "剑身柔软似水，但威力强大",
      "此剑一出，谁与争锋", "暗器，不易发现但威力较小", "暗器，可给人以沉重打击\t", "速度快，有较大杀伤力",
      "暗器中最为厉害的极品武器", "最为普通的忍杖", "铁质的忍杖，有一定威力", "有着强大的威力的忍杖",
      "绝世无双的忍杖", "发带，效果较小", "布制头巾，能够起一定防御作用", "极品头饰，有很强的防御能力",
      "冷酷的头饰，但有着很强的防御能力", "智者的头巾，有着很强的防御能力", "最为普通的衣服", "有一定的防御能力",
      "战龙在天，唯我独尊，防御能力超强", "美若天仙，冷酷非凡，防御能力超强", "智者无疆，海纳百川，防御能力超强",
      "草鞋，极小的防御力", "普通的鞋子，有一定的防御力", "紫气东来，防御超强 ", "幻月踏空，防御超强", "横扫神界，防御超强"

  };

  /**
   * Equipment entries never stack: each call appends a separate entry {i, 0, -1}, with quantity 0
   * and -1 in the third byte.
   */
  public static final void addEquipment(byte i) {
    MyMidlet.instance.equipment.addElement(createItemEntry(i, (byte) 0, (byte) -1));
  }

  /**
   * The index is the row position, not the 1-based id in column 0. For example, row 0 costs 0x32,
   * which is 50, and sells for 0x0A, which is 10.
   */
  public static final short getItemPrice(int index) {
    return itemStats[index][6];
  }

  public static final short getItemSellPrice(int index) {
    return itemStats[index][7];
  }

  /**
   * Row 7 returns 0x3E7, which is 999, and rows 0 to 3 return 0; getMpEffect mirrors this, with
   * row 3 giving 999.
   */
  public static final short getHpEffect(int index) {
    return itemStats[index][2];
  }

  public static final short getMpEffect(int index) {
    return itemStats[index][3];
  }

  /**
   * Rows 0 to 7 return 1 and rows 8 to 19 return 2. Only kind 1 rows carry HP, MP or price values.
   */
  public static final short getKind(int index) {
    return itemStats[index][1];
  }



  // Adds one to the first non-full stack of this item, or starts a new stack.
  public static final void increaseStack(byte itemId) {
    // Entries in items are byte[3] arrays produced by createItemEntry.
    if (MyMidlet.instance.items.size() != 0) {
      // A stack at 99 yields 100, so it fails the check and the search goes on. Each stack
      // therefore holds at most 99, and when none has room the method falls through to append a
      // new stack of 1.
      for (int i = 0; i < MyMidlet.instance.items.size(); ++i) {
        if (((byte[]) MyMidlet.instance.items.elementAt(i))[0] == itemId) {
          byte newCount = (byte) (((byte[]) MyMidlet.instance.items.elementAt(i))[1] + 1);
          if (newCount < 100) {
            // The entry is rebuilt rather than changed in place, and its third byte is reset to
            // -1.
            MyMidlet.instance.items.setElementAt(ItemData.createItemEntry(itemId, newCount, (byte) -1), i);
            return;
          }
        } else if (i == MyMidlet.instance.items.size() - 1) {
          break;
        }
      }
    }

    MyMidlet.instance.items.addElement(ItemData.createItemEntry(itemId, (byte) 1, (byte) -1));
  }


  /**
   * The index is a position in items, not an item id. An entry with id below 8 and a count above 1
   * loses one; for example, {5, 3, x} becomes {5, 2, x} and keeps its third byte. Any other entry,
   * such as {9, 4, x} or {5, 1, x}, is removed whole.
   */
  public static final void decreaseStack(byte index) {
    if (((byte[]) MyMidlet.instance.items.elementAt(index))[0] < 8
        && ((byte[]) MyMidlet.instance.items.elementAt(index))[1] > 1) {
      byte count = ((byte[]) MyMidlet.instance.items.elementAt(index))[1];
      MyMidlet.instance.items.setElementAt(ItemData.createItemEntry(
          ((byte[]) MyMidlet.instance.items.elementAt(index))[0],
          (byte) (count - 1),
          ((byte[]) MyMidlet.instance.items.elementAt(index))[2]), index);
    } else {
      MyMidlet.instance.items.removeElementAt(index);
    }
  }


  /**
   * Only the first entry whose id matches is decreased. If nothing matches, the loop reaches the
   * end of items and returns with no change.
   */
  public static final void consumeItem(int itemId) {
    byte index = 0;

    while (true) {
      byte current = index;
      if (index < MyMidlet.instance.items.size()) {
        if (itemId != ((byte[]) MyMidlet.instance.items.elementAt(current))[0]) {
          index = (byte) (index + 1);
          continue;
        }

        // The list may change here, either by a replaced entry or by a removed one, so the method
        // returns at once instead of continuing the scan.
        decreaseStack(current);
      }

      return;
    }
  }


  /**
   * Replaces an existing slot in equipment, so the index must be below its current size.
   */
  public static void setItemAt(byte itemId, byte quantity, byte equipData, int index) {
    MyMidlet.instance.equipment.setElementAt(createItemEntry(itemId, quantity, equipData), index);
  }


  /**
   * Entry layout is {id, quantity, third byte}. Each call returns a new array, which the stack
   * helpers use to swap whole entries.
   */
  public static byte[] createItemEntry(byte itemId, byte quantity, byte equipData) {
    return new byte[] { itemId, quantity, equipData };
  }
}
