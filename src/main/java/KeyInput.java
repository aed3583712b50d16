import javax.microedition.lcdui.Canvas;

/**
 * Static key state and multi-tap text entry; setCanvas must run before any key event so game
 * actions can be resolved.
 */
public final class KeyInput {

    /**
     * Key mapping definition; indices 0-8 are set from game actions,
     * the rest are matched by key code.
     */
    private static final int[] keyCodes = { 
        // Game actions
        Canvas.LEFT,
        
        Canvas.RIGHT,
        
        Canvas.UP,
        
        Canvas.DOWN,
        
        Canvas.FIRE,
        
        Canvas.GAME_A,
        
        Canvas.GAME_B,
        
        Canvas.GAME_C,
        
        Canvas.GAME_D,
        
        // Soft Keys
        -6, // Left softkey
         
        -7, // Right softkey
        
        998,
        
        Canvas.KEY_NUM0,
        
        Canvas.KEY_NUM1,
        
        Canvas.KEY_NUM2,
        
        Canvas.KEY_NUM3,
        
        Canvas.KEY_NUM4,
        
        Canvas.KEY_NUM5,
        
        Canvas.KEY_NUM6,
        
        Canvas.KEY_NUM7,
        
        Canvas.KEY_NUM8,
        
        Canvas.KEY_NUM9,
        
        Canvas.KEY_POUND,
        
        Canvas.KEY_STAR,
        
        -8, // Clear key
    };

    /**
     * Number of keys to monitor
     */
    private static final int keyCount = keyCodes.length;

    /**
     * State of each key.
     */
    private static int[] keyState = new int[keyCodes.length];

    public static final String[] LABELS = {
        "ABC", "abc", "Abc", "123"
    };

    /**
     * Returns true if the key is down.
     */
    public static boolean isPressed(final int key) {
        // Key state: 0 means up, n>=1 means held for n frames, and bit 0x40000000 means released
        // but not yet cleared. Masking that bit off means a press and release within one frame
        // still reads as 1.
        if ((keyState[key] & 0xbfffffff) > 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns true if the key was just pressed in this frame.
     */
    public static boolean isJustPressed(final int key) {
        // Exactly 1 only during the first frame after the press, because releaseFrame increments
        // held keys.
        if ((keyState[key] & 0xbfffffff) == 1) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns true if any key was just pressed in this frame.
     */
    public static boolean anyJustPressed() {
        for (int i = 0, len = keyState.length; i < len; i++) {
            if ((keyState[i] & 0xbfffffff) == 1) {
                return true;
            }
        }
        return false;
    }

    /**
     * Should be called once per frame by the game thread.
     */
    public static void releaseFrame() {
        for (int i = 0; i < keyState.length; i++) {
            // A released entry stays positive, because bit 30 leaves the sign bit clear, so it is
            // cleared here.
            if (keyState[i] > 0) {
                if ((keyState[i] & 0x40000000) == 0) {
                    // Key still held: count the frames it has been down. The
                    // 0x40000000 bit is set once the key is released.
                    keyState[i]++;
                } else {
                    keyState[i] = 0; // Key was released, clear it.
                }
            }
        }

        // Reset last pressed key code
        pendingKeyCode = 0;
    }

    public static void onKeyPressed(int keyCode) {
        // A key that the device maps to a game action and that also matches a listed key code sets
        // both entries.
        final int code = mapGameAction(keyCode);

        if (-1 != code) {
            // Stores the action index 0-8, not the Canvas constant; processKeys checks index 1
            // (RIGHT).
            pendingAction = code;
            keyState[code] = 1;
        }
        
        // Save pending key code
        pendingKeyCode = keyCode;
        
        // Keys matched by key code
        int number = findNumKeyIndex(keyCode);

        if (number >= 0 && number < keyCount) {
            keyState[number] = 1;
        }
        
    }

    public static void onKeyReleased(int keyCode) {
        final int code = mapGameAction(keyCode);

        if (-1 != code) {
            // OR keeps the count, so the key still reads as pressed until the next releaseFrame.
            keyState[code] = 0x40000000 | keyState[code]; // Mark as released
        }

        int number = findNumKeyIndex(keyCode);

        if (number >= 0 && number < keyCount) {
            keyState[number] = 0x40000000 | keyState[number]; // Mark as released
        }
    }

    /**
     * Finds the index of a key that is matched by key code
     */
    private static int findNumKeyIndex(final int keyCode) {
        // Starts at 9 so the Canvas game-action constants at 0-8 are never matched as raw key
        // codes.
        int num = 9;

        for (; num < keyCount; ++num) {
            if (keyCode == keyCodes[num]) {
                return num;
            }
        }

        return -1;
    }

    /**
     * Converts a key code to the index of its game action, or -1
     */
    private static int mapGameAction(final int keyCode) {
        int code = -1;

        try {
            // Invalid key codes, or a canvas not yet set, throw here and are treated as no action.
            code = canvas.getGameAction(keyCode);
        } catch (Exception e) {
            // Treated as no game action
        }

        if (-1 != code) {
            switch (code) {
                case Canvas.UP:
                    code = 2;
                    break;
                case Canvas.LEFT:
                    code = 0;
                    break;
                case Canvas.RIGHT:
                    code = 1;
                    break;
                case Canvas.DOWN:
                    code = 3;
                    break;
                case Canvas.FIRE:
                    code = 4;
                    break;
                case Canvas.GAME_A:
                    code = 5;
                    break;
                case Canvas.GAME_B:
                    code = 6;
                    break;
                case Canvas.GAME_C:
                    code = 7;
                    break;
                case Canvas.GAME_D:
                    code = 8;
                    break;
                default:
                    code = -1;
                    break;
            }
        }

        switch (code) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
                return code;
            default:
                return -1;
        }
    }

    /**
     * Canvas used to resolve game actions
     */
    private static javax.microedition.lcdui.Canvas canvas;
    private static String text;
    private static int caseMode;
    private static int inputMode;
    private static int maxLength;
    private static int lastKey;
    private static int multiTapPos;
    private static String pending;
    private static int multiTapTime;
    // Key code of key thats pressed in current game frame
    private static int pendingKeyCode = 0;
    // Action code of key thats pressed in current game frame
    private static int pendingAction = 0;

    /**
     * Bind canvas instance to the input
     *
     * @param canvas
     */
    public static void setCanvas(final javax.microedition.lcdui.Canvas canvas) {
        KeyInput.canvas = canvas;
    }

    /**
     * Characters for multi-tap input, by digit key
     */
    private static final char[][] keyChars = {
        {' ', '0'},
        {'1'},
        {'A', 'B', 'C', '2', 'Ä', 'À', 'Á', 'Â', 'Ã', 'Å', 'Æ', 'Ç'},
        {'D', 'E', 'F', '3', 'È', 'É', 'Ê', 'Ë'},
        {'G', 'H', 'I', '4', 'Ì', 'Í', 'Î', 'Ï'},
        {'J', 'K', 'L', '5'},
        {'M', 'N', 'O', '6', 'Ö', 'Ò', 'Ó', 'Ô', 'Õ', 'Ñ'},
        {'P', 'Q', 'R', 'S', '7', 'ß'},
        {'T', 'U', 'V', '8', 'Ü', 'Ù', 'Ú', 'Û'},
        {'W', 'X', 'Y', 'Z', '9', 'Ý'},
    };

    /**
     * Set the state of the text box.
     *
     * @param initText the initial string to display in the text box;
     * @param maxLen th maximum length to allow for text
     * @param proposedCaseMode unused
     */
    public static void init(String initText, int maxLen, int proposedCaseMode) {


        // Fix initial text
        text = initText;

        final int proposedInputMode = 2;

        maxLength = maxLen;
        // caseMode 4 makes case follow inputMode; 2 starts in "Abc" mode in LABELS.
        caseMode = 4;
        inputMode = proposedInputMode;
        lastKey = -1;
        multiTapPos = 0;
        pending = null;
        // A value of 1000 or more means no multi-tap window is open.
        multiTapTime = 1000;

        // Reset
        pendingKeyCode = 0;
        pendingAction = 0;
    }

    /**
     * Get the text associated with this text box.
     *
     * @return the string of text that is in the text box.
     */
    public static String getText() {
        // Commits the pending character; getRawText leaves it out.
        if (pending != null) {
            commitPending();
        }
        return text;
    }

    /**
     * Get the text that is currently in the text box *without* the pending
     * multi-tap character
     *
     * @return the string of text that is in the text box.
     */
    public static String getRawText() {
        return text;
    }

    /**
     * Get the input mode that the box is currently in.
     *
     * @return the index of the mode in LABELS.
     */
    public static int getInputMode() {
        return inputMode;
    }

    /**
     * Get the part of text currently being entered in multi-key mode.
     *
     * @return the current pending string.
     */
    public static String getPending() {
        return pending;
    }

    /**
     * Add the pending text to the default text.
     */
    private static void commitPending() {
        text = text + pending;
        pending = null;
    }

    /**
     * Consumes the frame's key once and returns true if it was handled. A pending character
     * commits once the summed dt reaches 1000.
     */
    public static boolean processKeys(long dt) {

        final int keyCode = pendingKeyCode;
        final int action = pendingAction;
        pendingKeyCode = 0;
        pendingAction = 0;

        if (pending != null) {
            // Compound assignment narrows the long dt into the int counter.
            multiTapTime += dt;

            if (multiTapTime >= 1000) {
                commitPending();
            }
        }

        if (keyCode == -7
                || keyCode == -8) { // Right soft key or clear: delete
            if (pending != null) {
                pending = null;
            } else {
                if (text.length() > 0) {
                    text = text.substring(0, text.length() - 1);
                }
            }
            multiTapPos = 0;
            // Resets lastKey so the next digit starts a new character.
            lastKey = 0;
            return true;
        } else if (keyCode == Canvas.KEY_POUND) {
            // Cycles 0..3, matching the LABELS indices.
            inputMode++;
            if (inputMode == 4) {
                inputMode = 0;
            }
            return true;
        } else if (keyCode == 48 /*Canvas.KEY_NUM0*/
                || (keyCode >= 48 /*Canvas.KEY_NUM0*/ && keyCode <= 57 /*Canvas.KEY_NUM9*/)) {
            // Char appending

            final int num = keyCode - 48;

            if (keyCode == lastKey && multiTapTime < 1000) {
                // For example, pressing 2 four times within the window gives A, B, C, then '2'.
                multiTapPos = (multiTapPos + 1) % keyChars[num].length;
            } else {
                if (pending != null) {
                    commitPending();
                }
                multiTapPos = 0;
            }
            int l = text.length();
            // At maxLength the new character is dropped.
            if (l < maxLength) { // Here we have pending single char or digit

                pending = String.valueOf(keyChars[num][multiTapPos]);

                // Fix character case based on caseMode
                int m = caseMode == 4 ? inputMode : caseMode;

                if (m == 1) {
                    pending = pending.toLowerCase();
                } else if (m == 2) {
                    int l1;

                    if ((l1 = text.length()) > 0
                            && text.charAt(l1 - 1) != ' ') {
                        pending = pending.toLowerCase();
                    } else {
                        pending = Font.capitalize(pending);
                    }
                } else if (m == 3) {
                    pending = String.valueOf(num);
                }

                // Single chars and digits are committed at once
                if (keyChars[num].length == 1 || m == 3) // Numpad
                {
                    commitPending();
                }
            } else {
                pending = null;
            }
            lastKey = keyCode;
            // No pending character closes the window, so the next press starts fresh.
            multiTapTime = pending == null ? 1000 : 0;
            return true;
        } else if (action == 1) { // Right ends the multi-tap wait
            multiTapTime = 1000;
            return true;
        }
        return false;
    }
}
