package data;

/**
 * One row of readTable.
 */
public class ReadRecord {
    public String rowNo;
    public String text;
}
