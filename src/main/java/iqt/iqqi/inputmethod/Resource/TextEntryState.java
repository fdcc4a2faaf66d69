package iqt.iqqi.inputmethod.Resource;

import android.content.Context;

/**
 * Where the user is in typing a word, so that separators and backspace can act on the last
 * auto-accepted word. The listeners test the numbers: 3 (a separator committed the best word),
 * 6 (punctuation typed right after an accepted word: swap it with the space before it) and
 * 9 (backspace right after an auto-accept: revert to the typed word).
 */
public class TextEntryState {

	public static final int STATE_UNKNOWN = 0;
	public static final int STATE_START = 1;
	public static final int STATE_IN_WORD = 2;
	public static final int STATE_ACCEPTED_DEFAULT = 3;
	public static final int STATE_PICKED_SUGGESTION = 4;
	public static final int STATE_PUNCTUATION_AFTER_ACCEPTED = 6;
	public static final int STATE_SPACE_AFTER_ACCEPTED = 7;
	public static final int STATE_SPACE_AFTER_PICKED = 8;
	public static final int STATE_UNDO_COMMITTED = 9;

	private static int sState = STATE_UNKNOWN;

	public static void newSession(Context context) {
		sState = STATE_START;
	}

	/** A separator (or space) committed the best word in place of the typed one. */
	public static void acceptedDefault(CharSequence typedWord, CharSequence actualWord) {
		if (typedWord == null)
			return;
		sState = STATE_ACCEPTED_DEFAULT;
	}

	/** The typed word itself was committed. */
	public static void acceptedTyped(CharSequence typedWord) {
		sState = STATE_PICKED_SUGGESTION;
	}

	/** The user picked a candidate. */
	public static void acceptedSuggestion(CharSequence typedWord, CharSequence actualWord) {
		sState = STATE_PICKED_SUGGESTION;
	}

	public static void typedCharacter(char c, boolean isSeparator) {
		boolean isSpace = c == ' ';
		switch (sState) {
			case STATE_IN_WORD:
				if (isSpace || isSeparator)
					sState = STATE_START;
				break;
			case STATE_ACCEPTED_DEFAULT:
			case STATE_SPACE_AFTER_PICKED:
				if (isSpace)
					sState = STATE_SPACE_AFTER_ACCEPTED;
				else if (isSeparator)
					sState = STATE_PUNCTUATION_AFTER_ACCEPTED;
				else
					sState = STATE_IN_WORD;
				break;
			case STATE_PICKED_SUGGESTION:
				if (isSpace)
					sState = STATE_SPACE_AFTER_PICKED;
				else if (isSeparator)
					sState = STATE_PUNCTUATION_AFTER_ACCEPTED;
				else
					sState = STATE_IN_WORD;
				break;
			case STATE_UNDO_COMMITTED:
				if (isSpace || isSeparator)
					sState = STATE_ACCEPTED_DEFAULT;
				else
					sState = STATE_IN_WORD;
				break;
			default:
				// START, UNKNOWN, and after a space or punctuation
				if (!isSpace && !isSeparator)
					sState = STATE_IN_WORD;
				else
					sState = STATE_START;
				break;
		}
	}

	public static void backspace() {
		if (sState == STATE_ACCEPTED_DEFAULT) {
			sState = STATE_UNDO_COMMITTED;
		} else if (sState == STATE_UNDO_COMMITTED) {
			sState = STATE_IN_WORD;
		}
	}

	public static void reset() {
		sState = STATE_START;
	}

	public static int getState() {
		return sState;
	}
}
