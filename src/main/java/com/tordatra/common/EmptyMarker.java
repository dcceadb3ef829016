package com.tordatra.common;

/**
 * Has no fields or methods, so it carries no state or behaviour.
 */
public class EmptyMarker {
}
