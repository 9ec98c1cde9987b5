/*
 * Stand-in for the Cardinal 3-D Secure SDK, which no registry here serves: only the members that
 * the payment screen calls. It runs no challenge; each step answers at once.
 */
package com.cardinalcommerce.shared.userinterfaces;

/**
 * Empty here, unlike Cardinal's class, which holds toolbar, label, button and text box styles.
 */
public class UiCustomization {
}
