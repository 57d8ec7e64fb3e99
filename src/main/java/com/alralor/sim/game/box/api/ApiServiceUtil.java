/*
 * Declares an empty class with no fields or methods.
 */
package com.alralor.sim.game.box.api;

public class ApiServiceUtil {
}
