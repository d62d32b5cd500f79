package jp.solveren.android.sdk.ui.livecreate;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import jp.solveren.android.sdk.model.session.error.ErrorKind;

public class LiveInputValidatorTest {

    private static String repeat(int n) {
        return new String(new char[n]).replace('\0', 'a');
    }

    @Test
    public void descriptionAllowsNewlinesOnly() {
        assertEquals(ErrorKind.NONE, LiveInputValidator.validateDescription("a\nb").getType());
        assertEquals(ErrorKind.UPLOAD_VALIDATION_DESCRIPTION_INVALID_CHARACTERS, LiveInputValidator.validateDescription("a\tb").getType());
        assertEquals(ErrorKind.UPLOAD_VALIDATION_DESCRIPTION_OVER, LiveInputValidator.validateDescription(repeat(1001)).getType());
        assertEquals("", LiveInputValidator.formatDescription(null));
    }
}
