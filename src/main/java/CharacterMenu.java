/*
 * Lists five character entries, each with its card count, plus a sixth entry that buys a card, and
 * opens a panel with a picture and description when a character is chosen. From that panel the
 * character's card can be played. curState records which menu is showing. enterState always calls
 * exitState first, so only one of the main menu and the panel is visible at a time. refresh must
 * run before handleInput, because it shows the main menu and sets the state.
 */
import javax.microedition.lcdui.Image;

public final class CharacterMenu extends Screen {
    // STATE_MAIN shows the list of characters, STATE_CHARACTER the panel of one character
    private final int STATE_MAIN = 0, STATE_CHARACTER = 1;
    
    /**
     * Index i in MAIN_LABELS, CHARACTER_DESCS and the card pictures refers to the same card.
     */
    private final String[] MAIN_LABELS, CHARACTER_DESCS;
    
    private final Menu menu;
    
    private final BuildMenuState state;
    private final Screen hostMenu;
    
    private int curState = STATE_MAIN;
    
    /**
     * Null until the first character panel is opened, then kept for polling and hiding.
     */
    private Menu submenu;
    private int card;
    
    public CharacterMenu(Context context, BuildMenuState state, Screen hostMenu) {
	super(context, true);
	
	this.MAIN_LABELS = Strings.getList(34);
	this.CHARACTER_DESCS = Strings.getList(60);
	
	this.state = state;
	this.hostMenu = hostMenu;
	
	final Menu mainMenu = new Menu
	    (Strings.get(151),
	     AppCanvas.centerX, AppCanvas.centerY, 3,
	     CatanCanvas.menuStyle);
	
	// Items 0–4 are treated as characters and item 5 as the extra entry; this holds only while
	// MAIN_LABELS has five labels.
	for (int i = 0; i < MAIN_LABELS.length; ++i) {
	    mainMenu.add(MenuItem.create
		       (null,
			MAIN_LABELS[i]));
	}
	
	// extra entry after the characters (index 5)
	MenuItem mi;
	mi = MenuItem.create(Fonts.getImage(3, true),
			Strings.get(147));
	mi.image = Fonts.getImage(3, false);
	mi.highlight = Colors.highlight;
	mainMenu.add(mi);
	
	this.menu = mainMenu;
    }
    
    public final void refresh() {
	final int[] characterUnitsInHand = context.getPlayableCards(),
	    characterUnitsInBarracks = context.getBoughtCards();
	
	MenuItem mi;
	
	for (int i = 0; i < 5; ++i) {
	    mi = menu.getItem(i);
	    // For example, 2 bought plus 1 in hand gives the label "3  " followed by the name.
	    int count = characterUnitsInBarracks[i] + characterUnitsInHand[i];
	    mi.label = count + "  " + MAIN_LABELS[i];
	}
	
	mi = menu.getItem(5);
	// handleInput reads this flag to choose between buying and showing a message.
	mi.enabled = Engine.colors().canAffordDevCard(context);
	
	enterState(STATE_MAIN);
	
	BuildMenuState.setFlagsForState(4);
	
    }
    
    public final void handleInput() {
	switch (curState) {
	    
	case STATE_MAIN:
	    // When state is null, these two keys do nothing.
	    if (KeyInput.isJustPressed(10) && state != null) {
		menu.hide();
		Engine.push(state);
		dismiss();
	    } else if (KeyInput.isJustPressed(23) && state != null && state.isDevCardEnabled()) {
		exitState();
		dismiss();
	    } else if (menu.pollSelection(true)) {
		int i = menu.getSelectedIndex();
		if ((i >= 0) && (i < 5)) {
		    enterState(STATE_CHARACTER);
		} else if (i == 5) {
		    if (menu.getSelected().enabled) {
			exitState();
			Engine.push(this);
			Engine.buyDevCard(context);
			dismiss();
		    } else {
			String insult;
			// With no dev cards the message uses string 145; otherwise it uses string 146.
			int units = Engine.colors().getDevCards().size();
			if (units == 0) {
			    insult = Strings.get(145);
			} else {
			    insult = Strings.get(146);
			}
			CatanCanvas.showMessage
			    (Strings.get(147), insult);
		    }
		}
	    } else {
		// When nothing was chosen this frame, the left soft key follows whether the highlighted
		// item is enabled.
		if (menu.getSelected().enabled) {
		    CatanCanvas.setLeftSelection(0);
		} else {
		    CatanCanvas.setLeftSelection(2);
		}
	    }
	    break;
	    
	case STATE_CHARACTER:
	    if (KeyInput.isJustPressed(10)) {
		enterState(STATE_MAIN);
	    } else if (KeyInput.isJustPressed(23) && state != null && state.isDevCardEnabled()) {
		exitState();
		dismiss();
	    } else if (KeyInput.isJustPressed(9)) {
		// Card 3 is never playable here. The message is chosen by checking card 3 first, then
		// ownership, then canPlayDevCard.
		if (!context.hasDevCard(card) ||
		    !context.canPlayDevCard() ||
		    (card == 3)) {
		    if (card == 3) {
			CatanCanvas.showMessage
			    (Strings.get(142), Strings.get(148));
		    } else if (!context.hasDevCard(card)) {
			CatanCanvas.showMessage
			    (Strings.get(142), Strings.get(149));
		    } else {
			CatanCanvas.showMessage
			    (Strings.get(142), Strings.get(150));
		    }
		    // This leaves the outer switch without dismissing, so the panel stays open.
		    break;
		}
		// When hostMenu is present, each case pushes it before or alongside the screens the card
		// needs.
		switch (card) {
		case 0:
		    {
			ChoiceScreen s = new ChoiceScreen(context);
			if (hostMenu != null) {
			    Engine.push(hostMenu);
			}
			Engine.push(s);
			Engine.playDevCard(context, card);
		    }
		    break;
		case 1:
		    Engine.playDevCard(context, card);
		    if (hostMenu != null) {
			Engine.push(hostMenu);
		    }
		    // Pushes two selection screens.
		    for (int i = 0; i < 2; ++i) {
			Engine.push(new SelectionScreen(context, false, false));
		    }
		    break;
		case 2:
		    {
			BuildPreviewState s = new BuildPreviewState(context);
			Engine.playDevCard(context, card);
			if (hostMenu != null) {
			    Engine.push(hostMenu);
			}
			Engine.push(s);
		    }
		    break;
		case 4:
		    {
			Engine.playDevCard(context, card);
			Engine.yearOfPlenty(context);
			if (hostMenu != null) {
			    Engine.push(hostMenu);
			}
		    }
		    break;
		default:
		    return;
		}
		dismiss();
	    } else {
		// With no key handled, input goes to the panel.
		submenu.pollSelection();
	    }
	    break;

	}
    }
    
    private void enterState(final int state) {
	
	// exitState still sees the old curState here, so it hides the previous menu.
	exitState();
	        
	switch (state) {
	    
	case STATE_MAIN:
	    menu.show();
	    CatanCanvas.setLeftSelection(0);
	    CatanCanvas.setRightSelection(this.state != null ?
					  3 : -1);
	    break;
	    
	case STATE_CHARACTER:
	    {
		// The index is 0–4, since handleInput only enters this state for those items.
		card = menu.getSelectedIndex();
		final Image avatar = ImageLoader.load(Fonts.CARD_PICTURES, card);
		// The panel width is the image width plus three small-font spacings; for example, 60 + 3·2
		// = 66, giving a left edge of centerX − 33.
		final int avatarWidth = avatar.getWidth() +
						  3 * Fonts.small.getSpacing();
		
		final Menu charMenu = Menu.createPanel
		    (MAIN_LABELS[card],
		     AppCanvas.centerX - avatarWidth / 2,
		     4,
		     avatarWidth,
		     AppCanvas.screenHeight -
		     CatanCanvas.getPlayerBarHeight() - 2 * 4,
		     Fonts.small);
		
		submenu = charMenu;
		
		MenuItem mi;
		mi = MenuItem.fromImage(avatar,
				3);
		charMenu.add(mi);
		
		charMenu.add(MenuItem.fromText
			       (CHARACTER_DESCS[card]));
		
		charMenu.spacing = 4;
		charMenu.show();
		
		// This repeats the playability test from handleInput, so the soft key matches what
		// pressing it does.
		if (!context.hasDevCard(card) ||
		    !context.canPlayDevCard() ||
		    (card == 3)
		    ) {
		    CatanCanvas.setSelection(2,
					     3);
		} else {
		    CatanCanvas.setSelection(0,
					     3);
		}
	    }
	    break;
	    
	}
	
	// Set last, so the next exitState hides the menu just shown.
	curState = state;
    }
    
    /**
     * Only hides the current menu; curState is left unchanged.
     */
    public final void exitState() {
	
	switch (curState) {
	    
	case STATE_MAIN:
	    menu.hide();
	    break;
	    
	case STATE_CHARACTER:
	    submenu.hide();
	    break;
	    
	}
	
    }
    
    public final void dismiss() {
	exitState();
	super.dismiss();
    }
    
}
