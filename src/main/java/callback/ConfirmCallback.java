package callback;

/**
 * What PasswordActivity does once the app version is checked: onConfirm sends, onCancel does not.
 */
public interface ConfirmCallback {

    boolean onConfirm();

    boolean onCancel();
}
