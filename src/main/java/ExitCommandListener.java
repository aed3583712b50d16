/*
 * Reacts to command events: an EXIT, OK or CANCEL command makes the task's owner call
 * destroyApp(false), and any other command type is ignored.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

final class ExitCommandListener implements CommandListener {
    private final ErrorAlertTask task;

    ExitCommandListener(ErrorAlertTask task) {
        this.task = task;
    }

    public final void commandAction(Command c, Displayable d) {
        int type = c.getCommandType();

        if (type == Command.EXIT || type == Command.OK || type == Command.CANCEL){
            ErrorAlertTask.getOwner(task).destroyApp(false);
        }
    }
}
