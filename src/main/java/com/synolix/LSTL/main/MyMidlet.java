/*
 * Holds the game's shared state (party, equipment and item vectors, map, quest counters, score,
 * money, hero position) and persists it in two record stores. "SMSdate" keeps five SMS settings,
 * and "thegamesave" keeps one binary record that saveGame writes and loadGame reads back in the
 * same field order. Both stores keep their data in record 1, created with a one-byte placeholder
 * when the store has never had a record. A single static recordStore field is reused by every
 * persistence method, so each one opens, uses and closes it before the next may start. The
 * constructor registers the instance and loads the settings before building the loader, renderer
 * and player, and startApp then shows the main canvas.
 */
package com.synolix.LSTL.main;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;
import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreFullException;
import javax.microedition.rms.RecordStoreNotFoundException;
import javax.microedition.rms.RecordStoreNotOpenException;

import unnamed.GameConfig;
import unnamed.Fighter;
import unnamed.ImageLoader;
import unnamed.ItemData;
import unnamed.MainCanvas;
import unnamed.MusicPlayer;
import unnamed.TextRenderer;

public class MyMidlet extends MIDlet
{
    /**
     * Each element is a byte array of at least three entries (id, quantity, equip byte); all three
     * are saved, and loadGame rebuilds each entry through ItemData.createItemEntry.
     */
    public Vector equipment = new Vector();
    /**
     * Each element is a byte array, but only its first two bytes survive a save and load.
     */
    public Vector items = new Vector();
    public int scoreValue = 0;
    public int money;
    public int questStage;
    public boolean paused;
    public int questCount;
    public int currentMap;
    /**
     * Shared handle reassigned on every open, so closeStore always acts on whichever store was
     * opened last.
     */
    public static RecordStore recordStore;
    /**
     * These five values are persisted in this order as record 1 of "SMSdate"; the initial values
     * here stay in effect until loadSms overwrites them.
     */
    public static int smsCount = 1;
    public static int smsLimit = 1;
    public static boolean smsEnabled = false;
    public static boolean smsAutoReply = false;
    public static boolean smsSaved = false;
    /**
     * Default hero position, used until loadGame reads a saved row and column.
     */
    public int heroRow = 5;
    public int heroCol = 8;
    /**
     * Recomputed by saveGame from the last non-null party slot, and overwritten from the record by
     * loadGame.
     */
    public int memberCount = 1;
    public Fighter partyMemberOne = null;
    public Fighter partyMemberTwo = null;
    public Fighter partyMemberThree = null;
    /**
     * Initial values only; saveGame resets both from the vector sizes and loadGame from the stored
     * counts.
     */
    public int equipmentCount = 2;
    public int itemCount = 3;
    public ImageLoader store;
    public Random random = new Random();
    public MainCanvas mainScreen;
    /**
     * Set in the constructor and used by exitGame to call notifyDestroyed.
     */
    public static MyMidlet instance;
    public TextRenderer textRenderer;
    public MusicPlayer music;

    public MyMidlet()
    {
        try
        {
            // Assigned first so the static field is already set when the loader, renderer and
            // player below are constructed.
            instance = this;
            // Settings are read before any other object is created, so the printed values below
            // are the stored ones.
            loadSms();
            store = new ImageLoader();
            textRenderer = new TextRenderer();
            music = new MusicPlayer();
            System.out.println(smsCount);
            System.out.println(smsLimit);
            System.out.println(smsEnabled);
            System.out.println(smsAutoReply);
            System.out.println(smsSaved);
            // The load thread is started last, after the renderer and music player exist.
            store.createLoadThread();
        }
        catch (Exception exception)
        {
            // A failure at any step above is only logged, and fields assigned after that step stay
            // null.
            GameConfig.log("初始化mid --------------------false");
        }
    }

    /**
     * Serialises the settings as two 4-byte ints followed by three 1-byte booleans, 11 bytes in
     * all. A failure while opening is only printed, and the write below still runs against
     * whatever recordStore then holds.
     */
    public static void saveSms()
    {
        try
        {
            recordStore = RecordStore.openRecordStore("SMSdate",
                    true);
            // A next ID of 1 means no record was ever added, so the one-byte placeholder becomes
            // record 1 and setRecord below has a target to replace.
            if (recordStore.getNextRecordID() == 1)
            {
                recordStore.addRecord(new byte[1], 0, 1);
            }
        }
        catch (RecordStoreFullException ex1)
        {
            ex1.printStackTrace();
        }
        catch (RecordStoreNotFoundException ex1)
        {
            ex1.printStackTrace();
        }
        catch (RecordStoreException ex1)
        {
            ex1.printStackTrace();
        }

        ByteArrayOutputStream bdata = new ByteArrayOutputStream();
        DataOutputStream data = new DataOutputStream(bdata);

        try
        {
            data.writeInt(smsCount);
            data.writeInt(smsLimit);
            data.writeBoolean(smsEnabled);
            data.writeBoolean(smsAutoReply);
            data.writeBoolean(smsSaved);

            byte raw[] = bdata.toByteArray();

            // Replaces record 1 whole, so the stored record shrinks or grows to exactly raw.length
            // bytes.
            recordStore.setRecord(1, raw, 0, raw.length);

            bdata.close();
            data.close();
            // The store is closed here only on success; the catch branches close it themselves.
            recordStore.closeRecordStore();
        }
        catch (IOException ex)
        {
            ex.printStackTrace();
            closeStore();
        }
        catch (RecordStoreNotOpenException ex)
        {
            // The store is not open in this case, so no close is attempted.
            ex.printStackTrace();
        }
        catch (InvalidRecordIDException ex)
        {
            ex.printStackTrace();
            closeStore();
        }
        catch (RecordStoreFullException ex)
        {
            ex.printStackTrace();
            closeStore();
        }
        catch (RecordStoreException ex)
        {
            ex.printStackTrace();
            closeStore();
        }
    }

    /**
     * The first try makes sure record 1 holds data; when open or read fails, or the record is
     * empty, saveSms stores the current static values. The second try then decodes the record into
     * the static fields.
     */
    public final void loadSms()
    {
        try
        {
            recordStore = RecordStore.openRecordStore("SMSdate",
                    true);
            byte buffer[] = recordStore.getRecord(1);
            // getRecord gives null when record 1 exists but holds no bytes.
            if (buffer == null)
            {
                GameConfig.log("存档没有数据");
                saveSms();
            }
        }
        catch (Exception e)
        {
            GameConfig.log("没有记录存档");
            saveSms();
        }
        String msg;
        try
        {
            // The read order mirrors saveSms: two ints, then three booleans.
            byte buffer[] = recordStore.getRecord(1);
            DataInputStream dis = new DataInputStream(new ByteArrayInputStream(buffer));
            smsCount = dis.readInt();
            smsLimit = dis.readInt();
            smsEnabled = dis.readBoolean();
            smsAutoReply = dis.readBoolean();
            smsSaved = dis.readBoolean();
            dis.close();
            recordStore.closeRecordStore();
            // Returning here skips the log below, which runs only after one of the catch branches
            // has set msg.
            return;
        }
        catch (RecordStoreFullException ex)
        {
            ex.printStackTrace();
            msg = "1111=-------------";
        }
        catch (RecordStoreNotFoundException ex)
        {
            ex.printStackTrace();
            msg = "2222=-------------";
        }
        catch (RecordStoreException ex)
        {
            ex.printStackTrace();
            msg = "3333=-------------";
        }
        catch (IOException ex)
        {
            ex.printStackTrace();
            msg = "4444=-------------";
        }
        GameConfig.log(msg);
    }

    /**
     * msg stays null on success; each catch sets it, which triggers the close and log at the end.
     * "SAVE_over" is logged in both cases.
     */
    public final void saveGame()
    {
        String msg = null;
        try
        {
            recordStore = RecordStore.openRecordStore("thegamesave",
                    true);
            // Creates the placeholder record 1 on first use, as in saveSms.
            if (recordStore.getNextRecordID() == 1)
            {
                recordStore.addRecord(new byte[1], 0, 1);
            }
            ByteArrayOutputStream bdata = new ByteArrayOutputStream();
            DataOutputStream data = new DataOutputStream(bdata);
            // Seven header ints take 28 bytes, then a 4-byte fighter count. Each fighter takes 21
            // bytes (1 id byte, four ints, four bytes). Equipment takes 4 + 3n bytes and items 4 +
            // 2n. For example, 2 fighters, 3 equipment entries and 1 item give 28 + 4 + 42 + 13 + 6
            // = 93 bytes.
            data.writeInt(currentMap);
            data.writeInt(questStage);
            data.writeInt(questCount);
            data.writeInt(scoreValue);
            data.writeInt(money);
            data.writeInt(heroRow);
            data.writeInt(heroCol);
            // number of fighters present, counted from the last non-null slot
            memberCount = partyMemberThree != null ? 3 : partyMemberTwo != null ? 2 : 1;
            data.writeInt(memberCount);
            // Slot t is written from partyMemberOne, partyMemberTwo or partyMemberThree in that
            // order. The stored id byte equals t.
            for (int t = 0; t < memberCount; t++)
            {
                // These defaults, including -1 for each equipment slot, are always overwritten,
                // because memberCount is at most 3 and so one case matches every t.
                byte id = 0;
                int level = 0;
                int hp = 0;
                int mp = 0;
                int experience = 0;
                byte weaponSlot = -1;
                byte headSlot = -1;
                byte bodySlot = -1;
                byte bootsSlot = -1;
                switch (t)
                {
                    case 0:
                        id = 0;
                        level = partyMemberOne.level;
                        hp = partyMemberOne.hp;
                        mp = partyMemberOne.mp;
                        experience = partyMemberOne.experience;
                        weaponSlot = partyMemberOne.weaponSlot;
                        headSlot = partyMemberOne.headSlot;
                        bodySlot = partyMemberOne.bodySlot;
                        bootsSlot = partyMemberOne.bootsSlot;
                        break;

                    case 1:
                        id = 1;
                        level = partyMemberTwo.level;
                        hp = partyMemberTwo.hp;
                        mp = partyMemberTwo.mp;
                        experience = partyMemberTwo.experience;
                        weaponSlot = partyMemberTwo.weaponSlot;
                        headSlot = partyMemberTwo.headSlot;
                        bodySlot = partyMemberTwo.bodySlot;
                        bootsSlot = partyMemberTwo.bootsSlot;
                        break;

                    case 2:
                        id = 2;
                        level = partyMemberThree.level;
                        hp = partyMemberThree.hp;
                        mp = partyMemberThree.mp;
                        experience = partyMemberThree.experience;
                        weaponSlot = partyMemberThree.weaponSlot;
                        headSlot = partyMemberThree.headSlot;
                        bodySlot = partyMemberThree.bodySlot;
                        bootsSlot = partyMemberThree.bootsSlot;
                        break;
                }
                data.writeByte(id);
                // This field order matches the constructor argument order used in loadGame: level,
                // hp, mp, experience, then the four equipment slots.
                data.writeInt(level);
                data.writeInt(hp);
                data.writeInt(mp);
                data.writeInt(experience);
                data.writeByte(weaponSlot);
                data.writeByte(headSlot);
                data.writeByte(bodySlot);
                data.writeByte(bootsSlot);
            }

            // The count is taken from the vector at save time, so the stored count and the number
            // of entries written always agree.
            equipmentCount = equipment.size();
            data.writeInt(equipmentCount);
            // Each equipment entry is a byte array of at least 3 elements: id, quantity and equip
            // byte.
            for (int r = 0; r < equipmentCount; r++)
            {
                data.writeByte(((byte[]) equipment.elementAt(r))[0]);
                data.writeByte(((byte[]) equipment.elementAt(r))[1]);
                data.writeByte(((byte[]) equipment.elementAt(r))[2]);
            }

            itemCount = items.size();
            data.writeInt(itemCount);
            // Each item entry stores only its first two bytes. Its equip byte is not saved.
            for (int r = 0; r < itemCount; r++)
            {
                data.writeByte(((byte[]) items.elementAt(r))[0]);
                data.writeByte(((byte[]) items.elementAt(r))[1]);
            }
            // The whole record is built in memory first, so setRecord writes it in a single call.
            byte raw[] = bdata.toByteArray();

            recordStore.setRecord(1, raw, 0, raw.length);

            bdata.close();
            data.close();
            recordStore.closeRecordStore();
        }
        catch (RecordStoreFullException ex)
        {
            ex.printStackTrace();
            msg = "1111=-------------";
        }
        catch (RecordStoreNotFoundException ex)
        {
            ex.printStackTrace();
            msg = "2222=-------------";
        }
        catch (RecordStoreException ex)
        {
            ex.printStackTrace();
            msg = "3333=-------------";
        }
        catch (IOException ex)
        {
            ex.printStackTrace();
            msg = "4444=-------------";
        }
        // Reached with a non-null msg only when a catch ran, which may have left the store open.
        if (msg != null)
        {
            closeStore();
            GameConfig.log(msg);
        }
        GameConfig.log("SAVE_over");
    }

    /**
     * The first try only logs whether record 1 holds data and creates nothing. The second reads
     * the fields in saveGame's order. If a read throws part way, fields already read keep their
     * new values and later ones keep their old ones.
     */
    public final void loadGame()
    {
        try
        {
            recordStore = RecordStore.openRecordStore("thegamesave",
                    true);
            byte buffer[] = recordStore.getRecord(1);
            if (buffer == null)
            {
                GameConfig.log("存档没有数据");
            }
        }
        catch (Exception e)
        {
            GameConfig.log("没有记录存档");
        }
        try
        {
            byte buffer[] = recordStore.getRecord(1);
            // For the 93-byte example above, this stream yields 7 ints, a count of 2, two 21-byte
            // fighters, a count of 3 with 9 bytes, and a count of 1 with 2 bytes.
            DataInputStream dis = new DataInputStream(new ByteArrayInputStream(buffer));

            currentMap = dis.readInt();
            questStage = dis.readInt();
            questCount = dis.readInt();
            scoreValue = dis.readInt();
            money = dis.readInt();
            heroRow = dis.readInt();
            heroCol = dis.readInt();
            // Only the first memberCount slots are replaced. Any fighter slot beyond that count
            // keeps its previous object.
            memberCount = dis.readInt();
            for (int j = 0; j < memberCount; j++)
            {
                byte id = dis.readByte();
                int level = dis.readInt();
                int hp = dis.readInt();
                int mp = dis.readInt();
                int experience = dis.readInt();
                byte weaponSlot = dis.readByte();
                byte headSlot = dis.readByte();
                byte bodySlot = dis.readByte();
                byte bootsSlot = dis.readByte();
                // The slot is chosen by loop position j; the stored id byte is passed to the
                // Fighter constructor unchanged.
                switch (j)
                {
                    case 0:
                        // Any existing fighter is dropped, and a fresh one is built from the
                        // record's values in the same order saveGame wrote them.
                        if (partyMemberOne != null)
                        {
                            partyMemberOne = null;
                        }
                        if (partyMemberOne == null)
                        {
                            partyMemberOne = new Fighter(id, level, hp, mp, experience, weaponSlot, headSlot, bodySlot, bootsSlot);
                        }
                        break;

                    case 1:
                        if (partyMemberTwo != null)
                        {
                            partyMemberTwo = null;
                        }
                        if (partyMemberTwo == null)
                        {
                            partyMemberTwo = new Fighter(id, level, hp, mp, experience, weaponSlot, headSlot, bodySlot, bootsSlot);
                        }
                        break;

                    case 2:
                        if (partyMemberThree != null)
                        {
                            partyMemberThree = null;
                        }
                        if (partyMemberThree == null)
                        {
                            partyMemberThree = new Fighter(id, level, hp, mp, experience, weaponSlot, headSlot, bodySlot, bootsSlot);
                        }
                        break;
                }
            }
            equipmentCount = dis.readInt();
            // Cleared before rebuilding, so repeated loads do not accumulate entries.
            if (equipment.size() != 0)
            {
                equipment.removeAllElements();
            }
            for (int l = 0; l < equipmentCount; l++)
            {
                byte itemId = dis.readByte();
                byte quantity = dis.readByte();
                byte equipData = dis.readByte();
                equipment.addElement(ItemData.createItemEntry(itemId, quantity, equipData));
            }

            // Items are rebuilt from the two-byte entries that saveGame wrote.
            itemCount = dis.readInt();
            if (items.size() != 0)
            {
                items.removeAllElements();
            }
            for (int m = 0; m < itemCount; m++)
            {
                byte itemId = dis.readByte();
                byte quantity = dis.readByte();
                // Items were saved without an equip byte, so -1 is passed in its place.
                items.addElement(ItemData.createItemEntry(itemId, quantity, (byte) -1));
            }
            dis.close();
            // The store is closed here only when every read succeeded.
            recordStore.closeRecordStore();
        }
        catch (RecordStoreNotOpenException ex1)
        {
            // The store is not open in this case, so it is not closed again.
            ex1.printStackTrace();
        }
        catch (InvalidRecordIDException ex1)
        {
            ex1.printStackTrace();
            closeStore();
        }
        catch (RecordStoreException ex1)
        {
            ex1.printStackTrace();
            closeStore();
        }
        catch (IOException ex1)
        {
            ex1.printStackTrace();
            closeStore();
        }
        GameConfig.log("READ_over");
    }

    /**
     * Opening with create set to true makes an empty store when none exists; reading record 1 then
     * throws, so the method returns false. It returns true whenever record 1 exists, including the
     * one-byte placeholder that saveGame adds first.
     */
    public static boolean hasSave()
    {
        try
        {
            recordStore = RecordStore.openRecordStore("thegamesave", true);
            recordStore.getRecord(1);
            recordStore.closeRecordStore();
        }
        catch (Exception exception)
        {
            GameConfig.log("没有存档");
            try
            {
                recordStore.closeRecordStore();
            }
            catch (RecordStoreNotOpenException ex)
            {
                ex.printStackTrace();
            }
            catch (RecordStoreException ex)
            {
                ex.printStackTrace();
            }
            return false;
        }
        return true;
    }

    /**
     * Closes the shared store after a read or write that failed before its own close.
     */
    private static void closeStore()
    {
        try
        {
            recordStore.closeRecordStore();
        }
        catch (RecordStoreException ex)
        {
            ex.printStackTrace();
        }
    }

    public final void destroyApp(boolean unconditional)
            throws MIDletStateChangeException
    {
    }

    public final void pauseApp()
    {
    }

    public final void startApp()
            throws MIDletStateChangeException
    {
        // The canvas is built once and reused each time startApp runs, including after a pause.
        if (mainScreen == null)
        {
            mainScreen = new MainCanvas();
        }
        Display.getDisplay(this).setCurrent(mainScreen);
    }

    public final void exitGame()
    {
        // destroyApp is empty, so this is the only place the player is stopped and released before
        // the MIDlet ends.
        music.stop();
        music.release();
        instance.notifyDestroyed();
    }
}
