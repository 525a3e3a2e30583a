/*
 * Checks DelimitedRowSource on small texts, where field names come from the first line or from the
 * caller and values are looked up by name after each nextRow. Bad input and unknown names must
 * throw exceptions with exact messages.
 */
package com.g1.component.testing.rowsource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.HashSet;

import org.junit.Test;

public class DelimitedRowSourceTest {

	/**
	 * Encodes the text as UTF-8 bytes so the source reads through an InputStream, as it would from
	 * a file.
	 */
	private static InputStream text(String text) throws IOException {
		return new ByteArrayInputStream(text.getBytes("UTF8"));
	}

	@Test
	public void readsRowsNamedByHeaderLine() throws IOException {
		// The header has a space after its comma, yet the expected names are plain "name" and
		// "age" and "bob, 25" gives "25". So names and values come out trimmed, and "carl," gives
		// an empty age rather than a missing field.
		RowSource source = new DelimitedRowSource(',', '"', text("name, age\nbob, 25\ncarl,\nalice,30\n"));
		// Both sides are compared as sets, so the order of getFieldNames is not checked.
		assertEquals(new HashSet(Arrays.asList(new String[] {"name", "age"})), new HashSet(source.getFieldNames()));

		assertTrue(source.hasMoreRows());
		source.nextRow();
		assertEquals("bob", source.getFieldValue("name"));
		assertEquals("25", source.getFieldValue("age"));
		source.nextRow();
		assertEquals("carl", source.getFieldValue("name"));
		assertEquals("", source.getFieldValue("age"));
		source.nextRow();
		assertEquals("alice", source.getFieldValue("name"));
		assertEquals("30", source.getFieldValue("age"));
		assertFalse(source.hasMoreRows());
		source.close();
	}

	@Test
	public void readsRowsNamedByCaller() throws IOException {
		// With names supplied, "1;one" is a data row, not a header. The last row has no trailing
		// newline and must still be read.
		RowSource source = new DelimitedRowSource(new String[] {"id", "label"}, ';', '"', text("1;one\n2;two"));
		source.nextRow();
		assertEquals("1", source.getFieldValue("id"));
		assertEquals("one", source.getFieldValue("label"));
		source.nextRow();
		assertEquals("2", source.getFieldValue("id"));
		assertEquals("two", source.getFieldValue("label"));
		assertFalse(source.hasMoreRows());
	}

	@Test
	public void keepsDelimiterBetweenGroupMarkers() throws IOException {
		RowSource source = new DelimitedRowSource(',', '"', text("city,country\n\"Rome, IT\",Italy\n"));
		source.nextRow();
		// The quote marks stay in the value; they only stop the split at the comma between them.
		assertEquals("\"Rome, IT\"", source.getFieldValue("city"));
		assertEquals("Italy", source.getFieldValue("country"));
	}

	@Test
	public void rejectsEmptyInputAndUnknownField() throws IOException {
		try {
			// Empty text has no header line, so the constructor itself throws.
			new DelimitedRowSource(',', '"', text(""));
			fail();
		} catch (IllegalStateException e) {
			assertEquals("No column descriptor found.", e.getMessage());
		}

		RowSource source = new DelimitedRowSource(',', '"', text("name\nbob\n"));
		source.nextRow();
		try {
			// A name the header never defined is rejected even on a valid row.
			source.getFieldValue("age");
			fail();
		} catch (IllegalArgumentException e) {
			assertEquals("Unknown field - age", e.getMessage());
		}
	}
}
