/*
 * Drives the party menu, the shop and the sell screen: handleKey turns key codes into changes of a
 * shared set of cursor fields, render draws whatever those fields select, and update advances the
 * tick counter and the pulsing frame gray each time it is called. mode picks the screen (1 the
 * menu with tabs 0 to 5, 2 buying, 3 selling), tab or shopTab picks the page, and subState with
 * choice tracks which popup is open and which row it highlights. Most key handlers end by
 * recomputing selectedIndex and itemId from cursor and page, and the draw methods read those
 * fields, so a key's effect shows on the next render. Buying, selling, equipping and using items
 * change MyMidlet.instance.money and the byte[] entries of its equipment and items lists directly,
 * each entry holding an item id at [0].
 */
package unnamed;

import com.synolix.LSTL.main.MyMidlet;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * Every menu, shop and sell page shares the same cursor, page, choice and subState fields, so each
 * switch between pages clears them; otherwise an index valid in one list could be applied to
 * another.
 */
public final class GameMenu extends BaseScreen {
	/**
	 * The three party slots. Any of them may be null, and the handlers and drawers check for null
	 * before using a member. choice 0, 1 and 2 select firstMember, secondMember and thirdMember in
	 * that order.
	 */
	public Fighter firstMember;
	public Fighter secondMember;
	public Fighter thirdMember;
	/**
	 * Gray level of the highlight frame: update keeps all three parts equal and moves them between
	 * 0 and 255 in steps of 10, with brightening giving the direction.
	 */
	private int frameRed;
	private int frameGreen;
	private int frameBlue;
	private boolean brightening;
	/**
	 * Row highlighted in the open popup or, on the status and detail tabs, the selected party
	 * member 0 to 2. Confirmation popups use rows 1 and 2 only, because row 0 holds their title.
	 */
	private byte choice = 0;
	/**
	 * Depth of the popup stack on the current page: 0 is the plain list and higher values are
	 * nested popups such as the action menu, member picker, quantity box or confirmation. On the
	 * detail tab it picks the upper or lower area, and on the map tab it is the first visible row
	 * of the location list.
	 */
	private int subState = 0;
	/**
	 * 1 shows equipment and 2 shows items, in both the buying and the selling screen.
	 */
	private byte shopTab = 1;
	/**
	 * Number of units to buy or sell; reset sets it to 1 before any popup reads it, so the
	 * quantity box never opens at 0.
	 */
	private byte quantity = 0;
	/**
	 * x offset of the scrolling description text. Each draw moves it 2 pixels left, and every key
	 * press puts it back at screenWidth - 16 so the text of a newly selected entry starts from the
	 * right.
	 */
	private int scrollX = GameConfig.screenWidth - 16;
	/**
	 * Balance as text, rebuilt by updateMoneyText after each purchase or sale. Only the log line
	 * of an item sale reads it; drawGold reads money directly.
	 */
	private String moneyText = "";
	/**
	 * Set when a purchase costs more than the money held. While set, drawNoMoneyMessage shows its
	 * message and the next shop key only clears it.
	 */
	private boolean noMoney;
	/**
	 * Counts update calls. drawCursorBox animates from it, and drawNoMoneyMessage measures the
	 * message's lifetime from the 0 that a failed purchase stores here.
	 */
	private int tick = 0;
	/**
	 * Screen served by handleKey and render: 1 the party menu, 2 buying, 3 selling. reset leaves
	 * it unchanged.
	 */
	public byte mode = 2;
	/**
	 * Page of the party menu: 0 status, 1 detail, 2 equipment, 3 items, 4 tasks, 5 map. drawTopBar
	 * reveals cell number tab of its bar image.
	 */
	private byte tab = 0;
	/**
	 * Position in the shown member's skill table on the detail tab, 0 to 7, stepped by left and
	 * right while subState is 1.
	 */
	private byte skillIndex = 0;
	/**
	 * Index into equipment, items or the shop catalog of the highlighted row: cursor when the list
	 * is shorter than visibleRows, otherwise cursor + page.
	 */
	private int selectedIndex = 0;
	/**
	 * Row of the highlight inside the visible window, 0 to visibleRows - 1.
	 */
	public int cursor = 0;
	/**
	 * How many entries the window is scrolled past the top of the list.
	 */
	public int page = 0;
	/**
	 * Height of the list window in rows; every list draws at most this many entries starting at
	 * page.
	 */
	public int visibleRows = 6;
	/**
	 * Id of the highlighted entry, read from [0] of a list entry or, in the shop, equal to
	 * selectedIndex. Detail panels, prices and every equip, use, buy and sell action read it.
	 */
	public byte itemId = 0;
	/**
	 * False while the cannot-equip message shows. Any key on the equipment tab sets it back to
	 * true, as does drawCannotEquip once MainCanvas.frameCount passes 40.
	 */
	private boolean equipAllowed = true;
	/**
	 * Labels of the three rows of the player card, drawn by drawPlayerCard in this order beside
	 * name, hp and mp.
	 */
	private String cardLabels[] = {
		"\u540d\u79f0:", "\u751f\u547d:", "\u5fcd\u6cd5:"
	};
	/**
	 * Index 0 marks a list entry that is not worn, 1 an empty slot in drawEquipSlots, 2 a list
	 * entry worn by a member.
	 */
	private String equipStateLabels[] = {
		"(\u672a\u88c5\u5907)", "\u65e0\u88c5\u5907", "(\u5df2\u88c5\u5907)"
	};
	/**
	 * Four headings of the task panel, drawn on rows 0, 2, 4 and 6 with the matching quest text on
	 * the row under each.
	 */
	private String taskLabels[] = {
		"\u4efb\u52a1\u540d\u79f0:", "\u4efb\u52a1\u8981\u6c42:", "\u4efb\u52a1\u5956\u52b1:", "\u4efb\u52a1\u63cf\u8ff0:"
	};
	/**
	 * Position of the current map in mapCells and in the location list, written by drawMap on each
	 * draw. Being static, it is shared by every GameMenu.
	 */
	public static int mapIndex = 0;
	/**
	 * Labels of the stats panel; drawStats uses their lengths in characters to place each value
	 * after its label.
	 */
	private String statLabels[] = {
		"\u7ecf\u9a8c", "\u7b49\u7ea7", "\u7269\u653b", "\u5fcd\u529f", "\u7269\u9632",
		"\u5fcd\u9632"
	};
	// Row and column of every cell on the world map grid
	private short mapCells[][] = {
		{
			1, 0
		}, {
			1, 1
		}, {
			2, 0
		}, {
			3, 0
		}, {
			3, 1
		}, {
			4, 1
		}, {
			3, 2
		}, {
			3, 3
		}, {
			4, 3
		}, {
			3, 4
		}, {
			3, 5
		}, {
			2, 5
		}, {
			3, 6
		}, {
			2, 6
		}, {
			1, 6
		}, {
			0, 6
		}
	};
	/**
	 * Top offset of the task panel's first row, set to 10 by the constructor and added to the top
	 * argument of drawTaskPanel.
	 */
	private byte taskTop;

	/**
	 * Puts every cursor and popup field back to the first page with nothing open, shopTab 1 and
	 * quantity 1, and rebuilds the money text. mode, itemId, selectedIndex, scrollX and
	 * equipAllowed keep their values.
	 */
	private void reset() {
		choice = 0;
		subState = 0;
		tab = 0;
		skillIndex = 0;
		cursor = 0;
		page = 0;
		visibleRows = 6;
		quantity = 1;
		shopTab = 1;
		updateMoneyText();
		noMoney = false;
	}

	/**
	 * Any of the three members may be null. reset then leaves the menu on its first page with the
	 * money text built from the current balance.
	 */
	public GameMenu(Fighter first, Fighter second, Fighter third) {
		taskTop = 10;
		assignParty(first, second, third);
		reset();
	}

	/**
	 * Replaces all three members at once, storing null for any absent one.
	 */
	private void assignParty(Fighter first, Fighter second, Fighter third) {
		firstMember = null;
		secondMember = null;
		thirdMember = null;
		firstMember = first;
		secondMember = second;
		thirdMember = third;
	}

	/**
	 * Swaps the party without calling reset, so the open page, cursor and popup stay; if choice
	 * points at a member that is now null, that member's panels simply draw nothing.
	 */
	public final void setParty(Fighter first, Fighter second, Fighter third) {
		assignParty(first, second, third);
	}

	/**
	 * The balance is read from money, the same field that purchases take from and sales add
	 * to.
	 */
	private void updateMoneyText() {
		// Called after each change to money in this class so moneyText follows the balance; the
		// text is the number followed by a space and a fixed suffix.
		moneyText = new StringBuffer(String.valueOf(MyMidlet.instance.money)).append(" \u94b1").toString();
	}

	/**
	 * Routes one key code to the handler of the current screen. Each mode branch first moves
	 * scrollX back to its start, so any key restarts the description marquee.
	 */
	public final void handleKey(int key) {
		switch (mode) {
			case 1:
				scrollX = GameConfig.screenWidth - 16;
				switch (tab) {
					default:
						break;

					case 0:
						handleStatusKey(key);
						return;

					case 1:
						handleDetailKey(key);
						return;

					case 2:
						handleEquipKey(key);
						return;

					case 3:
						handlePotionKey(key);
						return;

					case 4:
						// The task tab has no cursor: it only leaves the menu on -7 or moves to
						// the tabs beside it.
						switch (key) {
							// Key -7 closes the menu: GameRun.state goes to 0 and reset puts the
							// menu back on tab 0 with cleared cursors for the next time it is
							// shown.
							case -7:
								tab = 0;
								GameRun.state = 0;
								reset();
								return;

							// Right (-4 or 6) moves to the map tab with the location list at its
							// top.
							case -4:
							case Canvas.KEY_NUM6:
								tab = 5;
								choice = 0;
								subState = 0;
								break;

							// Left (-3 or 4) moves back to the items tab and preloads itemId from
							// its first entry, so its detail panel shows a valid entry before any
							// key is pressed there.
							case -3:
							case Canvas.KEY_NUM4:
								tab = 3;
								choice = 0;
								subState = 0;
								if (MyMidlet.instance.items.size() != 0)
									itemId = ((byte[]) MyMidlet.instance.items.elementAt(0))[0];
								return;
						}
						return;

					case 5:
						handleMapKey(key);
						break;
				}
				return;

			// Buying screen.
			case 2:
				scrollX = GameConfig.screenWidth - 16;
				handleShopKey(key);
				return;

			// Selling screen.
			case 3:
				scrollX = GameConfig.screenWidth - 16;
				handleSellKey(key);
				break;
		}
	}

	/**
	 * Closes any popup and clears the popup row; cursor and page stay, so the list highlight
	 * remains on the same entry.
	 */
	private void resetCursor() {
		choice = 0;
		subState = 0;
	}

	/**
	 * On the map tab subState is the first of the three location names drawMap lists, moved by up
	 * and down.
	 */
	private void handleMapKey(int key) {
		switch (key) {
			case -7:
				tab = 0;
				GameRun.state = 0;
				reset();
				return;

			case -3:
			case Canvas.KEY_NUM4:
				tab = 4;
				choice = 0;
				subState = 0;
				break;

			case -2:
			case Canvas.KEY_NUM8:
				// Three names are shown, so the first may go up to getVisibleColumns() - 3. With
				// questStage 9, getVisibleColumns() is 6 and subState stops at 3, showing names 3
				// to 5.
				if (subState < getVisibleColumns() - 3)
					subState++;
				break;

			case -1:
			case Canvas.KEY_NUM2:
				if (subState != 0)
					subState--;
				break;
		}
	}

	/**
	 * Equipment tab: subState 0 is the list, 1 the action menu (choice 0 equip, 1 unequip, 2
	 * discard), 2 the member picker and 3 the discard confirmation with rows 1 and 2 as answers.
	 * Actions use selectedIndex and itemId as computed at the end of the previous call.
	 */
	private void handleEquipKey(int key) {
		// Any key dismisses the cannot-equip message before the key itself is handled.
		if (!equipAllowed)
			equipAllowed = true;
		switch (key) {
			// -7 backs out one level: from the list it leaves the menu, from the action menu it
			// returns to the list, and from the picker or the confirmation it returns to the
			// action menu.
			case -7:
				switch (subState) {
					case 0:
						tab = 0;
						GameRun.state = 0;
						reset();
						break;

					case 1:
						subState = 0;
						choice = 0;
						break;

					case 2:
					case 3:
						subState = 1;
						choice = 0;
						break;
				}
				GameConfig.log("\u6309\u4e0b\u505a\u8f6f\u4ef6");
				break;

			case -6:
			case -5:
			case Canvas.KEY_NUM5:
				// With no equipment there is nothing to act on, so select is ignored at every
				// level.
				if (MyMidlet.instance.equipment.size() == 0)
					break;
				switch (subState) {
					case 0:
						subState = 1;
						break;

					case 1:
						// Equip opens the member picker at row 0.
						switch (choice) {
							case 0:
								subState = 2;
								choice = 0;
								break;

							// Unequip reads the owner tag at [1] of the entry to find which member
							// wears it, and does nothing when [2] shows the entry is not worn.
							case 1:
								GameConfig.log((new StringBuffer("\u5378\u8f7d\u6309\u952e: ")).append(ItemData.getOwner(itemId)).append("   ").append(choice).toString());
								GameConfig.log("\u5224\u65ad\u4e13\u5c5e\u8fdb\u5165\u6210\u529f");
								// A value above 0 at [2] is read as worn, matching the 1 that
								// equip passes to ItemData.setItemAt and the -1 that unequip
								// passes.
								if (((byte[]) MyMidlet.instance.equipment.elementAt(selectedIndex))[2] > 0) {
									GameConfig.log("\u5224\u65ad\u7269\u54c1\u662f\u5426\u5df2\u7ecf\u88c5\u5907\u8fdb\u5165\u6210\u529f");
									switch (((byte[]) MyMidlet.instance.equipment.elementAt(selectedIndex))[1]) {
										case 1:
											if (firstMember != null) {
												unequip(firstMember, itemId, selectedIndex);
												resetCursor();
											}
											break;

										case 2:
											if (secondMember != null) {
												unequip(secondMember, itemId, selectedIndex);
												resetCursor();
											}
											break;

										case 3:
											if (thirdMember != null) {
												unequip(thirdMember, itemId, selectedIndex);
												resetCursor();
											}
											break;
									}
								}
								break;

							// Discard opens the confirmation with the highlight on row 1, the row
							// that confirms.
							case 2:
								subState = 3;
								choice = 1;
								break;
						}
						break;

					case 2:
						GameConfig.log((new StringBuffer(String.valueOf(ItemData.getOwner(itemId)))).append("   ").append(choice).toString());
						// The item fits the picked member when ItemData.getOwner gives choice + 1,
						// or 0 for an item any member may wear. Example: owner 2 with choice 1
						// passes; owner 2 with choice 0 fails and shows the cannot-equip message.
						if (ItemData.getOwner(itemId) == choice + 1 || ItemData.getOwner(itemId) == 0) {
							// Only an entry not already worn, with [2] below 0, can be put on; a
							// worn entry also ends in the cannot-equip message.
							if (((byte[]) MyMidlet.instance.equipment.elementAt(selectedIndex))[2] < 0) {
								switch (choice) {
									case 0:
										if (firstMember != null) {
											// The owner tag passed is the member's position 1 to
											// 3, the value the unequip branch later reads back
											// from [1] to pick the member.
											equip(firstMember, itemId, (byte) 1);
											resetCursor();
										}
										break;

									case 1:
										if (secondMember != null) {
											equip(secondMember, itemId, (byte) 2);
											resetCursor();
										}
										break;

									case 2:
										if (thirdMember != null) {
											equip(thirdMember, itemId, (byte) 3);
											resetCursor();
										}
										break;
								}
								// This break leaves the subState switch, so the two cannot-equip
								// lines after it run only when the entry was already worn.
								break;
							}
							// Resetting MainCanvas.frameCount restarts the count that
							// drawCannotEquip compares with 40 before hiding the message.
							MainCanvas.frameCount = 0;
							equipAllowed = false;
						} else {
							MainCanvas.frameCount = 0;
							equipAllowed = false;
						}
						break;

					case 3:
						switch (choice) {
							case 1:
								// A worn entry, with [2] above 0, is never discarded; the
								// confirmation just stays open.
								if (((byte[]) MyMidlet.instance.equipment.elementAt(selectedIndex))[2] <= 0) {
									// After removal the window returns to the top, so the
									// recomputation at the end of this method reads element 0 of
									// the shorter list.
									MyMidlet.instance.equipment.removeElementAt(selectedIndex);
									cursor = 0;
									page = 0;
									resetCursor();
								}
								break;

							// Row 2 closes the confirmation and returns to the top of the list
							// without removing anything.
							case 2:
								cursor = 0;
								page = 0;
								resetCursor();
								break;
						}
						break;
				}
				break;

			// Right moves to the items tab with cleared cursor and page, preloads itemId from its
			// first entry, and returns so the recomputation at the end cannot overwrite itemId
			// with an id from the equipment list.
			case -4:
			case Canvas.KEY_NUM6:
				tab = 3;
				choice = 0;
				subState = 0;
				cursor = 0;
				page = 0;
				if (MyMidlet.instance.items.size() != 0)
					itemId = ((byte[]) MyMidlet.instance.items.elementAt(0))[0];
				return;

			// Left moves to the detail tab with the first member selected.
			case -3:
			case Canvas.KEY_NUM4:
				tab = 1;
				choice = 0;
				subState = 0;
				cursor = 0;
				page = 0;
				break;

			case -2:
			case Canvas.KEY_NUM8:
				if (MyMidlet.instance.equipment.size() != 0)
					switch (subState) {
						case 0:
							// Down moves the highlight until the last window row or the last
							// entry, then scrolls the window. With 8 entries and 6 rows the
							// highlight goes 0 to 5 and page then 0 to 2, so cursor + page reaches
							// 7, the last index.
							if (cursor < visibleRows - 1 && cursor < MyMidlet.instance.equipment.size() - 1) {
								cursor++;
							} else if (MyMidlet.instance.equipment.size() >= visibleRows && page < MyMidlet.instance.equipment.size() - visibleRows)
								page++;
							break;

						case 1:
							// The action menu has three rows, 0 to 2.
							if (choice < 2)
								choice++;
							break;

						case 2:
							if (choice < 2)
								choice++;
							break;

						case 3:
							// In the confirmation choice stays in 1 to 2: down stops at 2 and up
							// stops at 1, so title row 0 is never selected.
							if (choice < 2)
								choice++;
							break;
					}
				break;

			case -1:
			case Canvas.KEY_NUM2:
				if (MyMidlet.instance.equipment.size() != 0)
					switch (subState) {
						case 0:
							// Up first moves the highlight to the top window row, then scrolls the
							// window back one entry per press.
							if (cursor > 0) {
								cursor--;
							} else if (page > 0)
								page--;
							break;

						case 1:
						case 2:
							if (choice > 0)
								choice--;
							break;

						case 3:
							if (choice > 1)
								choice--;
							break;
					}
				break;
		}
		// Recomputes the highlighted entry after every key. A list shorter than the window never
		// scrolls, so cursor alone is the index; otherwise page is added. Example: cursor 3 and
		// page 2 on a 10-entry list give index 5.
		if (MyMidlet.instance.equipment.size() != 0) {
			if (MyMidlet.instance.equipment.size() < visibleRows)
				selectedIndex = cursor;
			else
				selectedIndex = cursor + page;
			itemId = ((byte[]) MyMidlet.instance.equipment.elementAt(selectedIndex))[0];
		}
	}

	/**
	 * Items tab, with the same levels as the equipment tab but a two-row action menu (0 use, 1
	 * discard) and a member picker whose pick applies the item at once.
	 */
	private void handlePotionKey(int key) {
		switch (key) {
			case -7:
				switch (subState) {
					case 0:
						tab = 0;
						GameRun.state = 0;
						reset();
						break;

					case 1:
						subState = 0;
						choice = 0;
						break;

					case 2:
					case 3:
						subState = 1;
						choice = 0;
						break;
				}
				GameConfig.log("\u6309\u4e0b\u505a\u8f6f\u4ef6");
				break;

			case -6:
			case -5:
			case Canvas.KEY_NUM5:
				if (MyMidlet.instance.items.size() == 0)
					break;
				switch (subState) {
					case 0:
						// Only ids below 8 open the action menu; other entries can only be viewed.
						if (itemId < 8)
							subState = 1;
						break;

					case 1:
						switch (choice) {
							case 0:
								subState = 2;
								choice = 0;
								break;

							// Discard goes straight to the confirmation with row 1, the confirming
							// row, preselected.
							case 1:
								subState = 3;
								choice = 1;
								break;
						}
						break;

					case 2:
						GameConfig.log((new StringBuffer(String.valueOf(ItemData.getOwner(itemId)))).append("   ").append(choice).toString());
						switch (choice) {
							case 0:
								// Each branch needs its member present; picking an absent member
								// leaves the picker open and changes nothing.
								if (firstMember != null) {
									// Using a material adds getHpEffect to hp and getMpEffect to
									// mp, matching the "+" values shown in the potion panel. shownHp
									// is then copied from hp so both stay equal. One unit is taken
									// from the stack at selectedIndex.
									firstMember.setHp(firstMember.hp + ItemData.getHpEffect(itemId));
									firstMember.setCurrentMp(firstMember.mp + ItemData.getMpEffect(itemId));
									firstMember.shownHp = firstMember.hp;
									ItemData.decreaseStack((byte) selectedIndex);
									resetCursor();
									// Cursor and page return to the top so the index recomputed at
									// the end of the method is 0, the first stack.
									cursor = 0;
									page = 0;
								}
								break;

							case 1:
								if (secondMember != null) {
									secondMember.setHp(secondMember.hp + ItemData.getHpEffect(itemId));
									secondMember.setCurrentMp(secondMember.mp + ItemData.getMpEffect(itemId));
									secondMember.shownHp = secondMember.hp;
									ItemData.decreaseStack((byte) selectedIndex);
									resetCursor();
									cursor = 0;
									page = 0;
								}
								break;

							case 2:
								if (thirdMember != null) {
									thirdMember.setHp(thirdMember.hp + ItemData.getHpEffect(itemId));
									thirdMember.setCurrentMp(thirdMember.mp + ItemData.getMpEffect(itemId));
									thirdMember.shownHp = thirdMember.hp;
									ItemData.decreaseStack((byte) selectedIndex);
									resetCursor();
									cursor = 0;
									page = 0;
								}
								break;
						}
						break;

					case 3:
						switch (choice) {
							case 1:
								// Discard removes the whole stack at selectedIndex, whatever its
								// count, and returns the window to the top.
								MyMidlet.instance.items.removeElementAt(selectedIndex);
								cursor = 0;
								page = 0;
								resetCursor();
								break;

							case 2:
								cursor = 0;
								page = 0;
								resetCursor();
								break;
						}
						break;
				}
				break;

			// Right moves to the task tab.
			case -4:
			case Canvas.KEY_NUM6:
				tab = 4;
				choice = 0;
				subState = 0;
				cursor = 0;
				page = 0;
				break;

			// Left moves to the equipment tab and returns early so the recomputation at the end
			// does not replace itemId with an id from the items list.
			case -3:
			case Canvas.KEY_NUM4:
				tab = 2;
				choice = 0;
				subState = 0;
				cursor = 0;
				page = 0;
				if (MyMidlet.instance.equipment.size() != 0)
					itemId = ((byte[]) MyMidlet.instance.equipment.elementAt(0))[0];
				return;

			case -2:
			case Canvas.KEY_NUM8:
				if (MyMidlet.instance.items.size() != 0)
					switch (subState) {
						case 0:
							if (cursor < visibleRows - 1 && cursor < MyMidlet.instance.items.size() - 1) {
								cursor++;
							} else if (MyMidlet.instance.items.size() >= visibleRows && page < MyMidlet.instance.items.size() - visibleRows)
								page++;
							break;

						case 1:
							// The action menu here has two rows, so down stops at 1.
							if (choice < 1)
								choice++;
							break;

						case 2:
							// The member picker has three rows, one per party position.
							if (choice < 2)
								choice++;
							break;

						case 3:
							if (choice < 2)
								choice++;
							break;
					}
				break;

			case -1:
			case Canvas.KEY_NUM2:
				if (MyMidlet.instance.items.size() != 0)
					switch (subState) {
						case 0:
							if (cursor > 0) {
								cursor--;
							} else if (page > 0)
								page--;
							break;

						case 1:
						case 2:
							if (choice > 0)
								choice--;
							break;

						case 3:
							if (choice > 1)
								choice--;
							break;
					}
				break;
		}
		// Same recomputation as on the equipment tab, over the items list.
		if (MyMidlet.instance.items.size() != 0) {
			if (MyMidlet.instance.items.size() < visibleRows)
				selectedIndex = cursor;
			else
				selectedIndex = cursor + page;
			itemId = ((byte[]) MyMidlet.instance.items.elementAt(selectedIndex))[0];
		}
	}

	/**
	 * Status tab: # and * step through the present members via nextMember, and right moves to the
	 * detail tab with the first member selected.
	 */
	private void handleStatusKey(int key) {
		switch (key) {
			case -7:
				tab = 0;
				GameRun.state = 0;
				reset();
				return;

			case -4:
			case Canvas.KEY_NUM6:
				tab = 1;
				choice = 0;
				return;

			case Canvas.KEY_POUND:
				GameConfig.log((new StringBuffer("2222222222")).append(choice).toString());
				// The guard skips the call when choice is already the last position; nextMember
				// then passes over absent members, e.g. choice 0 with no secondMember but a
				// thirdMember jumps to 2.
				if (choice < 2) {
					choice = nextMember(1, choice);
					GameConfig.log(choice);
				}
				return;

			case Canvas.KEY_STAR:
				GameConfig.log((new StringBuffer("1111111111")).append(choice).toString());
				// Backwards works the same way, e.g. choice 2 with no secondMember goes to 0 when
				// firstMember is present.
				if (choice > 0) {
					choice = nextMember(-1, choice);
					GameConfig.log(choice);
				}
				return;
		}
	}

	/**
	 * Buying screen. shopTab 1 lists all 27 equipment ids and shopTab 2 all 8 item ids from the
	 * catalog, not from the player's lists. Equipment goes list then confirmation at subState 1;
	 * items go list, quantity box at subState 1, confirmation at subState 2.
	 */
	private void handleShopKey(int key) {
		// While the no-money message shows, the next key only dismisses it and is otherwise
		// ignored.
		if (noMoney) {
			noMoney = false;
			return;
		}
		switch (key) {
			case -7:
				// -7 backs out one level; leaving the quantity box also puts quantity back to 1.
				switch (subState) {
					case 0:
						tab = 0;
						GameRun.state = 0;
						reset();
						break;

					case 1:
						subState = 0;
						choice = 0;
						quantity = 1;
						break;

					case 2:
						subState = 1;
						choice = 0;
						break;
				}
				GameConfig.log("\u6309\u4e0b\u53f3\u8f6f\u4ef6");
				break;

			case -6:
			case -5:
			case Canvas.KEY_NUM5:
				switch (shopTab) {
					case 1:
						switch (subState) {
							// Select opens the confirmation with row 1, the row that buys,
							// highlighted.
							case 0:
								subState = 1;
								choice = 1;
								break;

							case 1:
								switch (choice) {
									case 1:
										// A purchase needs money of at least the price; on success
										// the item is added, the price taken and the text updated.
										// Example: money 500 and price 320 leave 180, while money
										// 300 changes nothing and sets noMoney.
										if (MyMidlet.instance.money >= ItemData.getEquipmentPrice(itemId)) {
											ItemData.addEquipment(itemId);
											MyMidlet.instance.money -= ItemData.getEquipmentPrice(itemId);
											updateMoneyText();
										} else {
											noMoney = true;
											// tick = 0 starts the message's lifetime, which
											// drawNoMoneyMessage ends once tick exceeds 50.
											tick = 0;
										}
										// Both outcomes close the confirmation and return to the
										// list.
										subState = 0;
										choice = 0;
										break;

									case 2:
										subState = 0;
										choice = 0;
										break;
								}
								break;
						}
						break;

					case 2:
						switch (subState) {
							case 0:
								subState = 1;
								choice = 1;
								break;

							case 1:
								// A second select moves from the quantity box to the confirmation,
								// keeping the chosen quantity.
								subState = 2;
								choice = 1;
								break;

							case 2:
								switch (choice) {
									case 1:
										// The total is unit price times quantity, and
										// increaseStack runs once per unit. Example: price 30 and
										// quantity 4 need 120 and add four units.
										if (MyMidlet.instance.money >= ItemData.getItemPrice(itemId) * quantity) {
											for (int i = 0; i < quantity; i++)
												ItemData.increaseStack(itemId);

											MyMidlet.instance.money -= ItemData.getItemPrice(itemId) * quantity;
											updateMoneyText();
										} else {
											noMoney = true;
											tick = 0;
										}
										subState = 0;
										choice = 0;
										// quantity goes back to 1 for the next purchase.
										quantity = 1;
										break;

									case 2:
										subState = 0;
										choice = 0;
										quantity = 1;
										break;
								}
								break;
						}
						break;
				}
				break;

			// Tabs switch only from the list, so an open popup cannot be left sideways; switching
			// clears cursor and page for the other catalog.
			case -4:
			case Canvas.KEY_NUM6:
				switch (subState) {
					case 0:
						shopTab = 2;
						choice = 0;
						subState = 0;
						cursor = 0;
						page = 0;
						break;
				}
				break;

			case -3:
			case Canvas.KEY_NUM4:
				switch (subState) {
					case 0:
						shopTab = 1;
						choice = 0;
						subState = 0;
						cursor = 0;
						page = 0;
						break;
				}
				break;

			case -2:
			case Canvas.KEY_NUM8:
				switch (shopTab) {
					case 1:
						switch (subState) {
							case 0:
								// The equipment catalog has 27 entries, ids 0 to 26, so the
								// highlight stops at index 26 and page at 27 - visibleRows. With 6
								// rows page goes up to 21 and cursor + page reaches 26.
								if (cursor < visibleRows - 1 && cursor < 26) {
									cursor++;
									break;
								}
								if (27 >= visibleRows && page < 27 - visibleRows)
									page++;
								break;

							case 1:
								if (choice < 2)
									choice++;
								break;
						}
						break;

					case 2:
						switch (subState) {
							case 0:
								// The item catalog has 8 entries: with 6 rows the highlight goes
								// to 5 and page to 2, reaching index 7.
								if (cursor < visibleRows - 1 && cursor < 7) {
									cursor++;
									break;
								}
								if (8 >= visibleRows && page < 8 - visibleRows)
									page++;
								break;

							case 1:
								// Down raises the quantity and wraps from 99 back to 1.
								if (quantity < 99) {
									quantity++;
									break;
								}
								quantity = 1;
								break;

							case 2:
								if (choice < 2)
									choice++;
								break;
						}
						break;
				}
				break;

			case -1:
			case Canvas.KEY_NUM2:
				switch (shopTab) {
					case 1:
						switch (subState) {
							case 0:
								if (cursor > 0) {
									cursor--;
									break;
								}
								if (page > 0)
									page--;
								break;

							case 1:
								if (choice > 1)
									choice--;
								break;
						}
						break;

					case 2:
						switch (subState) {
							case 0:
								if (cursor > 0) {
									cursor--;
									break;
								}
								if (page > 0)
									page--;
								break;

							case 1:
								// Up lowers the quantity and wraps from 1 to 99.
								if (quantity > 1)
									quantity--;
								else
									quantity = 99;
								if (choice > 1)
									choice--;
								break;

							case 2:
								if (choice > 1)
									choice--;
								break;
						}
						break;
				}
				break;
		}
		// 27 is the equipment catalog size, so with visibleRows 6 the index is always cursor +
		// page. In the shop the list position is the item id itself.
		if (27 < visibleRows)
			selectedIndex = cursor;
		else
			selectedIndex = cursor + page;
		itemId = (byte) selectedIndex;
	}

	/**
	 * Selling screen, built like the buying one but over the player's own equipment and items
	 * lists: equipment goes list then confirmation, items go list, quantity box, confirmation.
	 */
	private void handleSellKey(int key) {
		switch (key) {
			case -7:
				switch (subState) {
					case 0:
						tab = 0;
						GameRun.state = 0;
						reset();
						break;

					case 1:
						subState = 0;
						choice = 0;
						quantity = 1;
						break;

					case 2:
						subState = 1;
						choice = 0;
						break;
				}
				GameConfig.log("\u6309\u4e0b\u53f3\u8f6f\u4ef6");
				break;

			case -6:
			case -5:
			case Canvas.KEY_NUM5:
				switch (shopTab) {
					case 1:
						// An empty list makes select do nothing.
						if (MyMidlet.instance.equipment.size() == 0)
							break;
						switch (subState) {
							case 0:
								subState = 1;
								choice = 1;
								break;

							case 1:
								switch (choice) {
									case 1:
										// Only equipment that is not worn can be sold. The sale
										// pays getEquipmentSellPrice, the same figure shown as
										// the price in the sell list. Either answer returns the
										// list to its top.
										if (((byte[]) MyMidlet.instance.equipment.elementAt(selectedIndex))[2] <= 0) {
											MyMidlet.instance.equipment.removeElementAt(selectedIndex);
											MyMidlet.instance.money += ItemData.getEquipmentSellPrice(itemId);
											updateMoneyText();
										}
										// The confirmation closes and the window returns to the
										// top whether or not the sale happened; removeElementAt
										// shifts later entries, so an old cursor could point at a
										// different one.
										subState = 0;
										choice = 0;
										cursor = 0;
										page = 0;
										break;

									case 2:
										subState = 0;
										choice = 0;
										cursor = 0;
										page = 0;
										break;
								}
								break;
						}
						break;

					case 2:
						if (MyMidlet.instance.items.size() == 0)
							break;
						switch (subState) {
							case 0:
								subState = 1;
								choice = 1;
								break;

							case 1:
								// A second select moves from the quantity box to the confirmation.
								subState = 2;
								choice = 1;
								break;

							case 2:
								switch (choice) {
									case 1:
										GameConfig.log((new StringBuffer("\u8d29\u5356\u5f53\u524d\u4e0b\u6807: ")).append((byte) selectedIndex).append(moneyText).toString());
										// Payment is unit sell price times quantity, then
										// decreaseStack runs once per unit at selectedIndex.
										// Example: sell price 12 and quantity 3 add 36.
										MyMidlet.instance.money += ItemData.getItemSellPrice(itemId) * quantity;
										updateMoneyText();
										for (int i = 0; i < quantity; i++)
											ItemData.decreaseStack((byte) selectedIndex);

										subState = 0;
										choice = 0;
										cursor = 0;
										page = 0;
										quantity = 1;
										break;

									case 2:
										subState = 0;
										choice = 0;
										cursor = 0;
										page = 0;
										quantity = 1;
										break;
								}
								break;
						}
						break;
				}
				break;

			// Sell tabs switch only from the list; cursor and page are cleared so the index
			// recomputed below starts at the first entry of the other list.
			case -4:
			case Canvas.KEY_NUM6:
				switch (subState) {
					case 0:
						shopTab = 2;
						choice = 0;
						subState = 0;
						cursor = 0;
						page = 0;
						break;
				}
				break;

			case -3:
			case Canvas.KEY_NUM4:
				switch (subState) {
					case 0:
						shopTab = 1;
						choice = 0;
						subState = 0;
						cursor = 0;
						page = 0;
						break;
				}
				break;

			case -2:
			case Canvas.KEY_NUM8:
				switch (shopTab) {
					case 1:
						if (MyMidlet.instance.equipment.size() == 0)
							break;
						switch (subState) {
							case 0:
								if (cursor < visibleRows - 1 && cursor < MyMidlet.instance.equipment.size() - 1) {
									cursor++;
								} else if (MyMidlet.instance.equipment.size() >= visibleRows && page < MyMidlet.instance.equipment.size() - visibleRows) {
									page++;
								}
								break;

							case 1:
								if (choice < 2)
									choice++;
								break;
						}
						break;

					case 2:
						if (MyMidlet.instance.items.size() == 0)
							break;
						switch (subState) {
							case 0:
								if (cursor < visibleRows - 1 && cursor < MyMidlet.instance.items.size() - 1) {
									cursor++;
								} else if (MyMidlet.instance.items.size() >= visibleRows && page < MyMidlet.instance.items.size() - visibleRows) {
									page++;
								}
								break;

							case 1:
								// Down raises the quantity up to the stack size held at [1] of the
								// entry, then wraps to 1. Example: a stack of 5 goes 1, 2, 3, 4,
								// 5, 1.
								if (quantity < ((byte[]) MyMidlet.instance.items.elementAt(selectedIndex))[1])
									quantity++;
								else
									quantity = 1;
								break;

							case 2:
								if (choice < 2)
									choice++;
								break;
						}
						break;
				}
				break;

			case -1:
			case Canvas.KEY_NUM2:
				switch (shopTab) {
					case 1:
						if (MyMidlet.instance.equipment.size() == 0)
							break;
						switch (subState) {
							case 0:
								if (cursor > 0) {
									cursor--;
								} else if (page > 0) {
									page--;
								}
								break;

							case 1:
								if (choice > 1)
									choice--;
								break;
						}
						break;

					case 2:
						if (MyMidlet.instance.items.size() == 0)
							break;
						switch (subState) {
							case 0:
								if (cursor > 0) {
									cursor--;
								} else if (page > 0) {
									page--;
								}
								break;

							case 1:
								// Up lowers it and wraps from 1 to the full stack size.
								if (quantity > 1)
									quantity--;
								else
									quantity = ((byte[]) MyMidlet.instance.items.elementAt(selectedIndex))[1];
								if (choice > 1)
									choice--;
								break;

							case 2:
								if (choice > 1)
									choice--;
								break;
						}
						break;
				}
				break;
		}
		// Recomputes selectedIndex and itemId from the list of the current tab; an empty list
		// leaves both as they were.
		switch (shopTab) {
			case 1:
				if (MyMidlet.instance.equipment.size() == 0)
					return;
				if (MyMidlet.instance.equipment.size() < visibleRows)
					selectedIndex = cursor;
				else
					selectedIndex = cursor + page;
				itemId = ((byte[]) MyMidlet.instance.equipment.elementAt(selectedIndex))[0];
				return;

			case 2:
				if (MyMidlet.instance.items.size() == 0)
					return;
				if (MyMidlet.instance.items.size() < visibleRows)
					selectedIndex = cursor;
				else
					selectedIndex = cursor + page;
				itemId = ((byte[]) MyMidlet.instance.items.elementAt(selectedIndex))[0];
				return;
		}
	}

	// Steps to the next or previous party member that is present
	private byte nextMember(int direction, byte current) {
		// Returns the nearest present member in the given direction, or the current position when
		// none is found. Traces: (1, 0) gives 1 if secondMember exists, else 2 if thirdMember
		// exists, else 0; (-1, 2) gives 1 if secondMember exists, else 0 if firstMember exists,
		// else 2. Any other direction or position returns 1.
		switch (direction) {
			case -1:
				switch (current) {
					case 0:
						return 0;

					case 1:
						if (firstMember != null)
							return 0;
						else
							return 1;

					case 2:
						if (secondMember != null)
							return 1;
						return firstMember == null ? (byte) 2 : 0;
				}
				return 1;

			case 1:
				switch (current) {
					case 0:
						if (secondMember != null)
							return 1;
						return thirdMember != null ? (byte) 2 : 0;

					case 1:
						return thirdMember == null ? (byte) 1 : 2;

					case 2:
						return 2;
				}
				return 1;
		}
		return 1;
	}

	/**
	 * Detail tab: subState 0 highlights the upper area with the member, 1 the skill area, where
	 * left and right step through skills. Up and down switch the area, and # and * change the
	 * member.
	 */
	private void handleDetailKey(int key) {
		switch (key) {
			case -7:
				tab = 0;
				GameRun.state = 0;
				reset();
				return;

			case -4:
			case Canvas.KEY_NUM6:
				switch (subState) {
					case 0:
						// From the upper area right moves to the equipment tab and preloads itemId
						// from its first entry.
						tab = 2;
						choice = 0;
						subState = 0;
						if (MyMidlet.instance.equipment.size() != 0)
							itemId = ((byte[]) MyMidlet.instance.equipment.elementAt(0))[0];
						return;

					// skillIndex rises while below both 7 and firstMember.levelIndex() - 1.
					// Example: levelIndex() 4 lets it reach 3.
					case 1:
						if (skillIndex < 7 && skillIndex < firstMember.levelIndex() - 1)
							skillIndex++;
						return;
				}
				return;

			case -3:
			case Canvas.KEY_NUM4:
				switch (subState) {
					case 0:
						// From the upper area left returns to the status tab with the first member
						// selected; from the skill area it steps skillIndex back.
						tab = 0;
						choice = 0;
						subState = 0;
						return;

					case 1:
						if (skillIndex > 0)
							skillIndex--;
						return;
				}
				return;

			case -2:
			case Canvas.KEY_NUM8:
				// Down switches the highlight from the upper area to the skill area, and up
				// switches back; there are only these two.
				if (subState < 1)
					subState++;
				return;

			case -1:
			case Canvas.KEY_NUM2:
				if (subState > 0)
					subState--;
				return;

			// Here # steps backwards and * forwards, the reverse of the status tab.
			case Canvas.KEY_POUND:
				if (choice > 0)
					choice = nextMember(-1, choice);
				return;

			case Canvas.KEY_STAR:
				if (choice < 2)
					choice = nextMember(1, choice);
				return;
		}
	}

	/**
	 * Item ids split into four slots: 0 to 11 go to weaponSlot, 12 to 16 to headSlot, 17 to 21 to
	 * bodySlot and 22 to 26 to bootsSlot. Ids outside 0 to 26 change nothing.
	 */
	private void equip(Fighter fighter, byte item, byte owner) {
		// Fills the slot matching the id when it is empty (-1) and passes owner and worn state 1
		// to ItemData.setItemAt for the entry at selectedIndex; an occupied slot goes through
		// swapEquip, which frees it and calls equip again.
		if (item >= 0 && item < 12) {
			if (fighter.weaponSlot == -1) {
				fighter.weaponSlot = item;
				// setItemAt gets the field itemId and selectedIndex, the entry the highlight was
				// on when the member was picked.
				ItemData.setItemAt(itemId, owner, (byte) 1, selectedIndex);
				GameConfig.log((new StringBuffer("\u624b\u90e8\u88c5\u5907")).append(item).append("\u53f7\u7269\u54c1").toString());
			} else {
				swapEquip(fighter, item, owner, 0);
			}
		} else if (item >= 12 && item < 17) {
			if (fighter.headSlot == -1) {
				fighter.headSlot = item;
				ItemData.setItemAt(itemId, owner, (byte) 1, selectedIndex);
				GameConfig.log((new StringBuffer("\u5934\u90e8\u88c5\u5907")).append(item).append("\u53f7\u7269\u54c1").toString());
			} else {
				swapEquip(fighter, item, owner, 1);
			}
		} else if (item >= 17 && item < 22) {
			if (fighter.bodySlot == -1) {
				fighter.bodySlot = item;
				ItemData.setItemAt(itemId, owner, (byte) 1, selectedIndex);
				GameConfig.log((new StringBuffer("\u80f8\u90e8\u88c5\u5907")).append(item).append("\u53f7\u7269\u54c1").toString());
			} else {
				swapEquip(fighter, item, owner, 2);
			}
		} else if (item >= 22 && item < 27) {
			if (fighter.bootsSlot == -1) {
				fighter.bootsSlot = item;
				ItemData.setItemAt(itemId, owner, (byte) 1, selectedIndex);
				GameConfig.log((new StringBuffer("\u817f\u90e8\u88c5\u5907")).append(item).append("\u53f7\u7269\u54c1").toString());
			} else {
				swapEquip(fighter, item, owner, 3);
			}
		}
	}

	// Takes off the item occupying the slot, then equips the new one
	private void swapEquip(Fighter fighter, byte item, byte owner, int slot) {
		// ownerTag is the position tag 1 to 3 derived from fighter.kind 0 to 2, the value compared
		// with [1] of each entry; it stays 0 for any other kind.
		int ownerTag = 0;
		switch (fighter.kind) {
			case 0:
				ownerTag = 1;
				break;

			case 1:
				ownerTag = 2;
				break;

			case 2:
				ownerTag = 3;
				break;
		}

		switch (slot) {
			case 0:
				byte weapon = fighter.weaponSlot;
				// Finds the first entry holding the worn id with this owner tag and unequips it at
				// that index, which sets the slot to -1; equip then finds the slot empty and puts
				// on the new item.
				for (int i = 0; i < MyMidlet.instance.equipment.size(); i++)
					if (((byte[]) MyMidlet.instance.equipment.elementAt(i))[0] == weapon && ((byte[]) MyMidlet.instance.equipment.elementAt(i))[1] == ownerTag) {
						unequip(fighter, weapon, i);
						break;
					}

				equip(fighter, item, owner);
				break;

			case 1:
				byte head = fighter.headSlot;
				for (int i = 0; i < MyMidlet.instance.equipment.size(); i++)
					if (((byte[]) MyMidlet.instance.equipment.elementAt(i))[0] == head && ((byte[]) MyMidlet.instance.equipment.elementAt(i))[1] == ownerTag) {
						unequip(fighter, head, i);
						break;
					}

				equip(fighter, item, owner);
				break;

			case 2:
				byte body = fighter.bodySlot;
				for (int i = 0; i < MyMidlet.instance.equipment.size(); i++)
					if (((byte[]) MyMidlet.instance.equipment.elementAt(i))[0] == body && ((byte[]) MyMidlet.instance.equipment.elementAt(i))[1] == ownerTag) {
						unequip(fighter, body, i);
						break;
					}

				equip(fighter, item, owner);
				break;

			case 3:
				byte boots = fighter.bootsSlot;
				for (int i = 0; i < MyMidlet.instance.equipment.size(); i++)
					if (((byte[]) MyMidlet.instance.equipment.elementAt(i))[0] == boots && ((byte[]) MyMidlet.instance.equipment.elementAt(i))[1] == ownerTag) {
						unequip(fighter, boots, i);
						break;
					}

				equip(fighter, item, owner);
				break;
		}
	}

	/**
	 * Clears the slot of the id's range and passes owner 0 and state -1 for the entry at index to
	 * ItemData.setItemAt. An already empty slot or an id outside 0 to 26 changes nothing. Static
	 * because it uses only its arguments and ItemData.
	 */
	private static void unequip(Fighter fighter, byte item, int index) {
		GameConfig.log((new StringBuffer("\u5378\u8f7d\u7269\u54c1\u7f16\u53f7")).append(item).toString());
		if (item >= 0 && item < 12) {
			if (fighter.weaponSlot == -1)
				return;
			fighter.weaponSlot = -1;
			ItemData.setItemAt(item, (byte) 0, (byte) -1, index);
			GameConfig.log((new StringBuffer("\u624b\u90e8\u5378\u8f7d")).append(item).append("\u53f7\u7269\u54c1").toString());
		} else if (item >= 12 && item < 17) {
			if (fighter.headSlot == -1)
				return;
			fighter.headSlot = -1;
			ItemData.setItemAt(item, (byte) 0, (byte) -1, index);
			GameConfig.log((new StringBuffer("\u5934\u90e8\u5378\u8f7d")).append(item).append("\u53f7\u7269\u54c1").toString());
		} else if (item >= 17 && item < 22) {
			if (fighter.bodySlot == -1)
				return;
			fighter.bodySlot = -1;
			ItemData.setItemAt(item, (byte) 0, (byte) -1, index);
			GameConfig.log((new StringBuffer("\u80f8\u90e8\u5378\u8f7d")).append(item).append("\u53f7\u7269\u54c1").toString());
		} else if (item >= 22 && item < 27) {
			if (fighter.bootsSlot == -1)
				return;
			fighter.bootsSlot = -1;
			ItemData.setItemAt(item, (byte) 0, (byte) -1, index);
			GameConfig.log((new StringBuffer("\u817f\u90e8\u5378\u8f7d")).append(item).append("\u53f7\u7269\u54c1").toString());
		}
	}

	/**
	 * Draws the balance right-aligned 18 pixels left of the gold icon; both positions come from
	 * adImage1's size so they line up with the top bar. Reads money directly, not moneyText.
	 */
	private static void drawGold(Graphics g) {
		g.setColor(0);
		g.setFont(GameConfig.smallFont);
		g.drawString((new StringBuffer()).append(MyMidlet.instance.money).toString(), 36 + MyMidlet.instance.store.adImage1.getWidth() - 18, 9 + MyMidlet.instance.store.adImage1.getHeight(), Graphics.TOP | Graphics.RIGHT);
		g.drawImage(MyMidlet.instance.store.goldImage, 36 + MyMidlet.instance.store.adImage1.getWidth(), 43, Graphics.BOTTOM | Graphics.RIGHT);
	}

	/**
	 * Background first, then the page of the current mode, and the no-money message last so it
	 * covers everything else.
	 */
	public final void render(Graphics g) {
		drawBackground(g);
		switch (mode) {
			default:
				break;

			case 1:
				drawTopBar(g);
				switch (tab) {
					default:
						break;

					case 0:
						drawMainView(g);
						TextDrawer.drawBorder(g);
						break;

					case 1:
						drawDetail(g);
						TextDrawer.drawBorder(g);
						break;

					case 2:
						drawGold(g);
						drawBag(g);
						TextDrawer.drawPanel(g);
						TextDrawer.drawBorder(g);
						// Drawn after the panel and border so the cannot-equip message sits on top
						// of them.
						drawCannotEquip(g);
						break;

					case 3:
						drawGold(g);
						drawPotionBag(g);
						TextDrawer.drawPanel(g);
						TextDrawer.drawBorder(g);
						break;

					case 4:
						drawTaskPanel(g, 30);
						TextDrawer.drawBorder(g);
						break;

					case 5:
						drawMap(g);
						TextDrawer.drawBorder(g);
						break;
				}
				break;

			case 2:
				drawShopTabs(g);
				break;

			case 3:
				drawInventoryTabs(g);
				break;
		}
		drawNoMoneyMessage(g);
	}

	/**
	 * The message band is black, three small character widths tall, starting one width above
	 * centerY; the text is drawn through TextRenderer in white and then in black over it.
	 */
	private void drawCannotEquip(Graphics g) {
		if (!equipAllowed) {
			g.setFont(GameConfig.smallFont);
			g.setColor(0);
			g.fillRect(0, GameConfig.centerY - GameConfig.smallCharWidth, GameConfig.screenWidth, GameConfig.smallCharWidth * 3);
			TextRenderer.drawText(g, "\u4e0d\u80fd\u88c5\u5907", 16777215, GameConfig.centerX, GameConfig.centerY, (byte) 17);
			g.setColor(0);
			g.drawString("\u4e0d\u80fd\u88c5\u5907", GameConfig.centerX, GameConfig.centerY, Graphics.TOP | Graphics.HCENTER);
			if (MainCanvas.frameCount > 40)
				equipAllowed = true;
		}
	}

	/**
	 * backImage covers the screen; backImage1 is added at y 210 for tab 0 to 5. tab is read in the
	 * shop and sell screens too, where it keeps its last menu value, 0 after reset.
	 */
	private void drawBackground(Graphics g) {
		g.drawImage(MyMidlet.instance.store.backImage, 0, 0, Graphics.TOP | Graphics.LEFT);
		switch (tab) {
			case 0:
			case 1:
			case 2:
			case 3:
			case 4:
			case 5:
				g.drawImage(MyMidlet.instance.store.backImage1, 0, 210, Graphics.TOP | Graphics.LEFT);
				break;

			default:
				break;
		}
	}

	/**
	 * adImage0 is the plain bar; the 28 by 18 clip at 36 + 28 * tab lets only the current tab's
	 * cell of adImage1 show over it. Example: tab 2 reveals x 92 to 119.
	 */
	private void drawTopBar(Graphics g) {
		g.drawImage(MyMidlet.instance.store.adImage0, 36, 8, Graphics.TOP | Graphics.LEFT);
		g.setClip(36 + 28 * tab, 9, 28, 18);
		g.drawImage(MyMidlet.instance.store.adImage1, 36, 9, Graphics.TOP | Graphics.LEFT);
		// Restores the full-screen clip so later drawing is not cut to the tab cell.
		g.setClip(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
	}

	/**
	 * Shows the member chosen by choice with portrait, equipment, stats and card, then the pulsing
	 * frame around the whole screen; a null member leaves only the frame.
	 */
	private void drawMainView(Graphics g) {
		drawPartySlots(g);
		switch (choice) {
			case 0:
				if (firstMember != null) {
					drawEquipSlots(firstMember, g);
					drawStats(firstMember, g);
					try {
						drawPlayerCard(firstMember, g, 36, 34);
					} catch (Exception exception) {
						GameConfig.log("\u9519\u8bef3..");
					}
				}
				break;

			case 1:
				if (secondMember != null) {
					drawEquipSlots(secondMember, g);
					drawStats(secondMember, g);
					drawPlayerCard(secondMember, g, 36, 34);
				}
				break;

			case 2:
				if (thirdMember != null) {
					drawEquipSlots(thirdMember, g);
					drawStats(thirdMember, g);
					drawPlayerCard(thirdMember, g, 36, 34);
				}
				break;
		}
		g.setColor(frameRed, frameGreen, frameBlue);
		g.drawRect(1, 1, GameConfig.screenWidth - 2, GameConfig.screenHeight - 2);
	}

	/**
	 * Four slot frames at y 116, 140, 164 and 188 (92 + 24 * i). Each slot shows the icon and name
	 * of the worn id, or equipStateLabels[1] when the slot is -1; the id indexes itemImages1 and
	 * equipmentNames directly.
	 */
	private void drawEquipSlots(Fighter fighter, Graphics g) {
		g.setFont(GameConfig.smallFont);
		for (int i = 1; i <= 4; i++)
			g.drawImage(MyMidlet.instance.store.armFrame, GameConfig.centerX + 12, 92 + 24 * i, Graphics.VCENTER | Graphics.HCENTER);

		if (fighter.weaponSlot >= 0) {
			g.drawImage(MyMidlet.instance.store.itemImages1[fighter.weaponSlot], GameConfig.centerX + 12, 116, Graphics.VCENTER | Graphics.HCENTER);
			g.drawString(ItemData.equipmentNames[fighter.weaponSlot], GameConfig.centerX + 30, 108, Graphics.TOP | Graphics.LEFT);
		} else {
			g.drawString(equipStateLabels[1], GameConfig.centerX + 30, 108, Graphics.TOP | Graphics.LEFT);
		}

		if (fighter.headSlot >= 0) {
			g.drawImage(MyMidlet.instance.store.itemImages1[fighter.headSlot], GameConfig.centerX + 12, 140, Graphics.VCENTER | Graphics.HCENTER);
			g.drawString(ItemData.equipmentNames[fighter.headSlot], GameConfig.centerX + 30, 132, Graphics.TOP | Graphics.LEFT);
		} else {
			g.drawString(equipStateLabels[1], GameConfig.centerX + 30, 132, Graphics.TOP | Graphics.LEFT);
		}

		if (fighter.bodySlot >= 0) {
			g.drawImage(MyMidlet.instance.store.itemImages1[fighter.bodySlot], GameConfig.centerX + 12, 164, Graphics.VCENTER | Graphics.HCENTER);
			g.drawString(ItemData.equipmentNames[fighter.bodySlot], GameConfig.centerX + 30, 156, Graphics.TOP | Graphics.LEFT);
		} else {
			g.drawString(equipStateLabels[1], GameConfig.centerX + 30, 156, Graphics.TOP | Graphics.LEFT);
		}

		if (fighter.bootsSlot >= 0) {
			g.drawImage(MyMidlet.instance.store.itemImages1[fighter.bootsSlot], GameConfig.centerX + 12, 188, Graphics.VCENTER | Graphics.HCENTER);
			g.drawString(ItemData.equipmentNames[fighter.bootsSlot], GameConfig.centerX + 30, 180, Graphics.TOP | Graphics.LEFT);
		} else {
			g.drawString(equipStateLabels[1], GameConfig.centerX + 30, 180, Graphics.TOP | Graphics.LEFT);
		}
	}

	/**
	 * Each drawing step sits in its own try block, so a failure is logged and the remaining stats
	 * still draw.
	 */
	private void drawStats(Fighter fighter, Graphics g) {
		try {
			g.drawString(statLabels[0], 16, 233, Graphics.TOP | Graphics.LEFT);
		} catch (Exception exception) {
			GameConfig.log("\u9519\u8bef11-");
		}
		try {
			// The level label starts after the experience label and its bar: 16, plus
			// smallCharWidth + 1 per label character, plus the expFrame width, plus 8.
			g.drawString(statLabels[1], 16 + (GameConfig.smallCharWidth + 1) * statLabels[0].length() + MyMidlet.instance.store.expFrame.getWidth() + 8, 233, Graphics.TOP | Graphics.LEFT);
		} catch (Exception exception1) {
			GameConfig.log("\u9519\u8bef12-");
		}
		try {
			g.drawString((new StringBuffer(" ")).append(fighter.level).toString(), 16 + (GameConfig.smallCharWidth + 1) * statLabels[0].length() + MyMidlet.instance.store.expFrame.getWidth() + 8 + statLabels[1].length() * GameConfig.smallCharWidth, 233, Graphics.TOP | Graphics.LEFT);
		} catch (Exception exception2) {
			GameConfig.log("\u9519\u8bef13-");
		}
		try {
			g.drawString(statLabels[2], 16, 256, Graphics.TOP | Graphics.LEFT);
		} catch (Exception exception3) {
			GameConfig.log("\u9519\u8bef14-");
		}
		try {
			// Values follow their labels at smallCharWidth + 1 pixels per label character; the
			// lower rows take their offsets from the length of statLabels[2].
			g.drawString((new StringBuffer(" ")).append(fighter.getAttack()).toString(), 16 + statLabels[2].length() * (GameConfig.smallCharWidth + 1), 256, Graphics.TOP | Graphics.LEFT);
		} catch (Exception exception4) {
			GameConfig.log("\u9519\u8bef15-");
		}
		try {
			g.drawString(statLabels[3], GameConfig.centerX + 16, 256, Graphics.TOP | Graphics.LEFT);
			g.drawString((new StringBuffer(" ")).append(fighter.getNinjaAttack()).toString(), GameConfig.centerX + 16 + statLabels[3].length() * (GameConfig.smallCharWidth + 1), 256, Graphics.TOP | Graphics.LEFT);
		} catch (Exception exception5) {
			GameConfig.log("\u9519\u8bef16-");
		}
		try {
			g.drawString(statLabels[4], 16, 279, Graphics.TOP | Graphics.LEFT);
			g.drawString((new StringBuffer(" ")).append(fighter.getDefense()).toString(), 16 + statLabels[2].length() * (GameConfig.smallCharWidth + 1), 279, Graphics.TOP | Graphics.LEFT);
		} catch (Exception exception6) {
			GameConfig.log("\u9519\u8bef17-");
		}
		try {
			g.drawString(statLabels[5], GameConfig.centerX + 16, 279, Graphics.TOP | Graphics.LEFT);
			g.drawString((new StringBuffer(" ")).append(fighter.getNinjaDefense()).toString(), GameConfig.centerX + 16 + statLabels[2].length() * (GameConfig.smallCharWidth + 1), 279, Graphics.TOP | Graphics.LEFT);
		} catch (Exception exception7) {
			GameConfig.log("\u9519\u8bef18-");
		}
		try {
			// The frame sits at y 241 and the bar one pixel lower at 242, inside it.
			g.drawImage(MyMidlet.instance.store.expFrame, 16 + (GameConfig.smallCharWidth + 1) * statLabels[0].length(), 241, Graphics.TOP | Graphics.LEFT);
		} catch (Exception exception8) {
			GameConfig.log("\u9519\u8bef1-");
		}
		try {
			// The experience bar is clipped the same way: experience 30 of expToNextLevel 120 on a
			// 60 pixel image gives 30 * 60 / 120 = 15 pixels.
			g.setClip(16 + (GameConfig.smallCharWidth + 1) * statLabels[0].length(), 242, fighter.experience * MyMidlet.instance.store.expImage.getWidth() / fighter.expToNextLevel(), 4);
		} catch (Exception exception9) {
			GameConfig.log("\u9519\u8bef2-");
		}
		try {
			g.drawImage(MyMidlet.instance.store.expImage, 16 + (GameConfig.smallCharWidth + 1) * statLabels[0].length(), 242, Graphics.TOP | Graphics.LEFT);
		} catch (Exception exception10) {
			GameConfig.log("\u9519\u8bef3-");
		}
		// Restores the full-screen clip left by the experience bar so later drawing is not cut
		// off.
		g.setClip(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
	}

	/**
	 * Three baseline rows at y + 20, + 40 and + 60 for name, hp and mp. The hp and mp rows each
	 * show current and maximum as three-digit images around a separator image, with a clipped bar
	 * inside a frame.
	 */
	private void drawPlayerCard(Fighter fighter, Graphics g, int x, int y) {
		g.setFont(GameConfig.smallFont);
		g.drawString(cardLabels[0], 4 + x, 20 + y, Graphics.BASELINE | Graphics.LEFT);
		g.drawString(cardLabels[1], 4 + x, 40 + y, Graphics.BASELINE | Graphics.LEFT);
		g.drawString(cardLabels[2], 4 + x, 60 + y, Graphics.BASELINE | Graphics.LEFT);
		// Name and numbers start three small characters right of the labels.
		g.drawString(fighter.getName(), 4 + GameConfig.smallCharWidth * 3 + x, 20 + y, Graphics.BASELINE | Graphics.LEFT);
		drawNumber(g, fighter.hp, 4 + GameConfig.smallCharWidth * 3 + x, 40 + y - 6);
		// numSmallImages[10] separates current from maximum, placed 21 pixels after the three
		// 7-pixel digits; the maximum starts 7 pixels after it.
		g.drawImage(MyMidlet.instance.store.numSmallImages[10], 4 + GameConfig.smallCharWidth * 3 + x + 21, 40 + y - 6, Graphics.BOTTOM | Graphics.LEFT);
		drawNumber(g, fighter.maxHp(), 4 + GameConfig.smallCharWidth * 3 + x + 28, 40 + y - 6);
		drawNumber(g, fighter.mp, 4 + GameConfig.smallCharWidth * 3 + x, 60 + y - 6);
		g.drawImage(MyMidlet.instance.store.numSmallImages[10], 4 + GameConfig.smallCharWidth * 3 + x + 21, 60 + y - 6, Graphics.BOTTOM | Graphics.LEFT);
		drawNumber(g, fighter.maxMp(), 4 + GameConfig.smallCharWidth * 3 + x + 28, 60 + y - 6);
		g.drawImage(MyMidlet.instance.store.hpFrame, 4 + GameConfig.smallCharWidth * 3 + x, 40 + y, Graphics.BOTTOM | Graphics.LEFT);
		g.drawImage(MyMidlet.instance.store.hpFrame, 4 + GameConfig.smallCharWidth * 3 + x, 60 + y, Graphics.BOTTOM | Graphics.LEFT);
		// Bar length is hp * image width / maxHp: with hp 45, maxHp 90 and a 40-pixel image the
		// clip is 20 pixels wide. The mp bar below works the same way.
		g.setClip(4 + GameConfig.smallCharWidth * 3 + x, 40 + y - 5, fighter.hp * MyMidlet.instance.store.hpImage.getWidth() / fighter.maxHp(), 4);
		g.drawImage(MyMidlet.instance.store.hpImage, 4 + GameConfig.smallCharWidth * 3 + x, 40 + y - 5, Graphics.TOP | Graphics.LEFT);
		g.setClip(4 + GameConfig.smallCharWidth * 3 + x, 60 + y - 5, fighter.mp * MyMidlet.instance.store.mpImage.getWidth() / fighter.maxMp(), 4);
		g.drawImage(MyMidlet.instance.store.mpImage, 4 + GameConfig.smallCharWidth * 3 + x, 60 + y - 5, Graphics.TOP | Graphics.LEFT);
		g.setClip(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
	}

	/**
	 * Draws value as three digit images 7 pixels apart, hundreds first, keeping leading zeros: 45
	 * gives 0, 4, 5, and 245 gives 2, 4, 5.
	 */
	private static void drawNumber(Graphics g, int value, int x, int y) {
		g.drawImage(MyMidlet.instance.store.numSmallImages[value / 100], x, y, Graphics.BOTTOM | Graphics.LEFT);
		g.drawImage(MyMidlet.instance.store.numSmallImages[value % 100 / 10], x + 7, y, Graphics.BOTTOM | Graphics.LEFT);
		g.drawImage(MyMidlet.instance.store.numSmallImages[value % 10], x + 14, y, Graphics.BOTTOM | Graphics.LEFT);
	}

	/**
	 * firstMember's skills index the skill tables at levelTableValue(skillIndex), secondMember's 8
	 * further and thirdMember's 16 further, so each member has a block of 8 entries. The highlight
	 * frame covers the upper area, 218 pixels high, for subState 0 and the lower area for subState
	 * 1.
	 */
	private void drawDetail(Graphics g) {
		drawPartySlots(g);
		g.setFont(GameConfig.smallFont);
		switch (choice) {
			case 0:
				if (firstMember != null) {
					drawEquipSlots(firstMember, g);
					drawPlayerCard(firstMember, g, 36, 34);
					// The first member's description wraps in a wide box at (8, 230) with no
					// separate skill name; the other two print the name at (20, 262) and wrap the
					// description in a 120 by 60 box at (90, 250).
					TextDrawer.drawWrappedText(g, SkillTable.skillDescriptions[firstMember.levelTableValue(skillIndex)], 8, 230, GameConfig.screenWidth - 16, 100, SkillTable.skillDescriptions[firstMember.levelTableValue(skillIndex)].length(), SkillTable.skillColors[firstMember.levelTableValue(skillIndex)], 0);
				}
				break;

			case 1:
				if (secondMember != null) {
					drawEquipSlots(secondMember, g);
					g.drawString(SkillTable.skillNames[secondMember.levelTableValue(skillIndex) + 8], 20, 262, Graphics.TOP | Graphics.LEFT);
					drawPlayerCard(secondMember, g, 36, 34);
					TextDrawer.drawWrappedText(g, SkillTable.skillDescriptions[secondMember.levelTableValue(skillIndex) + 8], 90, 250, 120, 60, SkillTable.skillDescriptions[secondMember.levelTableValue(skillIndex) + 8].length(), SkillTable.skillColors[secondMember.levelTableValue(skillIndex) + 8], 0);
				}
				break;

			case 2:
				if (thirdMember != null) {
					drawEquipSlots(thirdMember, g);
					g.drawString(SkillTable.skillNames[thirdMember.levelTableValue(skillIndex) + 16], 20, 262, Graphics.TOP | Graphics.LEFT);
					drawPlayerCard(thirdMember, g, 36, 34);
					TextDrawer.drawWrappedText(g, SkillTable.skillDescriptions[thirdMember.levelTableValue(skillIndex) + 16], 90, 250, 120, 60, SkillTable.skillDescriptions[thirdMember.levelTableValue(skillIndex) + 16].length(), SkillTable.skillColors[thirdMember.levelTableValue(skillIndex) + 16], 0);
				}
				break;
		}
		switch (subState) {
			default:
				break;

			case 0:
				g.setColor(frameRed, frameGreen, frameBlue);
				g.drawRect(1, 1, GameConfig.screenWidth - 2, 218);
				break;

			case 1:
				g.setColor(frameRed, frameGreen, frameBlue);
				g.drawRect(1, 218, GameConfig.screenWidth - 2, GameConfig.screenHeight - 218 - 2);
				break;
		}
	}

	/**
	 * Portrait of the chosen member in headFrame, with headImages indexed by choice; switchImage
	 * appears below it whenever secondMember exists.
	 */
	private void drawPartySlots(Graphics g) {
		switch (choice) {
			case 0:
				if (firstMember != null) {
					g.drawImage(MyMidlet.instance.store.headFrame, 65, 184, Graphics.BOTTOM | Graphics.HCENTER);
					g.drawImage(MyMidlet.instance.store.headImages[0], 65, 183, Graphics.BOTTOM | Graphics.HCENTER);
				}
				break;

			case 1:
				if (secondMember != null) {
					g.drawImage(MyMidlet.instance.store.headFrame, 65, 184, Graphics.BOTTOM | Graphics.HCENTER);
					g.drawImage(MyMidlet.instance.store.headImages[1], 65, 183, Graphics.BOTTOM | Graphics.HCENTER);
				}
				break;

			case 2:
				if (thirdMember != null) {
					g.drawImage(MyMidlet.instance.store.headFrame, 65, 184, Graphics.BOTTOM | Graphics.HCENTER);
					g.drawImage(MyMidlet.instance.store.headImages[2], 65, 183, Graphics.BOTTOM | Graphics.HCENTER);
				}
				break;
		}
		if (secondMember != null)
			g.drawImage(MyMidlet.instance.store.switchImage, 65, 187, Graphics.TOP | Graphics.HCENTER);
	}

	/**
	 * Equipment tab view: the highlight bar at the cursor row, up to visibleRows entries from
	 * page, then the owner, scrolling description, sell price and stats of itemId, and the popup
	 * for subState. For an empty list only the frame is drawn.
	 */
	private void drawBag(Graphics g) {
		if (MyMidlet.instance.equipment.size() != 0) {
			// Rows are 24 pixels apart from y 48, so the bar at 48 + cursor * 24 lies behind the
			// highlighted row.
			drawTitleBar(g, 8, 48 + cursor * 24);
			for (int i = page; i < MyMidlet.instance.equipment.size(); i++) {
				g.setColor(0);
				g.setFont(GameConfig.smallFont);
				if (i - page >= visibleRows)
					break;
				// Entries not worn get armFrame and equipStateLabels[0]; worn ones get
				// equipStateLabels[2] in another color and armFrameUsed when their owner tag is 1
				// to 3.
				if (((byte[]) MyMidlet.instance.equipment.elementAt(i))[2] < 0) {
					g.drawImage(MyMidlet.instance.store.armFrame, 8, 48 + (i - page) * 24, Graphics.TOP | Graphics.LEFT);
					g.drawString(ItemData.equipmentNames[((byte[]) MyMidlet.instance.equipment.elementAt(i))[0]], 38, 52 + (i - page) * 24, Graphics.TOP | Graphics.LEFT);
					g.drawString(equipStateLabels[0], GameConfig.screenWidth - 8, 52 + (i - page) * 24, Graphics.TOP | Graphics.RIGHT);
				} else {
					g.drawString(ItemData.equipmentNames[((byte[]) MyMidlet.instance.equipment.elementAt(i))[0]], 38, 52 + (i - page) * 24, Graphics.TOP | Graphics.LEFT);
					g.setColor(10027008);
					g.drawString(equipStateLabels[2], GameConfig.screenWidth - 8, 52 + (i - page) * 24, Graphics.TOP | Graphics.RIGHT);
					switch (((byte[]) MyMidlet.instance.equipment.elementAt(i))[1]) {
						case 1:
							g.drawImage(MyMidlet.instance.store.armFrameUsed, 8, 48 + (i - page) * 24, Graphics.TOP | Graphics.LEFT);
							break;

						case 2:
							g.drawImage(MyMidlet.instance.store.armFrameUsed, 8, 48 + (i - page) * 24, Graphics.TOP | Graphics.LEFT);
							break;

						case 3:
							g.drawImage(MyMidlet.instance.store.armFrameUsed, 8, 48 + (i - page) * 24, Graphics.TOP | Graphics.LEFT);
							break;
					}
				}
				// Every entry gets its icon, 2 pixels inside the frame position.
				g.drawImage(MyMidlet.instance.store.itemImages1[((byte[]) MyMidlet.instance.equipment.elementAt(i))[0]], 10, 50 + (i - page) * 24, Graphics.TOP | Graphics.LEFT);
			}

			g.setColor(102);
			g.drawString("\u4e13\u5c5e:", 16, 230, Graphics.TOP | Graphics.LEFT);
			// Owner of the id: 0 means any member, 1 to 3 show fighterNames[0] to [2].
			switch (ItemData.getOwner(itemId)) {
				default:
					break;

				case 0:
					g.drawString("\u65e0", 16 + GameConfig.smallCharWidth * 3, 230, Graphics.TOP | Graphics.LEFT);
					break;

				case 1:
					g.drawString(GameConfig.fighterNames[0], 16 + GameConfig.smallCharWidth * 3, 230, Graphics.TOP | Graphics.LEFT);
					break;

				case 2:
					g.drawString(GameConfig.fighterNames[1], 16 + GameConfig.smallCharWidth * 3, 230, Graphics.TOP | Graphics.LEFT);
					break;

				case 3:
					g.drawString(GameConfig.fighterNames[2], 16 + GameConfig.smallCharWidth * 3, 230, Graphics.TOP | Graphics.LEFT);
					break;
			}
			// The description scrolls inside a clip 18 pixels high and restarts at screenWidth -
			// 16 once its full width has passed the left edge. Example: screenWidth 240 starts at
			// 224, and a 10-character text with smallCharWidth 12 restarts after 173 draws, when
			// scrollX drops below -120.
			g.setClip(16, 246, GameConfig.screenWidth - 32, 18);
			g.drawString(ItemData.equipmentDescriptions[itemId], 16 + scrollX, 246, Graphics.TOP | Graphics.LEFT);
			scrollX -= 2;
			if (scrollX < -ItemData.equipmentDescriptions[itemId].length() * GameConfig.smallCharWidth)
				scrollX = GameConfig.screenWidth - 16;
			g.setClip(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);

			g.drawString("\u4ef7\u683c: ", 196, 230, Graphics.TOP | Graphics.RIGHT);
			// The bag shows the sell price, the amount a sale of this entry would pay.
			g.drawString(String.valueOf(ItemData.getEquipmentSellPrice(itemId)), 196, 230, Graphics.TOP | Graphics.LEFT);
			// Ids below 12 fill the weapon slot, so they show attack values; higher ids show
			// defense values.
			if (itemId < 12) {
				g.drawString("\u7269\u653b:", 16, 264, Graphics.TOP | Graphics.LEFT);
				g.drawString("\u5fcd\u653b:", 130, 264, Graphics.TOP | Graphics.LEFT);
				g.drawString("\u7269\u653b\u52a0\u6210:", 16, 282, Graphics.TOP | Graphics.LEFT);
				g.drawString("\u5fcd\u653b\u52a0\u6210:", 130, 282, Graphics.TOP | Graphics.LEFT);
				g.drawString(String.valueOf(ItemData.getAttack(itemId)), 16 + GameConfig.smallCharWidth * 3, 264, Graphics.TOP | Graphics.LEFT);
				g.drawString(String.valueOf(ItemData.getNinjaAttack(itemId)), 130 + GameConfig.smallCharWidth * 3, 264, Graphics.TOP | Graphics.LEFT);
				g.drawString(String.valueOf(ItemData.getAttackBonus(itemId)), 16 + GameConfig.smallCharWidth * 5, 282, Graphics.TOP | Graphics.LEFT);
				g.drawString(String.valueOf(ItemData.getNinjaAttackBonus(itemId)), 130 + GameConfig.smallCharWidth * 5, 282, Graphics.TOP | Graphics.LEFT);
			} else {
				g.drawString("\u7269\u9632:", 16, 264, Graphics.TOP | Graphics.LEFT);
				g.drawString("\u5fcd\u9632:", 130, 264, Graphics.TOP | Graphics.LEFT);
				g.drawString("\u7269\u9632\u52a0\u6210:", 16, 282, Graphics.TOP | Graphics.LEFT);
				g.drawString("\u5fcd\u9632\u52a0\u6210:", 130, 282, Graphics.TOP | Graphics.LEFT);
				g.drawString(String.valueOf(ItemData.getDefense(itemId)), 16 + GameConfig.smallCharWidth * 3, 264, Graphics.TOP | Graphics.LEFT);
				g.drawString(String.valueOf(ItemData.getNinjaDefense(itemId)), 130 + GameConfig.smallCharWidth * 3, 264, Graphics.TOP | Graphics.LEFT);
				g.drawString(String.valueOf(ItemData.getDefenseBonus(itemId)), 16 + GameConfig.smallCharWidth * 5, 282, Graphics.TOP | Graphics.LEFT);
				g.drawString(String.valueOf(ItemData.getNinjaDefenseBonus(itemId)), 130 + GameConfig.smallCharWidth * 5, 282, Graphics.TOP | Graphics.LEFT);
			}
			// subState 0 draws the usedImage hint. Higher values draw a popup as a white rectangle
			// with a black one 1 pixel inside it, giving a white border, with rows smallCharWidth
			// + 4 apart starting one row above centerY.
			switch (subState) {
				case 0:
					g.drawImage(MyMidlet.instance.store.usedImage, 2, GameConfig.screenHeight - 2, Graphics.BOTTOM | Graphics.LEFT);
					break;

				case 1:
					g.setColor(16777215);
					g.setFont(GameConfig.smallFont);
					g.fillRect(GameConfig.centerX - (GameConfig.smallCharWidth + 1 + 2), GameConfig.centerY - (GameConfig.smallCharWidth + 4 + 2), (GameConfig.smallCharWidth + 1) * 2 + 4, (GameConfig.smallCharWidth + 4) * 3 + 4);
					g.setColor(0);
					g.fillRect(GameConfig.centerX - (GameConfig.smallCharWidth + 1 + 1), GameConfig.centerY - (GameConfig.smallCharWidth + 4 + 1), (GameConfig.smallCharWidth + 1) * 2 + 2, (GameConfig.smallCharWidth + 4) * 3 + 2);
					g.setColor(16711680);
					g.drawString("\u88c5\u5907", GameConfig.centerX, GameConfig.centerY - (GameConfig.smallCharWidth + 4), Graphics.TOP | Graphics.HCENTER);
					g.drawString("\u5378\u8f7d", GameConfig.centerX, GameConfig.centerY, Graphics.TOP | Graphics.HCENTER);
					g.drawString("\u4e22\u5f03", GameConfig.centerX, GameConfig.centerY + (GameConfig.smallCharWidth + 4), Graphics.TOP | Graphics.HCENTER);
					// The highlight box moves smallCharWidth + 1 per choice step.
					TextDrawer.drawBox(g, GameConfig.centerX - (GameConfig.smallCharWidth + 1), GameConfig.centerY - (GameConfig.smallCharWidth + 4) + choice * (GameConfig.smallCharWidth + 1), (GameConfig.smallCharWidth + 1) * 2, GameConfig.smallCharWidth + 4, 16777215);
					break;

				case 2:
					g.setColor(16777215);
					g.setFont(GameConfig.smallFont);
					g.fillRect(GameConfig.centerX - (GameConfig.smallCharWidth + 1) * 2 - 2, GameConfig.centerY - (GameConfig.smallCharWidth + 4 + 2), (GameConfig.smallCharWidth + 1) * 4 + 4, (GameConfig.smallCharWidth + 4) * 3 + 4);
					g.setColor(0);
					g.fillRect(GameConfig.centerX - (GameConfig.smallCharWidth + 1) * 2 - 1, GameConfig.centerY - (GameConfig.smallCharWidth + 4 + 1), (GameConfig.smallCharWidth + 1) * 4 + 2, (GameConfig.smallCharWidth + 4) * 3 + 2);
					g.setColor(16711680);
					if (firstMember != null)
						g.drawString(GameConfig.fighterNames[0], GameConfig.centerX, GameConfig.centerY - (GameConfig.smallCharWidth + 4), Graphics.TOP | Graphics.HCENTER);
					if (secondMember != null)
						g.drawString(GameConfig.fighterNames[1], GameConfig.centerX, GameConfig.centerY, Graphics.TOP | Graphics.HCENTER);
					if (thirdMember != null)
						g.drawString(GameConfig.fighterNames[2], GameConfig.centerX, GameConfig.centerY + (GameConfig.smallCharWidth + 4), Graphics.TOP | Graphics.HCENTER);
					// Member names appear only for present members, on rows 0 to 2 matching
					// choice.
					TextDrawer.drawBox(g, GameConfig.centerX - (GameConfig.smallCharWidth + 1) * 2, GameConfig.centerY - (GameConfig.smallCharWidth + 4) + choice * (GameConfig.smallCharWidth + 1), (GameConfig.smallCharWidth + 1) * 4, GameConfig.smallCharWidth + 4, 16777215);
					break;

				case 3:
					g.setColor(16777215);
					g.setFont(GameConfig.smallFont);
					g.fillRect(GameConfig.centerX - (GameConfig.smallCharWidth + 1 + 2), GameConfig.centerY - (GameConfig.smallCharWidth + 4 + 2), (GameConfig.smallCharWidth + 1) * 2 + 4, (GameConfig.smallCharWidth + 4) * 3 + 4);
					g.setColor(0);
					g.fillRect(GameConfig.centerX - (GameConfig.smallCharWidth + 1 + 1), GameConfig.centerY - (GameConfig.smallCharWidth + 4 + 1), (GameConfig.smallCharWidth + 1) * 2 + 2, (GameConfig.smallCharWidth + 4) * 3 + 2);
					g.setColor(16711680);
					g.drawString("\u786e\u5b9a", GameConfig.centerX, GameConfig.centerY - (GameConfig.smallCharWidth + 4), Graphics.TOP | Graphics.HCENTER);
					g.drawString("\u662f", GameConfig.centerX, GameConfig.centerY, Graphics.TOP | Graphics.HCENTER);
					g.drawString("\u5426", GameConfig.centerX, GameConfig.centerY + (GameConfig.smallCharWidth + 4), Graphics.TOP | Graphics.HCENTER);
					TextDrawer.drawBox(g, GameConfig.centerX - (GameConfig.smallCharWidth + 1), GameConfig.centerY - (GameConfig.smallCharWidth + 4) + choice * (GameConfig.smallCharWidth + 1), (GameConfig.smallCharWidth + 1) * 2, GameConfig.smallCharWidth + 4, 16777215);
					break;
			}
		}
		g.setColor(frameRed, frameGreen, frameBlue);
		g.drawRect(1, 1, GameConfig.screenWidth - 2, GameConfig.screenHeight - 2);
	}

	/**
	 * Items tab view laid out like drawBag: each stack's count on the right, then name,
	 * description, sell price and HP and MP effects of itemId for kind 1, or a fixed label for
	 * other kinds.
	 */
	private void drawPotionBag(Graphics g) {
		if (MyMidlet.instance.items.size() != 0) {
			drawTitleBar(g, 8, 48 + cursor * 24);
			for (int i = page; i < MyMidlet.instance.items.size(); i++) {
				g.setColor(0);
				g.setFont(GameConfig.smallFont);
				if (i - page >= visibleRows)
					break;
				// Only entries with [2] below 0 get a frame, name and count; every entry gets its
				// icon.
				if (((byte[]) MyMidlet.instance.items.elementAt(i))[2] < 0) {
					g.drawImage(MyMidlet.instance.store.armFrame, 8, 48 + (i - page) * 24, Graphics.TOP | Graphics.LEFT);
					g.drawString(ItemData.itemNames[((byte[]) MyMidlet.instance.items.elementAt(i))[0]], 38, 52 + (i - page) * 24, Graphics.TOP | Graphics.LEFT);
					g.drawString(String.valueOf(((byte[]) MyMidlet.instance.items.elementAt(i))[1]), GameConfig.screenWidth - 8, 52 + (i - page) * 24, Graphics.TOP | Graphics.RIGHT);
				}
				g.drawImage(MyMidlet.instance.store.itemImages2[((byte[]) MyMidlet.instance.items.elementAt(i))[0]], 10, 50 + (i - page) * 24, Graphics.TOP | Graphics.LEFT);
			}

			g.setColor(102);
			g.drawString(ItemData.itemNames[itemId], 16, 230, Graphics.TOP | Graphics.LEFT);
			g.setClip(16, 246, GameConfig.screenWidth - 32, 18);
			g.drawString(ItemData.itemDescriptions[itemId], 16 + scrollX, 246, Graphics.TOP | Graphics.LEFT);
			scrollX -= 2;
			if (scrollX < -ItemData.itemDescriptions[itemId].length() * GameConfig.smallCharWidth)
				scrollX = GameConfig.screenWidth - 16;
			g.setClip(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);

			g.drawString("\u4ef7\u683c: ", 196, 230, Graphics.TOP | Graphics.RIGHT);
			g.drawString(String.valueOf(ItemData.getItemSellPrice(itemId)), 196, 230, Graphics.TOP | Graphics.LEFT);
			if (ItemData.getKind(itemId) == 1) {
				g.drawString("HP\u6548\u679c:+", 16, 264, Graphics.TOP | Graphics.LEFT);
				g.drawString("MP\u6548\u679c:+", 16, 282, Graphics.TOP | Graphics.LEFT);
				g.drawString(String.valueOf(ItemData.getHpEffect(itemId)), 16 + GameConfig.smallCharWidth * 4, 264, Graphics.TOP | Graphics.LEFT);
				g.drawString(String.valueOf(ItemData.getMpEffect(itemId)), 16 + GameConfig.smallCharWidth * 4, 282, Graphics.TOP | Graphics.LEFT);
			} else {
				g.drawString("\u4efb\u52a1\u7269\u54c1", 16, 264, Graphics.TOP | Graphics.LEFT);
			}
			switch (subState) {
				case 0:
					g.drawImage(MyMidlet.instance.store.usedImage, 2, GameConfig.screenHeight - 2, Graphics.BOTTOM | Graphics.LEFT);
					break;

				case 1:
					g.setColor(16777215);
					g.setFont(GameConfig.smallFont);
					// This action popup is two rows tall, matching the two choices of the items
					// tab.
					g.fillRect(GameConfig.centerX - (GameConfig.smallCharWidth + 1 + 2), GameConfig.centerY - (GameConfig.smallCharWidth + 4 + 2), (GameConfig.smallCharWidth + 1) * 2 + 4, (GameConfig.smallCharWidth + 4) * 2 + 4);
					g.setColor(0);
					g.fillRect(GameConfig.centerX - (GameConfig.smallCharWidth + 1 + 1), GameConfig.centerY - (GameConfig.smallCharWidth + 4 + 1), (GameConfig.smallCharWidth + 1) * 2 + 2, (GameConfig.smallCharWidth + 4) * 2 + 2);
					g.setColor(16711680);
					g.drawString("\u4f7f\u7528", GameConfig.centerX, GameConfig.centerY - (GameConfig.smallCharWidth + 4), Graphics.TOP | Graphics.HCENTER);
					g.drawString("\u4e22\u5f03", GameConfig.centerX, GameConfig.centerY, Graphics.TOP | Graphics.HCENTER);
					TextDrawer.drawBox(g, GameConfig.centerX - (GameConfig.smallCharWidth + 1), GameConfig.centerY - (GameConfig.smallCharWidth + 4) + choice * (GameConfig.smallCharWidth + 1), (GameConfig.smallCharWidth + 1) * 2, GameConfig.smallCharWidth + 4, 16777215);
					break;

				case 2:
					g.setColor(16777215);
					g.setFont(GameConfig.smallFont);
					g.fillRect(GameConfig.centerX - (GameConfig.smallCharWidth + 1) * 2 - 2, GameConfig.centerY - (GameConfig.smallCharWidth + 4 + 2), (GameConfig.smallCharWidth + 1) * 4 + 4, (GameConfig.smallCharWidth + 4) * 3 + 4);
					g.setColor(0);
					g.fillRect(GameConfig.centerX - (GameConfig.smallCharWidth + 1) * 2 - 1, GameConfig.centerY - (GameConfig.smallCharWidth + 4 + 1), (GameConfig.smallCharWidth + 1) * 4 + 2, (GameConfig.smallCharWidth + 4) * 3 + 2);
					g.setColor(16711680);
					if (firstMember != null)
						g.drawString(GameConfig.fighterNames[0], GameConfig.centerX, GameConfig.centerY - (GameConfig.smallCharWidth + 4), Graphics.TOP | Graphics.HCENTER);
					if (secondMember != null)
						g.drawString(GameConfig.fighterNames[1], GameConfig.centerX, GameConfig.centerY, Graphics.TOP | Graphics.HCENTER);
					if (thirdMember != null)
						g.drawString(GameConfig.fighterNames[2], GameConfig.centerX, GameConfig.centerY + (GameConfig.smallCharWidth + 4), Graphics.TOP | Graphics.HCENTER);
					TextDrawer.drawBox(g, GameConfig.centerX - (GameConfig.smallCharWidth + 1) * 2, GameConfig.centerY - (GameConfig.smallCharWidth + 4) + choice * (GameConfig.smallCharWidth + 1), (GameConfig.smallCharWidth + 1) * 4, GameConfig.smallCharWidth + 4, 16777215);
					break;

				case 3:
					g.setColor(16777215);
					g.setFont(GameConfig.smallFont);
					g.fillRect(GameConfig.centerX - (GameConfig.smallCharWidth + 1 + 2), GameConfig.centerY - (GameConfig.smallCharWidth + 4 + 2), (GameConfig.smallCharWidth + 1) * 2 + 4, (GameConfig.smallCharWidth + 4) * 3 + 4);
					g.setColor(0);
					g.fillRect(GameConfig.centerX - (GameConfig.smallCharWidth + 1 + 1), GameConfig.centerY - (GameConfig.smallCharWidth + 4 + 1), (GameConfig.smallCharWidth + 1) * 2 + 2, (GameConfig.smallCharWidth + 4) * 3 + 2);
					g.setColor(16711680);
					g.drawString("\u786e\u5b9a", GameConfig.centerX, GameConfig.centerY - (GameConfig.smallCharWidth + 4), Graphics.TOP | Graphics.HCENTER);
					g.drawString("\u662f", GameConfig.centerX, GameConfig.centerY, Graphics.TOP | Graphics.HCENTER);
					g.drawString("\u5426", GameConfig.centerX, GameConfig.centerY + (GameConfig.smallCharWidth + 4), Graphics.TOP | Graphics.HCENTER);
					TextDrawer.drawBox(g, GameConfig.centerX - (GameConfig.smallCharWidth + 1), GameConfig.centerY - (GameConfig.smallCharWidth + 4) + choice * (GameConfig.smallCharWidth + 1), (GameConfig.smallCharWidth + 1) * 2, GameConfig.smallCharWidth + 4, 16777215);
					break;
			}
		}
		g.setColor(frameRed, frameGreen, frameBlue);
		g.drawRect(1, 1, GameConfig.screenWidth - 2, GameConfig.screenHeight - 2);
	}

	/**
	 * Draws the highlight bar as 24-pixel cells cut from runFrame with clips. The loop fills
	 * (screenWidth - 16) / 24 cells with the image slice at offset 24; then the cell at x + 24
	 * gets the slice at offset 0 and the cell ending 2 pixels from the right edge the slice at
	 * offset 48. Example: screenWidth 240 gives 9 cells.
	 */
	private static void drawTitleBar(Graphics g, int x, int y) {
		for (int i = 0; i < (GameConfig.screenWidth - 16) / 24; i++) {
			g.setClip(i * 24 + x, 0 + y, 24, 24);
			g.drawImage(MyMidlet.instance.store.runFrame, i * 24 - 24 + x, y, Graphics.TOP | Graphics.LEFT);
		}

		g.setClip(x + 24, y, 24, 24);
		g.drawImage(MyMidlet.instance.store.runFrame, x + 24, y, Graphics.TOP | Graphics.LEFT);
		g.setClip(GameConfig.screenWidth - 24 - 2, y, 24, 24);
		g.drawImage(MyMidlet.instance.store.runFrame, GameConfig.screenWidth - 24 - 48 - 2, y, Graphics.TOP | Graphics.LEFT);
		g.setClip(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
	}

	/**
	 * Headings on rows 0, 2, 4 and 6 and quest texts on rows 1, 3, 5 and 7, each row boldCharWidth
	 * + 4 high from taskTop + top; the texts are right-aligned at screenWidth - 4.
	 */
	private void drawTaskPanel(Graphics g, int top) {
		g.setFont(GameConfig.boldFont);
		g.setColor(0);
		g.drawString(taskLabels[0], 4, taskTop + 0 * (GameConfig.boldCharWidth + 4) + top, Graphics.TOP | Graphics.LEFT);
		g.drawString(taskLabels[1], 4, taskTop + 2 * (GameConfig.boldCharWidth + 4) + top, Graphics.TOP | Graphics.LEFT);
		g.drawString(taskLabels[2], 4, taskTop + 4 * (GameConfig.boldCharWidth + 4) + top, Graphics.TOP | Graphics.LEFT);
		g.drawString(taskLabels[3], 4, taskTop + 6 * (GameConfig.boldCharWidth + 4) + top, Graphics.TOP | Graphics.LEFT);
		g.setColor(16711680);
		// getTaskIndex is called again for each quest line. It depends only on questStage, so
		// every call within one frame returns the same value.
		if (getTaskIndex() == -1) {
			// With no task a single message on row 0 replaces the four texts.
			g.drawString("\u5f53\u524d\u65e0\u4efb\u52a1", GameConfig.screenWidth - 4, taskTop + top, Graphics.TOP | Graphics.RIGHT);
		} else {
			g.drawString(QuestManager.taskTitles[getTaskIndex()], GameConfig.screenWidth - 4, taskTop + top + 1 * (GameConfig.boldCharWidth + 4), Graphics.TOP | Graphics.RIGHT);
			g.drawString(QuestManager.taskDoneMessages[getTaskIndex()], GameConfig.screenWidth - 4, taskTop + 3 * (GameConfig.boldCharWidth + 4) + top, Graphics.TOP | Graphics.RIGHT);
			g.drawString(QuestManager.taskRewardTexts[getTaskIndex()], GameConfig.screenWidth - 4, taskTop + 5 * (GameConfig.boldCharWidth + 4) + top, Graphics.TOP | Graphics.RIGHT);
			g.drawString(QuestManager.taskObjectives[getTaskIndex()], GameConfig.screenWidth - 4, taskTop + 7 * (GameConfig.boldCharWidth + 4) + top, Graphics.TOP | Graphics.RIGHT);
		}
		// The wrapped text comes from dialogueLines at questStage itself, so it shows even when
		// getTaskIndex returns -1.
		TextDrawer.drawWrappedText(g, QuestManager.dialogueLines[MyMidlet.instance.questStage], 0, 260, GameConfig.screenWidth - 8, 100, QuestManager.dialogueLines[MyMidlet.instance.questStage].length(), 0, 0);
		g.setFont(GameConfig.boldFont);
		g.drawString("\u4efb\u52a1\u63d0\u793a", GameConfig.centerX, 240, Graphics.TOP | Graphics.HCENTER);
		g.setColor(frameRed, frameGreen, frameBlue);
		g.drawRect(1, 1, GameConfig.screenWidth - 2, GameConfig.screenHeight - 2);
	}

	/**
	 * Maps questStage to a task index 0 to 11. Stages not listed, such as 4, 8 or 20, have no task
	 * and give -1.
	 */
	private static int getTaskIndex() {
		switch (MyMidlet.instance.questStage) {
			case 0:
			case 1:
			case 2:
			case 3:
				return 0;

			case 5:
			case 6:
			case 7:
				return 1;

			case 9:
			case 10:
				return 2;

			case 12:
			case 13:
				return 3;

			case 15:
			case 16:
				return 4;

			case 18:
			case 19:
				return 5;

			case 26:
			case 27:
				return 6;

			case 29:
			case 30:
				return 7;

			case 32:
			case 33:
				return 8;

			case 40:
			case 41:
				return 9;

			case 42:
			case 43:
				return 10;

			case 44:
			case 45:
				return 11;
		}
		return -1;
	}

	/**
	 * Draws each unlocked cell, then the cursor box on the current map and a three-name location
	 * list starting at subState.
	 */
	private void drawMap(Graphics g) {
		g.setColor(frameRed, frameGreen, frameBlue);
		g.drawRect(1, 1, GameConfig.screenWidth - 2, GameConfig.screenHeight - 2);
		for (int i = 0; i < mapCells.length; i++)
			if (isMapCellUnlocked(i)) {
				// Each cell is a 32 by 32 clip at column * 32 + 8 and row * 32 + 43; mapImage is
				// shifted left by i * 32 so cell i shows the i-th 32-pixel slice. Example: cell 3,
				// row 3 column 0, clips at x 8, y 139 and draws the image at x -88.
				g.setClip(8 + mapCells[i][1] * 32, 43 + mapCells[i][0] * 32, 32, 32);
				g.drawImage(MyMidlet.instance.store.mapImage, 8 + mapCells[i][1] * 32 - i * 32, 43 + mapCells[i][0] * 32, Graphics.TOP | Graphics.LEFT);
			}

		// The clip is reset before the box and list so they are not cut to the last cell.
		g.setClip(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
		g.setColor(16777200);
		g.setColor(0);
		// Each listed currentMap sets mapIndex and puts the box on the cell of mapCells[mapIndex]:
		// map 4 gives mapIndex 3 and the box at (8, 139). An unlisted map keeps the old mapIndex
		// and draws no box.
		switch (MyMidlet.instance.mainScreen.gameScreen.mapScreen.currentMap) {
			case 0:
				mapIndex = 0;
				drawCursorBox(g, 8, 75);
				break;

			case 1:
				mapIndex = 1;
				drawCursorBox(g, 40, 75);
				break;

			case 2:
				mapIndex = 2;
				drawCursorBox(g, 8, 107);
				break;

			case 4:
				mapIndex = 3;
				drawCursorBox(g, 8, 139);
				break;

			case 5:
				mapIndex = 4;
				drawCursorBox(g, 40, 139);
				break;

			case 6:
				mapIndex = 5;
				drawCursorBox(g, 40, 171);
				break;

			case 10:
				mapIndex = 6;
				drawCursorBox(g, 72, 139);
				break;

			case 12:
				mapIndex = 7;
				drawCursorBox(g, 104, 139);
				break;

			case 13:
				mapIndex = 8;
				drawCursorBox(g, 104, 171);
				break;

			case 16:
				mapIndex = 9;
				drawCursorBox(g, 136, 139);
				break;

			case 19:
				mapIndex = 10;
				drawCursorBox(g, 168, 139);
				break;

			case 22:
				mapIndex = 11;
				drawCursorBox(g, 168, 107);
				break;

			case 23:
				mapIndex = 12;
				drawCursorBox(g, 200, 139);
				break;

			case 26:
				mapIndex = 13;
				drawCursorBox(g, 200, 107);
				break;

			case 27:
				mapIndex = 14;
				drawCursorBox(g, 200, 75);
				break;

			case 28:
				mapIndex = 15;
				drawCursorBox(g, 200, 43);
				break;
		}
		g.setColor(0);
		g.setFont(GameConfig.boldFont);
		g.drawString("\u5730\u56fe\u540d\u79f0", GameConfig.centerX, 224, Graphics.TOP | Graphics.HCENTER);
		int row = 0;
		// Three names from subState; the one equal to mapIndex is drawn in the bold font and
		// another color, the rest in black with the small font.
		for (int i = subState; i < subState + 3; i++) {
			if (i == mapIndex) {
				g.setColor(16711680);
				g.setFont(GameConfig.boldFont);
			} else {
				g.setColor(0);
				g.setFont(GameConfig.smallFont);
			}
			g.drawString(QuestManager.locationNames[i], 68, 244 + row * 20, Graphics.TOP | Graphics.LEFT);
			row++;
		}
	}

	/**
	 * Number of location names the map list may scroll through at the current questStage. Example:
	 * stage 9 fails the first two tests and gives 6, so the list can start at 0 to 3.
	 */
	private static int getVisibleColumns() {
		if (MyMidlet.instance.questStage <= 4)
			return 3;
		if (MyMidlet.instance.questStage <= 8)
			return 3;
		if (MyMidlet.instance.questStage <= 9)
			return 6;
		if (MyMidlet.instance.questStage <= 20)
			return 8;
		if (MyMidlet.instance.questStage <= 26)
			return 9;
		if (MyMidlet.instance.questStage <= 34)
			return 10;
		if (MyMidlet.instance.questStage <= 38)
			return 11;
		if (MyMidlet.instance.questStage <= 40)
			return 12;
		return MyMidlet.instance.questStage <= 46 ? 13 : 15;
	}

	/**
	 * Map cells unlock as questStage rises. Cell 1 is always shown. Any index outside 0 to 15 is
	 * treated as locked.
	 */
	private static boolean isMapCellUnlocked(int i) {
		// Example: at questStage 20 cells 0 to 7 are unlocked and cells 8 onward stay hidden.
		switch (i) {
			case 0:
				return MyMidlet.instance.questStage > 0;

			case 1:
				return true;

			case 2:
				return MyMidlet.instance.questStage >= 4;

			case 3:
				return MyMidlet.instance.questStage >= 8;

			case 4:
				return MyMidlet.instance.questStage >= 8;

			case 5:
				return MyMidlet.instance.questStage >= 9;

			case 6:
				return MyMidlet.instance.questStage >= 20;

			case 7:
				return MyMidlet.instance.questStage >= 20;

			case 8:
				return MyMidlet.instance.questStage >= 26;

			case 9:
				return MyMidlet.instance.questStage >= 34;

			case 10:
				return MyMidlet.instance.questStage >= 38;

			case 11:
				return MyMidlet.instance.questStage >= 40;

			case 12:
				return MyMidlet.instance.questStage >= 46;

			case 13:
				return MyMidlet.instance.questStage >= 46;

			case 14:
				return MyMidlet.instance.questStage >= 46;

			case 15:
				return MyMidlet.instance.questStage >= 46;
		}
		return false;
	}

	// Pulsing frame around the current map cell
	private void drawCursorBox(Graphics g, int x, int y) {
		// The inset is tick % 16 on every side, so the box shrinks by 2 pixels per update from 32
		// and jumps back after 16 steps. Example: tick 21 gives inset 5 and a 22-pixel box.
		g.drawRect(x + tick % 16, y + tick % 16, 32 - tick % 16 * 2, 32 - tick % 16 * 2);
	}

	/**
	 * Draws the list of shopTab, then both tab labels, the active one through TextRenderer in
	 * white and then in black over it and the inactive one the other way round, and finally the
	 * gold. Any other shopTab draws nothing.
	 */
	private void drawShopTabs(Graphics g) {
		switch (shopTab) {
			case 1:
				drawShopEquipList(g);
				g.setFont(GameConfig.smallFont);
				TextRenderer.drawText(g, "\u88c5\u5907", 16777215, 8, 42, (byte) 68);
				g.setColor(0);
				g.drawString("\u88c5\u5907", 8, 42, Graphics.BASELINE | Graphics.LEFT);
				TextRenderer.drawText(g, "\u836f\u6750", 0, 50, 42, (byte) 68);
				g.setColor(16777215);
				g.drawString("\u836f\u6750", 50, 42, Graphics.BASELINE | Graphics.LEFT);
				break;

			case 2:
				drawShopPotions(g);
				g.setFont(GameConfig.smallFont);
				TextRenderer.drawText(g, "\u88c5\u5907", 0, 8, 42, (byte) 68);
				g.setColor(16777215);
				g.drawString("\u88c5\u5907", 8, 42, Graphics.BASELINE | Graphics.LEFT);
				TextRenderer.drawText(g, "\u836f\u6750", 16777215, 50, 42, (byte) 68);
				g.setColor(0);
				g.drawString("\u836f\u6750", 50, 42, Graphics.BASELINE | Graphics.LEFT);
				break;

			default:
				return;
		}
		drawGold(g);
	}

	/**
	 * Buying list of the whole equipment catalog: position i shows id i, so no player data is
	 * read, and the price shown is the purchase price from getEquipmentPrice.
	 */
	private void drawShopEquipList(Graphics g) {
		drawTitleBar(g, 8, 48 + cursor * 24);
		// Rows run from page for at most visibleRows entries, ending at id 26.
		for (int i = page; i < 27; i++) {
			g.setColor(0);
			g.setFont(GameConfig.smallFont);
			if (i - page >= visibleRows)
				break;
			g.drawImage(MyMidlet.instance.store.armFrame, 8, 48 + (i - page) * 24, Graphics.TOP | Graphics.LEFT);
			g.drawString(ItemData.equipmentNames[i], 38, 52 + (i - page) * 24, Graphics.TOP | Graphics.LEFT);
			g.drawImage(MyMidlet.instance.store.itemImages1[i], 10, 50 + (i - page) * 24, Graphics.TOP | Graphics.LEFT);
		}

		g.setColor(102);
		g.drawString("\u4e13\u5c5e:", 16, 230, Graphics.TOP | Graphics.LEFT);
		switch (ItemData.getOwner(itemId)) {
			default:
				break;

			case 0:
				g.drawString("\u65e0\u9650\u5236", 16 + GameConfig.smallCharWidth * 3, 230, Graphics.TOP | Graphics.LEFT);
				break;

			case 1:
				g.drawString(GameConfig.fighterNames[0], 16 + GameConfig.smallCharWidth * 3, 230, Graphics.TOP | Graphics.LEFT);
				break;

			case 2:
				g.drawString(GameConfig.fighterNames[1], 16 + GameConfig.smallCharWidth * 3, 230, Graphics.TOP | Graphics.LEFT);
				break;

			case 3:
				g.drawString(GameConfig.fighterNames[2], 16 + GameConfig.smallCharWidth * 3, 230, Graphics.TOP | Graphics.LEFT);
				break;
		}
		g.setClip(16, 246, GameConfig.screenWidth - 32, 18);
		g.drawString(ItemData.equipmentDescriptions[itemId], 16 + scrollX, 246, Graphics.TOP | Graphics.LEFT);
		scrollX -= 2;
		if (scrollX < -ItemData.equipmentDescriptions[itemId].length() * GameConfig.smallCharWidth)
			scrollX = GameConfig.screenWidth - 16;
		g.setClip(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);

		g.drawString("\u4ef7\u683c: ", 196, 230, Graphics.TOP | Graphics.RIGHT);
		g.drawString(String.valueOf(ItemData.getEquipmentPrice(itemId)), 196, 230, Graphics.TOP | Graphics.LEFT);
		if (itemId < 12) {
			g.drawString("\u7269\u653b:", 16, 264, Graphics.TOP | Graphics.LEFT);
			g.drawString("\u5fcd\u653b:", 130, 264, Graphics.TOP | Graphics.LEFT);
			g.drawString("\u7269\u653b\u52a0\u6210:", 16, 282, Graphics.TOP | Graphics.LEFT);
			g.drawString("\u5fcd\u653b\u52a0\u6210:", 130, 282, Graphics.TOP | Graphics.LEFT);
			g.drawString(String.valueOf(ItemData.getAttack(itemId)), 16 + GameConfig.smallCharWidth * 3, 264, Graphics.TOP | Graphics.LEFT);
			g.drawString(String.valueOf(ItemData.getNinjaAttack(itemId)), 130 + GameConfig.smallCharWidth * 3, 264, Graphics.TOP | Graphics.LEFT);
			g.drawString(String.valueOf(ItemData.getAttackBonus(itemId)), 16 + GameConfig.smallCharWidth * 5, 282, Graphics.TOP | Graphics.LEFT);
			g.drawString(String.valueOf(ItemData.getNinjaAttackBonus(itemId)), 130 + GameConfig.smallCharWidth * 5, 282, Graphics.TOP | Graphics.LEFT);
		} else {
			g.drawString("\u7269\u9632:", 16, 264, Graphics.TOP | Graphics.LEFT);
			g.drawString("\u5fcd\u9632:", 130, 264, Graphics.TOP | Graphics.LEFT);
			g.drawString("\u7269\u9632\u52a0\u6210:", 16, 282, Graphics.TOP | Graphics.LEFT);
			g.drawString("\u5fcd\u9632\u52a0\u6210:", 130, 282, Graphics.TOP | Graphics.LEFT);
			g.drawString(String.valueOf(ItemData.getDefense(itemId)), 16 + GameConfig.smallCharWidth * 3, 264, Graphics.TOP | Graphics.LEFT);
			g.drawString(String.valueOf(ItemData.getNinjaDefense(itemId)), 130 + GameConfig.smallCharWidth * 3, 264, Graphics.TOP | Graphics.LEFT);
			g.drawString(String.valueOf(ItemData.getDefenseBonus(itemId)), 16 + GameConfig.smallCharWidth * 5, 282, Graphics.TOP | Graphics.LEFT);
			g.drawString(String.valueOf(ItemData.getNinjaDefenseBonus(itemId)), 130 + GameConfig.smallCharWidth * 5, 282, Graphics.TOP | Graphics.LEFT);
		}
		switch (subState) {
			case 0:
				g.drawImage(MyMidlet.instance.store.usedImage, 2, GameConfig.screenHeight - 2, Graphics.BOTTOM | Graphics.LEFT);
				break;

			case 1:
				g.setColor(16777215);
				g.setFont(GameConfig.smallFont);
				g.fillRect(GameConfig.centerX - (GameConfig.smallCharWidth + 1 + 2), GameConfig.centerY - (GameConfig.smallCharWidth + 4 + 2), (GameConfig.smallCharWidth + 1) * 2 + 4, (GameConfig.smallCharWidth + 4) * 3 + 4);
				g.setColor(0);
				g.fillRect(GameConfig.centerX - (GameConfig.smallCharWidth + 1 + 1), GameConfig.centerY - (GameConfig.smallCharWidth + 4 + 1), (GameConfig.smallCharWidth + 1) * 2 + 2, (GameConfig.smallCharWidth + 4) * 3 + 2);
				g.setColor(16711680);
				g.drawString("\u8d2d\u4e70", GameConfig.centerX, GameConfig.centerY - (GameConfig.smallCharWidth + 4), Graphics.TOP | Graphics.HCENTER);
				g.drawString("\u662f", GameConfig.centerX, GameConfig.centerY, Graphics.TOP | Graphics.HCENTER);
				g.drawString("\u5426", GameConfig.centerX, GameConfig.centerY + (GameConfig.smallCharWidth + 4), Graphics.TOP | Graphics.HCENTER);
				TextDrawer.drawBox(g, GameConfig.centerX - (GameConfig.smallCharWidth + 1), GameConfig.centerY - (GameConfig.smallCharWidth + 4) + choice * (GameConfig.smallCharWidth + 1), (GameConfig.smallCharWidth + 1) * 2, GameConfig.smallCharWidth + 4, 16777215);
				break;

			case 2:
				g.setColor(16777215);
				g.setFont(GameConfig.smallFont);
				g.fillRect(GameConfig.centerX - (GameConfig.smallCharWidth + 1) * 2 - 2, GameConfig.centerY - (GameConfig.smallCharWidth + 4 + 2), (GameConfig.smallCharWidth + 1) * 4 + 4, (GameConfig.smallCharWidth + 4) * 3 + 4);
				g.setColor(0);
				g.fillRect(GameConfig.centerX - (GameConfig.smallCharWidth + 1) * 2 - 1, GameConfig.centerY - (GameConfig.smallCharWidth + 4 + 1), (GameConfig.smallCharWidth + 1) * 4 + 2, (GameConfig.smallCharWidth + 4) * 3 + 2);
				g.setColor(16711680);
				if (firstMember != null)
					g.drawString(GameConfig.fighterNames[0], GameConfig.centerX, GameConfig.centerY - (GameConfig.smallCharWidth + 4), Graphics.TOP | Graphics.HCENTER);
				if (secondMember != null)
					g.drawString(GameConfig.fighterNames[1], GameConfig.centerX, GameConfig.centerY, Graphics.TOP | Graphics.HCENTER);
				if (thirdMember != null)
					g.drawString(GameConfig.fighterNames[2], GameConfig.centerX, GameConfig.centerY + (GameConfig.smallCharWidth + 4), Graphics.TOP | Graphics.HCENTER);
				TextDrawer.drawBox(g, GameConfig.centerX - (GameConfig.smallCharWidth + 1) * 2, GameConfig.centerY - (GameConfig.smallCharWidth + 4) + choice * (GameConfig.smallCharWidth + 1), (GameConfig.smallCharWidth + 1) * 4, GameConfig.smallCharWidth + 4, 16777215);
				break;
		}
	}

	/**
	 * Buying list of the 8 item ids with their purchase prices; the quantity box at subState 1 and
	 * the confirmation at subState 2 share the highlight box drawn at the end.
	 */
	private void drawShopPotions(Graphics g) {
		drawTitleBar(g, 8, 48 + cursor * 24);
		for (int i = page; i < 8; i++) {
			g.setColor(0);
			g.setFont(GameConfig.smallFont);
			if (i - page >= visibleRows)
				break;
			g.drawImage(MyMidlet.instance.store.armFrame, 8, 48 + (i - page) * 24, Graphics.TOP | Graphics.LEFT);
			g.drawString(ItemData.itemNames[i], 38, 52 + (i - page) * 24, Graphics.TOP | Graphics.LEFT);
			g.drawImage(MyMidlet.instance.store.itemImages2[i], 10, 50 + (i - page) * 24, Graphics.TOP | Graphics.LEFT);
		}

		g.setColor(102);
		g.drawString(ItemData.itemNames[itemId], 16, 230, Graphics.TOP | Graphics.LEFT);
		g.setClip(16, 246, GameConfig.screenWidth - 32, 18);
		g.drawString(ItemData.itemDescriptions[itemId], 16 + scrollX, 246, Graphics.TOP | Graphics.LEFT);
		scrollX -= 2;
		if (scrollX < -ItemData.itemDescriptions[itemId].length() * GameConfig.smallCharWidth)
			scrollX = GameConfig.screenWidth - 16;
		g.setClip(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);

		g.drawString("\u4ef7\u683c: ", 196, 230, Graphics.TOP | Graphics.RIGHT);
		g.drawString(String.valueOf(ItemData.getItemPrice(itemId)), 196, 230, Graphics.TOP | Graphics.LEFT);
		if (ItemData.getKind(itemId) == 1) {
			g.drawString("HP\u6548\u679c:+", 16, 264, Graphics.TOP | Graphics.LEFT);
			g.drawString("MP\u6548\u679c:+", 16, 282, Graphics.TOP | Graphics.LEFT);
			g.drawString(String.valueOf(ItemData.getHpEffect(itemId)), 16 + GameConfig.smallCharWidth * 4, 264, Graphics.TOP | Graphics.LEFT);
			g.drawString(String.valueOf(ItemData.getMpEffect(itemId)), 16 + GameConfig.smallCharWidth * 4, 282, Graphics.TOP | Graphics.LEFT);
		} else {
			g.drawString("\u4efb\u52a1\u7269\u54c1", 16, 264, Graphics.TOP | Graphics.LEFT);
		}
		// Cases 1 and 2 break to the shared box below; subState 0 and any other value return
		// before it.
		switch (subState) {
			case 0:
				g.drawImage(MyMidlet.instance.store.usedImage, 2, GameConfig.screenHeight - 2, Graphics.BOTTOM | Graphics.LEFT);
				return;

			case 1:
				g.setColor(16777215);
				g.setFont(GameConfig.smallFont);
				g.fillRect(GameConfig.centerX - (GameConfig.smallCharWidth + 1 + 2), GameConfig.centerY - (GameConfig.smallCharWidth + 4 + 2), (GameConfig.smallCharWidth + 1) * 2 + 4, (GameConfig.smallCharWidth + 4) * 3 + 4);
				g.setColor(0);
				g.fillRect(GameConfig.centerX - (GameConfig.smallCharWidth + 1 + 1), GameConfig.centerY - (GameConfig.smallCharWidth + 4 + 1), (GameConfig.smallCharWidth + 1) * 2 + 2, (GameConfig.smallCharWidth + 4) * 3 + 2);
				g.setColor(16711680);
				g.drawString("\u6570\u91cf", GameConfig.centerX, GameConfig.centerY - (GameConfig.smallCharWidth + 4), Graphics.TOP | Graphics.HCENTER);
				g.drawString(String.valueOf(quantity), GameConfig.centerX, GameConfig.centerY, Graphics.TOP | Graphics.HCENTER);
				g.drawString("", GameConfig.centerX, GameConfig.centerY + (GameConfig.smallCharWidth + 4), Graphics.TOP | Graphics.HCENTER);
				break;

			case 2:
				g.setColor(16777215);
				g.setFont(GameConfig.smallFont);
				g.fillRect(GameConfig.centerX - (GameConfig.smallCharWidth + 1 + 2), GameConfig.centerY - (GameConfig.smallCharWidth + 4 + 2), (GameConfig.smallCharWidth + 1) * 2 + 4, (GameConfig.smallCharWidth + 4) * 3 + 4);
				g.setColor(0);
				g.fillRect(GameConfig.centerX - (GameConfig.smallCharWidth + 1 + 1), GameConfig.centerY - (GameConfig.smallCharWidth + 4 + 1), (GameConfig.smallCharWidth + 1) * 2 + 2, (GameConfig.smallCharWidth + 4) * 3 + 2);
				g.setColor(16711680);
				g.drawString("\u8d2d\u4e70", GameConfig.centerX, GameConfig.centerY - (GameConfig.smallCharWidth + 4), Graphics.TOP | Graphics.HCENTER);
				g.drawString("\u662f", GameConfig.centerX, GameConfig.centerY, Graphics.TOP | Graphics.HCENTER);
				g.drawString("\u5426", GameConfig.centerX, GameConfig.centerY + (GameConfig.smallCharWidth + 4), Graphics.TOP | Graphics.HCENTER);
				break;

			default:
				return;
		}
		TextDrawer.drawBox(g, GameConfig.centerX - (GameConfig.smallCharWidth + 1), GameConfig.centerY - (GameConfig.smallCharWidth + 4) + choice * (GameConfig.smallCharWidth + 1), (GameConfig.smallCharWidth + 1) * 2, GameConfig.smallCharWidth + 4, 16777215);
	}

	/**
	 * Selling counterpart of drawShopTabs, drawing the player's own lists instead of the catalog.
	 */
	private void drawInventoryTabs(Graphics g) {
		switch (shopTab) {
			case 1:
				drawEquipList(g);
				g.setFont(GameConfig.smallFont);
				TextRenderer.drawText(g, "\u88c5\u5907", 16777215, 8, 42, (byte) 68);
				g.setColor(0);
				g.drawString("\u88c5\u5907", 8, 42, Graphics.BASELINE | Graphics.LEFT);
				TextRenderer.drawText(g, "\u836f\u6750", 0, 50, 42, (byte) 68);
				g.setColor(16777215);
				g.drawString("\u836f\u6750", 50, 42, Graphics.BASELINE | Graphics.LEFT);
				break;

			case 2:
				drawPotionList(g);
				g.setFont(GameConfig.smallFont);
				TextRenderer.drawText(g, "\u88c5\u5907", 0, 8, 42, (byte) 68);
				g.setColor(16777215);
				g.drawString("\u88c5\u5907", 8, 42, Graphics.BASELINE | Graphics.LEFT);
				TextRenderer.drawText(g, "\u836f\u6750", 16777215, 50, 42, (byte) 68);
				g.setColor(0);
				g.drawString("\u836f\u6750", 50, 42, Graphics.BASELINE | Graphics.LEFT);
				break;

			default:
				return;
		}
		drawGold(g);
	}

	/**
	 * Selling view of the equipment list, laid out like drawBag, with the sell price and a
	 * confirmation at subState 1.
	 */
	private void drawEquipList(Graphics g) {
		if (MyMidlet.instance.equipment.size() != 0) {
			drawTitleBar(g, 8, 48 + cursor * 24);
			for (int i = page; i < MyMidlet.instance.equipment.size(); i++) {
				g.setColor(0);
				g.setFont(GameConfig.smallFont);
				if (i - page >= visibleRows)
					break;
				if (((byte[]) MyMidlet.instance.equipment.elementAt(i))[2] < 0) {
					g.drawImage(MyMidlet.instance.store.armFrame, 8, 48 + (i - page) * 24, Graphics.TOP | Graphics.LEFT);
					g.drawString(ItemData.equipmentNames[((byte[]) MyMidlet.instance.equipment.elementAt(i))[0]], 38, 52 + (i - page) * 24, Graphics.TOP | Graphics.LEFT);
					g.drawString(equipStateLabels[0], GameConfig.screenWidth - 8, 52 + (i - page) * 24, Graphics.TOP | Graphics.RIGHT);
				} else {
					g.drawString(ItemData.equipmentNames[((byte[]) MyMidlet.instance.equipment.elementAt(i))[0]], 38, 52 + (i - page) * 24, Graphics.TOP | Graphics.LEFT);
					g.setColor(10027008);
					g.drawString(equipStateLabels[2], GameConfig.screenWidth - 8, 52 + (i - page) * 24, Graphics.TOP | Graphics.RIGHT);
					switch (((byte[]) MyMidlet.instance.equipment.elementAt(i))[1]) {
						case 1:
							g.drawImage(MyMidlet.instance.store.armFrameUsed, 8, 48 + (i - page) * 24, Graphics.TOP | Graphics.LEFT);
							break;

						case 2:
							g.drawImage(MyMidlet.instance.store.armFrameUsed, 8, 48 + (i - page) * 24, Graphics.TOP | Graphics.LEFT);
							break;

						case 3:
							g.drawImage(MyMidlet.instance.store.armFrameUsed, 8, 48 + (i - page) * 24, Graphics.TOP | Graphics.LEFT);
							break;
					}
				}
				g.drawImage(MyMidlet.instance.store.itemImages1[((byte[]) MyMidlet.instance.equipment.elementAt(i))[0]], 10, 50 + (i - page) * 24, Graphics.TOP | Graphics.LEFT);
			}

			g.setColor(102);
			g.drawString("\u4e13\u5c5e:", 16, 230, Graphics.TOP | Graphics.LEFT);
			switch (ItemData.getOwner(itemId)) {
				default:
					break;

				case 0:
					g.drawString("\u65e0\u9650\u5236", 16 + GameConfig.smallCharWidth * 3, 230, Graphics.TOP | Graphics.LEFT);
					break;

				case 1:
					g.drawString(GameConfig.fighterNames[0], 16 + GameConfig.smallCharWidth * 3, 230, Graphics.TOP | Graphics.LEFT);
					break;

				case 2:
					g.drawString(GameConfig.fighterNames[1], 16 + GameConfig.smallCharWidth * 3, 230, Graphics.TOP | Graphics.LEFT);
					break;

				case 3:
					g.drawString(GameConfig.fighterNames[2], 16 + GameConfig.smallCharWidth * 3, 230, Graphics.TOP | Graphics.LEFT);
					break;
			}
			g.setClip(16, 246, GameConfig.screenWidth - 32, 18);
			g.drawString(ItemData.equipmentDescriptions[itemId], 16 + scrollX, 246, Graphics.TOP | Graphics.LEFT);
			scrollX -= 2;
			if (scrollX < -ItemData.equipmentDescriptions[itemId].length() * GameConfig.smallCharWidth)
				scrollX = GameConfig.screenWidth - 16;
			g.setClip(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);

			g.drawString("\u4ef7\u683c: ", 196, 230, Graphics.TOP | Graphics.RIGHT);
			// The price shown is what a sale of this entry pays.
			g.drawString(String.valueOf(ItemData.getEquipmentSellPrice(itemId)), 196, 230, Graphics.TOP | Graphics.LEFT);
			if (itemId < 12) {
				g.drawString("\u7269\u653b:", 16, 264, Graphics.TOP | Graphics.LEFT);
				g.drawString("\u5fcd\u653b:", 130, 264, Graphics.TOP | Graphics.LEFT);
				g.drawString("\u7269\u653b\u52a0\u6210:", 16, 282, Graphics.TOP | Graphics.LEFT);
				g.drawString("\u5fcd\u653b\u52a0\u6210:", 130, 282, Graphics.TOP | Graphics.LEFT);
				g.drawString(String.valueOf(ItemData.getAttack(itemId)), 16 + GameConfig.smallCharWidth * 3, 264, Graphics.TOP | Graphics.LEFT);
				g.drawString(String.valueOf(ItemData.getNinjaAttack(itemId)), 130 + GameConfig.smallCharWidth * 3, 264, Graphics.TOP | Graphics.LEFT);
				g.drawString(String.valueOf(ItemData.getAttackBonus(itemId)), 16 + GameConfig.smallCharWidth * 5, 282, Graphics.TOP | Graphics.LEFT);
				g.drawString(String.valueOf(ItemData.getNinjaAttackBonus(itemId)), 130 + GameConfig.smallCharWidth * 5, 282, Graphics.TOP | Graphics.LEFT);
			} else {
				g.drawString("\u7269\u9632:", 16, 264, Graphics.TOP | Graphics.LEFT);
				g.drawString("\u5fcd\u9632:", 130, 264, Graphics.TOP | Graphics.LEFT);
				g.drawString("\u7269\u9632\u52a0\u6210:", 16, 282, Graphics.TOP | Graphics.LEFT);
				g.drawString("\u5fcd\u9632\u52a0\u6210:", 130, 282, Graphics.TOP | Graphics.LEFT);
				g.drawString(String.valueOf(ItemData.getDefense(itemId)), 16 + GameConfig.smallCharWidth * 3, 264, Graphics.TOP | Graphics.LEFT);
				g.drawString(String.valueOf(ItemData.getNinjaDefense(itemId)), 130 + GameConfig.smallCharWidth * 3, 264, Graphics.TOP | Graphics.LEFT);
				g.drawString(String.valueOf(ItemData.getDefenseBonus(itemId)), 16 + GameConfig.smallCharWidth * 5, 282, Graphics.TOP | Graphics.LEFT);
				g.drawString(String.valueOf(ItemData.getNinjaDefenseBonus(itemId)), 130 + GameConfig.smallCharWidth * 5, 282, Graphics.TOP | Graphics.LEFT);
			}
			switch (subState) {
				case 0:
					g.drawImage(MyMidlet.instance.store.usedImage, 2, GameConfig.screenHeight - 2, Graphics.BOTTOM | Graphics.LEFT);
					break;

				case 1:
					g.setColor(16777215);
					g.setFont(GameConfig.smallFont);
					g.fillRect(GameConfig.centerX - (GameConfig.smallCharWidth + 1 + 2), GameConfig.centerY - (GameConfig.smallCharWidth + 4 + 2), (GameConfig.smallCharWidth + 1) * 2 + 4, (GameConfig.smallCharWidth + 4) * 3 + 4);
					g.setColor(0);
					g.fillRect(GameConfig.centerX - (GameConfig.smallCharWidth + 1 + 1), GameConfig.centerY - (GameConfig.smallCharWidth + 4 + 1), (GameConfig.smallCharWidth + 1) * 2 + 2, (GameConfig.smallCharWidth + 4) * 3 + 2);
					g.setColor(16711680);
					g.drawString("\u8d29\u5356", GameConfig.centerX, GameConfig.centerY - (GameConfig.smallCharWidth + 4), Graphics.TOP | Graphics.HCENTER);
					g.drawString("\u662f", GameConfig.centerX, GameConfig.centerY, Graphics.TOP | Graphics.HCENTER);
					g.drawString("\u5426", GameConfig.centerX, GameConfig.centerY + (GameConfig.smallCharWidth + 4), Graphics.TOP | Graphics.HCENTER);
					TextDrawer.drawBox(g, GameConfig.centerX - (GameConfig.smallCharWidth + 1), GameConfig.centerY - (GameConfig.smallCharWidth + 4) + choice * (GameConfig.smallCharWidth + 1), (GameConfig.smallCharWidth + 1) * 2, GameConfig.smallCharWidth + 4, 16777215);
					break;

				case 2:
					g.setColor(16777215);
					g.setFont(GameConfig.smallFont);
					g.fillRect(GameConfig.centerX - (GameConfig.smallCharWidth + 1) * 2 - 2, GameConfig.centerY - (GameConfig.smallCharWidth + 4 + 2), (GameConfig.smallCharWidth + 1) * 4 + 4, (GameConfig.smallCharWidth + 4) * 3 + 4);
					g.setColor(0);
					g.fillRect(GameConfig.centerX - (GameConfig.smallCharWidth + 1) * 2 - 1, GameConfig.centerY - (GameConfig.smallCharWidth + 4 + 1), (GameConfig.smallCharWidth + 1) * 4 + 2, (GameConfig.smallCharWidth + 4) * 3 + 2);
					g.setColor(16711680);
					if (firstMember != null)
						g.drawString(GameConfig.fighterNames[0], GameConfig.centerX, GameConfig.centerY - (GameConfig.smallCharWidth + 4), Graphics.TOP | Graphics.HCENTER);
					if (secondMember != null)
						g.drawString(GameConfig.fighterNames[1], GameConfig.centerX, GameConfig.centerY, Graphics.TOP | Graphics.HCENTER);
					if (thirdMember != null)
						g.drawString(GameConfig.fighterNames[2], GameConfig.centerX, GameConfig.centerY + (GameConfig.smallCharWidth + 4), Graphics.TOP | Graphics.HCENTER);
					TextDrawer.drawBox(g, GameConfig.centerX - (GameConfig.smallCharWidth + 1) * 2, GameConfig.centerY - (GameConfig.smallCharWidth + 4) + choice * (GameConfig.smallCharWidth + 1), (GameConfig.smallCharWidth + 1) * 4, GameConfig.smallCharWidth + 4, 16777215);
					break;
			}
		}
		g.setColor(frameRed, frameGreen, frameBlue);
		g.drawRect(1, 1, GameConfig.screenWidth - 2, GameConfig.screenHeight - 2);
	}

	/**
	 * Selling view of the items list: the quantity box at subState 1 and the confirmation at
	 * subState 2.
	 */
	private void drawPotionList(Graphics g) {
		if (MyMidlet.instance.items.size() != 0) {
			drawTitleBar(g, 8, 48 + cursor * 24);
			for (int i = page; i < MyMidlet.instance.items.size(); i++) {
				g.setColor(0);
				g.setFont(GameConfig.smallFont);
				if (i - page >= visibleRows)
					break;
				if (((byte[]) MyMidlet.instance.items.elementAt(i))[2] < 0) {
					g.drawImage(MyMidlet.instance.store.armFrame, 8, 48 + (i - page) * 24, Graphics.TOP | Graphics.LEFT);
					g.drawString(ItemData.itemNames[((byte[]) MyMidlet.instance.items.elementAt(i))[0]], 38, 52 + (i - page) * 24, Graphics.TOP | Graphics.LEFT);
					g.drawString(String.valueOf(((byte[]) MyMidlet.instance.items.elementAt(i))[1]), GameConfig.screenWidth - 8, 52 + (i - page) * 24, Graphics.TOP | Graphics.RIGHT);
				}
				g.drawImage(MyMidlet.instance.store.itemImages2[((byte[]) MyMidlet.instance.items.elementAt(i))[0]], 10, 50 + (i - page) * 24, Graphics.TOP | Graphics.LEFT);
			}

			g.setColor(102);
			g.drawString(ItemData.itemNames[itemId], 16, 230, Graphics.TOP | Graphics.LEFT);
			g.setClip(16, 246, GameConfig.screenWidth - 32, 18);
			g.drawString(ItemData.itemDescriptions[itemId], 16 + scrollX, 246, Graphics.TOP | Graphics.LEFT);
			scrollX -= 2;
			if (scrollX < -ItemData.itemDescriptions[itemId].length() * GameConfig.smallCharWidth)
				scrollX = GameConfig.screenWidth - 16;
			g.setClip(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);

			g.drawString("\u4ef7\u683c: ", 196, 230, Graphics.TOP | Graphics.RIGHT);
			g.drawString(String.valueOf(ItemData.getItemSellPrice(itemId)), 196, 230, Graphics.TOP | Graphics.LEFT);
			if (ItemData.getKind(itemId) == 1) {
				g.drawString("HP\u6548\u679c:+", 16, 264, Graphics.TOP | Graphics.LEFT);
				g.drawString("MP\u6548\u679c:+", 16, 282, Graphics.TOP | Graphics.LEFT);
				g.drawString(String.valueOf(ItemData.getHpEffect(itemId)), 16 + GameConfig.smallCharWidth * 4, 264, Graphics.TOP | Graphics.LEFT);
				g.drawString(String.valueOf(ItemData.getMpEffect(itemId)), 16 + GameConfig.smallCharWidth * 4, 282, Graphics.TOP | Graphics.LEFT);
			} else {
				g.drawString("\u4efb\u52a1\u7269\u54c1", 16, 264, Graphics.TOP | Graphics.LEFT);
			}
			switch (subState) {
				case 0:
					g.drawImage(MyMidlet.instance.store.usedImage, 2, GameConfig.screenHeight - 2, Graphics.BOTTOM | Graphics.LEFT);
					break;

				case 1:
					g.setColor(16777215);
					g.setFont(GameConfig.smallFont);
					g.fillRect(GameConfig.centerX - (GameConfig.smallCharWidth + 1 + 2), GameConfig.centerY - (GameConfig.smallCharWidth + 4 + 2), (GameConfig.smallCharWidth + 1) * 2 + 4, (GameConfig.smallCharWidth + 4) * 3 + 4);
					g.setColor(0);
					g.fillRect(GameConfig.centerX - (GameConfig.smallCharWidth + 1 + 1), GameConfig.centerY - (GameConfig.smallCharWidth + 4 + 1), (GameConfig.smallCharWidth + 1) * 2 + 2, (GameConfig.smallCharWidth + 4) * 3 + 2);
					g.setColor(16711680);
					g.drawString("\u6570\u91cf", GameConfig.centerX, GameConfig.centerY - (GameConfig.smallCharWidth + 4), Graphics.TOP | Graphics.HCENTER);
					g.drawString(String.valueOf(quantity), GameConfig.centerX, GameConfig.centerY, Graphics.TOP | Graphics.HCENTER);
					g.drawString("", GameConfig.centerX, GameConfig.centerY + (GameConfig.smallCharWidth + 4), Graphics.TOP | Graphics.HCENTER);
					TextDrawer.drawBox(g, GameConfig.centerX - (GameConfig.smallCharWidth + 1), GameConfig.centerY - (GameConfig.smallCharWidth + 4) + choice * (GameConfig.smallCharWidth + 1), (GameConfig.smallCharWidth + 1) * 2, GameConfig.smallCharWidth + 4, 16777215);
					break;

				case 2:
					g.setColor(16777215);
					g.setFont(GameConfig.smallFont);
					g.fillRect(GameConfig.centerX - (GameConfig.smallCharWidth + 1 + 2), GameConfig.centerY - (GameConfig.smallCharWidth + 4 + 2), (GameConfig.smallCharWidth + 1) * 2 + 4, (GameConfig.smallCharWidth + 4) * 3 + 4);
					g.setColor(0);
					g.fillRect(GameConfig.centerX - (GameConfig.smallCharWidth + 1 + 1), GameConfig.centerY - (GameConfig.smallCharWidth + 4 + 1), (GameConfig.smallCharWidth + 1) * 2 + 2, (GameConfig.smallCharWidth + 4) * 3 + 2);
					g.setColor(16711680);
					g.drawString("\u8d29\u5356", GameConfig.centerX, GameConfig.centerY - (GameConfig.smallCharWidth + 4), Graphics.TOP | Graphics.HCENTER);
					g.drawString("\u662f", GameConfig.centerX, GameConfig.centerY, Graphics.TOP | Graphics.HCENTER);
					g.drawString("\u5426", GameConfig.centerX, GameConfig.centerY + (GameConfig.smallCharWidth + 4), Graphics.TOP | Graphics.HCENTER);
					TextDrawer.drawBox(g, GameConfig.centerX - (GameConfig.smallCharWidth + 1), GameConfig.centerY - (GameConfig.smallCharWidth + 4) + choice * (GameConfig.smallCharWidth + 1), (GameConfig.smallCharWidth + 1) * 2, GameConfig.smallCharWidth + 4, 16777215);
					break;
			}
		}
		g.setColor(frameRed, frameGreen, frameBlue);
		g.drawRect(1, 1, GameConfig.screenWidth - 2, GameConfig.screenHeight - 2);
	}

	/**
	 * Shown over any screen while noMoney is set; it clears itself once tick passes 50, which is
	 * 51 updates after the failed purchase set tick to 0.
	 */
	private void drawNoMoneyMessage(Graphics g) {
		if (noMoney) {
			g.setColor(0);
			g.fillRect(8, GameConfig.centerY - GameConfig.smallCharWidth, GameConfig.screenWidth - 16, GameConfig.smallCharWidth * 3);
			g.setColor(16777215);
			g.drawString("\u91d1\u94b1\u4e0d\u8db3\u4e0d\u80fd\u8d2d\u4e70", GameConfig.centerX, GameConfig.centerY, Graphics.TOP | Graphics.HCENTER);
			if (tick > 50)
				noMoney = false;
		}
	}

	/**
	 * tick is compared before it increments, so it climbs to 1000001 and then restarts at 0, which
	 * keeps tick % 16 and the no-money timing non-negative.
	 */
	public final void update() {
		if (tick++ > 1000000)
			tick = 0;
		// Pulses the frame color between black and white
		if (brightening) {
			// Steps of 10 take the gray from 0 to 260, clamped to 255, in 26 updates, and back
			// below 0 in 26 more, so a full pulse lasts 52 updates.
			frameRed += 10;
			frameGreen = frameBlue = frameRed;
			if (frameRed > 255) {
				frameRed = 255;
				frameBlue = 255;
				frameGreen = 255;
				brightening = false;
			}
		} else {
			frameRed -= 10;
			frameGreen = frameBlue = frameRed;
			if (frameRed < 0) {
				frameRed = 0;
				frameBlue = 0;
				frameGreen = 0;
				brightening = true;
			}
		}
	}
}
