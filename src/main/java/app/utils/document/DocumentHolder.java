/*
 * Holds one replaceable ObjectField reference; asList wraps it in a new single-element list on
 * each call, even when the reference is null.
 */
package app.utils.document;

import java.util.ArrayList;
import java.util.List;

public class DocumentHolder
{
    private ObjectField document;

    public DocumentHolder(ObjectField document)
    {
	this.document = document;
    }

    public ObjectField getDocument()
    {
	return document;
    }

    public void setDocument(ObjectField document)
    {
	this.document = document;
    }

    public List asList()
    {
	List container = new ArrayList();
	container.add(document);
	return container;
    }

}
