package com.tordatra.common.sms;

/**
 * What a sender reports back to the screen that sent. Each method returns true when it handled
 * the event; false lets the sender's own fallback run. Implementers override only what they use.
 */
public interface SmsSupport {

    /**
     * The wait for a reply timed out or the send threw.
     */
    default boolean isEnabled() {
        return false;
    }

    /**
     * The send failed; the argument is the text to show.
     */
    default boolean hasPermission(String message) {
        return false;
    }

    /**
     * A reply came back from sender.
     */
    default boolean matches2(String sender, String body) {
        return false;
    }

    /**
     * Every part was sent.
     */
    default boolean isRunning() {
        return false;
    }

    /**
     * Every part was delivered.
     */
    default boolean isReady() {
        return false;
    }

    // RegistrationActivity's callbacks also declare these; no sender calls them.
    default boolean onTimeout() {
        return false;
    }

    default boolean matches(String body) {
        return false;
    }

    default boolean onSendFailed() {
        return false;
    }

    default boolean onCancelled() {
        return false;
    }
}
