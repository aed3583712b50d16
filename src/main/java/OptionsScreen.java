/*
 * Edits the four seat slots before a game. Slot data lives in static arrays that survive screen
 * rebuilds and are stored by save and load: each slot has a mode (0 for a named entry, 1 for a
 * model, 2 for empty), a name, a portrait index and a model index. update and paint switch on one
 * of four states: ITEMS shows the slot form, MODE picks one of eight models, NAME picks a portrait
 * and edits a name, and PLAYER does the same for a separately saved name. Each state change first
 * runs commitState, which writes the working selected and selectedText values back for the state
 * being left, and then loads them for the new state. getEntries and getLabels turn the finished
 * slots into game objects and numbered labels.
 */
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class OptionsScreen {
    // ----- States -----
    private static final int ITEMS = 0;
    private static final int MODE = 1;
    private static final int NAME = 2;
    private static final int PLAYER = 3;

    // ----- Data -----
    static final String[] slotNames = new String[4];
    /**
     * Portrait index for each mode 0 slot, in 0..7 when it comes from the NAME state.
     */
    static final int[] slotValues = new int[4];
    private static final int[] slotModes = new int[4]; // chosen option per slot, 2: empty

    private String[] choicesFull;   // three options
    private String[] choicesShort;  // first two options

    private static int[] slotIndices = new int[4]; // Model indices for each slot
    /**
     * Working index, meaning the model row in MODE and the portrait in NAME and PLAYER;
     * moveSelection keeps it in 0..7, and commitState copies it into the slot arrays.
     */
    private static int selected;
    /**
     * Working text: the model name in MODE, or the name being edited in NAME and PLAYER.
     */
    private static String selectedText;
    /**
     * One row per model index 0..7. The three numbers are icon counts drawn in the MODE screen's
     * three rows and are passed unchanged to GameModel; for example, selected = 3 draws 4, 4 and 3
     * icons.
     */
    static final int[][] layoutTable = {
            {2, 1, 1},
            {5, 3, 2},
            {2, 5, 2},
            {4, 4, 3},
            {2, 4, 3},
            {3, 2, 4},
            {2, 4, 4},
            {4, 2, 5},
    };

    private final String[] names;
    private final String[] descriptions;

    // ----- UI -----
    private static int inputLimit = 12;

    /**
     * The state that update and paint act on; only changeState assigns it.
     */
    private int state;
    /**
     * Form items for slots 0..3 sit after confirm and cancel, so form index k is slot k - 2.
     */
    private MenuItem[] items = new MenuItem[4];
    private Menu form;
    private MenuItem confirmItem;
    private MenuItem cancelItem;

    /**
     * True while KeyInput is capturing a name in NAME or PLAYER; it switches both key handling and
     * painting over to the text box.
     */
    private boolean editing = false;
    private final Font font = AppCanvas.textRenderer;
    private final Frame frame = CatanCanvas.menuStyle;
    /**
     * Adds AppCanvas.tick on each paint and wraps every 500 to drive the cursor blink.
     */
    private int blinkTimer;

    private final int labelX;
    private final int valueX;
    private final int titleY;
    private final int arrowY;
    private final int textY;

    // ----- Settings -----
    private int pendingSlot;
    /**
     * Name and portrait for the PLAYER state, kept apart from the four slots and written first by
     * save.
     */
    private static String savedText;
    private static int savedSelected;

    // ----- Static Methods -----
    public static Vector filterByKind(Vector items) {
        // Returns a new vector holding only the elements whose getKind() is 2, in their original
        // order, and leaves the argument unchanged; every element must be a Context, or the cast
        // fails.
        Vector playerItems = new Vector();

        for(int i = 0; i < items.size(); i++) {
            Context item = (Context) items.elementAt(i);
            if(item.getKind() == 2){
                playerItems.addElement(item);
            }
        }

        return playerItems;
    }

    // ----- Lifecycle -----
    public OptionsScreen() {
        // Slot names must be non-null here, so load or resetDefaults has to run first; an empty
        // name takes the default at the same position in list 56.
        final String[] defaultNames = Strings.getList(56);
        for(int i = 0; i < slotNames.length; i++){
            if(slotNames[i].length() == 0){
                slotNames[i] = defaultNames[i];
            }
        }

        descriptions = Strings.getList(57);
        names = Strings.getList(58);
        choicesFull = new String[] {
                Strings.get(117),
                Strings.get(119),
                Strings.get(120)
        };
        choicesShort = new String[] {
                Strings.get(117),
                Strings.get(119)
        };

        // Built after the choice arrays exist, because buildForm hands choicesShort and
        // choicesFull to the slot items.
        form = buildForm();

        // Half the height of icon 21 sets the spacing between the title line, the portrait row and
        // the text line.
        final int offset = CatanCanvas.getMenuIcon(21).getHeight() / 2;
        titleY = frame.topInset() + font.lineHeight;
        arrowY = titleY + font.lineHeight + offset;
        textY = arrowY + offset;

        labelX = frame.leftInset();
        // Right edge used for right-aligned values.
        valueX = AppCanvas.screenWidth - frame.rightInset();
    }

    public final void enterState(int newState) {
        // Public entry point; the state that was active before is committed before the switch.
        changeState(newState);
    }

    // ----- Input -----
    public final void update() {
        switch(state){
            case ITEMS:
                // Key 10 leaves the form by hiding it, saving settings and showing the play menu.
                if(KeyInput.isJustPressed(10)){
                    commitState();
                    CatanCanvas.saveSettings();
                    CatanCanvas.changeScreen(CatanCanvas.STATE_PLAY_MENU);
                } else {
                    final boolean handled = form.pollSelection();
                    if(handled){
                        final MenuItem entry = form.getSelected();
                        if(entry == confirmItem){
                            commitState();
                            CatanCanvas.changeScreen(CatanCanvas.STATE_GAME_OPTIONS);
                        } else if(entry == cancelItem){
                            CatanCanvas.showMessage(
                                    Strings.get(78),
                                    Strings.get(123)
                            );
                        } else {
                            // Any other chosen entry is a slot item; refreshItem relabels it for
                            // its possibly changed value and records that value in slotModes.
                            refreshItem(form.getSelectedIndex() - 2);
                        }
                    } else {
                        showHint();
                    }

                    // Keys 4 and 9 open the detail state for the highlighted slot: a mode 0 slot
                    // goes to NAME, a mode 1 slot to MODE, and an empty slot does nothing.
                    if(!handled && (KeyInput.isJustPressed(9) || KeyInput.isJustPressed(4))){
                        pendingSlot = form.getSelectedIndex() - 2;
                        if(form.getSelected().value == 0){
                            changeState(NAME);
                        } else if(form.getSelected().value == 1){
                            changeState(MODE);
                        }
                    }
                }
                break;
            case MODE:
                if(KeyInput.isJustPressed(10)){
                    changeState(ITEMS);
                } else if (KeyInput.isJustPressed(9) || KeyInput.isJustPressed(4)){
                    // Shows the description of the highlighted model, titled with its name.
                    CatanCanvas.showMessage(selectedText, descriptions[selected]);
                } else if (moveSelection()){
                    // The shown name follows the cursor, while slotIndices changes only when
                    // commitState runs on leaving MODE.
                    selectedText = names[selected];
                }
                break;
            case NAME:
                if(editing){
                    // The text is read before this frame's keys are applied, so the emptiness
                    // checks below see the previous frame's text.
                    final String oldString = KeyInput.getRawText();
                    final boolean handled = KeyInput.processKeys(AppCanvas.tick);
                    // The confirm keys end editing only when KeyInput did not consume them; an
                    // empty name shows an error and editing continues.
                    if(!handled && (KeyInput.isJustPressed(9) || KeyInput.isJustPressed(4))){
                        if(oldString.length() < 1){
                            CatanCanvas.showMessage(Strings.get(30), Strings.get(31));
                        } else {
                            selectedText = KeyInput.getText();
                            editing = false;
                            CatanCanvas.setSelection(4, 3);
                        }
                    } else {
                        // Left selection 2 while the name is empty, 0 once it has text.
                        if(oldString.length() < 1){
                            CatanCanvas.setLeftSelection(2);
                        } else {
                            CatanCanvas.setLeftSelection(0);
                        }
                    }
                } else {
                    if(KeyInput.isJustPressed(10)){
                        changeState(ITEMS);
                    } else if(KeyInput.isJustPressed(9) || KeyInput.isJustPressed(4)){
                        CatanCanvas.setSelection(0, 8);
                        // Editing starts from the slot's current name and is limited to inputLimit
                        // characters.
                        KeyInput.init(selectedText, inputLimit, 4);
                        editing = true;
                    } else {
                        moveSelection();
                    }
                }
                break;
            case PLAYER:
                if(editing){
                    final String oldString = KeyInput.getRawText();
                    final boolean handled = KeyInput.processKeys(AppCanvas.tick);
                    if(!handled && (KeyInput.isJustPressed(9) || KeyInput.isJustPressed(4))){
                        if(oldString.length() < 1){
                            CatanCanvas.showMessage(Strings.get(30), Strings.get(31));
                        } else {
                            selectedText = KeyInput.getText();
                            editing = false;
                            CatanCanvas.setSelection(0, 4);
                        }
                    } else {
                        if(oldString.length() < 1){
                            CatanCanvas.setLeftSelection(2);
                        } else {
                            CatanCanvas.setLeftSelection(0);
                        }
                    }
                } else {
                    // Unlike NAME, key 10 here starts editing instead of going back, with a fixed
                    // limit of 12 characters.
                    if(KeyInput.isJustPressed(10)){
                        CatanCanvas.setSelection(0, 8);
                        KeyInput.init(selectedText, 12, 4);
                        editing = true;
                    } else if(KeyInput.isJustPressed(9) || KeyInput.isJustPressed(4)){
                        // An empty saved name blocks leaving; otherwise the PLAYER values are
                        // committed before switching to screen 15.
                        if(selectedText.length() == 0){
                            CatanCanvas.showMessage(Strings.get(30), Strings.get(31));
                        } else {
                            commitState();
                            CatanCanvas.changeScreen(15);
                        }
                    } else {
                        moveSelection();
                    }
                }
                break;
        }
    }

    private static boolean moveSelection() {
        if(KeyInput.isJustPressed(0)){
            // Wraps in both directions through 0..7: from 0, key 0 gives (0 - 1 + 8) % 8 = 7, and
            // from 7, key 1 gives 0.
            selected = (selected + -1 + 8) % 8;
            return true;
        } else if(KeyInput.isJustPressed(1)){
            selected = (selected + 1) % 8;
            return true;
        }
        return false;
    }

    private void showHint() {
        // Soft-key hints: confirm and cancel use (0, 3), named and model slots use (4, 3), and
        // empty slots use (-1, 3).
        final MenuItem selectedItem = form.getSelected();
        if(selectedItem == confirmItem || selectedItem == cancelItem){
            CatanCanvas.setSelection(0, 3);
        } else {
            final int mode = items[form.getSelectedIndex() - 2].value;
            if(mode == 0){
                CatanCanvas.setSelection(4, 3);
            } else if (mode == 1){
                CatanCanvas.setSelection(4, 3);
            } else {
                CatanCanvas.setSelection(-1, 3);
            }
        }
    }

    private void refreshItem(int i) {
        // The label joins a " n" prefix (the one-based slot number) with the slot name, model name
        // or empty text through pattern 12; for example, slot 1 in mode 1 with slotIndices[1] = 2
        // gives " 2" and names[2].
        String label = "";
        final String prefix = new StringBuffer().append(' ').append(String.valueOf(i + 1)).toString();
        // Copying the item's value into slotModes is what lets the menu choice persist through
        // save.
        slotModes[i] = items[i].value;
        switch(items[i].value){
            case 0:
                label = slotNames[i];
                break;
            case 1:
                label = names[slotIndices[i]];
                break;
            case 2:
                label = Strings.get(124);
                break;
        }
        final String[] options = new String[] {
                prefix, label
        };
        items[i].label = Strings.format(12, options);

        if(items[i].value == 0){
            // The icon follows the same choice: the slot's portrait, the model's portrait, or
            // portrait 8 for an empty slot.
            items[i].icon = CatanCanvas.getPortrait(slotValues[i], false);
        } else if (items[i].value == 1){
            items[i].icon = CatanCanvas.getPortrait(slotIndices[i], false);
        } else {
            items[i].icon = CatanCanvas.getPortrait(8, false);
        }
    }

    // ----- Rendering -----
    public final void paint() {
        final Graphics g = AppCanvas.currentGraphics;
        switch(state){
            case ITEMS:
                // ITEMS draws only the background in this method.
                CatanCanvas.paintBackground();
                break;
            case MODE:
                frame.drawBox(g, 0, 0, AppCanvas.screenWidth, AppCanvas.screenHeight);
                frame.drawCaption(g, Strings.get(130), 0, 0, AppCanvas.screenWidth);
                font.drawString(g, Strings.get(131), AppCanvas.centerX, titleY, 17);
                drawSlots(true);

                // Below the portraits, the model name is drawn right-aligned; after one and a half
                // line heights come three rows whose icon counts come from layoutTable[selected].
                int currentY = textY;
                font.drawString(g, Strings.get(129), labelX, currentY, 20);
                font.drawString(g, selectedText, valueX, currentY, 24);
                currentY += font.lineHeight * 3 / 2;
                font.drawString(g, Strings.get(132), labelX, currentY, 20);
                drawIcons(layoutTable[selected][0], currentY);
                currentY += font.lineHeight;
                font.drawString(g, Strings.get(133), labelX, currentY, 20);
                drawIcons(layoutTable[selected][1], currentY);
                currentY += font.lineHeight;
                font.drawString(g, Strings.get(134), labelX, currentY, 20);
                drawIcons(layoutTable[selected][2], currentY);
                break;
            case NAME:
            case PLAYER:
                frame.drawBox(g, 0, 0, AppCanvas.screenWidth, AppCanvas.screenHeight);
                frame.drawCaption(g, Strings.get(125), 0, 0, AppCanvas.screenWidth);
                font.drawString(g, Strings.get(126), AppCanvas.centerX, titleY, 17);
                // The arrows beside the current portrait are drawn only when not editing, since
                // the portrait cannot change during editing.
                drawSlots(!editing);
                if(editing){
                    final int windowX = frame.leftInset();
                    final int windowY = textY;
                    final int windowWidth = AppCanvas.screenWidth - windowX - frame.rightInset();
                    final int windowHeight = frame.topInset() + font.lineHeight + frame.bottomInset();
                    frame.drawBox(g, windowX, windowY, windowWidth, windowHeight);
                    frame.drawCaption(g, Strings.get(127), windowX, windowY, windowWidth);
                    // Text starts at twice the left inset, inside the box, and is clipped to one
                    // line.
                    int textX = windowX << 1;
                    final int yOff = windowY + frame.topInset();
                    g.setClip(textX, yOff, windowWidth - textX, font.lineHeight);
                    final String text = KeyInput.getRawText();
                    // cursorShift is the text width minus font.cursorWidth, never negative;
                    // cursorWidth adds the width of the cursor string to that, giving the room the
                    // text and cursor need.
                    final int cursorShift = Math.max(0, font.stringWidth(text) - font.cursorWidth);
                    final int cursorWidth = cursorShift + font.stringWidth(Strings.get(128));
                    // Scroll the text left when it does not fit
                    if((cursorWidth) > windowWidth - textX){
                        // For example, with 100 pixels available and 130 needed, textX moves left
                        // by 30 so the cursor end stays visible.
                        textX -= cursorWidth - (windowWidth - textX);
                    }
                    font.drawString(g, text, textX, yOff, 20);
                    // A pending character from KeyInput is drawn at the cursor position.
                    if(KeyInput.getPending() != null){
                        font.drawString(g, KeyInput.getPending(), textX + cursorShift, yOff, 20);
                    }
                    // The cursor is drawn while the timer is below 250 in each 500-unit cycle, so
                    // it shows for half of each cycle.
                    blinkTimer = (int)(blinkTimer + AppCanvas.tick);
                    if(blinkTimer > 500){
                        blinkTimer -= 500;
                    }
                    if(blinkTimer < 250){
                        font.drawString(g, Strings.get(128), textX + cursorShift, yOff, 20);
                    }

                    // The clip is reset to the full screen before the input-mode label is drawn
                    // below the box.
                    g.setClip(0, 0, AppCanvas.screenWidth, AppCanvas.screenHeight);
                    font.drawString(g, KeyInput.LABELS[KeyInput.getInputMode()], windowX + windowWidth, textY + windowHeight, 24);
                } else {
                    final int fieldWidth = AppCanvas.screenWidth - frame.leftInset() - frame.rightInset();
                    final int spaceWidth = font.stringWidth(new StringBuffer().append(Strings.get(129)).append(" ").append(selectedText).toString());
                    // When the label, a space and the text together are as wide as the field or
                    // wider, they are drawn as one clipped line; otherwise the label goes on the
                    // left and the text is right-aligned.
                    if(spaceWidth >= fieldWidth){
                        g.setClip(labelX, textY, fieldWidth, font.lineHeight);
                        font.drawString(g, new StringBuffer().append(Strings.get(129)).append(" ").append(selectedText).toString(), labelX, textY, 20);
                        g.setClip(0, 0, AppCanvas.screenWidth, AppCanvas.screenHeight);
                    } else {
                        font.drawString(g, Strings.get(129), labelX, textY, 20);
                        font.drawString(g, selectedText, valueX, textY, 24);
                    }
                }
                break;
        }
    }

    private void changeState(int newState) {
        // The state being left is committed first, even when re-entering the same state, so its
        // working values are written back before the new state overwrites selected and
        // selectedText.
        commitState();
        switch(newState){
            case ITEMS:
                showHint();
                for(int i = 0; i < items.length; i++){
                    refreshItem(i);
                }
                form.show();
                break;
            case MODE:
                // MODE and NAME load from pendingSlot, which must be set to the slot first; PLAYER
                // loads from its own saved fields.
                selected = slotIndices[pendingSlot];
                selectedText = names[slotIndices[pendingSlot]];
                CatanCanvas.setSelection(2, 3);
                break;
            case NAME:
                selected = slotValues[pendingSlot];
                selectedText = slotNames[pendingSlot];
                CatanCanvas.setSelection(4, 3);
                break;
            case PLAYER:
                selectedText = savedText;
                selected = savedSelected;
                CatanCanvas.setSelection(0, 4);
                break;
        }
        state = newState;
    }

    private void commitState() {
        switch(state){
            case ITEMS:
                // Leaving ITEMS only hides the form, since refreshItem has already stored the slot
                // values.
                form.hide();
                break;
            case MODE:
                slotIndices[pendingSlot] = selected;
                refreshItem(pendingSlot);
                break;
            case NAME:
                slotValues[pendingSlot] = selected;
                slotNames[pendingSlot] = selectedText;
                refreshItem(pendingSlot);
                break;
            case PLAYER:
                savedText = selectedText;
                savedSelected = selected;
                break;
        }
    }

    private Menu buildForm() {
        // The form order is confirm, cancel, then slots 0..3, which is why slot code subtracts 2
        // from the form index.
        final Menu newForm = new Menu(Strings.get(121),
                AppCanvas.centerX, AppCanvas.centerY,
                3,
                CatanCanvas.menuStyle);

        confirmItem = MenuItem.create(null, Strings.get(122));
        cancelItem  = MenuItem.create(null, Strings.get(78));
        newForm.add(confirmItem);
        newForm.add(cancelItem);

        // Slot 0 offers only the first option, slots 1 and 2 offer the first two, and only slot 3
        // offers the third, empty choice.
        items[0] = MenuItem.create(slotNames[0], new String[] {
                Strings.get(117)
        });
        items[0].value = slotModes[0];

        items[1] = MenuItem.create(slotNames[1], choicesShort);
        items[1].value = slotModes[1];

        items[2] = MenuItem.create(slotNames[2], choicesShort);
        items[2].value = slotModes[2];

        items[3] = MenuItem.create(slotNames[3], choicesFull);
        items[3].value = slotModes[3];

        for(int i = 0; i < items.length; i++){
            newForm.add(items[i]);
        }

        return newForm;
    }

    private void drawSlots(boolean bool) {
        CatanCanvas.drawBottomBar(arrowY, 2);
        // Anchor 3 centres the current portrait on (centerX, arrowY).
        AppCanvas.currentGraphics.drawImage(CatanCanvas.getPortrait(selected, true), AppCanvas.centerX, arrowY, 3);

        final int currentOffset = CatanCanvas.getPortrait(0, true).getWidth() / 2;

        if(bool){
            // Anchors 10 and 6 place the right edge of the left arrow and the left edge of the
            // right arrow at the portrait's sides, pushed outward by animFrame.
            AppCanvas.currentGraphics.drawImage(CatanCanvas.getMenuIcon(12), AppCanvas.centerX - currentOffset - CatanCanvas.animFrame, arrowY, 10);
            AppCanvas.currentGraphics.drawImage(CatanCanvas.getMenuIcon(13), AppCanvas.centerX + currentOffset + CatanCanvas.animFrame, arrowY, 6);
        }

        // Three neighbours on each side of the current portrait
        final int iconOffset = (AppCanvas.centerX - currentOffset) / 4;
        // iconOffset divides the free width on each side, centerX minus half the portrait width,
        // into four steps; the left row starts half a step inside the left inset and the right row
        // mirrors it, so selected - 1 and selected + 1 sit nearest the centre.
        int currentX = CatanCanvas.menuStyle.leftInset() + iconOffset / 2;
        for(int i = -3; i <= -1; i++){
            // Adding 8 before the modulo keeps negative offsets in 0..7: selected 1 with i = -3
            // gives 6.
            final int index = (selected + i + 8) % 8;
            AppCanvas.currentGraphics.drawImage(CatanCanvas.getPortrait(index, false), currentX, arrowY, 3);
            currentX += iconOffset;
        }

        currentX = AppCanvas.screenWidth - CatanCanvas.menuStyle.rightInset() - iconOffset / 2;
        for(int i = 3; i >= 1; i--){
            final int index = (selected + i + 8) % 8;
            AppCanvas.currentGraphics.drawImage(CatanCanvas.getPortrait(index, false), currentX, arrowY, 3);
            currentX -= iconOffset;
        }
    }

    private void drawIcons(int xOffset, int yOffset) {
        // Draws xOffset copies of icon 19 from right to left, starting at valueX, one icon width
        // apart and vertically centred on the text line; a count of 0 draws nothing.
        final int currentY = yOffset + (font.lineHeight >> 1);
        int currentX = valueX;
        final Image icon = CatanCanvas.getMenuIcon(19);
        final int offset = icon.getWidth();

        for(int i = 0; i < xOffset; i++){
            AppCanvas.currentGraphics.drawImage(icon, currentX, currentY, /* VERT_CENTER | RIGHT */ 10);
            currentX -= offset;
        }
    }

    // ----- Getters -----
    public final Vector getEntries() {
        // Mode 0 slots yield an Entry with name and portrait, mode 1 slots a GameModel built from
        // the model name and its layoutTable row, and empty slots nothing, so the vector holds 0
        // to 4 items in slot order.
        final Vector entries = new Vector(4);
        for(int i = 0; i < items.length; i++){
            if(items[i].value == 0){
                entries.addElement(new Entry(slotNames[i], slotValues[i]));
            } else if (items[i].value == 1){
                final int idx = slotIndices[i];
                entries.addElement(new GameModel(names[idx], layoutTable[idx][0], layoutTable[idx][1], layoutTable[idx][2], idx));
            }
        }
        return entries;
    }

    public final String[] getLabels() {
        // The first pass counts non-empty slots to size the array, and the second numbers them in
        // sequence, so modes 0, 1, 1, 2 give three labels numbered 1 to 3.
        int count = 0;
        for(int i = 0; i < items.length; i++){
            if(items[i].value != 2){ // Skip empty slots
                count++;
            }
        }
        final String[] labels = new String[count];
        int current = 0;
        for(int i = 0; i < items.length; i++){
            if(items[i].value != 2){ // Skip empty slots
                final String[] options = new String[] {
                        String.valueOf(current + 1),
                        items[i].value == 0 ? slotNames[i] : (items[i].value == 1 ? names[slotIndices[i]] : Strings.get(118))
                };
                labels[current++] = Strings.format(12, options);
            }
        }
        return labels;
    }

    // ----- Serialization -----
    public static void save(DataOutputStream out) throws IOException {
        // This order is the stored format and must match load exactly. writeUTF needs a non-null
        // savedText, which resetDefaults and load provide, and each writeByte keeps only the low
        // eight bits.
        out.writeUTF(savedText);
        out.writeByte(savedSelected);

        for(int i = 0; i < slotNames.length; i++){
            out.writeUTF(slotNames[i]);
            out.writeByte(slotValues[i]);
        }
        for(int i = 0; i < slotModes.length; i++){
            out.writeByte(slotModes[i]);
        }
        for(int i = 0; i < slotIndices.length; i++){
            out.writeByte(slotIndices[i]);
        }
    }

    public static void load(DataInputStream in) throws IOException {
        savedText = in.readUTF();
        savedSelected = in.readByte();

        for(int i = 0; i < slotNames.length; i++){
            slotNames[i] = in.readUTF();
            slotValues[i] = in.readByte();
        }
        for(int i = 0; i < slotModes.length; i++){
            slotModes[i] = in.readByte();
        }
        for(int i = 0; i < slotIndices.length; i++){
            slotIndices[i] = in.readByte();
        }

        // After loading, the working values point at slot 0.
        selectedText = slotNames[0];
        selected = slotValues[0];
    }

    // ----- Defaults -----
    public static void resetDefaults() {
        // Names are cleared to empty so the next constructor fills them from the default list;
        // slot 0 starts as a named entry, slots 1 and 2 as models 1 and 2, and slot 3 as empty.
        savedText = "";
        savedSelected = 0;

        for(int i = 0; i < slotNames.length; i++){
            slotNames[i] = "";
        }

        slotValues[0] = 0; slotValues[1] = 1; slotValues[2] = 2; slotValues[3] = 3;
        slotModes[0] = 0; slotModes[1] = 1; slotModes[2] = 1; slotModes[3] = 2;
        slotIndices[0] = 0; slotIndices[1] = 1; slotIndices[2] = 2; slotIndices[3] = 3;
    }
}
