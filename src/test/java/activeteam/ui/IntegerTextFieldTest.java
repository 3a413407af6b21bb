/*
 * Sets text on the two integer field types and checks which values they keep or read back.
 */
package activeteam.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/**
 * Integer fields: a leading minus only where negatives are allowed (the sliding overlaps default to -2)
 */
class IntegerTextFieldTest {
	@Test
	void integerFieldTakesLeadingMinusOnly() {
		IntegerTextField field = new IntegerTextField("0", 3, 3);
		field.setText("-2");
		assertEquals(-2, field.getIntValue());
		// "2-", "12a" and "1234" are each rejected, so the text stays "-2".
		field.setText("2-");
		field.setText("12a");
		field.setText("1234");
		assertEquals("-2", field.getText());
		// Empty text reads back as "0".
		field.setText("");
		assertEquals("0", field.getText());
	}

	@Test
	void posIntegerFieldRejectsMinus() {
		PosIntegerTextField field = new PosIntegerTextField("0", 5, 5);
		// The minus is refused here, so the value reads 0.
		field.setText("-2");
		assertEquals(0, field.getIntValue());
		field.setText("42");
		assertEquals(42, field.getIntValue());
	}
}
