/*
 * A message dialog that adds a centered, clickable link below the standard message, with the given
 * url as both its target and its text. Clicks go to an OpenLinkListener that receives the dialog,
 * so the listener can reach the url and the window.
 */
package app.eldanex.gui;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Shell;

import t3.utils.swt.GridDataBuilder;
import t3.utils.swt.GridLayoutBuilder;

class LinkMessageDialog extends MessageDialog {

    final String url;
    final Container appWindow;

    LinkMessageDialog(Container appWindow, Shell parentShell, String dialogTitle, Image dialogTitleImage,
        String dialogMessage, int dialogImageType, String[] dialogButtonLabels,
        int defaultIndex, String url) {
        super(parentShell, dialogTitle, dialogTitleImage, dialogMessage, dialogImageType, dialogButtonLabels,
            defaultIndex);
        this.appWindow = appWindow;
        this.url = url;
    }

    @Override
    protected Control createCustomArea(Composite parent) {
        // The composite grabs only horizontal space, which lets the link center across the
        // dialog's width without growing the dialog vertically.
        final var c = new Composite(parent, SWT.NONE);
        c.setLayoutData(GridDataBuilder.create().grab(true, false).build());
        c.setLayout(GridLayoutBuilder.create().build());
        var link = new Link(c, SWT.NONE);
        // The url is placed verbatim in the Link markup, both as the href and as the visible text.
        link.setText("<a href=\"" + url + "\">" + url + "</a>");
        link.setLayoutData(GridDataBuilder.create().align(SWT.CENTER,
            SWT.CENTER).grab(true, false).build());
        // A click on the link opens the url in the system browser.
        link.addSelectionListener(new OpenLinkListener(this));

        // MessageDialog lays out the returned composite as the custom area below the message.
        return c;
    }

}
