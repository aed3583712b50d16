/*
 * Runs a scripted tutorial as a screen that steps through one of six stages, picked by the
 * constructor, one part per call to refresh(). Each part selects a player piece, shows dialogs,
 * hints, rolls or restricted build menus through Engine, and most parts end by passing this screen
 * to Engine.show again. The field step counts the parts; refresh() adds one to it at the end of
 * every call, and some parts move it back first so that a part repeats or runs again. The last
 * part of each stage does not show this screen again.
 */
import java.util.Vector;

public final class TutorialStep extends Screen {

	/**
	 * Stage numbers; the constructor's stage argument picks one of these branches in refresh(),
	 * and any other value only advances step.
	 */
	private static final int STEP_TUTORIAL_INTRO = 0;

	private static final int STEP_FIRST_SETTLEMENT = 1;

	private static final int STEP_FIRST_ROAD = 2;

	private static final int STEP_DEVELOPMENT_CARDS = 3;

	private static final int STEP_ROBBER = 4;

	private static final int STEP_CITIES = 5;
	
	private final Colors game;

	/**
	 * Fixed for the life of the screen, so one instance only ever plays one stage.
	 */
	private final int stage;
	
	/**
	 * The first three entries of the controller's player list, in list order; the scripts treat pA
	 * as the learner and pB and pC as the other players.
	 */
	private final Context pA, pB, pC;
	
	/**
	 * Index of the next part of the stage; it starts at zero and is never reset by this class.
	 */
	private int step = 0;
	
	public TutorialStep(Colors ctrl, int stage) {
		// The true argument is passed to the Screen constructor as it stands.
		super(true);
		
		// The list must hold at least three players, or elementAt throws for the missing index.
		final Vector pieces = ctrl.getPlayers();
		this.game = ctrl;
		this.stage = stage;
		this.pA = (Context)pieces.elementAt(0);
		this.pB = (Context)pieces.elementAt(1);
		this.pC = (Context)pieces.elementAt(2);
	}
	
	/**
	 * Retries already used in the first-road stage; it is reset in that stage's first part.
	 */
	private int attempts = 0;
	
	/**
	 * This is static, so it is shared by every tutorial screen. The first-road stage clears it in
	 * part 0, and while it is true part 3 repeats without checking resources.
	 */
	public static boolean ignoreFailures = false;
	
	/**
	 * Method for showing tutorial step instructions within the tutorial.  Each
	 * step has a number of parts, one of which is performed during each call of
	 * refresh().
	 */
	public final void refresh() {
		// The font layer and cursor are made visible, enabled and active on every call, before any
		// part runs.
		Cursor cursor = Engine.getCursor();
		Fonts fonts = Engine.fonts();
		fonts.setVisible(true);
		fonts.setEnabled(true);
		cursor.setVisible(true);
		cursor.setEnabled(true);
		cursor.setActive(true);
		
		switch (stage) {
		case STEP_TUTORIAL_INTRO:
			switch (step) {
				case 0: {
					game.selectPiece(pA);
					
					Engine.show(new DialogFactory(Strings.get(208), Strings.get(209)));
					
					Engine.show(new Hint(false, game.getBoard().getItem(3, 3)));
					
					Engine.show(new DialogFactory(Strings.get(210), Strings.get(211)));
										
					// This screen is shown again after its dialogs so the next call to refresh()
					// runs the next part.
					Engine.show(this);
					break;
				}
				
				case 1: {
					Engine.show(new Dialog(Text.get(4)));
					
					Engine.show(new DialogFactory(Strings.get(212), Strings.get(213)));
					
					Engine.show(this);
					break;
				}
					
				case 2: {
					String[] vars = new String[] { pB.getName(), pC.getName() };
					
					// The roll passed here is fixed, so the tutorial plays out the same way every
					// time.
					Engine.resolveRoll(4);
					
					Engine.show(new DialogFactory(Strings.get(214), Strings.format(13, vars)));

					Engine.show(new DialogFactory(Strings.get(215), Strings.get(216)));
					
					break;
				}
			}
			break;
		case STEP_FIRST_SETTLEMENT:
			switch (step) {
				case 0: {
					game.selectPiece(pA);
					
					// One dialog is shown per entry of this string list, in list order, all with
					// the same title.
					String[] msgs = Strings.getList(69);
					for (int i = 0; i < msgs.length; i++) {
						Engine.show(new DialogFactory(Strings.get(217), msgs[i]));
					}
					
					Engine.show(this);
					break;
				}
				
				// Only buttons 1 and 7 of the build menu are enabled.
				case 1: {
					// All eight buttons are disabled first, and then only the ones this part needs
					// are enabled again. If the loop bound and the menu's button count drift
					// apart, extra buttons would stay enabled.
					BuildMenuState buildMenu = new BuildMenuState(pA, null, false, 1, false);
					for (int i = 0; i < 8; i++) {
						buildMenu.setButtonEnabled(i, false);
					}
					buildMenu.setButtonEnabled(1, true);
					buildMenu.setButtonEnabled(7, true);
					
					Engine.show(buildMenu);
					
					Engine.show(this);
					break;
				}
			
				case 2: {
					Engine.show(new DialogFactory(Strings.get(218), Strings.get(219)));
					Engine.show(new DialogFactory(Strings.get(220), Strings.get(221)));
					
					Engine.show(this);
					break;
				}
					
				case 3: {
					game.selectPiece(pB);
					
					Engine.show(new DialogFactory(Strings.get(222), Strings.get(223)));
					
					Engine.show(this);
					break;
				}
				
				case 4: {
					Engine.show(new Dialog(Text.get(5)));
					
					Engine.show(this);
					break;
				}
					
				case 5: {
					Engine.resolveRoll(5);
					
					// The settlement for pB is placed on a fixed board node, given by item (2, 4)
					// and node index 5.
					Engine.placePiece(game.getBoard().getItem(2, 4).getNode(5), pB, true);
					
					Engine.show(new DialogFactory(Strings.get(222), Strings.format(34, pB.getName())));
					
					Engine.show(this);
					break;
				}

				case 6: {
					game.selectPiece(pC);
					
					Engine.show(new Dialog(Text.get(8)));
					
					Engine.show(this);
					break;
				}
					
				case 7: {
					Engine.resolveRoll(8);
					
					Engine.show(new DialogFactory(Strings.get(222), Strings.format(35, pC.getName())));
					Engine.show(new DialogFactory(Strings.get(224), Strings.get(225)));
					
					break;
				}
			}
			break;
		case STEP_FIRST_ROAD:
			switch (step) {
				case 0: {
					// This part clears both the shared flag and the retry count, so a replay of
					// this stage starts with two fresh retries.
					ignoreFailures = false;
					attempts = 0;
					
					game.selectPiece(pA);
					
					Engine.show(new DialogFactory(Strings.get(192), Strings.get(193)));
					Engine.show(new DialogFactory(Strings.get(192), Strings.format(33, pA.getName())));
					Engine.show(new DialogFactory(Strings.get(192), Strings.get(194)));

					Engine.show(this);
					break;
				}
				
				// Only buttons 0 and 7 of the build menu are enabled.
				case 1: {
					// Unlike the settlement stage, this build menu is given this screen as its
					// second argument.
					BuildMenuState buildMenu = new BuildMenuState(pA, this, false, 1, false);
					for (int i = 0; i < 8; i++) {
						buildMenu.setButtonEnabled(i, false);
					}
					buildMenu.setButtonEnabled(0, true);
					buildMenu.setButtonEnabled(7, true);
					
					Engine.show(buildMenu);
					
					Engine.show(this);
					break;
				}
				
				case 2: {
					Engine.show(this);
					break;
				}
				
				// Goes back to the build menu up to two more times before
				// moving on.
				case 3: {
					// step is lowered by one here and raised by one at the end, so it stays at 3
					// and this part runs again.
					if (ignoreFailures) {
						step--;
						Engine.show(this);
						break;
					}

					// Trace with step at 3: if pA holds lumber, step ends at 4 and the next part
					// is the settlement menu. If pA has none and attempts is 0 or 1, step goes 3
					// to 0 and then to 1, so the road menu runs again. After two retries, step
					// goes 3 to 4 and then to 5, so part 4 is skipped.
					if (pA.hasResource(Colors.LUMBER)) {
						Engine.show(new DialogFactory(Strings.get(195), Strings.get(196)));
					}
					else if (attempts < 2) {
						Engine.show(new DialogFactory(Strings.get(195), Strings.get(197)));
						attempts++;
						step -= 3;
					}
					else {
						Engine.show(new DialogFactory(Strings.get(195), Strings.get(198)));
						step++;
					}
					
					Engine.show(this);
					break;
				}
					
				// Only buttons 1 and 7 of the build menu are enabled.
				case 4: {
					Engine.show(new DialogFactory(Strings.get(195), Strings.get(199)));
					
					BuildMenuState buildMenu = new BuildMenuState(pA, this, false, 1, false);
					for (int i = 0; i < 8; i++) {
						buildMenu.setButtonEnabled(i, false);
					}
					buildMenu.setButtonEnabled(1, true);
					buildMenu.setButtonEnabled(7, true);
					
					Engine.show(buildMenu);

					Engine.show(this);
					break;
				}
				
				case 5: {
					// The text depends on whether pA's card collection is empty.
					if (!pA.getCards().isEmpty()) {
						Engine.show(new DialogFactory(Strings.get(195), Strings.get(200)));
					}
					else {
						Engine.show(new DialogFactory(Strings.get(195), Strings.get(201)));
					}
					
					Engine.show(this);
					break;
				}
					
				case 6: {
					Engine.show(new DialogFactory(Strings.get(202), Strings.get(203)));
					Engine.show(new DialogFactory(Strings.get(204), Strings.get(205)));
					Engine.show(new DialogFactory(Strings.get(206), Strings.get(207)));
					break;
				}
			}
			break;
		case STEP_DEVELOPMENT_CARDS: {
			// This string list must hold at least five entries, because indexes 0 to 4 are read
			// across the two parts.
			String[] texts = Strings.getList(70);
			
			switch (step) {
				case 0: {
					game.selectPiece(pA);

					Engine.show(new DialogFactory(Strings.get(226), texts[0]));
					Engine.show(new DialogFactory(Strings.get(226), texts[1]));
					
					String[] resources = Strings.getList(34);
					String[] names = Strings.getList(60);
					
					// Each card dialog pairs entry i of two string lists with picture i from
					// Fonts.CARD_PICTURES, for i from 0 to 4. Both lists need at least five
					// entries.
					Engine.show(new DialogFactory(resources[0], Fonts.CARD_PICTURES, 0, names[0]));
					Engine.show(new DialogFactory(resources[1], Fonts.CARD_PICTURES, 1, names[1]));
					Engine.show(new DialogFactory(resources[2], Fonts.CARD_PICTURES, 2, names[2]));
					Engine.show(new DialogFactory(resources[3], Fonts.CARD_PICTURES, 3, names[3]));
					Engine.show(new DialogFactory(resources[4], Fonts.CARD_PICTURES, 4, names[4]));

					Engine.show(this);
					break;
				}
				
				case 1: {
					Engine.show(new DialogFactory(Strings.get(52), texts[2]));
					Engine.show(new DialogFactory(Strings.get(226), texts[3]));
					Engine.show(new DialogFactory(Strings.get(226), texts[4]));
										
					break;
				}
			}
			break;
		}
		case STEP_ROBBER:
			switch (step) {
				case 0: {
					game.selectPiece(pC);
					
					Engine.show(new DialogFactory(Strings.get(227), Strings.get(228)));
					
					Engine.show(this);
					break;
				}
				
				case 1: {
					Engine.show(new Dialog(Text.get(7)));

					Engine.show(new DialogFactory(Strings.get(227), Strings.format(36, pC.getName())));
					Engine.show(new DialogFactory(Strings.get(227), Strings.get(229)));
					
					Engine.show(this);
					break;
				}
				
				case 2: {
					Engine.show(new DialogFactory(Strings.get(227), Strings.format(37, pC.getName())));
					
					Engine.show(this);
					break;
				}
				
				case 3: {
					// The int array and the boolean flags are passed to Arrows as they stand; this
					// call uses pC and null, while part 5 uses pB and pC.
					Engine.show(new Arrows(new int[] { 0, 1, 0, 2, 1 }, pC, null, false, true));

					Engine.show(new DialogFactory(Strings.get(227), Strings.format(38, pB.getName())));
					
					Engine.show(this);
					break;
				}
			
				case 4: {
					// The robber is moved to the fixed board item (2, 5) for pC.
					Item item = game.getBoard().getItem(2, 5);
					PlacementTask p = new PlacementTask(pC);
					p.setRobberHex(item);
					
					Engine.show(p);
					
					String[] vars = new String[] { pC.getName() };
					Engine.show(new DialogFactory(Strings.get(227), Strings.format(14, vars)));

					Engine.show(this);
					break;
				}
			
				case 5: {
					String[] vars = new String[] { pC.getName(), pB.getName() };
					int[] arrows = new int[] { 1, 0, 0, 0, 0 };
					Engine.show(new Arrows(arrows, pB, pC, false, false));
					
					Engine.show(new DialogFactory(Strings.get(227), Strings.format(15, vars)));
					
					Engine.show(new Hint(false, null));
					
					Engine.show(new DialogFactory(Strings.get(230), Strings.get(231)));
					
					break;
				}
			}
			break;
		case STEP_CITIES: {
			String[] vars = new String[] { pC.getName() };
			
			switch (step) {
				case 0: {
					game.selectPiece(pC);
	
					Engine.show(new DialogFactory(Strings.get(232), Strings.get(233)));
					
					Engine.show(new DialogFactory(Strings.get(232), Strings.format(16, vars)));

					Engine.show(this);
					break;
				}
					
				case 1: {
					PlacementTask p = new PlacementTask(pC);
					// A settlement for pC is set up as pending on node 4 of board item (5, 3),
					// with the flag true.
					p.setPendingSettlement(game.getBoard().getItem(5, 3).getNode(4), true);
					
					Engine.show(p);
					
					Engine.show(new Hint(false, null));
					
					Engine.show(new DialogFactory(Strings.get(232), Strings.format(39, pC.getName())));
					
					Engine.show(new DialogFactory(Strings.get(232), Strings.get(234)));
					Engine.show(new DialogFactory(Strings.get(232), Strings.get(235)));

					Engine.show(this);
					break;
				}
					
				case 2: {
					game.selectPiece(pA);
					
					Engine.show(new DialogFactory(Strings.get(232), Strings.format(40, pC.getName())));

					Engine.show(this);
					break;
				}

				case 3: {
					Dialog dlg;
					
					Engine.show(dlg = new Dialog(Text.get(5)));

					Engine.show(this);
					break;
				}
					
				case 4: {
					Engine.resolveRoll(5);
					
					Engine.show(new DialogFactory(Strings.get(232), Strings.format(41, pC.getName())));
					Engine.show(new DialogFactory(Strings.get(236), Strings.get(237)));

					Engine.show(this);
					break;
				}
					
				// Only buttons 1, 2 and 7 of the build menu are enabled.
				case 5: {
					// Same pattern as the other build menus, but here buttons 1, 2 and 7 are
					// enabled, and the second argument is null.
					BuildMenuState buildMenu = new BuildMenuState(pA, null, false, 1, false);
					for (int i = 0; i < 8; i++) {
						buildMenu.setButtonEnabled(i, false);
					}
					buildMenu.setButtonEnabled(1, true);
					buildMenu.setButtonEnabled(2, true);
					buildMenu.setButtonEnabled(7, true);
					
					Engine.show(buildMenu);
					
					Engine.show(this);
					break;
				}
					
				// Go back two parts while the piece holds fewer than seven cards.
				case 6: {
					// Trace: with fewer than seven cards, step goes 6 to 4 and then to 5, so the
					// build menu runs again. With seven or more, step goes to 7 and the closing
					// part runs.
					if (pA.getCards().size() < 7) {
						step -= 2;
					}
					
					Engine.show(this);
					break;
				}
					
				case 7: {
					// The closing dialog depends on which player is current; if it is neither pA
					// nor pC, only the final dialog is shown.
					if (game.getCurrentPlayer() == pA) {
						Engine.show(new DialogFactory(Strings.get(238), Strings.get(239)));
					}
					else if (game.getCurrentPlayer() == pC) {
						Engine.show(new DialogFactory(Strings.get(232), Strings.format(42, pC.getName())));
					}
					
					Engine.show(new DialogFactory(Strings.get(240), Strings.get(241)));

					break;
				}
			}
			break;
		}
		}
		// This runs after every part, including those that changed step, so each change above is
		// one less than the part it aims for.
		step++;
	}
	
	public final void handleInput() {
		// Any input closes the screen through dismiss().
		dismiss();
	}
	
	/**
	 * Nothing is released or reset on exit, so step, attempts and ignoreFailures keep their
	 * values.
	 */
	public final void onExit() {
	
	}
	
}
