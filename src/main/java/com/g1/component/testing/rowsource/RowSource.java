/*
 * A forward-only row reader: test hasMoreRows, call nextRow, then read values by field name.
 */
package com.g1.component.testing.rowsource;

import java.io.IOException;
import java.util.Collection;

public interface RowSource {
	
	boolean hasMoreRows();
	
	public void nextRow() throws IOException;
	
	public Collection getFieldNames();
	
	public String getFieldValue(String field);
	
	public void close() throws IOException;
}
