/*
 * Holds one table's ID, name and last-modified timestamp as an entry in Command102Model, which
 * stores copies made by the copy constructor. A value of -1 or null marks a field that was never
 * set.
 */
package com.nortarex.fitevolutionpro.model;

public class Command102ItemModel extends BaseModel{
	private int _TableID;
	private String _strTableName;
	private long _LastModifiedTime;
	
	public Command102ItemModel(){
		_TableID = -1;
		_strTableName = null;
		_LastModifiedTime = -1;
	}
	
	/**
	 * The source must have a table name, because copying a null name through new String throws
	 * NullPointerException.
	 */
	public Command102ItemModel(Command102ItemModel clsItemModel){
		_TableID = clsItemModel._TableID;
		_strTableName = new String(clsItemModel.GetTableName());
		_LastModifiedTime = clsItemModel._LastModifiedTime;
	}
	
	public void SetTableID(int nTableID){
		_TableID = nTableID;
	}
	
	public void SetTableName(String strTableName){
		_strTableName = new String(strTableName);
	}
	
	public void SetTableTimestamp(long i64Timestamp){
		_LastModifiedTime = i64Timestamp;
	}
	
	public int GetTableID(){
		return _TableID;
	}
	
	public String GetTableName(){
		return _strTableName;
	}
	
	public long GetTableTimestamp(){
		return _LastModifiedTime;
	}
	
	@Override
	public String toString(){
		// Writes ID, name and timestamp, each followed by a comma, so ID 3, name "workout" and
		// timestamp 100 give "3,workout,100,".
		StringBuffer strData = new StringBuffer();
		
		strData.append(_TableID+",");
		strData.append(_strTableName+",");
		strData.append(_LastModifiedTime+",");
		
		return strData.toString();
	}
}
