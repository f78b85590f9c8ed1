/*
 * Single-method callback run when the player confirms a game-ending prompt.
 */
package app.callback;

/**
 * Confirm of a prompt that ends the game.
 */
public interface ExitCallback {
	public void onConfirm();
}
