package net.javajeff.jtwain;

/** Stand-in for the TWAIN scanner library's error type (see JTwain). */
public class JTwainException extends Exception {

	public JTwainException(String message) {
		super(message);
	}
}
