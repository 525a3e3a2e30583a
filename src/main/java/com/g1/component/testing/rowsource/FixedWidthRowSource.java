/*
 * Reads a text stream line by line in a given encoding. It cuts each field out of the current line
 * by the start index and width that a RowDescriptor gives for its column. There is no header line,
 * so names come only from the descriptor. Each line is read one ahead so that hasMoreRows can test
 * the next one. Values lose trailing whitespace but keep leading whitespace.
 */
package com.g1.component.testing.rowsource;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FixedWidthRowSource implements RowSource {

	/**
	 * An ordered list of columns. A column's position in the list is the index that mapColumns
	 * stores for its name.
	 */
	public static class RowDescriptor {
		private List _fields = new ArrayList();

		public void addColumn(String name, int startColumnIndex, int width) {
			FixedWidthField field = new FixedWidthField(name, startColumnIndex, width);
			_fields.add(field);
		}

		public int getColumnCount() {
			return _fields.size();
		}

		public String getColumnName(int column) {
			return ((FixedWidthField) _fields.get(column)).getFieldName();
		}

		public int getStartColumn(int column) {
			return ((FixedWidthField) _fields.get(column)).getStartColumn();
		}

		public int getWidth(int column) {
			return ((FixedWidthField) _fields.get(column)).getWidth();
		}

		private static class FixedWidthField {
			private int _startColumn;
			private int _width;
			private String _columnName;

			public FixedWidthField(String columnName, int startColumn, int width) {
				_startColumn = startColumn;
				_width = width;
				_columnName = columnName;
			}

			public int getStartColumn() {
				return _startColumn;
			}

			public int getWidth() {
				return _width;
			}

			public String getFieldName() {
				return _columnName;
			}
		}
	}

	private RowDescriptor _descriptor;
	private BufferedReader _br;

	private String _currentLine;
	private String _nextLine;

	private Map _columnMap;

	public FixedWidthRowSource(RowDescriptor descriptor, InputStream inputStream, String encoding) throws IOException {
		_descriptor = descriptor;
		_br = new BufferedReader(new InputStreamReader(inputStream, encoding));
		_nextLine = _br.readLine();

		// The map is built once here, so columns added to the descriptor afterwards cannot be
		// looked up by name.
		mapColumns();
	}
	
	private void mapColumns() {
		_columnMap = new HashMap();
		for (int i = 0; i < _descriptor.getColumnCount(); i++) {
			// A repeated name keeps the last index.
			_columnMap.put(_descriptor.getColumnName(i), new Integer(i));
		}
	}

	public boolean hasMoreRows() {
		return _nextLine != null;
	}

	public void nextRow() throws IOException {
		// Must be called before the first getFieldValue, which reads _currentLine.
		_currentLine = _nextLine;
		_nextLine = _br.readLine();
	}

	public Collection getFieldNames() {
		return Collections.unmodifiableCollection(_columnMap.keySet());
	}
	
	public String getFieldValue(String field) {
		if (!_columnMap.containsKey(field)) {
			throw new IllegalArgumentException("Unknown field - " + field);
		}
		int column = ((Integer)_columnMap.get(field)).intValue();
		
		int startPosition = _descriptor.getStartColumn(column);
		int width = _descriptor.getWidth(column);
		int endPosition = startPosition + width;
		
		// Cuts the range from start to start plus width, clipped to the line. For the line "AB
		// 12", start 4 and width 5 give end 9, which is clipped to 6, yielding "12". A start of 6
		// or more gives "".
		if (startPosition >= _currentLine.length()) {
			return "";
		}
		if (endPosition > _currentLine.length()) {
					endPosition = _currentLine.length();
		}
		return trimTrailingWhitespace(_currentLine.substring(startPosition, endPosition));
	}

	
	public void close() throws IOException {
		_nextLine = null;
		_br.close();
	}
	
	private static String trimTrailingWhitespace(String inputValue) {
		StringBuffer sb = new StringBuffer();
		char[] ch = inputValue.toCharArray();
		
		int i;
		// Moves i back past trailing whitespace. Empty or all-whitespace input leaves i at -1 and
		// yields "".
		for (i = ch.length-1; i >= 0 && Character.isWhitespace(ch[i]); i--);

		// Rebuilds the kept part by inserting each character at the front, walking from i down to
		// index 0.
		for (; i >= 0 ; i--) {
			sb.insert(0, ch[i]);
		}
		
		return sb.toString();
	}
}
