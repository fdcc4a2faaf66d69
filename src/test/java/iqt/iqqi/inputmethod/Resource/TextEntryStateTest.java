package iqt.iqqi.inputmethod.Resource;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The states the PinYin, ChangJie and Korean listeners act on after space accepts the best word. */
public class TextEntryStateTest {

	@Test
	public void punctuationAfterAutoAcceptAsksForTheSwap() {
		TextEntryState.reset();
		TextEntryState.typedCharacter('h', false);
		TextEntryState.acceptedDefault("teh", "the");
		TextEntryState.typedCharacter(',', true);
		assertEquals(TextEntryState.STATE_PUNCTUATION_AFTER_ACCEPTED, TextEntryState.getState());
	}

	@Test
	public void backspaceUndoesOnlyAnAutoAcceptAndOnlyOnce() {
		TextEntryState.reset();
		TextEntryState.acceptedDefault("teh", "the");
		TextEntryState.backspace();
		assertEquals(TextEntryState.STATE_UNDO_COMMITTED, TextEntryState.getState());
		TextEntryState.backspace();
		assertEquals(TextEntryState.STATE_IN_WORD, TextEntryState.getState());

		TextEntryState.acceptedSuggestion("teh", "the"); // a picked word then space is not undone
		TextEntryState.typedCharacter(' ', true);
		TextEntryState.backspace();
		assertEquals(TextEntryState.STATE_SPACE_AFTER_PICKED, TextEntryState.getState());
	}
}
