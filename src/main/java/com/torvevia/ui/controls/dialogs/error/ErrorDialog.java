/*
 * Shows a modal message dialog with a severity icon, a bold title, a wrapped message and a
 * collapsible read-only details box, and blocks in its own event loop until the shell is disposed.
 * open() builds the shell once: it loads the font and images first, then creates a top composite,
 * a separator and a button bar, and stacks them with FormLayout. A dispose listener releases the
 * font and images when the shell goes away. The Details button flips the shared isDetailsVisible
 * flag, switches the details text between zero and 100 pixels of height, and recomputes the shell
 * size at DEFAULT_WIDTH. Static helpers create and open a dialog in one call.
 */
package com.torvevia.ui.controls.dialogs.error;

import com.torvevia.ui.controls.common.Colors;
import com.torvevia.ui.controls.common.CompositeHelper;
import com.torvevia.ui.controls.common.ImageHelper;
import com.torvevia.ui.controls.common.Messages;

import org.eclipse.jface.util.Geometry;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Monitor;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * An instance keeps its shell between calls to open, and rebuilds it only when it is missing or
 * already disposed.
 */
public class ErrorDialog
{

    // Attributes
    private Shell  parentShell       = null;  // Parent Shell (Used for positioning dialog)
    private Shell  shell             = null;  // Dialog shell

    private String title             = null;  // Dialog title
    private String message           = null;  // Main message
    private String details           = null;  // Message details
    /**
     * The constructor always overwrites this default; the value chooses both the shell text and
     * the icon file.
     */
    private Severity severity        = Severity.ERROR;

    private Image  imageSeverity     = null;  // Image for the requested severity
    private Image  imageCollapseUp   = null;  // Image for the 'collapse up' button
    private Image  imageCollapseDown = null;  // Image for the 'collapse down' button
    /**
     * Created in loadResources from the shell's font, two points larger and bold; owned by this
     * dialog and released in disposeResources.
     */
    private Font   titleFont         = null;  // Font for the title label

    // Controls
    private Composite compositeTop     = null;  // Top Composite
    private Label     labelImage       = null;  // Label for Image
    private Label     labelTitle       = null;  // Label for Title
    private Label     labelMessage     = null;  // Label for Message
    private Label     labelSeparator   = null;  // Label for separator
    /**
     * Stays hidden, with zero layout height, until the Details button is pressed.
     */
    private Text      textDetails      = null;  // Text control for details
    private Composite compositeButtonBar = null;  // Button bar composite
    private Button    buttonClose      = null;  // 'Close' button
    private Button    buttonDetails    = null;  // 'Details' button

    // State
    private boolean  isDetailsVisible = false; // Are the details visible ?

    // Constants
    private static final int DEFAULT_WIDTH = 400;


    /**
     * Constructor
     */
    public ErrorDialog(Shell parentShell, Severity severity, String title, String message, String details)
    {
        this.parentShell = parentShell;
        this.title   = title;
        this.message = message;
        this.details = details;
        this.severity = severity;

    }


    /**
     * Initialize the controls
     */
    protected void initializeControls( Composite composite )
    {

        // Sets the window caption from the severity; shell must already exist, which open
        // guarantees before calling this.
        switch (severity) {
        case WARNING:
            shell.setText("Warning");
            break;
        case ERROR:
            shell.setText("Error");
            break;
        case INFO:
            shell.setText("Info");
            break;
        case CANCEL:
            shell.setText("Cancel");
            break;
        default:
            break;
        }

        // The three children are created in this order, and initializeLayout attaches each one
        // below the previous one.
        initializeTopComposite( composite );
        labelSeparator   = new Label( composite, SWT.SEPARATOR | SWT.HORIZONTAL );
        initializeButtonBarComposite( composite );

    }

    protected void initializeTopComposite( Composite composite )
    {
        // Create top composite
        compositeTop = new Composite( composite, SWT.NONE );
        // INHERIT_DEFAULT lets the labels show the composite's white background instead of their
        // own.
        compositeTop.setBackgroundMode( SWT.INHERIT_DEFAULT );
        compositeTop.setBackground( Colors.White );
        labelImage   = new Label( compositeTop, SWT.NONE );
        labelTitle   = new Label( compositeTop, SWT.WRAP );

        // titleFont must already be loaded, which is why open calls loadResources before
        // initializeControls.
        labelTitle.setFont( titleFont );
        labelTitle.setForeground( Colors.DarkBlue );
        if( title != null )
            labelTitle.setText( title );

        labelImage.setImage( imageSeverity );
        labelMessage = new Label( compositeTop, SWT.WRAP );
        if( message != null )
            labelMessage.setText( message );


        // Vertical scrolling with wrapping lets long details stay readable inside the fixed
        // 100-pixel height used when shown.
        textDetails = new Text( compositeTop, SWT.READ_ONLY | SWT.BORDER | SWT.V_SCROLL | SWT.WRAP | SWT.MULTI);


        textDetails.setBackground( Colors.White );
        textDetails.setVisible(false);
        if( details != null )
            textDetails.setText( details );


        // Create layout
        FormLayout layout = new FormLayout();
        layout.marginBottom = 10;
        compositeTop.setLayout( layout );

        FormData layoutData;

        layoutData = new FormData();
        layoutData.left = new FormAttachment( 0, 10 );
        layoutData.top = new FormAttachment( 0, 15 );
        labelImage.setLayoutData( layoutData );

        layoutData = new FormData();
        layoutData.left = new FormAttachment( labelImage, 5 );
        layoutData.right = new FormAttachment( 100, -10 );
        // Attaching the title's top to labelImage with SWT.CENTER centres the title vertically on
        // the icon.
        layoutData.top = new FormAttachment( labelImage, 0, SWT.CENTER );
        labelTitle.setLayoutData( layoutData );


        layoutData = new FormData();
        layoutData.left = new FormAttachment( labelImage, 5 );
        layoutData.right = new FormAttachment( 100, -10 );
        layoutData.top = new FormAttachment( labelTitle, 10 );
        labelMessage.setLayoutData( layoutData );

        layoutData = new FormData();
        layoutData.left = new FormAttachment( labelImage, 5 );
        layoutData.right = new FormAttachment( 100, -10 );
        layoutData.top = new FormAttachment( labelMessage, 10 );
        // A height of 0 keeps the hidden text from taking space; updateTopCompositeLayout later
        // switches it between 0 and 100.
        layoutData.height = 0;
        textDetails.setLayoutData( layoutData );

    }



    protected void initializeButtonBarComposite( Composite composite )
    {
        // Create controls
        compositeButtonBar = new Composite( composite, SWT.NONE );
        buttonDetails      = new Button( compositeButtonBar, SWT.NONE );
        buttonDetails.setText( Messages.getString( "CONTROL_SHOW_DETAILS" ) );
        buttonDetails.setImage( imageCollapseDown );
        buttonDetails.addSelectionListener( new SelectionAdapter()
        {
            public void widgetSelected( SelectionEvent e )
            {
                // Each press flips the flag, so the button alternates between showing and hiding
                // the details.
                ErrorDialog.this.isDetailsVisible = ! ErrorDialog.this.isDetailsVisible;

                if (isDetailsVisible) {
                    buttonDetails.setText( Messages.getString( "CONTROL_HIDE_DETAILS" ) );
                    buttonDetails.setImage( ErrorDialog.this.imageCollapseUp );
                }
                else {
                    buttonDetails.setText( Messages.getString( "CONTROL_SHOW_DETAILS" ) );
                    buttonDetails.setImage( ErrorDialog.this.imageCollapseDown );
                }

                // Only the layout data changes here; recomputing the size with the same width hint
                // lets the shell grow by the details height when shown and shrink back when
                // hidden.
                ErrorDialog.this.updateTopCompositeLayout();

                // Recompute size
                Point size = ErrorDialog.this.shell.computeSize( DEFAULT_WIDTH, -1 );
                shell.setSize( size );

            }
        } );

        // With null or empty details there is nothing to reveal, so the button stays disabled and
        // the text stays empty.
        if (details == null || details.length() == 0)
            buttonDetails.setEnabled(false);

        buttonClose = new Button( compositeButtonBar, SWT.NONE );
        buttonClose.setText( Messages.getString( "CONTROL_CLOSE" ) );
        buttonClose.addSelectionListener( new SelectionAdapter()
        {
            public void widgetSelected( SelectionEvent e )
            {
                // Closing the shell disposes it, which fires the dispose listener and ends the
                // loop in runEventLoop.
                shell.close();
            }
        } );

        FormLayout layout = new FormLayout();
        layout.marginBottom = 8;
        compositeButtonBar.setLayout( layout );

        // Set layout data
        int formDataWidth  = CompositeHelper.getLargestWidth( buttonClose, buttonDetails );
        int formDataHeight = CompositeHelper.getLargestHeight( buttonClose, buttonDetails );

        FormData layoutData;

        layoutData = new FormData();
        layoutData.top = new FormAttachment( 0, 8 );
        // Close is pinned 8 pixels from the right edge, and Details sits to its left with a
        // 5-pixel gap.
        layoutData.right = new FormAttachment( 100, -8 );
        layoutData.width = formDataWidth;
        layoutData.height = formDataHeight;
        buttonClose.setLayoutData( layoutData );

        layoutData = new FormData();
        layoutData.top = new FormAttachment( 0, 8 );
        layoutData.right = new FormAttachment( buttonClose, -5 );
        layoutData.width = formDataWidth;
        layoutData.height = formDataHeight;
        buttonDetails.setLayoutData( layoutData );
    }


    /**
     * Stacks the three children top to bottom, each spanning the full width; it reads the fields
     * set by initializeControls, so it must run after that method.
     */
    protected void initializeLayout( Composite composite )
    {
        // Create layout
        composite.setLayout( new FormLayout() );

        FormData layoutData;

        layoutData = new FormData();
        layoutData.left = new FormAttachment( 0, 0 );
        layoutData.right = new FormAttachment( 100, 0 );
        layoutData.top = new FormAttachment( 0, 0 );
        compositeTop.setLayoutData( layoutData );

        layoutData = new FormData();
        layoutData.left = new FormAttachment( 0, 0 );
        layoutData.right = new FormAttachment( 100, 0 );
        layoutData.top = new FormAttachment( compositeTop, 0 );
        labelSeparator.setLayoutData( layoutData );

        layoutData = new FormData();
        layoutData.left = new FormAttachment( 0, 0 );
        layoutData.right = new FormAttachment( 100, 0 );
        layoutData.top = new FormAttachment( labelSeparator, 0 );
        compositeButtonBar.setLayoutData( layoutData );

    }

    protected void updateTopCompositeLayout()
    {
        // The cast relies on the FormData set for textDetails in initializeTopComposite.
        FormData layoutData = ( FormData )textDetails.getLayoutData();
        if (isDetailsVisible) {
            layoutData.height = 100;
            textDetails.setVisible(true);
        }
        else {
            layoutData.height = 0;
            textDetails.setVisible(false);
        }

    }


    protected void loadResources()
    {
        // Create the Title Font
        String fontName =shell.getFont().getFontData()[0].getName();
        int fontHeight = shell.getFont().getFontData()[0].getHeight();

        // This Font is created here, so it must be disposed explicitly, which disposeResources
        // does.
        titleFont = new Font( shell.getDisplay(), fontName, fontHeight + 2, SWT.BOLD );

        String iconFileName = null;
        // Load the Severity image

        switch (severity) {
        case WARNING:
            iconFileName = "Warning.png";
            break;
        case ERROR:
            iconFileName = "Error.png";
            break;
        case INFO:
            iconFileName = "Info.png";
            break;
        case CANCEL:
            iconFileName = "Cancel.png";
            break;
        default:
            break;
        }

        // The file name follows the severity; for example, WARNING loads Warning.png relative to
        // this class.
        this.imageSeverity = ImageHelper.loadImage( shell.getDisplay(), ErrorDialog.class, iconFileName );

        // Load the images for the buttons
        this.imageCollapseDown = ImageHelper.loadImage( shell.getDisplay(), ErrorDialog.class, "CollapseDown.png" );
        this.imageCollapseUp   = ImageHelper.loadImage( shell.getDisplay(), ErrorDialog.class, "CollapseUp.png" );

    }

    /**
     * Each resource is disposed at most once: the null and isDisposed checks make repeated calls
     * harmless, and the fields are cleared afterwards.
     */
    protected void disposeResources()
    {
        if( titleFont != null && ! titleFont.isDisposed() ) {
            titleFont.dispose();
            titleFont = null;
        }

        if( imageSeverity != null && ! imageSeverity.isDisposed() ) {
            imageSeverity.dispose();
            imageSeverity = null;
        }

        if( imageCollapseDown != null && ! imageCollapseDown.isDisposed() ) {
            imageCollapseDown.dispose();
            imageCollapseDown = null;
        }

        if( imageCollapseUp != null && ! imageCollapseUp.isDisposed() ) {
            imageCollapseUp.dispose();
            imageCollapseUp = null;
        }

    }

    /**
     * Return the initial location of the shell.
     */
    protected Point getInitialLocation( Point initialSize )
    {
        // The dialog is centred horizontally on the parent, or on the primary monitor when there
        // is no parent. Its top is placed two thirds of its height above the centre point and kept
        // within the monitor's client area. Example: centre (800, 500), size 400x300, monitor y 0
        // height 1000 gives x = 800-200 = 600 and y = max(0, min(500-200, 1000-300)) = 300.
        Composite parent = this.shell.getParent();

        Monitor monitor = shell.getDisplay().getPrimaryMonitor();
        if (parent != null)
            monitor = parent.getMonitor();

        Rectangle monitorBounds = monitor.getClientArea();
        Point centerPoint;

        if (parent != null)
            centerPoint = Geometry.centerPoint(parent.getBounds());
        else
            centerPoint = Geometry.centerPoint(monitorBounds);

        return new Point(centerPoint.x - (initialSize.x / 2),
                Math.max(monitorBounds.y, Math.min(centerPoint.y
                        - (initialSize.y * 2 / 3), monitorBounds.y
                        + monitorBounds.height - initialSize.y)));

    }


    protected void runEventLoop( Shell shellToEnter )
    {

        // Create a local reference to the correct Display
        Display display          = ( shell == null ) ? Display.getCurrent() : shellToEnter.getDisplay();

        // readAndDispatch returns false when no event is pending, and sleep then waits for the
        // next one instead of spinning.
        while( (shellToEnter != null) && ! shellToEnter.isDisposed() ) {
            try {
                // An exception from a handler is printed and the loop keeps going, so the dialog
                // stays open.
                if( ! display.readAndDispatch() )
                    display.sleep();
            }
            catch( Exception e ) {
                // report exceptions so the dialog keeps running
                e.printStackTrace();
            }
        }

        // Processes outstanding paint requests once the dialog is gone, so the windows beneath it
        // redraw.
        display.update();
    }


    public String getTitle() {
        return this.title;
    }

    public String getMessage() {
        return this.message;
    }

    public Severity getSeverity() {
        return severity;
    }

    /**
     * Builds the shell if needed, sizes and positions it, shows it, and returns only after the
     * shell is disposed.
     */
    public void open() {

        if( shell == null || shell.isDisposed() ) {
            isDetailsVisible = false;

            // APPLICATION_MODAL blocks input to the application's other shells while the dialog is
            // open.
            shell = new Shell(parentShell,
                    SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL
            );

            // Registered right after the shell is created, so disposing the shell always releases
            // the resources loaded next.
            shell.addDisposeListener( new DisposeListener()
            {
                public void widgetDisposed( DisposeEvent e )
                {
                    disposeResources();
                }
            } );

            // Resources come before the controls because the title label, the icon label and the
            // Details button use them.
            loadResources();

            initializeControls( shell );
            initializeLayout( shell );

        }

        // The size is recomputed on every open, including reopening an existing shell.
        Point size = shell.computeSize(DEFAULT_WIDTH, -1);

        shell.setSize( size );

        shell.setLocation( getInitialLocation(size) );
        shell.open();
        runEventLoop(shell);
    }

    /**
     * Static methods
     */

    public static void open( Shell shell, Severity severity, String title, String message, String details ) {
        // Each call creates a fresh dialog and blocks until the user closes it.
        ErrorDialog dialog = new ErrorDialog(shell, severity, title, message, details);
        dialog.open();
    }

    public static void open( Shell shell, Severity severity, String title, String message ) {
        // Passing null details disables the Details button.
        open( shell, severity, title, message, null );
    }

    public static void openInfo( Shell shell, String title, String message, String details ) {
        open( shell, Severity.INFO, title, message, details);
    }

    public static void openWarning( Shell shell, String title, String message, String details ) {
        open(shell, Severity.WARNING, title, message, details);
    }

    public static void openError( Shell shell, String title, String message, String details ) {
        open( shell, Severity.ERROR, title, message, details);
    }

    public static void openCancel( Shell shell, String title, String message, String details ) {
        open( shell, Severity.CANCEL, title, message, details);
    }

    /**
     * Types of severity.
     */
    public static enum Severity {
        /**
         * Each constant maps to a caption and an icon file in the two switch statements.
         */
        WARNING,
        ERROR,
        INFO,
        CANCEL
    }
}
