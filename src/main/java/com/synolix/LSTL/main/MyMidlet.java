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
    public Vector triples = new Vector();
    public Vector pairs = new Vector();
    public int scoreValue = 0;
    public int moveCount;
    public int elapsedTicks;
    public boolean paused;
    public int lives;
    public int gold;
    public static RecordStore recordStore;
    public static int smsCount = 1;
    public static int smsLimit = 1;
    public static boolean smsEnabled = false;
    public static boolean smsAutoReply = false;
    public static boolean smsSaved = false;
    public int maxRows = 5;
    public int maxCols = 8;
    public int pieceCount = 1;
    public Fighter pieceOne = null;
    public Fighter pieceTwo = null;
    public Fighter pieceThree = null;
    public int tripleCount = 2;
    public int pairCount = 3;
    public ImageLoader store;
    public Random random = new Random();
    public MainCanvas mainScreen;
    public static MyMidlet instance;
    public TextRenderer helper;
    public MusicPlayer gameView;

    /**
     * The static instance is set before anything else, so other classes can reach the MIDlet.
     */
    public MyMidlet()
    {
        try
        {
            instance = this;
            // SMS settings load before the loaders and players are created. A failure in any step
            // is only logged, and construction continues.
            loadSms();
            store = new ImageLoader();
            helper = new TextRenderer();
            gameView = new MusicPlayer();
            System.out.println(smsCount);
            System.out.println(smsLimit);
            System.out.println(smsEnabled);
            System.out.println(smsAutoReply);
            System.out.println(smsSaved);
            // The image loading thread starts last, after the helpers it may use exist.
            store.createLoadThread();
        }
        catch (Exception exception)
        {
            GameConfig.log("初始化mid --------------------false");
        }
    }

    public static void saveSms()
    {
        try
        {
            recordStore = RecordStore.openRecordStore("SMSdate",
                    true);
            // An empty store hands out ID 1 next, so this placeholder makes record 1 exist before
            // setRecord(1, ...) overwrites it below.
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
            // The record layout is four ints followed by booleans, 11 bytes in all: count, limit,
            // then three flags. loadSms reads them back in exactly this order, so any change here
            // must be mirrored there.
            data.writeInt(smsCount);
            data.writeInt(smsLimit);
            data.writeBoolean(smsEnabled);
            data.writeBoolean(smsAutoReply);
            data.writeBoolean(smsSaved);

            byte raw[] = bdata.toByteArray();

            recordStore.setRecord(1, raw, 0, raw.length);

            bdata.close();
            data.close();
            recordStore.closeRecordStore();
        }
        catch (IOException ex)
        {
            ex.printStackTrace();
            closeStore();
        }
        catch (RecordStoreNotOpenException ex)
        {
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
     * Reads the SMS settings into the static fields. If record 1 is missing or unreadable, it
     * first writes the current static values as defaults through saveSms and then reads them back.
     */
    public final void loadSms()
    {
        try
        {
            recordStore = RecordStore.openRecordStore("SMSdate",
                    true);
            byte buffer[] = recordStore.getRecord(1);
            // saveSms reopens and closes the shared store itself, so the reads below rely on the
            // store being opened again at line 152 or in saveSms.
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
            byte buffer[] = recordStore.getRecord(1);
            DataInputStream dis = new DataInputStream(new ByteArrayInputStream(buffer));
            smsCount = dis.readInt();
            smsLimit = dis.readInt();
            smsEnabled = dis.readBoolean();
            smsAutoReply = dis.readBoolean();
            smsSaved = dis.readBoolean();
            dis.close();
            recordStore.closeRecordStore();
            return;
        }
        catch (RecordStoreFullException ex)
        {
            ex.printStackTrace();
            // These codes only tag which failure occurred in the debug log. The static fields keep
            // whatever values they had before the read.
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
     * Writes the whole game state as one record (ID 1) in the "thegamesave" store. loadGame reads
     * the fields back in the same order, so both methods must change together.
     */
    public final void saveGame()
    {
        String msg = null;
        try
        {
            recordStore = RecordStore.openRecordStore("thegamesave",
                    true);
            // This creates placeholder record 1 on first use, so setRecord(1, ...) has a record to
            // replace.
            if (recordStore.getNextRecordID() == 1)
            {
                recordStore.addRecord(new byte[1], 0, 1);
            }
            ByteArrayOutputStream bdata = new ByteArrayOutputStream();
            DataOutputStream data = new DataOutputStream(bdata);
            // Seven header ints take 28 bytes, then a 4-byte fighter count. Each fighter takes 21
            // bytes (1 id byte, four ints, four bytes). Triples take 4 + 3n bytes and pairs 4 +
            // 2n. For example, 2 fighters, 3 triples and 1 pair give 28 + 4 + 42 + 13 + 6 = 93
            // bytes.
            data.writeInt(gold);
            data.writeInt(elapsedTicks);
            data.writeInt(lives);
            data.writeInt(scoreValue);
            data.writeInt(moveCount);
            data.writeInt(maxRows);
            data.writeInt(maxCols);
            // number of fighters present, counted from the last non-null slot
            pieceCount = pieceThree != null ? 3 : pieceTwo != null ? 2 : 1;
            data.writeInt(pieceCount);
            // Slot t is written from pieceOne, pieceTwo or pieceThree in that order. The stored id
            // byte equals t.
            for (int t = 0; t < pieceCount; t++)
            {
                byte id = 0;
                int health = 0;
                int attack = 0;
                int strength = 0;
                int armor = 0;
                byte eaten = -1;
                byte death = -1;
                byte xp = -1;
                byte xpToNext = -1;
                switch (t)
                {
                    case 0:
                        id = 0;
                        health = pieceOne.level;
                        attack = pieceOne.hp;
                        strength = pieceOne.mp;
                        armor = pieceOne.experience;
                        eaten = pieceOne.weaponSlot;
                        death = pieceOne.armorSlot;
                        xp = pieceOne.helmetSlot;
                        xpToNext = pieceOne.bootsSlot;
                        break;

                    case 1:
                        id = 1;
                        health = pieceTwo.level;
                        attack = pieceTwo.hp;
                        strength = pieceTwo.mp;
                        armor = pieceTwo.experience;
                        eaten = pieceTwo.weaponSlot;
                        death = pieceTwo.armorSlot;
                        xp = pieceTwo.helmetSlot;
                        xpToNext = pieceTwo.bootsSlot;
                        break;

                    case 2:
                        id = 2;
                        health = pieceThree.level;
                        attack = pieceThree.hp;
                        strength = pieceThree.mp;
                        armor = pieceThree.experience;
                        eaten = pieceThree.weaponSlot;
                        death = pieceThree.armorSlot;
                        xp = pieceThree.helmetSlot;
                        xpToNext = pieceThree.bootsSlot;
                        break;
                }
                data.writeByte(id);
                // This field order matches the constructor argument order used in loadGame: level,
                // hp, mp, experience, then the four equipment slots.
                data.writeInt(health);
                data.writeInt(attack);
                data.writeInt(strength);
                data.writeInt(armor);
                data.writeByte(eaten);
                data.writeByte(death);
                data.writeByte(xp);
                data.writeByte(xpToNext);
            }

            tripleCount = triples.size();
            data.writeInt(tripleCount);
            // Each triple entry is a byte array of at least 3 elements: x, y and type.
            for (int r = 0; r < tripleCount; r++)
            {
                data.writeByte(((byte[]) triples.elementAt(r))[0]);
                data.writeByte(((byte[]) triples.elementAt(r))[1]);
                data.writeByte(((byte[]) triples.elementAt(r))[2]);
            }

            pairCount = pairs.size();
            data.writeInt(pairCount);
            // Each pair entry stores only its first two bytes. Its type is not saved.
            for (int r = 0; r < pairCount; r++)
            {
                data.writeByte(((byte[]) pairs.elementAt(r))[0]);
                data.writeByte(((byte[]) pairs.elementAt(r))[1]);
            }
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
        // msg stays null only when every step succeeded.
        if (msg != null)
        {
            closeStore();
            GameConfig.log(msg);
        }
        GameConfig.log("SAVE_over");
    }

    /**
     * Restores the state written by saveGame, reading the fields in the same order.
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
            DataInputStream dis = new DataInputStream(new ByteArrayInputStream(buffer));

            gold = dis.readInt();
            elapsedTicks = dis.readInt();
            lives = dis.readInt();
            scoreValue = dis.readInt();
            moveCount = dis.readInt();
            maxRows = dis.readInt();
            maxCols = dis.readInt();
            // Only the first pieceCount slots are replaced. Any fighter slot beyond that count
            // keeps its previous object.
            pieceCount = dis.readInt();
            for (int j = 0; j < pieceCount; j++)
            {
                byte id = dis.readByte();
                int health = dis.readInt();
                int attack = dis.readInt();
                int strength = dis.readInt();
                int armor = dis.readInt();
                byte eaten = dis.readByte();
                byte death = dis.readByte();
                byte xp = dis.readByte();
                byte xpToNext = dis.readByte();
                // The slot is chosen by the loop index j, not by the stored id byte.
                switch (j)
                {
                    case 0:
                        if (pieceOne != null)
                        {
                            // Each loaded slot always gets a new Fighter, replacing any previous
                            // one.
                            pieceOne = null;
                        }
                        if (pieceOne == null)
                        {
                            pieceOne = new Fighter(id, health, attack, strength, armor, eaten, death, xp, xpToNext);
                        }
                        break;

                    case 1:
                        if (pieceTwo != null)
                        {
                            pieceTwo = null;
                        }
                        if (pieceTwo == null)
                        {
                            pieceTwo = new Fighter(id, health, attack, strength, armor, eaten, death, xp, xpToNext);
                        }
                        break;

                    case 2:
                        if (pieceThree != null)
                        {
                            pieceThree = null;
                        }
                        if (pieceThree == null)
                        {
                            pieceThree = new Fighter(id, health, attack, strength, armor, eaten, death, xp, xpToNext);
                        }
                        break;
                }
            }
            tripleCount = dis.readInt();
            // Existing entries are cleared so the loaded lists hold only saved data.
            if (triples.size() != 0)
            {
                triples.removeAllElements();
            }
            for (int l = 0; l < tripleCount; l++)
            {
                byte cx = dis.readByte();
                byte cy = dis.readByte();
                byte type = dis.readByte();
                triples.addElement(ItemData.createItemEntry(cx, cy, type));
            }

            pairCount = dis.readInt();
            if (pairs.size() != 0)
            {
                pairs.removeAllElements();
            }
            for (int m = 0; m < pairCount; m++)
            {
                byte cx = dis.readByte();
                byte cy = dis.readByte();
                // Pairs were saved without a type, so -1 is passed in its place.
                pairs.addElement(ItemData.createItemEntry(cx, cy, (byte) -1));
            }
            dis.close();
            recordStore.closeRecordStore();
        }
        catch (RecordStoreNotOpenException ex1)
        {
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
     * Reports whether record 1 of the game store can be read. Opening with create set to true
     * means a missing store is created empty, and the later getRecord failure is what yields
     * false.
     */
    public static boolean hasSave()
    {
        try
        {
            // This assigns the shared static recordStore, which the load and save methods also
            // use.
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
        // startApp can run again after a pause, so the canvas is created only once and reused on
        // resume.
        if (mainScreen == null)
        {
            mainScreen = new MainCanvas();
        }
        Display.getDisplay(this).setCurrent(mainScreen);
    }

    public final void exitGame()
    {
        // Music is stopped and released before the MIDlet signals destruction.
        gameView.stop();
        gameView.release();
        instance.notifyDestroyed();
    }
}
