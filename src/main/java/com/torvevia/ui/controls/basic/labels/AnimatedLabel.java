package com.torvevia.ui.controls.basic.labels;

import com.torvevia.ui.controls.common.AbstractCanvas;
import com.torvevia.ui.controls.common.Enums.HorizontalAlignment;
import com.torvevia.ui.controls.common.Enums.VerticalAlignment;
import com.torvevia.ui.controls.common.GraphicsHelper;

import java.io.InputStream;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.ImageLoader;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;

/**
 * This element is a canvas that displays an animated GIF given as a InputStream
 * The mainly purpose of this control is to save the frames in memory and let user
 * make some modifications (like for example changing the delay between two frames)
 * You can also set your own array of images to use a custom animation (instead of an animated GIF)
 */
public class AnimatedLabel extends AbstractCanvas
{
    /** Default delay between two frames */
    private final static int DEFAULT_DELAY = 100;
    /** Actual delay time between two frames*/
    private int defaultDelay = DEFAULT_DELAY;
    /** Custom delay set by user */
    private int customDelay = -1;
    /** Amount of time animation must be repeated */
    private int repeatCount = 0;
    /** You can set the horizontal alignment in the canvas */
    private HorizontalAlignment horizontalAlignment = HorizontalAlignment.CENTER;
    /** You can set the vertical alignment in the canvas */
    private VerticalAlignment verticalAlignment = VerticalAlignment.CENTER;

    /** Stores all the frames from the image*/
    private ImageData[] imageDataArray = null;
    /** If you use custom images set by user */
    private Image[] customImages         = null;
    /** Total width of image */
    private int imageWidth        = 0;
    /** Total height of image */
    private int imageHeight        = 0;
    /** The current animation frame */
    private int currentImageIndex     = 0;
    /** The current repeat count */
    private int currentRepeatCount     = 0;
    /** The current image displayed */
    private Image currentImage         = null;
    /** A flag that indicates if the animation is running */
    private boolean isAnimationRunning     = false;
    /** A flag that indicates if the function for the animation should be called */
    private boolean hasToAnimate         = true;

    /** The runnable that will animate images */
    private Runnable runnable = null;

    /**
     * Class constructor
     *
     * @param parent The parent object of this element
     * @param style The style of this element
     */
    public AnimatedLabel(Composite parent, int style)
    {
        // Call to base implementation
        super(parent, style | SWT.DOUBLE_BUFFERED);

        // The runnable keeps itself going by rescheduling through timerExec. Once it stops
        // rescheduling, hasToAnimate stays false until the next paint or start restarts it.
        this.runnable = new Runnable()
        {
            @Override
            public void run()
            {
                // If we reached the end of repetition or if the element was disposed, quit
                if(((repeatCount != 0) && (currentRepeatCount <= 0)) || isDisposed()!= false || isVisible()!= true || isAnimationRunning != true)
                {
                    // The loop ends when the repeat budget is used up, or the control is disposed,
                    // hidden or stopped. A repeatCount of 0 skips the budget test, so the
                    // animation loops forever.
                    hasToAnimate = false;
                }
                // Else display the current frame
                else
                {
                    // Draw the image
                    setCurrentAnimationFrame(currentImageIndex);

                    // Gets the delay time between this frame and the next one
                    int delayTime = getFrameDelay(currentImageIndex);

                    // Get next frame number
                    currentImageIndex++;
                    // Custom images take precedence over GIF frames whenever both are set.
                    int imageCount = (customImages != null) ? customImages.length : imageDataArray.length;
                    if (currentImageIndex >= imageCount)
                    {
                        // Wrapping to frame 0 marks one full pass. With repeatCount 3 the counter
                        // goes 3, 2, 1, 0 over three passes, and the next run ends the loop.
                        currentImageIndex = 0;
                        currentRepeatCount--;
                    }

                    // Prints the next frame after a delay time
                    getDisplay().timerExec(delayTime, this);
                }
            } // End run()
        };
    } // End CtorAnimatedLabel()

    /**
     * Paints the current animation frame
     *
     * @param event The paint event of this control
     */
    @Override
    protected void onPaint(Event event)
    {
        // If the image can be displayed
        if (currentImage != null)
        {
            // Has it to call again the runnable?
            if(hasToAnimate == false)
            {
                // The flag is set before run() so that run() can clear it again if the loop still
                // cannot continue. This restarts a chain that stopped, for example while the
                // control was hidden.
                hasToAnimate = true;
                runnable.run();
            }

            // Draw the right image
            GraphicsHelper.drawImage(event.gc, currentImage, getClientArea(), horizontalAlignment, verticalAlignment);
        }
    } // End onPaint()

    /**
     *This method is called when you just want to dispose the label without disposing the parent
     */
    @Override
    protected void onDispose()
    {
        // Dispose the image
        if ((customImages == null) && ((currentImage != null) && (currentImage.isDisposed() == false)))
        {
            // Only GIF frames are turned into Images by this control. Custom images belong to the
            // caller and are not disposed here.
            currentImage.dispose();
        }

        super.onDispose();
    } // End onDispose

    /**
     * Computes the size of the control
     *
     * @param wHint The width hint
     * @param hHint The height hint
     * @param changed Does the control change
     */
    @Override
    public Point computeSize(int wHint, int hHint, boolean changed)
    {
        // This is the GIF logical screen size or the size passed to setCustomImages, and it is 0x0
        // before either call. Each hint replaces its own dimension independently.
        Point ret = new Point(this.imageWidth, this.imageHeight);

        // Sets new size if needed
        if(wHint != SWT.DEFAULT)
        {
            ret.x = wHint;
        }

        // Sets new size if needed
        if(hHint != SWT.DEFAULT)
        {
            ret.y = hHint;
        }

        return ret;
    } // End computeSize()

    /**
     * Starts the animation
     */
    public void startAnimation()
    {
        // If no image data are available
        if((this.imageDataArray == null) && (customImages == null))
        {
            throw new IllegalArgumentException("You must call setImageStream() or setCustomImages() before calling getFrameDelay()");
        }
        // Else start the animation
        else
        {
            if((this.imageDataArray != null) || (customImages != null))
            {
                // Restarts from frame 0 with the full repeat budget. run() draws the first frame
                // at once and schedules the next one.
                this.currentImageIndex     = 0;
                this.currentRepeatCount = this.repeatCount;
                this.isAnimationRunning = true;
                // So that the next paint starts no second chain, which would skip frame 0
                this.hasToAnimate = true;
                this.runnable.run();
            }
        }
    } // End startAnimation()

    /**
     * Stops the animation
     */
    public void stopAnimation()
    {
        // Only clears the flag. The pending timer callback sees it and ends, leaving the current
        // frame on screen.
        this.isAnimationRunning = false;
    } // End stopAnimation()

    /**
     * Gets current frame delay
     *
     * @param frameIndex The number of the frame you want to know the delay time
     * @return The delay time in milliseconds
     */
    public int getFrameDelay(int frameIndex)
    {
        // If no image data are available
        if((this.imageDataArray == null) && (this.customImages == null))
        {
            throw new IllegalArgumentException("You must call setImageStream() or setCustomImages() before calling getFrameDelay()");
        }

        // defaultDelay is never reassigned, so it is always DEFAULT_DELAY, 100 ms.
        int ret = this.defaultDelay;
        // If custom images or a custom delay are used
        if ((this.customImages != null) || (this.customDelay != -1))
        {
            // Gets the custom delay set by user
            ret = this.customDelay;
        }
        else
        {
            // Gets the delay of the current image
            ret = this.imageDataArray[frameIndex].delayTime * 10;

            // Converts 0 values in valid delay
            if (ret == 0)
            {
                // GIF delayTime is in hundredths of a second, so multiplying by 10 gives
                // milliseconds. A frame with no delay gets 100 ms.
                ret = this.defaultDelay;
            }

            // Very short delays are lengthened
            if (ret < 20)
            {
                // The two checks chain: 10 ms becomes 50 ms, 20 ms becomes 40 ms, and 30 ms or
                // more is unchanged.
                ret += 40;
            }
            if (ret < 30)
            {
                ret += 20;
            }
        }
        return ret;
    } // End getFrameDelay()

    /**
     * Gets the current animation frame being displayed
     *
     * @return The number of the current animation frame
     */
    public int getCurrentAnimationFrame()
    {
        // While running, this is the next frame to show, because run() increments the index after
        // drawing.
        return this.currentImageIndex;
    } // End getCurrentAnimationFrame()

    /**
     * Gets the total number of animation frames in the current animation
     *
     * @return The total number of animation frames
     */
     public int getTotalAnimationFrames()
    {
        // Counts GIF frames only, so the result is 0 when only custom images are set.
        return this.imageDataArray == null ? 0 : this.imageDataArray.length;
    } // End getTotalAnimationFrames()

    /**
     * Gets the custom delay set by user between two frames of the animation
     *
     * @return The custom delay set by user. -1 if its not defined (-1 per default)
     */
    public int getCustomDelay()
    {
        return this.customDelay;
    } // End getCustomDelay()

    /**
     * Gets the images of the animation
     *
     * @return The array of custom images
     */
    public Image[] getCustomImages()
    {
        // This is the array passed to setCustomImages, not a copy.
        return this.customImages;
    } // End getCustomImages()

    /**
     * Gets the horizontal alignment of the image in the canvas
     *
     * @return The horizontal alignment of the image
     */
    public HorizontalAlignment getHorizontalAlignment()
    {
        return this.horizontalAlignment;
    } // End getHorizontalAlignment()

    /**
     * Gets the vertical alignment of the image in the canvas
     *
     * @return The vertical alignment of the image
     */
    public VerticalAlignment getVerticalAlignment()
    {
        return verticalAlignment;
    } // End getVerticalAlignment()

    /**
     * Sets the GIF image as a InputStream
     *
     * @param inputStream The GIF stream
     */
    public void setImageStream(InputStream inputStream)
    {
        // Loads the image data
        ImageLoader imageLoader = new ImageLoader();
        // customImages is left as is, and when set it still takes precedence over these frames.
        this.imageDataArray     = imageLoader.load(inputStream);

        // A GIF repeat count of 0 makes this control loop forever.
        this.repeatCount     = imageLoader.repeatCount;
        // The logical screen size covers the whole animation, not just the first frame.
        this.imageWidth     = imageLoader.logicalScreenWidth;
        this.imageHeight     = imageLoader.logicalScreenHeight;

        // Shows frame 0 without starting the animation.
        setCurrentAnimationFrame(0);
    } // End setImageStream()

    /**
     * Sets the current animation frame number to display
     *
     * @param frameNumber The number of the frame to display
     */
    public void setCurrentAnimationFrame(int frameNumber)
    {
        if((this.imageDataArray == null) && (this.customImages == null))
        {
            throw new IllegalArgumentException("You must call setImageStream() or setCustomImages() before calling getFrameDelay()");
        }
        else if(    (((this.customImages == null) && ((frameNumber < 0) || (frameNumber >= this.imageDataArray.length)))) ||
                    (((this.customImages != null) && ((frameNumber < 0) || (frameNumber >= this.customImages.length)))))
        {
            // The index is checked against the custom images when set, else against the GIF frames.
            throw new IndexOutOfBoundsException("Frame number is out of range");
        }
        // Sets the current image if every thing is fine
        else
        {
            // If visible
            if(getVisible() == true)
            {
                // If it uses images from the GIF
                if(this.customImages == null)
                {
                    // Dispose the old image
                    if ((this.currentImage != null) && (this.currentImage.isDisposed() == false))
                    {
                        // Each GIF frame becomes a new Image, so the previous one is released
                        // first.
                        this.currentImage.dispose();
                    }

                    // Sets the new image
                    this.currentImage = new Image(getDisplay(), this.imageDataArray[frameNumber]);
                }
                // Else it uses custom images
                else
                {
                    // Custom images are shown as given and never disposed by this control.
                    this.currentImage = this.customImages[frameNumber];
                }

                // Sets the new current image index
                this.currentImageIndex = frameNumber;
                // Nothing changes while the control is hidden, including currentImageIndex.
                redraw();
            }
        }
    } // End setCurrentAnimationFrame()

    /**
     * Sets the delay between two frames.
     *
     * @param delay The delay in milliseconds
     */
    public void setCustomDelay(int delay)
    {
        // -1 restores the per-frame GIF delays. Any other value applies to every frame.
        this.customDelay = delay;
    } // End setCustomDelay()

    /**
     * Let you create your own animation even if they are not GIF images
     *
     * @param images Your own set of custom images that will be displayed in a animated way
     * @param imageWidth Total width of image
     * @param imageHeight Total height of image
     * @param customDelay Delay between two custom animation images
     * @param repeatCount Amount of time animation must be repeated
     */
    public void setCustomImages(Image[] images, int imageWidth, int imageHeight, int customDelay, int repeatCount)
    {
        // An image built from a GIF frame belongs to this control
        Image previousImage = (this.customImages == null) ? this.currentImage : null;
        // Sets global data
        this.customImages = images;
        // The size is not read from the images; the caller supplies it.
        this.imageWidth = imageWidth;
        this.imageHeight = imageHeight;
        this.customDelay = customDelay;
        // 0 loops forever.
        this.repeatCount = repeatCount;

        // A null array with no GIF loaded throws IllegalArgumentException, and an empty array
        // throws IndexOutOfBoundsException.
        setCurrentAnimationFrame(0);

        if ((previousImage != null) && (previousImage != this.currentImage) && (previousImage.isDisposed() == false))
        {
            previousImage.dispose();
        }
    } // End setCustomImages()

    /**
     * Sets the horizontal alignment of the image in the canvas
     *
     * @param horizontalAlignment The new horizontal alignment of the image
     */
    public void setHorizontalAlignment(HorizontalAlignment horizontalAlignment)
    {
        this.horizontalAlignment = horizontalAlignment;
        // Repaints so the new alignment takes effect at once.
        redraw();
    } // End setHorizontalAlignment()

    /**
     * Sets the vertical alignment of the image in the canvas
     *
     * @param verticalAlignment The new vertical alignment of the image
     */
    public void setVerticalAlignment(VerticalAlignment verticalAlignment)
    {
        this.verticalAlignment = verticalAlignment;
        redraw();
    } // End setVerticalAlignment()

} // End AnimatedLabel
