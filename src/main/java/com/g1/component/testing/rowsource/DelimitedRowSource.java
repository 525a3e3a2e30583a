/*
 * Parses a UTF-8 stream into rows of trimmed values, splitting fields on a delimiter and rows on a
 * newline, while a group marker character toggles quoting so that delimiters inside a group stay
 * in the value. Rows are parsed one ahead. readLine fills _nextRow, nextRow shifts it into
 * _currentRow, and getFieldValue indexes _currentRow through the name-to-column map.
 */
package com.g1.component.testing.rowsource;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DelimitedRowSource implements RowSource {
	
	private char _fieldDelimiter;
	private char _groupMarker;
	/**
	 * Fixed at '\n'. A carriage return before it stays in the last value until trim removes it.
	 */
	private char _lineDelimiter = '\n';
	
	private Reader _reader;

	private String _currentRow[];
	private String _nextRow[];
	private Map _columnMap;

	public DelimitedRowSource(char fieldDelimiter, char groupMarker, InputStream inputStream) throws IOException { 
		setFieldDelimiter(fieldDelimiter);
		setGroupMarker(groupMarker);
		openReader(inputStream);
		readDescriptor();
	}
	
	public DelimitedRowSource(String[] fieldNames, char fieldDelimiter, char groupMarker, InputStream inputStream) throws IOException { 
		setFieldDelimiter(fieldDelimiter);
		setGroupMarker(groupMarker);
		// The names come from the caller, so the first line of the stream is data and waits in
		// _nextRow until nextRow is called.
		mapColumns(fieldNames);
		openReader(inputStream);
	}
	
	private void openReader(InputStream inputStream) throws IOException {
		_reader = new InputStreamReader(inputStream, "UTF8"); 
		_nextRow = readLine();
	}

	private void readDescriptor() throws IOException {
		if (_nextRow == null) throw new IllegalStateException("No column descriptor found.");
		mapColumns(_nextRow);
		// Shifts the header into _currentRow and reads the first data row ahead. Until the caller
		// calls nextRow, getFieldValue returns header text.
		nextRow();
	}
	
	private void mapColumns(String[] columns) {
		_columnMap = new HashMap();
		for (int i = 0; i < columns.length; i++) {
			// A repeated name keeps the index of its last occurrence.
			_columnMap.put(columns[i], new Integer(i));
		}
	}
	
	private void setFieldDelimiter(char fieldDelimiter) {
		_fieldDelimiter = fieldDelimiter;
	}
	
	private void setGroupMarker(char groupMarker) {
		_groupMarker = groupMarker;
	}
	
	public boolean hasMoreRows() {
		return _nextRow != null;
	}
	
	public void nextRow() throws IOException {
		_currentRow = _nextRow;
		_nextRow = readLine();
	}
	
	public Collection getFieldNames() {
		return Collections.unmodifiableCollection(_columnMap.keySet());
	}
	
	public String getFieldValue(String field) {
		if (!_columnMap.containsKey(field)) {
			throw new IllegalArgumentException("Unknown field - " + field);
		}
		int column = ((Integer)_columnMap.get(field)).intValue();
		// The current row must hold more values than the column index.
		return _currentRow[column];
	}
		
	public void close() throws IOException {
		_reader.close();
		// Makes hasMoreRows return false.
		_nextRow = null;
	}

	private String[] readLine() throws IOException {
		boolean isQuoted = false;
		boolean isLineDelimited = false;
		
		List values = new ArrayList();
		StringBuffer currentValue = new StringBuffer();
		
		int b;
		while ((b = _reader.read()) != -1) {
			char ch = (char) b;
			
			if (ch == _fieldDelimiter && ! isQuoted) {
				//End of field
				values.add(currentValue.toString().trim());
				currentValue = new StringBuffer();
			} 
			else if (ch == _lineDelimiter && ! isQuoted) {
				//End of line
				values.add(currentValue.toString().trim());
				isLineDelimited = true;
				break;		
			} 
			else {
				currentValue.append(ch);

				// The marker stays in the value. With ',' and '"', the line a,"b,c" gives a and
				// "b,c", quotes included.
				if(ch == _groupMarker){
					//Toggle quoting
					isQuoted = ! isQuoted;
				}
			}
		}
		
		// Returns null, meaning end of data, when nothing was read before end of stream or when
		// the line is empty. A blank line therefore also ends hasMoreRows.
		if (currentValue.length() == 0 && values.size() == (isLineDelimited ? 1 : 0)) {
			return null;
		}
				
		if (! isLineDelimited) {
			//Last field in file may not be terminated
			values.add(currentValue.toString().trim());
		}
		
		//Create array out of values read
		String[] splitLine = new String[values.size()];
		for (int i = 0; i < splitLine.length; i++) {
			splitLine[i] = (String) values.get(i);
		}
		
		return splitLine;
	}
}
