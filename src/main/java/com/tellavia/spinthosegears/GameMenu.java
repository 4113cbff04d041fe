/*
 * Declares an empty public class with no fields or methods.
 */
package com.tellavia.spinthosegears;

public class GameMenu {

}
