/*
 * Keeps rows in memory as name-to-value maps added by addRow and steps through them by index.
 * close resets the index so the same rows can be read again.
 */
package com.g1.component.testing.rowsource;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class InMemoryRowSource implements RowSource {
	
	private List _fieldValueList;
	private Map _fieldValueMap;
	private int _currentRowIndex = 0;

	public InMemoryRowSource() {
		_fieldValueList = new ArrayList();
	}
	
	public void addRow(String[] fieldNames, String[] data) {
		if (fieldNames.length != data.length) {
			throw new IllegalArgumentException("Number of fieldnames must be consistent with data row size");
		}
		Map rowMap = new HashMap();
		for (int i = 0; i < fieldNames.length; i++) {
			rowMap.put(fieldNames[i], data[i]);
		}
		
		_fieldValueList.add(rowMap);
	}

	public boolean hasMoreRows() {
		return _currentRowIndex < _fieldValueList.size();
	}
	
	public void nextRow() {
		// The current row's map drives getFieldValue and getFieldNames, so both need nextRow
		// first. Rows may carry different field names.
		_fieldValueMap = (Map)_fieldValueList.get(_currentRowIndex);
		_currentRowIndex++;
	}
	
	public String getFieldValue(String field) {
		// An unknown field gives null rather than an exception.
		return (String)_fieldValueMap.get(field);
	}
		
	public void close() {
		_currentRowIndex = 0;
	}

	public Collection getFieldNames() {
		return Collections.unmodifiableCollection(_fieldValueMap.keySet());
	}
}
