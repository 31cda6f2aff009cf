package app.layout;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.Transparency;
import java.awt.geom.AffineTransform;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.util.Collection;

/**
 * Painter for magnifier mode.
 */
class MagnifierPainter implements Drawable
{
	////////////////////////////////////////////////////////////////////////
	//
	//  new members
	//
	////////////////////////////////////////////////////////////////////////
	private static final int WHITE_RGB = ~0 & 0x00FFffFF;
	/**
	 * Center of the magnified area in view coordinates.
	 */
	private graphlib.geom.Point                center;

	// the radius (in screen pixels!) of the magnifier circle
	private int                   radius;

	// magnification factor
	private double               scale;

	private ViewPainter            innerPainter;

	// member used during double buffering
	private BufferedImage        buffer;

	/**
	 * Starts true, so the first paint call only moves the magnifier to the end of the drawable
	 * list and the call after that draws.
	 */
	private boolean              painting;

	/**
	 * Holds the view's drawables that collectChildren takes off the inner painter, until
	 * drainPending hands them back.
	 */
	graphlib.base.ItemList               pending;

	private final WheelTarget target;


	////////////////////////////////////////////////////////////////////////
	//
	//  new methods
	//
	////////////////////////////////////////////////////////////////////////
	/**
	 * Creates a <code>MagnifierPainter</code> using the specified
	 * view-host and a painter for the magnified content.
	 * @param       host view-host
	 * @param       innerPainter painter used to paint the magnified content
	 */
	MagnifierPainter(final WheelTarget host, final ViewPainter innerPainter)
	{
		this.target = host;
		this.painting = true;
		this.pending = new graphlib.base.ItemList();
		this.scale = 2.0;
		this.radius = 100;
		this.center = graphlib.geom.Point.ORIGIN;
		this.innerPainter = innerPainter;
	}


	////////////////////////////////////////////////////////////////////////
	//
	//  overriden Drawable methods
	//
	////////////////////////////////////////////////////////////////////////
	public void paint(final Graphics2D g)
	{
		final boolean guard = ViewHost.guard;
		// Every paint call flips this flag, so calls alternate between re-registering this painter
		// and drawing the magnifier.
		if(painting){
			target.view.removeDrawable(this);

			// since the magnifier itself is a painter, we have to 'move it back to front'
			target.view.addDrawable(this);

			painting = false;
		}
		else{
			painting = true;

			final Graphics2D g2 = (Graphics2D) g.create();

			final Rectangle2D rect = getMagnifiedBounds();
			final Ellipse2D.Double circle = new Ellipse2D.Double();
			circle.setFrame(rect);

			final double zoom = target.view.getZoom();
			final double invZoom = 1.0 / zoom;
			// At scale 1 the content would look unchanged, so only the outline is drawn.
			if(!(scale == 1)){
				final Shape oldClip = g2.getClip();
				final AffineTransform oldT = g2.getTransform();

				// Any non-null value of this property selects direct painting clipped to the
				// circle instead of the offscreen buffer.
				if(null != target.view.getClientProperty("MagnifierViewMode.noDoubleBuffering")){
					g2.clip(circle);
					g2.translate(rect.getX(), rect.getY());
					paintContents(g2);
				}
				else{
					g2.translate(rect.getX(), rect.getY());
					final int intRadius = radius;
					// The buffer is sized in screen pixels: radius 100 gives a 200 x 200 buffer.
					final int size = 2 * intRadius;
					// The buffer is reused and only replaced when too small. It may be larger than
					// size, so the clip and the drawImage source rectangle limit use to size x
					// size.
					if(null == buffer || buffer.getWidth() < size || buffer.getHeight() < size){
						buffer = createBuffer(g2, size, size);
					}
					final Graphics2D bufferGraphics = buffer.createGraphics();
					bufferGraphics.addRenderingHints(g2.getRenderingHints());
					bufferGraphics.setClip(0, 0, size, size);
					// The view's drawables are taken off the inner painter before the graph is
					// painted, and drainPending gives them back afterwards.
					collectChildren();
					final DisplayGraph tree = target.getGraph();
					innerPainter.setGraph(tree);
					innerPainter.setSize(size, size);
					// Buffer pixels are screen pixels, so the inner zoom includes the view zoom:
					// scale 2 at view zoom 0.5 gives 1.0.
					innerPainter.setZoom(scale * zoom);
					innerPainter.setCenter(center.x, center.y);
					innerPainter.setGraphics(bufferGraphics);

					tree.paint(innerPainter);
					drainPending();
					bufferGraphics.dispose();
					final int sqRadius = intRadius * intRadius;

					// mask parts outside the magnifier circle white
					maskAndDraw:
{					for(int x = 0; x < size; x++){
						if(guard)
							break maskAndDraw;
						for(int y = 0; y < size; y++){
							// Pixels outside the circle around (radius, radius) turn white. With
							// radius 100, pixel (0, 0) gives 20000 > 10000.
							if(((x - intRadius) * (x - intRadius)) + (y - intRadius) * (y - intRadius) > sqRadius){
								buffer.setRGB(x, y, WHITE_RGB);
								if(guard)
									y = Math.max(y, size - y);
								continue;
							}
							// The first inside pixel of a column jumps y to its mirror row,
							// because the circle is symmetric about the center row. Only rows
							// above and below the circle are whitened. With radius 100 and x =
							// 100, y = 0 is inside, so y jumps to 200 and the column ends.
							y = Math.max(y, size - y);
							if(guard)
								break;
						}
						if(guard)
							break;
					}

					// g2 works in view units. Scaling by 1/zoom maps the size x size buffer onto
					// the 2 * radius / zoom wide magnified rectangle.
					g2.scale(invZoom, invZoom);
					g2.drawImage(buffer, 0, 0, size, size, 0, 0, size, size, null);}
					if(guard){
						g2.clip(circle);
						g2.translate(rect.getX(), rect.getY());
						paintContents(g2);
					}
				}
				// Restoring the transform and clip lets the outline be drawn in plain view
				// coordinates over the whole circle.
				g2.setTransform(oldT);
				g2.setClip(oldClip);
			}

			// draw the outline circle
			g2.setColor(Color.BLACK);
			// Dividing by the zoom keeps the outline about 1.5 screen pixels wide at any zoom.
			g2.setStroke(new BasicStroke((float) (1.5 * invZoom)));
			g2.draw(circle);
			g2.dispose();
		}
	}


	////////////////////////////////////////////////////////////////////////
	//
	//  private methods
	//
	////////////////////////////////////////////////////////////////////////
	private void paintContents(final Graphics2D g)
	{
		collectChildren();
		final DisplayGraph tree = target.getGraph();
		innerPainter.setGraph(tree);
		// 20 screen pixels converted to view units.
		final double margin = 20 / target.view.getZoom();
		innerPainter.setSize((int) (2 * radius / target.view.getZoom()), (int) (2 * radius / target.view.getZoom()));
		innerPainter.setZoom(scale);
		innerPainter.setCenter(center.x, center.y);
		innerPainter.setSize((int) (2 * radius / target.view.getZoom()), (int) (2 * radius / target.view.getZoom() + margin));
		innerPainter.setGraphics(g);
		tree.paint(innerPainter);
		drainPending();
	}


	////////////////////////////////////////////////////////////////////////
	//
	//  new public methods
	//
	////////////////////////////////////////////////////////////////////////
	/**
	 * Returns a rectangle containing the magnified area in view coordinates.
	 * @return rectangle
	 */
	public Rectangle2D getMagnifiedBounds()
	{
		final Rectangle2D.Double rect = new Rectangle2D.Double();
		// The radius is in screen pixels, so it is converted to view units: radius 100 at zoom 2
		// gives a 100 x 100 rectangle.
		final double r = radius / target.view.getZoom();
		rect.setFrame(center.x - r, center.y - r, 2 * r, 2 * r);
		return rect;
	}

	public void collectChildren()
	{
		final boolean guard = ViewHost.guard;
		final Collection<Drawable> children = (Collection<Drawable>) target.view.getDrawables();
		for(final Drawable painter : children){
			// The view's own magnifier is skipped, so it is never painted inside itself.
			if(painter != WheelTarget.getMagnifier(target)){
				pending.append(painter);
				innerPainter.removeDrawable(painter);
				if(guard)
					break;
			}
		}
	}

	public void drainPending()
	{
		final boolean guard = ViewHost.guard;
		while(!pending.isEmpty()){
			final Drawable painter = ((Drawable) pending.popItem());
			innerPainter.addDrawable(painter);
			if(guard)
				break;
		}
	}

	/**
	 * Returns the magnified area as an integer rectangle.
	 * @return rectangle
	 */
	public Rectangle getBounds()
	{
		final Rectangle rect = new Rectangle();
		// Rectangle.setFrame takes the smallest integer rectangle that encloses the double bounds.
		rect.setFrame(getMagnifiedBounds());
		return rect;
	}
	/**
	 * Sets the center of the magnifier area in view coordinates.
	 * @param       newCenter new center
	 */
	public void setCenter(final graphlib.geom.Point newCenter)
	{
		center = newCenter;
	}
	/**
	 * Returns the center of the magnifier area in view coordinates.
	 * @return      center
	 */
	public graphlib.geom.Point getCenter()
	{
		return center;
	}
	/**
	 * Returns the radius of this magnifier in screen pixels, e.g no matter
	 * of real radius and zoom level.
	 * @return radius in screen pixels
	 */
	public int getRadius()
	{
		return radius;
	}
	/**
	 * Sets the radius of this magnifier in screen pixels, e.g no matter
	 * of real radius and zoom level.
	 * @param newRadius radius in screen pixels
	 */
	public void setRadius(final int newRadius)
	{
		this.radius = newRadius;
	}
	/**
	 * Sets the scale factor for this magnifier.
	 * @param        newScale new scale factor
	 */
	public void setScale(final double newScale)
	{
		this.scale = newScale;
	}
	/**
	 * Returns the current scale factor for this magnifier.
	 * @return		scale factor
	 */
	public double getScale()
	{
		return this.scale;
	}
	
	/**
	 * Used to create a buffer image for double buffering.
	 * @param g2 graphics context related to device
	 * @param width buffer width
	 * @param height buffer height
	 * @return an appropriate image buffer
	 */
	private BufferedImage createBuffer(final Graphics2D g2, final int width, final int height) {
    // The device configuration can be null. In that case a plain ARGB image is used, which is
    // translucent like the compatible image.
    GraphicsConfiguration configuration = g2.getDeviceConfiguration();
    if(configuration != null)
  		return configuration.createCompatibleImage(width, height, Transparency.TRANSLUCENT);
    return new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
	}
}
