package app.layout;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Action that doubles the factor of its owner. */
class ZoomAction extends AbstractAction
{

	private final ZoomSupport owner;

	ZoomAction(final ZoomSupport owner, final String title)
	{
		super(title);
		this.owner = owner;
	}

	public void actionPerformed(final ActionEvent e)
	{
		// Each call doubles the factor, 1 to 2 to 4, with no upper bound here.
		owner.setFactor(owner.getFactor() * 2);
	}
}
