/*
 * Concrete game activity; all its behaviour comes from GameActivityBase, and startGame launches
 * this class.
 */
package com.dordevik;

public class GameActivity extends GameActivityBase {
}
