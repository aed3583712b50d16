/**
 * Runnable that shows an error alert with localized string 0 and no timeout. It puts the alert in
 * front of whatever is currently displayed, or shows it alone if nothing is, and attaches an
 * ExitCommandListener. The static getOwner() gives that listener the owning Catan instance.
 */
final class ErrorAlertTask implements Runnable {

    private final javax.microedition.lcdui.Display display;

    private final Catan owner;

    ErrorAlertTask(Catan caller, javax.microedition.lcdui.Display display) {
        this.owner = caller;
        this.display = display;
    }

    public final void run() {
        final String message = Strings.get(0);

        javax.microedition.lcdui.Alert alert = new javax.microedition.lcdui.Alert("Error",
                message, null, javax.microedition.lcdui.AlertType.ERROR);

        alert.setTimeout(javax.microedition.lcdui.Alert.FOREVER);

        if (display.getCurrent() != null) {
            display.setCurrent(alert, display.getCurrent());
        } else {
            display.setCurrent(alert);
        }

        alert.setCommandListener(new ExitCommandListener(this));
    }

    static Catan getOwner(ErrorAlertTask task) {
        return task.owner;
    }
}
