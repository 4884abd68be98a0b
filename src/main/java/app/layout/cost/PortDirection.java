package app.layout.cost;

/**
 * Direction with two components, each -1, 0 or +1, derived from the sides
 * of three ports.
 */
class PortDirection
{
	private static final int POSITIVE = 1;
	private static final int NEGATIVE = -1;

	private int dx;
	private int dy;
	
	/**
	 * Constructor - just assigns the direction values.
	 */
	PortDirection( int dx, int dy )
	{
		this.dx = dx;
		this.dy = dy;
	}

	/**
	 * Constructor
	 * 
	 * @param source
	 *            the source port
	 * @param current
	 *            the port whose side decides the signs
	 * @param in
	 *            the other end port
	 */
	PortDirection( Port source, Port current, Port in )
	{
		// sideSign is +1 for sides BOTTOM and LEFT, otherwise -1. factorX is always the negation of
		// factorY, so one component reads in and the other reads source.
		int currentSign = sideSign( current );
		int factorY = multiply( currentSign, POSITIVE );
		int factorX = multiply( currentSign, NEGATIVE );
		Port adjacent = pickEnd( factorY, source, in );
		// For example, if current is on side BOTTOM, factorY is +1: dy comes from in and dx from
		// source, negated.
		dy = factorY * signOfEnd( adjacent );
		adjacent = pickEnd( factorX, source, in );
		dx = factorX * signOfEnd( adjacent );
	}

	/**
	 * Returns the side sign.
	 *  
	 * @param port the port 
	 * @return side sign
	 */
	private int sideSign( Port port )
	{
		app.layout.Side side = port.getSide();
		return ( side == app.layout.Side.BOTTOM 
			|| side == app.layout.Side.LEFT ) ? POSITIVE : NEGATIVE;
	}
	
	/**
	 * @param currentSign current value
	 * @param part part value 
	 * @return the multiplication of the current sign and the part
	 */
	private int multiply( int currentSign, int part )
	{
		return currentSign * part;
	}
	
	/**
	 * @param sign the sign
	 * @param source the source port
	 * @param target the target port
	 * @return the target for a positive sign, else the source
	 */
	private Port pickEnd( int sign, Port source, Port target )
	{
		return sign > 0 ? target : source; 
	}
	
	/**
	 * 
	 * @param neighbor the neighbor
	 * @return 0 if no neighbor exists, -1 if the neighbor's side is
	 * 	       TOP or LEFT, +1 otherwise
	 */
	private int signOfEnd( Port neighbor )
	{
		// A missing end port yields a zero component.
		if( neighbor == null )
		{
			return 0;
		}
		app.layout.Side side = neighbor.getSide(); 
		return ( side == app.layout.Side.TOP
			|| side == app.layout.Side.LEFT )  ? NEGATIVE : POSITIVE;
	}
	
	/**
	 * Returns the x-component of the direction.
	 * 
	 * @return x-component of the direction
	 */
	public int getDx()
	{
		return dx;
	}

	/**
	 * Returns the y-component of the direction.
	 * 
	 * @return y-component of the direction
	 */
	public int getDy()
	{
		return dy;
	}
}
