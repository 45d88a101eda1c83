package com.telvelia.phonebase.library;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The button groups laid out in columns, as the sample form fills them. */
@RunWith(RobolectricTestRunner.class)
public class ColumnsTest {

    /** check by text and checkAt by index tick the box asked for. */
    @Test
    public void checkBoxesAreCheckedByTextAndIndex() {
        CheckBoxColumns boxes = new CheckBoxColumns(RuntimeEnvironment.getApplication());
        boxes.addButtons("Kopi", "Teh", "Gula");
        boxes.check("Teh");
        boxes.checkAt(2);
        assertEquals("[Teh, Gula]", boxes.getCheckedRadioButtonText().toString());
    }

    /** Emptying an empty group does nothing. */
    @Test
    public void emptyRadioGroupIsEmptiedAgain() {
        RadioGroupColumns group = new RadioGroupColumns(RuntimeEnvironment.getApplication());
        group.removeAllButtons();
        assertEquals(0, group.getRadioButtonCount());
    }
}
