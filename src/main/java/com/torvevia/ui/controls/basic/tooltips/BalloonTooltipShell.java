package com.torvevia.ui.controls.basic.tooltips;

import com.torvevia.ui.controls.basic.labels.RichTextLabel;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

/**
 * "Balloon" style tooltip.
 */
public class BalloonTooltipShell extends BalloonShell
{

    /**
     * Descriptor of the tooltip.
     */
    private TooltipDescriptor tooltipDescriptor = null;

    /**
     * Label that displays the header portion of the tooltip.
     */
    private CLabel labelHeader = null;

    /**
     * Rich text label that displays the content portion of the tooltip.
     */
    private RichTextLabel richTextLabel = null;

    /**
     * Label that separates the content and footer portions of the tooltip.
     */
    private Label labelSeparatorFooter = null;

    /**
     * Label that displays the footer portion of the tooltip.
     */
    private CLabel labelFooter = null;

    /**
     * Horizontal margin between the labels in the tooltip and the borders of the shell. For simplification purpose, we
     * assume that all the labels require the same right, left and bottom margins.
     */
    private static final int HORIZONTAL_MARGIN = 6;

    /**
     * Vertical margin between the labels in the tooltip. For simplification purpose, we assume that all the labels
     * require the same bottom, top and interline margins.
     */
    private static final int VERTICAL_MARGIN = 2;


    /**
     * Creates a balloon tooltip using <code>tooltipDescriptor</code> as description.
     * 
     * @param parent parent shell.
     * @param anchorLocation location of the anchor.
     * @param tooltipDescriptor descriptor of the tooltip.
     */
    public BalloonTooltipShell(Shell parent, AnchorLocation anchorLocation, TooltipDescriptor tooltipDescriptor)
    {
        super(parent, anchorLocation);

        // The descriptor is stored before the controls are built, because initializeControls and
        // initializeLayout both read it. Both act on the shell returned by getShell(), so they can
        // run only after the superclass constructor.
        this.tooltipDescriptor = tooltipDescriptor;
        // Controls must exist before the layout step, which attaches FormData to each of them and
        // hides the ones the descriptor does not show.
        initializeControls(getShell());
        initializeLayout(getShell());
    }


    /**
     * Creates the header, content, separator and footer controls of the tooltip.
     * 
     * @param composite composite that holds the controls.
     */
    protected void initializeControls(Composite composite)
    {
        // create the label header
        labelHeader = new CLabel(composite, SWT.NONE);
        // The header label is always created, even when the descriptor's header is not visible;
        // initializeLayout hides it in that case instead of skipping it here.
        labelHeader.setText(tooltipDescriptor.getHeaderText());
        labelHeader.setImage(tooltipDescriptor.getHeaderImage());
        // A null font or color leaves the label's default in place rather than overriding it.
        if (tooltipDescriptor.getHeaderFont() != null)
        {
            labelHeader.setFont(tooltipDescriptor.getHeaderFont());
        }
        if (tooltipDescriptor.getHeaderColor() != null)
        {
            labelHeader.setForeground(tooltipDescriptor.getHeaderColor());
        }

        // create the rich text label
        richTextLabel = new RichTextLabel(composite, SWT.WRAP);
        richTextLabel.setImages(tooltipDescriptor.getContentImages());
        richTextLabel.setText(tooltipDescriptor.getContentText());

        // create the separator
        labelSeparatorFooter = new Label(composite, SWT.HORIZONTAL | SWT.SEPARATOR);

        // create the label footer
        labelFooter = new CLabel(composite, SWT.NONE);
        // Like the header, the footer and its separator are created unconditionally and hidden
        // later if the footer is not visible.
        labelFooter.setText(tooltipDescriptor.getFooterText());
        labelFooter.setImage(tooltipDescriptor.getFooterImage());
        if (tooltipDescriptor.getFooterFont() != null)
        {
            labelFooter.setFont(tooltipDescriptor.getFooterFont());
        }
        if (tooltipDescriptor.getFooterColor() != null)
        {
            labelFooter.setForeground(tooltipDescriptor.getFooterColor());
        }
    }


    /**
     * Lays out the controls according to the visibility of the header and footer.
     * 
     * @param composite composite that holds the controls.
     */
    protected void initializeLayout(Composite composite)
    {
        // FormLayout places each edge relative to the shell (percent plus offset) or to a sibling
        // control. For example, FormAttachment(100, -6) puts the right edge 6 pixels inside the
        // shell's right border, and FormAttachment(0, 6) puts the left edge 6 pixels inside the
        // left border.
        composite.setLayout(new FormLayout());

        // Test on the visibility of the header and footer.
        // It is much easier to layout the controls, if we assign instance variables to famous controls that belongs to the
        // tooltip descriptor. From the following code, one can deduce of the configuration of the tooltip.
        if ((tooltipDescriptor.isHeaderVisible()) && (tooltipDescriptor.isFooterVisible()))
        {
            // header/content/footer
            FormData formData = new FormData();
            formData.left = new FormAttachment(0, HORIZONTAL_MARGIN);
            formData.right = new FormAttachment(100, -HORIZONTAL_MARGIN);
            formData.top = new FormAttachment(0, VERTICAL_MARGIN);
            labelHeader.setLayoutData(formData);

            formData = new FormData();
            formData.left = new FormAttachment(0, HORIZONTAL_MARGIN);
            formData.right = new FormAttachment(100, -HORIZONTAL_MARGIN);
            // The content is held between the header above and the separator below, so it takes
            // whatever height is left between them.
            formData.top = new FormAttachment(labelHeader, VERTICAL_MARGIN);
            formData.bottom = new FormAttachment(labelSeparatorFooter, -VERTICAL_MARGIN);
            richTextLabel.setLayoutData(formData);

            formData = new FormData();
            formData.left = new FormAttachment(0, HORIZONTAL_MARGIN);
            formData.right = new FormAttachment(100, -HORIZONTAL_MARGIN);
            // The separator sits directly on top of the footer with no gap. The footer is pinned
            // to the bottom margin, so this part of the stack is built from the bottom up.
            formData.bottom = new FormAttachment(labelFooter, 0);
            labelSeparatorFooter.setLayoutData(formData);

            formData = new FormData();
            formData.left = new FormAttachment(0, HORIZONTAL_MARGIN);
            formData.right = new FormAttachment(100, -HORIZONTAL_MARGIN);
            formData.bottom = new FormAttachment(100, -VERTICAL_MARGIN);
            labelFooter.setLayoutData(formData);
        }
        else if (tooltipDescriptor.isHeaderVisible())
        {
            // header/content
            labelFooter.setVisible(false);
            labelSeparatorFooter.setVisible(false);

            FormData formData = new FormData();
            formData.left = new FormAttachment(0, HORIZONTAL_MARGIN);
            formData.right = new FormAttachment(100, -HORIZONTAL_MARGIN);
            formData.top = new FormAttachment(0, VERTICAL_MARGIN);
            labelHeader.setLayoutData(formData);

            formData = new FormData();
            formData.left = new FormAttachment(0, HORIZONTAL_MARGIN);
            formData.right = new FormAttachment(100, -HORIZONTAL_MARGIN);
            formData.top = new FormAttachment(labelHeader, VERTICAL_MARGIN);
            // Without a footer, the content's bottom edge goes straight to the shell's bottom
            // margin.
            formData.bottom = new FormAttachment(100, -VERTICAL_MARGIN);
            richTextLabel.setLayoutData(formData);
        }
        else if (tooltipDescriptor.isFooterVisible())
        {
            // content/footer
            labelHeader.setVisible(false);

            FormData formData = new FormData();
            formData.left = new FormAttachment(0, HORIZONTAL_MARGIN);
            formData.right = new FormAttachment(100, -HORIZONTAL_MARGIN);
            formData.top = new FormAttachment(0, VERTICAL_MARGIN);
            formData.bottom = new FormAttachment(labelSeparatorFooter, -VERTICAL_MARGIN);
            richTextLabel.setLayoutData(formData);

            formData = new FormData();
            formData.left = new FormAttachment(0, HORIZONTAL_MARGIN);
            formData.right = new FormAttachment(100, -HORIZONTAL_MARGIN);
            formData.bottom = new FormAttachment(labelFooter, -VERTICAL_MARGIN);
            labelSeparatorFooter.setLayoutData(formData);

            formData = new FormData();
            formData.left = new FormAttachment(0, HORIZONTAL_MARGIN);
            formData.right = new FormAttachment(100, -HORIZONTAL_MARGIN);
            formData.bottom = new FormAttachment(100, -VERTICAL_MARGIN);
            labelFooter.setLayoutData(formData);
        }
        else
        {
            // content only
            labelHeader.setVisible(false);
            labelSeparatorFooter.setVisible(false);
            labelFooter.setVisible(false);

            FormData formData = new FormData();
            formData.left = new FormAttachment(0, HORIZONTAL_MARGIN);
            formData.right = new FormAttachment(100, -HORIZONTAL_MARGIN);
            // With content only, the content fills the shell inside the margins on all four sides.
            formData.top = new FormAttachment(0, VERTICAL_MARGIN);
            formData.bottom = new FormAttachment(100, -VERTICAL_MARGIN);
            richTextLabel.setLayoutData(formData);
        }
    }


    /**
     * Gets the this balloon's tooltip descriptor.
     * 
     * @return this balloon's tooltip descriptor.
     */
    public TooltipDescriptor getTooltipDescriptor()
    {
        return tooltipDescriptor;
    }
}
