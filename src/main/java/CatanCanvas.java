/*
 * Runs the top-level screen state machine for the game: menus, intro and title animation, the
 * victory animation, the soft-key bar and the player bar, plus loading of shared images, fonts and
 * the settings record. The framework's update, drawContent, drawOverlay and handleInput each
 * switch on the static screenState, and changeScreen is the single place that moves between
 * states, tearing down the old state before setting up the new one. Loading work is handed to
 * background tasks that set the shared loading flag and progress counters, and the per-frame
 * methods stay idle while that flag is set. A pause popup and one active dialog sit above the
 * current screen and take all key input while present.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

/**
 * Top-level game canvas. Owns all major screens, the settings record, the
 * intro and victory animations, the player bar and the soft-key bar.
 */
public final class CatanCanvas extends AppCanvas
{
	/**
	 * First decode adjustment passed for each player's copy of the player bar image in loadImages,
	 * indexed by player number 0 to 3.
	 */
	public static final int[] playerBarOffsets =
	{ 0, -160, 124, 40 };
	public static final int NUM_PLAYERS = 4;

	/**
	 * Shared font variants, created in loadFonts from the same glyph sheets with different decode
	 * adjustments, for use by other screens.
	 */
	public static Font fontNormal;
	public static Font fontBright;
	public static Font fontDark;
	public static Font fontShadow;
	public static Font digits;
	public static Font digitsBright;
	public static Font digitsDim;
	public static Font miniDigits;
	public static Font midDigits;
	public static Frame menuStyle;

	/**
	 * Initial state before changeScreen has run; handleInput ignores keys in this state.
	 */
	private static final int STATE_NONE = -1;
	public static final int STATE_INTRO = 2;
	public static final int STATE_TITLE = 3;
	public static final int STATE_SOUND_QUESTION = 4;
	public static final int STATE_MENU = 5;
	public static final int STATE_PLAY_MENU = 6;
	public static final int STATE_OPTIONS = 7;

	public static final int STATE_SEATS = 8;
	public static final int STATE_GAME_OPTIONS = 9;
	public static final int STATE_GAME = 10;
	public static final int STATE_CONTINUE = 11;
	public static final int STATE_CREDITS_SCREEN = 12;
	public static final int STATE_TUTORIAL_MENU = 13;
	public static final int STATE_COSTS = 18;
	public static final int STATE_ABOUT = 19;
	public static final int STATE_CONTROLS = 20;
	public static final int STATE_RULES = 21;
	public static final int STATE_PLAYER_SETTINGS = 22;
	public static final int STATE_WON = 23;

	public static final int STATE_INSTRUCTIONS = 24;
	public static final int STATE_LOADING = 25;
	public static final int STATE_QUIT = 26;

	/**
	 * Soft-key icon selections: each value is an offset added to 3 to pick from iconImages, and -1
	 * hides that side's icon.
	 */
	private static int selectedLeft = -1;
	private static int selectedRight = -1;
	/**
	 * Only changeScreen assigns this, and it does so after the teardown and setup switches so both
	 * see the old state.
	 */
	private static int screenState = STATE_NONE;
	/**
	 * Soft-key selections stored by saveLocaleState and put back when a popup or dialog is
	 * dismissed.
	 */
	private static int savedLeft;
	private static int savedRight;

	private static Menu mainMenu;
	private static MenuItem playButton;
	private static MenuItem aboutButton;
	private static MenuItem instructionsButton;
	private static MenuItem optionsButton;
	private static MenuItem quitButton;
	private static Menu playMenu;
	private static MenuItem newGameButton;
	private static MenuItem localeDeButton;
	private static MenuItem continueButton;
	private static MenuItem tutorialButton;
	private static Menu instructionsMenu;
	private static MenuItem controlsButton;
	private static MenuItem rulesButton;
	private static MenuItem costsButton;

	private static PlayerSelectScreen costsCard;
	private static TradeScreen optionsPanel;
	private static OptionsScreen seatsScreen;
	private static BoardScreen tutorialMenu;
	private static GameSettings gameOptions;
	private static ResourceScreen continueScreen;
	private static Menu dialogMenu;
	private static Menu confirmMenu;
	private static Menu exitMenu;
	/**
	 * Dialog shown above the current screen; while set, it takes all input, and keys 4 or 9 close
	 * it and restore the saved soft keys.
	 */
	private static Menu activeMenu;
	/**
	 * Pause dialog created by resume; while non-null, update does nothing and handleInput only
	 * waits for a key to dismiss it.
	 */
	private static Menu popupMenu = null;

	private static GameSession session;

	public static Image[] portraitImages;
	protected static Image[] iconImages;
	private static Image[] characterImages;

	public static Image cornerImage;
	private static boolean cornerVisible = false;

	/**
	 * Shared animation frame derived in update from a one-second cycle.
	 */
	public static int animFrame = 0;
	private static int animTimer = 0;

	/**
	 * Top-left position of the subtitle image, used both when drawing it and when blending it into
	 * titleRgb.
	 */
	private static int introX;
	private static int introY;
	private static int specialX;
	private static int specialY;

	private static Image introImage;
	private static Image titleImage;
	private static Image subtitleImage;
	private static Image specialImage;
	/**
	 * Title image pixels with the subtitle and special images blended in, tinted in place each
	 * frame during the title fade; null means the separate images are drawn instead.
	 */
	private static int[] titleRgb;
	private static Image logosImage;
	/**
	 * Milliseconds spent in the intro or title state, advanced by tick in update.
	 */
	private static long introTimer;
	/**
	 * Index of the intro caption last wrapped into wrappedLines, so each caption is wrapped only
	 * once.
	 */
	private static int lastLocaleIndex = -1;
	private static Vector wrappedLines;
	private static boolean introLoaded = false;

	/**
	 * Colours per confetti slot, and cycled by index for burst particles.
	 */
	private static final int[] playerColors =
	{ 0xFFFF00, 0xFFDD00, 0xFFBB00, 0xFFFFFF };
	/**
	 * Milliseconds since the victory screen was entered; drives every victory animation and ends
	 * the screen at 30 seconds.
	 */
	private static long confettiTimer;
	/**
	 * Next confetti slot to fill, cycling 0 to 3.
	 */
	private static int nextConfetti;
	private static int confettiSpawnTime;
	/**
	 * Per-slot age in milliseconds; 0 means free, and a spawned piece starts at 1 and is freed on
	 * reaching 2000.
	 */
	private static int[] confettiActive;
	private static int[] confettiX;
	private static int[] confettiY;
	private static int[] confettiSize;
	private static int[] particleX;
	private static int[] particleY;
	private static int[] particleVx;
	private static int[] particleVy;
	/**
	 * Remaining life in milliseconds of each of the 16 burst particles; a particle moves and is
	 * drawn only while this is positive.
	 */
	private static int[] particleLife;
	/**
	 * Milliseconds since the last particle burst; a new burst fires once this passes 3000 and
	 * resets it to 1.
	 */
	private static int particleCount;

	static
	{
		// Base address for the about-screen link; the current locale is appended as a parameter
		// when it is opened.
		baseUrl = "http://portal.example/i/?p=catanboard1&v=1.1.8&c=dev&g=N70&j=1";
		bgColor = 0;
		fgColor = 0xFFFFFF;
	}

	public static PlayerSelectScreen getCostsCard()
	{
		return costsCard;
	}

	public static GameSession getSession()
	{
		return session;
	}

	public static TradeScreen getOptionsPanel()
	{
		return optionsPanel;
	}

	/**
	 * Pausing means the pause popup exists and is showing.
	 */
	protected final boolean isPaused()
	{
		return popupMenu != null && popupMenu.isVisible();
	}

	/**
	 * Called when the application regains focus; it hides any visible dialog and shows the pause
	 * popup unless a load is running, a popup already exists, or the state is one of the numbers
	 * 14 to 17.
	 */
	public final void resume()
	{
		System.gc();
		KeyInput.releaseFrame();

		if ((popupMenu == null) && (!loading) && (screenState != 17) && (screenState != 14) && (screenState != 15)
				&& (screenState != 16))
		{
			// A visible dialog is only hidden and stays in activeMenu, so handleInput can show it
			// again after the pause popup closes; otherwise the soft keys are saved here for
			// restoring then.
			if ((activeMenu != null) && activeMenu.isVisible())
			{
				activeMenu.hide();
			}
			else
			{
				activeMenu = null;
				saveLocaleState();
				setSelection(0, -1);
			}

			popupMenu = DialogFactory
					.create(Strings.get(1), Strings.get(2), 33);
			popupMenu.show();
		}

		// When no pause popup was raised, Screen2 is hidden straight away; otherwise handleInput
		// hides it when the popup is dismissed.
		if (popupMenu == null)
		{
			Screen2.setVisible(false);
		}
	}

	/**
	 * Replaces any visible dialog with a new message dialog, saves the current soft keys and shows
	 * only the left soft key at offset 0 until the dialog is closed.
	 */
	public static void showMessage(String title, String text)
	{
		if ((activeMenu != null) && activeMenu.isVisible())
		{
			activeMenu.hide();
			activeMenu = null;
		}

		activeMenu = DialogFactory.create(title, text, 33);
		activeMenu.show();
		saveLocaleState();
		setSelection(0, -1);
	}

	public static void saveLocaleState()
	{
		savedRight = selectedRight;
		savedLeft = selectedLeft;
	}

	public static void restoreLocaleState()
	{
		setSelection(savedLeft, savedRight);
	}

	public static void setLeftSelection(int index)
	{
		selectedLeft = index;
	}

	public static void setRightSelection(int index)
	{
		selectedRight = index;
	}

	public static void setSelection(int left, int right)
	{
		selectedLeft = left;
		selectedRight = right;
	}

	/**
	 * Draws icon 0 at the bottom centre and the given player-bar image directly above it, so the
	 * pair fills getPlayerBarHeight pixels from the bottom.
	 */
	public static void drawPlayerBar(int index)
	{
		int iconHeight = iconImages[0].getHeight();
		currentGraphics.drawImage(iconImages[0], centerX, screenHeight - iconHeight, Graphics.TOP | Graphics.HCENTER);
		currentGraphics.drawImage(portraitImages[index], centerX,
				screenHeight - iconHeight - portraitImages[0].getHeight(), Graphics.TOP | Graphics.HCENTER);
	}

	public static int getPlayerBarHeight()
	{
		return iconImages[0].getHeight() + portraitImages[0].getHeight();
	}

	/**
	 * Width left between the two soft-key icons, assuming both corner icons share the width of
	 * icon 1.
	 */
	public static int getBarWidthLimit()
	{
		return screenWidth - (iconImages[1].getWidth() << 1);
	}

	/**
	 * Draws icon 20 as a left cap, repeats icon 21 across the middle and ends with icon 22 as a
	 * right cap; the LEFT flag is forced onto the caller's vertical anchor.
	 */
	public static void drawBottomBar(int y, int anchor)
	{
		anchor |= Graphics.LEFT;

		currentGraphics.drawImage(iconImages[20], 0, y, anchor);

		int tileX = iconImages[20].getWidth();
		Image tileImage = iconImages[21];
		int tileW = tileImage.getWidth();
		int endX = iconImages[22].getWidth();

		// Clipping to the middle span keeps the last repeated tile from spilling under the right
		// cap when the span is not a multiple of the tile width.
		currentGraphics.setClip(tileX, 0, screenWidth - tileX - endX, screenHeight);

		while (tileX < screenWidth - endX)
		{
			currentGraphics.drawImage(tileImage, tileX, y, anchor);
			tileX += tileW;
		}

		currentGraphics.setClip(0, 0, screenWidth, screenHeight);
		currentGraphics.drawImage(iconImages[22], screenWidth - endX, y, anchor);
	}

	/**
	 * Records whether the corner image is drawn and narrows the menu area so menus end left of
	 * that image; without an image the menu uses almost the full width.
	 */
	public static void drawCorner(boolean visible)
	{
		if (visible && cornerImage != null)
		{
			cornerVisible = true;
			Menu.setPosition(2, 2, screenWidth - cornerImage.getWidth() + menuStyle.rightInset() + 4, screenHeight
					- getPlayerBarHeight() - 3);
		}
		else
		{
			cornerVisible = false;
			Menu.setPosition(2, 2, screenWidth - 3, screenHeight - getPlayerBarHeight() - 3);
		}

	}

	public static Image getMenuIcon(int index)
	{
		return iconImages[index];
	}

	/**
	 * Character images hold two sets, the second starting at offset 8; avatarA picks the first
	 * set, otherwise index 2 maps to image 10.
	 */
	public static Image getPortrait(int index, boolean avatarA)
	{
		Position.require(index >= 0 && index < 9);
		if (avatarA)
		{
			return characterImages[index];
		}
		return characterImages[index + 8];
	}

	public static Image getCharacterImage(int index)
	{
		return characterImages[index];
	}

	public CatanCanvas(MIDlet midlet)
	{
		super(midlet, 5, 0);
	}

	/**
	 * Loads the text font, ignoring any failure, then sets up a ten-step progress bar and starts
	 * StartupTask in the background.
	 */
	protected final void init()
	{
		try
		{
			textRenderer = new Font("/font");
		}
		catch (Exception e)
		{
		}

		AppCanvas.progressValue = 0;
		AppCanvas.progressMax = 10;
		AppCanvas.loading = true;

		new StartupTask(this).start();
	}

	/**
	 * Builds the main, play and instructions menus and the secondary screens from the current
	 * locale's strings, then enters the sound question; a locale read error stops startup with a
	 * GameException.
	 */
	protected final void initMenus()
	{

		try
		{
			Strings.loadLocale(Strings.locale);
		}
		catch (IOException os)
		{
			throw new GameException("Error while loading locale file: " + os.getMessage());
		}

		initMoreLink();

		mainMenu = new Menu(Strings.get(7), centerX, centerY + textRenderer.lineHeight, 3, menuStyle);

		playButton = MenuItem.create(null, Strings.get(8));
		instructionsButton = MenuItem.create(null, Strings.get(9));
		aboutButton = MenuItem.create(null, Strings.get(10));
		optionsButton = MenuItem.create(null, Strings.get(11));
		quitButton = MenuItem.create(null, Strings.get(12));

		mainMenu.add(playButton);
		mainMenu.add(optionsButton);
		mainMenu.add(instructionsButton);
		// The extra link item exists only when initMoreLink set moreLabel, so the main menu has
		// five or six items.
		if (moreLabel != null)
		{
			mainMenu.add(moreLabel);
		}
		mainMenu.add(aboutButton);
		mainMenu.add(quitButton);

		playMenu = new Menu(Strings.get(8), centerX, centerY + textRenderer.lineHeight, 3, menuStyle);

		newGameButton = MenuItem.create(null, Strings.get(13));
		localeDeButton = MenuItem.create(null, Strings.get(14));
		continueButton = MenuItem.create(null, Strings.get(1));
		tutorialButton = MenuItem.create(null, Strings.get(15));

		playMenu.add(newGameButton);
		playMenu.add(continueButton);
		playMenu.add(tutorialButton);

		instructionsMenu = new Menu(Strings.get(9), centerX, centerY + textRenderer.lineHeight, 3, menuStyle);

		controlsButton = MenuItem.create(null, Strings.get(16));
		rulesButton = MenuItem.create(null, Strings.get(17));
		costsButton = MenuItem.create(null, Strings.get(18));

		instructionsMenu.add(controlsButton);
		instructionsMenu.add(rulesButton);
		instructionsMenu.add(costsButton);

		seatsScreen = new OptionsScreen();
		gameOptions = new GameSettings();
		optionsPanel = new TradeScreen();
		costsCard = new PlayerSelectScreen();
		tutorialMenu = new BoardScreen(menuStyle);
		continueScreen = new ResourceScreen();

		// Menus are laid out above the player bar; drawCorner changes this area later.
		Menu.setPosition(2, 2, screenWidth - 3, screenHeight - getPlayerBarHeight() - 3);

		changeScreen(STATE_SOUND_QUESTION);
	}

	/**
	 * Loads the symbol and portrait image packs, and decodes the player-bar bytes into five
	 * images: one per player using that player's offset, and a fifth with a different adjustment.
	 */
	protected static void loadImages()
	{
		iconImages = ImageLoader.loadImageArray("/gui_symbols.xpak");

		byte[] barData = ImageLoader.readBytes("/playerbar.png");
		portraitImages = new Image[5];

		for (int i = 0; i < NUM_PLAYERS; i++)
		{
			portraitImages[i] = ImageLoader.decodeImage(barData, 0, barData.length, playerBarOffsets[i], 0, 0);
		}

		portraitImages[NUM_PLAYERS] = ImageLoader.decodeImage(barData, 0, barData.length, 0, -100, 0);
		characterImages = ImageLoader.loadImageArray("/portraits.xpak");
		System.gc();
	}

	/**
	 * Creates each font variant by decoding the same glyph sheet bytes with different adjustment
	 * arguments, so one resource yields normal, bright, dark and shadow text and three digit
	 * styles.
	 */
	protected static void loadFonts()
	{
		miniDigits = new Font("/minidigits");
		midDigits = new Font("/medidigits");

		byte[] fontData = ImageLoader.readBytes("/font.png");
		Image img = ImageLoader.decodeImage(fontData, 0, fontData.length);
		fontNormal = new Font("/font", img);
		fontBright = new Font("/font", ImageLoader.decodeImage(fontData, 0, fontData.length, 0, 0, -30, -100));
		fontDark = new Font("/font", ImageLoader.decodeImage(fontData, 0, fontData.length, 0, -50, -50, -50));
		fontShadow = new Font("/font", ImageLoader.decodeImage(fontData, 0, fontData.length, 0, -30, -40, -70));

		digits = new Font("/digits");
		byte[] digitData = ImageLoader.readBytes("/digits.png");
		digitsBright = new Font("/digits", ImageLoader.decodeImage(digitData, 0, digitData.length, 0, 0, -100, -100));
		digitsDim = new Font("/digits", ImageLoader.decodeImage(digitData, 0, digitData.length, 0, -100, -10, -100));
		System.gc();
	}

	/**
	 * Each start method marks loading and sizes the progress bar for its task before starting it,
	 * so update and handleInput are held off until the task clears the flag.
	 */
	public static void startLoadingScreen(int type)
	{
		loading = true;
		progressValue = 0;
		progressMax = 3;
		new LoadingTask(type).start();
	}

	public static void startSavedGame(byte[] data)
	{
		loading = true;
		progressValue = 0;
		progressMax = 1;
		new DataLoadTask(data).start();
	}
	
	/**
	 * Settings are saved first so the seat choices survive; the task gets both the full seat list
	 * and the subset returned by filterByKind.
	 */
	public static void startNewGame()
	{
		saveSettings();
		Vector players = seatsScreen.getEntries();
		Vector computers = OptionsScreen.filterByKind(players);
		loading = true;
		progressValue = 0;
		progressMax = 1;
		new SessionLoadTask(computers, players).start();
	}

	public static void startTutorial(int chapter)
	{
		loading = true;
		progressValue = 0;
		progressMax = 1;
		new BoardLoadTask(chapter).start();
	}

	/**
	 * Frees all intro and title images first to make room, then loads game resources in 19 steps,
	 * one per loop pass, yielding between passes so the progress bar can be painted.
	 */
	public static void enterGameSession(Colors source, boolean test, boolean tutorial)
	{
		Screen2.clear();
		titleRgb = null;
		ImageLoader.release(introImage);
		ImageLoader.release(titleImage);
		ImageLoader.release(logosImage);
		introImage = null;
		titleImage = null;
		subtitleImage = null;
		specialImage = null;
		logosImage = null;
		introLoaded = false;
		System.gc();

		AppCanvas.progressValue = 0;
		AppCanvas.progressMax = 7 + 11 + 1;

		// Load resources one step per iteration so the progress bar can advance.
		while (AppCanvas.progressValue < AppCanvas.progressMax)
		{
			// Steps 0 to 6 load fonts, 7 to 17 load cursors and step 18 runs the engine step; for
			// example progressValue 9 loads cursor 2.
			if (AppCanvas.progressValue >= 0 && AppCanvas.progressValue < 7)
			{
				Fonts.load(AppCanvas.progressValue);
			}
			else if (AppCanvas.progressValue >= 7 && AppCanvas.progressValue < 18)
			{
				Cursor.load(AppCanvas.progressValue - 7);
			}
			else
			{
				Engine.loadStep(source);
			}
			++AppCanvas.progressValue;
			Thread.yield();
		}

		Engine.begin(source, test, tutorial);
		session = new GameSession(source, textRenderer);

		// In test mode the session is built without leaving the current screen.
		if (!test)
		{
			changeScreen(STATE_GAME);
		}

	}

	/**
	 * Builds the game from the seat list using the stored game settings; players must be
	 * non-empty, since choosing a random start needs a positive size.
	 */
	protected static Colors createSession(Vector players)
	{
		Palette ruleset;
		if (GameSettings.getBoardType() == 1)
		{
				ruleset = Palette.primary();
		}
		else
		{
				ruleset = Palette.secondary();
		}

		Colors game = new Colors(ruleset);
		for (int sessionPlayer = 0; sessionPlayer < players.size(); sessionPlayer++)
		{
			game.addPlayer((Context) players.elementAt(sessionPlayer));
		}

		int startIndex;
		// A stored start player of 0 means random; other values are 1-based seat numbers, so 2
		// starts with the player at index 1.
		if (GameSettings.getStartPlayer() == 0)
		{
			startIndex = Colors.random.nextInt(players.size());
		}
		else
		{
			startIndex = GameSettings.getStartPlayer() - 1;
		}

		game.selectPiece((Context) players.elementAt(startIndex));
		game.setPointsToWin(GameSettings.getPointsToWin());
		game.setBothSetupsPay(GameSettings.isSetupPayoutBoth());
		game.setLevel(GameSettings.getLevel());
		game.setHandLimit(GameSettings.getHandLimit());
		game.setFriendlyRobber(GameSettings.getFriendlyRobber());
		return game;
	}

	/**
	 * Paints the main area for the current state; soft keys and menus are drawn afterwards by
	 * drawOverlay.
	 */
	protected final void drawContent()
	{
		switch (screenState)
		{
			case STATE_TITLE:
				paintBackground();
				if (logosImage != null)
				{
					currentGraphics.drawImage(logosImage, 0, screenHeight - logosImage.getHeight(), Graphics.TOP | Graphics.LEFT);
				}
				// The press-a-key prompt blinks on a two-second cycle, shown in the second second
				// of each.
				if (introTimer % 2000L > 1000L)
				{
					textRenderer.drawString(currentGraphics, Strings.get(2), centerX, screenHeight * 5 / 6, Graphics.VCENTER | Graphics.HCENTER);
				}
				break;

			case STATE_SOUND_QUESTION:
				currentGraphics.setColor(0);
				currentGraphics.fillRect(0, 0, screenWidth, screenHeight);
				textRenderer.drawString(currentGraphics, Strings.get(19), centerX, centerY, Graphics.VCENTER | Graphics.HCENTER);
				break;

			case STATE_SEATS:
			case STATE_PLAYER_SETTINGS:
				seatsScreen.paint();
				break;

			// Over the first 20 seconds the intro image slides up from below; with a 208-pixel
			// screen duration is 312, and at 10 seconds gradientTop is 312 minus 156, which is
			// 156.
			case STATE_INTRO:
			{
				int duration = screenHeight * 3 / 2;
				int remaining = (int) (introTimer * duration / 20000L);
				int gradientTop = Math.max(0, duration - remaining);

				paintGradient(gradientTop, centerY);
				if (introImage != null)
				{
					currentGraphics.drawImage(introImage, 0, gradientTop, Graphics.TOP | Graphics.LEFT);
					gradientTop += introImage.getHeight();

					if (gradientTop <= screenHeight)
					{
						currentGraphics.setColor(0);
						currentGraphics.fillRect(0, gradientTop, screenWidth, screenHeight - gradientTop);
					}
				}
				else
				{
					currentGraphics.fillRect(0, gradientTop, screenWidth, screenHeight - gradientTop);
				}

				// From 25 seconds the composed title fades in over 3 seconds while the logo strip
				// rises from the bottom edge by its own height.
				if (introTimer >= 25000L)
				{
					if (titleImage != null)
					{
						if (titleRgb != null)
						{
							int fade = Math.min(255, (int) ((introTimer - 25000L) * 255L / 3000L));
							ImageLoader.tintPixels(titleRgb, titleImage.getWidth(), fade);
							currentGraphics.drawRGB(titleRgb, 0, titleImage.getWidth(), 0, 0, titleImage.getWidth(), titleImage.getHeight(), true);
						}
						else
						{
							paintBackground();
						}
					}

					if (logosImage != null)
					{
						int logoHeight = logosImage.getHeight();
						int offset = (int) ((introTimer - 25000L) * logoHeight / 3000L);
						currentGraphics.drawImage(logosImage, 0, screenHeight - offset, Graphics.TOP | Graphics.LEFT);
					}
				}

				// The 25-second caption period is split evenly over the caption list; with five
				// captions each gets 5000 ms and appears after the first 833 ms of its slot.
				int slice = 25000 / Strings.getList(0).length;
				int sliceTime = (int) (introTimer % slice);
				int index;

				if (sliceTime > slice / 6 && (index = (int) (introTimer / slice)) < Strings.getList(0).length)
				{
					if (lastLocaleIndex != index)
					{
						lastLocaleIndex = index;
						wrappedLines = textRenderer.wrapText(Strings.getList(0)[index], screenWidth * 19 / 20);
					}

					// Captions are centred vertically around the screen centre, one line height
					// per wrapped line.
					int startY = centerY - textRenderer.lineHeight * wrappedLines.size() / 2;
					for (int line = 0; line < wrappedLines.size(); line++)
					{
						textRenderer.drawString(currentGraphics, (String) wrappedLines.elementAt(line), centerX, startY + line * textRenderer.lineHeight, Graphics.TOP
								| Graphics.HCENTER);
					}
				}
			}
				break;

			case STATE_GAME:
				Engine.draw();
				break;

			// Victory screen: a scrolling backdrop, up to four growing and shrinking pennants, a
			// particle burst, and the winning message with the winner's portrait sliding up from
			// the bottom.
			case STATE_WON:
			{
				Context winner = Engine.colors().getCurrentPlayer();

				currentGraphics.setColor(0);
				currentGraphics.fillRect(0, 0, screenWidth, screenHeight);

				int gradientTop;
				if (introImage != null)
				{
					// With the intro image, its top starts one image height above the screen and
					// moves down by screen height plus image height plus centerY over 30 seconds.
					int totalHeight = screenHeight + introImage.getHeight() + centerY;
					int remaining = (int) (totalHeight * confettiTimer / 30000L);
					gradientTop = -introImage.getHeight() + remaining;
					paintGradient(gradientTop, centerY);
					currentGraphics.drawImage(introImage, 0, gradientTop, Graphics.TOP | Graphics.LEFT);
				}
				else
				{
					int duration = screenHeight * 3 / 2;
					int remaining = (int) (duration - confettiTimer * duration / 30000L);
					gradientTop = Math.max(0, remaining);
					paintGradient(gradientTop, centerY);
					currentGraphics.fillRect(0, gradientTop, screenWidth, screenHeight - gradientTop);
				}

				for (int i = 0; i < NUM_PLAYERS; i++)
				{
					if (confettiActive[i] <= 0)
					{
						continue;
					}

					// A pennant of size 20 at age 500 has scale 1000 times 20 over 2000, which is
					// 10; it reaches full size at age 1000 and shrinks back to 0 at 2000.
					int size = confettiSize[i];
					int life = confettiActive[i];
					int scale;

					// Grow during the first second, shrink during the second.
					if (confettiActive[i] < 1000)
					{
						scale = (life << 1) * size / 2000;
					}
					else
					{
						scale = ((2000 - life) << 1) * size / 2000;
					}

					currentGraphics.setColor(playerColors[i]);

					int x0 = confettiX[i];
					int y0 = confettiY[i];

					int px0, py0, px1, py1;
					for (int p = 0; p < pennantShape.length - 1; p++)
					{
						px0 = pennantShape[p][0];
						py0 = pennantShape[p][1];
						px1 = pennantShape[p + 1][0];
						py1 = pennantShape[p + 1][1];

						// Shape coordinates are scaled by scale over 40, so a scale of 40 draws
						// the outline at its listed size.
						currentGraphics.drawLine(x0 + px0 * scale / 40, y0 + py0 * scale / 40, x0 + px1 * scale / 40, y0 + py1 * scale / 40);
					}
				}

				if (particleCount > 0)
				{
					for (int i = 0; i < 16; i++)
					{
						if (particleLife[i] > 0)
						{
							// Dividing by 1024 turns the 22.10 fixed-point positions into pixels.
							int px = particleX[i] / 1024;
							int py = particleY[i] / 1024;
							currentGraphics.setColor(playerColors[i % playerColors.length]);
							currentGraphics.fillRect(px, py, 2, 2);
						}
					}
				}

				// The text block is the wrapped lines plus the portrait frame; its slide ends when
				// the block is centred, at 15 seconds.
				int portraitHeight = iconImages[25].getHeight();
				int textHeight = wrappedLines.size() * textRenderer.lineHeight + portraitHeight;
				int startY = screenHeight - (centerY - textHeight / 2);
				// animY starts at the screen bottom and moves up linearly; with startY 150, at 7.5
				// seconds it is screenHeight minus 75.
				int animY = (int) (screenHeight - Math.min(startY, confettiTimer * startY / 15000L));

				textRenderer.drawString(currentGraphics, (String) wrappedLines.elementAt(0), centerX, animY, Graphics.TOP | Graphics.HCENTER);

				animY += textRenderer.lineHeight;
				currentGraphics.drawImage(iconImages[25], centerX, animY, Graphics.TOP | Graphics.HCENTER);
				currentGraphics.drawImage(getPortrait(winner.getCharacter(), true), centerX, animY + (portraitHeight >> 1), Graphics.VCENTER
						| Graphics.HCENTER);

				animY += portraitHeight;
				for (int i = 1; i < wrappedLines.size(); i++)
				{
					textRenderer.drawString(currentGraphics, (String) wrappedLines.elementAt(i), centerX, animY, Graphics.TOP | Graphics.HCENTER);
					animY += textRenderer.lineHeight;
				}

				break;
			}

			case STATE_LOADING:
				currentGraphics.setColor(0);
				currentGraphics.fillRect(0, 0, screenWidth, screenHeight);
				break;

			default:
				paintBackground();
				break;
		}
	}

	/**
	 * Draws menus on top, then, unless loading, the corner image, the player bar outside the game,
	 * and the two soft-key icons with their labels.
	 */
	protected final void drawOverlay()
	{
		Menu.update(tick);
		Menu.draw(currentGraphics);

		if (!loading)
		{
			if (cornerVisible)
			{
				currentGraphics.drawImage(cornerImage, screenWidth, screenHeight - getPlayerBarHeight(), Graphics.BOTTOM | Graphics.RIGHT);
			}

			// States numbered below the sound question, and the victory screen, get no bar or soft
			// keys.
			if (screenState >= STATE_SOUND_QUESTION && screenState != STATE_WON)
			{
				if (screenState != STATE_GAME)
				{
					drawPlayerBar(3);
				}

				int width = iconImages[1].getWidth();
				int height = iconImages[1].getHeight();
				currentGraphics.drawImage(iconImages[1], 0, screenHeight - height, Graphics.TOP | Graphics.LEFT);
				currentGraphics.drawImage(iconImages[2], screenWidth - width, screenHeight - height, Graphics.TOP | Graphics.LEFT);

				// Soft-key labels are centred at 5/14 of the corner icon's width from each edge; a
				// 28-pixel icon puts them 10 pixels in.
				int iconScale = width * 5 / 14;

				if (selectedLeft != -1)
				{
					currentGraphics.drawImage(iconImages[3 + selectedLeft], iconScale, screenHeight, Graphics.BOTTOM | Graphics.HCENTER);
				}

				if (selectedRight != -1)
				{
					currentGraphics.drawImage(iconImages[3 + selectedRight], screenWidth - iconScale, screenHeight, Graphics.BOTTOM | Graphics.HCENTER);
				}
			}
		}
	}

	/**
	 * Advances per-frame animation for the current state; nothing runs while loading, paused or
	 * resizing.
	 */
	protected final void update()
	{
		if (loading || popupMenu != null || resizing)
		{
			return;
		}

		switch (screenState)
		{
			case STATE_TITLE:
				introTimer += tick;
				break;

			case STATE_INTRO:
				introTimer += tick;
				// The intro ends itself at 28 seconds, after the 3-second title fade that begins
				// at 25.
				if (introTimer >= 28000L)
				{
					changeScreen(STATE_TITLE);
				}
				break;

			case STATE_GAME:
				Engine.update();
				break;

			case STATE_WON:
			{
				confettiTimer += tick;

				for (int i = 0; i < NUM_PLAYERS; i++)
				{
					if (confettiActive[i] > 0)
					{
						confettiActive[i] += tick;
						if (confettiActive[i] >= 2000)
						{
							confettiActive[i] = 0;
						}
					}
				}

				// After 5 seconds a pennant spawns every 400 ms in the next slot, but only if that
				// slot has finished its previous two-second life; none spawn after 28 seconds.
				if (confettiTimer > confettiSpawnTime && confettiActive[nextConfetti] == 0 && confettiTimer < 28000L)
				{
					confettiSpawnTime += 400;
					confettiActive[nextConfetti] = 1;
					confettiX[nextConfetti] = Colors.random.nextInt(screenWidth);
					confettiY[nextConfetti] = Colors.random.nextInt(screenHeight);
					// Pennant size is between 1/16 and 3/16 of the screen width.
					confettiSize[nextConfetti] = screenWidth / 16 + Colors.random.nextInt(screenWidth / 8);
					nextConfetti = (nextConfetti + 1) % NUM_PLAYERS;
				}

				// Bursts start after 10 seconds and repeat once particleCount, which counts
				// milliseconds since the last burst, passes 3000.
				if (particleCount > 3000 && confettiTimer > 10000L)
				{
					int startX = Colors.random.nextInt(screenWidth * 3 / 4) + screenWidth / 8;
					int startY = Colors.random.nextInt(screenHeight / 2) + screenWidth / 8;

					// Particle positions and velocities are in 22.10 fixed point.
					for (int i = 0; i < 16; i++)
					{
						particleX[i] = startX << 10;
						particleY[i] = startY << 10;
						// Horizontal speed is -24 to 24 pixels per second and vertical -49 to 9,
						// both scaled for screen widths other than 176, so most particles start
						// moving upward.
						particleVx[i] = ((Colors.random.nextInt() % 25) << 10) * screenWidth / 176;
						particleVy[i] = ((Colors.random.nextInt() % 30 - 20) << 10) * screenWidth / 176;
						particleLife[i] = Colors.random.nextInt(1000) + 2000;
						particleCount = 1;
					}
				}

				for (int particle = 0; particle < 16; particle++)
				{
					if (particleLife[particle] > 0)
					{
						particleX[particle] += particleVx[particle] * tick / 1000L;
						particleY[particle] += particleVy[particle] * tick / 1000L;
						// Gravity adds 40 pixels per second to the fixed-point vertical speed for
						// each second elapsed.
						particleVy[particle] += (tick << 10) * 40L / 1000L;
						particleLife[particle] -= tick;
					}
				}

				particleCount += tick;

				if (confettiTimer >= 30000L)
				{
					changeScreen(STATE_MENU);
				}
				break;
			}

			case STATE_LOADING:
				if (!Menu.isOpen())
				{
					initMenus();
				}
				break;

			default:
				break;
		}

		// animTimer loops over one second; the frame is 0, 1, 0 and -1 in successive 250 ms
		// quarters.
		if ((animTimer = (int) (animTimer + tick) % 1000) < 500)
		{
			animFrame = animTimer / 250;
		}
		else
		{
			animFrame = 2 - animTimer / 250;
		}
	}

	protected final void onRequestFailed()
	{
		showMessage(Strings.get(20), Strings.get(21));
	}

	/**
	 * Routes keys to the pause popup first, then an open dialog, then the current screen; nothing
	 * is handled while loading.
	 */
	protected final void handleInput()
	{
		if (popupMenu != null)
		{
			// The popup closes on the first key press, restoring either the saved soft keys or the
			// dialog that resume hid.
			if (KeyInput.anyJustPressed() && isPaused())
			{
				Screen2.setVisible(false);
				popupMenu.hide();
				popupMenu = null;

				if (activeMenu == null)
				{
					setSelection(savedLeft, savedRight);
				}
				else
				{
					activeMenu.show();
				}
			}

		}
		else if (!loading)
		{
			if (activeMenu != null)
			{
				if (KeyInput.isJustPressed(4) || KeyInput.isJustPressed(9))
				{
					setSelection(savedLeft, savedRight);
					activeMenu.hide();
					activeMenu = null;
				}
				else
				{
					activeMenu.pollSelection();
				}

			}
			else
			{
				switch (screenState)
				{
					case STATE_NONE:
						break;

					case STATE_TITLE:
						if (KeyInput.anyJustPressed())
						{
							changeScreen(STATE_MENU);
						}
						break;

					case STATE_INTRO:
						if (KeyInput.anyJustPressed())
						{
							changeScreen(STATE_TITLE);
						}
						break;

					// Key 10 turns sound off; keys 4 or 9 turn it on at half volume if it was
					// muted; both then start the intro.
					case STATE_SOUND_QUESTION:
						if (KeyInput.isJustPressed(10))
						{
							Screen2.setSoundVolume(0);
							changeScreen(STATE_INTRO);
						}
						else if (KeyInput.isJustPressed(4) || KeyInput.isJustPressed(9))
						{
							if (Screen2.getSoundVolume() == 0)
							{
								Screen2.setSoundVolume(Screen2.getMaxSoundVolume() / 2);
							}
							changeScreen(STATE_INTRO);
						}
						break;

					case STATE_MENU:
						// Key 10 leads back in each menu state, here replaying the intro.
						if (KeyInput.isJustPressed(10))
						{
							changeScreen(STATE_INTRO);
						}
						else
						{
							MenuItem selected;

							if (mainMenu.pollSelection())
							{
								selected = mainMenu.getSelected();
								if (selected == playButton)
								{
									changeScreen(STATE_PLAY_MENU);
								}
								else if (selected == aboutButton)
								{
									changeScreen(STATE_ABOUT);
								}
								else if (selected == instructionsButton)
								{
									changeScreen(STATE_INSTRUCTIONS);
								}
								else if (selected == optionsButton)
								{
									changeScreen(STATE_OPTIONS);
								}
								else if (moreLabel != null && selected == moreLabel)
								{
									openMoreUrl();
								}
								else if (selected == quitButton)
								{
									changeScreen(STATE_QUIT);
								}
							}
						}
						break;

					case STATE_PLAY_MENU:
						if (KeyInput.isJustPressed(10))
						{
							changeScreen(STATE_MENU);
						}
						else
						{
							MenuItem selected;

							if (playMenu.pollSelection())
							{
								selected = playMenu.getSelected();
								if (selected == newGameButton)
								{
									changeScreen(STATE_SEATS);
								}
								else if (selected == continueButton)
								{
									changeScreen(STATE_CONTINUE);
								}
								else if (selected == tutorialButton)
								{
									changeScreen(STATE_TUTORIAL_MENU);
								}
							}
						}
						break;

					case STATE_INSTRUCTIONS:
						if (KeyInput.isJustPressed(10))
						{
							changeScreen(STATE_MENU);
						}
						else
						{
							MenuItem selected;

							if (instructionsMenu.pollSelection())
							{
								selected = instructionsMenu.getSelected();
								if (selected == controlsButton)
								{
									changeScreen(STATE_CONTROLS);
								}
								else if (selected == rulesButton)
								{
									changeScreen(STATE_RULES);
								}
								else if (selected == costsButton)
								{
									changeScreen(STATE_COSTS);
								}
							}
						}
						break;

					case STATE_OPTIONS:
						if (KeyInput.isJustPressed(10))
						{
							changeScreen(STATE_MENU);
						}
						else
						{
							optionsPanel.handleInput();
						}
						break;

					case STATE_CONTINUE:
						continueScreen.handleInput();
						break;

					case STATE_CREDITS_SCREEN:
						continueScreen.handleInput();
						break;

					case STATE_TUTORIAL_MENU:
						tutorialMenu.handleInput();
						break;

					case STATE_SEATS:
					case STATE_PLAYER_SETTINGS:
						seatsScreen.update();
						break;

					case STATE_COSTS:
						costsCard.update();
						if (costsCard.isDone())
						{
							changeScreen(STATE_INSTRUCTIONS);
						}
						break;

					// With the confirm dialog open, key 10 cancels and keys 4 or 9 open the link
					// with the locale appended; either way the about dialog returns.
					case STATE_ABOUT:
						if (confirmMenu != null)
						{
							if (KeyInput.isJustPressed(10))
							{
								confirmMenu.hide();
								confirmMenu = null;

								dialogMenu.show();
								setSelection(2, 3);
							}
							else if (KeyInput.isJustPressed(9) || KeyInput.isJustPressed(4))
							{
								confirmMenu.hide();
								confirmMenu = null;

								dialogMenu.show();
								setSelection(2, 3);
								openUrl(baseUrl + "&l=" + Strings.locale);
							}
							else
							{
								confirmMenu.pollSelection();
							}

						}
						else
						{
							if (KeyInput.isJustPressed(10))
							{
								changeScreen(STATE_MENU);
							}
							else if (KeyInput.isJustPressed(9) && !noPlatformRequest)
							{
								if (noMobi)
								{
									showMessage(Strings.get(20), Strings.get(21));
								}
								else
								{
									dialogMenu.hide();
									confirmMenu = DialogFactory
											.create(Strings.get(20), Strings.get(22), 3);
									confirmMenu.show();
									setSelection(0, 1);
								}

							}
							else
							{
								dialogMenu.pollSelection();
							}
						}
						break;

					case STATE_CONTROLS:
					case STATE_RULES:
						if (KeyInput.isJustPressed(10))
						{
							changeScreen(STATE_INSTRUCTIONS);
						}
						else
						{
							dialogMenu.pollSelection();
						}
						break;

					case STATE_GAME_OPTIONS:
						gameOptions.handleInput();
						break;

					case STATE_GAME:
						Engine.handleInput();
						break;

					case STATE_WON:
						if (KeyInput.anyJustPressed())
						{
							changeScreen(STATE_MENU);
						}
						break;

					case STATE_QUIT:
						if (KeyInput.isJustPressed(10))
						{
							changeScreen(STATE_MENU);
							return;
						}

						// Confirming quit stops sound and calls markRequested.
						if (KeyInput.isJustPressed(4) || KeyInput.isJustPressed(9))
						{
							Screen2.clear();
							markRequested();
						}
						else
						{
							exitMenu.pollSelection();
						}
						break;
				}
			}
		}
	}

	/**
	 * Reads the settings record in the fixed order GameSettings, TradeScreen, OptionsScreen, which
	 * must match saveSettings; with no record stored, each part is reset to its defaults instead.
	 */
	protected static void loadSettings()
	{
		try
		{
			ResourceScreen.reset();
			byte[] data = Frame.readRecord("SETTINGS");

			if (data == null)
			{
				GameSettings.reset();
				TradeScreen.reset();
				OptionsScreen.resetDefaults();
				return;
			}

			ByteArrayInputStream bais = new ByteArrayInputStream(data);
			DataInputStream dis;
			GameSettings.readState(dis = new DataInputStream(bais));

			TradeScreen.load(dis);
			OptionsScreen.load(dis);
			dis.close();
		}
		catch (IOException ioe)
		{
			// A read failure, including a record shorter than the three parts expect, stops with a
			// GameException.
			throw new GameException("CatanCanvas.loadAllFromRecordStore() failed to load");
		}
	}

	/**
	 * Serialises the three settings parts into one byte array and stores it under the same record
	 * name loadSettings reads; a failed write throws GameException.
	 */
	public static void saveSettings()
	{
		try
		{
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			DataOutputStream dos;
			GameSettings.writeState(dos = new DataOutputStream(baos));

			TradeScreen.save(dos);
			OptionsScreen.save(dos);

			if (!Frame.writeRecord("SETTINGS", baos.toByteArray()))
			{
				throw new GameException("error while saving all to record store");
			}
			dos.close();
		}
		catch (IOException ioe)
		{
			throw new GameException("CatanCanvas.saveAllToRecordStore() failed to write");
		}
	}

	public static int getScreenState()
	{
		return screenState;
	}

	/**
	 * Switching to the current state does nothing; otherwise the first switch hides or frees what
	 * the old state created and the second shows or allocates what the new state needs.
	 */
	public static void changeScreen(int targetState)
	{
		if (screenState == targetState)
		{
			return;
		}

		Catan.busy = true;
		switch (screenState)
		{
			case STATE_INSTRUCTIONS:
				instructionsMenu.hide();
				break;

			case STATE_MENU:
				mainMenu.hide();
				break;

			case STATE_PLAY_MENU:
				playMenu.hide();
				break;

			// Dropping caption lines and the composed title pixels frees memory once the intro is
			// left.
			case STATE_INTRO:
				wrappedLines = null;
				titleRgb = null;
				break;

			case STATE_QUIT:
				exitMenu.hide();
				break;

			// These states share dialogMenu, which is recreated on each entry.
			case STATE_ABOUT:
			case STATE_CONTROLS:
			case STATE_RULES:
				dialogMenu.hide();
				dialogMenu = null;
				break;

			case STATE_OPTIONS:
				optionsPanel.close();
				break;

			case STATE_TUTORIAL_MENU:
				tutorialMenu.getPanel().hide();
				break;

			case STATE_GAME:
				session = null;
				Screen2.clear();
				System.gc();
				break;

			case STATE_CREDITS_SCREEN:
				Engine.release();
				break;

			// All victory buffers are released here, and STATE_WON setup allocates them again.
			case STATE_WON:
				confettiActive = null;
				confettiSize = null;
				confettiY = null;
				confettiX = null;
				wrappedLines = null;
				particleX = null;
				particleY = null;
				particleVx = null;
				particleVy = null;
				particleLife = null;
				Screen2.clear();
				break;
		}

		switch (targetState)
		{
			case STATE_MENU:
			{
				mainMenu.show();
				selectedRight = 3;
				selectedLeft = 0;

				Screen2.useSounds(2);
				Screen2.playSound(1, true);
				break;
			}

			case STATE_INTRO:
				loadIntroAssets();

				introTimer = 0L;
				lastLocaleIndex = -1;
				// The subtitle and optional special image are blended into the title pixels once
				// here so each fade frame draws one RGB block; any failure, including running out
				// of memory, leaves titleRgb null so paintBackground draws the images separately.
				if (titleImage != null)
				{
					int width = titleImage.getWidth();
					int height = titleImage.getHeight();
					try
					{
						titleRgb = new int[width * height];
						titleImage.getRGB(titleRgb, 0, width, 0, 0, width, height);

						int tw = subtitleImage.getWidth();
						int th = subtitleImage.getHeight();
						int[] tmp = new int[tw * th];
						subtitleImage.getRGB(tmp, 0, tw, 0, 0, tw, th);
						ImageLoader.blendPixels(tmp, tw, titleRgb, width, introX, introY);

						if (specialImage != null)
						{
							int sw = specialImage.getWidth();
							int sh = specialImage.getHeight();
							int[] sp = new int[sw * sh];
							specialImage.getRGB(sp, 0, sw, 0, 0, sw, sh);
							ImageLoader.blendPixels(sp, sw, titleRgb, width, specialX, specialY);
						}
					}
					catch (Throwable t)
					{
						titleRgb = null;
					}
				}
				Screen2.useSounds(2);
				Screen2.playSound(0, false);
				tick = 1L;
				break;

			case STATE_TITLE:
				Screen2.playSound(1, true);
				break;

			case STATE_SOUND_QUESTION:
				setSelection(0, 1);
				break;

			case STATE_SEATS:
				seatsScreen.enterState(0);
				break;

			case STATE_GAME_OPTIONS:
			{
				String[] labels = seatsScreen.getLabels();
				gameOptions.setOptions(labels);
				gameOptions.syncItems();

				setSelection(0, 3);
				break;
			}

			case STATE_OPTIONS:
				optionsPanel.open();
				break;

			case STATE_ABOUT:
			{
				// Without platform requests the about text uses format 0 and the left soft key is
				// hidden; otherwise format 1 is shown with left soft key offset 2 for opening the
				// link.
				if (noPlatformRequest)
				{
					dialogMenu = DialogFactory.create(Strings.get(10), Strings.format(0, getProperty("MIDlet-Version")), 3);
					setSelection(-1, 3);
				}
				else
				{
					dialogMenu = DialogFactory.create(Strings.get(10), Strings.format(1, getProperty("MIDlet-Version")), 3);
					setSelection(2, 3);
				}
				dialogMenu.show();
				break;
			}

			case STATE_TUTORIAL_MENU:
				tutorialMenu.getPanel().show();
				setSelection(0, 3);
				break;

			case STATE_INSTRUCTIONS:
			{
				instructionsMenu.show();
				selectedRight = 3;
				selectedLeft = 0;
				break;
			}

			case STATE_PLAY_MENU:
			{
				// The continue item's label is refreshed from ResourceScreen each time the play
				// menu opens.
				continueButton.label = ResourceScreen.getLocale();

				playMenu.show();
				selectedRight = 3;
				selectedLeft = 0;
				break;
			}

			case STATE_CONTROLS:
				dialogMenu = DialogFactory
						.create(Strings.get(16), Strings.get(27), 3);
				dialogMenu.show();
				setSelection(-1, 3);
				break;

			case STATE_RULES:
				dialogMenu = DialogFactory
						.create(Strings.get(17), Strings.get(28), 3);
				dialogMenu.show();
				setSelection(-1, 3);
				break;

			case STATE_GAME:
				Engine.prepare();
				Screen2.useSounds(TradeScreen.initialState);
				Screen2.transition(2, 3);
				break;

			case STATE_CONTINUE:
				continueScreen.open(1);
				break;

			case STATE_CREDITS_SCREEN:
				continueScreen.open(0);
				break;

			// Pennant timing starts at 5 seconds, all slots start free, and the message is wrapped
			// to the width inside the menu frame insets.
			case STATE_WON:
				confettiTimer = 0L;
				nextConfetti = 0;
				confettiSpawnTime = 5000;
				confettiActive = new int[NUM_PLAYERS];
				confettiX = new int[NUM_PLAYERS];
				confettiY = new int[NUM_PLAYERS];
				confettiSize = new int[NUM_PLAYERS];
				wrappedLines = textRenderer.wrapText(Strings.get(29), screenWidth - menuStyle.leftInset() - menuStyle.rightInset());
				particleCount = 100000;
				particleX = new int[16];
				particleY = new int[16];
				particleVx = new int[16];
				particleVy = new int[16];
				particleLife = new int[16];
				particleCount = 0;
				Screen2.useSounds(2);
				Screen2.playSound(0, false);
				tick = 1L;
				break;

			case STATE_COSTS:
				costsCard.start();
				break;

			case STATE_QUIT:
			{
				exitMenu = DialogFactory.create(Strings.get(25), Strings.get(26), 3);
				exitMenu.show();
				setSelection(0, 3);
				break;
			}
		}

		screenState = targetState;
	}

	/**
	 * Builds an array that repeats each category's Fonts image by its count; counts of {2, 1} give
	 * two copies of category 0 followed by one of category 1.
	 */
	public static Image[] expandImageIndex(int[] counts)
	{
		Image[] result = new Image[ArrayUtil.sum(counts)];
		int writeIndex = 0;

		for (int category = 0; category < counts.length; category++)
		{
			for (int i = 0; i < counts[category]; i++)
			{
				result[writeIndex++] = Fonts.get(category);
			}
		}

		return result;
	}

	/**
	 * Clears the canvas with bgColor and draws a small red line figure around the centre.
	 */
	protected final void drawLogo()
	{
		currentGraphics.setColor(bgColor);
		currentGraphics.fillRect(0, 0, getWidth(), getHeight());
		currentGraphics.setColor(0xFF0000);
		int cx = getWidth() >> 1;
		int cy = getHeight() >> 1;
		currentGraphics.drawLine(cx - 10, cy + 10, cx + 10, cy + 10);
		currentGraphics.drawLine(cx + 10, cy + 10, cx + 10, cy - 10);
		currentGraphics.drawLine(cx + 10, cy - 10, cx + 4, cy - 4);
		currentGraphics.drawLine(cx + 10, cy - 10, cx + 16, cy - 4);
	}

	/**
	 * Loads intro art at most once until enterGameSession clears the flag; each group is optional,
	 * and if the subtitle fails the title image is dropped too.
	 */
	protected static void loadIntroAssets()
	{
		if (introLoaded)
		{
			return;
		}

		try
		{
			introImage = ImageLoader.loadImage("/intro.png");
		}
		catch (Throwable t)
		{
			introImage = null;
		}

		try
		{
			titleImage = ImageLoader.loadImage("/title.jpg");
			subtitleImage = Image.createImage(Strings.openResource("/sub.png"));
			introX = centerX - subtitleImage.getWidth() / 2;
			// Subtitle and special image sit at 36% and 30% of the screen width from the top,
			// measured to their bottom edges, centred horizontally.
			introY = screenWidth * 36 / 100 - subtitleImage.getHeight();

			try
			{
				specialImage = Image.createImage(Strings.openResource("/specialtitle.png"));
				specialX = centerX - specialImage.getWidth() / 2;
				specialY = screenWidth * 30 / 100 - specialImage.getHeight();
			}
			catch (Throwable t)
			{
				specialImage = null;
			}
		}
		catch (Throwable t)
		{
			titleImage = null;
			subtitleImage = null;
		}

		try
		{
			logosImage = ImageLoader.loadImage("/logos.png");
		}
		catch (Throwable t)
		{
			logosImage = null;
		}

		introLoaded = true;
	}

	/**
	 * Paints the title art over black when it is loaded, or a full-screen gradient when it is not.
	 */
	public static void paintBackground()
	{
		if (titleImage != null)
		{
			if (titleImage.getHeight() < screenHeight)
			{
				currentGraphics.setColor(0);
				currentGraphics.fillRect(0, titleImage.getHeight(), screenWidth, screenHeight - titleImage.getHeight());
			}

			currentGraphics.drawImage(titleImage, 0, 0, Graphics.TOP | Graphics.LEFT);
			if (specialImage != null)
			{
				currentGraphics.drawImage(specialImage, specialX, specialY, Graphics.TOP | Graphics.LEFT);
			}

			if (subtitleImage != null)
			{
				currentGraphics.drawImage(subtitleImage, introX, introY, Graphics.TOP | Graphics.LEFT);
			}
		}
		else
		{
			paintGradient(screenHeight, screenHeight);
		}
	}

	/**
	 * Fills the screen black above the band ending at {@code top} and paints
	 * a dark red-to-brown gradient of {@code totalHeight} pixels.
	 */
	private static void paintGradient(int top, int totalHeight)
	{
		// The gradient ends just at top, so with top 208 and totalHeight 104 it starts at 105 and
		// black fills rows 0 to 104.
		int startY = top - (totalHeight - 1);

		currentGraphics.setColor(0);
		if (startY > 0)
		{
			currentGraphics.fillRect(0, 0, screenWidth, startY);
		}

		int segmentCount = 20;
		int r, g, b;
		for (int i = 0; i < segmentCount; i++)
		{
			// Band i gets red (i+1)*93/20 and green (i+1)*11/20, so colour rises from red 4 in the
			// first band to red 93, green 11 in the last.
			r = (i + 1) * 93 / segmentCount & 0xFF;
			g = (i + 1) * 11 / segmentCount & 0xFF;
			b = 0;
			currentGraphics.setColor((r << 16) + (g << 8) + b);

			int segY = startY + i * totalHeight / segmentCount;
			// One extra pixel per band covers gaps left by the integer division of the band
			// height.
			currentGraphics.fillRect(0, segY, screenWidth, totalHeight / segmentCount + 1);
		}

	}

	/**
	 * Closed outline of a five-pointed star, first point repeated at the end so the drawing loop
	 * makes ten segments; units are sized for a scale of 40.
	 */
	private static final int[][] pennantShape =
	{
	{ 0, -21 },
	{ 5, -7 },
	{ 20, -7 },
	{ 8, 2 },
	{ 13, 18 },
	{ 0, 8 },
	{ -13, 18 },
	{ -8, 2 },
	{ -19, -7 },
	{ -5, -7 },
	{ 0, -21 }, };

	/**
	 * Only a width of 176 is accepted; the particle speeds also treat 176 as the reference width.
	 */
	public final boolean isSupportedSize(int width)
	{
		switch (width)
		{
			case 176:
				return true;
		}
		return false;
	}
}
