/*
 * Wraps a RootDocument with the time it was wrapped, sharing the source's root and value, and
 * tests whether that time lies at least a given number of milliseconds in the past.
 */
package app.utils.document;

import java.util.Date;

public class TimestampedDocument extends RootDocument
{

    private final Date created;

    public TimestampedDocument(RootDocument document)
    {
	super(document.getName(), document.getIdFieldName());
	this.root = document.root;
	// The reference is shared, not copied, so changes made through either document show in both.
	this.value = document.value;
	this.modified = document.modified;
	this.created = new Date();
    }

    public Date getCreated()
    {
	return created;
    }

    public boolean isOlderThan(int mills)
    {
	Date start = getCreated();
	Date stop = new Date();
	// The test is inclusive: created at 1000 ms and checked at 1500 ms, isOlderThan(500) is true.
	return stop.getTime() - start.getTime() >= mills;
    }
}
