import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class GameSettings {
    // ----- Fields -----
    private final Menu menu;
    private final String[] actionNames = new String[10]; // message titles, one per menu item
    private final String[] hints = new String[9];        // message texts, indexed by menu position minus one
    private final MenuItem startItem   = MenuItem.create(null, Strings.get(77));
    private final MenuItem exitItem    = MenuItem.create(null,  Strings.get(78));
    private final MenuItem modeItem    ;
    private final MenuItem speedItem   ;
    private final MenuItem levelItem   ;
    private final MenuItem volumeItem  ;
    private final MenuItem sizeItem    ;
    private final MenuItem timeItem    ;
    private final MenuItem scoreItem   ;
    private final MenuItem optionsItem = MenuItem.create(Strings.get(79),
            new String[]{
                    Strings.get(80)
            });

    private static int mode = 0;
    private static int level = 0;
    private static int speed = 0;
    private static int volume = 0;
    private static int timeLimit = 10;
    private static int score = 0;
    private static int active = 0;
    private static int selectedIndex = 0;

    // ----- Lifecycle -----
    public GameSettings() {
        modeItem    = MenuItem.create(Strings.get(81),
                Strings.getList(45));

        speedItem   = MenuItem.create(Strings.get(82),
                Strings.getList(46));

        levelItem   = MenuItem.create(Strings.get(83),
                Strings.getList(47));

        volumeItem  = MenuItem.create(Strings.get(84),
                Strings.getList(48));

        timeItem    = MenuItem.create(Strings.get(85),
                Strings.getList(49));

        scoreItem   = MenuItem.create(Strings.get(86),
                Strings.getList(50));

        sizeItem    = MenuItem.create(Strings.get(87),
                Strings.getList(51));

        menu = new Menu(Strings.get(97),
                AppCanvas.centerX, AppCanvas.centerY,
                3,
                CatanCanvas.menuStyle);

        menu.add(startItem);
        menu.add(exitItem);
        menu.add(optionsItem);
        menu.add(modeItem);

        // Item labels in menu order
        actionNames[0] = startItem.label;
        actionNames[1] = exitItem.label;
        actionNames[2] = optionsItem.label;
        actionNames[3] = modeItem.label;
        actionNames[4] = speedItem.label;
        actionNames[5] = levelItem.label;
        actionNames[6] = volumeItem.label;
        actionNames[7] = timeItem.label;
        actionNames[8] = scoreItem.label;
        actionNames[9] = sizeItem.label;

        // Texts shown together with the labels
        hints[0] = Strings.get(88);
        hints[1] = Strings.get(89);
        hints[2] = Strings.get(90);
        hints[3] = Strings.get(91);
        hints[4] = Strings.get(92);
        hints[5] = Strings.get(93);
        hints[6] = Strings.get(94);
        hints[7] = Strings.get(95);
        hints[8] = Strings.get(96);
    }

    // ----- Accessors -----
    public static int getLevel()     { return level; }
    public static int getSpeed()     { return speed; }
    public static int getVolume()    { return volume; }
    public static int getScore()     { return score; }
    public static int getTimeLimit() {return timeLimit;}
    public static boolean isActive()  { return active == 1; }
    public static int getSelectedIndex() {return selectedIndex;}

    // ----- Menu integration -----
    public final void syncItems() {
        modeItem.value = mode;
        levelItem.value = level;
        speedItem.value = speed;
        volumeItem.value = volume;
        sizeItem.value = timeLimit - 7;
        timeItem.value = score;
        scoreItem.value = active;
        applyMode(mode);
        menu.show();
    }

    public final void setOptions(String[] insaneOptions) {
        if(selectedIndex > insaneOptions.length) {
            selectedIndex = 0;
        }

        optionsItem.value = selectedIndex;
        optionsItem.options = new String[insaneOptions.length + 1];
        optionsItem.options[0] = Strings.get(80);
        for(int i = 0; i < insaneOptions.length; i++) {
            optionsItem.options[i+1] = insaneOptions[i];
        }
    }

    public static void readState(DataInputStream in) throws IOException {
        in.readByte();
        mode = in.readByte();
        level = in.readByte();
        speed = in.readByte();
        volume = in.readByte();
        timeLimit = in.readByte();
        score = in.readByte();
        active = in.readByte();
        selectedIndex = in.readByte();
    }
    public static void writeState(DataOutputStream out) throws IOException {
        out.writeByte(0);
        out.writeByte(mode);
        out.writeByte(level);
        out.writeByte(speed);
        out.writeByte(volume);
        out.writeByte(timeLimit);
        out.writeByte(score);
        out.writeByte(active);
        out.writeByte(selectedIndex);

    }

    public static void reset() {
        mode = 0;
        level = 0;
        speed = 0;
        volume = 0;
        timeLimit = 10;
        score = 0;
        active = 0;
        selectedIndex = 0;
    }

    // ----- Input handling -----
    public final void handleInput() {
        if (KeyInput.isJustPressed(10)) {
            menu.hide();
            CatanCanvas.changeScreen(CatanCanvas.STATE_SEATS);
            return;
        }

        if (menu.pollSelection()) {
            final MenuItem selected = menu.getSelected();

            if (selected == startItem) {
                menu.hide();
                switch (modeItem.value) {
                    case 0: // defaults
                        GameSettings.reset();
                        selectedIndex = optionsItem.value;
                        break;

                    case 1: // preset values
                        level = 0;
                        speed = 0;
                        volume = 1;
                        timeLimit = 7;
                        score = 1;
                        active = 1;
                        selectedIndex = optionsItem.value;
                        break;

                    case 2: // values from the menu items
                        level = levelItem.value;
                        speed = speedItem.value;
                        volume = volumeItem.value;
                        timeLimit = sizeItem.value + 7;
                        score = timeItem.value;
                        active = scoreItem.value;
                        selectedIndex = optionsItem.value;
                        break;
                }
                CatanCanvas.startSettingsLoad();
            }
            else if (selected == exitItem) {
                CatanCanvas.showMessage(exitItem.label, hints[0]);
            }
            else if (selected == modeItem && mode != modeItem.value) {
                mode = modeItem.value;
                applyMode(modeItem.value);
            }
        }
        else if (KeyInput.isJustPressed(4) || KeyInput.isJustPressed(9)) {
            final int index = menu.getSelectedIndex();
            CatanCanvas.showMessage(
                    actionNames[index],
                    hints[index - 1]
            );
        }
        else {
            final int index = menu.getSelectedIndex();
            if(index <= 1) {
                CatanCanvas.setLeftSelection(0);
            } else {
                CatanCanvas.setLeftSelection(2);
            }
        }
    }

    // The detailed items are only shown for mode 2
    private void applyMode(int modeValue) {
        menu.remove(speedItem);
        menu.remove(levelItem);
        menu.remove(volumeItem);
        menu.remove(timeItem);
        menu.remove(scoreItem);
        menu.remove(sizeItem);

        if (modeValue == 2) {
            menu.add(speedItem);
            menu.add(levelItem);
            menu.add(volumeItem);
            menu.add(timeItem);
            menu.add(scoreItem);
            menu.add(sizeItem);
        }
    }
}
