/*
 * Checks InMemoryRowSource, where rows are added as parallel arrays of names and values and then
 * read back in insertion order through the usual cursor calls.
 */
package com.g1.component.testing.rowsource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class InMemoryRowSourceTest {

	private static final String[] FIELDS = new String[] {"name", "age"};

	@Test
	public void readsRowsBuiltInMemory() {
		InMemoryRowSource source = new InMemoryRowSource();
		source.addRow(FIELDS, new String[] {"bob", "25"});
		source.addRow(FIELDS, new String[] {"alice", "30"});

		source.nextRow();
		assertEquals("bob", source.getFieldValue("name"));
		source.nextRow();
		assertEquals("alice", source.getFieldValue("name"));
		assertEquals("30", source.getFieldValue("age"));
		assertFalse(source.hasMoreRows());
	}

	@Test
	public void closeLetsRowsBeReadAgain() {
		InMemoryRowSource source = new InMemoryRowSource();
		source.addRow(FIELDS, new String[] {"bob", "25"});
		source.nextRow();
		// Here close rewinds the cursor instead of ending the source, so the first row can be read
		// again.
		source.close();

		assertTrue(source.hasMoreRows());
		source.nextRow();
		assertEquals("bob", source.getFieldValue("name"));
	}

	@Test(expected = IllegalArgumentException.class)
	public void rejectsRowOfOtherLengthThanNames() {
		// One value for two names is rejected when the row is added, not when it is read.
		new InMemoryRowSource().addRow(FIELDS, new String[] {"bob"});
	}
}
