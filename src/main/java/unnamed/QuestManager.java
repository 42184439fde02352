/*
 * Holds the quest text tables as static string arrays and pays quest rewards. grantStageReward
 * reads the shared MyMidlet.instance.questStage, adds to MyMidlet.instance.money and grants items
 * through ItemData.increaseStack.
 */
package unnamed;

import com.synolix.LSTL.main.MyMidlet;

public final class QuestManager {
   /**
    * Entries at the same index in these four arrays describe the same task, twelve each; for
    * example, index 3 is the wolf-skin task in every one, so keep them in step when adding tasks.
    */
   public static final String[] taskTitles = new String[]{"试炼场任务", "熊胆任务", "采集忘忧草", "需求狼皮", "闪亮的石头", "惩罚山贼", "丢失的小狗", "找回盐巴", "木材，木材", "被抢的粮食", "全村之锅", "邪恶的忍者"};
   public static final String[] taskDoneMessages = new String[]{"得到1个忍者徽章", "得到1个熊胆", "收集5颗忘忧草", "收集8张狼皮", "找到1颗闪亮的石头", "收集9个狼头印记", "找到1只宠物狗", "收集8袋盐巴", "找到5份木材", "找回8袋被抢的粮食", "找回2个煮饭锅", "杀死树林里的忍者"};
   /**
    * Entries 2 to 10 spell out the rewards paid by grantStageReward cases 10, 13, 16, 19, 27, 30,
    * 33, 41 and 43, in that order, so changing one means changing the other.
    */
   public static final String[] taskRewardTexts = new String[]{"", "", " 30钱。香草2个.", " 30钱。草药2个.", " 50钱。紫金丹2个", " 30钱，金疮药1个", " 30钱，白果1个", " 50钱，常春藤2个", "100钱，常春藤2个", "100钱，常春藤2个", "100钱，常春藤2个", ""};
   public static final String[] taskObjectives = new String[]{" 打败忍者老师得到徽章", " 杀死熊获得熊胆", " 在树林寻找忘忧草", " 在树林杀死狼，取得狼皮", " 树林里需找闪亮的石头", " 杀死山贼得到狼头印记", " 在树林寻找宠物狗", " 从山贼那里得到盐巴盐巴", " 树林里寻木材", " 树林里寻找被抢的粮食", " 去找回被抢的烧饭锅", " 杀死树林内的忍者"};
   /**
    * Each grantStageReward case value indexes a hand-in line here; for example, entry 10 hands
    * over the 忘忧草 and entry 13 the wolf skins.
    */
   public static final String[] dialogueLines = new String[]{"与忍着老师对话", "去找院长对话", "需要得到忍者认证", "与院长谈话", "该去寻找秘籍了", "", "去打败前方那头熊", "", "继续寻找忍者秘籍", "需要帮幸子父亲找到忘忧草", "把忘忧草交给幸子父亲", "多问问村子里的人", "大妈需要狼皮", "把狼皮交给大妈", "小孩貌似有话要说", "找到小孩丢的石头", "石头找到了该回去了", "看看村长有什么话要说", "山贼就在那边的树林里需要给他们点颜色", "告诉村长那帮山贼以后不敢再来侵犯了", "里镇貌似有关忍者秘籍的消息,过去看看", "", "", "", "镇长看来有话要说", "去问问小孩", "小狗貌似在树林里丢的", "找了小狗把他交给小孩吧", "大妈好像需要帮忙", "勇敢点去树林抢回盐巴", "回去交给大妈吧", "壮汉那边也要帮忙", "木材树林里面有", "终于找到木材,交给壮汉吧", "护身符齐了,看看村长能告诉我什么", "村外的忍者我能感受到他的气息", "", "", "去尚北村看看", "去尚北村看看", "打败山贼抢回粮食", "把粮食交给村长", "从山贼和忍者那里得到全村之锅", "回去复命", "教训忍者头子", "回去找村长交差", "上北看来非去不可了", "打败boss夺回秘籍", "打败boss夺回秘籍", "秘籍终于到手了"};
   public static final String[] locationNames = new String[]{"忍者学院", "试炼场", "忍者学院野外", "关西大道", "关西村", "关西村树林", "关西村野外", "里镇", "里镇外树林", "里镇外野地", "尚北村", "尚北村外树林", "尚北村野外", "敌方忍者学院", "走廊过道", "忍者房间"};

   /**
    * Each call adds the money again, so calling it twice at the same stage pays twice.
    */
   public static final void grantStageReward() {
      // Pays the stage's money reward; the item is granted after the switch (most stages grant it twice).
      byte item;
      // Any other value of questStage falls to default and returns, so nothing is paid or
      // granted.
      switch(MyMidlet.instance.questStage) {
         case 10:
            MyMidlet.instance.money += 30;
            ItemData.increaseStack((byte)0);
            item = 0;
            break;
         case 13:
            MyMidlet.instance.money += 30;
            ItemData.increaseStack((byte)4);
            item = 4;
            break;
         // Example: stage 16 adds 50 money and grants item 2 here and once more after the switch,
         // two in all, matching "紫金丹2个".
         case 16:
            MyMidlet.instance.money += 50;
            ItemData.increaseStack((byte)2);
            item = 2;
            break;
         // Unlike the other cases, this one and case 27 do not call increaseStack first, so item 5
         // is granted once, matching "金疮药1个".
         case 19:
            MyMidlet.instance.money += 30;
            item = 5;
            break;
         // As in case 19, item 1 is granted once, matching "白果1个".
         case 27:
            MyMidlet.instance.money += 30;
            item = 1;
            break;
         case 30:
            MyMidlet.instance.money += 50;
            ItemData.increaseStack((byte)6);
            item = 6;
            break;
         case 33:
            MyMidlet.instance.money += 100;
            ItemData.increaseStack((byte)6);
            item = 6;
            break;
         case 41:
            MyMidlet.instance.money += 100;
            ItemData.increaseStack((byte)6);
            item = 6;
            break;
         case 43:
            MyMidlet.instance.money += 100;
            ItemData.increaseStack((byte)6);
            item = 6;
            break;
         default:
            return;
      }

      // Reached only through a case's break, so item is always assigned here.
      ItemData.increaseStack(item);
   }
}
