/*
 * Checks FixedWidthRowSource, which cuts each line into named columns by start offset and width
 * and decodes bytes with the charset passed in. Every test uses the same layout from the helper:
 * name at 0 for 6 characters, city at 6 for 8.
 */
package com.g1.component.testing.rowsource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import org.junit.Test;

public class FixedWidthRowSourceTest {

	private static RowSource source(String text, String encoding) throws IOException {
		FixedWidthRowSource.RowDescriptor descriptor = new FixedWidthRowSource.RowDescriptor();
		descriptor.addColumn("name", 0, 6);
		descriptor.addColumn("city", 6, 8);
		return new FixedWidthRowSource(descriptor, new ByteArrayInputStream(text.getBytes(encoding)), encoding);
	}

	@Test
	public void readsRowsInGivenEncoding() throws IOException {
		// é and î survive only if the bytes are decoded as ISO-8859-1. The expected " Nîmes" shows
		// that trailing spaces are dropped but a leading space is kept.
		RowSource source = source("bob   Paris   \nJosé   Nîmes \n", "ISO-8859-1");
		source.nextRow();
		assertEquals("bob", source.getFieldValue("name"));
		assertEquals("Paris", source.getFieldValue("city"));
		source.nextRow();
		assertEquals("José", source.getFieldValue("name"));
		assertEquals(" Nîmes", source.getFieldValue("city"));
		assertFalse(source.hasMoreRows());
		source.close();
	}

	@Test
	public void shortLineGivesWhatIsThere() throws IOException {
		// "Ro" fills only 2 of the 8 city positions and is returned as is. The line "al" ends
		// before the city column starts, which yields an empty string.
		RowSource source = source("carl  Ro\nal\n", "UTF-8");
		source.nextRow();
		assertEquals("Ro", source.getFieldValue("city"));
		source.nextRow();
		assertEquals("al", source.getFieldValue("name"));
		assertEquals("", source.getFieldValue("city"));
	}

	@Test
	public void rejectsUnknownField() throws IOException {
		RowSource source = source("bob   Paris\n", "UTF-8");
		source.nextRow();
		try {
			source.getFieldValue("age");
			fail();
		} catch (IllegalArgumentException e) {
			assertEquals("Unknown field - age", e.getMessage());
		}
	}
}
