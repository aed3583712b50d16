import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

final class ExitCommandListener implements CommandListener {
    private final ErrorAlertTask midlet;

    ExitCommandListener(ErrorAlertTask midlet) {
        this.midlet = midlet;
    }

    public final void commandAction(Command c, Displayable d) {
        int type = c.getCommandType();

        if (type == 7 || type == 4 || type == 3){
            ErrorAlertTask.getOwner(midlet).destroyApp(false);
        }
    }
}
