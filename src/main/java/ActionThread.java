/**
 * Thread that runs one of the computer player's actions.
 */
public final class ActionThread
    extends Thread {

    /**
     * Action codes 0 to 6 select the model call in run. Any other code does nothing except clear
     * the busy flag.
     */
    protected final int action;

    private final MainState controller;
    /**
     * Only action 4 reads this, and it must be set before start. objectArgument is read only by
     * action 5.
     */
    private int intArgument;
    private Message objectArgument;

    /**
     * Creates a new ActionThread.
     *
     * @param type action to perform, 0 to 6
     */
    public ActionThread(MainState controller, int type) {
        this.controller = controller;
        intArgument = 0;

        this.action = type;
    }

    /**
     * Sets integer argument for action.
     */
    public final void setIntArgument(int intArgument) {
        this.intArgument = intArgument;
    }

    /**
     * Sets object argument for action.
     */
    public final void setObjectArgument(Message objectArgument) {
        this.objectArgument = objectArgument;
    }

    /**
     * Main method to run task.
     */
    public final void run() {
        try {
            switch (action) {
                case 0:
                    controller.model.placeSetup();
                    break;

                case 1:
                    controller.model.playTurn();
                    break;

                case 2:
                    controller.model.moveRobber();
                    break;

                case 3:
                    controller.model.playBeforeDice();
                    break;

                case 4:
                    controller.model.discard(intArgument);
                    break;

                case 5:
                    controller.model.answer(objectArgument);
                    break;

                case 6:
                    controller.model.endTurn();
                    break;

                default:
            }
        }
        catch (GameException left) {
            // Engine.await: the game was left while the player thought; its work ends there.
        }
        catch (Exception err) {
            err.printStackTrace();
        }
        // Reached after every action, including the two caught failure paths and unknown codes, so
        // the busy flag is cleared even when the action ends early.
        controller.model.setBusy(false);
    }
}
