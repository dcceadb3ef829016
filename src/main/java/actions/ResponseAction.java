package actions;

/**
 * The answer MainActivity.proceedWith acts on: onPositive to go on, onNegative to stop.
 */
public interface ResponseAction {

    boolean onPositive();

    boolean onNegative();
}
